/*
 * Posts a new radio's name, avatar style, optional coordinates and locale to createNewRadio.x in
 * the background, reporting TASK_OK or TASK_ERROR as an Integer. The outcome depends only on
 * whether an exception occurs, since the ServiceCall's returned value is not examined.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.dashboard.newradio;

import android.content.Context;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.parameter.MultiParameter;

import java.util.Locale;

public class CreateNewRadioAsyncTask extends RadioTycoonBlockingAsyncTask<Void, Void, Integer> {

	private final String name;
	private final int style;
	private final Double lat;
	private final Double lon;
	private final Locale locale;

	public CreateNewRadioAsyncTask( Context context,
									BlockingAsyncTaskListener<Void, Integer> asyncTaskListener,
									String name, int style, Double lat, Double lon, Locale locale ) {
		super( context, asyncTaskListener );

		this.name = name;
		this.style = style;
		this.lat = lat;
		this.lon = lon;
		this.locale = locale;
	}

	@Override
	protected Integer doInBackground( Void ... params ) {
		Integer result;
		try {
			MultiParameter param = new MultiParameter()
					.put( "radioName", name )
					.put( "avatarStyle", style );
			// Latitude and longitude are each sent only when present, so a radio can be created
			// with either coordinate, both or neither.
			if( lat != null ) {
				param.put( "latitude", lat.toString() );
			}
			if( lon != null ) {
				param.put( "longitude", lon.toString() );
			}
			// locale must be non-null; a null throws here and the task reports TASK_ERROR.
			param.put( "locale", locale.toString() );
			new ServiceCall( context, "createNewRadio.x" ).callPost( param );
			result = TASK_OK;
		} catch( Exception e ) {
			e.printStackTrace();
			result = TASK_ERROR;
		}
		return result;
	}
}

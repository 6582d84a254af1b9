/*
 * Asks the server to expand the radio studio in the background and reports a WebserviceResult: 0
 * once the GET returns, 4 with the server's message on WebserviceException, and 5 on IOException.
 */
package eu.inmite.prj.lag.radiotyc.android.game;

import android.content.Context;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.WebserviceResult;
import eu.inmite.prj.lag.radiotyc.android.game.model.StudioSizeInfo;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.WebserviceException;

import java.io.IOException;

public class StudioSizeAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, WebserviceResult> {

	private StudioSizeInfo mStudioSize;

	public StudioSizeAsyncTask(Context context,
			BlockingAsyncTaskListener<String, WebserviceResult> asyncTaskListener, StudioSizeInfo sizeInfo) {
		super(context, asyncTaskListener);

		this.mStudioSize = sizeInfo;
	}

	@Override
	protected WebserviceResult doInBackground(Void... params) {
		WebserviceResult result;

		try {
			publishProgress(context.getString(R.string.msg_expanding));
			// The reply is ignored and the request carries no parameters, so any call that returns
			// without throwing is reported as success.
			new ServiceCall(context, "expandRadio.x").callGet();
			
			result = new WebserviceResult(0);
		} catch (IOException e) {
			e.printStackTrace();
			result = new WebserviceResult(5);
		} catch (WebserviceException e) {
			e.printStackTrace();
			result = new WebserviceResult(4, e.getServiceCallResult().message);
		}

		return result;
	}
}

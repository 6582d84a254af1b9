/*
 * Asks the server to remove the player's radio in the background and passes a WebserviceResult to
 * the listener given to the constructor. A progress text is published first, then a single GET
 * call is made, and its outcome is turned into a numeric code.
 */
package eu.inmite.prj.lag.radiotyc.android.game;

import android.content.Context;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.WebserviceResult;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCallResult;
import eu.inmite.prj.lag.radiotyc.android.webservice.WebserviceException;

import java.io.IOException;

public class BancruptAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, WebserviceResult> {

	public BancruptAsyncTask(Context context,
			BlockingAsyncTaskListener<String, WebserviceResult> asyncTaskListener) {
		super(context, asyncTaskListener);
	}

	/**
	 * Result codes: 0 success, 1 the server reported an error, 4 WebserviceException (with the
	 * server's message), 5 IOException. Other exceptions are not caught here.
	 */
	@Override
	protected WebserviceResult doInBackground(Void... params) {
		WebserviceResult result;

		try {
			publishProgress(context.getString(R.string.msg_removing_radio));
			// The call takes no parameters, and only the error flag of the reply is looked at; its
			// data is not read.
			ServiceCallResult scr = new ServiceCall(context, "removeRadio.x").callGet();
			if (scr.isError()) {
				result = new WebserviceResult(1);
			} else {
				result = new WebserviceResult(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = new WebserviceResult(5);
		} catch (WebserviceException e) {
			e.printStackTrace();
			// The exception's ServiceCallResult supplies the text the listener can show next to
			// code 4.
			result = new WebserviceResult(4, e.getServiceCallResult().message);
		}

		return result;
	}

}

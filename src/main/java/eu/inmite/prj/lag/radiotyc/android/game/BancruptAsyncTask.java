package eu.inmite.prj.lag.radiotyc.android.game;

import android.content.Context;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCallResult;
import eu.inmite.prj.lag.radiotyc.android.webservice.WebserviceException;

import java.io.IOException;

/**
 * Removes the player's radio on the server and reports the outcome as a status code.
 */
public class BancruptAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, Integer> {

	public BancruptAsyncTask(Context context,
			BlockingAsyncTaskListener<String, Integer> asyncTaskListener) {
		super(context, asyncTaskListener);
	}

	/**
	 * Result codes: 0 success, 1 the server reported an error, 4 WebserviceException, 5
	 * IOException. Other exceptions are not caught here.
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		Integer result;

		try {
			publishProgress(context.getString(R.string.msg_removing_radio));
			ServiceCallResult scr = new ServiceCall(context, "removeRadio.x").callGet();
			if (scr.isError()) {
				result = 1;
			} else {
				result = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = 5;
		} catch (WebserviceException e) {
			e.printStackTrace();
			result = 4;
		}

		return result;
	}

}

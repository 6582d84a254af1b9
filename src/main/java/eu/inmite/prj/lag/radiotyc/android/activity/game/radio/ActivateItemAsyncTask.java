/*
 * Asks the web service to activate one item in the background and reports the outcome as a
 * WebserviceResult code, publishing an activating message as progress. The call's response body is
 * not read: code 0 means the call returned without throwing, and each failure type maps to its own
 * code.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import android.content.Context;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.WebserviceResult;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.WebserviceException;
import eu.inmite.prj.lag.radiotyc.android.webservice.parameter.SingleParameter;

import java.io.IOException;

public class ActivateItemAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, WebserviceResult> {

	private Item mItem;

	public ActivateItemAsyncTask(Context context, BlockingAsyncTaskListener<String, WebserviceResult> asyncTaskListener, Item item) {

		super(context, asyncTaskListener);
		mItem = item;
	}

	@Override
	protected WebserviceResult doInBackground(Void... params) {

		WebserviceResult result;
		try {
			publishProgress(context.getString(R.string.msg_activating));
			// Success depends only on callGet returning normally.
			new ServiceCall(context, "activateItem.x").callGet(new SingleParameter("itemId", mItem.id));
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

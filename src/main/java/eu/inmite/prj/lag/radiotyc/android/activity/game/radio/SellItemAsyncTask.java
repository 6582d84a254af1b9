/*
 * Sends an item's id to the server's sellItem.x service in doInBackground, after publishing a
 * string resource as a progress message for the listener. It reports the outcome as a
 * WebserviceResult.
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

public class SellItemAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, WebserviceResult> {

	private Item mItem;

	public SellItemAsyncTask(Context context, BlockingAsyncTaskListener<String, WebserviceResult> asyncTaskListener,
			Item item) {
		super(context, asyncTaskListener);
		mItem = item;
	}

	/**
	 * Returns code 0 once callGet finishes without throwing, 5 on an IOException, and 4 with the
	 * server-side message on a WebserviceException. These failures are caught here, so they reach
	 * the listener as a result rather than as an exception.
	 */
	@Override
	protected WebserviceResult doInBackground(Void... params) {
		WebserviceResult r;
		try {
			publishProgress(new String[] { context.getString(R.string.msg_selling_item) });
			ServiceCall sellItem = new ServiceCall(context, "sellItem.x");
			sellItem.callGet(new SingleParameter("itemId", mItem.id));
			r = new WebserviceResult(0);
		}
		catch (IOException e) {
			e.printStackTrace();
			r = new WebserviceResult(5);
		}
		catch (WebserviceException e) {
			e.printStackTrace();
			r = new WebserviceResult(4, e.getServiceCallResult().message);
		}
		return r;
	}

}

/*
 * Buys an item on the server in the background by sending the item's class id, and passes a
 * WebserviceResult to the listener. The codes are 0 once the call returns, 5 on IOException, and 4
 * with the server's message on WebserviceException.
 */
package eu.inmite.prj.lag.radiotyc.android.game;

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

public class BuyAntennaAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, WebserviceResult> {

	/**
	 * Item whose itemClass.id is sent; both must be non-null by the time the task runs.
	 */
	private Item mItem;

	public BuyAntennaAsyncTask(Context context,
			BlockingAsyncTaskListener<String, WebserviceResult> asyncTaskListener, Item item) {
		super(context, asyncTaskListener);

		this.mItem = item;
	}

	@Override
	protected WebserviceResult doInBackground(Void... params) {
		WebserviceResult result;

		try {
			publishProgress(context.getString(R.string.msg_buying_item));
			// The reply is not inspected, so any call that returns without throwing counts as
			// success; no code 1 is produced here.
			new ServiceCall(context, "buyItem.x").callGet(new SingleParameter("itemClassId", mItem.itemClass.id));
			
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

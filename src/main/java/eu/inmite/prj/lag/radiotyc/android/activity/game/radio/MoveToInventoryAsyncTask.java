/*
 * Asks the server to move one item into the inventory by calling moveToRepository.x with that
 * item's id, after publishing a progress message. The outcome becomes a WebserviceResult. Code 0
 * means the call returned, 5 comes from an IOException, and 4 carries the failed call's message on
 * a WebserviceException.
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

public class MoveToInventoryAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, WebserviceResult> {
	
	private Item mItem;
	
	public MoveToInventoryAsyncTask(Context context, BlockingAsyncTaskListener<String, WebserviceResult> asyncTaskListener, Item item) {
		super(context, asyncTaskListener);
		this.mItem = item;
		
	}
	
	@Override
	protected WebserviceResult doInBackground(Void... params) {

		WebserviceResult wsResult;
        try {
			publishProgress(context.getString(R.string.msg_moving_to_inventory));
			ServiceCall moveToRepository = new ServiceCall(context, "moveToRepository.x");
			// Only the id is read from the item; its position and class play no part in this
			// request.
			moveToRepository.callGet(new SingleParameter("itemId", mItem.id));	
    		wsResult = new WebserviceResult(0);
        } catch (IOException e) {
        	e.printStackTrace();
        	wsResult = new WebserviceResult(5);
        } catch (WebserviceException e) {
        	e.printStackTrace();
        	wsResult = new WebserviceResult(4, e.getServiceCallResult().message);
        }
		
		return wsResult;
	}
	
}

/*
 * Sends one web service request that either buys a new item of the given item's class or moves an
 * existing item onto a tile at the item's column, row and facing. The constructor stores the item
 * and the buy flag, and doInBackground reads them. It publishes a progress string, issues a single
 * GET call and turns the outcome into the returned WebserviceResult.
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
import eu.inmite.prj.lag.radiotyc.android.webservice.parameter.MultiParameter;

import java.io.IOException;

public class LocateOrBuyTileItemAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, WebserviceResult> {
	
	private boolean mBuy;
	private Item mItem;
	
	public LocateOrBuyTileItemAsyncTask(Context context, BlockingAsyncTaskListener<String, WebserviceResult> asyncTaskListener, Item item, boolean buy) {
		super(context, asyncTaskListener);
		this.mBuy = buy;
		this.mItem = item;
	}
	
	@Override
	protected WebserviceResult doInBackground(Void... params) {

		WebserviceResult wsResult;
        try {
        	// Buying sends the item class id, while locating sends the item's own id; both send
        	// the same three position fields.
        	if(mBuy) {
        		publishProgress(context.getString(R.string.msg_buying_item));
        		ServiceCall buyItem = new ServiceCall(context, "buyItem.x");
        		// Each coordinate goes out one higher than the model holds it, so a column of 0 is
        		// sent as 1.
        		buyItem.callGet(new MultiParameter()
    				.put("itemClassId", mItem.itemClass.id)
    				.put("column", mItem.position.column + 1)
    				.put("row", mItem.position.row + 1)
    				.put("facing", mItem.position.facing + 1)
    			);
        	} else {
        		publishProgress(context.getString(R.string.msg_locating_item));
        		ServiceCall moveItem = new ServiceCall(context, "locateItemOnTile.x");
        		moveItem.callGet(new MultiParameter()
					.put("itemId", mItem.id)
					.put("column", mItem.position.column + 1)
					.put("row", mItem.position.row + 1)
					.put("facing", mItem.position.facing + 1)
				);
        	}	
    		// This line runs only when callGet returned without throwing. An IOException gives
    		// code 5 instead, and a WebserviceException gives code 4 with the failed call's
    		// message attached.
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

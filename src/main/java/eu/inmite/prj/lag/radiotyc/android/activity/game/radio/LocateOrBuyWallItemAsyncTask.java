/*
 * Follows the same flow as the tile variant, but for walls: one GET request either buys an item of
 * the given class or relocates an existing item onto a wall. The outcome becomes the returned
 * WebserviceResult. The item's column is sent as "side" and its row as "position", so the same
 * Position fields carry wall coordinates.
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

public class LocateOrBuyWallItemAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, WebserviceResult> {

	private boolean mBuy;
	private Item mItem;

	public LocateOrBuyWallItemAsyncTask(Context context, BlockingAsyncTaskListener<String, WebserviceResult> asyncTaskListener, Item item, boolean buy) {
		super(context, asyncTaskListener);
		this.mBuy = buy;
		this.mItem = item;
	}

	@Override
	protected WebserviceResult doInBackground(Void... params) {

		WebserviceResult wsResult;
		try {
			if (mBuy) {
				publishProgress(context.getString(R.string.msg_buying_item));
				ServiceCall buyItem = new ServiceCall(context, "buyItem.x");
				// Values go out one-based: a model column of 2 is sent as side 3, and the same
				// applies to row and facing.
				buyItem.callGet(new MultiParameter()
						.put("itemClassId", mItem.itemClass.id)
						.put("side", mItem.position.column + 1)
						.put("position", mItem.position.row + 1)
						.put("facing", mItem.position.facing + 1)
				);
			} else {
				publishProgress(context.getString(R.string.msg_locating_item));
				ServiceCall moveItem = new ServiceCall(context, "locateItemOnWall.x");
				moveItem.callGet(new MultiParameter()
						.put("itemId", mItem.id)
						.put("side", mItem.position.column + 1)
						.put("position", mItem.position.row + 1)
						.put("facing", mItem.position.facing + 1)
				);
			}
			// This line runs only if callGet did not throw. Otherwise the catch blocks give code 5
			// for an I/O failure, or code 4 plus the server message.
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

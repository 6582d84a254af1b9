/*
 * Sends an item's class id and grid position to either the setTileStyle.x or the setWallStyle.x
 * service, chosen by the tile flag. It returns a bare Integer code instead of a WebserviceResult,
 * so the server's error message is not passed on.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import android.content.Context;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.WebserviceException;
import eu.inmite.prj.lag.radiotyc.android.webservice.parameter.MultiParameter;

import java.io.IOException;

public class SetStyleAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, Integer> {

	private boolean mTile;
	private Item mItem;

	public SetStyleAsyncTask(Context context, BlockingAsyncTaskListener<String, Integer> asyncTaskListener, Item item,
			boolean tile) {
		super(context, asyncTaskListener);
		mTile = tile;
		mItem = item;
	}

	/**
	 * Yields 0 when the call returns normally, 5 on IOException and 4 on WebserviceException.
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		int r;
		try {
			// For tiles the position goes out as column and row, for walls as side and position.
			// Both values are sent one higher than stored, so column 0, row 2 is sent as 1 and 3.
			if (mTile) {
				publishProgress(new String[] { context.getString(R.string.msg_setting_tile) });
				ServiceCall setTileStyle = new ServiceCall(context, "setTileStyle.x");
				setTileStyle.callGet(new MultiParameter() //
						.put("itemId", mItem.itemClass.id) //
						.put("column", mItem.position.column + 1) //
						.put("row", mItem.position.row + 1));
			} else {
				publishProgress(new String[] { context.getString(R.string.msg_setting_wall) });
				ServiceCall setWallStyle = new ServiceCall(context, "setWallStyle.x");
				setWallStyle.callGet(new MultiParameter() //
						.put("itemId", mItem.itemClass.id) //
						.put("side", mItem.position.column + 1) //
						.put("position", mItem.position.row + 1));
			}
			r = 0;
		}
		catch (IOException e) {
			e.printStackTrace();
			r = 5;
		}
		catch (WebserviceException e) {
			e.printStackTrace();
			r = 4;
		}
		return r;
	}

}

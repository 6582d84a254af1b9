/*
 * Sends the item's own id with its wall location to the setWallStyle.x service in doInBackground
 * and returns a WebserviceResult for the listener. The progress message is the same one
 * SetTileStyleAsyncTask shows.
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

public class SetWallStyleAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, WebserviceResult> {

	private Item mItem;

	public SetWallStyleAsyncTask(Context context, BlockingAsyncTaskListener<String, WebserviceResult> asyncTaskListener,
			Item item) {
		super(context, asyncTaskListener);
		mItem = item;
	}

	/**
	 * Returns 0 when the call completes normally, 5 on IOException, and 4 with the server's
	 * message on WebserviceException.
	 */
	@Override
	protected WebserviceResult doInBackground(Void... params) {
		WebserviceResult r;
		try {
			publishProgress(new String[] { context.getString(R.string.msg_locating_item) });
			ServiceCall setWallStyle = new ServiceCall(context, "setWallStyle.x");
			// The stored column is sent as side and the row as position, each plus one: column 2,
			// row 0 goes out as side 3, position 1.
			setWallStyle.callGet(new MultiParameter() //
					.put("itemId", mItem.id) //
					.put("side", mItem.position.column + 1) //
					.put("position", mItem.position.row + 1));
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

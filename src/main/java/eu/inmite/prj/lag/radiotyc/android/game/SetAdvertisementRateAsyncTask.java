/*
 * Sends a new advertisement rate to the server in the background and passes a WebserviceResult to
 * the listener. When the server flags an error, the reply's error field goes along with code 1.
 * Code 4 carries the exception's message, 5 marks an IOException and 0 means success.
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
import eu.inmite.prj.lag.radiotyc.android.webservice.parameter.SingleParameter;

import java.io.IOException;

public class SetAdvertisementRateAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, WebserviceResult> {

	/**
	 * Sent as the advertisementRate parameter exactly as given; no range check is made.
	 */
	private final int mRatio;

	public SetAdvertisementRateAsyncTask(Context context,
			BlockingAsyncTaskListener<String, WebserviceResult> asyncTaskListener, int ratio) {
		super(context, asyncTaskListener);

		this.mRatio = ratio;
	}

	@Override
	protected WebserviceResult doInBackground(Void... params) {
		WebserviceResult result;

		try {
			publishProgress(context.getString(R.string.msg_setting_ads_ratio));
			ServiceCallResult scr = new ServiceCall(context, "setAdvertisementRate.x").callGet(new SingleParameter("advertisementRate", mRatio));
			if(scr.isError()) {
				// Unlike the other WebserviceResult tasks, this one passes the server's error text
				// along with code 1.
				result = new WebserviceResult(1, scr.error);
			} else {
				result = new WebserviceResult(0);
			}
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

/*
 * Background task that asks the server to repair one item by its id and turns the outcome into a
 * WebserviceResult for its listener. Code 0 means the call returned, 5 an I/O failure, and 4 a
 * service error carrying the server's message. These are the codes the move-to-inventory listener
 * in RadioActivity handles.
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

public class RepairItemAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, WebserviceResult> {

    /**
     * Item whose id is sent; it must be non-null when the task runs.
     */
    private Item mItem;

    public RepairItemAsyncTask(Context context, BlockingAsyncTaskListener<String, WebserviceResult> asyncTaskListener,
                               Item item) {
        super(context, asyncTaskListener);
        mItem = item;
    }

    @Override
    protected WebserviceResult doInBackground(Void... params) {
        WebserviceResult result;
        try {
            publishProgress(context.getString(R.string.msg_repairing));
            // The response is not read; reaching the next line counts as success.
            new ServiceCall(context, "repairItem.x").callGet(new SingleParameter("itemId", mItem.id));
            result = new WebserviceResult(0);
        } catch (IOException e) {
            e.printStackTrace();
            result = new WebserviceResult(5);
        } catch (WebserviceException e) {
            e.printStackTrace();
            // For example, a refused repair yields code 4 with the message taken from the
            // exception's service call result.
            result = new WebserviceResult(4, e.getServiceCallResult().message);
        }
        return result;
    }
}

/*
 * Buys an energy item for an avatar through the "buyItem.x" web service, using the
 * RadioTycoonBlockingAsyncTask base, and hands the listener a WebserviceResult.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import android.content.Context;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.WebserviceResult;
import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;
import eu.inmite.prj.lag.radiotyc.android.game.model.ItemClass;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.WebserviceException;
import eu.inmite.prj.lag.radiotyc.android.webservice.parameter.MultiParameter;

import java.io.IOException;

public class BuyEnergyAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, WebserviceResult> {

    private Avatar mAvatar;
    private ItemClass mItemClass;

    public BuyEnergyAsyncTask(Context context, BlockingAsyncTaskListener<String, WebserviceResult> asyncTaskListener, Avatar avatar, ItemClass itemClass) {
        super(context, asyncTaskListener);
        mAvatar = avatar;
        mItemClass = itemClass;
    }

    @Override
    protected WebserviceResult doInBackground(Void... params) {
        try {
            // The progress message is published before the request so the listener can show it
            // while the call runs.
            publishProgress(context.getString(R.string.msg_buying_energy));
            // The value returned by callGet is not read; any call that returns without throwing
            // produces code 0.
            new ServiceCall(context, "buyItem.x").callGet(new MultiParameter().put("itemClassId", mItemClass.id).put("avatarId", mAvatar.avatarId));
            return new WebserviceResult(0);
        } catch (IOException e) {
            e.printStackTrace();
            return new WebserviceResult(5);
        } catch (WebserviceException e) {
            e.printStackTrace();
            return new WebserviceResult(4, e.getServiceCallResult().message);
        }
    }
}

/*
 * Hires an avatar through the "hireAvatar.x" web service, sending the role id, the avatar style
 * and the friend's user id. These are the same three values that AvatarsActivity returns with
 * RESULT_HIRE, and the outcome reaches the listener as a WebserviceResult.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import android.content.Context;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.WebserviceResult;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;
import eu.inmite.prj.lag.radiotyc.android.game.model.Role;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.WebserviceException;
import eu.inmite.prj.lag.radiotyc.android.webservice.parameter.MultiParameter;

import java.io.IOException;

public class HireAvatarAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, WebserviceResult> {

    private int mAvatarStyle;
    private Role mRole;
    private RadioInfo mFriend;

    public HireAvatarAsyncTask(Context context, BlockingAsyncTaskListener<String, WebserviceResult> asyncTaskListener, int avatarStyle, Role role, RadioInfo friend) {
        super(context, asyncTaskListener);
        mAvatarStyle = avatarStyle;
        mRole = role;
        mFriend = friend;
    }

    @Override
    protected WebserviceResult doInBackground(Void... params) {
        try {
            publishProgress(context.getString(R.string.msg_hiring_avatar));
            // userId is converted to a String before it is sent, while roleId and avatarStyle go
            // in as given; the value returned by callGet is not read, so a call that returns
            // normally yields code 0.
            new ServiceCall(context, "hireAvatar.x").callGet(new MultiParameter().put("roleId", mRole.id).put("avatarStyle", mAvatarStyle).put("userId", String.valueOf(mFriend.userId)));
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

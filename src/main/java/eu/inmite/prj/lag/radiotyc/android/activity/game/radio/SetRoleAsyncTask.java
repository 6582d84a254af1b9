/*
 * Sends a role id and an avatar id to the server's setRole.x service in doInBackground, showing a
 * progress message from a string resource first. It returns the outcome as a WebserviceResult.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import android.content.Context;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.WebserviceResult;
import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;
import eu.inmite.prj.lag.radiotyc.android.game.model.Role;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.WebserviceException;
import eu.inmite.prj.lag.radiotyc.android.webservice.parameter.MultiParameter;

import java.io.IOException;

public class SetRoleAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, WebserviceResult> {

	/**
	 * Both fields are set once in the constructor and only read in doInBackground.
	 */
	private Avatar mAvatar;
	private Role mRole;

	public SetRoleAsyncTask(Context context, BlockingAsyncTaskListener<String, WebserviceResult> asyncTaskListener,
			Avatar avatar, Role role) {
		super(context, asyncTaskListener);
		mAvatar = avatar;
		mRole = role;
	}

	/**
	 * Both ids go out as parameters of one callGet. Code 0 follows a call that does not throw, 5
	 * an IOException, and 4 a WebserviceException, which also carries the server's message back to
	 * the listener.
	 */
	@Override
	protected WebserviceResult doInBackground(Void... params) {
		WebserviceResult r;
		try {
			publishProgress(new String[] { context.getString(R.string.msg_setting_role) });
			ServiceCall setRole = new ServiceCall(context, "setRole.x");
			setRole.callGet(new MultiParameter() //
					.put("roleId", mRole.id) //
					.put("avatarId", mAvatar.avatarId));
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

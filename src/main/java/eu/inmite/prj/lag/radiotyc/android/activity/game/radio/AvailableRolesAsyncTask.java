/*
 * Loads the role list from the availableRoles.x service in the background and parses the response
 * data with RoleListParser, publishing a loading message as progress.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import android.content.Context;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.game.model.Role;
import eu.inmite.prj.lag.radiotyc.android.game.parser.RoleListParser;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCallResult;

import java.util.List;

public class AvailableRolesAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, List<Role>> {

	public AvailableRolesAsyncTask(Context context, BlockingAsyncTaskListener<String, List<Role>> asyncTaskListener) {

		super(context, asyncTaskListener);
	}

	@Override
	protected List<Role> doInBackground(Void... params) {

		List<Role> result;
		try {
			publishProgress(context.getString(R.string.msg_loading_roles));
			ServiceCallResult scrRoles = new ServiceCall(context, "availableRoles.x").callGet();
			result = RoleListParser.parse(scrRoles.data);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}

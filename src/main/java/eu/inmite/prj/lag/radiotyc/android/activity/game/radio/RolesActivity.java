/*
 * Lists the roles available for hiring or retraining and returns the one the player confirms. The
 * roles come from an intent extra, or, when that extra is missing, from AvailableRolesAsyncTask
 * while a progress bar is shown. Tapping a row stores the role and opens RoleActivity with the
 * mode and the avatar's current role id. A RESULT_OK from there is passed back up with the role
 * and, in hiring mode, the friend and avatar style.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameDialogActivity;
import eu.inmite.prj.lag.radiotyc.android.game.model.Role;

import java.util.List;

public class RolesActivity extends GameDialogActivity {
	public static final String EXTRA_ROLE = "role";
	public static final String EXTRA_AVATAR_ROLE_ID = "avatarRole";
	public static final String EXTRA_AVAILABLE_ROLES = "availableRoles";
	public static final String EXTRA_FRIEND = "friend";
	public static final String EXTRA_AVATAR_STYLE = "avatarStyle";
	public static final String EXTRA_HIRING = "hiring";

	/**
	 * Request code for the RoleActivity detail screen.
	 */
	private static final int ACTIVITY_ROLE_DETAIL = 1;

	private boolean mHiring;
	/** Avatars current role id, not to include in the price. */
	private int mAvatarCurrentRoleId;
	/** Role selected in the list, returned as the result. */
	private Role mSelectedRole;
	private List<Role> mAvailableRoles;

	private ListView lv;
	private RolesAdapter adapter;
	private TextView tvEmpty;
	private ProgressBar pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		mHiring = i.getBooleanExtra(EXTRA_HIRING, false);
		// Null when the caller sent no list; fillViews then loads the roles.
		mAvailableRoles = (List<Role>) i
				.getSerializableExtra(EXTRA_AVAILABLE_ROLES);
		mAvatarCurrentRoleId = i.getIntExtra(EXTRA_AVATAR_ROLE_ID, -1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ACTIVITY_ROLE_DETAIL:
			// RoleActivity always attaches an intent to RESULT_OK, which the hiring branch reads
			// without a null check.
			if (resultCode == RESULT_OK) {
				Intent i = new Intent();
				// The role returned is the one stored on tap, not the copy in RoleActivity's
				// answer.
				i.putExtra(EXTRA_ROLE, mSelectedRole);
				if (mHiring) {
					i.putExtra(EXTRA_FRIEND,
							data.getSerializableExtra(EXTRA_FRIEND));
					i.putExtra(EXTRA_AVATAR_STYLE,
							data.getIntExtra(EXTRA_AVATAR_STYLE, 1));
				}
				setResult(RESULT_OK, i);
				finish();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected boolean isWrapContent() {
		return false;
	}

	@Override
	protected void fillViews() {
		super.fillViews();

		// The load path calls setupAvailableRoles from onPostExecute once the task finishes; a
		// null result means loading failed.
		if (mAvailableRoles == null) {
			new AvailableRolesAsyncTask(this,
					new BlockingAsyncTaskListener<String, List<Role>>() {
						@Override
						public void onPostExecute(List<Role> result) {
							mAvailableRoles = result;
							setupAvailableRoles();
						}
					}).execute();
		} else {
			setupAvailableRoles();
		}
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setWindowTitle(getString(R.string.l_role_list));
		setView(R.layout.activity_role_list);

		lv = (ListView) findViewById(R.id.list);
		// The listener is set before any adapter exists; a click can only come from a row, so by
		// then adapter is set.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSelectedRole = adapter.getItem(position);
				Intent i = new Intent(RolesActivity.this, RoleActivity.class);
				i.putExtra(RoleActivity.EXTRA_ROLE, mSelectedRole);
				i.putExtra(RoleActivity.EXTRA_HIRING, mHiring);
				i.putExtra(RoleActivity.EXTRA_AVATAR_ROLE_ID,
						mAvatarCurrentRoleId);

				startActivityForResult(i, ACTIVITY_ROLE_DETAIL);
			}
		});
		tvEmpty = (TextView) findViewById(R.id.empty);
		pbLoading = (ProgressBar) findViewById(R.id.progress);

		hideButtons();
	}

	/**
	 * The progress bar is hidden in both cases. The empty text shows for an empty list or a failed
	 * load, and the failure toast shows only in the second case.
	 */
	private void setupAvailableRoles() {
		pbLoading.setVisibility(View.GONE);
		if (mAvailableRoles != null) {
			adapter = new RolesAdapter(this, mAvailableRoles, R.layout.item_role,
					mHiring, mAvatarCurrentRoleId);
			lv.setAdapter(adapter);

			if (adapter.getCount() == 0) {
				tvEmpty.setVisibility(View.VISIBLE);
			}
		} else {
			tvEmpty.setVisibility(View.VISIBLE);
			Toast.makeText(this, getText(R.string.msg_loading_roles_failed),
					Toast.LENGTH_LONG).show();
		}
	}
}

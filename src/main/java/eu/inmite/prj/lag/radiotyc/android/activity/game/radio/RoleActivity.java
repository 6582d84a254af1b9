/*
 * Detail dialog for one role, opened from the roles list to hire a new person or to retrain.
 * onCreate reads the role, the mode and the avatar's current role id from the intent. fillViews
 * then shows the image, availability text, price, description and role messages, and enables the
 * choose button when the role is available; when hiring, the role must also be affordable in gold.
 * On choose, retraining returns the role at once. Hiring first opens FriendsActivity and then
 * returns the role, the chosen friend and the avatar style together.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.game.activity.FriendsActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameDialogActivity;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.android.game.model.Role;

public class RoleActivity extends GameDialogActivity {
	public static final String EXTRA_ROLE = "role";
	public static final String EXTRA_AVATAR_ROLE_ID = "avatarRole";
	public static final String EXTRA_FRIEND = "friend";
	public static final String EXTRA_AVATAR_STYLE = "avatarStyle";
	public static final String EXTRA_HIRING = "hiring";

	private static final int ACTIVITY_FRIEND = 1;

	/** Is hiring someone rather than retraining? */
	private boolean mHiring;
	/** Role that is being shown. */
	private Role mRole;
	/** Avatars current role id, not to include in the price. */
	private int mAvatarCurrentRoleId;
	private RadioInfo mRadioInfo;

	private TextView tvDescription;
	private ImageView ivRole;
	private TextView tvPrice;
	private TextView tvAvailable;
	private LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RadioTycoon rt = RadioTycoon.get(this);
		// Missing game state or a missing role ends the screen; fillViews uses mRole and
		// mRadioInfo without null checks.
		if (rt == null) {
			finish();
		} else {
			mRadioInfo = rt.getRadioInfo();
			Intent i = getIntent();
			mRole = (Role) i.getSerializableExtra(EXTRA_ROLE);
			if (mRole == null) {
				finish();
			} else {
				mHiring = i.getBooleanExtra(EXTRA_HIRING, false);
				// Defaults to -1 when the caller sends no current role id.
				mAvatarCurrentRoleId = i.getIntExtra(EXTRA_AVATAR_ROLE_ID, -1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ACTIVITY_FRIEND:
			// A cancelled or empty answer from the friend picker leaves this dialog open so the
			// player can choose again.
			if (resultCode == RESULT_OK && data != null) {
				Intent i = new Intent();
				i.putExtra(EXTRA_ROLE, mRole);
				i.putExtra(EXTRA_FRIEND,
						data.getSerializableExtra(EXTRA_FRIEND));
				if (mHiring) {
					// The avatar style is passed only in hiring mode and falls back to 1 when the
					// friend screen does not supply one.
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
		return true;
	}

	@Override
	protected void fillViews() {
		super.fillViews();

		// Both branches set the same views. Hiring checks canHire and retraining checks
		// canRetrain.
		if (mHiring) {
			setWindowTitle(mRole.canHire ? mRole.name
					: getString(R.string.l_role_unavailable));
			ivRole.setImageResource(Resources.getRole(mRole.id, mRole.canHire));
			ivRole.setBackgroundResource(mRole.canHire ? R.drawable.shape_frame_available
					: R.drawable.shape_frame_unavailable);
			tvAvailable
					.setText(mRole.canHire ? Html.fromHtml(String.format(
							getString(R.string.msg_role_available), mRole.name))
							: Html.fromHtml(String.format(
									getString(R.string.msg_role_unavailable),
									mRole.name)));
			// Hiring also needs enough gold: a cost of 50 with 40 gold disables the button even
			// when canHire is true.
			bRightButton.setEnabled(mRole.canHire
					&& mRole.costOfGold <= mRadioInfo.gold);
			// The messages list is shown only when the role is unavailable.
			ll.setVisibility(mRole.canHire ? View.GONE : View.VISIBLE);
		} else {
			setWindowTitle(mRole.canRetrain ? mRole.name
					: getString(R.string.l_role_unavailable));
			ivRole.setImageResource(Resources.getRole(mRole.id,
					mRole.canRetrain));
			ivRole.setBackgroundResource(mRole.canRetrain ? R.drawable.shape_frame_available
					: R.drawable.shape_frame_unavailable);
			tvAvailable
					.setText(mRole.canRetrain ? Html.fromHtml(String.format(
							getString(R.string.msg_role_available), mRole.name))
							: Html.fromHtml(String.format(
									getString(R.string.msg_role_unavailable),
									mRole.name)));
			bRightButton.setEnabled(mRole.canRetrain);
			ll.setVisibility(mRole.canRetrain ? View.GONE : View.VISIBLE);
		}

		tvDescription.setText(Html.fromHtml(mRole.description));
		// The price shows 0 when this role is the avatar's current role; for example, current id 3
		// shown on role 3 gives 0, otherwise costOfGold.
		tvPrice.setText(Html.fromHtml(String.format(
				getString(R.string.l_buy_price), mAvatarCurrentRoleId == mRole.id ? 0
						: mRole.costOfGold)));

		// Each message inflates one row and is added to the list; earlier rows are not cleared
		// first.
		for (String s : mRole.messages) {
			View v = getLayoutInflater().inflate(R.layout.item_role_message,
					null);
			TextView tv = (TextView) v.findViewById(R.id.item_tv);
			tv.setText(s);

			ll.addView(v);
		}
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setView(R.layout.activity_role);

		tvDescription = (TextView) findViewById(R.id.description_tv);
		ivRole = (ImageView) findViewById(R.id.item_iv);
		tvPrice = (TextView) findViewById(R.id.price_tv);
		tvAvailable = (TextView) findViewById(R.id.available_tv);
		ll = (LinearLayout) findViewById(R.id.list);

		bRightButton.setText(getText(R.string.l_choose));
	}

	@Override
	public void doOK(View v) {
		// Hiring needs a friend chosen before anything is returned; the role is added to the
		// result in onActivityResult.
		if (mHiring) {
			Intent i = new Intent(this, FriendsActivity.class);
			i.putExtra(EXTRA_HIRING, mHiring);

			startActivityForResult(i, ACTIVITY_FRIEND);
		} else {
			Intent i = new Intent();
			i.putExtra(EXTRA_ROLE, mRole);
			setResult(RESULT_OK, i);

			finish();
		}
	}
}

/*
 * Binds each row of the roles list. ImageTextListAdapter builds the rows and calls back here for
 * the name text and the image. bindView adds the price line. In hiring mode the image and its
 * frame reflect canHire, otherwise canRetrain.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.game.activity.ImageTextListAdapter;
import eu.inmite.prj.lag.radiotyc.android.game.model.Role;

import java.util.List;

public class RolesAdapter extends ImageTextListAdapter<Role> {
	private boolean mHiring;
	private int mAvatarCurrentRoleId;

	public RolesAdapter(Context context, List<Role> items, int layout, boolean hiring, int avatarCurrentRoleId) {
		super(context, items, layout);
		mHiring = hiring;
		mAvatarCurrentRoleId = avatarCurrentRoleId;
	}

	@Override
	protected void bindView(int position, View v) {
		super.bindView(position, v);

		Role role = getItem(position);
		TextView tvPrice = (TextView) v.findViewById(R.id.price_tv);

		// The price is 0 for the avatar's current role; for any other role it is costOfGold.
		tvPrice.setText(Html.fromHtml(String.format(context.getString(R.string.l_buy_price_long), mAvatarCurrentRoleId == role.id ? 0 : getItem(position).costOfGold)));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	protected void setText(TextView tv, Role item) {
		tv.setText(item.name);
	}

	@Override
	protected void setImage(ImageView iv, Role item) {
		// The same flag picks both the frame and the role image, so available and unavailable
		// roles look different in each mode.
		if (mHiring) {
			iv.setBackgroundResource(item.canHire ? R.drawable.shape_frame_available : R.drawable.shape_frame_unavailable);
			iv.setImageResource(Resources.getRole(item.id, item.canHire));
		} else {
			iv.setBackgroundResource(item.canRetrain ? R.drawable.shape_frame_available : R.drawable.shape_frame_unavailable);
			iv.setImageResource(Resources.getRole(item.id, item.canRetrain));
		}
	}
}

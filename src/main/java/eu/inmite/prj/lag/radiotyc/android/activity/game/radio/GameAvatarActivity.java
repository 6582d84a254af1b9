/*
 * Shows one avatar, passed in as EXTRA_AVATAR: its role and name in the title, the role
 * description, the picture, a role icon, desk info and an energy bar. From here the user can buy
 * energy through BuyItemActivity or change role through RolesActivity. Either choice is sent back
 * to the caller as RESULT_BUY_ENERGY or RESULT_SET_ROLE and the activity finishes, and
 * AvatarsActivity then passes it on with the avatar attached. setupViews looks up the views that
 * fillViews fills, so it must run first.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import eu.inmite.android.lib.game.Consts;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.game.activity.BuyItemActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameDialogActivity;
import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

public class GameAvatarActivity extends GameDialogActivity {

    public static final String EXTRA_ITEM_CLASS = "itemClass";
    public static final String EXTRA_ROLE = "role";
    /**
     * Request codes for the two child screens; the public result codes below match
     * AvatarsActivity's own, which relies on them when it passes these results on.
     */
    private static final int ACTIVITY_SET_ROLE = 1;
    private static final int ACTIVITY_BUY_ENERGY = 2;
    public static final int RESULT_SET_ROLE = 1;
    public static final int RESULT_BUY_ENERGY = 2;
    public static final String EXTRA_AVATAR = "avatar";
    private RadioTycoon mRadioTycoon;
    private RadioInfo mRadioInfo;
    private Avatar mAvatar;
    private ImageView ivAvatar;
    private TextView tvAvatar;
    private TextView tvInfo;
    private ImageView ivRole;
    private ProgressBar pbEnergy;
    private TextView tvTired;
    private Button bEnergy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRadioTycoon = RadioTycoon.get(this);
        // Finishes when there is no game or no avatar extra; mRadioInfo is read only when both are
        // present.
        if (mRadioTycoon == null) {
            finish();
        } else {
            mAvatar = (Avatar)getIntent().getSerializableExtra(EXTRA_AVATAR);
            if (mAvatar == null) {
                finish();
            } else {
                mRadioInfo = mRadioTycoon.getRadioInfo();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case ACTIVITY_SET_ROLE:
            // A role change is reported only for RESULT_OK with data; anything else leaves this
            // screen open.
            if(resultCode == RESULT_OK && data != null) {
                Intent i = new Intent();
                i.putExtra(EXTRA_ROLE, data.getSerializableExtra(EXTRA_ROLE));
                setResult(RESULT_SET_ROLE, i);
                finish();
            }
            break;
        case ACTIVITY_BUY_ENERGY:
            // An energy purchase is reported for RESULT_OK and carries the chosen item class on to
            // the caller.
            if (resultCode == RESULT_OK) {
                Intent i = new Intent();
                i.putExtra(EXTRA_ITEM_CLASS, data.getSerializableExtra(EXTRA_ITEM_CLASS));
                setResult(RESULT_BUY_ENERGY, i);
                finish();
            }
            break;
        }
    }

    @Override
    protected void fillViews() {
        super.fillViews();
        setWindowTitle(mAvatar.role.name+" "+mAvatar.firstname+" "+mAvatar.lastname);

        tvAvatar.setText(Html.fromHtml(mAvatar.role.description));
        ImageLoader.get(this).bind(ivAvatar, mAvatar.picture, null);
        ivRole.setImageResource(Resources.getRole(mAvatar.role.id));
        // Only an avatar with a desk gets the desk text with the radio's name; an avatar without
        // one gets the energy button disabled instead.
        if (mAvatar.deskId != Avatar.NO_DESK) {
            tvInfo.setText(Html.fromHtml(String.format(getString(R.string.msg_desk_info), mRadioInfo.name)));
        } else {
            bEnergy.setEnabled(false);
        }
        // Max is set before progress because ProgressBar clamps progress to the current max: with
        // energy 150 and max 200, setting progress first against the default max of 100 would
        // store 100.
        pbEnergy.setMax(mAvatar.maxEnergy);
        pbEnergy.setProgress(mAvatar.energy);
        // INVISIBLE keeps the label's space in the layout, so the screen does not shift between
        // tired and rested avatars.
        tvTired.setVisibility(mAvatar.tired ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setView(R.layout.activity_game_avatar);
        hideButtons();
        tvAvatar = (TextView) findViewById(R.id.avatar_tv);
        ivAvatar = (ImageView) findViewById(R.id.avatar_iv);
        tvInfo = (TextView) findViewById(R.id.role_info_tv);
        ivRole = (ImageView) findViewById(R.id.role_iv);
        pbEnergy = (ProgressBar) findViewById(R.id.progress);
        tvTired = (TextView) findViewById(R.id.tired_tv);
        bEnergy = (Button) findViewById(R.id.energy_b);
    }

    public void doBuy(View v) {
        Intent i = new Intent(this, BuyItemActivity.class);
        // Passes a one-element "kinds" array holding only the energy item kind.
        i.putExtra("kinds", new int[] { Consts.KIND_ENERGY_ITEM });
        startActivityForResult(i, ACTIVITY_BUY_ENERGY);
    }
    
    public void doChange(View v) {
        Intent i = new Intent(this, RolesActivity.class);
        // Sends the avatar's current role id; the chosen role comes back through the
        // ACTIVITY_SET_ROLE request.
        i.putExtra("avatarRole", mAvatar.role.id);
        startActivityForResult(i, ACTIVITY_SET_ROLE);
    }
    
    @Override
    protected boolean isWrapContent() {
        return true;
    }
}

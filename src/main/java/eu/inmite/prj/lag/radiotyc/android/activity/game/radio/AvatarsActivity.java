/*
 * Lists the player's avatars and passes the user's choice back to its caller as an activity
 * result. In select mode, tapping an avatar returns it with RESULT_OK, and when exactly one avatar
 * exists it is returned at once. Otherwise, tapping an avatar opens GameAvatarActivity, and that
 * screen's role-change or energy-purchase result is passed on with the avatar attached. Outside
 * select mode, an AvailableRolesAsyncTask fills a strip of role icons and, if any role can be
 * hired, adds a footer row that opens RolesActivity. Hire results from RoleActivity or
 * RolesActivity go back as RESULT_HIRE. setupViews must run before fillViews, because fillViews
 * uses the views that setupViews looks up.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameDialogActivity;
import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.android.game.model.Role;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AvatarsActivity extends GameDialogActivity {

    public static final String EXTRA_ITEM_CLASS = "itemClass";
    public static final String EXTRA_ROLE = "role";
    public static final String EXTRA_SELECT_AVARAR = "selectAvatar";
    public static final String EXTRA_AVATAR = "avatar";
    public static final String EXTRA_FRIEND = "friend";
    public static final String EXTRA_AVATAR_STYLE = "avatarStyle";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell apart
     * the avatar detail screen, the footer hire flow and the hire flow started from a role icon.
     */
    private static final int ACTIVITY_AVATAR = 1;
    private static final int ACTIVITY_HIRE = 2;
    private static final int ACTIVITY_HIRE_WITH_ROLE = 3;
    /**
     * Result codes returned to the caller; the first two have the same values as
     * GameAvatarActivity's result codes, whose results are passed on under the same meaning with
     * the chosen avatar added.
     */
    public static final int RESULT_SET_ROLE = 1;
    public static final int RESULT_BUY_ENERGY = 2;
    public static final int RESULT_HIRE = 3;

    private RadioTycoon mRadioTycoon;
    private List<Avatar> mAvatars;
    /**
     * Filled only by AvailableRolesAsyncTask; it stays null in select mode or when the task
     * returns null, and the hire footer is added only after it has been set.
     */
    private List<Role> mAvailableRoles;
    /**
     * The avatar last tapped in the list; onActivityResult attaches it to results from
     * GameAvatarActivity, so it is set before that activity is started.
     */
    private Avatar mSelectedAvatar;
    /**
     * Read from EXTRA_SELECT_AVARAR; it makes a tap return the avatar instead of opening its
     * details, and it hides the role strip.
     */
    private boolean mSelectAvatar;
    private View vRoles;
    private ListView lv;
    private LinearLayout llAvailableRoles;
    private ProgressBar pbLoading;

    private AvatarsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not end onCreate by itself, so the return is needed to keep the avatars
        // from being read from a null game.
        mRadioTycoon = RadioTycoon.get(this);
        if (mRadioTycoon == null) {
            finish();
            return;
        }
        // Copies the map's values into a list so the adapter can index them by position.
        mAvatars = new ArrayList<Avatar>(mRadioTycoon.getAvatars().values());
        mSelectAvatar = getIntent().getBooleanExtra(EXTRA_SELECT_AVARAR, false);
        // With exactly one avatar there is nothing to choose, so it is returned without showing
        // the list; with zero avatars the list is shown empty.
        if (mSelectAvatar && mAvatars.size() == 1) {
            Intent i = new Intent();
            i.putExtra(EXTRA_AVATAR, mAvatars.get(0));
            setResult(RESULT_OK, i);
            finish();
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Results from GameAvatarActivity; each passes on the tapped avatar together with the
            // role or item class chosen there. Any other result code, including a cancel, reaches
            // the break and leaves this list open.
            case ACTIVITY_AVATAR:
                switch (resultCode) {
                    case GameAvatarActivity.RESULT_SET_ROLE: {
                        Intent ii = new Intent();
                        ii.putExtra(EXTRA_AVATAR, mSelectedAvatar);
                        ii.putExtra(EXTRA_ROLE, data.getSerializableExtra(EXTRA_ROLE));
                        setResult(RESULT_SET_ROLE, ii);
                        finish();
                        return;
                    }
                    case GameAvatarActivity.RESULT_BUY_ENERGY: {
                        Intent i = new Intent();
                        i.putExtra(EXTRA_AVATAR, mSelectedAvatar);
                        i.putExtra(EXTRA_ITEM_CLASS, data.getSerializableExtra(EXTRA_ITEM_CLASS));
                        setResult(RESULT_BUY_ENERGY, i);
                        finish();
                        return;
                    }
                }
                break;
            // A hire started from a role icon through RoleActivity; a non-OK result or missing
            // data leaves the list open, and the avatar style defaults to 1 when the extra is
            // absent.
            case ACTIVITY_HIRE_WITH_ROLE:
                if(resultCode == RESULT_OK && data != null) {
                    Intent ii = new Intent();
                    ii.putExtra(EXTRA_ROLE, data.getSerializableExtra(EXTRA_ROLE));
                    ii.putExtra(EXTRA_FRIEND, data.getSerializableExtra(EXTRA_FRIEND));
                    ii.putExtra(EXTRA_AVATAR_STYLE, data.getIntExtra(EXTRA_AVATAR_STYLE, 1));
                    setResult(RESULT_HIRE, ii);
                    finish();
                }
                // !!! NO BREAK HERE
            case ACTIVITY_HIRE:
                // A hire started from the footer through RolesActivity builds the same RESULT_HIRE
                // intent as the role-icon path; neither hire block ends with a break, so both go
                // on to the default branch and the superclass handler.
                if(resultCode == RESULT_OK && data != null) {
                    Intent ii = new Intent();
                    ii.putExtra(EXTRA_ROLE, data.getSerializableExtra(EXTRA_ROLE));
                    ii.putExtra(EXTRA_FRIEND, data.getSerializableExtra(EXTRA_FRIEND));
                    ii.putExtra(EXTRA_AVATAR_STYLE, data.getIntExtra(EXTRA_AVATAR_STYLE, 1));
                    setResult(RESULT_HIRE, ii);
                    finish();
                }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void fillViews() {
        super.fillViews();
        // Screen density, used to turn the 5 dp icon margin into pixels.
        final float scale = getResources().getDisplayMetrics().density;
        mAdapter = new AvatarsAdapter();
        lv.setAdapter(mAdapter);

        if (!mSelectAvatar) {
            // onPostExecute hides the progress bar even when the result is null, so the spinner
            // never stays after the task ends.
            new AvailableRolesAsyncTask(this, new BlockingAsyncTaskListener<String, List<Role>>() {
                @Override
                public void onPostExecute(List<Role> result) {
                    pbLoading.setVisibility(View.GONE);
                    if (result != null) {
                        mAvailableRoles = result;
                        LayoutInflater li = getLayoutInflater();
                        boolean hasAvailable = false;
                        for (Role r: mAvailableRoles) {
                            ImageView iv = (ImageView)li.inflate(R.layout.item_available_role, null);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Converts 5 dp to pixels, rounding by adding 0.5 before truncation:
                            // at density 1.5, 5 × 1.5 + 0.5 = 8.0 gives 8 px; at density 2.0, 10.5
                            // gives 10 px.
                            lp.rightMargin = (int)(5 * scale + 0.5f);
                            lp.gravity = Gravity.CENTER_VERTICAL;
                            iv.setLayoutParams(lp);
                            // The icon and frame change with canHire, but every role icon still
                            // gets the click listener that opens RoleActivity in hiring mode.
                            iv.setImageResource(Resources.getRole(r.id, r.canHire));
                            iv.setBackgroundResource(r.canHire ? R.drawable.button_image_frame : R.drawable.button_image_frame_disabled);
                            // The role is stored as the tag so the click listener can read which
                            // role was tapped from the view.
                            iv.setTag(r);
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Role r = (Role)v.getTag();
                                    Intent i = new Intent(AvatarsActivity.this, RoleActivity.class);
                                    i.putExtra(EXTRA_ROLE, r);
                                    i.putExtra("hiring", true);
                                    startActivityForResult(i, ACTIVITY_HIRE_WITH_ROLE);
                                }
                            });
                            llAvailableRoles.addView(iv);
                            if(r.canHire)
                                hasAvailable = true;
                        }
                        // The footer is added only when at least one role can be hired, so
                        // mAvailableRoles is always set by the time the footer is clicked.
                        if(hasAvailable) {
                            View v = getLayoutInflater().inflate(R.layout.item_add_avatar, null);
                            // Inflating with a null parent drops the layout's own size attributes,
                            // so the footer gets explicit list params that match the avatar row
                            // height.
                            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.list_item_height)));
                            lv.addFooterView(v);
                        }
                    }
                }
            }).execute();
        }
        else {
            // In select mode no roles are loaded, so the strip is hidden and the list never gets
            // the hire footer.
            vRoles.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setWindowTitle(getString(R.string.l_avatars));
        setView(R.layout.activity_avatars);

        lv = (ListView) findViewById(R.id.list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added, so positions below the adapter count are avatar rows
                // and the one position past them is the footer: with 3 avatars, positions 0–2 are
                // avatars and 3 is the footer.
                if(position < mAdapter.getCount()) {
                    mSelectedAvatar = mAdapter.getItem(position);
                    if(mSelectAvatar) {
                        Intent i = new Intent();
                        i.putExtra(EXTRA_AVATAR, mSelectedAvatar);
                        setResult(RESULT_OK, i);
                        finish();
                    }
                    else {
                        Intent i = new Intent(AvatarsActivity.this, GameAvatarActivity.class);
                        i.putExtra(GameAvatarActivity.EXTRA_AVATAR, mSelectedAvatar);
                        startActivityForResult(i, ACTIVITY_AVATAR);
                    }
                }
                else {
                    // footer item: hire a new avatar
                    Intent i = new Intent(AvatarsActivity.this, RolesActivity.class);
                    i.putExtra("hiring", true);
                    i.putExtra("availableRoles", (LinkedList<Role>) mAvailableRoles);
                    startActivityForResult(i, ACTIVITY_HIRE);
                }
            }
        });

        llAvailableRoles = (LinearLayout) findViewById(R.id.available_roles_ll);
        pbLoading = (ProgressBar) findViewById(R.id.progress);
        vRoles = findViewById(R.id.roles);
        hideButtons();
    }

    @Override
    protected boolean isWrapContent() {
        return false;
    }

    /**
     * Adapter backed directly by the activity's mAvatars list; a position is the list index and
     * the item id is the avatar's avatarId.
     */
    private class AvatarsAdapter extends BaseAdapter {

        final LayoutInflater mLI = getLayoutInflater();
        final ImageLoader mIL = ImageLoader.get(AvatarsActivity.this);
        /**
         * The fixed row height applied to every item.
         */
        final int mRowHeight = (int) getResources().getDimension(R.dimen.list_item_height);

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when there is no recycled view; the ViewHolder tag spares
            // recycled rows from calling findViewById again.
            if (convertView == null) {
                convertView = mLI.inflate(R.layout.item_avatar, null);
                // As with the footer, inflating with a null parent loses the layout's size, so the
                // fixed row height is set here.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mRowHeight);
                convertView.setLayoutParams(lp);
                convertView.setTag(new ViewHolder((ImageView) convertView.findViewById(R.id.avatar_iv), (TextView) convertView
                        .findViewById(R.id.avatar_tv), (TextView) convertView.findViewById(R.id.role_tv)));
            }
            Avatar a = getItem(position);
            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.tv.setText(a.firstname + " " + a.lastname);
            // The role name is formatted into a string resource and then parsed as HTML, so markup
            // in either is rendered.
            vh.tvRole.setText(Html.fromHtml(String.format(getString(R.string.l_avatar_role), a.role.name)));
            mIL.bind(this, vh.iv, a.picture);
            return convertView;
        }

        @Override
        public int getCount() {
            return mAvatars.size();
        }

        @Override
        public Avatar getItem(int position) {
            return mAvatars.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mAvatars.get(position).avatarId;
        }

        private class ViewHolder {
            ImageView iv;
            TextView tv;
            TextView tvRole;

            public ViewHolder(ImageView iv, TextView tv, TextView tvRole) {
                super();
                this.iv = iv;
                this.tv = tv;
                this.tvRole = tvRole;
            }
        }
    }
}

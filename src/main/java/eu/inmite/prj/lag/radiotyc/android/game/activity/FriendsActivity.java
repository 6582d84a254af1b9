/*
 * Loads the user's friends from the web service and lets the player either hire one or invite one;
 * the EXTRA_HIRING intent extra chooses the mode. fillViews starts FriendListAsyncTask, and its
 * listener drops friends already on staff (and, when hiring, those marked as employees) before
 * handing the list to FriendsAdapter. In hiring mode, a tap stores the friend in mSelectedFriend
 * and opens HireAvatarActivity; onActivityResult then returns the friend together with the chosen
 * avatar style. In invite mode, a tap opens ChooseContactActivity with the friend's name, and this
 * dialog stays open.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.imageloader.ImageLoader;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.activity.game.radio.HireAvatarActivity;
import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.android.game.parser.FriendListParser;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCallResult;
import eu.inmite.prj.lag.radiotyc.android.webservice.parameter.SingleParameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Dialog for hiring a friend as employee, or inviting him to the game.
 *
 */
public class FriendsActivity extends GameDialogActivity {

    /**
     * Boolean extra read in onCreate; when it is absent, the dialog runs in invite mode.
     */
    public static final String EXTRA_HIRING = "hiring";
    /**
     * Result extra carrying the chosen friend's RadioInfo, returned together with
     * EXTRA_AVATAR_STYLE.
     */
    public static final String EXTRA_FRIEND = "friend";
    /**
     * style of avatar, as returned from HireAvatar dialog. This dialog should set this property.
     */
    public static final String EXTRA_AVATAR_STYLE = "avatarStyle";
    /**
     * Request code for HireAvatarActivity, matched in onActivityResult.
     */
    private static final int ACTIVITY_AVATAR = 1;
    /**
     * radioTycoon instance with all necessary data
     */
    private RadioTycoon mRadioTycoon;
    /**
     * boolean for determining between hiring a friend as an employee
     * and inviting him to the game
     */
    private boolean mHiring;
    private FriendsAdapter adapter;
    private ListView lv;
    private TextView tvEmpty;
    private ProgressBar pbLoading;
    /**
     * Friend from the last tapped row; it is kept while the avatar dialog is open so that
     * onActivityResult can return it.
     */
    private RadioInfo mSelectedFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRadioTycoon = RadioTycoon.get(this);
        if (mRadioTycoon == null) {
            finish();
            return;
        } else {
            mHiring = getIntent().getBooleanExtra(EXTRA_HIRING, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACTIVITY_AVATAR:
                // A cancelled or empty avatar result leaves this dialog open, so another friend
                // can be picked.
                if (resultCode == RESULT_OK && data != null) {
                    Intent i = new Intent();
                    // Falls back to style 1 when the avatar dialog returned no style.
                    i.putExtra(EXTRA_AVATAR_STYLE, data.getIntExtra(HireAvatarActivity.EXTRA_AVATAR, 1));
                    i.putExtra(EXTRA_FRIEND, mSelectedFriend);
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void fillViews() {
        super.fillViews();
        // null sends no playersOnly parameter at all. It becomes true only when hiring with more
        // than three avatars, e.g. four.
        Boolean playersOnly = null;

        if (mHiring && (mRadioTycoon.getAvatars().size() > 3)) {
            playersOnly = true;
        }

        new FriendListAsyncTask(this, new BlockingAsyncTaskListener<String, List<RadioInfo>>() {

            @Override
            public void onPostExecute(List<RadioInfo> result) {
                pbLoading.setVisibility(View.GONE);

                // A null result means doInBackground caught an exception, so the empty label and a
                // toast are shown instead of the list.
                if (null == result) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    Toast.makeText(
                            FriendsActivity.this, getText(R.string.msg_loading_friends_failed), Toast.LENGTH_LONG).show();
                } else {
                    Map<Integer, Avatar> avatars = mRadioTycoon.getAvatars();
                    if (null != avatars) {
                        // Iterator.remove lets entries be dropped while walking the list, without
                        // a ConcurrentModificationException.
                        Iterator<RadioInfo> i = result.iterator();
                        while (i.hasNext()) {
                            RadioInfo ri = i.next();
                            boolean onStaff = false;
                            for (Avatar avatar : avatars.values()) {
                                // Compares the friend's userId with every avatar; |= keeps onStaff
                                // true once any avatar has matched.
                                onStaff |= avatar.userId == ri.userId;
                            }
                            // Friends already on staff are always dropped, while friends employed
                            // elsewhere are dropped only in hiring mode; e.g. an isEmployee friend
                            // still appears when inviting.
                            if (onStaff || (mHiring && ri.isEmployee)) {
                                i.remove();
                            }
                        }
                    }

                    // The adapter exists only after a successful load, so the click listener can
                    // reach it only once rows are shown.
                    adapter = new FriendsAdapter(result);
                    lv.setAdapter(adapter);

                    // A list left empty by filtering shows only the empty label, without a toast.
                    if (adapter.getCount() == 0) {
                        tvEmpty.setVisibility(View.VISIBLE);
                    }

                }
            }

        }, playersOnly).execute();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        setWindowTitle(mHiring ? getString(R.string.l_hire_friend) : getString(R.string.l_invite_friend));
        setView(R.layout.activity_invite);

        lv = findViewById(R.id.list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedFriend = adapter.getItem(position);

                if (mHiring) {
                    // Goes through the startActivityForResult override in GameDialogActivity,
                    // which sets the flag that keeps the music playing while the avatar dialog is
                    // in front.
                    startActivityForResult(new Intent(FriendsActivity.this, HireAvatarActivity.class), ACTIVITY_AVATAR);
                } else {
                    Intent i = new Intent(FriendsActivity.this, ChooseContactActivity.class);
                    // Only the friend's name is passed on; no result is expected back from the
                    // contact chooser.
                    i.putExtra(ChooseContactActivity.EXTRA_FRIEND_NAME, mSelectedFriend.userName);
                    startActivity(i);
                }
            }
        });

        tvEmpty = findViewById(R.id.empty);

        // Visible until loading ends; onPostExecute hides it whether or not the load succeeded.
        pbLoading = findViewById(R.id.progress);

        hideButtons();
    }

    @Override
    protected boolean isWrapContent() {
        return false;
    }

    /**
     * AsyncTask for loading all friends of a user
     *
     */
    private class FriendListAsyncTask extends
            RadioTycoonBlockingAsyncTask<Void, String, List<RadioInfo>> {

        /**
         * Boxed so that null can mean no filter; a non-null value is sent as the playersOnly query
         * parameter.
         */
        private final Boolean mPlayersOnly;

        public FriendListAsyncTask(
                Context context, BlockingAsyncTaskListener<String, List<RadioInfo>> asyncTaskListener,
                Boolean playersOnly) {
            super(context, asyncTaskListener);
            mPlayersOnly = playersOnly;
        }

        @Override
        protected List<RadioInfo> doInBackground(Void... params) {
            List<RadioInfo> list = null;
            try {
                publishProgress(context.getString(R.string.msg_loading_friends));

                Map<Long, RadioInfo> friends;
                SingleParameter parameter = (mPlayersOnly != null) ? new SingleParameter("playersOnly", String.valueOf(mPlayersOnly)) : null;
                // Sends a GET to "friendList.x" with the optional parameter; the values of the
                // parsed map become the list, in the map's iteration order.
                ServiceCallResult scrFriends = new ServiceCall(context, "friendList.x").callGet(parameter);
                friends = FriendListParser.parse(scrFriends.data);
                list = new ArrayList<>(friends.values());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return list;
        }
    }

    /**
     * Adapter for creating friends in a list
     *
     */
    private class FriendsAdapter extends BaseAdapter {

        final LayoutInflater mLI = getLayoutInflater();
        final ImageLoader mIL = ImageLoader.get(FriendsActivity.this);
        final List<RadioInfo> friends;
        final int mRowHeight;

        public FriendsAdapter(List<RadioInfo> friends) {
            this.friends = friends;

            // The row height is truncated to whole pixels, whereas ExpandActivity rounds its row
            // height.
            mRowHeight = (int) (getResources().getDimension(R.dimen.list_item_height));
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public RadioInfo getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The friend's userId serves as the row id.
            return friends.get(position).userId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = mLI.inflate(R.layout.item_friend, null);

                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, mRowHeight);
                convertView.setLayoutParams(lp);

                convertView.setTag(new ViewHolder(
                        (TextView) convertView.findViewById(R.id.item_first_tv),
                        (TextView) convertView.findViewById(R.id.item_last_tv),
                        (ImageView) convertView.findViewById(R.id.item_iv)));
            }

            RadioInfo ri = getItem(position);
            ViewHolder vh = (ViewHolder) convertView.getTag();


            // Splits on single spaces: the first token becomes the first name, and the remaining
            // tokens, joined with spaces, become the last name. E.g. "Ann Mary Lee" gives "Ann"
            // and "Mary Lee", while "Ann" gives "Ann" and an empty last name.
            String[] name = ri.userName.split(" ");

            if (name.length > 0) {
                vh.tvFirst.setText(name[0]);
            } else {
                vh.tvFirst.setText("");
            }
            if (name.length > 1) {
                StringBuilder sb = new StringBuilder();

                for (int i = 1; i < name.length; i++) {
                    if (i > 1) {
                        sb.append(' ');
                    }
                    sb.append(name[i]);
                    // Runs once per token; the text left on screen is the last call's, which holds
                    // all remaining tokens.
                    vh.tvLast.setText(sb.toString());
                }
            } else {
                vh.tvLast.setText("");
            }

            // Loads ri.picture into the row's image through ImageLoader, bound with this adapter.
            mIL.bind(this, vh.iv, ri.picture);

            return convertView;
        }

        private class ViewHolder {

            TextView tvFirst;
            TextView tvLast;
            ImageView iv;

            public ViewHolder(TextView tv, TextView tvLast, ImageView iv) {
                this.tvFirst = tv;
                this.tvLast = tvLast;
                this.iv = iv;
            }
        }
    }
}

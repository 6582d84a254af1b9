/*
 * Shows the player's stored items in a dialog-styled expandable list with two fixed groups: items
 * that can be placed and items that cannot. onCreate reads both lists from the RadioTycoon game
 * state, builds the dialog layout, then attaches the adapter, which folds groupable items of the
 * same item class into one row with a count. Tapping a row opens GameItemActivity for that item. A
 * place or sell answer from it is passed on to this screen's caller together with the tapped item,
 * and the screen finishes. Background music starts on resume and stops on pause, except when the
 * pause comes from opening a child screen or finishing.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.inmite.prj.lag.radiotyc.android.Constants;
import eu.inmite.prj.lag.radiotyc.android.Application;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameItemActivity;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepositoryActivity extends ExpandableListActivity implements
		MediaPlayer.OnCompletionListener {
	/**
	 * Result codes for this screen's caller; starting from RESULT_FIRST_USER keeps them apart from
	 * RESULT_OK and RESULT_CANCELED.
	 */
	public static final int RESULT_PLACE_ITEM = RESULT_FIRST_USER;
	public static final int RESULT_SELL_ITEM = RESULT_FIRST_USER + 1;

	/**
	 * Extra key used both for the item sent to GameItemActivity and for the item returned to this
	 * screen's caller.
	 */
	public static final String EXTRA_ITEM = "item";

	private static final int ACTIVITY_GAME_ITEM = 1;

	private List<Item> mRepositoryItems;
	private List<Item> mNotPlaceableItems;

	/**
	 * Item of the last tapped row, kept so onActivityResult can return it; the child screen's
	 * answer is read only as a result code.
	 */
	private Item mSelectedItem;

	private RepositoryAdapter mRepositoryAdapter;

	/**
	 * Set by every startActivityForResult call and cleared in onResume, so onPause can tell a move
	 * to a child screen from leaving, and music keeps playing across the move.
	 */
	private boolean mStartingGameActivity;

	/**
	 * Read once in onCreate from shared preferences; defaults to true when the preference was
	 * never saved.
	 */
	private boolean mPlayMusic;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RadioTycoon rt = RadioTycoon.get(this);
		// Without game state there is nothing to list, so the screen finishes before any views or
		// adapter are built.
		if (rt == null) {
			finish();
		} else {
			mRepositoryItems = rt.getRepositoryItems();
			mNotPlaceableItems = rt.getNonPlaceableItems();
			mPlayMusic = getSharedPreferences(Constants.PREFS, MODE_PRIVATE).getBoolean(
					Constants.PREF_PLAY_MUSIC, true);

			// setupViews installs the dialog content view first, so the adapter set in fillViews
			// attaches to the list inside that layout.
			setupViews();
			fillViews();
		}
	}

	/**
	 * Runs when the shared music track ends while this screen is the listener; starting it again
	 * makes the music loop.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		((Application) getApplicationContext()).playMusic();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// This override catches every start for result, so the flag is set whichever screen is
		// launched.
		mStartingGameActivity = true;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onPause() {
		// Music stops and the listener is removed only when the screen really goes to the
		// background; when it opens the item screen or finishes, the music keeps playing for the
		// next screen.
		if (!mStartingGameActivity && !isFinishing()) {
			((Application) getApplicationContext()).stopMusic();
			((Application) getApplicationContext())
					.setOnCompletionListener(null);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The screen is in front again, so the next pause counts as leaving unless another child
		// screen is started.
		mStartingGameActivity = false;

		if (mPlayMusic) {
			((Application) getApplicationContext()).playMusic();
			((Application) getApplicationContext())
					.setOnCompletionListener(this);
		}
	}

	/**
	 * Child-row click hook of ExpandableListActivity. For a grouped row, the item sent is the
	 * first instance that created the row. Returning true marks the click as handled.
	 */
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		mSelectedItem = mRepositoryAdapter.getChild(groupPosition,
				childPosition).item;

		Intent i = new Intent(this, GameItemActivity.class);
		i.putExtra("fromRepository", true);
		i.putExtra(EXTRA_ITEM, mSelectedItem);

		startActivityForResult(i, ACTIVITY_GAME_ITEM);

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only the place and sell codes are acted on; any other result, such as a back press,
		// leaves the list open.
		switch (requestCode) {
		case ACTIVITY_GAME_ITEM:
			// result codes returned by GameItemActivity
			switch (resultCode) {
			case GameItemActivity.RESULT_PLACE_ITEM:
				Intent i = new Intent();
				i.putExtra(EXTRA_ITEM, mSelectedItem);
				setResult(RESULT_PLACE_ITEM, i);
				finish();
				break;
			case GameItemActivity.RESULT_SELL_ITEM:
				Intent ii = new Intent();
				ii.putExtra(EXTRA_ITEM, mSelectedItem);
				setResult(RESULT_SELL_ITEM, ii);
				finish();
				break;
			}
			break;
		}
	}

	/**
	 * The adapter takes a snapshot of the lists read in onCreate, so later changes to the game
	 * state do not show up here.
	 */
	protected void fillViews() {
		mRepositoryAdapter = new RepositoryAdapter(this);
		setListAdapter(mRepositoryAdapter);
	}

	protected void setupViews() {
		LinearLayout dialog = (LinearLayout) getLayoutInflater().inflate(
				R.layout.activity_dialog, null);

		getLayoutInflater().inflate(R.layout.activity_repository,
				(android.widget.FrameLayout) dialog.findViewById(R.id.custom));

		setContentView(dialog);

		// After setContentView the root has layout params from its parent; they are copied and
		// replaced with full-size, centered params inset by the dialog margin dimensions.
		FrameLayout.LayoutParams lLP = new FrameLayout.LayoutParams(
				dialog.getLayoutParams());
		lLP.width = FrameLayout.LayoutParams.MATCH_PARENT;
		lLP.height = FrameLayout.LayoutParams.MATCH_PARENT;
		// Adding 0.5f before the int cast rounds to the nearest pixel, for example 12.6 becomes
		// 13.
		lLP.leftMargin = lLP.rightMargin = (int) (getResources().getDimension(
				R.dimen.activity_dialog_left_margin) + 0.5f);
		lLP.topMargin = lLP.bottomMargin = (int) (getResources().getDimension(
				R.dimen.activity_dialog_top_margin) + 0.5f);
		lLP.gravity = Gravity.CENTER;
		dialog.setLayoutParams(lLP);

		// The dialog's own button row is hidden; doClose is the way to close it.
		findViewById(R.id.buttons).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title)).setText(R.string.l_repository);
		findViewById(R.id.custom).setBackgroundResource(
				R.drawable.shape_dialog_center_with_bottom);
	}

	/**
	 * Has the View-argument signature used by layout click handlers. It finishes without setting a
	 * result, so the caller receives RESULT_CANCELED.
	 */
	public void doClose(View v) {
		finish();
	}

	/**
	 * Group 0 holds the repository items and group 1 the non-placeable items; the categories array
	 * and the items list must stay in the same order.
	 */
	public class RepositoryAdapter extends BaseExpandableListAdapter {
		private final String[] categories = {
				getString(R.string.l_repository_items),
				getString(R.string.l_not_placeable_items) };
		private final List<List<ChildItem>> items = new ArrayList<List<ChildItem>>();
		/**
		 * Keyed by item class id and shared by both prepareChildren calls. A groupable class found
		 * in both lists therefore gets one row, in the list built first, and that row's count
		 * covers every occurrence.
		 */
		private final Map<Integer, ChildItem> childItems = new HashMap<Integer, ChildItem>();

		public RepositoryAdapter(Context context) {
			items.add(prepareChildren(mRepositoryItems));
			items.add(prepareChildren(mNotPlaceableItems));
		}

		private List<ChildItem> prepareChildren(List<Item> items) {
			List<ChildItem> list = new ArrayList<ChildItem>();
			ChildItem ci;

			// Rows keep the order in which items first appear. For example, groupable A, A, then
			// non-groupable B, then A gives the rows [A x3, B x1].
			for (Item i : items) {
				if (!i.isGroupable()) {
					ci = new ChildItem(i);
					list.add(ci);
					// A non-groupable row always ends with a count of 1.
					ci.count++;
				} else {
					ci = childItems.get(i.itemClass.id);
					if (ci == null) {
						ci = new ChildItem(i);
						childItems.put(i.itemClass.id, ci);
						list.add(ci);
					}

					ci.count++;
				}
			}

			return list;
		}

		public ChildItem getChild(int groupPosition, int childPosition) {
			return items.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			// The child id is the id of the row's first item; hasStableIds returning true depends
			// on this.
			return getChild(groupPosition, childPosition).item.id;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = convertView;
			ChildViewHolder h;

			// A holder is created only when a new view is inflated; a recycled convertView already
			// carries its holder in its tag.
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.item_repository, null);
				h = new ChildViewHolder();
				v.setTag(h);

				h.ivItem = (ImageView) v.findViewById(R.id.item_iv);
				h.tvItem = (TextView) v.findViewById(R.id.item_tv);
				h.tvNumber = (TextView) v.findViewById(R.id.number_tv);
				h.tvPrice = (TextView) v.findViewById(R.id.price_tv);
				h.tvRatings = (TextView) v.findViewById(R.id.ratings_tv);
			}

			final ChildItem ci = getChild(groupPosition, childPosition);
			final Item item = ci.item;
			h = (ChildViewHolder) v.getTag();

			h.tvItem.setText(item.itemClass.name);
			h.tvPrice
					.setText(Html.fromHtml(String.format(
							getString(R.string.l_buy_price),
							item.itemClass.buyCost)));
			// Ratings are always hidden. The count is shown only for groupable rows, so single
			// items never show "1".
			h.tvRatings.setVisibility(View.INVISIBLE);
			h.ivItem.setImageResource(Resources.getIcon(item.getIconId()));
			h.tvNumber.setText(String.valueOf(ci.count));
			h.tvNumber.setVisibility(item.isGroupable() ? View.VISIBLE
					: View.INVISIBLE);

			return v;
		}

		public int getChildrenCount(int groupPosition) {
			return items.get(groupPosition).size();
		}

		public String getGroup(int groupPosition) {
			return categories[groupPosition];
		}

		public int getGroupCount() {
			return categories.length;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v = convertView;
			GroupViewHolder h;

			if (v == null) {
				v = getLayoutInflater().inflate(
						R.layout.item_repository_category, null);
				h = new GroupViewHolder();
				v.setTag(h);

				h.ivFolder = (ImageView) v.findViewById(R.id.folder_iv);
				h.tvFolder = (TextView) v.findViewById(R.id.folder_tv);
				h.tvInfo = (TextView) v.findViewById(R.id.info_tv);
				h.tvNumber = (TextView) v.findViewById(R.id.number_tv);
			}

			h = (GroupViewHolder) v.getTag();

			h.tvFolder.setText(categories[groupPosition]);
			h.ivFolder
					.setImageResource(isExpanded ? R.drawable.ico_adresar_open
							: R.drawable.ico_adresar_close);
			// Shows the number of rows, not items: a grouped row standing for 3 items counts as 1.
			h.tvNumber.setText(String.valueOf(getChildrenCount(groupPosition)));
			// Position 0 gets the repository hint; any other position gets the non-placeable hint.
			h.tvInfo.setText(getText(groupPosition == 0 ? R.string.msg_repository_repository
					: R.string.msg_repository_not_placable));

			return v;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class GroupViewHolder {
			ImageView ivFolder;
			TextView tvFolder;
			TextView tvInfo;
			TextView tvNumber;
		}

		private class ChildViewHolder {
			ImageView ivItem;
			TextView tvItem;
			TextView tvNumber;
			TextView tvPrice;
			TextView tvRatings;
		}

		/**
		 * One list row: the first item of its kind, plus how many items the row stands for.
		 */
		private class ChildItem {
			Item item;
			int count;

			ChildItem(Item item) {
				this.item = item;
			}
		}
	}
}

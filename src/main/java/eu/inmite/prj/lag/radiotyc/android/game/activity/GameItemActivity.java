/*
 * Shows one owned item in a dialog and returns the player's chosen action to the caller as a bare
 * result code with no result data. onCreate reads the item, an optional desk and the repository
 * flag from the intent, and fetches the game state. setupViews binds the views and wires the
 * inventory and edit buttons. fillViews then shows or hides the repair, upgrade, function and
 * expiry sections, based on the item's state, its class flags and the player's gold and ratings.
 * Each action button sets one of the RESULT_ codes and finishes, so the caller must already know
 * which item it opened.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.inmite.android.lib.game.Consts;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.game.model.Desk;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.game.model.ItemClass;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

import java.util.Date;
import java.util.Map;

/**
 * activity displaying information about bought item
 * 
 * Intent Extras: item .. class Item, display information about this item
 * fromRepository .. boolean, item is displayed from repository, disable some
 * features
 */
public class GameItemActivity extends GameDialogActivity {

	public static final String EXTRA_ITEM = "item";

	public static final String EXTRA_DESK = "desk";

	/**
	 * is item opened from desk (false) or repository (true)?
	 */
	public static final String EXTRA_FROM_REPOSITORY = "fromRepository";

	/**
	 * resultcode for editing item position
	 */
	public static final int RESULT_CHANGE_POSITION = 1;

	/**
	 * resultcode for moving to inventory
	 */
	public static final int RESULT_INVENTORY = 2;

	/**
	 * resultcode for placing item from inventory
	 */
	public static final int RESULT_PLACE_ITEM = 3;

	/**
	 * resultcode for selling item
	 */
	public static final int RESULT_SELL_ITEM = 4;

	/**
	 * resultcode for repairing item
	 */
	public static final int RESULT_REPAIR_ITEM = 5;

	/**
	 * resultcode for upgrading item
	 */
	public static final int RESULT_UPGRADE_ITEM = 6;

	/**
	 * resultcode for turning on/off item
	 */
	public static final int RESULT_ACTIVATE_ITEM = 7;

	/**
	 * Game state; its radio info supplies the gold and ratings used by every affordability check
	 * below.
	 */
	private RadioTycoon mRadioTycoon;

	private Item mItem;

	private Desk mDesk;

	/**
	 * Item classes keyed by the same values as upgradeToItem; used only to find the upgrade target
	 * class.
	 */
	private Map<Integer, ItemClass> mAllItems;

	private TextView tvItem;

	private TextView tvPrice;

	private TextView tvInfo;

	private Button bInventory;

	private Button bEdit;

	private View vRepair;

	private View vFunction;

	private View vUpgrade;

	private View vExpire;

	/**
	 * False, the default, means the item sits on a desk; true switches the two main buttons to
	 * sell and place and keeps repair, upgrade and function hidden.
	 */
	private boolean mFromRepository;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without game state none of the checks can run, so the dialog closes before reading any
		// extras.
		mRadioTycoon = RadioTycoon.get(this);
		if (mRadioTycoon == null) {
			finish();
			return;
		}

		mItem = (Item) getIntent().getSerializableExtra(EXTRA_ITEM);
		if (mItem == null) {
			finish();
			return;
		}
		// The desk is optional; when it is null, fillViews shows the no-desk info text instead of
		// the desk name.
		mDesk = (Desk) getIntent().getSerializableExtra(EXTRA_DESK);
		mAllItems = mRadioTycoon.getAllItems();

		mFromRepository = getIntent().getBooleanExtra(EXTRA_FROM_REPOSITORY, false);
	}

	@Override
	protected void fillViews() {
		super.fillViews();

		setWindowTitle(mItem.itemClass.name);
		tvItem.setText(TextUtils.isEmpty(mItem.itemClass.description) ? getText(R.string.l_na) : Html
				.fromHtml(mItem.itemClass.description));
		tvItem.setCompoundDrawablesWithIntrinsicBounds(Resources.getIcon(mItem.itemClass.getIconId()), 0, 0, 0);
		tvPrice.setText(Html.fromHtml(String.format(getString(R.string.msg_item_price), mItem.itemClass.buyCost)));
		if (mDesk != null) {
			tvInfo.setText(Html.fromHtml(String.format(getString(R.string.msg_item_info), mDesk.deskClass.name
					.toLowerCase())));
		} else {
			tvInfo.setText(getText(R.string.msg_item_info_no_desk));
		}

		ItemClass itemClass = mItem.itemClass;
		// Antennas can be neither moved to inventory nor repositioned, so both buttons are removed
		// rather than disabled.
		if (itemClass.kind == Consts.KIND_ANTENNA) {
			bInventory.setVisibility(View.GONE);
			bEdit.setVisibility(View.GONE);
		}
		// A broken or paused item on a desk keeps these buttons visible but disabled; the
		// placeable and sellable checks at the end can still hide them.
		if ((mItem.state == Consts.STATE_BROKEN || mItem.state == Consts.STATE_PAUSED)
				&& !mFromRepository) {
			bInventory.setEnabled(false);
			bEdit.setEnabled(false);
		}

		// From the repository only place and sell are acted on, so the repair, upgrade and function
		// forms stay hidden there.
		if (!mFromRepository && mItem.state == Consts.STATE_BROKEN && itemClass.repairable) {
			// display repair form
			vRepair.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(itemClass.repairDescription)) {
				((TextView) findViewById(R.id.repair_desc_tv)).setText(itemClass.repairDescription);
			} else {
				((TextView) findViewById(R.id.repair_desc_tv)).setText(getText(R.string.msg_repair_info));
			}
			((TextView) findViewById(R.id.repair_price_tv)).setText(Html.fromHtml(String.format(
					getString(R.string.msg_repair_price), itemClass.repairCost)));
			Button bRepair = (Button) findViewById(R.id.repair_b);
			if (!TextUtils.isEmpty(itemClass.repairName)) {
				bRepair.setText(itemClass.repairName);
			}
			// The limit is inclusive: repairCost 100 with 100 gold leaves the button enabled.
			if (itemClass.repairCost > mRadioTycoon.getRadioInfo().gold) {
				bRepair.setEnabled(false);
			}
			bRepair.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_REPAIR_ITEM);
					finish();
				}
			});
		} else {
			vRepair.setVisibility(View.GONE);
		}

		// This is null when no class is stored under upgradeToItem, which keeps the upgrade form
		// hidden.
		final ItemClass upgradeToItemClass = mAllItems.get(itemClass.upgradeToItem);
		if (!mFromRepository && itemClass.upgradable && upgradeToItemClass != null && mRadioTycoon.isUpgradable(upgradeToItemClass)) {
			vUpgrade.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(itemClass.upgradeDescription)) {
				((TextView) findViewById(R.id.upgrade_desc_tv)).setText(itemClass.upgradeDescription);
			} else {
				((TextView) findViewById(R.id.upgrade_desc_tv)).setText(R.string.msg_upgrade_info);
			}
			((TextView) findViewById(R.id.upgrade_price_tv)).setText(Html.fromHtml(String.format(
					getString(R.string.msg_upgrade_price), itemClass.upgradeCost)));
			((TextView) findViewById(R.id.upgrade_ratings_tv)).setText(Html.fromHtml(String.format(
					getString(R.string.msg_upgrade_ratings), upgradeToItemClass.requiredRating)));
			Button bUpgrade = (Button) findViewById(R.id.upgrade_b);
			if (!TextUtils.isEmpty(itemClass.upgradeName)) {
				bUpgrade.setText(itemClass.upgradeName);
			}
			// The form is still offered but greyed out when either the cost exceeds gold or the
			// target class's required rating exceeds current ratings; equal values pass.
			if (itemClass.upgradeCost > mRadioTycoon.getRadioInfo().gold
					|| upgradeToItemClass.requiredRating > mRadioTycoon.getRadioInfo().ratings) {
				bUpgrade.setEnabled(false);
			}
			bUpgrade.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_UPGRADE_ITEM);
					finish();
				}
			});
		} else {
			vUpgrade.setVisibility(View.GONE);
		}

		// Both activity dates are needed to draw the countdown, so an activable item without them
		// gets no function form.
		if (!mFromRepository && (mItem.state == Consts.STATE_ACTIVE || mItem.state == Consts.STATE_PAUSED)
				&& itemClass.activable && mItem.activeStart != null && mItem.activeEnd != null) {
			vFunction.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.action_price_tv)).setText(Html.fromHtml(String.format(
					getString(R.string.msg_action_price), itemClass.activateCost)));

			ProgressBar pb = (ProgressBar) findViewById(R.id.progress);
			TextView tvMinutes = (TextView) findViewById(R.id.progress_tv);
			// Times are whole epoch seconds. The bar's maximum is the full activity span and its
			// progress is the time left, so the bar empties as the period runs out. Example: start
			// 0, end 3600, now 1800 gives max 3600, progress 1800 and 30 minutes shown.
			int now = (int) (new Date().getTime() / 1000);
			int start = (int) (mItem.activeStart.getTime() / 1000);
			int end = (int) (mItem.activeEnd.getTime() / 1000);
			pb.setMax(end - start);
			// Once past the end, progress and minutes are pinned to zero instead of going
			// negative.
			if (now > end) {
				pb.setProgress(0);
				tvMinutes.setText(getString(R.string.l_minutes, 0));
			} else {
				pb.setProgress(end - now);
				// Integer division truncates: 150 seconds left shows as 2 minutes.
				tvMinutes.setText(getString(R.string.l_minutes, (end - now) / 60));
			}
			if (mItem.state == Consts.STATE_ACTIVE) {
				((TextView) findViewById(R.id.function_info_tv)).setText(getText(R.string.msg_function_info));
			} else {
				((TextView) findViewById(R.id.function_info_tv)).setText(TextUtils
						.isEmpty(itemClass.activateDescription) ? getText(R.string.msg_function_info_not_working)
						: itemClass.activateDescription);
			}
			Button bAction = (Button) findViewById(R.id.action_b);
			if (!TextUtils.isEmpty(itemClass.activateName)) {
				bAction.setText(itemClass.activateName);
			}
			// An active item cannot be triggered again, so only a paused item with enough gold
			// gets an enabled button.
			if (itemClass.activateCost > mRadioTycoon.getRadioInfo().gold
					|| mItem.state == Consts.STATE_ACTIVE) {
				bAction.setEnabled(false);
			}
			bAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_ACTIVATE_ITEM);
					finish();
				}
			});
		} else {
			vFunction.setVisibility(View.GONE);
		}

		// Expiry is shown only for repository items with both dates; it uses the same
		// remaining-seconds countdown as the function form.
		if (mFromRepository && mItem.expireStart != null && mItem.expireEnd != null) {
			ProgressBar pb = (ProgressBar) findViewById(R.id.expire_pb);
			TextView tvMinutes = (TextView) findViewById(R.id.expire_progress_tv);
			int now = (int) (new Date().getTime() / 1000);
			int start = (int) (mItem.expireStart.getTime() / 1000);
			int end = (int) (mItem.expireEnd.getTime() / 1000);
			pb.setMax(end - start);
			if (now > end) {
				pb.setProgress(0);
				tvMinutes.setText(getString(R.string.l_minutes, 0));
			} else {
				pb.setProgress(end - now);
				tvMinutes.setText(getString(R.string.l_minutes, (end - now) / 60));
			}
		} else {
			vExpire.setVisibility(View.GONE);
		}

		// These checks run last, so they override the earlier antenna and state handling in either
		// mode.
		if (!itemClass.isPlaceable()) {
			bEdit.setVisibility(View.GONE);
		}
		if (!itemClass.isSellable()) {
			bInventory.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setupViews() {
		super.setupViews();

		setView(R.layout.activity_game_item);
		hideButtons();

		tvItem = (TextView) findViewById(R.id.item_tv);
		tvPrice = (TextView) findViewById(R.id.item_price_tv);
		tvInfo = (TextView) findViewById(R.id.item_info_tv);

		vRepair = findViewById(R.id.repair);
		vFunction = findViewById(R.id.function);
		vUpgrade = findViewById(R.id.upgrade);
		vExpire = findViewById(R.id.expire);

		bInventory = (Button) findViewById(R.id.inventory_b);
		// In repository mode this button sells the item; on a desk it moves the item to inventory.
		bInventory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFromRepository) {
					setResult(RESULT_SELL_ITEM);
				} else {
					setResult(RESULT_INVENTORY);
				}
				finish();
			}
		});

		bEdit = (Button) findViewById(R.id.edit_b);
		// Places the item when it comes from the repository, or repositions it on its desk
		// otherwise.
		bEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFromRepository) {
					setResult(RESULT_PLACE_ITEM);
				} else {
					setResult(RESULT_CHANGE_POSITION);
				}
				finish();
			}
		});

		// Labels follow mFromRepository as it stands when setupViews runs, while the click
		// handlers read it at click time.
		if (mFromRepository) {
			bInventory.setText(getText(R.string.l_sell_item));
			bEdit.setText(getText(R.string.l_place_item));
		}
	}

	@Override
	protected boolean isWrapContent() {
		return true;
	}
}

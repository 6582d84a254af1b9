/*
 * Shows an item class offered for purchase, with its price and required rating. The buy button is
 * enabled only when the gold and ratings in the passed RadioInfo cover both. On confirm, the class
 * is returned to the caller in a RESULT_OK intent.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.game.model.ItemClass;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;

/**
 * activity display short information about bought item and option to perform
 * buying
 *
 * Intent Extras: itemClass .. ItemClass class to display radioInfo .. RadioInfo
 * details to decide if item can be bought
 */
public class ItemDetailActivity extends GameDialogActivity {

	public static final String EXTRA_ITEM_CLASS = "itemClass";

	public static final String EXTRA_RADIO_INFO = "radioInfo";

	private ItemClass mItemClass;

	private RadioInfo mRadioInfo;

	private TextView tvItem;

	private TextView tvPrice;

	private TextView tvRatings;

	private TextView tvInfo;

	private TextView tvDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mItemClass = (ItemClass) getIntent().getSerializableExtra(EXTRA_ITEM_CLASS);

		// Without an item class there is nothing to show, so the dialog closes at once.
		if (mItemClass == null) {
			finish();
			return;
		}

		mRadioInfo = (RadioInfo) getIntent().getSerializableExtra(EXTRA_RADIO_INFO);
	}

	@Override
	protected void fillViews() {
		super.fillViews();

		setWindowTitle(mItemClass.name);
		tvItem.setText(TextUtils.isEmpty(mItemClass.description) ? getText(R.string.l_na) : Html
				.fromHtml(mItemClass.description));
		tvItem.setCompoundDrawablesWithIntrinsicBounds(Resources.getIcon(mItemClass.getIconId()), 0, 0, 0);
		tvPrice.setText(Html.fromHtml(String.format(getString(R.string.msg_item_price), mItemClass.buyCost)));
		tvRatings.setText(Html.fromHtml(String.format(getString(R.string.msg_item_ratings), mItemClass.requiredRating)));

		// The double shortfall is checked first so it gets its own message; the single checks
		// below would otherwise report only one reason. Equal values pass: buyCost 50, gold 40,
		// requiredRating 10 and ratings 20 show the money message only.
		if (mItemClass.requiredRating > mRadioInfo.ratings && mItemClass.buyCost > mRadioInfo.gold) {
			bRightButton.setEnabled(false);
			tvInfo.setText(getText(R.string.msg_not_enough_money_and_ratings));
			tvInfo.setVisibility(View.VISIBLE);
		} else if (mItemClass.buyCost > mRadioInfo.gold) {
			bRightButton.setEnabled(false);
			tvInfo.setText(getText(R.string.msg_not_enough_money));
			tvInfo.setVisibility(View.VISIBLE);
		} else if (mItemClass.requiredRating > mRadioInfo.ratings) {
			bRightButton.setEnabled(false);
			tvInfo.setText(getText(R.string.msg_not_enough_ratings));
			tvInfo.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the line's space, so the layout doesn't shift between affordable and
			// unaffordable items.
			tvInfo.setVisibility(View.INVISIBLE);
		}

		// A non-empty buyName replaces the buy label text; an empty buyDescription removes its
		// view entirely.
		if (!TextUtils.isEmpty(mItemClass.buyName)) {
			bRightButton.setText(mItemClass.buyName);
		}
		if (!TextUtils.isEmpty(mItemClass.buyDescription)) {
			tvDesc.setText(mItemClass.buyDescription);
		} else {
			tvDesc.setVisibility(View.GONE);
		}

	}

	@Override
	protected void setupViews() {
		super.setupViews();

		setView(R.layout.activity_item_detail);

		tvItem = (TextView) findViewById(R.id.item_tv);
		tvPrice = (TextView) findViewById(R.id.item_price_tv);
		tvRatings = (TextView) findViewById(R.id.item_ratings_tv);
		tvInfo = (TextView) findViewById(R.id.item_info_tv);
		tvDesc = (TextView) findViewById(R.id.item_desc_tv);

		bRightButton.setText(getText(R.string.l_buy));
		bRightButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_koupit), null,
				null, null);
	}

	/**
	 * handle OK button: send the item class back as result
	 *
	 * @param v ignored
	 */
	@Override
	public void doOK(View v) {
		// The class is returned under the same key it arrived on, so the caller can read both with
		// one constant.
		Intent i = new Intent();
		i.putExtra(EXTRA_ITEM_CLASS, mItemClass);
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	@Override
	protected boolean isWrapContent() {
		return true;
	}
}

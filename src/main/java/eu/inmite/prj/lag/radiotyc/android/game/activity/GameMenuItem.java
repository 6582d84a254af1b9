package eu.inmite.prj.lag.radiotyc.android.game.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.inmite.prj.lag.radiotyc.android.R;

/**
 * Menu button with icon and text
 */
public class GameMenuItem extends LinearLayout {

	private ImageButton mIcon;

	private TextView mText;

	/**
	 * full constructor
	 *
	 * @param context context
	 * @param attrs   attributes
	 */
	public GameMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The icon sits above the text, and both are centred horizontally.
		setOrientation(VERTICAL);

		// The same attributes are passed to the inner icon and text, so each child reads the XML
		// attributes of this item.
		mIcon = new ImageButton(context, attrs);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		mIcon.setLayoutParams(lp);
		mIcon.setPadding(5, 0, 5, 5);

		LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpp.gravity = Gravity.CENTER_HORIZONTAL;
		mText = new TextView(context, attrs);
		mText.setTextAppearance(context, R.style.TextAppearance_Menu);
		mText.setLayoutParams(lpp);

		addView(mIcon);
		addView(mText);
	}

	/**
	 * simple constructor, does not create the icon and text
	 *
	 * @param context context
	 */
	public GameMenuItem(Context context) {
		super(context);
	}

	/**
	 * Clicks go to the icon only; the text and the layout itself do not get the listener. An item
	 * without an icon (the simple constructor, or an XML onClick set while the superclass is built)
	 * takes the listener itself.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		if (mIcon == null) {
			super.setOnClickListener(l);
		} else {
			mIcon.setOnClickListener(l);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Passed on to the icon so its enabled look and click handling follow this item.
		if (mIcon != null) {
			mIcon.setEnabled(enabled);
		}
	}
}

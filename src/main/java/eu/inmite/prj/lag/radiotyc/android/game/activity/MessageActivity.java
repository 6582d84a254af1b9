/*
 * Shows one message as a vertical list of paragraphs and returns RESULT_OK whether the player
 * confirms or closes it. fillViews splits the message HTML at paragraph ends and uses imagePattern
 * to collect the image references in each paragraph. It then adds one text view per paragraph,
 * plus either a side icon or a scrolling image strip.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.game.model.Message;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity for displaying message
 * 
 * 
 * Intent Extras: message .. class Message, message to display
 * 
 * Result: OK, message was confirmed
 */
public class MessageActivity extends GameDialogActivity {

	public static final String EXTRA_MESSAGE = "message";

	private LinearLayout llMessages;

	private Message mMessage;

	/**
	 * 1st group - imageID 2nd group - rowID
	 */
	private static final Pattern imagePattern = Pattern.compile("<!--\\s*image\\s*\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\)\\s*-->");

	/**
	 * Holds one paragraph's HTML and the images found in it, in match order.
	 */
	private class Paragraph {

		private class Image {

			int rowId;

			int id;

			public Image(int rowId, int id) {
				super();
				this.rowId = rowId;
				this.id = id;
			}
		}

		List<Image> images = new LinkedList<Image>();

		String text;

		public Paragraph(String text) {
			super();
			this.text = text;
		}

		public void addImage(int rowId, int id) {
			images.add(new Image(rowId, id));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMessage = (Message) getIntent().getSerializableExtra(EXTRA_MESSAGE);
		if (mMessage == null) {
			finish();
		}
	}

	@Override
	protected void fillViews() {
		super.fillViews();

		List<Paragraph> paragraphs = new LinkedList<Paragraph>();
		// split drops trailing empty pieces, so a message ending in </p> produces no empty last
		// paragraph; each piece gets the removed closing tag appended again below.
		String[] pars = mMessage.message.split("</p>");
		if (pars == null) {
			pars = new String[1];
			pars[0] = mMessage.message;
		}
		for (String s : pars) {
			Paragraph p = new Paragraph(s + "</p>");
			paragraphs.add(p);
			Matcher m = imagePattern.matcher(s);
			// Every image comment in the paragraph is recorded, with group 2 passed as the row and
			// group 1 as the id.
			if (m.find()) {
				do {
					p.addImage(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
				} while (m.find());
			}
		}

		for (Paragraph p : paragraphs) {
			TextView tv = (TextView) getLayoutInflater().inflate(R.layout.part_message_text, null);
			LinearLayout.LayoutParams tvLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(tvLP);
			tv.setText(Html.fromHtml(p.text));
			llMessages.addView(tv);
			// One image is shown as a left icon beside the text; several go into a horizontal
			// strip added after the text; none leaves plain text.
			if (p.images.size() == 1) {
				tv.setCompoundDrawablesWithIntrinsicBounds(
						getDrawable(p.images.get(0).rowId, p.images.get(0).id), null,
						null, null);
			}
			if (p.images.size() > 1) {
				HorizontalScrollView hsv = (HorizontalScrollView) getLayoutInflater().inflate(
						R.layout.part_message_image_list, null);
				LinearLayout.LayoutParams llLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				llLP.gravity = Gravity.CENTER_HORIZONTAL;
				hsv.setLayoutParams(llLP);
				llMessages.addView(hsv);
				LinearLayout ll = (LinearLayout) hsv.findViewById(R.id.main);
				for (Paragraph.Image pi : p.images) {
					ImageView iv = (ImageView) getLayoutInflater().inflate(R.layout.part_message_image, null);
					LinearLayout.LayoutParams ivLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					iv.setLayoutParams(ivLP);
					iv.setImageDrawable(getDrawable(pi.rowId, pi.id));
					ll.addView(iv);
				}
			}
		}
	}

	/**
	 * The row id chooses the resource lookup: 2 uses avatars, 3 and 5 use roles, 4 uses menu
	 * icons, and any other value, such as 1, uses item icons.
	 */
	private Drawable getDrawable(int rowId, int id) {
		Drawable drawable;
		switch (rowId) {
			case 2:
				drawable = getResources().getDrawable(
								Resources.getAvatar(id, 5));
					break;
			case 3:
				drawable = getResources().getDrawable(Resources.getRole(id));
					break;
			case 4:
				drawable = getResources().getDrawable(Resources.getMenuIcon(id));
					break;
			case 5:
				drawable = getResources().getDrawable(Resources.getRole(id));
					break;
			default:
				drawable = getResources().getDrawable(Resources.getIcon(id));
					break;
		}
		return drawable;
	}

	@Override
	protected void setupViews() {
		super.setupViews();

		setWindowTitle(getString(R.string.l_message));
		setView(R.layout.activity_message);

		llMessages = (LinearLayout) findViewById(R.id.messages);

		// no cancel
		bLeftButton.setVisibility(View.GONE);
		// Relies on mMessage already being set; status 1 gets the confirm label and any other
		// status a plain OK, matching the status test in MessageListAdapter.
		bRightButton.setText(mMessage.status == 1 ? getText(R.string.l_confirm_message)
				: getText(R.string.l_ok));
	}

	/**
	 * handle OK button - set check OK and return
	 * 
	 * @param v
	 *            ignored
	 */
	@Override
	public void doOK(View v) {
		Intent i = new Intent();
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	/**
	 * Closing also reports RESULT_OK, so the caller handles a closed message the same as a
	 * confirmed one.
	 */
	@Override
	public void doClose(View v) {
		doOK(null);
	}

	@Override
	protected boolean isWrapContent() {
		return true;
	}
}

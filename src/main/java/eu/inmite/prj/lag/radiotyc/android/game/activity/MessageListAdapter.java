/*
 * Adapts messages to list rows of icon and text. Status 1 picks one icon and any other status the
 * other, the same split MessageActivity uses for its button label, and the message HTML is
 * rendered as the row text.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.game.model.Message;

import java.util.List;

public class MessageListAdapter extends ImageTextListAdapter<Message> {

	public MessageListAdapter(Context context, List<Message> items, int layout) {
		super(context, items, layout);
	}

	@Override
	protected void setImage(ImageView iv, Message item) {
		iv.setImageResource(item.status == 1 ? R.drawable.menulist_neprectena_zprava
				: R.drawable.menulist_prectena);
	}

	@Override
	protected void setText(TextView tv, Message item) {
		tv.setText(Html.fromHtml(item.message));
	}

}

/*
 * Shows a vertical stack of timed notifications. addNotification inflates a row, puts it at the
 * top and starts a one-second tick through the handler, using message code 1. Each tick counts
 * every row down and removes the rows that reach zero, and clicking a row removes it early.
 * onPause cancels pending ticks and stops addNotification from scheduling new ones; onResume
 * restarts ticking after 500 ms. The handler is bound to the creating thread's looper, so ticks
 * change views on that thread.
 */
package eu.inmite.prj.lag.radiotyc.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.inmite.prj.lag.radiotyc.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NotificationBar extends LinearLayout {
	
	private class Notification {
		private TextView tvMessage;
		private TextView tvTime;
		private View mView;
		private int mCounter;
		
		public Notification(View view, String message) {
			mView = view;
			tvMessage = (TextView) view.findViewById(R.id.message_tv);
			tvTime = (TextView) view.findViewById(R.id.time_tv);
			tvMessage.setText(Html.fromHtml(message));
			// Starting at 10 with one-second ticks, ticks 1 to 9 show 9 down to 1, and tick 10
			// reaches zero and removes the row.
			mCounter = 10;
			tvTime.setText(getContext().getString(R.string.l_notif_time, mCounter));
		}
		
		/**
		 * Returns false when the count reaches zero, leaving the old text shown, since the row is
		 * about to be removed.
		 */
		boolean  onTimer() {
			mCounter--;
			if (mCounter == 0) return false;
			tvTime.setText(getContext().getString(R.string.l_notif_time, mCounter));
			return true;
		}
	}
	
	private boolean mPaused;
	private final float mScale;
	/**
	 * Synchronized because both click handlers and ticks remove entries.
	 */
	private List<Notification> mNotifications = Collections.synchronizedList(new ArrayList<Notification>());
	private Handler mHandler;

	public NotificationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScale = context.getResources().getDisplayMetrics().density;
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					tick();
				} else
					super.handleMessage(msg);
			}
		};
	}

	public NotificationBar(Context context) {
		this(context, null);
	}
	
	public void onPause() {
		mHandler.removeMessages(1);
		mPaused = true;
	}

	public void onResume() {
		mPaused = false;
		mHandler.sendEmptyMessageDelayed(1, 500);
	}

	public void tick() {
		for (Iterator<Notification> it = mNotifications.iterator(); it.hasNext(); ) {
			Notification n = it.next();
			if (!n.onTimer()) {
				removeView(n.mView);
				// Removing through the iterator avoids a ConcurrentModificationException while
				// looping.
				it.remove();
			}
		}
		// Ticking stops once the list is empty; addNotification starts it again.
		if (!isEmpty()) mHandler.sendEmptyMessageDelayed(1, 1000);
	}
	
	public boolean isEmpty() {
		return mNotifications.isEmpty();
	}
	
	public void addNotification(String message) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_notification, null);
		final Notification notif = new Notification(view, message);
		view.setTag(notif);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    Notification n = (Notification) v.getTag();
				removeView(v);
				mNotifications.remove(n);
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getLayoutParams());
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		// Converts 5 dp to pixels with rounding; at density 1.5 this gives 7.5 + 0.5 = 8 px.
		lp.bottomMargin = (int) (5 * mScale + 0.5f);
		view.setLayoutParams(lp);
		addView(view, 0);
		mNotifications.add(notif);
		// The hasMessages check keeps a second tick chain from running alongside one already
		// pending.
		if (!mHandler.hasMessages(1) && !mPaused) mHandler.sendEmptyMessageDelayed(1, 1000);
	}
}

/*
 * Loads the game's reference data in the background with four GET calls in a fixed order: items,
 * studio sizes, messages and radio genres. Each answer is parsed into the shared RadioTycoon
 * before the next call. A progress string is published before the items call and before the
 * messages call for the caller's dialog. The listener passed to the constructor receives TASK_OK
 * only when every call and parse succeeded.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.dashboard;

import android.content.Context;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.android.game.parser.GenresParser;
import eu.inmite.prj.lag.radiotyc.android.game.parser.ItemClassListParser;
import eu.inmite.prj.lag.radiotyc.android.game.parser.MessageListParser;
import eu.inmite.prj.lag.radiotyc.android.game.parser.StudioSizeInfoListParser;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCallResult;

public class GameInitAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, Integer> {

	/**
	 * The state the parsers fill; the dashboard passes the same instance it gave to the login
	 * task.
	 */
	private final RadioTycoon radioTycoon;

	public GameInitAsyncTask(Context context, BlockingAsyncTaskListener<String, Integer> asyncTaskListener, RadioTycoon radioTycoon) {
		super(context, asyncTaskListener);
		this.radioTycoon = radioTycoon;
	}

	@Override
	protected Integer doInBackground(Void... params) {

		// Any exception, whether from the network or the parsers, or an error answer stops loading
		// and returns 1.
		// Data already set on radioTycoon before the failure stays set.
		try {
			ServiceCallResult scr;

			publishProgress(context.getString(R.string.msg_loading_items));
			scr = new ServiceCall(context, "allItems.x").callGet();
			if (scr.isError()) {
				return TASK_ERROR;
			}

			radioTycoon.setAllItems(ItemClassListParser.parse(scr.data));

			scr = new ServiceCall(context, "studioSizeInfo.x").callGet();
			if (scr.isError()) {
				return TASK_ERROR;
			}

			// This parser and MessageListParser write into radioTycoon themselves, whereas the
			// items and genres are set from returned values.
			StudioSizeInfoListParser.parse(radioTycoon, scr.data);

			publishProgress(context.getString(R.string.msg_loading_messages));
			scr = new ServiceCall(context, "messages.x").callGet();
			if (scr.isError()) {
				return TASK_ERROR;
			}

			MessageListParser.parse(radioTycoon, scr.data);

			scr = new ServiceCall(context, "getRadioGenres.x").callGet();
			if (scr.isError()) {
				return TASK_ERROR;
			}

			radioTycoon.setGenres(GenresParser.parse(scr.data));

		} catch (Exception e) {
			e.printStackTrace();
			return TASK_ERROR;
		}

		return TASK_OK;
	}
}

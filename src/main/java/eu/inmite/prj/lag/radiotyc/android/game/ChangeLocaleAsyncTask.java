/*
 * Sets the player's locale on the server, then refreshes the localized data kept in the shared
 * RadioTycoon: the full item list and the message list. The three GET calls run one after another,
 * and the two reloads run only when settings.x reports no error. The Integer result uses the same
 * codes as the WebserviceResult tasks: 0 success, 1 server error or any other exception, 4
 * WebserviceException, 5 IOException.
 */
package eu.inmite.prj.lag.radiotyc.android.game;

import android.content.Context;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.android.game.parser.ItemClassListParser;
import eu.inmite.prj.lag.radiotyc.android.game.parser.MessageListParser;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCallResult;
import eu.inmite.prj.lag.radiotyc.android.webservice.WebserviceException;
import eu.inmite.prj.lag.radiotyc.android.webservice.parameter.SingleParameter;

import java.io.IOException;
import java.util.Locale;

/**
 * Asynchronous web service call for setting locale on the server (for proper localisation) 
 * 
 */
public class ChangeLocaleAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, Integer> {
	/**
	 * Sent as locale.toString(), for example en_US for English as used in the United States.
	 */
	private final Locale locale;
	private final RadioTycoon radioTycoon;

	public ChangeLocaleAsyncTask(Context context, BlockingAsyncTaskListener<String, Integer> asyncTaskListener, RadioTycoon radioTycoon, Locale locale) {
		super(context, asyncTaskListener);

		this.locale = locale;
		this.radioTycoon = radioTycoon;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		Integer result;

		try {
			publishProgress(context.getString(R.string.l_loading));
			// try to change locale remotely
			ServiceCallResult scr = new ServiceCall(context, "settings.x")
				.callGet(new SingleParameter("locale", locale.toString()));
			
			if(scr.isError()) {
				result = 1;
			} else {
				// now reload all items
				ServiceCallResult scrItems = new ServiceCall(context, "allItems.x").callGet();				
				// The item reply's error flag is not checked; its data goes straight to the
				// parser, and the result replaces the stored item list.
				radioTycoon.setAllItems(ItemClassListParser.parse(scrItems.data));
				
				// reload messages
				ServiceCallResult scrMessages = new ServiceCall(context, "messages.x").callGet();
				
				if(scrMessages.isError()) {
					result = 1;
				} else {
					// The old messages are emptied before the parse call that is given
					// radioTycoon, so the reloaded list does not mix with messages in the previous
					// language.
					radioTycoon.getMessages().clear();
					MessageListParser.parse(radioTycoon, scrMessages.data);
					
					result = 0;
				}
				
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = 5;
		} catch (WebserviceException e) {
			e.printStackTrace();
			result = 4;
		} catch (Exception e) {
			e.printStackTrace();
			result = 1;
		}

		return result;
	}

}

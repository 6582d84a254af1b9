/*
 * Confirms one message on the server in the background by sending its id. The listener gets a
 * MessageResult that pairs the confirmed message with the messages parsed from the reply. The
 * message object is the one given to the constructor and is handed back unchanged, so the listener
 * can update its state in place.
 */
package eu.inmite.prj.lag.radiotyc.android.game;

import android.content.Context;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.game.model.Message;
import eu.inmite.prj.lag.radiotyc.android.game.parser.MessageListParser;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCallResult;
import eu.inmite.prj.lag.radiotyc.android.webservice.parameter.SingleParameter;

import java.util.List;

public class ConfirmMessageAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, ConfirmMessageAsyncTask.MessageResult> {

	/**
	 * Message whose id is sent; the same object is returned in the result rather than a copy.
	 */
	private final Message mMessage;

	public ConfirmMessageAsyncTask(Context context, BlockingAsyncTaskListener<String, MessageResult> asyncTaskListener, Message msg) {
		super(context, asyncTaskListener);
		mMessage = msg;
	}

	@Override
	protected MessageResult doInBackground(Void... params) {
		MessageResult result;

		try {
			publishProgress(context.getString(R.string.msg_confirming_message));
			// messageId is the only parameter, and the reply's data is parsed into messages only
			// when its error flag is clear.
			ServiceCallResult scr = new ServiceCall(context, "confirmMessage.x").callGet(new SingleParameter("messageId", mMessage.id));
			
			// Null stands for any failure, server error or exception alike; listeners must check
			// for it. The result carries the confirmed message.
			result = (scr.isError()) ? null : new MessageResult(mMessage, MessageListParser.parse(scr.data));
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}
	
	/**
	 * Holds a confirmation result: mMessage is the confirmed message and mMessages is the list
	 * parsed from the reply. Both fields are public and can be changed.
	 */
	public static class MessageResult {
		public Message mMessage;
		public List<Message> mMessages;
		
		public MessageResult(Message message, List<Message> list) {
			this.mMessage = message;
			this.mMessages = list;
		}
		
	}
}

package eu.inmite.prj.lag.radiotyc.android.game;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.game.model.Message;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Service for retrieving message updates from the server
 * 
 *
 */
public class MessagingService extends Service {
	/**
	 * Command to the service to register a client, receiving callbacks
	 * from the service.  The Message's replyTo field must be a Messenger of
	 * the client where callbacks should be sent.
	 */
	static final int MSG_REGISTER_CLIENT = 1;

	/**
	 * Command to the service to unregister a client, or stop receiving callbacks
	 * from the service.  The Message's replyTo field must be a Messenger of
	 * the client as previously given with MSG_REGISTER_CLIENT.
	 */
	static final int MSG_UNREGISTER_CLIENT = 2;

	/**
	 * Codes 10 to 13 are handled by IncomingHandler; MSG_SHOW_MESSAGE is also the timer tick of
	 * MessageTimerHandler.
	 */
	static final int MSG_NEW_MESSAGES = 10;
	static final int MSG_SHOW_MESSAGE = 11;
	static final int MSG_SHOW_NOTIFICATION = 12;
	static final int MSG_CONFIRM_MESSAGE = 13;
	
	public static final String EXTRA_NEW_MESSAGES = "newMessages";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_MESSAGE_ID = "messageId";
	
	// array of messengers to pass message back
	ArrayList<Messenger> mClients;	
	// target we publish for clients to send messages to IncomingHandler.
	final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * Milliseconds until the next MSG_SHOW_MESSAGE tick; starts at 0 and takes nextMsgDelay of the
     * last shown message.
     */
    private int mDelay;
    
    private Handler mHandler;
	
	private RadioTycoon mRadioTycoon;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mClients = new ArrayList<Messenger>();
		// All message handling reads the shared RadioTycoon, so the service refuses to run without
		// one.
		mRadioTycoon = RadioTycoon.get(this);
		if (mRadioTycoon == null) {
			throw new RuntimeException("Cannot start service with no radio tycoon instance");
		}
	
		// Timer ticks go to this separate handler; IncomingHandler only schedules them.
		mHandler = new MessageTimerHandler();
	}
		
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		mRadioTycoon = RadioTycoon.get(this);
		if (mRadioTycoon == null) {
			throw new RuntimeException("Cannot start service with no radio tycoon instance");
		}
	}
	
	/**
	 * Called in message timer handler; publish message to clients
	 */
	protected void showNextMessage() {
		// The message list itself is the lock, shared with doNewMessages, doConfirmMessage and the
		// confirm listener.
		synchronized(mRadioTycoon.getMessages()) {
			for(Message m: mRadioTycoon.getMessages()) {
				// Type 1 messages are notifications handled by doNewMessages. Only the first
				// status 1 message is shown per tick, and a tick does not reschedule itself.
				if(m.type != 1) {
					if(m.status == 1) {
						// show only 1 message per timer event  
						mDelay = m.nextMsgDelay;
						
						doShowMessage(MSG_SHOW_MESSAGE, m);
						break; // publish only one message
					}
				}
			}
		}
	}
	
	/**
	 * Invoked when new messages have arrived
	 */
	private void doNewMessages() {
		// publish new messages
		synchronized(mRadioTycoon.getMessages()) {
			// Iterator removal allows dropping notifications while looping without a
			// ConcurrentModificationException.
			Iterator<Message> it = mRadioTycoon.getMessages().iterator();			
			while(it.hasNext()) {
				Message m = it.next();				
				if(m.type == 1) {
					doShowMessage(MSG_SHOW_NOTIFICATION, m);
					it.remove();
				}
			}
		}
		
		// if showing messages is not scheduled, schedule an new event
		if(!mHandler.hasMessages(MSG_SHOW_MESSAGE)) {
			// Scheduled only when no tick is pending, so repeated arrivals never queue extra
			// ticks.
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_MESSAGE, mDelay);
		}	
	}

	/**
	 * Confirm message from user 
	 * 
	 * @param id
	 */
	private void doConfirmMessage(int id) {
		synchronized(mRadioTycoon.getMessages()) {
			for(Message m: mRadioTycoon.getMessages()) {
				if(m.id == id) {
					// Status 2 while the confirmation request runs; the listener later moves it to
					// 3. Every message with this id starts its own task.
					m.status = 2;
					
					ConfirmMessageAsyncTask task = new ConfirmMessageAsyncTask(this, mConfirmMessageListener, m);
					task.execute();
				}
			}			
		}
	}
	
	/**
	 * State client apps about incoming message
	 * 
	 * @param what
	 * @param m
	 */
	private void doShowMessage(int what, Message m) {
		for (int i = mClients.size() - 1; i >= 0; i--) {
			try {
				android.os.Message msg = android.os.Message.obtain(null, what);
				
				Bundle b = new Bundle();
				// Sent as Serializable, so Message must stay serializable for clients to receive
				// it.
				b.putSerializable(EXTRA_MESSAGE, m);
				msg.setData(b);
				
				mClients.get(i).send(msg);
			} catch (RemoteException e) {
				// The client is dead.  Remove it from the list;
				// we are going through the list from back to front
				// so this is safe to do inside the loop.
				mClients.remove(i);
			}
		}
	}	

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}	
	
	/**
	 * Handles messages from clients (or from service itself, such as timers)
	 * 
	 */
	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_REGISTER_CLIENT:
					// No duplicate check; a client registered twice receives every callback twice.
					mClients.add(msg.replyTo);
					break;
				case MSG_UNREGISTER_CLIENT:
					mClients.remove(msg.replyTo);
					break;
				case MSG_NEW_MESSAGES: // new messages received, should be broadcasted as needed
					doNewMessages();
					break;
				case MSG_CONFIRM_MESSAGE: // confirm message
					// arg1 carries the id of the message to confirm.
					doConfirmMessage(msg.arg1);
					break;
    			case MSG_SHOW_MESSAGE:
    				// resend self message
    				if(!mHandler.hasMessages(MSG_SHOW_MESSAGE)) {
    					mHandler.sendEmptyMessageDelayed(MSG_SHOW_MESSAGE, mDelay);
    				}
    				break;
				default:
					super.handleMessage(msg);
			}
		}
	}	
	
    protected class MessageTimerHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
        	// Ticks scheduled by doNewMessages and IncomingHandler both arrive here.
        	if(msg.what == MSG_SHOW_MESSAGE) {
        		showNextMessage();
        	} else {
        		super.handleMessage(msg);
        	}
        }
    }
    
	// listeners
    protected BlockingAsyncTaskListener<String, ConfirmMessageAsyncTask.MessageResult> mConfirmMessageListener = new BlockingAsyncTaskListener<String, ConfirmMessageAsyncTask.MessageResult>() {

		@Override
		public void onPostExecute(ConfirmMessageAsyncTask.MessageResult mr) {
			// Null means the confirmation failed; nothing changes and nothing is pushed.
			if(mr != null) {
				synchronized(mRadioTycoon.getMessages()) {
					// add returned messages to be published in next timer run
					mRadioTycoon.getMessages().addAll(mr.mMessages);
					
					Message m = mr.mMessage;
					if(m != null && (m.status == 1 || m.status == 2)) {
						// message have added gold
						if(m.addGold != 0) {
							// Gold is added only while status is 1 or 2; setting it to 3 below
							// keeps it from being added twice.
							mRadioTycoon.getRadioInfo().gold += m.addGold;
						}
						
						m.status = 3;
						// save message template as already read
						mRadioTycoon.getReadTemplates().add(m.templateId);
					}
				}
				
				// now push received messages
				doNewMessages();
			}
		}
	};
}

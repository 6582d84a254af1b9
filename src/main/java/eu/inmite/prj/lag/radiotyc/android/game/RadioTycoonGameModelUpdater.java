/*
 * Holds ready-made Runnables that pass model events on to the RadioTycoonGameActivity: radio info
 * updates, offline mode turning on and off, received messages, and exceptions. The message and
 * exception callbacks are shared objects: a caller sets their public field and then has the
 * Runnable run.
 */
package eu.inmite.prj.lag.radiotyc.android.game;

import android.os.Handler;

import eu.inmite.android.lib.game.GameModelUpdater;
import eu.inmite.android.lib.game.object.ObjectManager;
import eu.inmite.prj.lag.radiotyc.android.game.model.Message;

import java.util.Collection;

/**
 * 
 * Our own model updater for communication between game thread objects and views 
 *
 */
public class RadioTycoonGameModelUpdater extends GameModelUpdater {

	protected final Runnable onRadioInfoUpdate = new Runnable() {
		@Override
		public void run() {
			// Reads the current radio info when it runs, not when the Runnable is created.
			gameActivity.onRadioInfoUpdate(gameActivity.getRadioTycoon().getRadioInfo());
		}
	};
	
	protected final Runnable onTurnOfflineOn = new Runnable() {
		@Override
		public void run() {
			gameActivity.onTurnOfflineOn();
		}
	};
	
	protected final Runnable onTurnOfflineOff = new Runnable() {
		@Override
		public void run() {
			gameActivity.onTurnOfflineOff();
		}
	};
	
	/**
	 * Single shared instance: set e before running it; setting it again before the first run
	 * overwrites the earlier exception.
	 */
	protected final OnExceptionCallback onException = new OnExceptionCallback();
	protected final OnMessageCallback onMessages = new OnMessageCallback();
	
	protected RadioTycoonGameActivity gameActivity;
	protected Handler handler;
	
	/**
	 * Callback run on new messages from server
	 * 
	 */
	protected class OnMessageCallback implements Runnable {
		/**
		 * Set by the caller before run; it keeps the previous batch until it is assigned again.
		 */
		public Collection<Message> messages;

		@Override
		public void run() {
			gameActivity.onMessagesReceived(messages);
		}
	}
	
	/**
	 * Callback run on caught exceptions
	 * 
	 */
    protected class OnExceptionCallback implements Runnable {
        public Exception e;
        
        @Override
        public void run() {
            gameActivity.onException(e);
        }
    }
    
    /**
     * gameActivity must be non-null before any callback runs, because each one calls into it.
     */
    public RadioTycoonGameModelUpdater(ObjectManager objectManager, RadioTycoonGameActivity gameActivity, Handler handler) {
    	super(objectManager);
    	
    	this.gameActivity = gameActivity;
    	this.handler = handler;    	
    }

}

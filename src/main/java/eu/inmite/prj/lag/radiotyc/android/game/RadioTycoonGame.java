/*
 * Base for games that share one RadioTycoon model, taken from the owning activity when the game is
 * built. The radio-info and friend-radio accessors read and write through to that model instead of
 * holding their own copies. Subclasses get the activity and a Handler as protected fields.
 */
package eu.inmite.prj.lag.radiotyc.android.game;

import android.os.Handler;

import eu.inmite.android.lib.game.Game;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

import java.util.Map;

/**
 * 
 * Our own abstract implementation of game that also contains abstract radio tycoon used by all the games
 *
 */
public abstract class RadioTycoonGame extends Game {

	protected final RadioTycoonGameActivity radioTycoonGameActivity;
	protected final Handler handler;
	
	/**
	 * Captured once in the constructor; if the activity later returns a different instance, this
	 * game keeps the old one.
	 */
	private RadioTycoon radioTycoon;

	public RadioTycoonGame(String resPrefix, RadioTycoonGameActivity radioTycoonGameActivity, Handler handler) {
		super(resPrefix);
		
		this.radioTycoonGameActivity = radioTycoonGameActivity;
		this.handler = handler;
		// Every accessor below uses this reference, so the activity must already return a non-null
		// model here.
		this.radioTycoon = radioTycoonGameActivity.getRadioTycoon();
	}
	
	public RadioTycoon getRadioTycoon() {
		return radioTycoon;
	}
	
	public RadioInfo getRadioInfo() {
		return radioTycoon.getRadioInfo();
	}
	
	public void setRadioInfo(RadioInfo radioInfo) {
		this.radioTycoon.setRadioInfo(radioInfo);
	}
	
	public Map<Long, RadioInfo> getFriendRadios() {
		return radioTycoon.getFriendRadios();
	}
	
	public void setFriendRadios(Map<Long, RadioInfo> friendRadios) {
		this.radioTycoon.setFriendRadios(friendRadios);
	}
}

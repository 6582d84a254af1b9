/*
 * Each update copies the registry input system's touch state into the scroll holder and its click
 * state into the click holder, so callers read a per-frame copy through the getters; reset
 * releases only the scroll holder.
 */
package eu.inmite.android.lib.game.object.system.input;

import eu.inmite.android.lib.game.object.BaseObject;

public class InputGameInterface extends BaseObject {
	private InputXY mScroll = new InputXY();
	private InputXY mClick = new InputXY();

	public InputGameInterface() {
		reset();
	}
	
	@Override
	public void reset() {
		mScroll.release();
	}

	@Override
	public void update(float timeDelta, BaseObject parent) {
		InputSystem input = sSystemRegistry.inputSystem;

		InputXY touch = input.getTouchScreen();
		mScroll.clone(touch);
		touch.releaseLast();
		
		InputXY click = input.getClickScreen();
		mClick.cloneRaw(click);
	}

	// getters
	public final InputXY getScroll() {
		return mScroll;
	}

	public InputXY getClick() {
		return mClick;
	}
}

package eu.inmite.android.lib.game.object.system;

import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.system.input.InputXY;
import eu.inmite.android.lib.game.tools.Vector2;

/**
 * Tracks the camera focus point, moves it by scroll drags and keeps it inside the world bounds.
 */
public class CameraSystem extends BaseObject {

	// ---------------------------------------------------------------------------------------------
	// FIELDS
	// ---------------------------------------------------------------------------------------------

	private Vector2 mCurrentCameraPosition = new Vector2();

	// ---------------------------------------------------------------------------------------------
	// INHERITED METHODS
	// ---------------------------------------------------------------------------------------------

	@Override
	public void reset() {
		mCurrentCameraPosition.zero();
	}

	@Override
	public void update(float timeDelta, BaseObject parent) {
		InputXY scroll = sSystemRegistry.inputGameInterface.getScroll();

		if (scroll.getPressed()) {
			// grab the camera direction from the raw inputs
			float dx = 0, dy = 0;

			// do a difference to move the camera
			dx = scroll.getX() - scroll.getLastX();
			dy = scroll.getY() - scroll.getLastY();

			// The drag delta is subtracted, so the view follows the finger: dragging right moves
			// the camera left.
			mCurrentCameraPosition.x -= dx;
			mCurrentCameraPosition.y -= dy;
		}

		// Check if we moved past our world bounds and adjust if necessary
		mCurrentCameraPosition.x = snapFocalPointToWorldBoundsX(mCurrentCameraPosition.x);
		mCurrentCameraPosition.y = snapFocalPointToWorldBoundsY(mCurrentCameraPosition.y);
	}

	// ---------------------------------------------------------------------------------------------
	// GETTERS / SETTERS
	// ---------------------------------------------------------------------------------------------

	public float getFocusPositionX() {
		return mCurrentCameraPosition.x;
	}

	public float getFocusPositionY() {
		return mCurrentCameraPosition.y;
	}

	//
	// Test if a point with the size (actually a radius, since this is circle
	// 2d detection)
	// could be in the view frustum.
	//
	public boolean pointVisible(Vector2 point, float radius) {
		boolean visible = false;
		// Visibility tests the distance from the focus on each axis against half the game size
		// plus the radius, using game dimensions rather than view dimensions.
		float width = sSystemRegistry.contextParameters.gameWidth / 2;
		float height = sSystemRegistry.contextParameters.gameHeight / 2;
		if (Math.abs(mCurrentCameraPosition.x - point.x) < width + radius &&
				Math.abs(mCurrentCameraPosition.y - point.y) < height + radius) {
			visible = true;
		}

		return visible;
	}

	/**
	 * The focal point is the view's left edge, clamped to [0, gameWidth - viewWidth]. For example,
	 * with gameWidth 1000, viewWidth 400 and x 700, the right edge 1100 exceeds 1000, so x becomes
	 * 600. A world narrower than the view always gives 0.
	 */
	public float snapFocalPointToWorldBoundsX(float worldX) {
		float focalPositionX = worldX;
		float gameWidth = sSystemRegistry.contextParameters.gameWidth;
		float viewWidth = sSystemRegistry.contextParameters.viewWidth;

		float rightEdge = focalPositionX + viewWidth;
		float leftEdge = focalPositionX;

		// if the focal point is past our limits
		// set the focal point to our limit
		if (rightEdge > gameWidth) {
			if (gameWidth > viewWidth) {
				focalPositionX = (gameWidth - viewWidth);
			} else {
				focalPositionX = 0.0f;
			}
		} else if (leftEdge < 0.0f) {
			focalPositionX = 0.0f;
		}
		return focalPositionX;
	}

	/**
	 * The focal point is the view's top edge, clamped to [0, gameHeight - viewHeight]. The top
	 * check runs first, and a world shorter than the view gives 0.
	 */
	public float snapFocalPointToWorldBoundsY(float worldY) {
		float focalPositionY = worldY;
		float gameHeight = sSystemRegistry.contextParameters.gameHeight;
		float viewHeight = sSystemRegistry.contextParameters.viewHeight;
		float topEdge = focalPositionY;
		float bottomEdge = focalPositionY + viewHeight;

		// if the focal point is past our edges
		// reposition it
		if (topEdge < 0.f) {
			focalPositionY = 0.0f;
		} else if (bottomEdge > gameHeight) {
			if (gameHeight > viewHeight) {
				focalPositionY = (gameHeight - viewHeight);
			} else {
				focalPositionY = 0;
			}
		}

		return focalPositionY;
	}

	public void setCameraPosition(float x, float y) {
		mCurrentCameraPosition.x = x;
		mCurrentCameraPosition.y = y;
	}
}

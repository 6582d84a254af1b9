package eu.inmite.android.lib.game.object.component;

import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.ContextParameters;
import eu.inmite.android.lib.game.object.DrawableBitmap;
import eu.inmite.android.lib.game.object.DrawableCachedBitmap;
import eu.inmite.android.lib.game.object.GameObject;
import eu.inmite.android.lib.game.object.system.CameraSystem;
import eu.inmite.android.lib.game.object.system.RenderSystem;
import eu.inmite.android.lib.game.tools.Vector2;

/**
 * Parallax component.
 * Exhausts all drawables and fits them next to each other with the relative speed.
 * You can provide drawables in the same order which will be seen from beginning of world.
 *
 */
public class ParalaxComponent extends GameComponent {
	
	/** Paralax drawable */
	private DrawableCachedBitmap mDrawables[];

	 /** Paralax relative speed */
    private Vector2 mParalaxSpeed;
    
    /** Drawing priority */
    private int mPriority;
    
    /** Position of the parralax layer */
    private Vector2 mPosition;
    
    /** Width of one parallax block */
    private int mBlockWidth;

    /** Indicates whether drawables are top aligned or bottom aligned. */
    private boolean mDrawDown;
	
	/**
	 * Create the component.
	 * @param priority	drawing priority
	 */
    public ParalaxComponent(int priority) {
    	setPhase(ComponentPhases.DRAW.ordinal());
        mParalaxSpeed = new Vector2();
        mPriority = priority;
        mPosition = new Vector2();

        // Reset sets the speed to 1, so it must run after mParalaxSpeed is created.
        reset();
    }

    /**
     * Processing of paralax component.
     * It computes current blocks to draw and sends them all to renderer.
     * @param time	game tick time on second scale.
     */
    public void update(float time, BaseObject parent) {

        // Only y is taken from the parent; x is recomputed from the camera below.
        mPosition.set(((GameObject) parent).getPosition());

        CameraSystem cameraSystem = sSystemRegistry.cameraSystem;
        ContextParameters cp = sSystemRegistry.contextParameters;

        Vector2 cameraPosition = new Vector2(cameraSystem.getFocusPositionX(), cameraSystem.getFocusPositionY());

        // The layer origin is camX * (1 - speed). With camera 1000 and speed 0.25 it is 750, so
        // the layer scrolls at a quarter of camera speed. Speed 1 keeps it fixed in the world.
        mPosition.x = cameraPosition.x - ((cameraPosition.x) * mParalaxSpeed.x);
        
        // Nothing is drawn until setDrawables has supplied at least one block.
        if (mDrawables == null || mDrawables.length <= 0) {
        	// sanity check
        	return;
        }
        
        
        RenderSystem renderSystem = sSystemRegistry.renderSystem;

		int index = 0;

        // loop my draw lists area and if block is within camera view, draw it
        for (float i = mPosition.x; i < cameraPosition.x + cp.viewWidth; i+=mBlockWidth, index++) {
			// A block that starts left of the camera but reaches into view is still drawn. The
			// index wraps over mDrawables, so the blocks repeat. When mDrawDown is false, a block
			// is shifted by its own height.
			if (i + mBlockWidth > cameraPosition.x) {
				// we need to draw it, it is within camera view
				renderSystem.schedule(
						mDrawables[index % mDrawables.length],
						new Vector2(i, mPosition.y - (mDrawDown ? 0 : mDrawables[index % mDrawables.length].getHeight())),
						mPriority, null, false
				);
			}
		}
    }

    /**
     * Set paralax speed to 1.0f before initialization of the component.
     */
    @Override
    public void reset() {
    	super.reset();
    	mParalaxSpeed.x = 1.0f;
    	mParalaxSpeed.y = 1.0f;
    }

	/**
	 * Returns derived paralax speed.
	 */
	public Vector2 getParalaxSpeed() {
		// This returns the live vector, so changing it changes the speed.
		return mParalaxSpeed;
	}

	/**
	 * Set paralax speed.
	 * @param paralaxSpeed		Relative paralax speed.
	 */
	public void setParalaxSpeed(Vector2 paralaxSpeed) {
		this.mParalaxSpeed.set(paralaxSpeed);
	}
	
	/**
	 * Set drawables of this layer.
	 * Provide all bitmaps found in particular layer from the beginning of the map.
	 * Drawables MUST be all the same width.
	 */
	public void setDrawables(DrawableCachedBitmap drawables[], int layer) {
		if (drawables != null && drawables.length > 0) {
            DrawableBitmap db = drawables[0];
            mBlockWidth = db.getWidth();
            ContextParameters cp = sSystemRegistry.contextParameters;
            // This is ceiling division; for example, a width of 1000 with 300-wide blocks gives 4.
            int streetBlocks = cp.gameWidth % mBlockWidth == 0 ? cp.gameWidth / mBlockWidth : (cp.gameWidth / mBlockWidth) + 1;
            int screenBlocks = cp.viewWidth % mBlockWidth == 0 ? cp.viewWidth / mBlockWidth : (cp.viewWidth / mBlockWidth) + 1;
            // number of blocks grows with the layer, limited by the street length and at least one screen
            int blocks = Math.max(streetBlocks / 4, screenBlocks) * layer;
            // The block count is clamped between one screen and the street. For example, street
            // 12, screen 2 and layer 2 give max(3, 2) * 2 = 6. Layer 0 gives 0, which is raised to
            // 2.
            blocks = Math.min(streetBlocks, blocks);
            blocks = Math.max(screenBlocks, blocks);
            mDrawables = new DrawableCachedBitmap[blocks];
            for (int f = 0; f < blocks; f++) {
                // The given drawables are cycled to fill the count.
                mDrawables[f] = drawables[f % drawables.length];
            }

            // The speed is (layerWidth - viewWidth) / (gameWidth - viewWidth). For example, a
            // layer of 1800, a view of 800 and a game of 3000 give 1000 / 2200 ≈ 0.45.
            setParalaxSpeed(getParalaxSpeed(blocks * mBlockWidth, 400, cp.viewWidth, cp.viewHeight, cp.gameWidth, cp.gameHeight));
			// Outside (0, 1), a layer wider than the screen falls back to 1 / (4 - layer): layer 1
			// gives 1/3, and layer 2 gives 1/2.
			if ((mParalaxSpeed.x <= 0 || mParalaxSpeed.x >= 1) && blocks > screenBlocks) {
				// fall back to a layer based speed when the computed one is out of range
				mParalaxSpeed.x = 1f / (4 - layer);
			}
		} else {
			// A null or empty input disables drawing in update.
			mDrawables = null;
		}
	}
	
	private Vector2 getParalaxSpeed(int layerWidth, int layerHeight, int viewWidth, int viewHeight, int gameWidth, int gameHeight) {
		// A zero-width range yields speed 1, which avoids dividing by zero.
		float speed_x = (gameWidth - viewWidth) == 0 ? 1f : (float)(layerWidth - viewWidth) / (gameWidth - viewWidth);
		float speed_y = (gameHeight - viewHeight) == 0 ? 1f : (float)(layerHeight - viewHeight) / (gameHeight - viewHeight);
		
		// do not allow negatives
		return new Vector2(Math.max(0, speed_x), Math.max(0, speed_y));
	}

    public void setDrawDown(boolean drawDown) {
        this.mDrawDown = drawDown;
    }
}

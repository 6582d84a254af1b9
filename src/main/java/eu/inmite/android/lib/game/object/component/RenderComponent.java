package eu.inmite.android.lib.game.object.component;

import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.DrawableObject;
import eu.inmite.android.lib.game.object.GameObject;
import eu.inmite.android.lib.game.object.system.RenderSystem;
import eu.inmite.android.lib.game.tools.Vector2;
import eu.inmite.prj.lag.radiotyc.android.game.model.Position;

/**
 * Component which is able to render sprite with priority.
 *
 */
public class RenderComponent extends GameComponent {
	
	/** Priority of background related objects */
	public static final int PRIORITY_BACKGROUND = 0;
	
	/** Priority of paralax layer closest to the background */
	public static final int PRIORITY_PARALAX_1 = 1;

	/** Priority of paralax layer second closest to the background */
	public static final int PRIORITY_PARALAX_2 = 2;

	/** Priority of paralax layer third closest to the background (closest to the ground) */
	public static final int PRIORITY_PARALAX_3 = 3;
	
	/** Priority of background in front of ground */
	public static final int PRIORITY_FRONT = 10;	
	
	/** Priority of walls (items + shopping) */
	public static final int PRIORITY_WALL = 20;

	/** Priority of walls items */
	public static final int PRIORITY_WALL_ITEM = 25;

	/** Priority of walls shopping */
	public static final int PRIORITY_WALL_SHOPPING = 21;

	/** Priority of tiles */
	public static final int PRIORITY_TILE = 30;
	
	/** Priority of tiles shopping */
	public static final int PRIORITY_TILE_SHOPPING = 31;
	
	/** Priority of tile items (they count up by the time you pick up more items) */
	public static final int PRIORITY_TILE_ITEM_FIRST = 40;
	
	/** Priority of energy bar */
	public static final int PRIORITY_ENERGY_BAR = 10000;
		
    /** Current drawable of this component */
    private DrawableObject mDrawable;

    /** Optional position of the component */
    private Position mPosition;
    
    /** Priority of rendering */
	private int mPriority;

	/** Drawable is camera relative */
	private boolean cameraRelative;

	/** Draw location of the object */
	private Vector2 mScreenLocation;

	/** Position update */
	private Vector2 mWorldPosition;
	
    /**
     * Create the component.
     * @param priority	specifies order of rendering
     */
    public RenderComponent(int priority) {
        // DRAW comes after SpriteComponent's PRE_DRAW, which supplies the drawable for this frame.
        setPhase(ComponentPhases.DRAW.ordinal());
        mWorldPosition = new Vector2();
        mPriority = priority;
        mScreenLocation = new Vector2();
    }

    /**
     * Schedule the current drawable for render with priority at the object's position.
     * The drawable and position are consumed afterwards.
     */
    public void update(float time, BaseObject parent) {
    	// Nothing is scheduled in a frame when no drawable was handed in.
    	if (mDrawable == null) {
    		return;
    	}
    	RenderSystem renderSystem = sSystemRegistry.renderSystem;
    	if (renderSystem != null) {
            GameObject go = (GameObject) parent;
            // The same mWorldPosition instance is passed on every frame.
            mWorldPosition.set(go.getPosition());
            renderSystem.schedule(mDrawable, mWorldPosition, mPriority, mPosition, cameraRelative);
    	}
        // The drawable and position are cleared after every update, even without a render system.
        // They must therefore be set again each frame, or the object is not drawn.
        mDrawable = null;
        mPosition = null;
    }

    /**
     * Drawable should be invalidated for checking.
     */
    @Override
    public void reset() {
    	// Reset clears only the per-frame values; priority and the camera-relative flag are kept.
    	mDrawable = null;
        mPosition = null;
    }
    
	public DrawableObject getDrawable() {
		return mDrawable;
	}

	public void setDrawable(DrawableObject drawable) {
		this.mDrawable = drawable;
	}

	/**
	 * The flag is passed to every schedule call.
	 */
	public void setCameraRelative(boolean cameraRelative) {
		this.cameraRelative = cameraRelative;
	}
    public int getPriority() {
		return mPriority;
	}

	/**
	 * Set rendering priority at runtime.
	 * @param priority
	 */
	public void setPriority(int priority) {
		// A change takes effect at the next schedule.
		this.mPriority = priority;
	}

	public Position getPosition() {
		return mPosition;
	}

	public void setPosition(Position position) {
		// This is cleared after each update, so it must be set each frame it is wanted.
		this.mPosition = position;
	}
	

}

package eu.inmite.android.lib.game.object.component;

import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.DrawableObject;
import eu.inmite.android.lib.game.object.GameObject;

/**
 * GameComponent based implementation of sprite rendering.
 * <p/>
 * It hands its drawable to the render component of the object.
 *
 */
public class SpriteComponent extends GameComponent {

    /** Current drawable of this component */
    private DrawableObject mDrawable;

    /** Render component of the target GameObject */
    private RenderComponent mRenderComponent;

    /**
     * Create the component.
     */
    public SpriteComponent(int width, int height) {
        // PRE_DRAW runs before RenderComponent's DRAW phase, which consumes the drawable handed
        // over here.
        setPhase(ComponentPhases.PRE_DRAW.ordinal());
        // Reset clears the drawable and the render component, so both must be set after
        // construction and after every reset.
        reset();
    }

    /**
     * Pass the current drawable to the render component when the parent is visible.
     */
    @Override
    public void update(float time, BaseObject parent) {

        // Nothing happens until both the drawable and the render component are set.
        if (mRenderComponent == null || mDrawable == null) {
			return;
		}

        // send drawable to Render component so that Render system has current drawable
        if (((GameObject) parent).isVisible()) {
			// RenderComponent clears its drawable after each draw, so a hidden object stops being
			// drawn from the next frame.
			mRenderComponent.setDrawable(mDrawable);
		}
    }

    @Override
    public void reset() {
        mDrawable = null;
        mRenderComponent = null;
    }

    public void setDrawable(DrawableObject drawable) {
        this.mDrawable = drawable;
    }

    public void setRenderComponent(RenderComponent renderComponent) {
        mRenderComponent = renderComponent;
    }

    public int getWidth() {
        // This and getHeight need a drawable to be set.
        return mDrawable.getWidth();
    }

    public int getHeight() {
        return mDrawable.getHeight();
    }

    public boolean isTransparent(int x, int y) {
        // With no drawable, every point counts as not transparent.
        return mDrawable != null ? mDrawable.isTransparent(x, y) : false;
    }

    public DrawableObject getDrawable() {
        return mDrawable;
    }

    public RenderComponent getRenderComponent() {
        return mRenderComponent;
    }
}

package eu.inmite.android.lib.game.object.component;

import eu.inmite.android.lib.game.object.BaseObject;

/**
 * Component bound to a sprite component; it adds no behaviour of its own.
 */
public class RotateComponent extends GameComponent {

    /** Shared sprite component */
    private SpriteComponent mSpriteComponent;

    public RotateComponent(SpriteComponent sprite) {
        mSpriteComponent = sprite;
    	// The component is put in its reset state as soon as it is built.
    	reset();
    }

    @Override
    public void update(float secondsDelta, BaseObject parent) {    
        // This defers entirely to GameComponent; the component has no per-frame work of its own.
        super.update(secondsDelta, parent);
    }

    @Override
    public void reset() {
        super.reset();
    }
}

package eu.inmite.android.lib.game.object.component;

import eu.inmite.android.lib.game.object.PhasedObject;

/**
 * Basic game component class.
 * Game components take care of updating game object's behaviour, sprite, sound, etc.
 * Components implement these methods:
 * <ul>
 * <li>update(): the component is part of the frame / update loop.
 * <li>reset(): called when the object containing the component is being reset 
 *          and its components are initialized, the component should reinit itself.
 * </ul>
 */
public abstract class GameComponent extends PhasedObject {
    
    /** 
     * Phase of the component (in what part of the frame should be it updated).
     */
    public static enum ComponentPhases {
        /**
         * Phases are passed to setPhase by ordinal, so reordering or inserting a constant changes
         * the number every component gets.
         */
        THINK,              // thinking
        PHYSICS,            // physics:  forces
        POST_PHYSICS,       // post physics
        MOVEMENT,           // movement: translation from forces
        /**
         * This comes after MOVEMENT so that collisions are tested on the positions reached this
         * frame.
         */
        COLLISION_DETECTION,   // when we know where we end up, we can collide
        COLLISION_RESPONSE, // but in separate step
        POST_COLLISION,     // leave re-checked from collision response
        ANIMATION,          // animate (sprite rotation / translation)
        PRE_DRAW,           // adjust position, check visibility
        DRAW,               // draw
        FRAME_END,          // anything outside frame
    }

    /** The component can be shared among objects, if true, the object shouldn't update it by itself (it will be done automatically by owner of the component). */
    public boolean shared = false;
}

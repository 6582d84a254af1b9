package eu.inmite.android.lib.game.object.component;

import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.GameObject;
import eu.inmite.android.lib.game.tools.Vector2;

/**
 * Basic movement component.
 * It moves the object according to its velocity.
 * It's desired that all vector operations are done in place (the system generates too much garbage collection).
 *
 */
public class MovementComponent extends GameComponent {

	/**
	 * Create the component.
	 */
    public MovementComponent() {
    	// MOVEMENT comes after PHYSICS, so the velocity used here already includes this frame's
    	// gravity.
    	setPhase(ComponentPhases.MOVEMENT.ordinal());
    }

    /**
     * Processing of movement component.
     * It applies the velocity on object's position.
     * @param time	game tick time on second scale.
     */
    public void update(float time, BaseObject parent) {
    	GameObject go = (GameObject) parent;    	  
                
        Vector2 position = go.getPosition();
        Vector2 velocity = go.getVelocity();
        
        // Apply velocity to position scaled by the elapsed time
        position.x += velocity.x * time;
        // This is a single Euler step done in place. For example, velocity (100, -50) with time
        // 0.5 moves the object by (50, -25).
        position.y += velocity.y * time;
    }    
}

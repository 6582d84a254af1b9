package eu.inmite.android.lib.game.object;

/**
 * The root object manager that the game thread updates every frame. Its children run in the order
 * Game adds them: time, input, selection, camera, then the game objects.
 */
public class MainLoop extends ObjectManager
{
}

/*
 * Empty BaseObject subclass; the shown code gives it no members or behaviour.
 */
package eu.inmite.android.lib.game.object;

public class GameObjectFactory extends BaseObject {
}

/*
 * A game object on a given layer that starts hidden, because the constructor runs reset, and is
 * shown or hidden through show and dismiss. It also stores a rotate component, a bleaching sprite
 * component and a game object for callers, but nothing here reads them or attaches them to itself.
 */
package eu.inmite.android.lib.game.object.system;

import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.GameObject;
import eu.inmite.android.lib.game.object.component.BleachingSpriteComponent;
import eu.inmite.android.lib.game.object.component.RotateComponent;

public class DialogSystem extends GameObject {

	private RotateComponent mRotateComponent;
	private BleachingSpriteComponent mBleachComponent;
	private GameObject mGameObject;

	public DialogSystem(int layer) {
		super(layer);
		reset();
	}

	@Override
	public void update(float secondsDelta, BaseObject parent) {
		super.update(secondsDelta, parent);
	}

	@Override
	public void reset() {
		super.reset();
		setVisible(false);
	}

	public void show() {
		setVisible(true);
	}

	public void dismiss() {
		setVisible(false);
	}

	public RotateComponent getRotateComponent() {
		return mRotateComponent;
	}

	public void setRotateComponent(RotateComponent rotateComponent) {
		this.mRotateComponent = rotateComponent;
	}

	public BleachingSpriteComponent getBleachComponent() {
		return mBleachComponent;
	}

	public void setBleachComponent(BleachingSpriteComponent bleachComponent) {
		this.mBleachComponent = bleachComponent;
	}

	public GameObject getGameObject() {
		return mGameObject;
	}

	public void setGameObject(GameObject gameObject) {
		this.mGameObject = gameObject;
	}

}

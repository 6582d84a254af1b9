/*
 * Makes a game object clickable. Each update caches the parent's position and visibility, and
 * removes the bleach highlight once the SelectionSystem points elsewhere. When this component was
 * clicked, update also sets the system's selection state by item kind and passes the selected
 * model object to the GameModelUpdater. clickedInside and isTransparent hit-test against those
 * cached values and the bleach component's sprite.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import eu.inmite.android.lib.game.Consts;
import eu.inmite.android.lib.game.GameModelUpdater;
import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.GameObject;
import eu.inmite.android.lib.game.object.component.BleachingSpriteComponent;
import eu.inmite.android.lib.game.object.component.GameComponent;
import eu.inmite.android.lib.game.object.component.RenderComponent;
import eu.inmite.android.lib.game.object.component.RotateComponent;
import eu.inmite.android.lib.game.object.system.SelectionSystem;
import eu.inmite.android.lib.game.tools.Vector2;
import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;

public class SelectionComponent extends GameComponent {

	/**
	 * Minimum side of the hit area in unscaled units; clickedInside multiplies it by mScale.
	 */
	private static final int EXTRA_SPACE = 40;
	private final float mScale;
	private boolean mVisible;
	private Vector2 mPosition;
	private RotateComponent mRotateComponent;
	private BleachingSpriteComponent mBleachComponent;
	private Object mSelectedItem;
	private GameModelUpdater mGameModelUpdater;
	private int mPriority;
	/**
	 * Must equal the state passed to clickedInside, or the component ignores the click.
	 */
	private int mSelectionState;

	public SelectionComponent(float scale) {
		setPhase(ComponentPhases.MOVEMENT.ordinal());
		mScale = scale;
		reset();
	}

	@Override
	public void update(float secondsDelta, BaseObject parent) {
		GameObject go = (GameObject) parent;
		mPosition = go.getPosition();
		mVisible = go.isVisible();
		SelectionSystem ss = BaseObject.sSystemRegistry.selectionSystem;
		// Counts as selected when it is either the system's selected component or its current
		// selection; otherwise any bleach effect is removed.
		boolean selected = equals(ss.getSelectedComponent()) || equals(ss.getCurrentSelection());
		BleachingSpriteComponent bc = getBleachComponent();
		if (!selected && bc != null) {
			bc.unapply();
		}
		if (equals(ss.getClickedComponent())) {
			// Avatars and other non-Item objects skip the state switch but still reach
			// onObjectClicked; Item kinds not listed below leave the state unchanged.
			if (mSelectedItem instanceof Item) {
				Item i = (Item) mSelectedItem;
				// switch the selection state according to the kind of the clicked item
				switch (i.itemClass.kind) {
				case Consts.KIND_CENTRAL_MIX:
				case Consts.KIND_TILE_ITEM:
					ss.setSelectionState(SelectionSystem.SELECTION_STATE_SELECT_TILE);
					break;
				case Consts.KIND_WALL_ITEM:
					ss.setSelectionState(SelectionSystem.SELECTION_STATE_SELECT_WALL);
					break;
				}
			}
			onObjectClicked();
		}
		if (bc != null) {
			RenderComponent rc = bc.getRenderComponent();
			// Keeps the highlight sprite on the selected Item's or Avatar's position; for any
			// other object the render position is set to null.
			rc.setPosition(mSelectedItem instanceof Item ? ((Item) mSelectedItem).position
					: mSelectedItem instanceof Avatar ? ((Avatar) mSelectedItem).position : null);
		}
	}

	protected void onObjectClicked() {
		if (mGameModelUpdater != null) {
			mGameModelUpdater.onObjectClicked(mSelectedItem);
		}
	}

	@Override
	public void reset() {
		super.reset();
	}

	/**
	 * Pads each axis so the hit area is at least mScale * EXTRA_SPACE wide and high. With scale
	 * 1.5 the minimum is 60. A 20-wide sprite gets sx = (int)((60 - 20) / 2 + 0.5) = 20, so x from
	 * pos.x - 20 to pos.x + 40 hits. An 80-wide sprite gives -9, which is clamped to 0.
	 */
	public boolean clickedInside(float x, float y, int selectionState) {
		boolean result = false;
		if ((mSelectionState == selectionState) && mVisible) {
			BleachingSpriteComponent bleachComponent = mBleachComponent;
			if (bleachComponent != null) {
				float width = bleachComponent.getWidth();
				float height = bleachComponent.getHeight();
				int sx = Math.max((int) ((mScale * EXTRA_SPACE - width) / 2 + 0.5f), 0);
				int sy = Math.max((int) ((mScale * EXTRA_SPACE - height) / 2 + 0.5f), 0);
				if (mPosition.x - sx <= x && x <= mPosition.x + width + sx && mPosition.y - sy <= y
						&& y <= mPosition.y + height + sy) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Converts to sprite-local pixels, and the int cast truncates toward zero; returns false when
	 * there is no bleach component.
	 */
	public boolean isTransparent(float x, float y) {
		boolean transparent = false;
		BleachingSpriteComponent bleachComponent = mBleachComponent;
		if (bleachComponent != null) {
			int objectX = (int) (x - mPosition.x);
			int objectY = (int) (y - mPosition.y);
			transparent = bleachComponent.isTransparent(objectX, objectY);
		}
		return transparent;
	}

	public void setRotateComponent(RotateComponent rotateComponent) {
		this.mRotateComponent = rotateComponent;
	}

	public void setBleachComponent(BleachingSpriteComponent bleachComponent) {
		this.mBleachComponent = bleachComponent;
	}

	public RotateComponent getRotateComponent() {
		return mRotateComponent;
	}

	public BleachingSpriteComponent getBleachComponent() {
		return mBleachComponent;
	}

	public Vector2 getPosition() {
		return mPosition;
	}

	public Object getSelectedItem() {
		return mSelectedItem;
	}

	public void setSelectedItem(Object selectedItem) {
		this.mSelectedItem = selectedItem;
	}

	public GameModelUpdater getGameModelUpdater() {
		return mGameModelUpdater;
	}

	public void setGameModelUpdater(GameModelUpdater gameModelUpdater) {
		this.mGameModelUpdater = gameModelUpdater;
	}

	public int getPriority() {
		return mPriority;
	}

	public void setPriority(int priority) {
		this.mPriority = priority;
	}

	public int getSelectionState() {
		return mSelectionState;
	}

	public void setSelectionState(int selectionState) {
		this.mSelectionState = selectionState;
	}

	public void setPosition(Vector2 position) {
		// Copies into the vector cached by update instead of replacing it, so update must have run
		// first.
		this.mPosition.set(position);
	}

}

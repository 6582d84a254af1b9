/*
 * Makes an avatar wander the studio map. After a random idle pause it plans a short random path
 * over free tiles, walks it cell by cell to the end and back, then faces its desk and idles again.
 * update runs a small state machine on mMoving and mStepping, uses generateNewMovement to fill
 * mMovement and mSteps, and interpolates the screen position along an isometric offset for each
 * step. The avatar, map, desks, bitmap and sprite component come from setters and must be set
 * before update uses them; walking writes the avatar's row and column back into the model.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import eu.inmite.android.lib.game.Consts;
import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.DrawableCachedBitmap;
import eu.inmite.android.lib.game.object.GameObject;
import eu.inmite.android.lib.game.object.component.GameComponent;
import eu.inmite.android.lib.game.object.component.RenderComponent;
import eu.inmite.android.lib.game.object.component.SpriteComponent;
import eu.inmite.android.lib.game.object.system.CachingBitmapSystem;
import eu.inmite.android.lib.game.object.system.SelectionSystem;
import eu.inmite.android.lib.game.tools.Vector2;
import eu.inmite.prj.lag.radiotyc.android.Constants;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;
import eu.inmite.prj.lag.radiotyc.android.game.model.Desk;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.game.model.ItemClass;
import eu.inmite.prj.lag.radiotyc.android.game.model.Position;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioMap;
import eu.inmite.prj.lag.radiotyc.android.game.model.Tile;

import java.util.Map;
import java.util.Random;

public class MovementComponent extends GameComponent {

	private Avatar mAvatar;
	private RadioMap mRadioMap;
	private Map<Integer, Desk> mDesks;
	private DrawableCachedBitmap mDrawableBitmap;
	private SpriteComponent mSpriteComponent;

	private boolean mMoving;
	private boolean mStepping;

	private float mWaitTime;
	private float mStepTime;

	/**
	 * Index of the cell the current step leaves from. generateNewMovement also uses this field as
	 * its loop counter, which is why it is reset to 0 afterwards.
	 */
	private int mStepFrom;
	private int mSteps;
	/**
	 * Path cells as {row, column} pairs; index 0 is the cell the avatar stood on when the path was
	 * planned.
	 */
	private int[][] mMovement;
	private int mDirection;

	/**
	 * Seconds one step takes; it also scales the animation frame rate.
	 */
	private static float mSpeed = 2f;
	private int facing;
	private int deltaColumn;
	private int deltaRow;
	private float xCoef;
	private float yCoef;
	private int frame;
	/**
	 * Screen position at the start of the current step; the step's offset is added to it.
	 */
	private Vector2 mStepPosition;

	private Random random = new Random();
	private int[][] mPossibleSteps = new int[][] {
		new int[] {-1, 0},
		new int[] {-1, -1},
		new int[] {0, -1},
		new int[] {1, -1},
		new int[] {1, 0},
		new int[] {1, 1},
		new int[] {0, 1},
		new int[] {-1, 1}
	};

	private static final float WAIT_TIME = 10f;
	private static final int MAX_MOVEMENT_LENGTH = 10;
	private static final float mStepWidth;
	private static final float mStepHeight;
	static {
		CachingBitmapSystem bitmapSystem = BaseObject.sSystemRegistry.bitmapSystem;
		mStepWidth = bitmapSystem.getWidth(Resources.getTile(1));
		mStepHeight = bitmapSystem.getHeight(Resources.getTile(1));
	}

	public MovementComponent() {
		mMovement = new int[MAX_MOVEMENT_LENGTH][2];
		mStepPosition = new Vector2();
		// The idle pause is 5 plus [0,1) × 100, so between 5 and 105 seconds.
		mWaitTime = 5f + random.nextFloat() * WAIT_TIME * 10f;
	}

	@Override
	public void reset() {
		super.reset();
		this.mStepFrom = 0;
		this.mSteps = 0;
		this.mMoving = false;
		this.mWaitTime = 5f + random.nextFloat() * WAIT_TIME * 10f;
		this.mStepPosition.set(0, 0);
	}

	@Override
	public void update(float secondsDelta, BaseObject parent) {

		if (!mMoving) {
			mWaitTime -= secondsDelta;
			if (mWaitTime < 0) {
				generateNewMovement();
				// Fewer than two cells means no neighbour was accepted, so there is nothing to
				// walk and the avatar just waits again.
				if (mSteps <= 1) {
					mMoving = false;
					mWaitTime = 5f + random.nextFloat() * WAIT_TIME * 10f;
					return;
				} else {
					mMoving = true;
					mWaitTime = 0;
					mStepping = true;
					mStepFrom = 0;
					mStepTime = 0;
					mStepPosition.set(((GameObject) parent).getPosition());
				}
			} else {
				return;
			}
		}

		if (mStepping) {
			mStepTime += secondsDelta;
			// Moving from (3,4) to (4,4) gives deltaRow 1 and deltaColumn 0.
			deltaRow = mMovement[mStepFrom + mDirection][0] - mMovement[mStepFrom][0];
			deltaColumn = mMovement[mStepFrom + mDirection][1] - mMovement[mStepFrom][1];
			facing = RadioGameModelUpdater.getFacingFromRelativePosition(-deltaRow, -deltaColumn);
			// For deltaRow 1 and deltaColumn 0, the offset is x = width/2 and y = height/2, which
			// is half a tile right and half a tile down.
			xCoef = getXCoef(deltaRow, deltaColumn);
			yCoef = getYCoef(deltaRow, deltaColumn);
			// With mSpeed 2 this is 10 × mStepTime mod 10, so the frame advances every 0.1 s and
			// loops through ten frames.
			frame = (int) Math.abs(10f * 2f / mSpeed  * mStepTime) % 10;
			mDrawableBitmap.setBitmapId(Resources.getAvatar(mAvatar.style, facing, frame));
			mDrawableBitmap.setBitmapFacing(RadioGameModelUpdater.getAvatarFacing(facing));
			Vector2 position = ((GameObject) parent).getPosition();
			// Once the step time is used up, the avatar snaps to the exact target. The new cell is
			// committed to the avatar model, and the render priority is set to the tile item base
			// plus row + column.
			if (mStepTime >= mSpeed) {
				position.set(mStepPosition.x + xCoef, mStepPosition.y + yCoef);
				mAvatar.position.row = mMovement[mStepFrom + mDirection][0];
				mAvatar.position.column = mMovement[mStepFrom + mDirection][1];
				mSpriteComponent.getRenderComponent().setPriority(RenderComponent.PRIORITY_TILE_ITEM_FIRST + mMovement[mStepFrom + mDirection][0] + mMovement[mStepFrom + mDirection][1]);
				mStepping = false;
			} else {
				// Otherwise the avatar moves linearly: after 1 s of a 2 s step it is halfway along
				// the offset.
				position.set(mStepPosition.x + xCoef / mSpeed * mStepTime, mStepPosition.y + yCoef / mSpeed * mStepTime);
			}
		} else {
			// Turns around at the path ends. With mSteps 4 the avatar walks 0→1→2→3 and reverses
			// at mStepFrom 2. It then walks 3→2→1→0 and stops when mStepFrom is 1 after the step
			// into cell 0.
			if ((mDirection == 1 && mStepFrom >= mSteps - 2) || (mDirection == -1 && mStepFrom <= 1)) {
				mDirection *= -1;
				if (mDirection == 1) {
					mMoving = false;
					mWaitTime = 5f + random.nextFloat() * WAIT_TIME * 10f;
					// Back at cell 0 the avatar faces its desk's main item if both the desk and
					// the item are found; otherwise it keeps the facing of its last step.
					if (mAvatar.deskId != Avatar.NO_DESK) {
						Desk desk = mDesks.get(mAvatar.deskId);
						if (desk != null) {
							Item item = mRadioMap.itemMap.get(desk.mainItemId);
							if (item != null) {
								facing = RadioGameModelUpdater.getFacingFromRelativePosition(mMovement[0][0] - item.position.row, mMovement[0][1] - item.position.column);
							}
						}
					}
					mDrawableBitmap.setBitmapId(Resources.getAvatar(mAvatar.style, facing, frame));
					mDrawableBitmap.setBitmapFacing(RadioGameModelUpdater.getAvatarFacing(facing));
					return;
				} else {
					// Set past the last index, so adding mDirection below gives mSteps - 1, the
					// last cell.
					mStepFrom = mSteps;
				}
			}
			mStepPosition.set(((GameObject) parent).getPosition());
			mStepTime = 0;
			mStepFrom += mDirection;
			mStepping = true;
		}
	}

	private void generateNewMovement() {
		int movementLength = random.nextInt(5) + 4; // 4 - 8
		int attempt;
		SelectionSystem selectionSystem = BaseObject.sSystemRegistry.selectionSystem;
		Tile[][] tiles = mRadioMap.tiles;
		// A temporary 1x1 tile item is probed at each candidate cell through the selection system;
		// test shares its class for the corner checks.
		Item move = new Item();
		Item test = new Item();
		move.itemClass = new ItemClass();
		move.itemClass.kind = Consts.KIND_TILE_ITEM;
		move.itemClass.sizeColumn = 1;
		move.itemClass.sizeRow = 1;
		move.position = new Position();
		move.position.doubleItem = false;
		test.itemClass = move.itemClass;
		test.position = new Position();
		mMovement = new int[movementLength][2];
		mMovement[0][0] = mAvatar.position.row;
		mMovement[0][1] = mAvatar.position.column;
		for (mStepFrom = 1; mStepFrom < movementLength; mStepFrom++) {
			for (attempt = 0; attempt < 10; attempt ++) {
				int[] step = mPossibleSteps[random.nextInt(8)];
				mMovement[mStepFrom][0] = mMovement[mStepFrom - 1][0] + step[0];
				mMovement[mStepFrom][1] = mMovement[mStepFrom - 1][1] + step[1];
				if (mMovement[mStepFrom][0] < 0 || mMovement[mStepFrom][1] < 0 || mMovement[mStepFrom][0] >= Constants.STUDIO_MAX_SIZE || mMovement[mStepFrom][1] >= Constants.STUDIO_MAX_SIZE || tiles[mMovement[mStepFrom][0]][mMovement[mStepFrom][1]] == null) {
					continue;
				}
				move.position.row = mMovement[mStepFrom][0];
				move.position.column = mMovement[mStepFrom][1];
				Tile tile = tiles[mMovement[mStepFrom][0]][mMovement[mStepFrom][1]];
				if (tile == null || tile.item != null || !selectionSystem.checkItemPosition(move)) {
					continue;
				}
				// A diagonal step is taken only if both orthogonal cells it passes also pass the
				// check, so the avatar never squeezes between two blocked corners.
				if (step[0] != 0 && step[1] != 0) {
					test.position.row = mMovement[mStepFrom - 1][0];
					test.position.column = mMovement[mStepFrom - 1][1] + step[1];
					if (!selectionSystem.checkItemPosition(test)) {
						continue;
					}
					test.position.row = mMovement[mStepFrom - 1][0] + step[0];
					test.position.column = mMovement[mStepFrom - 1][1];
					if (!selectionSystem.checkItemPosition(test)) {
						continue;
					}
				}
				// A step is accepted only if the new cell is more than Manhattan distance 1 from
				// the cell two back. For example, after (2,2)→(3,3), a move to (3,2) has distance
				// 1 and is retried.
				if (mStepFrom == 1 || distance(mMovement[mStepFrom - 2], mMovement[mStepFrom]) > 1) {
					break;
				}
			}
			// Ten failed attempts end the path early at the last accepted cell.
			if (attempt == 10) {
				break;
			}
		}
		// mStepFrom now holds the number of accepted cells, either the failed index or
		// movementLength, and that becomes the path length.
		mSteps = mStepFrom;
		mStepFrom = 0;
		mDirection = 1;
	}

	private int distance(int[] move1, int[] move2) {
		return Math.abs(move1[0] - move2[0]) + Math.abs(move1[1] - move2[1]);
	}

	/**
	 * Isometric offset: x follows row - column and y follows row + column, each scaled by half a
	 * tile.
	 */
	private float getXCoef(int row, int column) {
		return (row - column) * mStepWidth / 2f;
	}

	private float getYCoef(int row, int column) {
		return (column + row) * mStepHeight / 2f;
	}

	public void setDrawableBitmap(DrawableCachedBitmap drawableBitmap) {
		this.mDrawableBitmap = drawableBitmap;
	}

	public void setAvatar(Avatar avatar) {
		this.mAvatar = avatar;
	}

	public void setRadioMap(RadioMap radioMap) {
		this.mRadioMap = radioMap;
	}

	public void setSpriteComponent(SpriteComponent spriteComponent) {
		this.mSpriteComponent = spriteComponent;
	}

	public void setDesks(Map<Integer, Desk> desks) {
		this.mDesks = desks;
	}

}

/*
 * Builds and refreshes the drawn studio scene from the game model, and drives placement of items
 * being bought. onInit loads the full summary from the web service, plus catalog and repository
 * data for the player, and sets up the screen metrics. onCycle re-fetches a smaller summary, and
 * onUpdate clears the object manager and rebuilds the background, tiles, walls, items, avatars and
 * two hidden shopping placeholders. onInit must run first, because every coordinate helper uses
 * the metrics it fills in, and startShoppingItem needs the placeholders that onUpdate creates.
 * Results reach the UI only through runnables posted to the handler, and the forceRefresh flag
 * decides whether cached avatar objects are reused.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;

import eu.inmite.prj.lag.radiotyc.android.Constants;
import eu.inmite.android.lib.game.Consts;
import eu.inmite.android.lib.game.DebugLog;
import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.DrawableCachedBackgroundFillingBitmap;
import eu.inmite.android.lib.game.object.DrawableCachedBitmap;
import eu.inmite.android.lib.game.object.DrawableEnergyBar;
import eu.inmite.android.lib.game.object.DrawableIconBitmap;
import eu.inmite.android.lib.game.object.GameObject;
import eu.inmite.android.lib.game.object.ObjectManager;
import eu.inmite.android.lib.game.object.ObjectRegistry;
import eu.inmite.android.lib.game.object.component.BleachingSpriteComponent;
import eu.inmite.android.lib.game.object.component.RenderComponent;
import eu.inmite.android.lib.game.object.component.SpriteComponent;
import eu.inmite.android.lib.game.object.system.CachingBitmapSystem;
import eu.inmite.android.lib.game.object.system.SelectionSystem;
import eu.inmite.android.lib.game.tools.Vector2;
import eu.inmite.prj.lag.radiotyc.android.Application;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.Tools;
import eu.inmite.prj.lag.radiotyc.android.game.RadioTycoonGameActivity;
import eu.inmite.prj.lag.radiotyc.android.game.RadioTycoonGameModelUpdater;
import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;
import eu.inmite.prj.lag.radiotyc.android.game.model.Desk;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.game.model.ItemClass;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioMap;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.android.game.model.Tile;
import eu.inmite.prj.lag.radiotyc.android.game.model.Wall;
import eu.inmite.prj.lag.radiotyc.android.game.parser.ItemClassListParser;
import eu.inmite.prj.lag.radiotyc.android.game.parser.ItemListParser;
import eu.inmite.prj.lag.radiotyc.android.game.parser.StudioSizeInfoListParser;
import eu.inmite.prj.lag.radiotyc.android.game.parser.SummaryParser;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCallResult;
import eu.inmite.prj.lag.radiotyc.android.webservice.parameter.MultiParameter;
import eu.inmite.prj.lag.radiotyc.android.webservice.parameter.SingleParameter;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Fetching, scene rebuilding and selection callbacks all act only while the selection system is in
 * the item-selection state, so a placement in progress pauses background refreshes.
 */
public class RadioGameModelUpdater extends RadioTycoonGameModelUpdater {

	/**
	 * Layout metrics in pixels, filled by initMetrics from the tile and wall bitmap sizes and the
	 * display; they stay zero until onInit has run, so coordinates computed earlier would all
	 * collapse toward the origin.
	 */
	private int TILE_WIDTH;
	private int TILE_HEIGHT;
	private int VIEW_WIDTH;
	private int VIEW_HEIGHT;
	private int WALL_HEIGHT;
	private int HORIZONTAL_EXTRA_SPACE;
	private int VERTICAL_EXTRA_SPACE;
	/**
	 * Offsets that move the anchor of two-cell tile and wall items off the single-cell anchor, all
	 * derived from the tile size.
	 */
	private int DOUBLE_TILE_SHIFT_X;
	private int DOUBLE_TILE_SHIFT_Y;
	private int DOUBLE_WALL_SHIFT;
	/**
	 * Per-orientation wall offsets read from dimension resources and applied by
	 * wallCoorToGameCoor: the right pair for orientation 0, the left pair for orientation 1.
	 */
	private int LEFT_WALL_SHIFT_X;
	private int LEFT_WALL_SHIFT_Y;
	private int RIGHT_WALL_SHIFT_X;
	private int RIGHT_WALL_SHIFT_Y;
	/**
	 * When false, createAvatar reuses cached avatar objects; onInit sets it, and onCycle sets it
	 * only when the requested details include "studioMap".
	 */
	private boolean forceRefresh;
	/**
	 * Set by onInit so that the first onUpdate with a map centers the camera once; onCycle also
	 * clears it when it runs.
	 */
	private boolean mFirstRun;

	/**
	 * Invisible objects holding a blank Item, recreated by each onUpdate that has a map, and then
	 * shown and moved by startShoppingItem during a purchase.
	 */
	private GameObject shoppingTileItem;
	private GameObject shoppingWallItem;
	/**
	 * Avatar scene parts keyed by avatarId; entries are only ever added here, so an avatar's
	 * objects and movement state survive scene rebuilds.
	 */
	private Map<Integer, AvatarObject> avatarObjects = new HashMap<Integer, RadioGameModelUpdater.AvatarObject>();

	public RadioGameModelUpdater(ObjectManager objectManager, RadioTycoonGameActivity gameActivity, Handler handler) {
		super(objectManager, gameActivity, handler);
	}

	/**
	 * A player's own studio also requests new messages; a visited studio passes that user's id
	 * instead and gets no messages.
	 */
	@Override
	public void onInit(String[] info) {
		RadioTycoon radioTycoon = gameActivity.getRadioTycoon();

		ServiceCallResult scr;
		try {
			// Metrics are computed before any request, so they are set even when the network calls
			// below fail.
			mFirstRun = true;
			initMetrics();
			// The level is captured before SummaryParser overwrites the radio info, so a level-up
			// can be detected by comparing afterwards.
			int origLevel = radioTycoon.getRadioInfo().level;

			if (radioTycoon.isPlayer()) {
				scr = new ServiceCall(gameActivity, "summary.x").callGet(new SingleParameter("info", "radioInfo,studioMap,avatars,newMessages,deskList"));
			} else {
				scr = new ServiceCall(gameActivity, "summary.x").callGet(new MultiParameter().put("userId", String.valueOf(radioTycoon.getUserId())).put("info",
						"radioInfo,studioMap,avatars,deskList"));
			}
			// An error result is turned into a RuntimeException so that it reaches the generic
			// handler and onException, not the offline path.
			if (scr.isError()) {
				throw new RuntimeException();
			}

			SummaryParser.parse(radioTycoon, scr.data);
			handler.post(onRadioInfoUpdate);

			if (radioTycoon.getMessages() != null) {
				onMessages.messages = radioTycoon.getMessages();
				handler.post(onMessages);
			}

			// Only the player's own studio needs the item catalog, studio size info, repository
			// and non-placeable item lists; the catalog and size info are reloaded only when the
			// level rose.
			if (radioTycoon.isPlayer()) {
				// check if levelUp
				if (origLevel < radioTycoon.getRadioInfo().level) {
					scr = new ServiceCall(gameActivity, "allItems.x").callGet();
					radioTycoon.setAllItems(ItemClassListParser.parse(scr.data));
					scr = new ServiceCall(gameActivity, "studioSizeInfo.x").callGet();
					StudioSizeInfoListParser.parse(radioTycoon, scr.data);
				}
				// repository
				scr = new ServiceCall(gameActivity, "repositoryItems.x").callGet();
				radioTycoon.setRepositoryItems(ItemListParser.parse(scr.data));
				scr = new ServiceCall(gameActivity, "notPlaceableItems.x").callGet();
				radioTycoon.setNonPlaceableItems(ItemListParser.parse(scr.data));
			}
			// Forces the next onUpdate to rebuild avatar objects from scratch instead of reusing
			// cached ones.
			forceRefresh = true;
			handler.post(onTurnOfflineOff);
		}
		catch (IOException e) {
			handler.post(onTurnOfflineOn);
		}
		catch (Exception e) {
			e.printStackTrace();
			onException.e = e;
			handler.post(onException);
		}
	}

	/**
	 * Synchronized with startShoppingItem, so a refresh and the start of a placement never run at
	 * the same time on this object.
	 */
	@Override
	public synchronized void onCycle(String[] info) {

		DebugLog.d(Constants.LOGTAG, "calling refresh");

		int selectionState = BaseObject.sSystemRegistry.selectionSystem.getSelectionState();
		if (selectionState == SelectionSystem.SELECTION_STATE_SELECT_ITEM) {

			mFirstRun = false;
			forceRefresh = false;

			// Without explicit details a default set is used that lacks "studioMap", so
			// forceRefresh stays false; for example {"avatars","studioMap"} sets it true.
			if (info == null) {
				info = new String[] { "radioInfo", "avatars", "newMessages", "deskList" };
			} else {
				// check if we need to refresh whole studioMap
				for (String detail : info) {
					if ("studioMap".equals(detail)) {
						forceRefresh = true;
					}
				}
			}

			RadioTycoon radioTycoon = gameActivity.getRadioTycoon();
			try {
				int origLevel = radioTycoon.getRadioInfo().level;

				ServiceCallResult scr;
				if (radioTycoon.isPlayer()) {
					// A visited studio always gets the fixed "radioInfo,studioMap,avatars"
					// request, whatever details were asked for.
					scr = new ServiceCall(gameActivity, "summary.x").callGet(new SingleParameter("info", Tools.connectStrings(info)));
				} else {
					scr = new ServiceCall(gameActivity, "summary.x").callGet(new MultiParameter().put("userId", String.valueOf(radioTycoon.getUserId())).put("info",
							"radioInfo,studioMap,avatars"));
				}
				if (scr.isError()) {
					throw new RuntimeException();
				}
				// Re-checked after the network round trip: if the user started placing something
				// meanwhile, the response is dropped, so the model is not changed under an active
				// placement.
				selectionState = BaseObject.sSystemRegistry.selectionSystem.getSelectionState();
				if (selectionState == SelectionSystem.SELECTION_STATE_SELECT_ITEM) {

					SummaryParser.parse(radioTycoon, scr.data);
					handler.post(onRadioInfoUpdate);
					if (radioTycoon.isPlayer()) {
						// check if levelUp
						if (origLevel < radioTycoon.getRadioInfo().level) {
							scr = new ServiceCall(gameActivity, "allItems.x").callGet();
							radioTycoon.setAllItems(ItemClassListParser.parse(scr.data));
							scr = new ServiceCall(gameActivity, "studioSizeInfo.x").callGet();
							StudioSizeInfoListParser.parse(radioTycoon, scr.data);
						}
					}
					if (radioTycoon.getMessages() != null) {
						onMessages.messages = radioTycoon.getMessages();
						handler.post(onMessages);
					}
					handler.post(onTurnOfflineOff);
				}
			}
			catch (IOException e) {
				handler.post(onTurnOfflineOn);
			}
			catch (Exception e) {
				onException.e = e;
				handler.post(onException);
			}
		}
	}

	/**
	 * Does nothing unless the selection system is in the item-selection state, then discards every
	 * scene object and rebuilds the whole scene from the current model.
	 */
	@Override
	public void onUpdate() {
		RadioTycoon radioTycoon = gameActivity.getRadioTycoon();
		SelectionSystem selectionSystem = BaseObject.sSystemRegistry.selectionSystem;

		int selectionState = selectionSystem.getSelectionState();
		if (selectionState == SelectionSystem.SELECTION_STATE_SELECT_ITEM) {

			objectManager.clear();

			// The background is added even when no map is loaded; in that case nothing else is
			// added and the shopping fields keep their earlier values.
			objectManager.add(createBackground(gameActivity));

			RadioMap radioMap = radioTycoon.getRadioMap();
			Set<Integer> genreIds = new HashSet<Integer>();

			if (radioMap != null) {
				// The selection system is reset before any component is created below, so only
				// components of this rebuild, plus the cached avatar ones re-added in
				// createAvatar, stay registered.
				selectionSystem.reset();

				Tile[][] tiles = radioMap.tiles;
				selectionSystem.setTiles(tiles);
				// Counts rows until the first row whose first cell is null. For example, with 8
				// rows, 64x32 tiles, a wall height of 100 and a vertical extra space of 128,
				// gameWidth is max(576, view width) and gameHeight is max(484, view height).
				int arraySize = 0;
				while (tiles[arraySize][0] != null) {
					arraySize++;
				}
				BaseObject.sSystemRegistry.contextParameters.gameWidth = Math.max(TILE_WIDTH * arraySize + HORIZONTAL_EXTRA_SPACE, VIEW_WIDTH);
				BaseObject.sSystemRegistry.contextParameters.gameHeight = Math.max(TILE_HEIGHT * arraySize + WALL_HEIGHT + VERTICAL_EXTRA_SPACE, VIEW_HEIGHT);

				// if first run set camera position in the middle
				if (mFirstRun) {
					mFirstRun = false;
					BaseObject.sSystemRegistry.cameraSystem.setCameraPosition(Math.max(0.0f, (BaseObject.sSystemRegistry.contextParameters.gameWidth - BaseObject.sSystemRegistry.contextParameters.viewWidth) / 2.0f),
							Math.max(0.0f, (BaseObject.sSystemRegistry.contextParameters.gameHeight - BaseObject.sSystemRegistry.contextParameters.viewHeight) / 4.0f));

				}
				// Both loops stop at the first null cell; each tile is drawn first and its item
				// after it, and the doubleItem flag is refreshed from the item class on every
				// rebuild.
				for (int x = 0; tiles[x][0] != null; x++) {
					for (int y = 0; tiles[x][y] != null; y++) {
						objectManager.add(createTile(tiles[x][y], x, y, tiles[x][y].style, gameActivity));
						if (tiles[x][y].item != null) {
							tiles[x][y].item.position.doubleItem = tiles[x][y].item.itemClass.isDoubleItem();
							// An item two cells wide in either direction gets the shifted double
							// anchor; all other items use the plain tile anchor.
							if (tiles[x][y].item.itemClass.sizeColumn == 2 || tiles[x][y].item.itemClass.sizeRow == 2) {
								objectManager.add(createDoubleTileItem(tiles[x][y].item, x, y, tiles[x][y].item.position.facing, tiles[x][y].item.getIconId(), gameActivity));
							} else {
								objectManager.add(createTileItem(tiles[x][y].item, x, y, tiles[x][y].item.position.facing, tiles[x][y].item.getIconId(), gameActivity));
							}
							// A genre id of -1 marks an item without a genre; the set keeps each
							// genre once for the song pool.
							if (tiles[x][y].item.itemClass.genreId != -1) {
								genreIds.add(tiles[x][y].item.itemClass.genreId);
							}
						}
					}
				}
				// Right walls pass their index as the first coordinate with orientation 0; the
				// left walls below pass it as the second coordinate with orientation 1.
				Wall[] walls = radioMap.rightWalls;
				selectionSystem.setRightWalls(walls);
				for (int i = 0; walls[i] != null; i++) {
					objectManager.add(createWall(walls[i], i, 0, 0, walls[i].style, gameActivity));
					if (walls[i].item != null) {
						Item item = walls[i].item;
						// The item's column and row are overwritten from the wall's side and
						// position, so getWallItemPosition and the selection checks see the wall
						// item where the wall data places it.
						item.position.column = walls[i].side;
						item.position.row = walls[i].position;
						item.position.doubleItem = item.itemClass.isDoubleItem();
						if (item.itemClass.sizeColumn == 2 || item.itemClass.sizeRow == 2) {
							objectManager.add(createDoubleWallItem(item, i, 0, 0, item.getIconId(), gameActivity));
						} else {
							objectManager.add(createWallItem(item, i, 0, 0, item.getIconId(), gameActivity));
						}
						if (item.itemClass.genreId != -1) {
							genreIds.add(item.itemClass.genreId);
						}
					}
				}
				walls = radioMap.leftWalls;
				selectionSystem.setLeftWalls(walls);
				for (int i = 0; walls[i] != null; i++) {
					objectManager.add(createWall(walls[i], 0, i, 1, walls[i].style, gameActivity));
					if (walls[i].item != null) {
						Item item = walls[i].item;
						item.position.column = walls[i].side;
						item.position.row = walls[i].position;
						item.position.doubleItem = item.itemClass.isDoubleItem();
						if (item.itemClass.sizeColumn == 2 || item.itemClass.sizeRow == 2) {
							objectManager.add(createDoubleWallItem(item, 0, i, 1, item.getIconId(), gameActivity));
						} else {
							objectManager.add(createWallItem(item, 0, i, 1, item.getIconId(), gameActivity));
						}
						if (item.itemClass.genreId != -1) {
							genreIds.add(item.itemClass.genreId);
						}
					}
				}
				for (Avatar avatar : radioTycoon.getAvatars().values()) {
					objectManager.add(createAvatar(avatar, radioTycoon));
				}
				// The placeholders are added last, with their updates committed and hidden;
				// startShoppingItem later reads the selection component that createItem adds third
				// among their children.
				shoppingTileItem = createTileItem(new Item(), 0, 0, 0, 0, gameActivity);
				shoppingTileItem.commitUpdates();
				shoppingTileItem.setVisible(false);
				objectManager.add(shoppingTileItem);

				shoppingWallItem = createWallItem(new Item(), 0, 0, 0, 0, gameActivity);
				shoppingWallItem.commitUpdates();
				shoppingWallItem.setVisible(false);
				objectManager.add(shoppingWallItem);

				// The pool gets one song per distinct genre found on tiles and walls, and is
				// refilled on every rebuild.
				int songs[] = new int[genreIds.size()];
				int ix = 0;
				for (int genreId : genreIds) {
					songs[ix++] = Resources.getSong(genreId);
				}
				Application.fillSongsPool(songs);
				if (gameActivity.isPlayMusic()) {
					((Application) gameActivity.getApplicationContext()).playMusic();
				}
			}
		}
	}

	/**
	 * Returns null when no free spot exists; otherwise switches the selection system to tile or
	 * wall placement, shows the placeholder at the found spot with a blue mask, makes it the
	 * current selection and returns its Item.
	 */
	public synchronized Item startShoppingItem(ItemClass itemClass) {
		RadioTycoon radioTycoon = gameActivity.getRadioTycoon();
		boolean onTile = itemClass.isTileItem() || itemClass.isTile();

		SelectionSystem selectionSystem = BaseObject.sSystemRegistry.selectionSystem;
		// Tiles and tile items use the tile placeholder, everything else the wall placeholder; a
		// class that is neither tile- nor wall-kind skips the search and keeps the Item's previous
		// position.
		GameObject shoppingItem = onTile ? shoppingTileItem : shoppingWallItem;
		// Index 2 depends on createItem adding the render, sprite and selection components in that
		// order.
		SelectionComponent shoppingItemSelComp = (SelectionComponent) shoppingItem.getObjects().get(2);
		Item item = (Item) shoppingItemSelComp.getSelectedItem();
		// The placeholder's Item is changed in place, and the search below writes the free
		// position into it.
		item.itemClass = itemClass;
		if (onTile) {
			if (!findPlaceOnTiles(item, radioTycoon.getRadioMap())) {
				return null;
			}
		} else if (itemClass.isWallItem() || itemClass.isWall()) {
			if (!findPlaceOnWalls(item, radioTycoon.getRadioMap())) {
				return null;
			}
		}
		DrawableCachedBitmap drawableShopping = new DrawableCachedBitmap();
		drawableShopping.setBitmapId(Resources.getItem(itemClass.getIconId()));
		drawableShopping.setBitmapFacing(item.position.facing);
		shoppingItemSelComp.getBleachComponent().setDrawable(drawableShopping);

		// Leaving the item-selection state also makes onCycle and onUpdate skip their work until
		// the state returns to it.
		selectionSystem.setSelectionState(onTile ? SelectionSystem.SELECTION_STATE_SELECT_TILE : SelectionSystem.SELECTION_STATE_SELECT_WALL);
		shoppingItem.setPosition(onTile ? getTileItemPosition(item, drawableShopping.getWidth(), drawableShopping.getHeight()) :
				getWallItemPosition(item, drawableShopping.getWidth(), drawableShopping.getHeight()));
		shoppingItem.setVisible(true);
		selectionSystem.setCurrentSelection(shoppingItemSelComp);
		selectionSystem.setSelectedComponent(shoppingItemSelComp);
		shoppingItemSelComp.getBleachComponent().apply(BleachingSpriteComponent.MASK_BLUE);
		shoppingItemSelComp.getBleachComponent().getRenderComponent().setPriority(item.getPriority());

		return item;
	}

	/**
	 * The view height is the display height minus 25 density-independent pixels, rounded: at
	 * density 2.0 that is 50 pixels, so 1280 becomes 1230. Tile metrics come from the first tile
	 * bitmap and the wall height from the first wall bitmap. With 64x32 tiles the double shifts
	 * are 16 and 16, and the wall shift is 64/5 = 12 after integer division.
	 */
	private void initMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		gameActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		CachingBitmapSystem bitmapSystem = BaseObject.sSystemRegistry.bitmapSystem;

		VIEW_HEIGHT = metrics.heightPixels - (int) (25 * metrics.density + 0.5f);
		VIEW_WIDTH = metrics.widthPixels;
		TILE_WIDTH = bitmapSystem.getWidth(Resources.getTile(1));
		TILE_HEIGHT = bitmapSystem.getHeight(Resources.getTile(1));
		WALL_HEIGHT = bitmapSystem.getHeight(Resources.getWall(1));
		HORIZONTAL_EXTRA_SPACE = TILE_WIDTH;
		VERTICAL_EXTRA_SPACE = TILE_WIDTH * 2;
		DOUBLE_TILE_SHIFT_X = TILE_WIDTH / 4;
		DOUBLE_TILE_SHIFT_Y = TILE_HEIGHT / 2;
		DOUBLE_WALL_SHIFT = TILE_WIDTH / 5;
		android.content.res.Resources resources = gameActivity.getResources();
		// getDimension gives pixels as a float; the cast truncates them.
		LEFT_WALL_SHIFT_X = (int)resources.getDimension(R.dimen.game_left_wall_shift_x);
		LEFT_WALL_SHIFT_Y = (int)resources.getDimension(R.dimen.game_left_wall_shift_y);
		RIGHT_WALL_SHIFT_X = (int)resources.getDimension(R.dimen.game_right_wall_shift_x);
		RIGHT_WALL_SHIFT_Y = (int)resources.getDimension(R.dimen.game_right_wall_shift_y);

	}

	/**
	 * Whole walls take position 0,0 without any check; wall items search the right walls with side
	 * 0 and then the left walls with side 1, using the column as the side, as onUpdate does.
	 */
	private boolean findPlaceOnWalls(Item item, RadioMap radioMap) {
		if (item.isWall()) {
			item.position.column = 0;
			item.position.row = 0;
			return true;
		} else {
			SelectionSystem selectionSystem = BaseObject.sSystemRegistry.selectionSystem;
			// try first on the right walls
			item.position.facing = 0;
			item.position.column = 0;
			if (findPlaceOnWall(radioMap.rightWalls, item, selectionSystem)) {
				return true;
			}
			// try the left walls if we have no place on right
			item.position.facing = 1;
			item.position.column = 1;
			return findPlaceOnWall(radioMap.leftWalls, item, selectionSystem);
		}
	}

	private boolean findPlaceOnWall(Wall[] walls, Item item, SelectionSystem selectionSystem) {
		// Takes the first free index, up to the first missing wall or the end of the array.
		for (int i = 0; i < walls.length && walls[i] != null; i++) {
			item.position.row = i;
			if (selectionSystem.checkItemPosition(item)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whole tiles take 0,0 unchecked; other items scan with facing 0, and only double items get a
	 * second pass with facing 1.
	 */
	private boolean findPlaceOnTiles(Item item, RadioMap radioMap) {
		if (item.isTile()) {
			item.position.column = 0;
			item.position.row = 0;
			return true;
		} else {
			SelectionSystem selectionSystem = BaseObject.sSystemRegistry.selectionSystem;
			Tile[][] tiles = radioMap.tiles;
			item.position.facing = 0;
			if (findPlaceOnTiles(item, tiles, selectionSystem)) {
				return true;
			} else if (!item.itemClass.isDoubleItem()) {
				return false;
			}
			// double items may still fit when turned
			item.position.facing = 1;
			return findPlaceOnTiles(item, tiles, selectionSystem);
		}
	}

	/**
	 * Scans each dimension up to its first missing tile or the end of the grid.
	 */
	private boolean findPlaceOnTiles(Item item, Tile[][] tiles, SelectionSystem selectionSystem) {
		for (int r = 0; r < tiles.length && tiles[r] != null; r++) {
			item.position.row = r;
			for (int c = 0; c < tiles[r].length && tiles[r][c] != null; c++) {
				item.position.column = c;
				if (selectionSystem.checkItemPosition(item)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only visibility changes here; the selection state set by startShoppingItem is not touched by
	 * this method.
	 */
	public void stopShoppingItem() {
		shoppingTileItem.setVisible(false);
		shoppingWallItem.setVisible(false);
	}

	/**
	 * Moves the anchor left by half the bitmap width and up by its full height, so the bitmap's
	 * bottom center sits on the anchor; for an 80x120 bitmap, an anchor at (400,300) gives
	 * (360,180).
	 */
	public Vector2 getTileItemPosition(Item item, int drawableWidth, int drawableHeight) {
		Vector2 vector;
		if (item.itemClass.isDoubleItem()) {
			vector = doubleTileItemCoorToGameCoor(item.position.row, item.position.column, item.position.facing);
		} else {
			vector = tileCoorToGameCoor(item.position.row, item.position.column);
		}
		vector.add(-1 * drawableWidth / 2, -1 * drawableHeight);
		return vector;
	}

	/**
	 * The column holds the wall side: side 0 puts the index in the first coordinate and side 1 in
	 * the second, so side 1 at index 3 converts as (0,3).
	 */
	public Vector2 getWallItemPosition(Item item, int drawableWidth, int drawableHeight) {
		int rowPosition = item.position.column == 0 ? item.position.row : 0;
		int columnPosition = item.position.column == 0 ? 0 : item.position.row;

		Vector2 vector;
		if (item.itemClass.isDoubleItem()) {
			vector = doubleWallItemCoorToGameCoor(rowPosition, columnPosition, item.position.facing);
		} else {
			vector = wallCoorToGameCoor(rowPosition, columnPosition, item.position.facing);
		}
		vector.add(-1 * drawableWidth / 2, -1 * drawableHeight);
		return vector;
	}

	/**
	 * The cast runs first, so the activity must be a RadioActivity even for clicks that are
	 * ignored; tiles, walls and other types are dropped, while items and avatars are handed to the
	 * activity on the handler's thread.
	 */
	@Override
	public void onObjectClicked(Object selectedObject) {
		final RadioActivity radioActivity = (RadioActivity) gameActivity;
		if (!(selectedObject instanceof Tile) && !(selectedObject instanceof Wall)) {
			if (selectedObject instanceof Item) {
				final Item item = (Item) selectedObject;
				handler.post(new Runnable() {

					@Override
					public void run() {
						radioActivity.onItemSelected(item);
					}
				});
			} else if (selectedObject instanceof Avatar) {
				final Avatar avatar = (Avatar) selectedObject;
				handler.post(new Runnable() {

					@Override
					public void run() {
						radioActivity.onAvatarSelected(avatar);
					}
				});
			}
		}
	}

	public RadioTycoon getRadioTycoon() {
		return gameActivity.getRadioTycoon();
	}

	/**
	 * Later posts and model lookups go to the new activity and handler; already posted runnables
	 * keep the old activity they captured.
	 */
	public void setGameActivity(RadioTycoonGameActivity radioActivity) {
		this.gameActivity = radioActivity;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The background is the only object built here with a camera-relative render component; every
	 * object made through createItem passes false.
	 */
	private GameObject createBackground(Context context) {
		DrawableCachedBackgroundFillingBitmap drawableBitmap = new DrawableCachedBackgroundFillingBitmap();
		drawableBitmap.setBitmapId(R.drawable.bgr_game);
		RenderComponent renderComponent = new RenderComponent(RenderComponent.PRIORITY_BACKGROUND);
		renderComponent.setCameraRelative(true);
		BleachingSpriteComponent spriteComponent = new BleachingSpriteComponent(drawableBitmap.getWidth(), drawableBitmap.getHeight());
		spriteComponent.setRenderComponent(renderComponent);
		spriteComponent.setDrawable(drawableBitmap);
		GameObject gameObject = new GameObject(2);
		gameObject.setPosition(new Vector2());
		gameObject.add(renderComponent);
		gameObject.add(spriteComponent);
		return gameObject;
	}

	/**
	 * The only wrapper that passes explicit sizes; the other wrappers reach the full overload with
	 * -1 for both.
	 */
	private GameObject createTile(Tile object, int column, int row, int tileId, Context context) {
		return createItem(object, SelectionSystem.SELECTION_STATE_SELECT_TILE, Resources.getTile(tileId), 0, tileCoorToGameCoor(column, row), RenderComponent.PRIORITY_TILE, TILE_WIDTH, TILE_HEIGHT);
	}

	/**
	 * The draw priority grows with column plus row; an item at column 2, row 3 gets
	 * PRIORITY_TILE_ITEM_FIRST + 5, the same as one at 3,2.
	 */
	private GameObject createTileItem(Item object, int column, int row, int facing, int itemIconId, Context context) {
		return createItem(object, SelectionSystem.SELECTION_STATE_SELECT_ITEM, Resources.getItem(itemIconId, facing), facing, tileCoorToGameCoor(column, row), column + RenderComponent.PRIORITY_TILE_ITEM_FIRST + row);
	}

	private GameObject createDoubleTileItem(Item object, int column, int row, int facing, int itemIconId, Context context) {
		return createItem(object, SelectionSystem.SELECTION_STATE_SELECT_ITEM, Resources.getItem(itemIconId, facing), facing, doubleTileItemCoorToGameCoor(column, row, facing), column + RenderComponent.PRIORITY_TILE_ITEM_FIRST + row);
	}

	/**
	 * The wall orientation also serves as the bitmap facing.
	 */
	private GameObject createWall(Wall object, int column, int row, int vertical, int style, Context context) {
		return createItem(object, SelectionSystem.SELECTION_STATE_SELECT_WALL, Resources.getWall(style), vertical, wallCoorToGameCoor(column, row, vertical), RenderComponent.PRIORITY_WALL);
	}

	private GameObject createWallItem(Item object, int column, int row, int vertical, int itemIconId, Context context) {
		return createItem(object, SelectionSystem.SELECTION_STATE_SELECT_ITEM, Resources.getItem(itemIconId, vertical), vertical, wallItemCoorToGameCoor(column, row, vertical), RenderComponent.PRIORITY_WALL_ITEM);
	}

	private GameObject createDoubleWallItem(Item object, int column, int row, int vertical, int itemIconId, Context context) {
		return createItem(object, SelectionSystem.SELECTION_STATE_SELECT_ITEM, Resources.getItem(itemIconId, vertical), vertical, doubleWallItemCoorToGameCoor(column, row, vertical), RenderComponent.PRIORITY_WALL_ITEM);
	}

	/**
	 * Every wrapper ends up with bottom-center anchoring, a non-camera-relative render component
	 * and a registered selection component.
	 */
	private GameObject createItem(Object object, int selectionType, int bitmapId, int facing, Vector2 pos, int priority, int width, int height) {
		return createItem(object, selectionType, bitmapId, facing, pos, priority, true, false, true, width, height);
	}

	private GameObject createItem(Object object, int selectionType, int bitmapId, int facing, Vector2 pos, int priority) {
		return createItem(object, selectionType, bitmapId, facing, pos, priority, true, false, true);
	}

	private GameObject createItem(Object object, int selectionType, int bitmapId, int facing, Vector2 pos, int priority, boolean tileCentered, boolean setCamera, boolean addRadioAction) {
		return createItem(object, selectionType, bitmapId, facing, pos, priority, tileCentered, setCamera, addRadioAction, -1, -1);
	}

	/**
	 * Builds the render and sprite components and, when requested, a selection component
	 * registered in the selection system; activable items with an active window get an energy bar
	 * and broken repairable items a repair icon.
	 */
	private GameObject createItem(Object object, int selectionType, int bitmapId, int facing, Vector2 pos, int priority, boolean tileCentered, boolean setCamera,
			boolean addRadioAction, int width, int height) {
		SelectionSystem selectionSystem = BaseObject.sSystemRegistry.selectionSystem;

		DrawableCachedBitmap drawableBitmap = new DrawableCachedBitmap();
		drawableBitmap.setBitmapId(bitmapId);
		drawableBitmap.setBitmapFacing(facing);

		RenderComponent renderComponent = new RenderComponent(priority);
		renderComponent.setCameraRelative(setCamera);

		BleachingSpriteComponent spriteComponent = new BleachingSpriteComponent(drawableBitmap.getWidth(), drawableBitmap.getHeight());

		spriteComponent.setRenderComponent(renderComponent);
		spriteComponent.setDrawable(drawableBitmap);

		GameObject gameObject = new GameObject(7);

		// The passed vector is changed in place before it becomes the object's position.
		if (tileCentered) {
			pos.add(-1 * drawableBitmap.getWidth() / 2, -1 * drawableBitmap.getHeight());
		}
		gameObject.setPosition(pos);
		gameObject.add(renderComponent);
		gameObject.add(spriteComponent);
		if (addRadioAction) {
			SelectionComponent selectionComponent = new SelectionComponent(BaseObject.sSystemRegistry.contextParameters.density);
			selectionComponent.setSelectionState(selectionType);
			selectionComponent.setBleachComponent(spriteComponent);
			selectionComponent.setGameModelUpdater(this);
			selectionComponent.setSelectedItem(object);
			selectionSystem.addComponent(selectionComponent);
			gameObject.add(selectionComponent);
		}
		if (object instanceof Item && ((Item) object).activeStart != null && ((Item) object).activeEnd != null && ((Item) object).itemClass.activable) {
			DrawableEnergyBar drawableEnergyBar = new DrawableEnergyBar();
			// Times are compared in whole seconds: with start 1000, end 1600 and now 1300, the bar
			// shows (300/600)*100 = 50 percent left, and any time after the end shows 0.
			int currentTime = (int) (new Date().getTime() / 1000);
			int activeStart = (int) (((Item) object).activeStart.getTime() / 1000);
			int activeEnd = (int) (((Item) object).activeEnd.getTime() / 1000);
			int percentage;
			if (currentTime > activeEnd) {
				percentage = 0;
			} else {
				percentage = Math.round(((float) (activeEnd - currentTime) / (activeEnd - activeStart)) * 100);
			}
			drawableEnergyBar.setPercentage(percentage);
			drawableEnergyBar.setObjectSize(drawableBitmap.getWidth(), drawableBitmap.getHeight());
			// The bar's default vertical offset is negated for wall items.
			drawableEnergyBar.setYOffset(((Item) object).isWallItem() ? drawableEnergyBar.getYOffset() * -1 : drawableEnergyBar.getYOffset());
			// Uses the same column-plus-row ordering as tile items, offset by the energy bar base
			// priority.
			RenderComponent renderComponentEnergy = new RenderComponent(((Item) object).position.column + RenderComponent.PRIORITY_ENERGY_BAR + ((Item) object).position.row);
			renderComponentEnergy.setCameraRelative(false);

			BleachingSpriteComponent spriteComponentEnergy = new BleachingSpriteComponent(drawableEnergyBar.getWidth(), drawableEnergyBar.getHeight());

			spriteComponentEnergy.setRenderComponent(renderComponentEnergy);
			spriteComponentEnergy.setDrawable(drawableEnergyBar);
			gameObject.add(renderComponentEnergy);
			gameObject.add(spriteComponentEnergy);
		}

		if (object instanceof Item && ((Item) object).state == Consts.STATE_BROKEN && ((Item) object).itemClass.repairable) {
			DrawableIconBitmap drawableIconBitmap = new DrawableIconBitmap();
			drawableIconBitmap.setBitmapId(R.drawable.ico_repair);
			drawableIconBitmap.setObjectSize(drawableBitmap.getWidth(), drawableBitmap.getHeight());
			drawableIconBitmap.setYOffset(((Item) object).isWallItem() ? drawableIconBitmap.getYOffset() * -1 : drawableIconBitmap.getYOffset());
			RenderComponent renderComponentIcon = new RenderComponent(((Item) object).position.column + 10000 + ((Item) object).position.row);
			renderComponentIcon.setCameraRelative(false);

			SpriteComponent spriteComponentIcon = new SpriteComponent(drawableIconBitmap.getWidth(), drawableIconBitmap.getHeight());

			spriteComponentIcon.setRenderComponent(renderComponentIcon);
			spriteComponentIcon.setDrawable(drawableIconBitmap);
			gameObject.add(renderComponentIcon);
			gameObject.add(spriteComponentIcon);
		}

		return gameObject;
	}

	/**
	 * Cached avatars are reused when forceRefresh is false: their selection component is
	 * registered again after onUpdate's reset, the energy bar and map references are updated, and
	 * the existing object keeps its position. Otherwise every part is rebuilt and replaces the
	 * cached ones.
	 */
	private GameObject createAvatar(Avatar avatar, RadioTycoon radioTycoon) {

		AvatarObject avatarObject = avatarObjects.get(avatar.avatarId);
		GameObject gameObject;

		if (avatarObject == null) {
			avatarObject = new AvatarObject();
			avatarObject.avatar = avatar;
			avatarObjects.put(avatar.avatarId, avatarObject);
		} else if (forceRefresh == false) {
			BaseObject.sSystemRegistry.selectionSystem.addComponent(avatarObject.selectionComponent);
			if (avatarObject.drawableEnergyBar != null) {
				avatarObject.drawableEnergyBar.setPercentage(Math.round(((float) avatar.energy / avatar.maxEnergy) * 100));
			}
			avatarObject.movementComponent.setRadioMap(radioTycoon.getRadioMap());
			avatarObject.movementComponent.setDesks(radioTycoon.getDesks());
			return avatarObject.gameObject;
		}

		Item avatarItem = new Item();
		avatarItem.itemClass = new ItemClass();
		avatarItem.itemClass.sizeColumn = 1;
		avatarItem.itemClass.sizeRow = 1;
		avatarItem.itemClass.kind = Consts.KIND_TILE_ITEM;
		Item deskItem = new Item();
		deskItem.position.column = 2;
		deskItem.position.row = 2;
		deskItem.position.facing = 0;
		deskItem.itemClass = new ItemClass();
		deskItem.itemClass.sizeColumn = 1;
		deskItem.itemClass.sizeRow = 1;
		deskItem.itemClass.kind = Consts.KIND_TILE_ITEM;

		if (avatar.deskId != Avatar.NO_DESK) {
			Desk desk = radioTycoon.getDesks().get(avatar.deskId);
			Item item = null;
			// Prefers the desk's main item id; otherwise scans the map for a main item with this
			// desk id, and the last match wins.
			if (desk != null && desk.mainItemId != -1) {
				item = radioTycoon.getRadioMap().itemMap.get(desk.mainItemId);
			} else {
				for (Item mapItem : radioTycoon.getRadioMap().itemMap.values()) {
					if (mapItem.deskId == avatar.deskId && mapItem.main) {
						item = mapItem;
					}
				}
			}
			if (item != null) {
				deskItem.position.column = item.position.column;
				deskItem.position.row = item.position.row;
				deskItem.position.facing = item.position.facing;
				deskItem.itemClass = item.itemClass;
			}
		}
		// When no free tile is found, the avatar goes to 3,3 without any check.
		if (!findPlaceForAvatar(avatarItem, deskItem, radioTycoon.getRadioMap())) {
			avatarItem.position.row = 3;
			avatarItem.position.column = 3;
		}
		avatar.position = avatarItem.position;
		Vector2 pos = tileCoorToGameCoor(avatarItem.position.row, avatarItem.position.column);

		SelectionSystem selectionSystem = BaseObject.sSystemRegistry.selectionSystem;

		DrawableCachedBitmap drawableBitmap = new DrawableCachedBitmap();
		// The bitmap is picked with the full eight-way facing and only then collapsed to 0 or 1
		// for flipping; facing 5 chooses the facing-5 bitmap and then flips with 1.
		drawableBitmap.setBitmapId(Resources.getAvatar(avatar.style, avatarItem.position.facing));
		avatarItem.position.facing = getAvatarFacing(avatarItem.position.facing);
		drawableBitmap.setBitmapFacing(avatarItem.position.facing);

		RenderComponent renderComponent = new RenderComponent(avatarItem.position.column + RenderComponent.PRIORITY_TILE_ITEM_FIRST + avatarItem.position.row);
		renderComponent.setCameraRelative(false);

		BleachingSpriteComponent spriteComponent = new BleachingSpriteComponent(drawableBitmap.getWidth(), drawableBitmap.getHeight());

		spriteComponent.setRenderComponent(renderComponent);
		spriteComponent.setDrawable(drawableBitmap);

		// Four components are added below, six when the avatar has a desk and gets an energy bar.
		gameObject = new GameObject(avatar.deskId != Avatar.NO_DESK ? 6 : 4);
		avatarObject.gameObject = gameObject;

		pos.add(-1 * drawableBitmap.getWidth() / 2, -1 * drawableBitmap.getHeight());
		gameObject.setPosition(pos);
		gameObject.add(renderComponent);
		gameObject.add(spriteComponent);

		SelectionComponent selectionComponent = new SelectionComponent(BaseObject.sSystemRegistry.contextParameters.density);
		avatarObject.selectionComponent = selectionComponent;

		selectionComponent.setSelectionState(SelectionSystem.SELECTION_STATE_SELECT_ITEM);
		selectionComponent.setBleachComponent(spriteComponent);
		selectionComponent.setGameModelUpdater(this);
		selectionComponent.setSelectedItem(avatar);
		selectionSystem.addComponent(selectionComponent);
		gameObject.add(selectionComponent);

		MovementComponent movementComponent = new MovementComponent();
		avatarObject.movementComponent = movementComponent;
		movementComponent.setDrawableBitmap(drawableBitmap);
		movementComponent.setAvatar(avatar);
		movementComponent.setSpriteComponent(spriteComponent);
		movementComponent.setRadioMap(radioTycoon.getRadioMap());
		movementComponent.setDesks(radioTycoon.getDesks());
		gameObject.add(movementComponent);

		if (avatar.deskId != Avatar.NO_DESK) {
			DrawableEnergyBar drawableEnergyBar = new DrawableEnergyBar();
			avatarObject.drawableEnergyBar = drawableEnergyBar;
			// Energy 30 of 40 shows 75 percent.
			drawableEnergyBar.setPercentage(Math.round(((float) avatar.energy / avatar.maxEnergy) * 100));
			drawableEnergyBar.setObjectSize(drawableBitmap.getWidth(), drawableBitmap.getHeight());
			RenderComponent renderComponentEnergy = new RenderComponent(avatarItem.position.column + RenderComponent.PRIORITY_ENERGY_BAR + avatarItem.position.row);
			renderComponentEnergy.setCameraRelative(false);

			BleachingSpriteComponent spriteComponentEnergy = new BleachingSpriteComponent(drawableEnergyBar.getWidth(), drawableEnergyBar.getHeight());

			spriteComponentEnergy.setRenderComponent(renderComponentEnergy);
			spriteComponentEnergy.setDrawable(drawableEnergyBar);
			gameObject.add(renderComponentEnergy);
			gameObject.add(spriteComponentEnergy);
		}

		return gameObject;
	}

	/**
	 * Collapses the eight directions produced by getFacingFromRelativePosition into the two bitmap
	 * facings, 1 or 0; any other value is returned unchanged.
	 */
	public static int getAvatarFacing(int facing) {
		switch (facing) {
			case 0:
			case 2:
			case 4:
			case 5:
			case 7:
				return 1;
			case 1:
			case 3:
			case 6:
				return 0;
			default:
				return facing;
		}
	}

	/**
	 * Leaves the found position and facing in the avatar probe and returns true, or returns false
	 * when no free tile passes checkItemPosition.
	 */
	private boolean findPlaceForAvatar(Item avatar, Item desk, RadioMap radioMap) {
		Tile[][] tiles = radioMap.tiles;
		SelectionSystem selectionSystem = BaseObject.sSystemRegistry.selectionSystem;
		int oldRow = desk.position.row;
		int oldColumn = desk.position.column;

		// first try the tile the desk is facing
		switch (desk.position.facing) {
			case 0:
				avatar.position.row = desk.position.row;
				avatar.position.column = desk.position.column + 1;
				avatar.position.facing = 0;
				break;
			case 1:
				avatar.position.row = desk.position.row + 1;
				avatar.position.column = desk.position.column;
				avatar.position.facing = 1;
				break;
			case 2:
				avatar.position.row = desk.position.row;
				avatar.position.column = desk.position.column - 1;
				avatar.position.facing = 2;
				break;
			case 3:
				avatar.position.row = desk.position.row - 1;
				avatar.position.column = desk.position.column;
				avatar.position.facing = 3;
				break;
			default:
				break;
		}
		if (avatar.position.column >= 0 && avatar.position.row >= 0 && tiles[avatar.position.row][avatar.position.column] != null && tiles[avatar.position.row][avatar.position.column].item == null) {
			if (selectionSystem.checkItemPosition(avatar)) {
				// The facing comes from the avatar's offset to the desk: desk facing 0 puts the
				// avatar at column + 1, offset (0,1), which gives facing 0.
				avatar.position.facing = getFacingFromRelativePosition(avatar.position.row - oldRow, avatar.position.column - oldColumn);
				return true;
			}
		}
		// search growing rings around the desk while they still contain tiles
		int oldCount = -1;
		int newCount = 0;
		int multi = -1;
		// Each pass scans the whole square from multi to -multi around the desk, counting every
		// existing tile; the search ends when a larger square holds no more tiles than the
		// previous one.
		while (newCount > oldCount) {
			oldCount = newCount;
			newCount = 0;

			for (int x = multi; x <= multi * -1; x++) {
				for (int y = multi; y <= multi * -1; y++) {
					if (x != 0 || y != 0) {
						if ((desk.position.row + x >= 0) && (desk.position.column + y >= 0) && tiles[desk.position.row + x][desk.position.column + y] != null) {
							newCount++;
							if (tiles[desk.position.row + x][desk.position.column + y].item == null) {
								avatar.position.row = desk.position.row + x;
								avatar.position.column = desk.position.column + y;
								if (selectionSystem.checkItemPosition(avatar)) {
									avatar.position.facing = getFacingFromRelativePosition(x, y);
									return true;
								}
							}
						}
					}
				}
			}
			multi--;
		}
		return false;
	}

	/**
	 * Maps a row and column offset to a direction: (0,-1)→3, (0,1)→0, (-1,-1)→5, (-1,0)→2,
	 * (-1,1)→7, (1,-1)→6, (1,0)→1, (1,1)→4, and (0,0)→0.
	 */
	public static int getFacingFromRelativePosition(int x, int y) {
		return x == 0 ? y < 0 ? 3 : 0 :
				x < 0 ? y < 0 ? 5 : y == 0 ? 2 : 7 :
						y < 0 ? 6 : y == 0 ? 1 : 4;
	}

	/**
	 * Isometric projection that reads gameWidth at call time: with gameWidth 576, 64x32 tiles,
	 * vertical extra space 128 and wall height 100, row 2 and column 1 give x = 288 + 32 = 320 and
	 * y = 96 + 100 + 48 = 244.
	 */
	public Vector2 tileCoorToGameCoor(int row, int column) {
		return new Vector2(
			ObjectRegistry.sSystemRegistry.contextParameters.gameWidth / 2 + ((row - column) * TILE_WIDTH / 2),
			VERTICAL_EXTRA_SPACE / 4 * 3 + WALL_HEIGHT + ((row + column) * TILE_HEIGHT / 2)
		);
	}

	/**
	 * Facings 0 and 2 shift right and 1 and 3 shift left, both down by half a tile height; any
	 * other facing keeps the single-tile anchor.
	 */
	public Vector2 doubleTileItemCoorToGameCoor(int row, int column, int facing) {
		Vector2 vector = tileCoorToGameCoor(row, column);
		switch (facing) {
			case 0:
			case 2:
				vector.x += DOUBLE_TILE_SHIFT_X;
				vector.y += DOUBLE_TILE_SHIFT_Y;
				break;
			case 1:
			case 3:
				vector.x -= DOUBLE_TILE_SHIFT_X;
				vector.y += DOUBLE_TILE_SHIFT_Y;
				break;
			default:
				break;
		}
		return vector;
	}

	/**
	 * Orientation 0 adds the right-wall offset and 1 the left-wall offset; any other value keeps
	 * the bare tile anchor.
	 */
	public Vector2 wallCoorToGameCoor(int column, int row, int vertical) {
		Vector2 vector = tileCoorToGameCoor(column, row);

		if (vertical == 0) {
			vector.add(RIGHT_WALL_SHIFT_X, RIGHT_WALL_SHIFT_Y);
		} else if (vertical == 1) {
			vector.add(LEFT_WALL_SHIFT_X, LEFT_WALL_SHIFT_Y);
		}

		return vector;
	}

	/**
	 * Single wall items share their wall's anchor.
	 */
	public Vector2 wallItemCoorToGameCoor(int column, int row, int vertical) {
		return wallCoorToGameCoor(column, row, vertical);
	}

	/**
	 * Moves the wall anchor sideways by a quarter tile width, right for orientation 0 and left for
	 * 1, and down by a fifth of the tile width.
	 */
	public Vector2 doubleWallItemCoorToGameCoor(int column, int row, int vertical) {
		Vector2 vector = wallCoorToGameCoor(column, row, vertical);
		switch (vertical) {
			case 0:
				vector.x += DOUBLE_TILE_SHIFT_X;
				vector.y += DOUBLE_WALL_SHIFT;
				break;
			case 1:
				vector.x -= DOUBLE_TILE_SHIFT_X;
				vector.y += DOUBLE_WALL_SHIFT;
				break;
			default:
				break;
		}
		return vector;
	}

	/**
	 * Parts kept in avatarObjects so createAvatar can hand back an avatar's existing object;
	 * drawableEnergyBar stays null for an avatar built without a desk.
	 */
	private class AvatarObject {
		public GameObject gameObject;
		public Avatar avatar;
		public SelectionComponent selectionComponent;
		public MovementComponent movementComponent;
		public DrawableEnergyBar drawableEnergyBar;
	}
}

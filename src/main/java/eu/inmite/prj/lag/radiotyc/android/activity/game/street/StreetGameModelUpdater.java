/*
 * Builds and refreshes the street scene, where the player's radio building stands beside those of
 * friends. onInit measures the screen, then fetches the friend list, a summary and, after a level
 * gain, all items into the shared RadioTycoon model. onCycle repeats the same refresh without the
 * friend list. onUpdate then rebuilds every scene object from that model, so initMetrics must have
 * run first or all layout sizes are still zero. UI callbacks are posted through the handler, and a
 * failed network call switches to offline mode.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.street;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;

import eu.inmite.android.lib.game.DebugLog;
import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.DrawableCachedBackgroundFillingBitmap;
import eu.inmite.android.lib.game.object.DrawableCachedBitmap;
import eu.inmite.android.lib.game.object.DrawableText;
import eu.inmite.android.lib.game.object.GameObject;
import eu.inmite.android.lib.game.object.ObjectManager;
import eu.inmite.android.lib.game.object.component.BleachingSpriteComponent;
import eu.inmite.android.lib.game.object.component.ParalaxComponent;
import eu.inmite.android.lib.game.object.component.RenderComponent;
import eu.inmite.android.lib.game.object.component.SpriteComponent;
import eu.inmite.android.lib.game.object.system.CachingBitmapSystem;
import eu.inmite.android.lib.game.object.system.SelectionSystem;
import eu.inmite.android.lib.game.tools.Vector2;
import eu.inmite.prj.lag.radiotyc.android.Constants;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.Tools;
import eu.inmite.prj.lag.radiotyc.android.activity.game.radio.SelectionComponent;
import eu.inmite.prj.lag.radiotyc.android.game.RadioTycoonGameActivity;
import eu.inmite.prj.lag.radiotyc.android.game.RadioTycoonGameModelUpdater;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.android.game.parser.FriendListParser;
import eu.inmite.prj.lag.radiotyc.android.game.parser.ItemClassListParser;
import eu.inmite.prj.lag.radiotyc.android.game.parser.SummaryParser;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCallResult;
import eu.inmite.prj.lag.radiotyc.android.webservice.parameter.SingleParameter;

import java.io.IOException;
import java.util.Map;

public class StreetGameModelUpdater extends RadioTycoonGameModelUpdater {

	/**
	 * Width in pixels of the item_85 bitmap, used as the horizontal step for one building slot on
	 * the street.
	 */
	public int STREET_BLOCK_WIDTH;
	// Display specific
	private int VIEW_WIDTH;
	/**
	 * Screen height less the status bar allowance; it also becomes the game height in initMetrics.
	 */
	private int VIEW_HEIGHT;
	private int GRASS_COOR; // vertical coordinate of the grass picture
	/**
	 * Space between two neighbouring building slots; this and the other sizes below depend on the
	 * screen density.
	 */
	private int HORIZONTAL_GAP;
	/**
	 * Margin kept before the first building and after the last slot.
	 */
	private int HORIZONTAL_EXTRA_SPACE;
	private int GRASS_WIDTH;
	private int GRASS_HEIGHT;
	/**
	 * Text size passed to the Paint for radio names.
	 */
	private int TEXT_SIZE;

	public StreetGameModelUpdater(ObjectManager objectManager, RadioTycoonGameActivity activity, Handler handler) {
		super(objectManager, activity, handler);
	}

	/**
	 * Full load on entry: resets the user id to 0 and reads the display metrics before any network
	 * call, so layout values exist even when the calls fail.
	 */
	@Override
	public void onInit(String[] locationUpdateRequests) {
		RadioTycoon tycoon = gameActivity.getRadioTycoon();
		tycoon.setUserId(0L);
		try {
			initMetrics();
			// With no stored player info the old level is Integer.MAX_VALUE, so the level-up item
			// reload below cannot trigger on a first load.
			int level = Integer.MAX_VALUE;
			if (tycoon.getPlayerRadioInfo() != null) {
				level = tycoon.getPlayerRadioInfo().level;
			}

			ServiceCall scFriendList = new ServiceCall(gameActivity, "friendList.x");
			ServiceCallResult scrFriendList = scFriendList.callGet(
					new SingleParameter("playersOnly", "true"));

			// process friend list
			tycoon.setFriendRadios(FriendListParser.parse(scrFriendList.data));

			// do summary call
			ServiceCall scSummary = new ServiceCall(gameActivity, "summary.x");
			// The info list is extended with the location update requests joined by
			// Tools.connectStrings, so the same summary call serves those requests.
			ServiceCallResult scrSummary = scSummary.callGet(
					new SingleParameter("info", "radioInfo,antenna,newMessages," + Tools.connectStrings(locationUpdateRequests)));

			SummaryParser.parse(tycoon, scrSummary.data);
			// The freshly parsed radio info becomes the stored player info and takes the player
			// id, so later offline fallbacks and the own-building check in createRadio use it.
			tycoon.setPlayerRadioInfo(tycoon.getRadioInfo());
			tycoon.getRadioInfo().userId = tycoon.getPlayerId();
			handler.post(onRadioInfoUpdate);

			if (tycoon.getMessages() != null) {
				onMessages.messages = tycoon.getMessages();
				handler.post(onMessages);
			}

			// Example: a stored level of 4 and a parsed level of 5 reload all item classes; equal
			// levels skip the extra call.
			if (level < tycoon.getRadioInfo().level) {
				// level up reload items
				ServiceCall scItems = new ServiceCall(gameActivity, "allItems.x");
				ServiceCallResult scrItems = scItems.callGet();
				tycoon.setAllItems(ItemClassListParser.parse(scrItems.data));
			}
			handler.post(onTurnOfflineOff);
		} catch (IOException ex) {
			// On a network failure the view goes offline; if earlier player and friend data exist
			// they are shown again, otherwise the error is reported.
			handler.post(onTurnOfflineOn);
			RadioInfo pri = tycoon.getPlayerRadioInfo();
			if (pri != null && tycoon.getFriendRadios() != null) {
				// use initial call data
				tycoon.setRadioInfo(pri);
				// update the radio info to view
				handler.post(onRadioInfoUpdate);
			} else {
				// The runnable's field is set before posting so it carries this exception when the
				// handler runs it.
				onException.e = ex;
				handler.post(onException);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			onException.e = ex;
			handler.post(onException);
		}
	}

	/**
	 * Periodic refresh: same as onInit but without metrics or the friend list, so friend radios
	 * keep whatever was loaded before.
	 */
	@Override
	public void onCycle(String[] locationUpdateRequests) {
		DebugLog.d(Constants.LOGTAG, "calling refresh");
		RadioTycoon tycoon = gameActivity.getRadioTycoon();
		try {
			int level = Integer.MAX_VALUE;
			if (tycoon.getPlayerRadioInfo() != null) {
				level = tycoon.getPlayerRadioInfo().level;
			}

			// do summary call
			ServiceCall scSummary = new ServiceCall(gameActivity, "summary.x");
			ServiceCallResult scrSummary = scSummary.callGet(
					new SingleParameter("info", "radioInfo,antenna,newMessages"));

			SummaryParser.parse(tycoon, scrSummary.data);
			tycoon.setPlayerRadioInfo(tycoon.getRadioInfo());
			tycoon.getRadioInfo().userId = tycoon.getPlayerId();
			handler.post(onRadioInfoUpdate);

			if (tycoon.getMessages() != null) {
				onMessages.messages = tycoon.getMessages();
				handler.post(onMessages);
			}

			if (level < tycoon.getRadioInfo().level) {
				// level up reload items
				ServiceCall scItems = new ServiceCall(gameActivity, "allItems.x");
				ServiceCallResult scrItems = scItems.callGet();
				tycoon.setAllItems(ItemClassListParser.parse(scrItems.data));
			}

			handler.post(onTurnOfflineOff);

		} catch (IOException ex) {
			handler.post(onTurnOfflineOn);
			RadioInfo pri = tycoon.getPlayerRadioInfo();
			if (pri != null && tycoon.getFriendRadios() != null) {
				// use initial call data
				tycoon.setRadioInfo(pri);
				// update the radio info to view
				handler.post(onRadioInfoUpdate);

			} else {
				onException.e = ex;
				handler.post(onException);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			onException.e = ex;
			handler.post(onException);
		}
	}

	/**
	 * Reads the screen size and bitmap sizes and picks density-dependent spacing; it must run
	 * before onUpdate and needs the bitmap system to be registered.
	 */
	private void initMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		gameActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Game width starts as the screen width; onUpdate widens it to fit all buildings.
		VIEW_WIDTH = BaseObject.sSystemRegistry.contextParameters.gameWidth = dm.widthPixels;
		// do not include space for the top status bar
		int controlSpace = (int) (25 * dm.density + 0.5f);
		VIEW_HEIGHT = dm.heightPixels - controlSpace;

		int resource;
		CachingBitmapSystem bs = BaseObject.sSystemRegistry.bitmapSystem;

		resource = R.drawable.street_grass;
		GRASS_WIDTH = bs.getWidth(resource);
		GRASS_HEIGHT = bs.getHeight(resource);
		// The grass lies at the bottom of the game height that this method sets at its end.
		GRASS_COOR = Math.max(0, VIEW_HEIGHT) - GRASS_HEIGHT;

		// in pixels
		resource = R.drawable.item_85;
		STREET_BLOCK_WIDTH = bs.getWidth(resource);
		// Only exact high and low densities get their own values; any other density, higher ones
		// included, falls to the medium values.
		if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH) { // 240
			HORIZONTAL_EXTRA_SPACE = 50;
			HORIZONTAL_GAP = 20;
			TEXT_SIZE = 18;
		} else if (dm.densityDpi == DisplayMetrics.DENSITY_LOW) {
			HORIZONTAL_EXTRA_SPACE = 20;
			HORIZONTAL_GAP = 10;
			TEXT_SIZE = 10;
		} else { // medium
			HORIZONTAL_EXTRA_SPACE = 30;
			HORIZONTAL_GAP = 15;
			TEXT_SIZE = 14;
		}
		BaseObject.sSystemRegistry.contextParameters.gameHeight = Math.max(0, VIEW_HEIGHT);
	}

	/**
	 * Rebuilds the whole scene from scratch: selection and object lists are cleared, then
	 * background, three parallax layers, one radio per building slot and enough grass tiles are
	 * added. It needs a non-null friend map.
	 */
	@Override
	public void onUpdate() {
		RadioTycoon tycoon = gameActivity.getRadioTycoon();

		Map<Long, RadioInfo> fr = tycoon.getFriendRadios();

		// Example with 2 friends, block width 100, gap 20 and extra space 50: 3*100 + 2*20 + 2*50
		// = 440, so a 480-pixel-wide screen keeps 480.
		BaseObject.sSystemRegistry.contextParameters.gameWidth
				= Math.max((fr.size() + 1) * STREET_BLOCK_WIDTH + (fr.size()) * HORIZONTAL_GAP + HORIZONTAL_EXTRA_SPACE * 2, VIEW_WIDTH);

		SelectionSystem ss = BaseObject.sSystemRegistry.selectionSystem;
		// Selection components from the last rebuild are dropped here, since createRadio registers
		// new ones for every building.
		ss.reset();

		objectManager.clear();
		objectManager.add(createBackground(gameActivity));
		// Layer 1 sits at the top and draws downwards; layers 2 and 3 are anchored at the grass
		// line.
		objectManager.add(createParalax(1, true, 0f,
				new int[]{
						R.drawable.strbg_0_0,
						R.drawable.strbg_0_1,
						R.drawable.strbg_0_2,
				},
				gameActivity));

		objectManager.add(createParalax(2, false, GRASS_COOR,
				new int[]{
						R.drawable.strbg_2_0,
						R.drawable.strbg_2_1,
						R.drawable.strbg_2_2,
						R.drawable.strbg_2_3,
						R.drawable.strbg_2_4,
						R.drawable.strbg_2_5
				}, gameActivity));

		objectManager.add(createParalax(3, false, GRASS_COOR,
				new int[]{
						R.drawable.strbg_1_0,
						R.drawable.strbg_1_1,
						R.drawable.strbg_1_2,
						R.drawable.strbg_1_3,
						R.drawable.strbg_1_4,
						R.drawable.strbg_1_5,
						R.drawable.strbg_1_6,
						R.drawable.strbg_1_7,
						R.drawable.strbg_1_8,
				}, gameActivity)
		);

		// The player's building always takes the first slot; each friend moves one block width
		// plus one gap to the right, in the map's iteration order.
		int x = HORIZONTAL_EXTRA_SPACE;
		createRadio(tycoon.getRadioInfo(), HORIZONTAL_EXTRA_SPACE, gameActivity, tycoon);
		for (RadioInfo ri : fr.values()) {
			x += STREET_BLOCK_WIDTH + HORIZONTAL_GAP;
			createRadio(ri, x, gameActivity, tycoon);
		}

		// x is now the left edge of the last slot plus the end margin, and is raised to at least
		// the screen width.
		x += HORIZONTAL_EXTRA_SPACE;
		//create grass till the end of view
		x = Math.max(x, VIEW_WIDTH);
		// Two tiles beyond the division cover the remainder: x = 480 with 64-pixel grass gives 7 +
		// 2 = 9 tiles, reaching 576.
		int k = (x / GRASS_WIDTH) + 2;
		for (int j = 0; j < k; j++) {
			objectManager.add(createGrass(GRASS_WIDTH * j, gameActivity));
		}
	}

	/**
	 * Called through the selection components; the activity callbacks run via the handler, and
	 * only RadioInfo and Item selections are handled. The cast means this updater needs a
	 * StreetActivity.
	 */
	@Override
	public void onObjectClicked(Object selectedObject) {
		if (selectedObject instanceof RadioInfo) {
			handler.post(new Runnable() {
				public void run() {
					((StreetActivity) gameActivity).onRadioSelected((RadioInfo) selectedObject);
				}
			});
		} else if (selectedObject instanceof Item) {
			handler.post(new Runnable() {
				public void run() {
					((StreetActivity) gameActivity).onItemSelected((Item) selectedObject);
				}
			});
		}
	}

	/**
	 * Background filling bitmap, the only object here whose render component is camera relative.
	 */
	private GameObject createBackground(Context context) {
		DrawableCachedBackgroundFillingBitmap dp = new DrawableCachedBackgroundFillingBitmap();
		dp.setBitmapId(R.drawable.street_bgr);
		RenderComponent rc = new RenderComponent(0);
		rc.setCameraRelative(true);
		SpriteComponent bsc = new SpriteComponent(dp.getWidth(), dp.getHeight());
		bsc.setRenderComponent(rc);
		bsc.setDrawable(dp);

		GameObject gameObject = new GameObject(2);
		gameObject.setPosition(new Vector2(0, 0));
		gameObject.add(rc);
		gameObject.add(bsc);
		return gameObject;
	}

	/**
	 * The same layer number goes to the parallax component and to its drawables; each resource id
	 * becomes one cached bitmap in array order.
	 */
	private GameObject createParalax(int layer, boolean drawDown, float y, int[] drawables, Context context) {
		ParalaxComponent pc = new ParalaxComponent(layer);
		pc.setDrawDown(drawDown);
		DrawableCachedBitmap[] dp = new DrawableCachedBitmap[drawables.length];
		for (int i = 0; i < drawables.length; i++) {
			dp[i] = new DrawableCachedBitmap();
			dp[i].setBitmapId(drawables[i]);
		}
		pc.setDrawables(dp, layer);

		GameObject gameObject = new GameObject(1);
		gameObject.setPosition(new Vector2(0, y));
		gameObject.add(pc);
		return gameObject;
	}

	/**
	 * One grass tile whose top edge is at GRASS_COOR, so its bottom meets the game height.
	 */
	private GameObject createGrass(int x, Context context) {
		DrawableCachedBitmap dp = new DrawableCachedBitmap();
		dp.setBitmapId(R.drawable.street_grass);
		RenderComponent rc = new RenderComponent(0);
		rc.setCameraRelative(false);
		SpriteComponent bsc = new SpriteComponent(dp.getWidth(), dp.getHeight());
		bsc.setRenderComponent(rc);
		bsc.setDrawable(dp);

		GameObject gameObject = new GameObject(2);
		gameObject.setPosition(new Vector2(x, GRASS_COOR));
		gameObject.add(rc);
		gameObject.add(bsc);
		return gameObject;
	}

	/**
	 * Stacks a building, its name label and an optional antenna in one slot starting at x, each
	 * centred on the building and resting on the one below, with the building's base on the grass
	 * top.
	 */
	private void createRadio(RadioInfo ri, int x, Context context, RadioTycoon tycoon) {
		SelectionSystem ss = BaseObject.sSystemRegistry.selectionSystem;
		//create building GameObject
		DrawableCachedBitmap dp = new DrawableCachedBitmap();
		// The building picture depends on the radio's building size.
		dp.setBitmapId(Resources.getBuilding(ri.buildingSize));
		RenderComponent rc = new RenderComponent(20);
		rc.setCameraRelative(false);
		BleachingSpriteComponent bsc = new BleachingSpriteComponent(dp.getWidth(), dp.getHeight());
		bsc.setRenderComponent(rc);
		bsc.setDrawable(dp);
		// The building and its label both select the same RadioInfo. Only the building is bleached
		// on selection: the label's bleach component, which gives its hit box, is not drawn.
		SelectionComponent sc = new SelectionComponent(BaseObject.sSystemRegistry.contextParameters.density);
		sc.setGameModelUpdater(this);
		sc.setSelectedItem(ri);
		sc.setBleachComponent(bsc);
		ss.addComponent(sc);

		GameObject buildingObject = new GameObject(6);
		buildingObject.setPosition(new Vector2(x, GRASS_COOR - dp.getHeight()));
		buildingObject.add(rc);
		buildingObject.add(bsc);
		buildingObject.add(sc);
		objectManager.add(buildingObject);

		//name 
		DrawableText dt = new DrawableText();
		dt.setText(ri.name);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setTextSize(TEXT_SIZE);
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		dt.setPaint(paint);

		Paint strokePaint = new Paint(paint);
		strokePaint.setColor(Color.BLUE);
		strokePaint.setStrokeWidth(3f);
		dt.setStrokePaint(strokePaint);

		SpriteComponent name = new SpriteComponent(dt.getWidth(), dt.getHeight());
		RenderComponent rcc = new RenderComponent(30);

		name.setRenderComponent(rcc);
		name.setDrawable(dt);
		SelectionComponent scT = new SelectionComponent(BaseObject.sSystemRegistry.contextParameters.density);
		scT.setGameModelUpdater(this);
		scT.setSelectedItem(ri);
		BleachingSpriteComponent nameBox = new BleachingSpriteComponent(dt.getWidth(), dt.getHeight());
		nameBox.setRenderComponent(rcc);
		nameBox.setDrawable(dt);
		scT.setBleachComponent(nameBox);
		ss.addComponent(scT);

		GameObject nameObject = new GameObject(3);
		// Centred horizontally: a 100-pixel building and a 60-pixel label put the label at x + 20,
		// directly above the building.
		nameObject.setPosition(new Vector2(x + ((bsc.getWidth() - dt.getWidth()) / 2),
				GRASS_COOR - dp.getHeight() - dt.getHeight()));
		nameObject.add(name);
		nameObject.add(rcc);
		nameObject.add(scT);
		objectManager.add(nameObject);

		// Own building: the antenna comes from the tycoon model as an Item and gets its own
		// selection component, so tapping it reaches onItemSelected.
		if (ri.userId == tycoon.getPlayerId()) {
			// it is the player's own building
			Item antenna = tycoon.getAntenna();
			if (antenna != null) {// create antenna component
				DrawableCachedBitmap dpA = new DrawableCachedBitmap();
				dpA.setBitmapId(Resources.getItem(antenna.itemClass.id));
				RenderComponent rcA = new RenderComponent(20);
				rcA.setCameraRelative(false);
				BleachingSpriteComponent bscA = new BleachingSpriteComponent(dpA.getWidth(), dpA.getHeight());
				bscA.setRenderComponent(rcA);
				bscA.setDrawable(dpA);

				SelectionComponent ssc = new SelectionComponent(BaseObject.sSystemRegistry.contextParameters.density);
				ssc.setGameModelUpdater(this);
				ssc.setSelectedItem(antenna);
				ssc.setBleachComponent(bscA);
				ss.addComponent(ssc);

				GameObject antennaObject = new GameObject(3);
				// Antenna sits above the label, so its top is building height, label height and
				// antenna height above the grass line.
				antennaObject.setPosition(new Vector2(x + ((bsc.getWidth() - dpA.getWidth()) / 2),
						GRASS_COOR - dp.getHeight() - dt.getHeight() - dpA.getHeight()));
				antennaObject.add(rcA);
				antennaObject.add(bscA);
				antennaObject.add(ssc);
				objectManager.add(antennaObject);
			}
		} else {// it is friends building so check if it has antenna  
			// An antennaId of -1 means the friend has no antenna; when present it is drawn as a
			// plain sprite with no selection component, so it cannot be tapped.
			if (ri.antennaId != -1) {
				DrawableCachedBitmap dpA = new DrawableCachedBitmap();
				dpA.setBitmapId(Resources.getItem(ri.antennaId));
				RenderComponent rcA = new RenderComponent(20);
				rcA.setCameraRelative(false);
				SpriteComponent bscA = new SpriteComponent(dpA.getWidth(), dpA.getHeight());
				bscA.setRenderComponent(rcA);
				bscA.setDrawable(dpA);

				GameObject antennaObject = new GameObject(2);
				antennaObject.setPosition(new Vector2(x + ((bsc.getWidth() - dpA.getWidth()) / 2),
						GRASS_COOR - dp.getHeight() - dt.getHeight() - dpA.getHeight()));
				antennaObject.add(rcA);
				antennaObject.add(bscA);
				objectManager.add(antennaObject);
			}
		}
	}

}

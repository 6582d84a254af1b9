/*
 * Drives the radio studio screen of the game. It builds a RadioGame in onCreate, opens the avatar,
 * repository, item and help screens, and turns their results into server tasks. Each action stores
 * a code in the inherited mLastActionCalled before its task starts. After the task, updateModel
 * reloads the radio using the list of calls that getRefreshCalls picks for that code. Buying or
 * placing a placeable item runs through doBuyItem, openPositionDialog and doSavePositionDialog,
 * which share selectedItem, buying and mBuyNext. When the shown radio is not the player's, a
 * separate menu layout is used and avatar taps are ignored.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.imageloader.ImageLoader;

import eu.inmite.android.lib.game.Consts;
import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.system.SelectionSystem;
import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Tools;
import eu.inmite.prj.lag.radiotyc.android.WebserviceResult;
import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.HelpActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.game.street.StreetActivity;
import eu.inmite.prj.lag.radiotyc.android.game.RadioTycoonGameActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameItemActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameMenuItem;
import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.game.model.ItemClass;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.android.game.model.Role;

public class RadioActivity extends RadioTycoonGameActivity {

    /**
     * Request codes for screens started for a result. They must differ from each other and from
     * the inherited ACTIVITY_GAME_ITEM, because all of them are case labels of one switch in
     * onActivityResult.
     */
    private static final int ACTIVITY_GAME_AVATAR = 1;
    private static final int ACTIVITY_SELECT_AVATAR = 3;
    private static final int ACTIVITY_AVATARS = 4;
    private static final int ACTIVITY_REPOSITORY = 5;
    /**
     * Avatar tapped in onAvatarSelected, used when GameAvatarActivity returns a role or an energy
     * purchase; it is also overwritten by the avatar in an AvatarsActivity result.
     */
    private Avatar selectedAvatar;
    /**
     * Energy item class waiting for the user to pick an avatar in AvatarsActivity; doBuyEnergy
     * later receives it together with that avatar.
     */
    private ItemClass selectedItemClass;
    /**
     * Id of the repository item being placed. It is kept because doBuyItem replaces selectedItem
     * with a fresh shopping item, and doSavePositionDialog copies the id back before the placing
     * task runs.
     */
    private int selectedItemId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Locale, layout, handler and game are all in place by the time super.onCreate runs.
        Tools.setPrefLocale(this);

        handler = new Handler();
        setContentView(R.layout.activity_game);
        mGame = new RadioGame("radioGame", this, handler);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isReadOnly() {
        // Refreshes the inherited mReadOnly flag from the loaded radio. Before a radio is loaded
        // it answers false and leaves the flag as it was.
        if (mRadioTycoon != null) {
            mReadOnly = !mRadioTycoon.isPlayer();
            return mReadOnly;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // With the menu open, back uses the base behaviour; otherwise it leaves for the street
        // screen, which finishes this one.
        if (vMenuBody.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            doStreet();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Avatar avatar;
        switch (requestCode) {
            // Result of GameAvatarActivity, acting on the avatar remembered in onAvatarSelected.
            // Any other result code, including cancel, closes the position dialog.
            case ACTIVITY_GAME_AVATAR: {
                switch (resultCode) {
                    case GameAvatarActivity.RESULT_SET_ROLE: {
                        doSetRole(selectedAvatar, (Role) data.getSerializableExtra("role"));
                        break;
                    }
                    case GameAvatarActivity.RESULT_BUY_ENERGY: {
                        doBuyEnergy(selectedAvatar, (ItemClass) data.getSerializableExtra("itemClass"));
                        break;
                    }
                    default: {
                        doCancelPositionDialog(null);
                        break;
                    }
                }
                break;
            }
            // Result of the hire and manage screen. The returned avatar replaces selectedAvatar
            // before acting, and hiring falls back to avatar style 1 when no style came back.
            case ACTIVITY_AVATARS: {
                if (resultCode != RESULT_CANCELED) {
                    selectedAvatar = (Avatar) data.getSerializableExtra("avatar");
                    switch (resultCode) {
                        case AvatarsActivity.RESULT_SET_ROLE: {
                            doSetRole((Avatar) data.getSerializableExtra("avatar"),
                                    (Role) data.getSerializableExtra("role"));
                            break;
                        }
                        case AvatarsActivity.RESULT_BUY_ENERGY: {
                            doBuyEnergy((Avatar) data.getSerializableExtra("avatar"),
                                    (ItemClass) data.getSerializableExtra("itemClass"));
                            break;
                        }
                        case AvatarsActivity.RESULT_HIRE: {
                            doHire(data.getIntExtra("avatarStyle", 1),
                                    (Role) data.getSerializableExtra("role"),
                                    (RadioInfo) data.getSerializableExtra("friend"));
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                break;
            }
            // Second half of buying energy: doBuyItem stored the item class and asked for an
            // avatar, and now both go to doBuyEnergy.
            case ACTIVITY_SELECT_AVATAR: {
                if (resultCode == RESULT_OK && data != null) {
                    avatar = (Avatar) data.getSerializableExtra("avatar");
                    doBuyEnergy(avatar, selectedItemClass);
                }
                break;
            }
            // Placing from the repository reuses the buying path. ACTION_PLACE_ITEM is set first
            // so that doSavePositionDialog places rather than buys. The real id is saved in
            // selectedItemId because doBuyItem starts a new shopping item of the same class.
            case ACTIVITY_REPOSITORY: {
                if (resultCode != RESULT_CANCELED) {
                    selectedItem = (Item) data.getSerializableExtra("item");
                    switch (resultCode) {
                        case RepositoryActivity.RESULT_PLACE_ITEM: {
                            mLastActionCalled = ACTION_PLACE_ITEM;
                            selectedItemId = selectedItem.id;
                            doBuyItem(selectedItem.itemClass);
                            break;
                        }
                        case RepositoryActivity.RESULT_SELL_ITEM: {
                            mLastActionCalled = ACTION_SELL_ITEM;
                            doSellItem(selectedItem);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                break;
            }
            // Result of GameItemActivity: move the item or put it into the inventory. Other
            // results go to the base class and then close the position dialog.
            case ACTIVITY_GAME_ITEM: {
                switch (resultCode) {
                    case GameItemActivity.RESULT_CHANGE_POSITION: {
                        mLastActionCalled = ACTION_CHANGE_POSITION;
                        openPositionDialog();
                        break;
                    }
                    case GameItemActivity.RESULT_INVENTORY: {
                        doMoveToInventory();
                        break;
                    }
                    default: {
                        super.onActivityResult(requestCode, resultCode, data);
                        doCancelPositionDialog(null);
                        break;
                    }
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * Opens the street screen, sets the inherited mStartingRadioStreetActivity flag and finishes
     * this activity; used by the back key, the street menu item and message action 1.
     */
    private void doStreet() {
        final Intent i = new Intent(this, StreetActivity.class);
        startActivity(i);
        mStartingRadioStreetActivity = true;
        finish();
    }

    @Override
    protected void fillViews() {
        // After the base class fills the views, a full load of the radio starts with doInit set to
        // true.
        super.fillViews();
        updateModel(true);
    }

    @Override
    protected View getMenuBodyView() {
        // Read-only mode inflates its own menu layout.
        return mReadOnly ? getLayoutInflater().inflate(R.layout.menu_game_radio_read_only, null) :
                getLayoutInflater().inflate(R.layout.menu_game_radio, null);
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        final RadioTycoon radioTycoon = getRadioTycoon();
        // When another player's radio is shown, the player bar shows that radio's name and
        // picture.
        if (mReadOnly) {
            llPlayer.setVisibility(View.VISIBLE);
            tvPlayer.setText(radioTycoon.getRadioInfo().name);
            ImageLoader.get(this).bind(ivPlayer, radioTycoon.getRadioInfo().picture, null);
        }
        findViewById(R.id.menu_item_street_b).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                doStreet();
            }
        });

        // The hire, inventory and help items are wired only when the inflated menu layout contains
        // them; the street item has no such check.
        final GameMenuItem hire = (GameMenuItem) findViewById(R.id.menu_item_hire_b);
        if (hire != null) {
            hire.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    hideMenu();

                    final Intent i = new Intent(RadioActivity.this, AvatarsActivity.class);
                    startActivityForResult(i, ACTIVITY_AVATARS);
                }
            });
        }

        final GameMenuItem repository = (GameMenuItem) findViewById(R.id.menu_item_inventory_b);
        if (repository != null) {
            repository.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    doRepository();
                }
            });
        }
        final GameMenuItem help = (GameMenuItem) findViewById(R.id.menu_item_help_b);
        if (help != null) {
            help.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    hideMenu();

                    final Intent i = new Intent(RadioActivity.this, HelpActivity.class);
                    i.putExtra("helpSite", "radio");
                    i.putExtra("fromDashboard", false);
                    startActivity(i);
                }
            });
        }
    }

    @Override
    protected void updateModel(boolean doInit) {
        // The progress dialog is opened only when it is not already showing. If a finished action
        // task left it open, it stays open with its current message.
        if (progressDialog == null || !progressDialog.isShowing()) {
            showDialog(DIALOG_PROGRESS);
            progressDialog.setMessage(getText(R.string.msg_loading_radio));
        }
        new InitRadioAsyncTask(this, new BlockingAsyncTaskListener<String, Integer>() {

            @Override
            public void onPostExecute(final Integer result) {
                dismissDialog(DIALOG_PROGRESS);
                // The dialog is closed first in every case, and result 0 means the radio loaded.
                // If "next" was pressed, buying another item of selectedItem's class starts at
                // once; after a sale or placement the repository reopens so the user can go on.
                if (result == 0) {
                    if (mBuyNext) {
                        doBuyItem(selectedItem.itemClass);
                    } else {
                        if (mLastActionCalled == ACTION_SELL_ITEM ||
                                mLastActionCalled == ACTION_PLACE_ITEM) {
                            doRepository();
                        }
                    }
                } else {
                    showDialog(DIALOG_FAILED);
                }
            }

            @Override
            public void onProgressUpdate(final String... values) {
                progressDialog.setMessage(values[0]);
            }
        }, doInit, getRefreshCalls(mLastActionCalled)).execute();
    }

    /**
     * Chooses which data InitRadioAsyncTask reloads after an action, and ACTION_NO returns null.
     * The default label shares the full list with role and hire, so a code without its own case,
     * such as ACTION_BUY_ENERGY, reloads radio info, messages, avatars, studio map and desk list.
     */
    @SuppressWarnings("incomplete-switch")
    private String[] getRefreshCalls(final int action) {
        String[] calls;
        switch (action) {
            default:
            case ACTION_SET_ROLE:
            case ACTION_HIRE: {
                calls = new String[]{"radioInfo", "newMessages", "avatars", "studioMap", "deskList"};
                break;
            }
            case ACTION_NO: {
                calls = null;
                break;
            }
            case ACTION_CHANGE_POSITION:
            case ACTION_SET_ADS:
            case ACTION_EXPAND: {
                calls = new String[]{"radioInfo", "newMessages", "avatars", "studioMap"};
                break;
            }
            // Buying a tile or wall also reloads repository items. A wall purchase asks for six
            // calls, a tile item purchase for five, without repositoryItems.
            case ACTION_BUY: {
                if (selectedItem != null && selectedItem.itemClass != null
                        && (selectedItem.itemClass.kind == Consts.KIND_TILE || selectedItem.itemClass.kind == Consts.KIND_WALL)) {
                    calls = new String[]{"radioInfo", "newMessages", "avatars", "studioMap", "repositoryItems", "notPlaceableItems"};
                } else {
                    calls = new String[]{"radioInfo", "newMessages", "avatars", "studioMap", "notPlaceableItems"};
                }
                break;
            }
            // Selling reloads the repository instead of the studio map.
            case ACTION_SELL_ITEM: {
                calls = new String[]{"radioInfo", "newMessages", "avatars", "repositoryItems", "notPlaceableItems"};
                break;
            }
            case ACTION_MOVE_TO_INVENTORY:
            case ACTION_PLACE_ITEM: {
                calls = new String[]{"radioInfo", "newMessages", "avatars", "studioMap", "repositoryItems", "deskList"};
                break;
            }
        }
        return calls;
    }

    @Override
    public void doRotatePositionDialog(View v) {
        // Only tile items can be rotated; for other kinds the button does nothing.
        if (selectedItem.isTileItem()) {
            BaseObject.sSystemRegistry.selectionSystem.setAction(SelectionSystem.ACTION_ROTATE);
        }
    }

    @Override
    public void doCancelPositionDialog(View v) {
        vPositionDialog.setVisibility(View.GONE);
        BaseObject.sSystemRegistry.selectionSystem.setAction(SelectionSystem.ACTION_CANCEL);
        ((RadioGameModelUpdater) getGame().getGameModelUpdater()).stopShoppingItem();
        selectedItem = null;
    }

    @Override
    public void doNextPositionDialog(View v) {
        // Saves like the save button but marks mBuyNext, so updateModel starts buying another item
        // of the same class once the refresh succeeds.
        mBuyNext = true;
        doSavePositionDialog(null);
    }

    @SuppressWarnings("fallthrough")
    @Override
    public void doSavePositionDialog(View v) {
        // Tiles and walls placed from the repository only get their style set; in every other case
        // their label falls through into the following locate-or-buy case. For placements, buying
        // is cleared and the saved id is restored before the task starts.
        switch (selectedItem.itemClass.kind) {
            // For example, placing a tile from the repository restores its id and runs
            // SetTileStyleAsyncTask, while buying a new tile falls through to
            // LocateOrBuyTileItemAsyncTask with buying still true.
            case Consts.KIND_TILE: {
                if (mLastActionCalled == ACTION_PLACE_ITEM) {
                    buying = false;
                    selectedItem.id = selectedItemId;
                    showDialog(DIALOG_PROGRESS);
                    mLastActionCalled = ACTION_PLACE_ITEM;
                    new SetTileStyleAsyncTask(this, mMoveOrShopListener, selectedItem).execute();
                    break;
                }
            }
            case Consts.KIND_CENTRAL_MIX:
            case Consts.KIND_TILE_ITEM:
            case Consts.KIND_NOT_PLACEABLE_ITEMS:
            case Consts.KIND_ADVERT: {
                showDialog(DIALOG_PROGRESS);
                // Any save that is not a placement is recorded as ACTION_BUY, which decides the
                // refresh calls afterwards.
                if (mLastActionCalled != ACTION_PLACE_ITEM) {
                    mLastActionCalled = ACTION_BUY;
                } else {
                    buying = false;
                    selectedItem.id = selectedItemId;
                }

                new LocateOrBuyTileItemAsyncTask(this, mMoveOrShopListener, selectedItem,
                        buying).execute();

                break;
            }
            // Walls follow the same pattern as tiles, using the wall style and wall item tasks.
            case Consts.KIND_WALL: {
                if (mLastActionCalled == ACTION_PLACE_ITEM) {
                    showDialog(DIALOG_PROGRESS);
                    buying = false;
                    selectedItem.id = selectedItemId;
                    showDialog(DIALOG_PROGRESS);
                    mLastActionCalled = ACTION_PLACE_ITEM;
                    new SetWallStyleAsyncTask(this, mMoveOrShopListener, selectedItem).execute();
                    break;
                }
            }
            case Consts.KIND_WALL_ITEM: {
                showDialog(DIALOG_PROGRESS);
                if (mLastActionCalled != ACTION_PLACE_ITEM) {
                    mLastActionCalled = ACTION_BUY;
                } else {
                    buying = false;
                    selectedItem.id = selectedItemId;
                }

                new LocateOrBuyWallItemAsyncTask(this, mMoveOrShopListener, selectedItem, buying)
                        .execute();

                break;
            }
            // Kinds not listed here are handled by the base class.
            default: {
                super.doSavePositionDialog(v);
                break;
            }
        }
    }

    /**
     * Ignored in read-only mode; otherwise the avatar is remembered so the GameAvatarActivity
     * result can act on it.
     */
    public void onAvatarSelected(final Avatar avatar) {
        if (!mReadOnly) {
            selectedAvatar = avatar;
            final Intent i = new Intent(this, GameAvatarActivity.class);
            i.putExtra("avatar", avatar);
            startActivityForResult(i, ACTIVITY_GAME_AVATAR);
        }
    }

    private void doMoveToInventory() {
        // Does nothing when no item is selected.
        if (selectedItem != null) {
            showDialog(DIALOG_PROGRESS);
            mLastActionCalled = ACTION_MOVE_TO_INVENTORY;
            new MoveToInventoryAsyncTask(this,
                    new BlockingAsyncTaskListener<String, WebserviceResult>() {

                        @Override
                        public void onProgressUpdate(final String... values) {
                            // Shows the first progress message, or a placeholder string when none
                            // was sent.
                            progressDialog.setMessage(values.length > 0 ? values[0]
                                    : getText(R.string.l_na));
                        }

                        @Override
                        public void onPostExecute(final WebserviceResult result) {

                            // Codes match those RepairItemAsyncTask produces: 0 success, 4 refused
                            // with a server message, 5 I/O failure. Code 4 shows its toast and
                            // then falls through to refresh like success, and updateModel's task
                            // closes the progress dialog. Code 5 switches to offline mode instead.
                            switch (result.code) {
                                case 4: {
                                    Toast.makeText(RadioActivity.this,
                                            getString(R.string.msg_operation_not_permitted,
                                                    result.message), Toast.LENGTH_LONG).show();
                                }
                                case 0: {
                                    updateModel(false);
                                    break;
                                }
                                case 5: {
                                    turnOfflineOn();
                                    dismissDialog(DIALOG_PROGRESS);
                                    break;
                                }
                                default: {
                                    dismissDialog(DIALOG_PROGRESS);
                                    showDialog(DIALOG_FAILED);
                                    break;
                                }
                            }
                        }
                    }, selectedItem).execute((Void) null);
        }
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    protected void doBuyItem(final ItemClass itemClass) {
        // Placeable kinds get a shopping item from the model updater and open the position dialog.
        // A null item means the radio has no free space for it.
        switch (itemClass.kind) {
            case Consts.KIND_CENTRAL_MIX:
            case Consts.KIND_TILE_ITEM:
            case Consts.KIND_WALL_ITEM:
            case Consts.KIND_TILE:
            case Consts.KIND_WALL: {
                final RadioGameModelUpdater mu = (RadioGameModelUpdater) getGame()
                        .getGameModelUpdater();
                selectedItem = mu.startShoppingItem(itemClass);
                if (selectedItem != null) {
                    buying = true;
                    mBuyNext = false;
                    openPositionDialog();
                } else {
                    Toast.makeText(this, getString(R.string.msg_no_space_available_in_radio),
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Non-placeable items and adverts need no position, so a bare Item of the class is
            // saved at once.
            case Consts.KIND_NOT_PLACEABLE_ITEMS:
            case Consts.KIND_ADVERT: {
                selectedItem = new Item();
                selectedItem.itemClass = itemClass;
                buying = true;
                mLastActionCalled = ACTION_BUY;
                doSavePositionDialog(null);
                break;
            }
            // Energy needs a target avatar, so the class is stored and AvatarsActivity opens in
            // selection mode; its result continues in onActivityResult.
            case Consts.KIND_ENERGY_ITEM: {
                selectedItemClass = itemClass;
                final Intent i = new Intent(this, AvatarsActivity.class);
                i.putExtra("selectAvatar", true);
                startActivityForResult(i, ACTIVITY_SELECT_AVATAR);
                break;
            }
            default: {
                super.doBuyItem(itemClass);
                break;
            }
        }
    }

    /**
     * Each helper below shows progress, records its action code for getRefreshCalls and starts one
     * task with the inherited mMoveOrShopListener.
     */
    private void doBuyEnergy(final Avatar avatar, final ItemClass itemClass) {
        showDialog(DIALOG_PROGRESS);
        mLastActionCalled = ACTION_BUY_ENERGY;
        new BuyEnergyAsyncTask(this, mMoveOrShopListener, avatar, itemClass).execute();
    }

    private void doSetRole(final Avatar avatar, final Role role) {
        showDialog(DIALOG_PROGRESS);
        mLastActionCalled = ACTION_SET_ROLE;
        new SetRoleAsyncTask(this, mMoveOrShopListener, avatar, role).execute();
    }

    private void doHire(final int avatarStyle, final Role role, final RadioInfo friend) {
        showDialog(DIALOG_PROGRESS);
        mLastActionCalled = ACTION_HIRE;
        new HireAvatarAsyncTask(this, mMoveOrShopListener, avatarStyle, role, friend).execute();
    }

    private void doSellItem(final Item item) {
        showDialog(DIALOG_PROGRESS);
        mLastActionCalled = ACTION_SELL_ITEM;
        new SellItemAsyncTask(this, mMoveOrShopListener, item).execute();
    }

    /**
     * Closes the menu and opens the repository for placing or selling items.
     */
    private void doRepository() {
        hideMenu();

        final Intent i = new Intent(this, RepositoryActivity.class);
        startActivityForResult(i, ACTIVITY_REPOSITORY);
    }

    private void openPositionDialog() {
        if (selectedItem != null) {
            // Rotate is offered only for tile items.
            bPositionRotate.setVisibility(selectedItem.isTileItem() ? View.VISIBLE : View.GONE);
            // "next" is offered only for tiles and walls while buying to a position
            bPositionNext.setVisibility(selectedItem.isTile() || selectedItem.isWall() ?
                    mLastActionCalled != ACTION_BUY ?
                            View.GONE : View.VISIBLE : View.GONE);
            // For tile items the cancel button gets a 20 dp left margin, converted with the screen
            // density: at density 1.5 that is 30 pixels. Other items get a margin of 0.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bPositionCancel.getLayoutParams());
            final DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            lp.setMargins(selectedItem.isTileItem() ? (int) (20 * dm.density) : 0, 0, 0, 0);
            bPositionCancel.setLayoutParams(lp);
        }
        // The dialog is shown even when selectedItem is null.
        vPositionDialog.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean doMessageAction() {
        boolean result;
        // Message action 1 leads to the street screen and reports false; other actions are left to
        // the base class.
        if (selectedMessage.action == 1) {
            doStreet();
            result = false;
        } else {
            result = super.doMessageAction();
        }
        return result;
    }

    @Override
    protected Class<? extends RadioTycoonGameActivity> getActivityClass() {
        return RadioActivity.class;
    }
}

/*
 * Base screen for the game's main views: it owns the slide-up menu, the top status texts, the
 * music, the progress and error dialogs and a Messenger link to MessagingService. Menu buttons and
 * pushed messages open child screens with request codes, and onActivityResult turns their answers
 * into server tasks that report back through a BlockingAsyncTaskListener, mostly the shared
 * mMoveOrShopListener. Those listeners map result code 0 or 4 to a model reload, code 5 to offline
 * mode and any other code to a failure dialog that ends the screen. The shared RadioTycoon model
 * is fetched first in onCreate, and the screen finishes when it is missing. Subclasses must supply
 * the menu layout and the activity class used for a relaunch, and may override the empty hooks
 * such as updateModel and the position dialog handlers.
 */
package eu.inmite.prj.lag.radiotyc.android.game;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import eu.inmite.prj.lag.radiotyc.android.Constants;
import eu.inmite.android.lib.game.CanvasSurfaceView;
import eu.inmite.android.lib.game.DebugLog;
import eu.inmite.android.lib.game.GameActivity;
import eu.inmite.prj.lag.radiotyc.android.AlertDialog;
import eu.inmite.prj.lag.radiotyc.android.Application;
import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Tools;
import eu.inmite.prj.lag.radiotyc.android.WebserviceResult;
import eu.inmite.prj.lag.radiotyc.android.activity.game.radio.ActivateItemAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.activity.game.radio.RepairItemAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.activity.game.radio.UpgradeItemAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.game.activity.AdsActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.BuyItemActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.ExpandActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.FriendsActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameItemActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameMenuItem;
import eu.inmite.prj.lag.radiotyc.android.game.activity.MessageActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.MessagesActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.SettingsActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.SoundActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.stats.StatsActivity;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.game.model.ItemClass;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.android.game.model.StudioSizeInfo;
import eu.inmite.prj.lag.radiotyc.android.view.NotificationBar;

import java.util.Collection;
import java.util.Locale;

public abstract class RadioTycoonGameActivity extends GameActivity implements MediaPlayer.OnCompletionListener {

    /**
     * Codes stored in mLastActionCalled just before each server task starts, recording which
     * operation the latest task belongs to.
     */
    protected static final int ACTION_NO = 0;
    protected static final int ACTION_CHANGE_POSITION = 1;
    protected static final int ACTION_MOVE_TO_INVENTORY = 2;
    protected static final int ACTION_BUY_ENERGY = 3;
    protected static final int ACTION_SET_ROLE = 4;
    protected static final int ACTION_SELL_ITEM = 5;
    protected static final int ACTION_HIRE = 6;
    protected static final int ACTION_SET_ADS = 7;
    protected static final int ACTION_BUY = 8;
    protected static final int ACTION_BANCRUPT = 9;
    protected static final int ACTION_PLACE_ITEM = 10;
    protected static final int ACTION_EXPAND = 11;
    protected static final int ACTION_UPGRADE = 12;
    protected static final int ACTION_REPAIR = 13;
    protected static final int ACTION_ACTIVATE = 14;

    /**
     * Ids for showDialog; DIALOG_FAILED ends the activity when it is confirmed or cancelled.
     */
    protected static final int DIALOG_PROGRESS = 1;
    protected static final int DIALOG_FAILED = 2;
    protected static final int DIALOG_CONFIRM_BANCRUPT = 3;

    /**
     * Result handed back to the calling screen when the player finishes from the menu or after a
     * successful bankruptcy.
     */
    protected static final int RESULT_CLOSE_ALL = 1;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the invite
     * code has no branch there, so that screen's answer is not acted on.
     */
    protected static final int ACTIVITY_SELECT_FRIEND_TO_INVITE = 200;
    protected static final int ACTIVITY_MESSAGE = 300;
    protected static final int ACTIVITY_MESSAGES = 301;
    protected static final int ACTIVITY_ADS = 401;
    protected static final int ACTIVITY_BUY_ITEM = 101;
    protected static final int ACTIVITY_GAME_ITEM = 100;
    protected static final int ACTIVITY_EXPAND = 501;
    protected static final int ACTIVITY_SOUND = 601;
    protected static final int ACTIVITY_SETTINGS = 701;

    /**
     * Two minutes in milliseconds: 1000 * 60 * 2 = 120000. A resume after a longer pause reloads
     * the model.
     */
    private static final int RELOAD_REQUIRED_INTERVAL = 1000 * 60 * 2;

    protected static final int MESSAGE_CHECK_MESSAGES = 1;


    /**
     * Shared game model obtained in onCreate; the handlers here read it, so the screen finishes at
     * once when it is missing.
     */
    protected RadioTycoon mRadioTycoon;

    protected View mMenu;
    private View mMenuHandler;

    protected ViewGroup vMenuBody;

    protected ProgressDialog progressDialog;
    protected String dialogMessage;

    protected int mLastActionCalled;
    private ViewFlipper vfMenu;

    /**
     * Item whose detail screen or purchase is in progress; the ACTIVITY_GAME_ITEM result and
     * doSavePositionDialog act on it.
     */
    protected Item selectedItem;
    /**
     * Message being shown or confirmed; it must be set before the ACTIVITY_MESSAGE result arrives,
     * because that branch changes its status.
     */
    protected eu.inmite.prj.lag.radiotyc.android.game.model.Message selectedMessage;

    /**
     * True while a new item is being bought, false when an existing item was selected.
     */
    protected boolean buying;
    protected LinearLayout llPlayer;

    protected ImageView ivPlayer;

    protected TextView tvPlayer;
    protected ImageButton bPositionRotate, bPositionCancel, bPositionNext;
    protected View vPositionDialog;

    /**
     * Offline flag; the offline label is shown while it is true.
     */
    protected boolean inOfflineMode;
    protected TextView tvOffline;
    /**
     * Time of the last pause, compared in onResume against RELOAD_REQUIRED_INTERVAL.
     */
    protected long mLastTimePaused;

    protected TextView tvReputation;
    protected TextView tvGold;

    /**
     * True between onPause and onResume; while set, messages pushed by the service are not opened.
     */
    protected boolean mPaused;

    protected boolean mBuyNext;

    protected boolean mPlayMusic;
    /**
     * Set when this screen starts a child screen for a result and cleared on resume, so onPause
     * and onDestroy leave the music running while a child screen is in front.
     */
    protected boolean mStartingRadioStreetActivity;
    protected NotificationBar nbMessages;
    protected Handler handler;

    public static final String EXTRA_INIT = "init";

    /**
     * Messenger to MessagingService, null until onServiceConnected and again after a disconnect;
     * senders check it together with mIsBound.
     */
    Messenger mService = null;
    /**
     * True from bindService until unbind, even before the connection is actually made.
     */
    boolean mIsBound;
    /**
     * Receives the service's messages; it is passed as replyTo on register and unregister so the
     * service can address this screen.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * Class for interacting with the main interface of the service.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        // Wraps the binder and registers this screen's Messenger as a client; a RemoteException is
        // ignored, leaving the screen unregistered.
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                final Message msg = Message.obtain(null, MessagingService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    /**
     * Called from onStart; BIND_AUTO_CREATE creates the service if it is not running yet.
     */
    void doBindService() {
        bindService(
                new Intent(this, MessagingService.class),
                mConnection, BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Unregisters before unbinding so the service stops sending to this screen's Messenger; does
     * nothing when not bound.
     */
    void doUnbindService() {
        if (mIsBound) {
            if (mService != null) {
                try {
                    final Message msg = Message.obtain(null, MessagingService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                }
            }
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The model is fetched before super.onCreate so it is already present during the base
        // class setup; a null model ends the screen.
        mRadioTycoon = RadioTycoon.get(this);

        super.onCreate(savedInstanceState);

        if (null == mRadioTycoon) {
            DebugLog.d(Constants.LOGTAG, "Cannot start game activity without RadioTycoon instance");
            finish();
        } else {


            // Starting the pause clock here means the first onResume sees a gap near zero and
            // skips the reload. The music preference defaults to on.
            mLastTimePaused = System.currentTimeMillis();
            mPlayMusic = getSharedPreferences(Constants.PREFS, MODE_PRIVATE).getBoolean(Constants.PREF_PLAY_MUSIC, true);
        }
    }

    @Override
    protected void onStart() {
        // Binding in onStart and unbinding in onStop ties service messages to the time the screen
        // is visible.
        doBindService();
        super.onStart();
    }

    @Override
    protected void onStop() {
        doUnbindService();
        super.onStop();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Views are wired after the base class has built its layout; an intent with EXTRA_INIT
        // true takes the init path, which by default only fills the views.
        setupViews();
        if (getIntent().getBooleanExtra(EXTRA_INIT, false)) {
            onGameInit();
        } else {
            fillViews();
        }
    }

    @Override
    protected void onPause() {
        mPaused = true;
        nbMessages.onPause();
        // The completion listener is cleared together with the music, so onCompletion cannot
        // restart a track while the screen is away.
        if (!mStartingRadioStreetActivity) {
            ((Application) getApplicationContext()).stopMusic();
            ((Application) getApplicationContext()).setOnCompletionListener(null);
        }
        mLastTimePaused = System.currentTimeMillis();
        super.onPause();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every child screen started for a result passes through here, which marks the coming
        // pause as a move to a child screen.
        mStartingRadioStreetActivity = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        nbMessages.onResume();
        mPaused = false;
        mStartingRadioStreetActivity = false;
        // When music is on, this screen becomes the completion listener, so each finished track
        // starts again through onCompletion.
        if (mPlayMusic) {
            ((Application) getApplicationContext()).playMusic();
            ((Application) getApplicationContext()).setOnCompletionListener(this);
        }
        // Example: paused at 0 ms and resumed at 150000 ms gives 150000 > 120000, and with no
        // progress dialog up updateModel(false) runs; a resume at 90000 ms skips it. The progress
        // check avoids a reload while a task is running.
        if (System.currentTimeMillis() - mLastTimePaused > RELOAD_REQUIRED_INTERVAL && !progressDialog.isShowing()) {
            updateModel(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Finishing while a child screen is being started keeps the music playing for that screen.
        if (!mStartingRadioStreetActivity) {
            ((Application) getApplicationContext()).stopMusic();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case (KeyEvent.KEYCODE_MENU): {
                // Only the first key event of a press toggles the menu; repeats are still
                // consumed.
                if (event.getRepeatCount() == 0) {
                    doToggleMenu();
                }
                ret = true;
            }
            break;
            case KeyEvent.KEYCODE_BACK: {
                // Below API level 5 the platform does not call onBackPressed, so it is called
                // here. Otherwise this case falls through to default and the key goes to the
                // superclass.
                if ((Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR) && (keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getRepeatCount() == 0)) {
                    onBackPressed();
                    ret = true;
                    break;
                }
            }
            default: {
                ret = super.onKeyDown(keyCode, event);
            }
        }

        return ret;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu and only finishes the screen when the menu is hidden.
        if (vMenuBody.getVisibility() == View.VISIBLE) {
            mMenuOpened = false;
            showMenu();
        } else {
            finish();
        }
    }

    protected void doToggleMenu() {
        // Menu toggling is ignored while the item position dialog is on screen.
        if (vPositionDialog.getVisibility() != View.VISIBLE) {
            mMenuOpened = !mMenuOpened;
            showMenu();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Each dialog is built once per id; onPrepareDialog refreshes the message on each later
        // show.
        Dialog dialog = null;
        switch (id) {
            case DIALOG_PROGRESS: {
                // The reference is kept so task listeners can write progress text into it; it
                // cannot be cancelled, so it stays until a listener dismisses it.
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                dialog = progressDialog;
            }
            break;
            case DIALOG_FAILED: {
                AlertDialog adb = new AlertDialog(this);
                adb.setTitle(getText(R.string.l_error));
                adb.setCancelable(true);
                adb.setIcon(android.R.drawable.ic_dialog_alert);
                adb.setMessage(getText(R.string.msg_updating_game_model_failed));
                // Both confirming and cancelling the error dialog finish the screen.
                adb.setButton(Dialog.BUTTON_POSITIVE, getText(R.string.l_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

                adb.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog = adb;
            }
            break;
            case DIALOG_CONFIRM_BANCRUPT: {
                AlertDialog adb = new AlertDialog(this);
                adb.setCancelable(true);
                adb.setMessage(getText(R.string.msg_confirm_bancrupt));
                // Only the positive answer starts the bankruptcy task; the negative one just
                // closes the dialog.
                adb.setButton(Dialog.BUTTON_POSITIVE, getText(R.string.l_yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doBancrupt();
                    }
                });
                adb.setButton(Dialog.BUTTON_NEGATIVE, getText(R.string.l_no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog = adb;
            }
            break;
            default: {
                dialog = super.onCreateDialog(id);
            }
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before every show, so the latest dialogMessage is put into the dialog each time.
        switch (id) {
            case DIALOG_PROGRESS:
            case DIALOG_FAILED: {
                ((android.app.AlertDialog) dialog).setMessage(dialogMessage);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACTIVITY_BUY_ITEM: {
                // The chosen item class comes back in EXTRA_ITEM_CLASS; a cancelled buy screen
                // changes nothing.
                if (RESULT_OK == resultCode) {
                    mLastActionCalled = ACTION_BUY;
                    final ItemClass itemClassToBuy = (ItemClass) data.getSerializableExtra(BuyItemActivity.EXTRA_ITEM_CLASS);
                    doBuyItem(itemClassToBuy);
                }
            }
            break;
            case ACTIVITY_GAME_ITEM: {
                // The chosen action applies to selectedItem, stored when the detail screen was
                // opened in onItemSelected; other result codes do nothing.
                switch (resultCode) {
                    case GameItemActivity.RESULT_UPGRADE_ITEM: {
                        doUpgradeItem(selectedItem);
                    }
                    break;
                    case GameItemActivity.RESULT_REPAIR_ITEM: {
                        doRepairItem(selectedItem);
                    }
                    break;
                    case GameItemActivity.RESULT_ACTIVATE_ITEM: {
                        doActivateItem(selectedItem);
                    }
                    break;
                }
            }
            break;
            // A message confirmed in the list comes back under "message" and is confirmed below
            // as a pushed one.
            case ACTIVITY_MESSAGES: {
                if (resultCode == RESULT_OK) {
                    selectedMessage = (eu.inmite.prj.lag.radiotyc.android.game.model.Message) data.getSerializableExtra("message");
                }
            } // keep going
            // Confirming sets the message status to 2, records its template as read, tells the
            // service the message id when connected and then runs doMessageAction.
            case ACTIVITY_MESSAGE: {
                if (resultCode == RESULT_OK) {
                    selectedMessage.status = 2;
                    mRadioTycoon.getReadTemplates().add(selectedMessage.templateId);
                    if (mIsBound && mService != null) {
                        try {
                            mService.send(Message.obtain(null, MessagingService.MSG_CONFIRM_MESSAGE, selectedMessage.id, 0));
                        } catch (RemoteException e) {
                        }
                    }
                    doMessageAction();
                }
            }
            break;
            case ACTIVITY_ADS: {
                // The new rate is stored in the model before the task runs, and the task is given
                // that same value.
                if (resultCode == RESULT_OK && data != null) {
                    showDialog(DIALOG_PROGRESS);
                    mRadioTycoon.getRadioInfo().advertisementRate = data.getIntExtra(AdsActivity.EXTRA_RATIO, 0);
                    mLastActionCalled = ACTION_SET_ADS;
                    new SetAdvertisementRateAsyncTask(this, mMoveOrShopListener, mRadioTycoon.getRadioInfo().advertisementRate).execute();
                }
            }
            break;
            case ACTIVITY_EXPAND: {
                // The task sends the chosen studio size; its result goes to mMoveOrShopListener
                // like the other shop actions.
                if (resultCode == RESULT_OK && data != null) {
                    showDialog(DIALOG_PROGRESS);
                    final StudioSizeInfo ssi = (StudioSizeInfo) data.getSerializableExtra(ExpandActivity.EXTRA_STUDIO_SIZE);
                    mLastActionCalled = ACTION_EXPAND;
                    new StudioSizeAsyncTask(this, mMoveOrShopListener, ssi).execute();
                }
            }
            break;
            case ACTIVITY_SOUND: {
                // Example: SoundActivity.RESULT_ON sets mPlayMusic to true, and music starts only
                // if the model also reports music playing; any other non-cancel code turns it off.
                // The choice is saved so onCreate reads it next time.
                if (resultCode != RESULT_CANCELED) {
                    mPlayMusic = resultCode == SoundActivity.RESULT_ON;
                    if (mPlayMusic && mRadioTycoon.isPlayingMusic()) {
                        ((Application) getApplicationContext()).playMusic();
                    } else {
                        ((Application) getApplicationContext()).stopMusic();
                    }
                    final SharedPreferences.Editor e = getSharedPreferences(Constants.PREFS, MODE_PRIVATE).edit();
                    e.putBoolean(Constants.PREF_PLAY_MUSIC, mPlayMusic);
                    e.commit();
                }
            }
            break;
            case ACTIVITY_SETTINGS: {
                if (resultCode != RESULT_CANCELED) {
                    // Only the English and Czech results map to a locale.
                    Locale l = null;
                    switch (resultCode) {
                        case SettingsActivity.RESULT_EN: {
                            l = Tools.getLocale("en_US");
                        }
                        break;
                        case SettingsActivity.RESULT_CS: {
                            l = Tools.getLocale("cs_CZ");
                        }
                        break;
                    }
                    final Locale loc = l;
                    // A locale change task runs only when the chosen locale differs from the
                    // current one.
                    if (!Tools.getCurrentLocale(this).equals(loc)) {
                        showDialog(DIALOG_PROGRESS);
                        new ChangeLocaleAsyncTask(this, new BlockingAsyncTaskListener<String, Integer>() {

                            @Override
                            public void onProgressUpdate(String... values) {
                                progressDialog.setMessage(values.length > 0 ? values[0]
                                        : getText(R.string.l_na));
                            }

                            @Override
                            public void onPostExecute(Integer result) {
                                dismissDialog(DIALOG_PROGRESS);
                                if (0 == result) {
                                    Tools.updateLocale(RadioTycoonGameActivity.this, loc);
                                    startActivity(new Intent(RadioTycoonGameActivity.this, getActivityClass()));
                                    finish();
                                }
                            }
                        }, mRadioTycoon, l).execute();
                    }
                }
            }
            break;
        }
    }

    /**
     * Class of the concrete screen, used to relaunch it after a language change.
     */
    protected abstract Class<? extends RadioTycoonGameActivity> getActivityClass();

    /**
     * The menu layout inflated into @id/menu_body.
     */
    protected abstract View getMenuBodyView();

    /**
     * Runs instead of fillViews when the screen was started with EXTRA_INIT true.
     */
    protected void onGameInit() {
        fillViews();
    }

    /**
     * Does nothing here; called from onPostCreate when no init is requested.
     */
    protected void fillViews() {
    }

    public RadioTycoon getRadioTycoon() {
        return mRadioTycoon;
    }

    protected void setupViews() {
        // The handler view is the one animated by showMenu.
        mMenuHandler = findViewById(R.id.menu_handler);

        vMenuBody = (ViewGroup) findViewById(R.id.menu_body);
        // Registering an OnTouchListener (anonymous implementation class),
        // just to prevent to propagate touch events below the
        // linearMenu.
        vMenuBody.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The subclass's menu goes into the body, which starts hidden.
        mMenu = getMenuBodyView();
        vMenuBody.addView(mMenu);
        vMenuBody.setVisibility(View.GONE);

        // The menu button toggles without the position dialog check that doToggleMenu makes.
        findViewById(R.id.menu_b).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mMenuOpened = !mMenuOpened;
                showMenu();
            }
        });
        vfMenu = (ViewFlipper) mMenu.findViewById(R.id.flipper);

        // Each menu item is optional, since menu layouts can differ between subclasses; a missing
        // item is simply not wired. This item is looked up in the whole activity, the others only
        // within the menu.
        final GameMenuItem gmiMenuNext = (GameMenuItem) findViewById(R.id.menu_item_next_b);
        if (null != gmiMenuNext) {
            gmiMenuNext.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    vfMenu.showNext();
                }
            });
        }

        final GameMenuItem gmiMenuEshop = (GameMenuItem) mMenu.findViewById(R.id.menu_item_eshop_b);
        if (null != gmiMenuEshop) {
            gmiMenuEshop.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    doBuy();
                }
            });
        }

        final GameMenuItem gmiMenuStats = (GameMenuItem) mMenu.findViewById(R.id.menu_item_stats_b);
        if (null != gmiMenuStats) {
            gmiMenuStats.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    doStats();
                }
            });
        }

        final GameMenuItem gmiMenuSound = (GameMenuItem) mMenu.findViewById(R.id.menu_item_sound_b);
        if (null != gmiMenuSound) {
            gmiMenuSound.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    doSound();
                }
            });
        }

        final GameMenuItem gmiMenuPrevious = (GameMenuItem) mMenu.findViewById(R.id.menu_item_previous_b);
        if (null != gmiMenuPrevious) {
            gmiMenuPrevious.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    vfMenu.showPrevious();
                }
            });
        }

        final GameMenuItem gmiMenuInvite = (GameMenuItem) mMenu.findViewById(R.id.menu_item_invite_b);
        if (null != gmiMenuInvite) {
            gmiMenuInvite.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    doInvite();
                }
            });
        }

        final GameMenuItem gmiMenuMessages = (GameMenuItem) mMenu.findViewById(R.id.menu_item_messages_b);
        if (null != gmiMenuMessages) {
            gmiMenuMessages.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    doMessages();
                }
            });
        }

        final GameMenuItem gmiMenuSettings = (GameMenuItem) mMenu.findViewById(R.id.menu_item_settings_b);
        if (null != gmiMenuSettings) {
            gmiMenuSettings.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    doSettings();
                }
            });
        }

        gmiAds = (GameMenuItem) mMenu.findViewById(R.id.menu_item_ads_b);
        if (null != gmiAds) {
            gmiAds.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    doAds();
                }
            });
        }

        gmiBancrotable = (GameMenuItem) mMenu.findViewById(R.id.menu_item_bancrupt_b);
        if (null != gmiBancrotable) {
            gmiBancrotable.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    hideMenu();
                    showDialog(DIALOG_CONFIRM_BANCRUPT);
                }
            });
        }

        GameMenuItem studioExpandB = (GameMenuItem) mMenu.findViewById(R.id.menu_item_expand_b);
        if (null != studioExpandB) {
            studioExpandB.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideMenu();
                    startActivityForResult(new Intent(RadioTycoonGameActivity.this, ExpandActivity.class), ACTIVITY_EXPAND);
                }
            });
        }

        // This item is not null-checked, so every menu layout must contain it.
        mMenu.findViewById(R.id.menu_item_finish_b).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                setResult(RESULT_CLOSE_ALL);
                finish();
            }
        });

        tvReputation = (TextView) findViewById(R.id.reputation_tv);
        tvGold = (TextView) findViewById(R.id.gold_tv);
        tvOffline = (TextView) findViewById(R.id.offline_tv);

        llPlayer = (LinearLayout) findViewById(R.id.player_ll);
        ivPlayer = (ImageView) findViewById(R.id.player_iv);
        tvPlayer = (TextView) findViewById(R.id.player_tv);

        // The offline label and the player bar start hidden.
        tvOffline.setVisibility(View.GONE);
        llPlayer.setVisibility(View.GONE);

        vPositionDialog = findViewById(R.id.position_dialog);
        bPositionRotate = (ImageButton) findViewById(R.id.position_rotate);
        bPositionCancel = (ImageButton) findViewById(R.id.position_cancel);
        bPositionNext = (ImageButton) findViewById(R.id.position_next);

        nbMessages = (NotificationBar) findViewById(R.id.notification_bar);

        Tools.setPilot(this);
    }

    /**
     * Created by a field initializer while the activity is built on the main thread, so its
     * messages are handled there and may touch views.
     */
    class IncomingHandler extends Handler { // Handler of incoming messages from the messaging service.

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessagingService.MSG_SHOW_MESSAGE: {
                    // A message arriving while paused is not shown by this screen.
                    if (!mPaused) {
                        Intent i = new Intent(RadioTycoonGameActivity.this, MessageActivity.class);
                        selectedMessage = (eu.inmite.prj.lag.radiotyc.android.game.model.Message) msg.getData().getSerializable(MessagingService.EXTRA_MESSAGE);
                        i.putExtra(MessageActivity.EXTRA_MESSAGE, selectedMessage);
                        // selectedMessage is set before the screen
                        // opens because onActivityResult updates that object.
                        startActivityForResult(i, ACTIVITY_MESSAGE);
                    }
                }
                break;
                case MessagingService.MSG_SHOW_NOTIFICATION: {
                    eu.inmite.prj.lag.radiotyc.android.game.model.Message m = (eu.inmite.prj.lag.radiotyc.android.game.model.Message) msg.getData().getSerializable(MessagingService.EXTRA_MESSAGE);
                    // Notifications only add the message text to the bar, without opening a
                    // screen.
                    nbMessages.addNotification(m.message);
                }
                break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onAddGameSurfaceView(CanvasSurfaceView canvasSurfaceView) {
        ((RelativeLayout) findViewById(R.id.game)).addView(canvasSurfaceView, 0);
    }

    /**
     * Empty here; called on resume after a long pause and after server results.
     */
    protected void updateModel(boolean doInit) {
    }

    public void onRadioInfoUpdate(RadioInfo radioInfo) {
        // Ratings and gold are formatted into their string resources and parsed as HTML for styled
        // text.
        tvReputation.setText(Html.fromHtml(String.format(getString(R.string.l_reputation), radioInfo.ratings)));
        tvGold.setText(Html.fromHtml(String.format(getString(R.string.l_gold), radioInfo.gold)));
        // The ads item is enabled only when the radio info allows setting advertisement.
        if (null != gmiAds) {
            gmiAds.setEnabled(radioInfo.canSetAdvertisement);
        }
    }

    /**
     * Guarded entry that calls turnOfflineOn only on the switch from online; the task listeners
     * call turnOfflineOn directly.
     */
    public final void onTurnOfflineOn() {
        if (!inOfflineMode) {
            inOfflineMode = true;
            turnOfflineOn();
        }
    }

    protected void turnOfflineOn() {
        // Sets the flag itself because the listeners call this method without the guard in
        // onTurnOfflineOn.
        inOfflineMode = true;
        tvOffline.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves offline mode after a successful server call.
     */
    public final void onTurnOfflineOff() {
        // A repeated call while already online changes nothing.
        if (inOfflineMode) {
            inOfflineMode = false;
            tvOffline.setVisibility(View.GONE);
        }
    }

    private GameMenuItem gmiAds;
    private GameMenuItem gmiBancrotable;

    public void doRotatePositionDialog(View v) {
    }

    /**
     * Wanted menu state; showMenu animates toward it.
     */
    protected boolean mMenuOpened = false;

    protected void showMenu() {
        // In debug mode configuration the bankruptcy item keeps its current state; otherwise it is
        // enabled only when the player's radio info is marked bankrotable.
        if (null != gmiBancrotable && !Boolean.parseBoolean(getString(R.string.config_in_debug_mode))) {
            final RadioInfo ri = mRadioTycoon.getPlayerRadioInfo();
            if (null != ri && ri.bankrotable) {
                gmiBancrotable.setEnabled(true);
            } else {
                gmiBancrotable.setEnabled(false);
            }
        }

        // Height of the menu body
        int h = vMenuBody.getHeight();

        // If still not available set the default value
        if (h == 0) {
            // Before the body has been laid out its height is 0, so a dimension is used: single
            // grid when read only, double otherwise. Adding 0.5f rounds, so 95.6 becomes 96.
            h = (int) (getResources().getDimension(mReadOnly ? R.dimen.single_grid_height : R.dimen.double_grid_height) + 0.5f);
        }

        TranslateAnimation anim;
        // Opening makes the body visible first so it is seen sliding up from h to 0 in 300 ms;
        // closing slides it down in 150 ms and collapseListener hides it at the end.
        if (mMenuOpened) {
            // Prepare the visibility and the position of the view
            vMenuBody.setVisibility(View.VISIBLE);
            anim = new TranslateAnimation(0, 0, h, 0);
            // Starting at the bottom middle of the screen (relatively to
            // itself)
            anim.setDuration(300);
        } else {
            // Translate the view to be below the screen
            anim = new TranslateAnimation(0, 0, 0, h);

            // Hide the menu body once the translation is done
            anim.setAnimationListener(collapseListener);
            anim.setDuration(150);
            anim.setFillEnabled(true);
        }

        anim.setInterpolator(new AccelerateInterpolator(1));
        mMenuHandler.startAnimation(anim);
    }

    /**
     * Hide the menu body view
     */
    protected void hideMenu() {
        // Called before opening any child screen, so the menu is closed on return.
        mMenuOpened = false;
        showMenu();
    }

    /**
     * Attached only to the closing animation.
     */
    Animation.AnimationListener collapseListener = new Animation.AnimationListener() {

        public void onAnimationEnd(Animation animation) {
            // Hides the body only after the closing slide has finished; hiding it first would cut
            // the animation short.
            vMenuBody.setVisibility(View.GONE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    };

    public void doNextPositionDialog(View v) {
    }

    public void doCancelPositionDialog(View v) {
    }

    public void doSavePositionDialog(View v) {
        // Only item kind 1 is bought here, through BuyAntennaAsyncTask with the selected item;
        // other kinds do nothing.
        if (selectedItem.itemClass.kind == 1) {
            showDialog(DIALOG_PROGRESS);
            mLastActionCalled = ACTION_BUY;
            new BuyAntennaAsyncTask(this, mMoveOrShopListener, selectedItem).execute((Void) null);
        }
    }

    /**
     * Shared by the buy, ads, studio size, upgrade, repair and activate tasks.
     */
    protected BlockingAsyncTaskListener<String, WebserviceResult> mMoveOrShopListener = new BlockingAsyncTaskListener<String, WebserviceResult>() {

        @Override
        public void onProgressUpdate(String... values) {
            // Progress text from the task replaces the dialog message, or a placeholder when none
            // is sent.
            progressDialog.setMessage(values.length > 0 ? values[0]
                    : getText(R.string.l_na));
        }

        @Override
        public void onPostExecute(WebserviceResult result) {
            // Code 4 shows the refusal text and then falls through to code 0: both hide the
            // position dialog and reload the model. Code 5 cancels the position dialog, goes
            // offline and closes the progress dialog. Any other code shows the failure dialog,
            // which ends the screen.
            switch (result.code) {
                case 4: {
                    Toast.makeText(RadioTycoonGameActivity.this, getString(R.string.msg_operation_not_permitted, result.message), Toast.LENGTH_LONG).show();
                } // keep going
                case 0: {
                    vPositionDialog.setVisibility(View.GONE);
                    updateModel(false);
                }
                break;
                case 5: {
                    doCancelPositionDialog(null);
                    turnOfflineOn();
                    dismissDialog(DIALOG_PROGRESS);
                }
                break;
                default: {
                    // in this case we show the operation failed dialog and
                    // finish the activity
                    dismissDialog(DIALOG_PROGRESS);
                    showDialog(DIALOG_FAILED);
                }
                break;
            }
        }
    };

	
	/*
     * Actions
	 */

    public void onException(Exception e) {
        // Any exception shows the failure dialog with the update-failed text, which finishes the
        // screen.
        dialogMessage = getString(R.string.msg_updating_game_model_failed);
        showDialog(DIALOG_FAILED);
    }

    public void onItemSelected(Item item) {
        // Ignored in read-only mode.
        if (!mReadOnly) {
            selectedItem = item;
            buying = false;
            final Intent i = new Intent(this, GameItemActivity.class);
            i.putExtra(GameItemActivity.EXTRA_ITEM, item);
            if (null != mRadioTycoon.getDesks()) {
                // The item's desk is looked up by its deskId only when desks are loaded.
                i.putExtra(GameItemActivity.EXTRA_DESK, mRadioTycoon.getDesks().get(item.deskId));
            }
            startActivityForResult(i, ACTIVITY_GAME_ITEM);
        }
    }

    protected boolean doMessageAction() {
        boolean ret = true;
        switch (selectedMessage.action) {

        }
        return ret;
    }

    public void onMessagesReceived(Collection<eu.inmite.prj.lag.radiotyc.android.game.model.Message> messages) {
        // Only a new-messages signal is sent to the service; the collection itself is not passed.
        // Nothing is sent while the service is not connected.
        if (mIsBound && mService != null) {
            try {
                mService.send(Message.obtain(null, MessagingService.MSG_NEW_MESSAGES));
            } catch (RemoteException e) {
            }
        }
    }

    private void doMessages() {
        hideMenu();
        final Intent i = new Intent(this, MessagesActivity.class);
        startActivityForResult(i, ACTIVITY_MESSAGES);
    }

    private void doAds() {
        hideMenu();
        final Intent i = new Intent(this, AdsActivity.class);
        startActivityForResult(i, ACTIVITY_ADS);
    }

    protected void doBuy() {
        hideMenu();
        final Intent i = new Intent(this, BuyItemActivity.class);
        startActivityForResult(i, ACTIVITY_BUY_ITEM);
    }

    protected void doStats() {
        hideMenu();
        final Intent i = new Intent(this, StatsActivity.class);
        // Started without a request code, so no result comes back for it.
        startActivity(i);
    }

    protected void doSound() {
        hideMenu();
        final Intent i = new Intent(this, SoundActivity.class);
        startActivityForResult(i, ACTIVITY_SOUND);
    }

    protected void doSettings() {
        hideMenu();
        final Intent i = new Intent(this, SettingsActivity.class);
        startActivityForResult(i, ACTIVITY_SETTINGS);
    }

    /**
     * Restarts the music each time a track ends, while this screen is the completion listener.
     */
    public void onCompletion(MediaPlayer mp) {
        ((Application) getApplicationContext()).playMusic();
    }

    protected void doBuyItem(ItemClass itemClass) {
        // Kind 1 creates a new Item for the class and at once starts the purchase through
        // doSavePositionDialog; other kinds only show a toast.
        switch (itemClass.kind) {
            case 1: {
                selectedItem = new Item();
                selectedItem.itemClass = itemClass;
                buying = true;
                doSavePositionDialog(null);
                mLastActionCalled = ACTION_BUY;
            }
            break;
            default: {
                Toast.makeText(this, "Shopping for this item is not currently supported", Toast.LENGTH_LONG).show();
            }
        }
    }

    public boolean isPlayMusic() {
        return mPlayMusic;
    }

    public void doInvite() {
        hideMenu();
        Intent i = new Intent(this, FriendsActivity.class);
        // The invite result has no branch in onActivityResult.
        startActivityForResult(i, ACTIVITY_SELECT_FRIEND_TO_INVITE);
    }

    protected void doBancrupt() {
        showDialog(DIALOG_PROGRESS);
        mLastActionCalled = ACTION_BANCRUPT;
        new BancruptAsyncTask(this, new BlockingAsyncTaskListener<String, WebserviceResult>() {

            @Override
            public void onProgressUpdate(String... values) {
                progressDialog.setMessage(values.length > 0 ? values[0]
                        : getText(R.string.l_na));
            }

            @Override
            public void onPostExecute(WebserviceResult result) {
                // Code 0 ends this screen with RESULT_CLOSE_ALL; 4 shows the refusal and reloads
                // the model; 5 goes offline and closes the progress dialog; other codes show the
                // failure dialog.
                switch (result.code) {
                    case 0: {
                        setResult(RadioTycoonGameActivity.RESULT_CLOSE_ALL);
                        finish();
                    }
                    break;
                    case 4: {
                        Toast.makeText(RadioTycoonGameActivity.this, getString(R.string.msg_operation_not_permitted, result.message), Toast.LENGTH_LONG).show();
                        updateModel(false);
                    }
                    break;
                    case 5: {
                        turnOfflineOn();
                        dismissDialog(DIALOG_PROGRESS);
                    }
                    break;
                    default: {
                        // in this case we show the operation failed dialog and
                        // finish the activity
                        dismissDialog(DIALOG_PROGRESS);
                        showDialog(DIALOG_FAILED);
                    }
                    break;
                }
            }
        }).execute((Void) null);
    }

    /**
     * Each item action shows the progress dialog, records the action and starts a task whose
     * result goes to mMoveOrShopListener.
     */
    protected void doUpgradeItem(Item item) {
        showDialog(DIALOG_PROGRESS);
        mLastActionCalled = ACTION_UPGRADE;
        new UpgradeItemAsyncTask(this, mMoveOrShopListener, item).execute();
    }

    protected void doActivateItem(Item item) {
        showDialog(DIALOG_PROGRESS);
        mLastActionCalled = ACTION_ACTIVATE;
        new ActivateItemAsyncTask(this, mMoveOrShopListener, item).execute();
    }

    protected void doRepairItem(Item item) {
        showDialog(DIALOG_PROGRESS);
        mLastActionCalled = ACTION_REPAIR;
        new RepairItemAsyncTask(this, mMoveOrShopListener, item).execute();
    }
}

/*
 * Base class for in-game dialogs: it owns the shared dialog frame (title, custom content area, two
 * buttons) and the background music. onCreate reads the music preference; onPostCreate sets the
 * frame layout and then calls setupViews followed by fillViews. Subclasses therefore find their
 * views in setupViews, after calling super, which binds the frame views, and populate them in
 * fillViews. Music starts in onResume and stops in onPause, except when the activity is finishing
 * or has just launched another activity for a result.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.inmite.prj.lag.radiotyc.android.Constants;
import eu.inmite.prj.lag.radiotyc.android.Application;
import eu.inmite.prj.lag.radiotyc.android.R;

public abstract class GameDialogActivity extends Activity implements MediaPlayer.OnCompletionListener {

    private ViewGroup mButtons;
    private FrameLayout mCustom;
    private TextView tvTitle;
    protected Button bLeftButton;
    protected Button bRightButton;
    /**
     * Read from preferences, defaulting to true; when false, onResume neither plays music nor
     * registers the completion listener.
     */
    protected boolean mPlayMusic;
    /**
     * Set when another activity is launched for a result and cleared in onResume, so onPause keeps
     * the music running while the child dialog is in front.
     */
    private boolean mStartingGameActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences(Constants.PREFS, Context.MODE_PRIVATE);
        mPlayMusic = prefs.getBoolean(Constants.PREF_PLAY_MUSIC, true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs here rather than in onCreate, so the subclass onCreate has already run; e.g.
        // ExpandActivity has built its list before fillViews reads it.
        setContentView(R.layout.activity_dialog);

        setupViews();
        fillViews();

    }

    /**
     * Registered as the completion listener in onResume, so the end of a track calls playMusic
     * again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        ((Application) getApplicationContext()).playMusic();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mStartingGameActivity = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onPause() {
        // Music continues when finishing or when a child was launched for a result; in any other
        // pause it stops and the completion listener is cleared.
        if (!mStartingGameActivity && !isFinishing()) {
            ((Application) getApplicationContext()).stopMusic();
            ((Application) getApplicationContext()).setOnCompletionListener(null);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStartingGameActivity = false;
        if (mPlayMusic) {
            ((Application) getApplicationContext()).playMusic();
            ((Application) getApplicationContext()).setOnCompletionListener(this);
        }
    }

    protected abstract boolean isWrapContent();

    protected void setWindowTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Inflates the layout into the custom area. When isWrapContent is true, the dialog wraps its
     * content and is centred, with margins taken from dimensions rounded to the nearest pixel, and
     * the content area gets weight 1.
     */
    protected void setView(int layoutId) {
        getLayoutInflater().inflate(layoutId, mCustom);

        if (isWrapContent()) {
            View dialog = findViewById(R.id.dialog);
            FrameLayout.LayoutParams dialogLP = new FrameLayout.LayoutParams(dialog.getLayoutParams());
            dialogLP.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            dialogLP.topMargin = dialogLP.bottomMargin = (int) (getResources().getDimension(R.dimen.activity_dialog_top_margin) + 0.5f);
            dialogLP.leftMargin = dialogLP.rightMargin = (int) (getResources().getDimension(R.dimen.activity_dialog_left_margin) + 0.5f);
            dialogLP.gravity = Gravity.CENTER;
            dialog.setLayoutParams(dialogLP);

            LinearLayout.LayoutParams customLP = new LinearLayout.LayoutParams(mCustom.getLayoutParams());
            customLP.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            customLP.weight = 1;
            mCustom.setLayoutParams(customLP);
        }
    }

    /**
     * Besides hiding the button bar, switches the content area to the background variant with a
     * bottom edge.
     */
    protected void hideButtons() {
        mButtons.setVisibility(View.GONE);
        mCustom.setBackgroundResource(R.drawable.shape_dialog_center_with_bottom);
    }

    protected void hideLeftButton() {
        bLeftButton.setVisibility(View.GONE);
    }


    protected void hideRightButton() {
        bRightButton.setVisibility(View.GONE);
    }

    protected void fillViews() {
    }

    /**
     * Must run after setContentView; subclasses call super first so these fields are set before
     * setWindowTitle, setView or hideButtons use them.
     */
    protected void setupViews() {
        mButtons = findViewById(R.id.buttons);
        mCustom = findViewById(R.id.custom);
        tvTitle = findViewById(R.id.title);

        bLeftButton = findViewById(R.id.close_b);
        bRightButton = findViewById(R.id.ok_b);
    }

    /**
     * Back press also ends here, so leaving without a choice always reports RESULT_CANCELED.
     */
    public void doClose(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Does nothing by default; subclasses with an OK action override it.
     */
    public void doOK(View v) {
    }

    @Override
    public void onBackPressed() {
        doClose(null);
    }
}

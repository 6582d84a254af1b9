/*
 * Shows a single music checkbox, preloaded from the shared preferences, and returns the choice as
 * RESULT_ON or RESULT_OFF when OK is pressed. Nothing in this class writes the preference back;
 * the choice leaves only as the result code.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import eu.inmite.prj.lag.radiotyc.android.Constants;
import eu.inmite.prj.lag.radiotyc.android.R;

public class SoundActivity extends GameDialogActivity {

    public static final int RESULT_ON = RESULT_FIRST_USER;
    public static final int RESULT_OFF = RESULT_FIRST_USER + 1;

    private CheckBox     chMusic;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void fillViews() {
        super.fillViews();

        final SharedPreferences sp = getSharedPreferences(Constants.PREFS, MODE_PRIVATE);
        // Music counts as on when the preference has never been stored.
        chMusic.setChecked(sp.getBoolean(Constants.PREF_PLAY_MUSIC, true));
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        setWindowTitle(getString(R.string.menu_sound));
        setView(R.layout.activity_sound);

        chMusic = (CheckBox) findViewById(R.id.music_ch);
    }

    @Override
    protected boolean isWrapContent() {
        return true;
    }

    @Override
    public void doOK(final View v) {
        // return required music setting
        setResult(chMusic.isChecked()? RESULT_ON: RESULT_OFF);
        finish();
    }

}

/*
 * Lets the player pick English or Czech and reports the choice to the caller as a result code
 * rather than saving it here. fillViews preselects the radio button that matches the current
 * locale's language. doOK maps the checked button to RESULT_EN or RESULT_CS before finishing.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Tools;

import java.util.Locale;

public class SettingsActivity extends GameDialogActivity {

    /**
     * The codes start at RESULT_FIRST_USER so they cannot clash with RESULT_OK or RESULT_CANCELED.
     */
    public static final int RESULT_EN = RESULT_FIRST_USER;
    public static final int RESULT_CS = RESULT_FIRST_USER + 1;

    private RadioButton     rbEnglish;
    private RadioButton     rbCzech;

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

        final Locale l = Tools.getCurrentLocale(this);
        // A locale whose language is neither en nor cs leaves both buttons unchecked.
        if ("en".equals(l.getLanguage())) {
            rbEnglish.setChecked(true);
        } else if ("cs".equals(l.getLanguage())) {
            rbCzech.setChecked(true);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        setWindowTitle(getString(R.string.menu_settings));
        setView(R.layout.activity_settings);

        rbEnglish = (RadioButton) findViewById(R.id.english_rb);
        rbCzech = (RadioButton) findViewById(R.id.czech_rb);
    }

    @Override
    protected boolean isWrapContent() {
        return true;
    }

    @Override
    public void doOK(final View v) {
        // return required locale
        if (rbEnglish.isChecked()) {
            // If neither button is checked, no result is set here, so the caller gets the default
            // RESULT_CANCELED.
            setResult(RESULT_EN);
        } else if (rbCzech.isChecked()) {
            setResult(RESULT_CS);
        }
        finish();
    }

}

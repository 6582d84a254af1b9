/*
 * First step of radio creation: the user types a radio name and, when the Facebook locale's
 * language differs from the application's original one, chooses between English and Czech.
 * Choosing a language updates the app locale and rebuilds the whole layout, carrying the typed
 * name across through mRadioName. Create stores the language in preferences and opens
 * PickAvatarActivity with the name and locale; a RESULT_OK from that chain is passed back and
 * closes this screen. Locale, name and the language flag survive recreation through the saved
 * instance state.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.dashboard.newradio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import eu.inmite.prj.lag.radiotyc.android.Application;
import eu.inmite.prj.lag.radiotyc.android.Constants;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Tools;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

import java.util.Locale;

public class PickNameActivity extends Activity {

	private static final String EXTRA_NAME = "name";
	private static final String EXTRA_LANGUAGE = "language";
	private static final String EXTRA_SHOW_LANGUAGES = "showLanguages";

	private Button bCreate;
	private EditText etName;
	private static final int ACTIVITY_PICK_AVATAR = 1;
	private RadioTycoon mRadioTycoon;
	private boolean mApplyLocaleChange = false;
	private Locale mLocale;
	private String mRadioName;
	private boolean mShowLanguages;

	private RadioButton rbEnglish, rbCzech;

	private View vLocales;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		mRadioTycoon = RadioTycoon.get( this );
		if( mRadioTycoon == null ) {
			finish();
		} else {
			Locale orig = ( (Application) getApplicationContext() ).getOriginalLocale();
			// Languages are offered only when the two languages differ, for example a "cs"
			// Facebook locale against an "en" original one.
			mShowLanguages = !mRadioTycoon.getFacebookLocale().getLanguage().equals( orig.getLanguage() );

			Tools.setPrefLocale( this );
			// mLocale is read after the preferred locale is applied and becomes the starting
			// choice for the radio buttons.
			mLocale = Tools.getCurrentLocale( this );
		}
	}

	@Override
	protected void onPostCreate( Bundle savedInstanceState ) {
		super.onPostCreate( savedInstanceState );
		// Views are built here rather than in onCreate because onRestoreInstanceState runs in
		// between, so fillViews sees the restored mLocale and mRadioName.
		setupViews();
		fillViews();
	}

	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		// Saved as Locale.toString, for example "cs_CZ", and turned back into a Locale by
		// Tools.getLocale on restore.
		outState.putString( EXTRA_LANGUAGE, mLocale.toString() );
		outState.putString( EXTRA_NAME, etName.getText().toString() );
		outState.putBoolean( EXTRA_SHOW_LANGUAGES, mShowLanguages );
		super.onSaveInstanceState( outState );
	}

	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState ) {
		super.onRestoreInstanceState( savedInstanceState );

		mLocale = Tools.getLocale( savedInstanceState.getString( EXTRA_LANGUAGE ) );
		mRadioName = savedInstanceState.getString( EXTRA_NAME );
		mShowLanguages = savedInstanceState.getBoolean( EXTRA_SHOW_LANGUAGES );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		switch( requestCode ) {
			case ACTIVITY_PICK_AVATAR:
				if( resultCode == Activity.RESULT_OK ) {
					setResult( Activity.RESULT_OK );
					finish();
				}
				break;
			default:
				break;
		}
	}

	private void fillViews() {

		String lang = mLocale.getLanguage();

		// Checking a button from code fires its listener; clearing the flag first keeps that from
		// starting another locale change and rebuild.
		mApplyLocaleChange = false;
		if( mShowLanguages ) {
			vLocales.setVisibility( View.VISIBLE );

			// Any language starting with "cs" checks Czech; every other language falls back to
			// English.
			if( lang.startsWith( "cs" ) ) {
				rbCzech.setChecked( true );
			} else {
				rbEnglish.setChecked( true );
			}
		} else {
			vLocales.setVisibility( View.GONE );
		}
		mApplyLocaleChange = true;

		// A non-empty restored or carried-over name is put back into the new EditText with Create
		// enabled.
		if( !TextUtils.isEmpty( mRadioName ) ) {
			etName.setText( mRadioName );
			bCreate.setEnabled( true );
		}
	}

	private void setupViews() {

		// On a rebuild the old EditText still exists, so its text is captured before
		// setContentView replaces it; on the first call etName is null and mRadioName keeps any
		// restored value.
		if( etName != null ) {
			mRadioName = etName.getText().toString();
		}

		setContentView( R.layout.activity_pick_name );
		bCreate = (Button) findViewById( R.id.create_b );
		bCreate.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {

				// store locale setting
				SharedPreferences.Editor e = getSharedPreferences( Constants.PREFS, MODE_PRIVATE ).edit();
				// Only the language code, for example "cs", goes into preferences, while the
				// intent extra below carries the full locale string such as "cs_CZ".
				e.putString( Constants.PREF_LOCALE, mLocale.getLanguage() );
				e.commit();

				Intent i = new Intent( PickNameActivity.this, PickAvatarActivity.class );
				i.putExtra( "name", etName.getText().toString() );
				i.putExtra( "language", mLocale.toString() );
				startActivityForResult( i, ACTIVITY_PICK_AVATAR );
			}
		} );
		etName = (EditText) findViewById( R.id.new_radio_name_et );
		etName.addTextChangedListener( new TextWatcher() {
			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {
			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
			}

			@Override
			public void afterTextChanged( Editable s ) {
				// Create stays enabled only for names with non-whitespace content, so "   "
				// disables it.
				bCreate.setEnabled( !etName.getText().toString().trim().equals( "" ) );
			}
		} );
		findViewById( R.id.back_b ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				finish();
			}
		} );

		Tools.setPilot( this );

		vLocales = findViewById( R.id.locales );
		rbEnglish = (RadioButton) findViewById( R.id.english_rb );
		rbCzech = (RadioButton) findViewById( R.id.czech_rb );

		rbCzech.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
				if( isChecked && mApplyLocaleChange ) {
					// The rebuild that follows keeps the typed name, and mApplyLocaleChange stops
					// it from re-entering.
					mLocale = new Locale( "cs", "CZ" );
					Tools.updateLocale( PickNameActivity.this, mLocale );
					setupViews();
					fillViews();
				}
			}
		} );
		rbEnglish.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
				if( isChecked && mApplyLocaleChange ) {
					// Same as the Czech handler.
					mLocale = new Locale( "en", "US" );
					Tools.updateLocale( PickNameActivity.this, mLocale );
					setupViews();
					fillViews();
				}
			}
		} );
	}
}

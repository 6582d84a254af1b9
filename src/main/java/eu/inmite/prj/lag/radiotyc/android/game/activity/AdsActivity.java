/*
 * Shows a dialog where the player sets an advertisement rate on a seek bar limited by the radio's
 * minimum and maximum ad rates, and returns the chosen rate to the caller. The bar works in
 * offsets from the minimum: every write subtracts mMin and every read adds it back. The label
 * shows the absolute rate and that rate divided by ten. setupViews and fillViews read the bounds
 * from mRadioInfo, so onCreate must have loaded it first.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

public class AdsActivity extends GameDialogActivity {

	public static final String EXTRA_RATIO = "ratio";
	private SeekBar sbAds;
	private TextView tvAdsInfo;
	private int mMin;
	private int mMax;
	private RadioInfo mRadioInfo;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		RadioTycoon radioTycoon = RadioTycoon.get( this );

		if ( radioTycoon == null ) {
			finish();
		} else {
			mRadioInfo = radioTycoon.getRadioInfo();
		}
	}

	@Override
	protected void fillViews() {
		super.fillViews();

		setWindowTitle( getString( R.string.l_ads_setting ) );

		mMin = mRadioInfo.minAdRate;
		mMax = mRadioInfo.maxAdRate;

		// Example: a minimum of 5 and a maximum of 25 give a bar range of 0 to 20, and a current
		// rate of 12 sets progress 7.
		sbAds.setMax( mMax - mMin );
		// A current rate below the minimum is clamped to progress 0 so that no negative progress
		// is passed.
		sbAds.setProgress( Math.max( 0, mRadioInfo.advertisementRate - mMin ) );

		// A zero rate is labelled 0 and 0.0, not as the bar position plus mMin.
		if ( mRadioInfo.advertisementRate == 0 ) {
			tvAdsInfo.setText( Html.fromHtml( String.format( getString( R.string.msg_ads_value ), 0, 0f ) ) );
		} else {
			tvAdsInfo.setText(
					Html.fromHtml(
							String.format( getString( R.string.msg_ads_value ), sbAds.getProgress() + mMin, (float) ( sbAds.getProgress() + mMin ) / 10f ) ) );
		}
	}

	@Override
	protected void setupViews() {
		super.setupViews();

		setView( R.layout.activity_ads );

		sbAds = (SeekBar) findViewById( R.id.ratio_sb );
		sbAds.setMax( mRadioInfo.maxAdRate - mRadioInfo.minAdRate );
		sbAds.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch( SeekBar seekBar ) {
			}

			@Override
			public void onStartTrackingTouch( SeekBar seekBar ) {
			}

			@Override
			public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
				// Progress 7 with mMin 5 is shown as 12 and 1.2.
				tvAdsInfo.setText( Html.fromHtml( String.format( getString( R.string.msg_ads_value ), progress + mMin, (float) ( progress + mMin ) / 10f ) ) );

			}
		} );

		tvAdsInfo = (TextView) findViewById( R.id.ads_info_tv );

		bRightButton.setText( getText( R.string.l_save ) );
	}

	@Override
	public void doOK( View view ) {
		Intent intent = new Intent();
		// The result extra carries the absolute rate. For example, progress 7 with mMin 5 returns
		// 12.
		intent.putExtra( EXTRA_RATIO, sbAds.getProgress() + mMin );
		setResult( Activity.RESULT_OK, intent );
		finish();
	}

	@Override
	protected boolean isWrapContent() {
		return true;
	}
}

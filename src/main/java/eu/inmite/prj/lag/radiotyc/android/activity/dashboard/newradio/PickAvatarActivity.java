/*
 * Second step of radio creation: shows a Gallery of avatars and, on Create, forwards the name and
 * language received from the previous screen plus the selected avatar's style to
 * PickPositionActivity. When that screen returns RESULT_OK, this one passes RESULT_OK back and
 * finishes, so the chain of screens closes together. Any other result keeps the user here to pick
 * again.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.dashboard.newradio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;

import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Tools;

public class PickAvatarActivity extends Activity {

	private Button bCreate;
	private Gallery gAvatar;
	private AvatarGalleryAdapter avatarPickerAdapter;
	private static final int ACTIVITY_PICK_POSITION = 1;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		Tools.setPrefLocale( this );

		setContentView( R.layout.activity_pick_avatar );
		setupViews();
		fillViews();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		switch( requestCode ) {
			case ACTIVITY_PICK_POSITION:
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

		avatarPickerAdapter = new AvatarGalleryAdapter( this, R.layout.item_avatar_gallery );
		gAvatar.setAdapter( avatarPickerAdapter );
		// Starts with the third avatar selected, position 2, so a selection exists before the
		// first Create tap.
		gAvatar.setSelection( 2, true );
	}

	private void setupViews() {
		bCreate = (Button) findViewById( R.id.create_b );
		bCreate.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				Intent i = new Intent( PickAvatarActivity.this, PickPositionActivity.class );
				i.putExtra( "name", getIntent().getStringExtra( "name" ) );
				i.putExtra( "language", getIntent().getStringExtra( "language" ) );
				// getSelectedItem returns the adapter's Avatar object, whose style is the 1-based
				// avatar index.
				i.putExtra( "avatarStyle", ( (AvatarGalleryAdapter.Avatar) gAvatar.getSelectedItem() ).style );
				startActivityForResult( i, ACTIVITY_PICK_POSITION );
			}
		} );
		findViewById( R.id.back_b ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				finish();
			}
		} );

		// gAvatar is assigned after the Create listener is registered, which works because the
		// listener reads it only when clicked.
		gAvatar = (Gallery) findViewById( R.id.new_radio_avatar_g );

		Tools.setPilot( this );
	}
}

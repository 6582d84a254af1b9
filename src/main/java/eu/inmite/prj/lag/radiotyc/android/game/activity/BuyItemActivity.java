/*
 * Lists the items the player may buy as an expandable list grouped by category, inside a dialog
 * frame built by hand. Tapping an item opens ItemDetailActivity for a result. If that screen
 * returns OK, the chosen item class is passed back to this activity's caller and the list closes.
 * Background music is started on resume when the preference allows it. It is stopped on pause,
 * except while a child activity is being launched through the overridden startActivityForResult or
 * while this activity is finishing.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.inmite.prj.lag.radiotyc.android.Constants;
import eu.inmite.prj.lag.radiotyc.android.Application;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.game.model.ItemClass;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity with list of items for current item kind
 * 
 */
public class BuyItemActivity extends ExpandableListActivity implements MediaPlayer.OnCompletionListener {

	private static final int ACTIVITY_BUY_ITEM = 1;

	// in parameters
	public static final String EXTRA_ITEM_CLASS = "itemClass";
	public static final String EXTRA_ONLY_KINDS = "kinds";
	public static final String EXTRA_EMPTY_MESSAGE = "emtpyMessage";

	/**
	 * Kind filter read from EXTRA_ONLY_KINDS. A null value lets every kind through.
	 */
	private int[] mOnlyKinds;
	private Map<Integer, ItemClass> mItemClasses;
	private String mEmptyMessage;
	private BuyItemAdapter mBuyItemAdapter;
	private RadioTycoon mRadioTycoon;
	/**
	 * Set while a child activity is being started, so the pause that follows keeps the music
	 * running. onResume clears it again.
	 */
	private boolean mStartingGameActivity;
	private boolean mPlayMusic;
	private RadioInfo mRadioInfo;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		mRadioTycoon = RadioTycoon.get( this );

		if ( mRadioTycoon == null ) {
			finish();
		} else {
			Intent intent = getIntent();
			mOnlyKinds = (int[]) intent.getSerializableExtra( EXTRA_ONLY_KINDS );
			// The extra holds a string resource id, not text. When the extra is missing, the
			// l_empty string is used.
			mEmptyMessage = getString( intent.getIntExtra( EXTRA_EMPTY_MESSAGE, R.string.l_empty ) );
			mItemClasses = mRadioTycoon.getAllItems();
			mRadioInfo = mRadioTycoon.getRadioInfo();
			// Music plays unless the player has turned the preference off; the default is on.
			mPlayMusic = getSharedPreferences( Constants.PREFS, MODE_PRIVATE ).getBoolean( Constants.PREF_PLAY_MUSIC, true );

			// setupViews writes mEmptyMessage into the empty view, so it must run after that field
			// is read.
			setupViews();

			fillViews();

		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		// A single category leaves nothing to choose between, so its group is expanded on every
		// resume.
		if ( mBuyItemAdapter.getGroupCount() == 1 ) {
			getExpandableListView().expandGroup( 0 );
		}
	}

	/**
	 * Asks the Application to play music again each time a track completes. This listener is
	 * registered only while the activity is resumed with music enabled.
	 */
	@Override
	public void onCompletion( MediaPlayer mp ) {
		( (Application) getApplicationContext() ).playMusic();
	}

	@Override
	public void startActivityForResult( Intent intent, int requestCode ) {
		// The flag is set before delegating, so the onPause triggered by the new activity sees it.
		mStartingGameActivity = true;
		super.startActivityForResult( intent, requestCode );
	}

	@Override
	protected void onPause() {
		// Music stops only when the screen is left for something other than a child activity and
		// is not finishing. The completion listener is also cleared so that a finished track no
		// longer restarts playback.
		if ( !mStartingGameActivity && !isFinishing() ) {
			( (Application) getApplicationContext() ).stopMusic();
			( (Application) getApplicationContext() ).setOnCompletionListener( null );
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		mStartingGameActivity = false;

		if ( mPlayMusic ) {
			( (Application) getApplicationContext() ).playMusic();
			( (Application) getApplicationContext() ).setOnCompletionListener( this );
		}
	}

	@Override
	public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id ) {
		// The item is found by group and child position; the id argument is not used.
		ItemClass ic = (ItemClass) mBuyItemAdapter.getChild( groupPosition, childPosition );
		Intent i = new Intent( this, ItemDetailActivity.class );
		i.putExtra( ItemDetailActivity.EXTRA_ITEM_CLASS, ic );
		i.putExtra( ItemDetailActivity.EXTRA_RADIO_INFO, mRadioInfo );
		// Starting through the overridden startActivityForResult keeps the music playing while the
		// detail screen is shown.
		startActivityForResult( i, ACTIVITY_BUY_ITEM );
		return true;
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		switch ( requestCode ) {
		case ACTIVITY_BUY_ITEM:
			if ( resultCode == Activity.RESULT_OK ) {
				Intent intent = new Intent();
				// Forwards the item chosen in ItemDetailActivity to this activity's caller under
				// EXTRA_ITEM_CLASS. A cancelled detail screen leaves this list open.
				intent.putExtra( EXTRA_ITEM_CLASS, data.getSerializableExtra( ItemDetailActivity.EXTRA_ITEM_CLASS ) );
				setResult( Activity.RESULT_OK, intent );
				finish();
			}
			break;
		}
	}

	protected void fillViews() {
		mBuyItemAdapter = new BuyItemAdapter( this );
		setListAdapter( mBuyItemAdapter );
	}

	protected void setupViews() {
		// Build the dialog frame manually around the list layout
		LinearLayout llDialog = (LinearLayout) getLayoutInflater().inflate( R.layout.activity_dialog, null );
		// The buy-item layout is inflated into the dialog's custom frame, so the list and empty
		// views live inside the shared dialog chrome.
		getLayoutInflater().inflate( R.layout.activity_buy_item, (FrameLayout) llDialog.findViewById( R.id.custom ) );
		setContentView( llDialog );

		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams( llDialog.getLayoutParams() );

		lParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
		lParams.height = FrameLayout.LayoutParams.MATCH_PARENT;

		// Adding 0.5 before the int cast rounds to the nearest pixel: 12.4 px becomes 12 and 12.6
		// px becomes 13.
		lParams.leftMargin = lParams.rightMargin = (int) ( getResources().getDimension( R.dimen.activity_dialog_left_margin ) + 0.5f );
		lParams.topMargin = lParams.bottomMargin = (int) ( getResources().getDimension( R.dimen.activity_dialog_top_margin ) + 0.5f );
		lParams.gravity = Gravity.CENTER;

		llDialog.setLayoutParams( lParams );

		( (ViewGroup) findViewById( R.id.buttons ) ).setVisibility( View.GONE );
		( (TextView) findViewById( R.id.title ) ).setText( R.string.l_cart );

		findViewById( R.id.custom ).setBackgroundResource( R.drawable.shape_dialog_center_with_bottom );
		( (TextView) findViewById( android.R.id.empty ) ).setText( mEmptyMessage );
	}

	public void doClose( final View v ) {
		finish();
	}

	public void doOK( final View v ) {
	}

	/**
	 * Linear scan of the filter. An empty array matches no kind, which filters out every item.
	 */
	private boolean isAllowedKind( final int kind ) {
		if ( mOnlyKinds != null ) {
			for ( int k : mOnlyKinds ) {
				if ( k == kind ) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Maps an item type id to the string resource that serves as both group key and group title.
	 * Type ids not listed, such as 16 or 20, return -1, and their items are left out of the list.
	 */
	private int getCategory( final int typeId ) {
		switch ( typeId ) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 21:
		case 22:
			return R.string.category_vybaveni;
		case 3:
		case 19:
			return R.string.category_hudba;
		case 14:
		case 15:
			return R.string.category_dekorace;
		case 17:
			return R.string.category_obcerstveni;
		case 18:
			return R.string.category_extra;
		case 30:
		case 31:
			return R.string.category_interier;
		case 32:
			return R.string.category_ads;
		default:
			return -1;
		}
	}

	/**
	 * Two-level adapter: the groups are category string resource ids, and the children are the
	 * ItemClass entries of that category.
	 */
	public class BuyItemAdapter extends BaseExpandableListAdapter {

		private List<Integer> categories;
		private Map<Integer, List<ItemClass>> items;

		public BuyItemAdapter( Context c ) {
			categories = new ArrayList<Integer>();
			items = new HashMap<Integer, List<ItemClass>>();
			List<ItemClass> list = null;
			int category = -1;

			// An item is kept only when its kind passes the filter, the game allows it for
			// purchase, and its type maps to a category. Groups appear in the order their first
			// item is met while iterating the item map's values, and children keep that order
			// within each group.
			for ( ItemClass ic : mItemClasses.values() ) {
				if ( isAllowedKind( ic.kind ) && mRadioTycoon.isAllowedForBuy( ic ) ) {
					category = getCategory( ic.typeId );
					if ( category != -1 ) {
						if ( !categories.contains( category ) ) {
							categories.add( category );
						}

						list = items.get( category );
						if ( list == null ) {
							list = new ArrayList<ItemClass>();
							items.put( category, list );
						}
						list.add( ic );
					}
				}
			}
		}

		@Override
		public Object getChild( int groupPosition, int childPosition ) {
			// groupPosition indexes categories, and that entry is the key into items. Both are
			// filled together, so each listed category has a non-empty list.
			return items.get( categories.get( groupPosition ) ).get( childPosition );
		}

		@Override
		public long getChildId( int groupPosition, int childPosition ) {
			// Item ids double as child ids, which is what hasStableIds returning true depends on.
			return ( (ItemClass) getChild( groupPosition, childPosition ) ).id;
		}

		@Override
		public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent ) {
			// A recycled row is reused when one is given. The price and rating labels are HTML
			// format strings filled with the item's buy cost and required rating.
			final View v = convertView == null ? getLayoutInflater().inflate( R.layout.item_item, null ) : convertView;
			final ItemClass item = (ItemClass) getChild( groupPosition, childPosition );

			( (TextView) v.findViewById( R.id.item_tv ) ).setText( item.name );
			( (TextView) v.findViewById( R.id.price_tv ) ).setText( Html.fromHtml( String.format( getString( R.string.l_buy_price ), item.buyCost ) ) );
			( (TextView) v.findViewById( R.id.ratings_tv ) ).setText( Html.fromHtml( String.format( getString( R.string.l_buy_ratings ), item.requiredRating ) ) );
			( (ImageView) v.findViewById( R.id.item_iv ) ).setImageResource( Resources.getIcon( item.getIconId() ) );

			return v;
		}

		@Override
		public int getChildrenCount( int groupPosition ) {
			return items.get( categories.get( groupPosition ) ).size();
		}

		@Override
		public Object getGroup( int groupPosition ) {
			return categories.get( groupPosition );
		}

		@Override
		public int getGroupCount() {
			return categories.size();
		}

		@Override
		public long getGroupId( int groupPosition ) {
			return groupPosition;
		}

		@Override
		public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent ) {
			// The folder icon follows the expanded state, and the number label shows how many
			// items the category holds.
			View v = convertView == null ? getLayoutInflater().inflate( R.layout.item_category, null ) : convertView;

			( (TextView) v.findViewById( R.id.folder_tv ) ).setText( getText( categories.get( groupPosition ) ) );
			( (ImageView) v.findViewById( R.id.folder_iv ) ).setImageResource( isExpanded ? R.drawable.ico_adresar_open : R.drawable.ico_adresar_close );
			( (TextView) v.findViewById( R.id.number_tv ) ).setText( String.valueOf( getChildrenCount( groupPosition ) ) );

			return v;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable( int groupPosition, int childPosition ) {
			return true;
		}
	}
}

/*
 * Given a friend's name, finds matching device contacts and collects every email address and phone
 * number stored for them as name/value pairs. With no pairs it sends a general invite through a
 * share chooser. With exactly one pair it invites that pair directly. With two or more it shows a
 * list to pick from. Each invite is started for a result, and any outcome other than cancel closes
 * this screen.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import eu.inmite.prj.lag.radiotyc.android.Constants;
import eu.inmite.android.lib.game.DebugLog;
import eu.inmite.prj.lag.radiotyc.android.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Class shows list of available contacts that can be selected. After select the SMS or email is open
 * 
 */
public class ChooseContactActivity extends GameDialogActivity {

	public static final String EXTRA_FRIEND_NAME = "friendName";
	private String mFriendName;
	private ListView lv;
	private TextView tvEmpty;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		Intent intent = getIntent();

		mFriendName = intent.getStringExtra( EXTRA_FRIEND_NAME );
		// An empty or missing name ends the activity, because the contact search needs text to
		// filter by.
		if ( TextUtils.isEmpty( mFriendName ) ) {
			finish();
			DebugLog.w( Constants.LOGTAG, "no friend name provided" );
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// Any result other than cancel closes this screen, including a return from the send
		// chooser.
		if ( resultCode != RESULT_CANCELED ) {
			// end activity after doInvite was successful
			finish();
		}
	}

	@Override
	protected void fillViews() {
		super.fillViews();

		final Set<Contact> contacts = new LinkedHashSet<Contact>();

		// The filter URI returns contacts whose names match mFriendName. Only the id and display
		// name columns are fetched.
		Uri uri = Uri.withAppendedPath( ContactsContract.Contacts.CONTENT_FILTER_URI, mFriendName );
		Cursor cContacts = getContentResolver().query( uri, new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null, null );

		try {
			while ( cContacts.moveToNext() ) {
				System.out.println( cContacts.getString( 0 ) );

				// For each matching contact, its email rows are added first and its phone rows
				// second. The insertion-ordered set therefore lists a person's addresses before
				// their numbers. DATA1 holds the address or the number.
				Cursor cc = getContentResolver().query(
						ContactsContract.Data.CONTENT_URI,
						new String[] { ContactsContract.Data._ID, ContactsContract.Data.DATA1 },
						ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
						new String[] { String.valueOf( cContacts.getLong( 0 ) ), ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE },
						null
						);
				try {
					while ( cc.moveToNext() ) {
						// The set drops repeats, so the same name with the same value is added
						// only once.
						contacts.add( new Contact( cContacts.getString( 1 ), cc.getString( 1 ) ) );
					}
				} finally {
					cc.close();
				}

				cc = getContentResolver().query(
						ContactsContract.Data.CONTENT_URI,
						new String[] { ContactsContract.Data._ID, ContactsContract.Data.DATA1 },
						ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
						new String[] { String.valueOf( cContacts.getLong( 0 ) ), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
						null
						);
				try {
					while ( cc.moveToNext() ) {
						contacts.add( new Contact( cContacts.getString( 1 ), cc.getString( 1 ) ) );
					}
				} finally {
					cc.close();
				}
			}
		} finally {
			cContacts.close();
		}

		// Both early cases invite immediately and close, so the list is shown only when there is a
		// real choice.
		if ( contacts.size() == 0 ) {
			// if not contact is found, send standard message by the email or sms
			doInvite( null );
			finish();
		} else if ( contacts.size() == 1 ) {
			// don't show list when contact is found
			doInvite( contacts.iterator().next() );
			finish();
		} else {
			// at least two possible contact, display the list of them

			View listHeaderview = getLayoutInflater().inflate( R.layout.item_choose_contact_not_in_list, null );
			// The header and footer rows are rounded to the nearest pixel in height.
			AbsListView.LayoutParams lParams = new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT,
					(int) ( getResources().getDimension( R.dimen.list_item_height ) + 0.5f ) );
			listHeaderview.setLayoutParams( lParams );
			// The header and footer reuse the not-in-list row and carry null data. Tapping either
			// one makes the item listener call doInvite(null) and send the general invite.
			lv.addHeaderView( listHeaderview, null, true );

			View listFooterview = getLayoutInflater().inflate( R.layout.item_choose_contact_not_in_list, null );
			lParams = new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, (int) ( getResources().getDimension( R.dimen.list_item_height ) + 0.5f ) );
			listFooterview.setLayoutParams( lParams );
			lv.addFooterView( listFooterview, null, true );

			lv.setAdapter( new ContactsAdapter( new ArrayList<Contact>( contacts ) ) );
		}
	}

	/**
	 * Chooses the invite by the contact's value. Null gives a plain-text share plus a toast naming
	 * the friend. A value containing '@' gives an HTML email addressed to it. Any other value
	 * gives an SMS view intent with the value as the address. The intent is wrapped in a chooser
	 * and started for a result, so onActivityResult decides whether to close.
	 */
	private void doInvite( Contact contact ) {
		Intent inviteIntent = null;

		if ( contact == null ) {
			inviteIntent = new Intent( Intent.ACTION_SEND );
			inviteIntent.putExtra( Intent.EXTRA_TEXT, getText( R.string.msg_invite_general ) );
			inviteIntent.putExtra( Intent.EXTRA_SUBJECT, getText( R.string.msg_invite_subject ) );
			inviteIntent.setType( "text/plain" );

			Toast.makeText( this, getString( R.string.msg_no_contact_available, mFriendName ), Toast.LENGTH_SHORT ).show();

		} else if ( contact.value.contains( "@" ) ) {
			inviteIntent = new Intent( android.content.Intent.ACTION_SEND );
			inviteIntent.putExtra( android.content.Intent.EXTRA_SUBJECT, getText( R.string.msg_invite_subject ) );
			inviteIntent.putExtra( android.content.Intent.EXTRA_TEXT, Html.fromHtml( getString( R.string.msg_invite_email ) ) );
			inviteIntent.putExtra( android.content.Intent.EXTRA_EMAIL, new String[] { contact.value } );
			inviteIntent.setType( "text/html" );
		} else {
			inviteIntent = new Intent( Intent.ACTION_VIEW );
			inviteIntent.putExtra( "sms_body", getText( R.string.msg_invite_sms ) );
			inviteIntent.putExtra( "address", contact.value );
			inviteIntent.setType( "vnd.android-dir/mms-sms" );
		}

		final Intent intent = Intent.createChooser( inviteIntent, getText( R.string.msg_choose_send ) );
		startActivityForResult( intent, 0 );
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setWindowTitle( getString( R.string.l_choose_contact ) );

		setView( R.layout.activity_choose_contact );

		lv = (ListView) findViewById( R.id.list );
		lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				// Once a header is added, lv.getAdapter() is the header-wrapping adapter. The
				// position then counts the header row, and getItem returns the Contact under it,
				// or null for the header and footer.
				Contact contact = (Contact) lv.getAdapter().getItem( position );
				doInvite( contact );
			}
		} );

		tvEmpty = (TextView) findViewById( R.id.empty );
		lv.setEmptyView( tvEmpty );

		// Picking a row is the only action, so the dialog buttons are hidden.
		hideButtons();
	}

	@Override
	protected boolean isWrapContent() {
		return false;
	}

	/**
	 * Adapter over the deduplicated contacts. Each inflated row caches its two text views in a
	 * tag, so recycled rows skip the lookups.
	 */
	private class ContactsAdapter extends BaseAdapter {

		final List<Contact> contacts;
		final int mRowHeight;
		final LayoutInflater mLI;

		ContactsAdapter( final List<Contact> contacts ) {
			this.contacts = contacts;
			// In pixels, truncated rather than rounded.
			mRowHeight = (int) getResources().getDimension( R.dimen.list_item_height );
			mLI = getLayoutInflater();
		}

		public View getView( final int position, final View convertView, final ViewGroup parent ) {
			View v;
			if ( convertView == null ) {
				v = mLI.inflate( R.layout.item_choose_contact, null );

				// Layout params are set only when a row is inflated. Recycled rows keep the ones
				// they already have.
				AbsListView.LayoutParams lParams = new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, mRowHeight );
				v.setLayoutParams( lParams );

				// cache fields into tag
				v.setTag( new ViewHolder( ( (TextView) v.findViewById( R.id.item_first_tv ) ), ( (TextView) v.findViewById( R.id.item_last_tv ) ) ) );
			} else {
				v = convertView;
			}

			// extract subviews from tag
			final Contact item = getItem( position );
			final ViewHolder vh = (ViewHolder) v.getTag();
			vh.tvFirst.setText( item.name );
			vh.tvLast.setText( item.value );

			return v;
		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Contact getItem( final int position ) {
			return contacts.get( position );
		}

		@Override
		public long getItemId( final int position ) {
			return position;
		}

		private class ViewHolder {
			TextView tvFirst;
			TextView tvLast;

			public ViewHolder( final TextView tv, final TextView tvLast ) {
				tvFirst = tv;
				this.tvLast = tvLast;
			}
		}
	}

	/**
	 * One candidate recipient: a contact's display name plus a single email address or phone
	 * number.
	 */
	private class Contact {

		String name;
		String value;

		Contact( final String name, final String value ) {
			this.name = name;
			this.value = value;
		}

		/**
		 * Hash and equality both cover the enclosing activity, the name and the value, and agree
		 * with each other. This lets the LinkedHashSet in fillViews drop duplicate pairs. Either
		 * field may be null.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ( ( name == null ) ? 0 : name.hashCode() );
			result = prime * result + ( ( value == null ) ? 0 : value.hashCode() );
			return result;
		}

		@Override
		public boolean equals( Object obj ) {
			if ( this == obj ) {
				return true;
			}
			if ( obj == null ) {
				return false;
			}
			if ( getClass() != obj.getClass() ) {
				return false;
			}
			Contact other = (Contact) obj;
			if ( !getOuterType().equals( other.getOuterType() ) ) {
				return false;
			}
			if ( name == null ) {
				if ( other.name != null ) {
					return false;
				}
			} else if ( !name.equals( other.name ) ) {
				return false;
			}
			if ( value == null ) {
				if ( other.value != null ) {
					return false;
				}
			} else if ( !value.equals( other.value ) ) {
				return false;
			}
			return true;
		}

		private ChooseContactActivity getOuterType() {
			return ChooseContactActivity.this;
		}

	}
}

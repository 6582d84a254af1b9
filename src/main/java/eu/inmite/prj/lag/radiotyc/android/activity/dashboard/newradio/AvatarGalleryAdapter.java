/*
 * Backs the avatar Gallery with one Avatar for each index from 1 to Resources.NUMBER_OF_AVATARS,
 * each holding an image resource and its index as style. getView inflates the given item layout
 * only when no recycled view is offered and otherwise just swaps the image; the position doubles
 * as the item id.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.dashboard.newradio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Resources;

import java.util.ArrayList;
import java.util.List;

public class AvatarGalleryAdapter extends BaseAdapter {

	private LayoutInflater li;
	private List<Avatar> avatars = new ArrayList<Avatar>();
	private int mItemLayout;

	public AvatarGalleryAdapter( Context context, int itemLayout ) {
		li = LayoutInflater.from( context );
		this.mItemLayout = itemLayout;
		for( int i = 1; i <= Resources.NUMBER_OF_AVATARS; i++ ) {
			// The style stored is the 1-based index, which PickAvatarActivity later sends as
			// avatarStyle; the name is left empty and getAvatar always receives 5 as its second
			// argument.
			this.avatars.add( new Avatar( Resources.getAvatar( i, 5 ), "", i ) );
		}
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		View v = convertView;
		// Reuses convertView when the Gallery recycles one, so inflation happens only for fresh
		// views.
		if( v == null ) {
			v = li.inflate( mItemLayout, null );
		}

		Avatar avatar = avatars.get( position );

		ImageView iv = (ImageView) v.findViewById( R.id.avatar_gallery_item_iv );
		iv.setImageResource( avatar.imageResource );

		return v;
	}

	@Override
	public int getCount() {
		return avatars.size();
	}

	@Override
	public Object getItem( int position ) {
		return avatars.get( position );
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	public static class Avatar {

		public Avatar( int imageResource, String name, int style ) {
			this.imageResource = imageResource;
			this.name = name;
			this.style = style;
		}

		public int imageResource;

		public String name;

		public int style;
	}
}

package eu.inmite.prj.lag.radiotyc.android.game.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.inmite.prj.lag.radiotyc.android.R;

import java.util.List;

/**
 * List rows of an image and a text (@id/item_iv and @id/item_tv of the row layout). Subclasses
 * say what each shows; bindView may be extended to fill more views of the row.
 */
public abstract class ImageTextListAdapter<T> extends BaseAdapter {

	protected Context context;
	private List<T> mItems;
	private int mLayout;

	public ImageTextListAdapter(Context context, List<T> items, int layout) {
		this.context = context;
		mItems = items;
		mLayout = layout;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(mLayout, parent, false);
		}
		bindView(position, v);
		return v;
	}

	protected void bindView(int position, View v) {
		T item = getItem(position);
		setImage((ImageView) v.findViewById(R.id.item_iv), item);
		setText((TextView) v.findViewById(R.id.item_tv), item);
	}

	protected abstract void setImage(ImageView iv, T item);

	protected abstract void setText(TextView tv, T item);
}

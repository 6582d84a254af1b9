/*
 * Shows the studio sizes that the player's level unlocks, sorted by size, and returns the tapped
 * one as a result extra when it can be bought. onCreate builds the filtered, sorted list from
 * RadioTycoon's studio size map and reads the radio's current size. The base dialog then calls
 * setupViews and fillViews, which wire up the list and its adapter. isAllowed is shared by the
 * click handler and the adapter, so rows that cannot be chosen are drawn grey and ignore taps.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.android.game.model.StudioSizeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Dialog for expanding the studio of the radio.
 *
 */
public class ExpandActivity extends GameDialogActivity {

    /**
     * Key of the result extra that carries the chosen StudioSizeInfo back to the caller; it is set
     * only when isAllowed accepts the tapped row.
     */
    public static final String EXTRA_STUDIO_SIZE = "studioSize";

    /**
     * reference to radioTycoon's radioInfo
     */
    private RadioInfo mRadioInfo;

    /**
     * The size the radio occupies now, looked up by mRadioInfo.studioSizeId. isAllowed accepts
     * only the entry whose id equals this entry's nextStudioSizeId, so upgrades go one step at a
     * time.
     */
    private StudioSizeInfo mCurrentSize;
    /**
     * Sizes whose levelRequired does not exceed the radio level, sorted ascending by size; the
     * adapter reads its rows straight from this list, so list positions are row positions.
     */
    private List<StudioSizeInfo> mStudioSizes;
    private StudioSizeListAdapter adapter;
    private ListView lv;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RadioTycoon rt = RadioTycoon.get(this);
        if (rt == null) {
            finish();
            return;
        } else {
            mRadioInfo = rt.getRadioInfo();
        }

        mCurrentSize = rt.getStudioSizeInfos().get(mRadioInfo.studioSizeId);
        mStudioSizes = new ArrayList<>();
        // Only the level gate is applied here; ratings, gold, size and order are checked per row
        // in isAllowed, so rows that fail those checks are still listed, just greyed out.
        for (StudioSizeInfo ssi : rt.getStudioSizeInfos().values()) {
            if (ssi.levelRequired <= mRadioInfo.level) {
                mStudioSizes.add(ssi);
            }
        }
        // Orders by size ascending, e.g. sizes 4, 2, 9 become 2, 4, 9; equal sizes compare as 0
        // and keep their relative order, because Collections.sort is stable.
        Collections.sort(mStudioSizes, new Comparator<StudioSizeInfo>() {

            @Override
            public int compare(StudioSizeInfo object1, StudioSizeInfo object2) {
                return (object1.size == object2.size) ? 0 :
                        ((object1.size < object2.size) ? -1 : 1);
            }
        });
    }

    @Override
    protected void fillViews() {
        super.fillViews();
        adapter = new StudioSizeListAdapter();
        lv.setAdapter(adapter);

        // When no size is unlocked at this level, the list is replaced by the empty label and a
        // long toast is shown as well.
        if (adapter.getCount() == 0) {
            lv.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            Toast.makeText(this, getText(R.string.msg_studio_size_empty), Toast.LENGTH_LONG).show();
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        setWindowTitle(getString(R.string.l_studio_size));
        // The content layout must be inflated before findViewById can find R.id.list and
        // R.id.empty, which live inside it.
        setView(R.layout.activity_expand);

        lv = findViewById(R.id.list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on rows that fail isAllowed are ignored, and the dialog stays open.
                StudioSizeInfo ssi = adapter.getItem(position);
                if (isAllowed(ssi)) {
                    Intent i = new Intent();
                    i.putExtra(EXTRA_STUDIO_SIZE, ssi);
                    setResult(RESULT_OK, i);
                    finish();
                }

            }
        });

        tvEmpty = findViewById(R.id.empty);

        // Choosing is done by tapping a row, and back goes through doClose in the base class,
        // which returns RESULT_CANCELED.
        hideButtons();
    }

    @Override
    protected boolean isWrapContent() {
        // Returning false leaves the dialog frame at the sizes given in its layout, so setView
        // does not shrink it around the list.
        return false;
    }

    /**
     * A size can be bought only when every gate passes: level, ratings and gold at least the
     * required amounts, size strictly larger than the current studioSize, and id equal to the
     * current size's nextStudioSizeId. Example: with 100 gold, a size costing 120 fails on gold
     * even if it is the next one.
     */
    private boolean isAllowed(StudioSizeInfo ssi) {
        if (ssi.levelRequired > mRadioInfo.level) {
            return false;
        }

        if (ssi.ratingsRequired > mRadioInfo.ratings) {
            return false;
        }

        if (ssi.costOfGold > mRadioInfo.gold) {
            return false;
        }

        // An equal size is rejected too, so the row for the current size is shown greyed out.
        if (ssi.size <= mRadioInfo.studioSize) {
            return false;
        }

        if (ssi.id != mCurrentSize.nextStudioSizeId) {
            return false;
        }

        return true;
    }

    /**
     * Adapter for creating StudioSizes in a list
     *
     */
    private class StudioSizeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStudioSizes.size();
        }

        @Override
        public StudioSizeInfo getItem(int position) {
            return mStudioSizes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The StudioSizeInfo id serves as the row id; it is the same id that is matched
            // against nextStudioSizeId.
            return getItem(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then recycled; the ViewHolder kept in the tag avoids
            // repeated findViewById calls.
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(R.layout.item_expand, null);

                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
                // Rounds the pixel dimension to the nearest whole pixel, e.g. 72.6 becomes 73.
                lp.height = (int) (getResources().getDimension(R.dimen.double_list_item_height) + 0.5f);
                convertView.setLayoutParams(lp);

                convertView.setTag(new ViewHolder(
                        (TextView) convertView.findViewById(R.id.item_tv),
                        (TextView) convertView.findViewById(R.id.price_tv),
                        (TextView) convertView.findViewById(R.id.size_tv),
                        (ImageView) convertView.findViewById(R.id.item_iv)));
            }

            StudioSizeInfo ssi = mStudioSizes.get(position);
            ViewHolder vh = (ViewHolder) convertView.getTag();

            vh.tvItem.setText(getString(Resources.getBuildingName(ssi.buildingSize)));
            vh.tvPrice.setText(Html.fromHtml(String.format(getString(
                    R.string.l_buy_price_long), ssi.costOfGold)));
            // The same size value fills two placeholders of the format string.
            vh.tvSize.setText(Html.fromHtml(String.format(getString(
                    R.string.l_studio_size_fields), ssi.size, ssi.size)));
            vh.ivItem.setImageResource(Resources.getBuilding(ssi.buildingSize));

            // Grey text and the unavailable frame mark exactly the rows the click listener
            // ignores, since both use isAllowed.
            boolean allowed = isAllowed(ssi);
            int color = getResources().getColor(allowed ? R.color.black : R.color.lightgray);
            vh.tvItem.setTextColor(color);
            vh.tvPrice.setTextColor(color);
            vh.tvSize.setTextColor(color);

            vh.ivItem.setBackgroundDrawable(getResources().getDrawable(
                    allowed ? R.drawable.shape_frame_available
                    : R.drawable.shape_frame_unavailable));

            return convertView;
        }

        /**
         * Holds the four child views of one row so that a recycled row can be refilled directly.
         */
        private class ViewHolder {

            TextView tvItem;
            TextView tvPrice;
            TextView tvSize;
            ImageView ivItem;

            public ViewHolder(
                    TextView tv, TextView tvPrice, TextView tvSize, ImageView iv) {
                this.tvItem = tv;
                this.tvPrice = tvPrice;
                this.tvSize = tvSize;
                this.ivItem = iv;
            }
        }
    }
}

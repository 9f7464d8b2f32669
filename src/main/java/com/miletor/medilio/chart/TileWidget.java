/*
 * Square dashboard tile built in code, with an optional title pinned to the bottom and an optional
 * icon filling the space above it; either part is skipped when its resource id is 0. The title is
 * created first because the icon's layout rule refers to it. Setting a click listener also turns
 * clickability on.
 */
package com.miletor.medilio.chart;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.styling.ScreenUtils;

public class TileWidget extends RelativeLayout {

    public TileWidget(Context context, int iconId, int titleId) {
        super(context);

        setupViews(iconId, titleId);
    }

    private void setupViews(int iconId, int titleId) {
        Resources res = getResources();
        int m = res.getDimensionPixelOffset(R.dimen.item_widget_padding);
        // Bottom padding is half of the other three; for example an 8px dimension gives 8px on the
        // top and sides and 4px below.
        setPadding(m, m, m, m / 2);
        setBackgroundResource(R.drawable.widget_1x1_selector);

        TextView txtTitle = null;
        if (titleId != 0) {
            txtTitle = new TextView(getContext());
            // A generated id is needed so the icon's ABOVE rule can point at this view.
            txtTitle.setId(ScreenUtils.nextId());
            txtTitle.setTextColor(res.getColor(R.color.dashboard_widget_fg));
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.item_widget_icon_text_size_small));
            txtTitle.setText(res.getString(titleId));
            // Fixing both min and max lines at two keeps the title the same height even for short
            // text, so the icon's space does not vary with the text length.
            txtTitle.setMaxLines(2);
            txtTitle.setMinLines(2);
            txtTitle.setGravity(Gravity.CENTER);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            addView(txtTitle, lp);
        }

        if (iconId != 0) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(iconId);
            icon.setAdjustViewBounds(true);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.addRule(ALIGN_PARENT_TOP);
            // Without a title the icon is held only by the parent's top, left and right edges.
            if (txtTitle != null)
                lp.addRule(ABOVE, txtTitle.getId());

            lp.bottomMargin = 5;
            addView(icon, lp);
        }
    }

    // keeps the tile square, sized by the available height
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the height spec for both axes makes super measure against the height; the
        // incoming width spec is never used.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setClickable(true);
        super.setOnClickListener(l);
    }
}

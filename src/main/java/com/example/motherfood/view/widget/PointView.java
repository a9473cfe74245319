/*
 * A dot indicator that inflates a one-image layout at 10 dip square. It gives itself LinearLayout
 * parameters with a 9 dip left margin for placement in a row of dots. Selecting it swaps the image
 * between a pressed drawable and a normal one.
 */
package com.example.motherfood.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.motherfood.R;
import com.example.motherfood.util.DensityUtil;

public class PointView extends RelativeLayout {

    public static final int VIEW_DIP_SIZE = 10;

    /**
     * Index 0 is the selected drawable and index 1 the unselected one, as read by setSelected.
     */
    private static final int[] BGS = {R.drawable.logo_pointer_pressed,
            R.drawable.logo_pointer_normal};

    private ImageView iv_point;

    private int viewSize;

    public PointView(Context context) {
        super(context);
        init();
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointView(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.point_view, null);
        iv_point = (ImageView) view.findViewById(R.id.iv_point);
        viewSize = DensityUtil.dip2px(getContext(), VIEW_DIP_SIZE);
        // Inflated with no parent, so the layout's own root size is ignored and this call forces
        // it to viewSize by viewSize.
        addView(view, viewSize, viewSize);
        // LinearLayout params assume the parent is a LinearLayout, such as the dot row in
        // NearbyImageBrowser; the left margin is VIEW_DIP_SIZE - 1, which is 9 dip.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                viewSize, viewSize);
        layoutParams.setMargins(
                DensityUtil.dip2px(getContext(), VIEW_DIP_SIZE - 1), 0, 0, 0);
        setLayoutParams(layoutParams);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSelected(boolean select) {
        // Only the image background changes; super.setSelected is not called, so this view's own
        // selected state is left untouched.
        if (select) {
            iv_point.setBackgroundResource(BGS[0]);
        } else {
            iv_point.setBackgroundResource(BGS[1]);
        }
    }
}

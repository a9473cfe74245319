package com.example.motherfood.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.motherfood.R;

import java.util.List;

/**
 * A pager over a list of image URLs with a row of dots; the dot of the page shown is selected.
 * Positions past the list (a looping adapter) map onto the dots by modulo.
 */
public class ImageBrowser extends RelativeLayout implements ViewPager.OnPageChangeListener {
    protected MyViewPager pager;
    protected LinearLayout viewGroup;
    private PointView[] points;
    private int index;

    public ImageBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_image_browser, this);
        pager = (MyViewPager) findViewById(R.id.pager);
        viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
    }

    /**
     * Starts again at page 0; the dots show only for more than one image.
     */
    public void setPagerAdapter(PagerAdapter adapter, List<String> urls) {
        // INVISIBLE keeps the dot row's space, so the layout does not shift between one image and
        // several.
        viewGroup.setVisibility(urls.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        viewGroup.removeAllViews();
        // There is one dot per URL, while the adapter may have more positions.
        points = new PointView[urls.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointView(getContext());
            points[i].setSelected(i == 0);
            viewGroup.addView(points[i]);
        }
        // The index and the first selected dot both assume page 0.
        index = 0;
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
    }

    public void setPagerIndex(int index) {
        // onPageSelected sets the index again if the page actually changes.
        this.index = index;
        pager.setCurrentItem(index);
    }

    public int getPagerIndex() {
        return index;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The raw pager position is kept, not the dot number.
        index = position;
        for (int i = 0; i < points.length; i++) {
            // Example: with 3 dots, page 7 selects dot 1.
            points[i].setSelected(i == position % points.length);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Applies to the dot row only, not to this layout.
     */
    @Override
    public void setGravity(int gravity) {
        viewGroup.setGravity(gravity);
    }

    public ViewPager getViewPager() {
        return pager;
    }
}

/*
 * Shows a shop's dish pictures in a pager with a row of dot indicators, keeping the current page,
 * the dots, an optional dish-name label and shop.currentPage in step. setNearbyPagerAdapter must
 * run before any paging: it stores the shop, rebuilds one PointView per dish, installs the
 * adapter, registers this view as page-change listener and jumps to shop.currentPage. Each page
 * change then loads that dish's picture into the ImageView the adapter has cached for that
 * position, or logs when none is cached yet.
 */
package com.example.motherfood.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.adapter.NearbyItemNoLoopGalleryAdapter;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.entity.Shop;
import com.example.motherfood.util.BitmapHelp;
import com.example.motherfood.util.LogUtil;

public class NearbyImageBrowser extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private final String TAG = "NearbyImageBrowser";
    protected MyViewPager pager;
    protected LinearLayout viewGroup;
    private PointView[] points;
    /**
     * Last page set through setPagerIndex or onPageSelected; getPagerIndex reads it back.
     */
    private int index;
    private Shop shop;
    private TextView tv_dish_name;

    public NearbyImageBrowser(Context context) {
        super(context);
        init();
    }

    public NearbyImageBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NearbyImageBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.view_image_browser, this);
        pager = (MyViewPager) findViewById(R.id.pager);
        viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
    }

    public void setPagerIndex(int index) {
        // Only position 0 is loaded here, with a size suffix chosen by screen width; other indexes
        // are left to onPageSelected, which the pager calls once setCurrentItem moves it.
        if (index == 0) {
            LogUtil.e(TAG, shop.dish_list.get(index).dish_name);
            // The cast requires the pager's adapter to be a NearbyItemNoLoopGalleryAdapter; its
            // imageViewMap may not yet hold a view for this index, hence the null check.
            ImageView iv = ((NearbyItemNoLoopGalleryAdapter) pager.getAdapter()).imageViewMap.get(index);
            if (iv != null) {
                LogUtil.e(TAG, "加载成功 setPagerIndex");
                // A screenWidth of 720 or less gets the "!720" variant and wider screens get
                // "!big"; for example, a width of 1080 picks "!big".
                if (MyApplication.getInstance().screenWidth <= 720) {
                    LogUtil.e(TAG, "加载720图片");
                    MyApplication.getInstance().imageLoader.displayImage(shop.dish_list.get(index).dish_pic + "!720", iv,
                            BitmapHelp.getDisplayImageOptions(R.drawable.img_defulat_bg_big));
                } else {
                    LogUtil.e(TAG, "加载1080图片");
                    MyApplication.getInstance().imageLoader.displayImage(shop.dish_list.get(index).dish_pic + "!big", iv,
                            BitmapHelp.getDisplayImageOptions(R.drawable.img_defulat_bg_big));
                }
            } else {
                LogUtil.e(TAG, "加载失败");
            }
        }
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
        // Loads the plain dish_pic URL with no size suffix, unlike the position-0 path in
        // setPagerIndex.
        ImageView iv = ((NearbyItemNoLoopGalleryAdapter) pager.getAdapter()).imageViewMap.get(position);
        LogUtil.e(TAG, shop.dish_list.get(position).dish_name);
        if (iv != null) {
            LogUtil.e(TAG, "加载成功 onPageSelected");
            MyApplication.getInstance().imageLoader.displayImage(shop.dish_list.get(position).dish_pic, iv,
                    BitmapHelp.getDisplayImageOptions(R.drawable.img_defulat_bg_big));
        } else {
            LogUtil.e(TAG, "加载失败");
        }
        this.index = position;
        if (tv_dish_name != null) {
            tv_dish_name.setText(shop.dish_list.get(position).dish_name);
        }
        // Written back to the shop so a later setNearbyPagerAdapter call with the same Shop
        // restores this page and its dot.
        shop.currentPage = position;
        for (int i = 0; i < shop.dish_list.size(); i++) {
            // For any valid position below the list size, the modulo leaves it unchanged; with 3
            // dishes, position 2 selects dot 2 and clears dots 0 and 1.
            if (i == position % shop.dish_list.size()) {
                points[i].setSelected(true);
            } else {
                points[i].setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setNearbyPagerAdapter(NearbyItemNoLoopGalleryAdapter adapter, Shop shop) {
        this.shop = shop;
        /** 如果长度等于1， 设置圆点不可见 ;否则可见**/
        if (shop != null && shop.dish_list.size() == 1) {
            viewGroup.setVisibility(View.INVISIBLE);
        } else {
            viewGroup.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {

            // Old dots are removed so a repeated call does not append a second row; points is
            // replaced to match the new dish count.
            viewGroup.removeAllViews();
            points = new PointView[shop.dish_list.size()];
            for (int i = 0; i < shop.dish_list.size(); i++) {
                points[i] = new PointView(getContext());
                // The dot for shop.currentPage starts selected, matching the page that
                // setPagerIndex jumps to below.
                if (i == shop.currentPage) {
                    points[i].setSelected(true);
                } else {
                    points[i].setSelected(false);
                }

                viewGroup.addView(points[i]);
            }

            pager.setAdapter(adapter);

            // The listener is registered before setPagerIndex, so the jump to currentPage can
            // reach onPageSelected.
            pager.setOnPageChangeListener(this);
            setPagerIndex(shop.currentPage);
        }

    }

    @Override
    public void setGravity(int gravity) {
        // Not passed to super, so the gravity positions only the dot row inside viewGroup, not
        // this layout's children.
        viewGroup.setGravity(gravity);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    /**
     * Optional label; when set, onPageSelected writes the selected dish's name into it.
     */
    public void setTextView(TextView tv_dish_name) {
        this.tv_dish_name = tv_dish_name;
    }
}

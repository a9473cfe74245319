/*
 * A checkable menu entry whose child views are all built in code: a thin indicator bar on the left
 * edge, a centred label, a hidden distance line with an address icon, and a hairline divider along
 * the bottom. The label text and size come from the MenuItemLayout styled attributes. A label of
 * exactly 位置 moves the label to the top and keeps the divider hidden. setChecked drives every
 * visual change: bar, label colour, background and divider. toggle and isChecked work through the
 * same state.
 */
package com.example.motherfood.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.util.DensityUtil;
import com.example.motherfood.util.UIUtils;

public class MenuItemLayout extends RelativeLayout implements Checkable {

    /**
     * Backs the Checkable state and is written only by setChecked.
     */
    private boolean isChecked;
    /**
     * The left indicator bar, visible only while checked.
     */
    private ImageView iv;
    private TextView tv;
    private ImageView iv_divider;

    public MenuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read several times below, so it is recycled only after the last read, near the end of
        // the constructor.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MenuItemLayout);

        iv = new ImageView(context);
        iv.setBackgroundColor(UIUtils.getColor(R.color.tv_title));
        // 5.5dp wide and full height. With no alignment rule it sits at the top-left corner.
        LayoutParams params = new LayoutParams(DensityUtil.dip2px(context, 5.5f), LayoutParams.MATCH_PARENT);
        addView(iv, params);


        tv = new TextView(context);
        // Without a size the label falls back to 15dp.
        tv.setText(array.getString(R.styleable.MenuItemLayout_menu_text));
        // getDimensionPixelOffset already returns pixels, so the PX unit stops the size from being
        // scaled a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimensionPixelOffset(R.styleable.MenuItemLayout_menu_text_size, DensityUtil.dip2px(context, 15)));
        RelativeLayout.LayoutParams params_tv = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Calling equals on the literal means a missing menu_text (null) takes the else branch
        // instead of throwing.
        if("位置".equals(array.getString(R.styleable.MenuItemLayout_menu_text))){
            params_tv.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params_tv.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params_tv.setMargins(0,DensityUtil.dip2px(context, 7),0,0);
        }else {
            params_tv.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        addView(tv,params_tv);


        // Not kept in a field, so after construction its id is the only way to reach it.
        TextView tv_distance = new TextView(context);
        tv_distance.setVisibility(GONE);
        tv_distance.setId(R.id.tv_distance);
        Drawable drawable_address = UIUtils.getDrawable(R.drawable.icon_address);
        // setCompoundDrawables draws the icon only within the bounds set on it, so they are sized
        // here to the drawable's minimum width and height.
        drawable_address.setBounds(0, 0, drawable_address.getMinimumWidth(), drawable_address.getMinimumHeight());
        tv_distance.setCompoundDrawables(drawable_address, null, null, null);
        // The single-argument setTextSize is in sp.
        tv_distance.setTextSize(10);
        tv_distance.setTextColor(UIUtils.getColor(R.color.black_gray));
        RelativeLayout.LayoutParams params_tv_distance = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Both branches pin the view bottom-centre. The 位置 case only adds a 6dp bottom margin.
        if("位置".equals(array.getString(R.styleable.MenuItemLayout_menu_text))) {
            params_tv_distance.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_tv_distance.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params_tv_distance.setMargins(0, 0, 0,DensityUtil.dip2px(context, 6));
        }else{
            params_tv_distance.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_tv_distance.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        tv_distance.setLayoutParams(params_tv_distance);
        addView(tv_distance);

        iv_divider = new ImageView(context);
        iv_divider.setBackgroundColor(0xffc3beba);
        // Full width, 0.5dp tall, pinned to the bottom edge.
        RelativeLayout.LayoutParams params_iv_divider = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 0.5f));
        params_iv_divider.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        iv_divider.setLayoutParams(params_iv_divider);
        addView(iv_divider);

        array.recycle();

        // Applies the unchecked look at once, so the views match the initial false state.
        setChecked(false);
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
        // Checked: bar shown, title-coloured text, background colour, divider hidden. Unchecked
        // reverses all four, except that a 位置 label keeps its divider hidden.
        if (isChecked) {
            iv.setVisibility(View.VISIBLE);
            tv.setTextColor(UIUtils.getColor(R.color.tv_title));
            setBackgroundColor(UIUtils.getColor(R.color.background));
            iv_divider.setVisibility(GONE);
            if(tv.getText().equals("位置")){
                iv_divider.setVisibility(GONE);
            }
        } else {
            iv.setVisibility(View.GONE);
            tv.setTextColor(UIUtils.getColor(R.color.black_deep));
            setBackgroundColor(Color.TRANSPARENT);
            iv_divider.setVisibility(VISIBLE);
            if(tv.getText().equals("位置")){
                iv_divider.setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

    /**
     * Lasts only until the next setChecked call, which sets the divider's visibility again.
     */
    public void hideDivider(){
        iv_divider.setVisibility(GONE);
    }

    public void showDivider(){
        iv_divider.setVisibility(VISIBLE);
    }

}

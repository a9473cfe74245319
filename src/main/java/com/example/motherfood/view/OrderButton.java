/*
 * A minus/count/plus stepper bound to one Dish, keeping its counts in the shared
 * ShoppingCurtManager rather than in the view. Minus decrements the count. Once the dish leaves
 * the cart, the minus button hides and the count goes blank. Plus increments only while the count
 * stays below the dish's balance number. Otherwise it shows a toast, at most once every three
 * seconds. Every accepted change posts a DishCountChangeEvent on the default EventBus. setDish
 * must run before any click, since onClick and isAddable dereference dish.
 */
package com.example.motherfood.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.android.ShoppingCurtManager;
import com.example.motherfood.entity.Dish;
import com.example.motherfood.event.DishCountChangeEvent;
import com.example.motherfood.util.DensityUtil;
import com.example.motherfood.util.ToastUtil;
import com.example.motherfood.util.UIUtils;

import de.greenrobot.event.EventBus;

public class OrderButton extends RelativeLayout implements View.OnClickListener,Comparable<OrderButton> {

    /**
     * Button side length in dp, which is 25 in every case.
     */
    private int size;
    private ImageView ivReduce;
    private ImageView ivAdd;
    private TextView tvCount;
    private ShoppingCurtManager shoppingCurtManager;
    private Dish dish;

    /**
     * Epoch milliseconds of the last refusal toast. Starting at 0 lets the first refusal always
     * toast.
     */
    private long lastToastTime = 0;

    public OrderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.order_button);
        // Defaults to 1 when the attribute is absent.
        int imgSize = typedArray.getInt(R.styleable.order_button_img_size,1);
        typedArray.recycle();
        switch (imgSize){
            case 0:
                size = 25;
                break;
            case 1:
                size = 25;
                break;
            default:
                size = 25;
        }

        shoppingCurtManager = ShoppingCurtManager.getInstance();

        ivReduce = new ImageView(context);
        ivAdd = new ImageView(context);
        tvCount = new TextView(context);

        RelativeLayout.LayoutParams ivReduceParams = new LayoutParams(DensityUtil.dip2px(context, size), DensityUtil.dip2px(context, size));
        ivReduceParams.addRule(ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams ivAddParams = new LayoutParams(DensityUtil.dip2px(context, size), DensityUtil.dip2px(context, size));
        ivAddParams.addRule(ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams tvCountParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvCountParams.addRule(CENTER_IN_PARENT);

        ivReduce.setImageResource(R.drawable.iv_reduce_selector);
        ivAdd.setImageResource(R.drawable.iv_add_selector);

        ivReduce.setVisibility(View.VISIBLE);
        tvCount.setVisibility(View.VISIBLE);

        ivReduce.setOnClickListener(this);
        ivAdd.setOnClickListener(this);

        ivReduce.setLayoutParams(ivReduceParams);
        ivAdd.setLayoutParams(ivAddParams);
        tvCount.setLayoutParams(tvCountParams);

        tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvCount.setTextColor(UIUtils.getColor(R.color.black_deep));

        // The count is added last, so it is drawn above the two buttons where they overlap.
        addView(ivAdd);
        addView(ivReduce);
        addView(tvCount);
    }

    @Override
    public void onClick(View v) {
        // Matched by identity against the two child views. Any other view does nothing.
        if(v == ivReduce){
            shoppingCurtManager.reduce(dish);
            // Mirrors setDish: a dish still in the cart shows its new count, otherwise the view
            // returns to the empty state.
            if(shoppingCurtManager.isExist(dish)){
                tvCount.setText(String.valueOf(shoppingCurtManager.getNumByDish(dish)));
            }else{
                ivReduce.setVisibility(View.GONE);
                tvCount.setText("");
            }
            DishCountChangeEvent event = new DishCountChangeEvent();
            event.dish = dish;
            EventBus.getDefault().post(event);
        }else if(v == ivAdd){
            // For example, a balance number of 3 allows a tap at count 2, raising it to 3. At
            // count 3 the tap is refused.
            if(isAddable()){
                shoppingCurtManager.add(dish);
                tvCount.setText(String.valueOf(shoppingCurtManager.getNumByDish(dish)));
                DishCountChangeEvent event = new DishCountChangeEvent();
                event.dish = dish;
                EventBus.getDefault().post(event);
                // Brings the minus button back after the first add from the empty state.
                if(ivReduce.getVisibility() == View.GONE){
                    ivReduce.setVisibility(View.VISIBLE);
                }
            }else {
                // For example, a toast at time T blocks a refusal at T+2000ms, while one at
                // T+3500ms shows a new toast.
                if(System.currentTimeMillis() - lastToastTime > 3000) {
                    lastToastTime = System.currentTimeMillis();
                    ToastUtil.toast("超过每日上限啦，妈妈会忙不过来的");
                }
            }
        }
    }

    private boolean isAddable(){
        // Needs dish to be set, because getBalanceNum is called on it directly.
        return shoppingCurtManager.getNumByDish(dish) < dish.getBalanceNum();
    }

    public void setDish(Dish dish){
        this.dish = dish;
        // Also records this button in the dish's orderButton collection.
        dish.orderButton.add(this);
        if(shoppingCurtManager.isExist(dish)){
            tvCount.setText(String.valueOf(shoppingCurtManager.getNumByDish(dish)));
            ivReduce.setVisibility(View.VISIBLE);
        }else{
            tvCount.setText("");
            ivReduce.setVisibility(View.GONE);
        }
    }

    @Override
    public int compareTo(OrderButton another) {
        // Orders buttons by descending hashCode: a button with a larger hash sorts first.
        return another.hashCode() - this.hashCode();
    }
}

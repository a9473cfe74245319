/*
 * A two-step order progress bar inflated from a layout. The left step text is fixed at
 * construction. setTime picks the right-hand icon, the connecting line image and up to two lines
 * of right-hand text by comparing the calendars it is given. Each text is placed by margins so
 * that its centre sits 107.5dp in from its outer edge.
 */
package com.example.motherfood.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.util.DensityUtil;
import com.example.motherfood.util.Tools;

import java.util.Calendar;

public class OrderStatusView extends FrameLayout {

    private ImageView iv_left, iv_right, iv_line;
    private TextView tv_left, tv_right_one, tv_right_two;

    public OrderStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with no parent, then added as the only child of this FrameLayout.
        View view = View.inflate(context, R.layout.view_order_status_bar, null);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        iv_line = (ImageView) view.findViewById(R.id.iv_line);
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_right_one = (TextView) view.findViewById(R.id.tv_right_one);
        tv_right_two = (TextView) view.findViewById(R.id.tv_right_two);
        // Needs tv_left's layout params to be RelativeLayout.LayoutParams, because setLeftText
        // casts them.
        setLeftText("订单提交");

        addView(view);
    }

    private void setLeftText(String str) {
        int text_width = (int) tv_left.getPaint().measureText(str);
        // Subtracting half the measured width centres the text on the 107.5dp point. For example,
        // if that point is 215px and the text is 80px wide, the margin is 215 - 40 = 175px.
        int left_margin = DensityUtil.dip2px(getContext(), 107.5f) - text_width / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_left.getLayoutParams();
        params.setMargins(left_margin, DensityUtil.dip2px(getContext(), 5), 0, DensityUtil.dip2px(getContext(), 5));
        tv_left.setLayoutParams(params);
        tv_left.setText(str);
    }

    private void setRightText(TextView tv, String str, boolean withTopMargin) {
        int text_width = (int) tv.getPaint().measureText(str);
        // Right-side version of the same centring, 107.5dp from the right edge. Only the upper
        // line (withTopMargin true) gets the 5dp top margin.
        int right_margin = DensityUtil.dip2px(getContext(), 107.5f) - text_width / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        if (withTopMargin) {
            params.setMargins(0, DensityUtil.dip2px(getContext(), 5), right_margin, 0);
        } else {
            params.setMargins(0, 0, right_margin, 0);
        }
        tv.setLayoutParams(params);
        tv.setText(str);
    }

    public void setTime(Calendar calendar_create, Calendar calendar_server, Calendar calendar_delivery) {

        // A server time before the creation time counts as not yet accepted: gray line, one text
        // line, and an empty second line.
        if (calendar_server.before(calendar_create)) {
            iv_right.setImageResource(R.drawable.icon_order_weijiedan);
            iv_line.setImageResource(R.drawable.img_line_gray);
            setRightText(tv_right_one, "妈妈接单", true);
            setRightText(tv_right_two, "", false);
        }
        else {
            iv_right.setImageResource(R.drawable.icon_order_yijiedan);
            iv_line.setImageResource(R.drawable.img_line_green);

            // The day of the year is compared, so the same day number in another month is not "today".
            if (calendar_delivery.get(Calendar.DAY_OF_YEAR) == calendar_server.get(Calendar.DAY_OF_YEAR)) {
                setRightText(tv_right_one, "妈妈已接单", true);
                setRightText(tv_right_two, "请等待今日送餐", false);
            } else if (Tools.isSatDay() || Tools.isFriday()) {
                setRightText(tv_right_one, "妈妈已接单", true);
                setRightText(tv_right_two, "请等待下周一送餐", false);
            } else {
                setRightText(tv_right_one, "妈妈已接单", true);
                setRightText(tv_right_two, "请等待明日送餐", false);
            }
        }
    }
}

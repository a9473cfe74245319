/*
 * Event payload holding one Coupon reference, null until the sender assigns it.
 */
package com.example.motherfood.event;

import com.example.motherfood.entity.Coupon;

/**
 * 描述：用户选择某个优惠券的时候发送的事件
 */
public class SelectCouponEvent {
    public Coupon coupon;
}

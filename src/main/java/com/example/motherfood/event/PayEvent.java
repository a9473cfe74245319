/*
 * Event payload carrying one int result code, which is zero unless assigned.
 */
package com.example.motherfood.event;

/**
 * 描述：支付成功失败调用事件，接收者进行回调
 */
public class PayEvent {
    public int pay_result;
}

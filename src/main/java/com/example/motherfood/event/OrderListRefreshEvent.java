package com.example.motherfood.event;

/**
 * 描述：订单列表刷新事件，验证码校验成功时由 CheckVCodeTask 发送
 */
public class OrderListRefreshEvent {

}

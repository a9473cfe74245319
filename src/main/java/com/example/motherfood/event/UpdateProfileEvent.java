package com.example.motherfood.event;

/**
 * 描述：个人信息改变时发送此事件
 */
public class UpdateProfileEvent {
}

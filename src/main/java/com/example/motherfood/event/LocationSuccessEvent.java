/*
 * Event payload with a single boolean flag, which is false until the sender sets it.
 */
package com.example.motherfood.event;

/**
 * 描述：定位成功时发送此事件
 */
public class LocationSuccessEvent {
    public boolean isLocationInNearbyFragment;// 该定位是否为NearbyFragment中进行的定位
}

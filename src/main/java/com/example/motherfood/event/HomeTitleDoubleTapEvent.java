package com.example.motherfood.event;

/**
 * 描述：双击标题栏事件
 */
public class HomeTitleDoubleTapEvent {

}

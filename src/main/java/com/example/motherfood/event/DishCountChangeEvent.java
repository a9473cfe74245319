/*
 * Event payload holding one public Dish, null until the sender assigns it.
 */
package com.example.motherfood.event;

import com.example.motherfood.entity.Dish;

/**
 * 描述：菜品数量变化时调用事件，通知广播接收者进行数量变化，dish为变化的量
 */
public class DishCountChangeEvent {
    public Dish dish;
}

/*
 * Single callback that receives an untyped Object plus an int position.
 */
package com.example.motherfood.itf;

/**
 * 描述：购物车发生变化时调用，触发试图进行反应变化
 */
public interface OnShoppingCurtChangeListener {
    void onShoppingCurtChanged(Object o, int position);
}

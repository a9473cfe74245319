/*
 * Generic over the item type, so handlers receive items without casting.
 */
package com.example.motherfood.itf;

import android.view.View;

/**
 * 描述：item点击监听器，携带点击的位置，点击item的数据对象，点击的view
 */
public interface OnItemClickListener<T> {
    void onItemClick(int pos, T t, View view);
}

/*
 * Two no-argument callbacks, one for each vertical scroll direction.
 */
package com.example.motherfood.itf;

/**
 * 描述：检测上下滚动方向的监听器
 */

public interface OnDetectScrollListener {
    void onUpScrolling();
    void onDownScrolling();
}

package com.example.motherfood.itf;

/**
 * 描述：Loader 或 AsyncTask 请求数据后传递数据的监听器
 */
public interface OnPostResultListener<T> {
    /**
     * Receives the parsed result; it may be null when the request failed.
     */
    void onPostResult(T t);
}

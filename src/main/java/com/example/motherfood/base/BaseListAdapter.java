/*
 * Adapter base that keeps rows in its own list instead of ArrayAdapter's storage: count, item and
 * id all read that list, setDatas swaps it in and refreshes, and subclasses build each row in
 * getView with the shared inflater and image loader.
 */
package com.example.motherfood.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.motherfood.android.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<D> extends ArrayAdapter<D> {

    /**
     * Starts empty, so getCount returns 0 before any data is set.
     */
    private List<D> mInfos = new ArrayList<>();
    protected LayoutInflater mInflater;
    public ImageLoader imageLoader;
    protected Context context;


    public BaseListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_2);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        imageLoader = MyApplication.getInstance().imageLoader;
    }

    public int getCount() {
        return mInfos.size();
    }

    public D getItem(int position) {
        return mInfos.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids do not follow items when the list changes.
        return position;
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void setDatas(List<D> infos) {
        // The given list is kept by reference and must not be null, since getCount calls size on
        // it.
        this.mInfos = infos;
        this.notifyDataSetChanged();
    }


    public List<D> getDatas() {
        return this.mInfos;
    }

}

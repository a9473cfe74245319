/*
 * Pager adapter over one Shop's dish list that hands out an ImageView per page and caches each
 * view by position, so a page swiped back into view reuses its view. setData must run before the
 * first instantiateItem, because it sets the Shop and click listener, creates the cache and
 * pre-builds the view for page 0. Image content is not loaded here; each view only gets the iv_pic
 * id, centre-crop scaling and the shared click listener.
 */
package com.example.motherfood.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.example.motherfood.R;
import com.example.motherfood.entity.Shop;

/**
 * gallery adapter
 * 
 */
public class NearbyItemNoLoopGalleryAdapter extends PagerAdapter{

	/** 数据  */
	protected Shop shop;
	/** 上下文  */
	private Context context;
	/** view映射  */
	public SparseArray<ImageView> imageViewMap;
	/** 点击事件 */
	private OnClickListener onClickListener;
	
	/**
	 * @param context 上下文
	 */
	public NearbyItemNoLoopGalleryAdapter(Shop shop,Context context) {
		this.shop = shop;
		this.context = context;
	}

	@Override
	public int getCount() {
		// One page per dish; an empty dish_list gives no pages.
		return shop.dish_list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView photoView;
		// A cached view is reattached instead of rebuilt; destroyItem only detaches it, so the
		// cache keeps every view made since the last setData.
		if(imageViewMap.get(position) == null){
			photoView = new ImageView(context);
			photoView.setId(R.id.iv_pic);
			photoView.setScaleType(ScaleType.CENTER_CROP);
			photoView.setOnClickListener(onClickListener);
			imageViewMap.put(position, photoView);
		}else{
			photoView = imageViewMap.get(position);
		}
		container.addView(photoView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 设置数据
	 * @param shop  数据
	 * @param onClickListener 点击事件
	 */
	public void setData(Shop shop,OnClickListener onClickListener){
		this.shop = shop;
		this.onClickListener = onClickListener;
		// A fresh map drops the views built for the Shop previously bound to this row.
		imageViewMap = new SparseArray<ImageView>();
		ImageView photoView = new ImageView(context);
		photoView.setId(R.id.iv_pic);
		photoView.setScaleType(ScaleType.CENTER_CROP);
		photoView.setOnClickListener(onClickListener);
		imageViewMap.put(0, photoView);
	}
}

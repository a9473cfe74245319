/*
 * Pages through image URLs, loading each one into a new centre-cropped ImageView through the
 * application's shared image loader. With two or more images the page count is effectively
 * unbounded and each position is wrapped onto the list, so the pager scrolls in a loop. A single
 * image gives one fixed page, and none gives zero. An optional click listener is attached to pages
 * created after it is set.
 */
package com.example.motherfood.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.motherfood.R;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.util.BitmapHelp;

import java.util.List;

public class GalleryCommonAdapter extends PagerAdapter {
	protected List<String> imagePaths;
	private View.OnClickListener onClickListener;

	public GalleryCommonAdapter(List<String> imagePaths) {
		this.imagePaths = imagePaths;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		// Null and empty lists both yield no pages, so instantiateItem, which divides by the list
		// size, is not reached.
		if (imagePaths == null || imagePaths.isEmpty()) {
			return 0;
		}
		if (imagePaths.size() == 1) {
			return 1;
		}
		// 多张图片时循环滚动
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Wraps the pager position onto the list: with 3 images, position 7 shows image 1.
		position %= imagePaths.size();
		ImageView photoView = new ImageView(container.getContext());
		photoView.setId(R.id.iv_pic);
		// The tag carries the wrapped index, so the shared click listener can tell which image was
		// tapped.
		photoView.setTag(position);
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (onClickListener != null) {
			photoView.setOnClickListener(onClickListener);
		}
		MyApplication.getInstance().imageLoader.displayImage(
				imagePaths.get(position), photoView, BitmapHelp
						.getDisplayImageOptions(R.drawable.img_defulat_bg_big));
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Each page is a freshly created ImageView, so destroying a page only detaches it from the
		// container.
		container.removeView((View) object);
	}
}

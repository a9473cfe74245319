package com.example.motherfood.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.motherfood.R;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.util.BitmapHelp;

import java.util.List;

/**
 * One page per picture URL, shown whole. With clickFinish a tap on a picture closes the viewer as
 * the back key does.
 */
public class BigPicAdapter extends PagerAdapter {
	private List<String> urls;
	private boolean clickFinish;
	private Activity activity;

	public BigPicAdapter(List<String> urls, boolean clickFinish, Activity activity) {
		this.urls = urls;
		this.clickFinish = clickFinish;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(activity);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (clickFinish) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.onBackPressed();
				}
			});
		}
		MyApplication.getInstance().imageLoader.displayImage(urls.get(position), iv,
				BitmapHelp.getDisplayImageOptions(R.drawable.img_defulat_bg_big));
		container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

/*
 * Shows a dish's images as a full-screen pager, opened at the index passed in "position". If no
 * "data" list arrives, no adapter is set, and Back closes the screen with a zoom-out animation.
 */
package com.example.motherfood.android.nearby;

import android.os.Bundle;

import com.example.motherfood.R;
import com.example.motherfood.adapter.BigPicAdapter;
import com.example.motherfood.base.BaseActivity;
import com.example.motherfood.base.PageName;
import com.example.motherfood.view.widget.ImageBrowser;

import java.util.ArrayList;

/**
 * 点击菜品图片的大图浏览界面
 */
@PageName("菜品大图浏览")
public class BigPicActivity extends BaseActivity {
	
	private int position;
	private ArrayList<String> imgList;
	private ImageBrowser imageBrowser;

	@Override
	protected void initIntentData(Bundle bundle) {
		position = bundle.getInt("position");
		imgList = bundle.getStringArrayList("data");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_pic);
		imageBrowser = (ImageBrowser) findViewById(R.id.imageBrowser);
		// A null list means the "data" extra was missing; the browser is then left empty and the
		// index is ignored.
		if(imgList!=null){
			imageBrowser.setPagerAdapter(new BigPicAdapter(imgList, true, this), imgList);
			imageBrowser.setPagerIndex(position);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish so this exit uses the zoom animation instead of the default
		// transition.
		overridePendingTransition(R.anim.null_anim, R.anim.zoom_exit);
	}
}

package com.example.motherfood.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.android.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

public class BaseFragmentActivity extends AppCompatActivity implements View.OnClickListener {

	protected Toolbar mToolBar;
	protected TextView mTitle;
	protected ImageLoader imageLoader;
	protected ProgressBarDialog mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Never null: pages such as CouponListActivity read their extras without a check.
		initIntentData(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
		super.onCreate(savedInstanceState);
		imageLoader = MyApplication.getInstance().imageLoader;
		mProgressBar = new ProgressBarDialog(this);
		setContentView();
		mToolBar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolBar != null) {
			setSupportActionBar(mToolBar);
			// Set through the action bar so the window title no longer overrides it.
			getSupportActionBar().setTitle(getTitle());
			try {
				Field field = Toolbar.class.getDeclaredField("mTitleTextView");
				field.setAccessible(true);
				mTitle = (TextView) field.get(mToolBar);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isShowBackButton()) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}
		}
	}

	public void setContentView() {
	}

	protected void initIntentData(Bundle bundle) {
	}

	@Override
	public void onClick(View v) {
	}

	public boolean isShowBackButton() {
		return true;
	}

	public boolean isMobclickAgent() {
		return true;
	}

	public String getPageName() {
		PageName pageName = getClass().getAnnotation(PageName.class);
		return pageName != null ? pageName.value() : getClass().getSimpleName();
	}

	protected void goToOthers(Class<?> cls) {
		goToOthers(cls, null);
	}

	protected void goToOthers(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected void goToOthersF(Class<?> cls) {
		goToOthers(cls);
		finish();
	}

	protected void goToOthersForResult(Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	protected void backForResult(Class<?> cls, Bundle bundle, int resultCode) {
		Intent intent = cls == null ? new Intent() : new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		setResult(resultCode, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onActivityResult(requestCode, resultCode, data == null ? null : data.getExtras());
	}

	protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
	}

	protected void replaceFragment(int containerId, Fragment fragment, boolean addToBackStack) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(containerId, fragment);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}
}

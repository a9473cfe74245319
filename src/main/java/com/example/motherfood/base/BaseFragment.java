package com.example.motherfood.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment implements View.OnClickListener {

	protected final String TAG = getClass().getSimpleName();
	protected BaseActivity baseActivity;
	protected ProgressBarDialog mProgressBar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		baseActivity = (BaseActivity) activity;
		mProgressBar = new ProgressBarDialog(activity);
	}

	protected void goToOthers(Class<?> cls) {
		baseActivity.goToOthers(cls);
	}

	protected void goToOthers(Class<?> cls, Bundle bundle) {
		baseActivity.goToOthers(cls, bundle);
	}

	@Override
	public void onClick(View v) {
	}
}

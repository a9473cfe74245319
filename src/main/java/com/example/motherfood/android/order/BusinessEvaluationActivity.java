/*
 * Shows one business's customer evaluations as a paged list. The business id arrives as the "data"
 * extra. Each getDatas call restarts loader 0 with the current page index. onCreateLoader builds a
 * BusinessEvaluationLoader for that page with 10 items per page. loadFinished hands the items and
 * the derived page count back to BaseListActivity.
 */
package com.example.motherfood.android.order;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.example.motherfood.R;
import com.example.motherfood.adapter.BusinessEvaluationListAdapter;
import com.example.motherfood.base.BaseListActivity;
import com.example.motherfood.base.BaseListAdapter;
import com.example.motherfood.base.BaseParams;
import com.example.motherfood.entity.BusinessEvaluation;
import com.example.motherfood.entity.BusinessEvaluationListResult;
import com.example.motherfood.loader.BusinessEvaluationLoader;
import com.example.motherfood.util.DensityUtil;
import com.example.motherfood.util.UriUtil;

import java.util.ArrayList;

public class BusinessEvaluationActivity extends BaseListActivity<BusinessEvaluation, BusinessEvaluationListResult> {
	/**
	 * Read from the "data" extra; defaults to 0 if that extra is missing.
	 */
	private int bid;
	@Override
	protected void initIntentData(Bundle bundle) {
		bid=bundle.getInt("data");
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_business_evaluation_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle("尝过TA的手艺都说");
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ImageView iv = new ImageView(this);
		// Adds an empty 20dp footer so the last evaluation is not flush with the bottom of the
		// list.
		iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 20)));
		mAdapterView.addFooterView(iv);
	}

	@Override
	protected BaseListAdapter<BusinessEvaluation> getAdapter() {
		return new BusinessEvaluationListAdapter(this);
	}

	@Override
	protected void getDatas() {
		Bundle bundle = new Bundle();
		bundle.putInt("pageIndex", getPageIndex());
		// restartLoader discards any earlier loader with id 0, so each call builds a fresh loader
		// for the page in the bundle.
		getSupportLoaderManager().restartLoader(0, bundle, this);
	}

	@Override
	protected void loadFinished(int action, BusinessEvaluationListResult result) {
		// A failed or empty response still passes an empty list to setDatas, so the list state
		// always gets updated.
		ArrayList<BusinessEvaluation> datas = new ArrayList<BusinessEvaluation>();
		if (result != null) {
			if ("R00000".equals(result.code)) {
				if (result.data != null && result.data.business_evaluation_list != null) {
					datas.addAll(result.data.business_evaluation_list);
					// The page count only changes when the response carries data; otherwise the
					// earlier value stays.
					setTotalPages(getTotalPages(result.data.total));
				}
			}
		}
		setDatas(datas);
	}

	@Override
	public Loader<BusinessEvaluationListResult> onCreateLoader(int action, Bundle bundle) {
		// Falls back to page 0 when the loader is created without a bundle.
		int pageIndex = 0;
		if (bundle != null) {
			pageIndex = bundle.getInt("pageIndex", 0);
		}
		return new BusinessEvaluationLoader(this, UriUtil.getUriBusinessEvaluationList(bid, 10, pageIndex), BaseParams.getInstance().getBaseParams());
	}
}

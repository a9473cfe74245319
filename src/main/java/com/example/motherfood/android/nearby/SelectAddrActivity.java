/*
 * Shows the user's saved delivery addresses and lets them pick one, add one or edit one. The list
 * comes from the address-book loader in a single page with pull-to-refresh off, and a fixed "add
 * address" footer row is appended. Picking a row first calls the default-address endpoint for that
 * row, then returns the address to the caller. Adding or editing opens EditAddressActivity for a
 * result. On return, an add reloads the whole list, while an edit patches the changed row in
 * place.
 */
package com.example.motherfood.android.nearby;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.adapter.SelectAddrAdapter;
import com.example.motherfood.base.BaseListActivity;
import com.example.motherfood.base.BaseListAdapter;
import com.example.motherfood.base.BaseParams;
import com.example.motherfood.base.PageName;
import com.example.motherfood.entity.Addr;
import com.example.motherfood.entity.AddrBookResult;
import com.example.motherfood.entity.BaseEntity;
import com.example.motherfood.itf.OnItemClickListener;
import com.example.motherfood.itf.OnPostResultListener;
import com.example.motherfood.loader.DefaultAddrTask;
import com.example.motherfood.loader.GetAddrBookLoader;
import com.example.motherfood.util.DensityUtil;
import com.example.motherfood.util.ToastUtil;
import com.example.motherfood.util.UIUtils;
import com.example.motherfood.util.UriUtil;
import com.example.motherfood.view.refresh.base.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

@PageName("选择送餐地址")
public class SelectAddrActivity extends BaseListActivity<Addr,AddrBookResult> implements OnItemClickListener<Addr>{
	
	/**
	 * Request codes for EditAddressActivity, matched again in onActivityResult to choose between a
	 * full reload and an in-place patch.
	 */
	public static final int ADD_ADDR = 0;
	public static final int EDIT_ADDR = 1;
	/**
	 * Kept so onDestroy can cancel a default-address request that is still running.
	 */
	private DefaultAddrTask task;
	private String select_aid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.select_address);
		super.onCreate(savedInstanceState);
		initAdapterView();
		mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(15);
		tv.setTextColor(UIUtils.getColor(R.color.tv_title));
		tv.setText(UIUtils.getString(R.string.add_addr));
		tv.setBackgroundResource(R.drawable.list_item_selector);
		// The footer row is 50dp high and indented 18dp on the left; the dp values are converted
		// to pixels for this screen.
		tv.setPadding(DensityUtil.dip2px(this, 18), 0, 0, 0);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 50));
		tv.setLayoutParams(params);
		// The footer sits at index getItems().size(), which is how onRealItemClick tells it apart
		// from an address row.
		mAdapterView.addFooterView(tv);
	}
	
	@Override
	protected void initIntentData(Bundle bundle) {
		if(bundle != null){
			select_aid = bundle.getString("data");
		}
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_select_addr);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
		// A result with no bundle, such as a cancelled edit, changes nothing.
		if(data == null)
			return;
		switch(requestCode){
		case ADD_ADDR:
			onRefresh();
			break;
		case EDIT_ADDR:
			Addr addr = (Addr)data.getSerializable("data");
			if(addr != null)
				changeData(addr);
			break;
		}
	}

	private void changeData(Addr addr) {
		for(Addr item : getItems()){
			// Every item whose aid matches is updated, so duplicate aids all get the new address
			// and phone, and only those two fields are copied.
			if(item.aid.equals(addr.aid)){
				item.addr = addr.addr;
				item.phone = addr.phone;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void loadFinished(int action,AddrBookResult result) {
		List<Addr> data = new ArrayList<Addr>();
		// The whole book arrives in one response, so paging is set to zero pages.
		setTotalPages(0);
		if(result != null && result.data != null && result.data.info != null){
			data.addAll(result.data.info);
			setDatas(data);
		}else{
			ToastUtil.toast(R.string.get_addr_error);
			finish();
		}
	}

	@Override
	public Loader<AddrBookResult> onCreateLoader(int id, Bundle args) {
		return new GetAddrBookLoader(this, UriUtil.getUriAddrbook(),BaseParams.getInstance().getBaseParams());
	}
	
	@Override
	protected BaseListAdapter<Addr> getAdapter() {
		mAdapter = new SelectAddrAdapter(this,this);
		return mAdapter;
	}
	
	@Override
	protected void getDatas() {
		getSupportLoaderManager().restartLoader(0, null, this);
	}
	@Override
	public void onRealItemClick(AdapterView<?> parent, View view,int realPosition, long id) {
		//添加
		if(realPosition == getItems().size()){
			// A position equal to the item count can only be the footer row added in onCreate.
			goToOthersForResult(EditAddressActivity.class, null, ADD_ADDR);
		}else{
			final Addr addr = getItems().get(realPosition);
			task = new DefaultAddrTask(new OnPostResultListener<BaseEntity>() {
				@Override
				public void onPostResult(BaseEntity result) {
					mProgressBar.dismiss();
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", addr);
					bundle.putBoolean("isConfirm", true);
					// Runs only after the default-address request reports back; the picked address
					// goes back with isConfirm set and result code 2.
					backForResult(null, bundle, 2);
				}
			});
			mProgressBar.show();
			task.execute(UriUtil.getUriDefaultAddr(addr.aid));
		}
	}

	@Override
	public void onItemClick(int position, Addr item, View v) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", item);
		bundle.putInt("data", EDIT_ADDR);
		goToOthersForResult(EditAddressActivity.class, bundle, EDIT_ADDR);
	}
	
	/**
	 * Holds the aid passed in under "data"; it stays null when the screen was opened without a
	 * bundle.
	 */
	public String getSelectAid(){
		return select_aid;
	}
	
	@Override
	protected void onDestroy() {
		if(task != null)
			task.cancel(true);
		super.onDestroy();
		
	}
}

/*
 * Fragment counterpart of the paged pull-to-refresh list base, driven by initViews. initViews
 * finds the empty and loading views in the given root, lets the subclass bind the list view and
 * wires the listeners. The adapter, its animation wrapper and mItems are created only while
 * mAdapter is null. A later call with a new view therefore keeps the loaded rows and paging state,
 * and only restores the empty view or the load-more footer. Refresh, load-more and setDatas share
 * mPageIndex, mTotalPages, isRefresh and isLoadMore to decide whether a result replaces or extends
 * mItems.
 */
package com.example.motherfood.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.example.motherfood.R;
import com.example.motherfood.util.ToastUtil;
import com.example.motherfood.util.Tools;
import com.example.motherfood.view.listviewanimations.swinginadapters.AnimationAdapter;
import com.example.motherfood.view.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.example.motherfood.view.refresh.base.PullToRefreshAdapterViewBase;
import com.example.motherfood.view.refresh.base.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseAdapterViewFragment<D, L, T extends AbsListView> extends BaseLoadFragment<L>
        implements PullToRefreshBase.OnLastItemVisibleListener,PullToRefreshBase.OnRefreshListener2<T>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

    protected PullToRefreshAdapterViewBase<T> mAdapterViewBase;
    
    protected T mAdapterView;
    
    protected BaseListAdapter<D> mAdapter;
    
    protected List<D> mItems;

    protected int mTotalPages = 0;
    protected int mPageIndex = 0;
    protected boolean isRefresh = false;
    protected boolean isLoadMore = false;
    
    protected LinearLayout ll_no_data;
	protected LinearLayout progressBar;
	protected View defultNoDataView;
    protected View noNetView;
    
    /**
     * Typed as AnimationAdapter so that initAdapterAnimation can supply a wrapper other than the
     * default AlphaInAnimationAdapter.
     */
    protected AnimationAdapter animationAdapter;
    protected String lastRefreshDate;
    
	protected abstract void initAdapterView(View view);
	protected abstract void setAdapter();
	protected abstract void getDatas();

	protected AnimationAdapter initAdapterAnimation(BaseAdapter adapter) {
		return new AlphaInAnimationAdapter(adapter);
	}

	protected abstract BaseListAdapter<D> getAdapter();
	
	/**
	 * Overriding this to return true makes the first initViews skip the initial fetch and hide
	 * both the list and the loading view.
	 */
	protected boolean isNoFirstLoad(){
		return false;
	}
	
	protected void initViews(View view){
    	ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
		progressBar = (LinearLayout) view.findViewById(R.id.ll_loading);
    	 noNetView = initNoNetView();
		 defultNoDataView = initNoDataView();
    	
    	if (defultNoDataView != null) {
    		ll_no_data.removeAllViews();
    		ll_no_data.addView(defultNoDataView);
    	}
    	
    	initAdapterView(view);
	    mAdapterViewBase.setOnRefreshListener(this);
	    mAdapterViewBase.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	    mAdapterViewBase.setOnLastItemVisibleListener(this);
	    
	    boolean isFirst = false;
	    // mAdapter survives between calls, so only the first call creates the list, adapter and
	    // wrapper; later calls reattach the existing wrapper to the new list view.
	    if(mAdapter == null){
	    	mItems = new ArrayList<D>();
	    	isFirst = true;
	    	mAdapter = getAdapter();
	    	animationAdapter = initAdapterAnimation(mAdapter);
	    }
    	animationAdapter.setAbsListView(mAdapterView);
    	animationAdapter.setInitialDelayMillis(10);
    	setAdapter();
    	if(isFirst){
	    		// With the first load on, the page index resets to 0, and the loading view shows
	    		// because mItems is still empty.
	    		if (!isNoFirstLoad()) {
	    			setListShown(false);
					mPageIndex = 0;
		    		getDatas();
				}else{
					mAdapterView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
				}
    	}else{
    		// Without fetching again, a reused fragment shows the empty or no-network view when no
    		// rows are kept, or restores the footer from the saved page state.
    		if(mItems == null || mItems.size() == 0){
    			initNoDataContainer();
    	        ll_no_data.setVisibility(View.VISIBLE);
    		}else{
    			ll_no_data.setVisibility(View.GONE);
    			if (mPageIndex != mTotalPages - 1 && mTotalPages > 1) {
    		    	setLoadingMore(true);
    		    } else {
    		    	setLoadingMore(false);
    		    }
    		}
    	}
    }
    
	protected T getListView(){
		return mAdapterView;
	}
	
    protected View initHeaderChildView(){
    	return null;
    }
    
    protected View initNoDataView(){
        return LayoutInflater.from(baseActivity).inflate(R.layout.lib_no_data, null);
    }
    
    protected View initNoNetView(){
    	View view = LayoutInflater.from(baseActivity).inflate(R.layout.view_no_net, null);
    	view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noNetClick();
			}
		});
        return view;
    }
    
    protected void initNoDataContainer(){
        ll_no_data.removeAllViews();
        if(Tools.isConnectNet(baseActivity)){
            ll_no_data.addView(defultNoDataView);	
        }else{
            ll_no_data.addView(noNetView);
        }
    }
    
    protected void noNetClick() {
    	ToastUtil.toast("onNetClick");
        onRefresh();
    }

    protected void setListShown(boolean isListShown){
        if (isListShown) {
        	mAdapterView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
			// Only an empty list brings up the loading view; rows already shown stay visible
			// during a refresh.
			if (getItems() == null || getItems().isEmpty()) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
    }
   
    protected void dataLoadFinish() {
        setListShown(true);
        onLoad();
        isLoadMore = false;
    }
    
    protected void setTotalPages(int totalPage){
		mTotalPages = totalPage;
	}
    protected int getTotalPages(int totalNum){
		// Rounds up by a page size of 10: 31 items make 4 pages, and 30 make 3.
		return totalNum%10 == 0 ? (totalNum/10) : (totalNum/10+1);
	}

	protected int getPageIndex(){
		return mPageIndex;
	}
    
    public void onRefresh() {
		isLoadMore = false;
        ll_no_data.setVisibility(View.GONE);
        setListShown(false);
        mPageIndex = 0;
        mAdapterView.setSelection(0);
        if(mAdapterViewBase.getMode() != PullToRefreshBase.Mode.DISABLED){
    		mAdapterViewBase.setRefreshing();
		}
        // While a refresh is pending, further calls reset the view but do not fetch again;
        // setDatas clears isRefresh.
        if (!isRefresh) {
			isRefresh = true;
			getDatas();	
        }
    }
	
	public void onLoadMore() {
		// Advances first and fetches only below mTotalPages: with 2 pages, index 0 goes to 1 and
		// loads, but from 1 it goes to 2 and nothing loads.
		mPageIndex = mPageIndex + 1;
        if (mPageIndex < mTotalPages) {
        	isLoadMore = true;
        	getDatas();	
		}
	}
	
	protected void setDatas(List<D> items) {
		// A refresh result replaces mItems; any other result is appended, so pages build up in the
		// order they arrive.
		if (isRefresh) {
			mItems.clear();
			isRefresh = false;
		}
		if (items == null) {
			// A failed next page is asked for again by the next load-more; the adapter is told of
			// a refresh's cleared items.
			if (isLoadMore) {
				mPageIndex = mPageIndex - 1;
			}
			mAdapter.notifyDataSetChanged();
			dataLoadFinish();
		} else {
			// The no-data view appears only when this page and the adapter's data are both empty;
			// the container then picks the empty view or the offline view.
			if (items.size() == 0 && mAdapter.getDatas().size() == 0) {
				initNoDataContainer();
				ll_no_data.setVisibility(View.VISIBLE);
			} else {
				ll_no_data.setVisibility(View.GONE);
			}
			for (D item : items) {
				mItems.add(item);
			}
			mAdapter.setDatas(mItems);
			dataLoadFinish();
		}
	}
	
	protected List<D> getItems() {
		return mItems;
	}

	protected void onLoad() {
	    SimpleDateFormat sformat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
	    lastRefreshDate = sformat.format(new Date());
	    mAdapterViewBase.onRefreshComplete();
	    	
	    // Footer visibility: with 4 pages it shows at index 0 to 2 and hides at 3; one page or
	    // none hides it.
	    if (mPageIndex != mTotalPages - 1 && mTotalPages > 1) {
	    	setLoadingMore(true);
	    } else {
	    	setLoadingMore(false);
	    }
	}
	
	protected void setLoadingMore(boolean isHasMore){
		if (isHasMore) {
			mAdapterViewBase.setAutoLoadingVisable(true);
		} else  {
			mAdapterViewBase.setAutoLoadingVisable(false);
		}
	}

    @Override
    public void onLastItemVisible() {
    	// isLoadMore blocks a repeat request while a page is loading; dataLoadFinish clears it.
    	if (mPageIndex != mTotalPages - 1 && mTotalPages > 1 && !isLoadMore) {
    		onLoadMore();
        }
    }
	
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<T> refreshView) {
        onRefresh();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<T> refreshView) {
        onLoadMore();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is dropped, and the others are passed on minus one, so position 1 arrives as
		// realPosition 0.
		if (position >= 1) {
			onRealItemClick(parent,view,position-1,id);
		}
	}
	
	protected void onRealItemClick(AdapterView<?> parent, View view, int realPosition, long id){
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		if (position >= 1) {
			onRealItemLongClick(parent,view,position-1,id);
			return true;
		}else{
			return false;
		}
	}
	
	protected void onRealItemLongClick(AdapterView<?> parent, View view, int realPosition, long id){
	}
	
	/**
	 * Swaps the content of ll_no_data only if a default view exists; defultNoDataView itself is
	 * left unchanged, so initNoDataContainer later puts the default view back.
	 */
	protected void changeNoDataView(View noDataView){
		if(defultNoDataView !=  null){
    		ll_no_data.removeAllViews();
    		ll_no_data.addView(noDataView);
    	}
	}

}

/*
 * Base activity for a pull-to-refresh list that loads data page by page. onPostCreate finds the
 * empty and loading views and lets the subclass build the list view. It then wires the refresh and
 * last-item listeners, wraps the adapter in a fade-in animation and starts the first fetch through
 * getDatas. Subclasses fetch the page for getPageIndex and report back with setTotalPages and
 * setDatas. mPageIndex, mTotalPages, isRefresh and isLoadMore together decide whether a result
 * replaces or extends mItems and whether the load-more footer shows.
 */
package com.example.motherfood.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.example.motherfood.R;
import com.example.motherfood.util.Tools;
import com.example.motherfood.view.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.example.motherfood.view.refresh.base.PullToRefreshAdapterViewBase;
import com.example.motherfood.view.refresh.base.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseAdapterViewActivity<D, L, T extends AbsListView>
		extends BaseLoadActivity<L> implements
		PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener2<T>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    protected PullToRefreshAdapterViewBase<T> mAdapterViewBase;
    
    protected T mAdapterView;
    
    protected BaseListAdapter<D> mAdapter;
    
    protected List<D> mItems;

    /**
     * mTotalPages comes from setTotalPages, and mPageIndex is zero-based. isRefresh stays true
     * from onRefresh until the next setDatas, and isLoadMore from onLoadMore until dataLoadFinish.
     */
    protected int mTotalPages = 0;
    protected int mPageIndex = 0;
    protected boolean isRefresh = false;
    protected boolean isLoadMore = false;
    
    protected LinearLayout ll_no_data;
	protected LinearLayout progressBar;
    protected View defultNoDataView;
    protected View noNetView;
    
    protected AlphaInAnimationAdapter animationAdapter;
    private String lastRefreshDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	protected abstract void getDatas();

	protected abstract BaseListAdapter<D> getAdapter();
	
	protected abstract void initAdapterView();
	
	protected abstract void setAdapter();
	
    protected void initAdapter() {
    	mAdapter = getAdapter();
    	// setAdapter runs after the wrapper is built and bound to mAdapterView, so the subclass
    	// can attach either adapter.
    	animationAdapter = new AlphaInAnimationAdapter(mAdapter);
    	animationAdapter.setAbsListView(mAdapterView);
    	animationAdapter.setInitialDelayMillis(10);
    	setAdapter();
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		progressBar = (LinearLayout) findViewById(R.id.ll_loading);
    	noNetView = initNoNetView();
    	defultNoDataView = initNoDataView();
    	
    	if (defultNoDataView != null) {
    		ll_no_data.removeAllViews();
    		ll_no_data.addView(defultNoDataView);
    	}
    	
    	// initAdapterView must set mAdapterViewBase and mAdapterView, because the next lines and
    	// initAdapter use them.
    	initAdapterView();
	    mAdapterViewBase.setOnRefreshListener(this);
	    mAdapterViewBase.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	    mAdapterViewBase.setOnLastItemVisibleListener(this);
	    
	    initAdapter();
	    	
    	// Created before setListShown(false), which therefore sees an empty list and shows the
    	// loading view, and before getDatas so that setDatas has a list to fill.
    	mItems = new ArrayList<D>();
		setListShown(false);
    	getDatas();
    }
    
	protected T getListView(){
		return mAdapterView;
	}
	
    protected View initHeaderChildView(){
    	return null;
    }

    protected View initNoDataView(){
        return LayoutInflater.from(this).inflate(R.layout.lib_no_data, null);
    }
    protected View initNoNetView(){
    	View view = LayoutInflater.from(this).inflate(R.layout.view_no_net, null);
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
        // When offline, the no-network view takes the place of the empty-data view; tapping it
        // runs noNetClick, which refreshes.
        if(Tools.isConnectNet(this)){
            ll_no_data.addView(defultNoDataView);	
        }else{
            ll_no_data.addView(noNetView);
        }
    }

    protected void noNetClick() {
        onRefresh();
    }
    
    protected void setListShown(boolean isListShown){
        if (isListShown) {
        	mAdapterView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
			// Hiding the list shows the loading view only when nothing is loaded yet; a refresh of
			// a filled list keeps the old rows with no spinner.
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
		// Ceiling division by a page size of 10: 25 items give 3 pages, 20 give 2, and 0 gives 0.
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
        // isRefresh stops a second fetch while one is pending, and setDatas clears it; the index
        // and view resets above still happen on every call.
        if (!isRefresh) {
			isRefresh = true;
			getDatas();	
        }
    }
	
	public void onLoadMore() {
		// The index is advanced first, and a fetch starts only while it stays below mTotalPages.
		// For example, with 3 pages, going from 1 to 2 loads, but going from 2 to 3 does not.
		mPageIndex = mPageIndex + 1;
        if (mPageIndex < mTotalPages) {
        	isLoadMore = true;
        	getDatas();	
		}
	}
	
	protected void setDatas(List<D> items) {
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
			// The empty state needs both an empty page and an adapter holding no data; otherwise
			// the no-data view is hidden.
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
	    	
	    // The footer shows while more pages remain: with 3 pages it shows at index 0 and 1 and
	    // hides at index 2; with one page or none it stays hidden.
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
    	// isLoadMore prevents a second page request while one is in flight, even if the last item
    	// keeps reporting as visible.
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
		// Position 0 is not passed on, and the rest are shifted down by one, so the row at
		// position 3 reaches onRealItemClick as 2.
		if (position >= 1) {
			onRealItemClick(parent,view,position-1,id);
		}
	}
	
	public void onRealItemClick(AdapterView<?> parent, View view, int position, long id){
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
	
	public void onRealItemLongClick(AdapterView<?> parent, View view, int position, long id){
	}

}

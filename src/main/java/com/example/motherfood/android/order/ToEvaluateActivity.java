/*
 * Lists the dishes of one order that can be evaluated. Each entry's evaluate button opens
 * OrderEvaluateDetailActivity. The order id comes in as the "data" extra and is the only input to
 * the list request. The page registers with EventBus in onCreate and unregisters in onDestroy.
 * While registered, an EvaluateSuccessEvent from the detail page triggers a refresh, so the list
 * updates after each rating.
 */
package com.example.motherfood.android.order;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.example.motherfood.R;
import com.example.motherfood.adapter.OrderEvaluationListAdapter;
import com.example.motherfood.base.BaseListActivity;
import com.example.motherfood.base.BaseListAdapter;
import com.example.motherfood.base.BaseParams;
import com.example.motherfood.entity.EvaluateSuccessEvent;
import com.example.motherfood.entity.OrderEvaluationItem;
import com.example.motherfood.entity.OrderEvaluationListResult;
import com.example.motherfood.itf.OnItemClickListener;
import com.example.motherfood.loader.OrderEvaluationListLoader;
import com.example.motherfood.util.UriUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ToEvaluateActivity extends BaseListActivity<OrderEvaluationItem, OrderEvaluationListResult> implements OnItemClickListener<OrderEvaluationItem> {
    private String oid;

    @Override
    protected void initIntentData(Bundle bundle) {
        oid = bundle.getString("data");
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_to_evaluate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("评价");
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to this
        // activity after it closes.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected BaseListAdapter<OrderEvaluationItem> getAdapter() {
        // This activity is passed as the adapter's click listener, so row button taps arrive in
        // onItemClick.
        return new OrderEvaluationListAdapter(this, this);
    }

    @Override
    protected void getDatas() {
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected void loadFinished(int action, OrderEvaluationListResult result) {
        ArrayList<OrderEvaluationItem> datas = new ArrayList<>();
        // The request carries only the order id and no page index, and the page count is set to 0
        // on every load, success or not.
        setTotalPages(0);
        // Any failure, or a response without a list, gives an empty list rather than keeping old
        // rows.
        if (result != null && "R00000".equals(result.code) && result.data != null && result.data.evaluation_list != null) {
            datas.addAll(result.data.evaluation_list);
        }
        setDatas(datas);
    }

    @Override
    public Loader<OrderEvaluationListResult> onCreateLoader(int action, Bundle bundle) {
        return new OrderEvaluationListLoader(this, UriUtil.getUriOrderEveluationList(oid), BaseParams.getInstance().getBaseParams());
    }

    @Override
    public void onItemClick(int position, OrderEvaluationItem item, View v) {
        switch (v.getId()) {
            // Only the evaluate button reacts; the item goes under "info", the key
            // OrderEvaluateDetailActivity reads.
            case R.id.tv_evaluate:
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", item);
                goToOthers(OrderEvaluateDetailActivity.class, bundle);
                break;
        }
    }

    /**
     * EventBus delivers to onEventMainThread methods on the main thread, so calling onRefresh
     * here, which touches the UI, is allowed.
     */
    public void onEventMainThread(EvaluateSuccessEvent event) {
        onRefresh();
    }
}

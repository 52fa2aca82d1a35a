/*
 * Shows a pull-to-refresh list of message items from MessagePresenter and opens a tapped item's
 * URL in WebViewActivity. initViews finds the views, initListeners wires refresh, load-more and
 * item taps to this activity, and initData attaches the layout manager and adapter before
 * requesting the first load. Swipe-down calls loadMessages(true) and swipe-up calls
 * loadMessages(false). The presenter reports results back through the MessageView callbacks
 * refreshData, loadMore, showLoading, hideLoading and showErrorAlert. The adapter's list is the
 * one source for both the diff and the click lookup.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.adapter.InfoAdapter;
import cn.valnetia.electronic.app.personal.bean.MessageInfo;
import cn.valnetia.electronic.app.personal.presenter.message.MessagePresenter;
import cn.valnetia.electronic.app.personal.presenter.message.MessageView;
import cn.valnetia.electronic.app.personal.recycler.RecyclerViewClickListener;
import cn.valnetia.electronic.app.personal.recycler.SpacesItemDecoration;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Acts as its own listener for refresh, load-more and item clicks, so the handlers below are the
 * callbacks registered in initListeners.
 */
public class InfoActivity extends BaseActivity<MessagePresenter> implements MessageView, OnRefreshListener, OnLoadMoreListener, RecyclerViewClickListener.OnItemClickListener {

    /**
     * Placeholder shown in place of the list when a refresh brings back no items.
     */
    private View noDataView;
    private AppCompatTextView noDataDesc;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private InfoAdapter adapter;

    @Override
    public int getToolBarId() {
        return R.id.titleBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_info;
    }

    @Override
    public String getName() {
        return "新闻资讯";
    }

    @Override
    public void initViews(Context context, View view) {
        noDataView = findViewById(R.id.no_data_view);
        // Hidden at first so the empty placeholder does not show before the first result arrives.
        noDataView.setVisibility(View.GONE);
        mRecyclerView = findViewById(R.id.notice_rv);
        // Created here but only attached in initData, right before the adapter, so initViews has
        // to run before initData.
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(0, 1, 0, 0));
        noDataDesc = findViewById(R.id.no_data_desc);
        setText(noDataDesc, getString(R.string.string_no_notice));
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    // Text layout is precomputed in the background and applied when ready
    private void setText(AppCompatTextView textView, String text) {
        if (textView != null && text != null) {
            PrecomputedTextCompat.Params params = textView.getTextMetricsParamsCompat();
            // A null executor makes PrecomputedTextCompat use its default background executor; the
            // params come from the view itself so the precomputed layout matches its current text
            // settings.
            Future<PrecomputedTextCompat> precomputedText = PrecomputedTextCompat.getTextFuture(text, params, null);
            // The view waits on the future when it is next measured, so the text appears only
            // after that.
            textView.setTextFuture(precomputedText);
        }
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Taps are caught by a touch listener, and the reported position indexes the adapter's
        // current list in onItemClick.
        mRecyclerView.addOnItemTouchListener(new RecyclerViewClickListener(this, mRecyclerView, this));
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.icon_white_back);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.white);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);

        // attachView runs before refresh so the presenter has a view to report the first result
        // to.
        presenter = new MessagePresenter();
        presenter.attachView(this);
        // The adapter starts without data; the first refreshData diffs against whatever
        // getNewsInfos holds at that point.
        adapter = new InfoAdapter(null);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        presenter.refresh();
    }

    @Override
    public void showLoading(String msg) {
        mLayerHelper.showProgressDialog(msg);
    }

    @Override
    public void hideLoading() {
        // Finishes both the refresh and the load-more animation whatever started the request, so
        // one callback covers both paths; load-more is closed after a 500 ms delay.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(500);
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void showErrorAlert(String msg) {
        mLayerHelper.showAlert(1,
                null, msg,
                getString(R.string.string_cancel),
                null);
    }

    @Override
    public void refreshData(List<MessageInfo> messageInfoList) {
        // A null or empty result hides the list but leaves the adapter's old data in place.
        if (messageInfoList == null || messageInfoList.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            // The diff is computed from the old list to the new one before resetData swaps the
            // data. The updates are then dispatched, so the adapter's notifications match its new
            // contents. Passing true also detects moved items.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                    new InfoAdapter.NewsInfoCallback(
                            adapter.getNewsInfos()
                            , messageInfoList
                    )
                    , true
            );
            adapter.resetData(messageInfoList);
            result.dispatchUpdatesTo(adapter);
        }
    }

    @Override
    public void loadMore(List<MessageInfo> messageInfoList) {
        // An empty page marks the end of the data so the footer stops asking for more; onRefresh
        // clears this mark.
        if (messageInfoList == null || messageInfoList.isEmpty()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            adapter.loadMore(messageInfoList);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMessages(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clears the no-more-data mark first, or load-more would stay disabled after a refresh.
        refreshLayout.resetNoMoreData();
        presenter.loadMessages(true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps that FastClickUtil reports as fast clicks are ignored, so the same page does not
        // open twice.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        MessageInfo messageInfo = adapter.getNewsInfos().get(position);
        Intent intent = new Intent(this, WebViewActivity.class);
        // These extra keys are the ones WebViewActivity is given; the title and URL come straight
        // from the tapped item.
        intent.putExtra("hide_menu", true);
        intent.putExtra("name_key", messageInfo.getTitle());
        intent.putExtra("url", messageInfo.getUrl());
        startActivity(intent);
    }

    /**
     * Long presses do nothing.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }
}

/*
 * Shows the user's message list in a pull-to-refresh list. initViews finds the views, and initData
 * sets up the header, presenter and adapter, then asks the presenter for a delayed first load.
 * initListeners sends the refresh layout's pull-down and pull-up gestures to the presenter. The
 * presenter answers through the MessageView callbacks: refreshData replaces the list by diffing,
 * loadMore appends a page, and noMore stops paging until the next pull-down. hideLoading and
 * showErrorAlert close whichever refresh indicator is open, and the empty-data panel and divider
 * line are switched along with the list.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.adapter.MessageAdapter;
import cn.valnetia.electronic.app.personal.bean.MessageInfo;
import cn.valnetia.electronic.app.personal.message.MessageListPresenter;
import cn.valnetia.electronic.app.personal.message.MessageView;
import cn.valnetia.electronic.app.personal.recycler.SpacesItemDecoration;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.List;
import java.util.concurrent.Future;

public class MessageActivity extends BaseActivity<MessageListPresenter>
        implements MessageView, OnRefreshListener, OnLoadMoreListener {

    private SmartRefreshLayout refreshLayout;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MessageAdapter adapter;

    private View lineView;
    private View noDataView;
    private AppCompatTextView noDataDesc;

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    public int getToolBarId() {
        return R.id.id_header_view_app;
    }

    @Override
    public String getName() {
        return getString(R.string.string_personal_msg);
    }

    @Override
    public void initData() {
        // title config
        mHeader.setDrawableLeft(R.drawable.icon_return);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.white);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);

        presenter = new MessageListPresenter();
        presenter.attachView(this);

        adapter = new MessageAdapter(null);
        // mRecyclerView and mLayoutManager are set in initViews, which must already have run, or
        // these calls reach null fields.
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        presenter.startDelayedRefresh();
    }

    @Override
    public void initViews(Context context, View view) {
        noDataView = findViewById(R.id.no_data_view);
        // The empty-data panel and divider start hidden. refreshData and loadMore decide which one
        // shows once data arrives.
        noDataView.setVisibility(View.GONE);
        mRecyclerView = findViewById(R.id.msg_rv);
        mLayoutManager = new LinearLayoutManager(this);
        //  Add intervals
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(0, 60, 0, 60));
        noDataDesc = findViewById(R.id.no_data_desc);
        setDrawableTop(noDataDesc);
        lineView = findViewById(R.id.first_line_view);
        lineView.setVisibility(View.GONE);
        setText(noDataDesc, getString(R.string.no_data));
        refreshLayout = findViewById(R.id.smart_layout);
    }

    /**
     * Set the default img
     */
    private void setDrawableTop(AppCompatTextView noDataDesc) {
        Drawable drawable = getApplicationContext().getResources().getDrawable(R.drawable.icon_no_data);
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing for a
        // drawable with empty bounds, so the bounds are set here to the image's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        noDataDesc.setCompoundDrawables(null, drawable, null, null);
    }

    private void setText(AppCompatTextView textView, String text) {
        if (textView != null && text != null) {
            // With a null executor, PrecomputedTextCompat lays out the text on its default
            // background executor, and setTextFuture waits for that result only when the view is
            // next measured.
            Future<PrecomputedTextCompat> params = PrecomputedTextCompat.getTextFuture(text, textView.getTextMetricsParamsCompat(), null);
            textView.setTextFuture(params);
        }
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void showLoading(String message) {
        mLayerHelper.showProgressDialog(message);
    }

    @Override
    public void hideLoading() {
        // Both indicators are closed because this one callback ends a pull-down refresh as well as
        // a pull-up load. The load footer closes after a 500 ms delay.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(500);
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void refreshData(List<MessageInfo> data) {
        if (data == null || data.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // The diff compares the adapter's current list with the new one before resetData swaps
            // it in. dispatchUpdatesTo then reports the insert, remove, change and move events
            // against the new contents, and true turns on move detection.
            DiffUtil.DiffResult diffResult = DiffUtil
                    .calculateDiff(
                            new MessageAdapter.MessageCallback(adapter.getMessageInfoList(), data), true);
            adapter.resetData(data);
            diffResult.dispatchUpdatesTo(adapter);
            lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadMore(List<MessageInfo> data) {
        // An empty or null page keeps the rows already loaded. Only an empty list shows the empty view.
        if (data == null || data.isEmpty()) {
            // When rows are already shown, an empty page leaves them as they are. The empty panel
            // appears only when the adapter holds no rows at all.
            if (adapter.getItemCount() > 0) {
                return;
            }
            noDataView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            adapter.loadMore(data);
            lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showErrorAlert(String message) {
        // Errors also close both indicators, otherwise a failed request would leave the spinner
        // running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(500);
        mLayerHelper.showAlert(
                1, null, message, getString(R.string.close_btn), null);
    }

    @Override
    public void noMore() {
        // Puts the footer into its no-more-data state, which blocks further load-more gestures
        // until onRefresh resets it.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    public void skipToLogin() {
        startActivity(LoginActivity.class, null);
        // Login is started first, then ActivityUtils finishes the open activities, so this screen
        // leaves the back stack.
        ActivityUtils.finishAllActivities(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refreshFirstPage();
        // Clears the flag set by noMore, so pull-up paging works again after a fresh first page.
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }
}

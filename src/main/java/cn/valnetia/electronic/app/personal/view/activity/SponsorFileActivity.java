/*
 * Shows the user's sponsored files as a paged list with pull-to-refresh and load-more, both of
 * which only ask SponsorListPresenter for data. The presenter answers through showData, whose
 * isRefresh flag decides whether a page replaces the list or is appended to it. The adapter is
 * created by the first refreshed page, and the click, delete and append paths use it without a
 * null check, so they depend on that first refresh having arrived. Tapping a row serializes it to
 * JSON and opens SponsorFileDetailActivity. The swipe-menu button deletes one file, and
 * deleteSuccess then removes that row.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.adapter.SponsorFileAdapter;
import cn.valnetia.electronic.app.personal.sponsor.SponsorListPresenter;
import cn.valnetia.electronic.app.personal.sponsor.SponsorListView;
import cn.valnetia.electronic.app.personal.network.response.SponsorResponse;
import cn.valnetia.electronic.app.personal.recycler.RecyclerViewClickListener;
import cn.valnetia.electronic.app.personal.recycler.SpacesItemDecoration;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Two different onItemClick overloads live here: the (View, int) one is registered on the
 * SwipeRecyclerView for row taps, and the (SwipeMenuBridge, int) one handles swipe-menu buttons.
 */
public class SponsorFileActivity extends BaseActivity<SponsorListPresenter> implements SponsorListView, OnRefreshListener, OnLoadMoreListener, RecyclerViewClickListener.OnItemClickListener, OnItemClickListener, SwipeMenuCreator, OnItemMenuClickListener {

    private SmartRefreshLayout refreshLayout;
    private View noDataLayout;
    private AppCompatTextView noDataDesc;
    private SwipeRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Stays null until showData receives a refreshed page.
     */
    private SponsorFileAdapter adapter;
    private MaterialHeader materialHeader;

    /**
     * The check is on the view's own animation, not its layout animation, so the layout animation
     * is set again on each refresh while no view animation is running.
     */
    private void initAnim(RecyclerView recyclerView) {
        if (recyclerView.getAnimation() == null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.layout_item_fall_down);
            LayoutAnimationController controller = new LayoutAnimationController(animation);
            controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
            // The delay is a fraction of the item animation's duration, so each row starts 20% of
            // that duration after the row before it.
            controller.setDelay(0.2f);
            recyclerView.setLayoutAnimation(controller);
        }
    }

    private void setDrawableTop(TextView view) {
        Drawable drawable = getApplicationContext().getResources().getDrawable(R.drawable.icon_no_data);
        // setCompoundDrawables uses the drawable's bounds as given, so without setting them the
        // icon would be drawn with zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void deleteSuccess(int deletePosition) {
        adapter.deleteData(deletePosition);
        if (adapter.getDataBeanList() == null || adapter.getDataBeanList().isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getName() {
        return getString(R.string.text_sponsor_file);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sponsor_file_layout;
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
        // Both indicators are closed whichever request finished; the load-more footer closes after
        // a 1000 ms delay, the refresh header at once.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(1000);
    }

    @Override
    public int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.title_back);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.white_color);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);
        //初始化数据处理类
        presenter = new SponsorListPresenter();
        presenter.attachView(this);
        presenter.refreshDelayed();
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        mRecyclerView.setLongPressDragEnabled(false); // 设置是否可以长按拖拽。
        mRecyclerView.setItemViewSwipeEnabled(false); // 设置是否可以滑动删除。
        mRecyclerView.setOnItemMenuClickListener(this);
        mRecyclerView.setOnItemClickListener(this);
        mRecyclerView.setSwipeItemMenuEnabled(false);

    }

    @Override
    public void initViews(Context context, View view) {
        getSwipeBackLayout().setEnableGesture(false);
        mLayoutManager = new LinearLayoutManager(this);
        noDataLayout = findViewById(R.id.no_data_layout);
        noDataLayout.setVisibility(View.GONE);
        noDataDesc = findViewById(R.id.no_data_desc);
        setDrawableTop(noDataDesc);
        refreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(0, 20, 0, 30));
        mRecyclerView.setSwipeMenuCreator(this);
        // The cast requires the refresh header declared in the layout to be a MaterialHeader,
        // otherwise a ClassCastException is thrown here.
        materialHeader = (MaterialHeader) refreshLayout.getRefreshHeader();
        materialHeader.setShowBezierWave(false);
        materialHeader.setColorSchemeResources(R.color.toolbar_color);
    }

    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
        item.setBackground(R.drawable.red_btn);
        item.setText(R.string.button_withdraw);
        item.setTextColor(getResources().getColor(R.color.white_color));
        item.setWidth(getResources().getDimensionPixelSize(R.dimen.item_height));
        item.setTextSize(18);
        // A height of -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the button fills the row's
        // height.
        item.setHeight(-1);
        rightMenu.addMenuItem(item);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Repeated taps within FastClickUtil's window are ignored so the detail screen is not
        // opened twice.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        SponsorResponse.DataBeanX.DataBean data = adapter.getDataBeanList().get(position);
        Intent intent = new Intent(this, SponsorFileDetailActivity.class);
        // The detail screen reads this same "sponsor_file_data" key and parses the JSON back into
        // a DataBean.
        intent.putExtra("sponsor_file_data", new Gson().toJson(data));
        // The tapped position is handed to the presenter before the detail screen starts.
        presenter.setDeletePosition(position);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View itemView, int adapterPosition) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refreshFiles();
    }

    @Override
    public void showData(List<SponsorResponse.DataBeanX.DataBean> data, boolean isRefresh) {
        if (isRefresh) {
            initAnim(mRecyclerView);
            if (adapter == null) {
                adapter = new SponsorFileAdapter(data);
                mRecyclerView.setAdapter(adapter);
            } else {
                adapter.resetData(data);
            }
            if (data == null || data.isEmpty()) {
                mRecyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                // Clears a no-more state left by an earlier pagination run, so load-more works
                // again after a refresh.
                refreshLayout.setNoMoreData(false);
            }
        } else {
            if (data == null || data.isEmpty()) {
                // An empty or null next page ends pagination; nothing is appended.
                refreshLayout.setNoMoreData(true);
            } else {
                adapter.loadMore(data);
            }
        }
    }

    @Override
    public void showError(String message) {
        mLayerHelper.showAlert(1, null, message, getString(R.string.button_ok), null);
    }

    @Override
    public void showLoading(String message) {
        mLayerHelper.showProgressDialog(message);
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        // The menu is closed before acting so the row is back in place when it is later removed.
        menuBridge.closeMenu();
        int menuPosition = menuBridge.getPosition();
        menuBridge.getDirection();
        // Index 0 is the single withdraw button created in onCreateMenu.
        if (menuPosition == 0) {
            // A one-element list of ids is sent along with the row position, so a single file is
            // deleted per tap.
            List<String> ids = new ArrayList<>(1);
            ids.add(adapter.getDataBeanList().get(adapterPosition).getId());
            presenter.deleteFiles(ids, adapterPosition);
        }
    }
}

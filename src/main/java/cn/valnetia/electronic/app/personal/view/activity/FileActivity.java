/*
 * Shows the user's signing files in three tabs (pending, signed and refused), each with its own
 * list view and adapter, and one pull-to-refresh layout shared by all three. Tab clicks switch
 * between the matching list and a shared empty-state view. The pending adapter exists from
 * startup, while the signed and refused adapters are built on first visit, which also fires that
 * tab's first load. The presenter answers through the refresh and load-more callbacks, which drop
 * results for a tab that isn't checked, and pull or scroll gestures go to whichever tab is
 * checked. Tapping a row opens a PDF preview with the record's fields in a bundle, and deletion
 * runs from menu click to confirmation dialog to presenter to deleteSuccess, with the row index
 * held in itemPosition between those steps.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.adapter.FileAdapter;
import cn.valnetia.electronic.app.personal.adapter.RefusedFileAdapter;
import cn.valnetia.electronic.app.personal.adapter.SignRecordAdapter;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.sponsor.RecordListPresenter;
import cn.valnetia.electronic.app.personal.sponsor.RecordListView;
import cn.valnetia.electronic.app.personal.config.FileStatus;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.network.response.RefusedFileResponse;
import cn.valnetia.electronic.app.personal.network.response.SignRecordResponse;
import cn.valnetia.electronic.app.personal.network.response.SignatureResponse;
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

import com.blankj.utilcode.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance does many jobs: it is the presenter's view, the refresh and load-more listener, and
 * the row-click listener for all three lists. It also builds the swipe menu and hears its clicks
 * on the signed and refused lists, and it handles the confirmation dialog's buttons. A single
 * onItemClick(View, int) method meets both row-click interfaces, so it branches on the checked tab
 * to know which list was tapped.
 */
public class FileActivity extends BaseActivity<RecordListPresenter>
        implements RecordListView, OnRefreshListener, OnLoadMoreListener,
        RecyclerViewClickListener.OnItemClickListener, OnItemClickListener,
        SwipeMenuCreator, OnItemMenuClickListener, SweetAlertDialog.OnSweetClickListener {

    /**
     * List for the pending tab, a plain RecyclerView; the signed and refused lists below are
     * swipe-menu lists.
     */
    private RecyclerView mRecyclerView;
    private SwipeRecyclerView mRecyclerView2;
    private SwipeRecyclerView mRecyclerView3;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.LayoutManager mLayoutManager2;
    private RecyclerView.LayoutManager mLayoutManager3;
    /**
     * Adapter for the pending list, created without data in initViews; code reading it checks its
     * list for both null and empty.
     */
    private FileAdapter adapter;
    /**
     * Adapter for the signed list; it stays null until the signed tab is first shown or first
     * receives data, so the show and refresh methods create it on demand.
     */
    private SignRecordAdapter recordAdapter;
    private RadioButton pendingSignRB;
    private RadioButton signedRB;
    private RadioButton refuseRB;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader materialHeader;
    /**
     * Shared empty-state view for all three tabs; its message in noDataDesc is rewritten for
     * whichever tab shows it.
     */
    private View noDataLayout;
    private AppCompatTextView noDataDesc;

    /**
     * Adapter for the refused list, built lazily in the same way as recordAdapter.
     */
    private RefusedFileAdapter fileAdapter;

    /**
     * Each flag is cleared on the first visit to its tab, so only that visit starts an automatic
     * load with a progress dialog; later visits show the cached rows and rely on pull-to-refresh.
     */
    private boolean firstLoadSignedData = true;
    private boolean firstLoadRefusedData = true;

    /**
     * Row index saved when the delete menu item is tapped and read again when the confirmation
     * dialog's confirm button is pressed.
     */
    private int itemPosition;

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.navigation_return);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.main_title_color);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.VISIBLE);
        mHeader.setActionRightText(getString(R.string.electronic_sponsor));
        mHeader.setRightActionTextColor(R.color.colorPrimary);

        // The presenter is created and attached here, before any request, because every load and
        // its callbacks go through it; refreshDelayed starts its first request.
        presenter = new RecordListPresenter();
        presenter.attachView(this);
        presenter.refreshDelayed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file;
    }

    @Override
    public void initViews(Context context, View v) {

        // Each list gets the same spacing decoration and its own LinearLayoutManager, since a
        // layout manager can be attached to only one RecyclerView.
        mRecyclerView = (RecyclerView) findViewById(R.id.record_file_unsigned_record_list);
        mRecyclerView2 = (SwipeRecyclerView) findViewById(R.id.record_file_signed_list);
        mRecyclerView3 = (SwipeRecyclerView) findViewById(R.id.record_file_refused_list);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(0, 20, 0, 30));
        mRecyclerView2.addItemDecoration(new SpacesItemDecoration(0, 20, 0, 30));
        mRecyclerView3.addItemDecoration(new SpacesItemDecoration(0, 20, 0, 30));
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager2 = new LinearLayoutManager(this);
        mLayoutManager3 = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Only the pending list gets its adapter now; the signed and refused adapters are built
        // later by their show and refresh methods.
        adapter = new FileAdapter(null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView2.setLayoutManager(mLayoutManager2);
        // Both swipe lists use this activity's onCreateMenu to build their row menus.
        mRecyclerView2.setSwipeMenuCreator(this);

        mRecyclerView3.setLayoutManager(mLayoutManager3);
        mRecyclerView3.setSwipeMenuCreator(this);

        noDataLayout = findViewById(R.id.record_file_no_data);
        // The empty view starts hidden; the refresh callbacks decide later whether the pending tab
        // needs it.
        noDataLayout.setVisibility(View.GONE);
        noDataDesc = (AppCompatTextView) findViewById(R.id.record_file_no_data_desc);

        setDrawableTop(noDataDesc);

        pendingSignRB = (RadioButton) findViewById(R.id.sign_file_head_pending);
        // Pending is the tab checked at startup, which matches the only list that already has an
        // adapter.
        pendingSignRB.setChecked(true);
        signedRB = (RadioButton) findViewById(R.id.sign_file_head_signed);
        refuseRB = (RadioButton) findViewById(R.id.sign_file_head_refuse);

        refreshLayout = findViewById(R.id.record_file_refresh_layout);

        // The header is cast to MaterialHeader, so the layout has to declare that header type for
        // this cast to succeed.
        materialHeader = (MaterialHeader) refreshLayout.getRefreshHeader();
        materialHeader.setShowBezierWave(false);// 隐藏波浪
        materialHeader.setColorSchemeResources(R.color.colorAccent);
    }

    @Override
    public void initListeners() {
        // Registers this activity as the dialog button listener, whose confirm handler carries out
        // the delete.
        setDialogListener(this);
        pendingSignRB.setOnClickListener(this);
        signedRB.setOnClickListener(this);
        refuseRB.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // The pending list is a plain RecyclerView, so a touch listener turns its taps into
        // onItemClick calls.
        mRecyclerView.addOnItemTouchListener
                (new RecyclerViewClickListener(FileActivity.this, mRecyclerView, this));
        // On both swipe lists, dragging, swipe-to-dismiss and the item swipe menu are switched
        // off, and taps and menu clicks are routed to this activity.
        mRecyclerView2.setLongPressDragEnabled(false);
        mRecyclerView2.setItemViewSwipeEnabled(false);
        mRecyclerView2.setOnItemMenuClickListener(this);
        mRecyclerView2.setOnItemClickListener(this);
        mRecyclerView2.setSwipeItemMenuEnabled(false);

        mRecyclerView3.setLongPressDragEnabled(false);
        mRecyclerView3.setItemViewSwipeEnabled(false);
        mRecyclerView3.setOnItemMenuClickListener(this);
        mRecyclerView3.setOnItemClickListener(this);
        mRecyclerView3.setSwipeItemMenuEnabled(false);
    }

    @Override
    public void rightBtnClick() {
        // The header's right action opens the screen for sponsoring a new file.
        startActivity(SponsorFileActivity.class, null);
    }

    @Override
    public void leftBtnClick() {
        // Opens the main screen before the base class handles the back action.
        startActivity(MainActivity.class,null);
        super.leftBtnClick();
    }

    @Override
    public int getToolBarId() {
        return R.id.id_toolbar;
    }

    @Override
    public String getName() {
        return getString(R.string.electronic_files);
    }

    @Override
    public void showError(String errorMsg) {
        // Errors appear as an alert with the message and a single confirm button.
        mLayerHelper.showAlert(1, null, errorMsg, getString(R.string.electronic_enter), null);
    }

    @Override
    public void showLoading(String message) {
        mLayerHelper.showProgressDialog(message);
    }

    @Override
    public void hideLoading() {
        // Ends every loading state at once, so the same call fits a first load, a pull-to-refresh
        // or a page load; finishLoadMore(1000) keeps the load-more footer for 1000 ms before it
        // closes.
        mLayerHelper.hideProgressDialog();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(1000);
    }

    @Override
    public void skipToLogin() {
        // Opens login, then closes the activities tracked by ActivityUtils, with their exit
        // animation since the flag is true.
        startActivity(LoginActivity.class, null);
        ActivityUtils.finishAllActivities(true);
    }

    @Override
    public void noMore() {
        // Puts the footer into its no-more-data state, which blocks further load-more until
        // resetNoMoreData runs, as onClick does on each tab click.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void deleteSuccess(int position) {
        // The checked tab decides which adapter loses the row. When the last row goes, the list is
        // hidden and the empty view shown.
        if (signedRB.isChecked()) {
            recordAdapter.deleteData(position);
            if (recordAdapter.getDataBeanList() == null || recordAdapter.getDataBeanList().isEmpty()) {
                mRecyclerView2.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else if (refuseRB.isChecked()) {
            fileAdapter.deleteData(position);
            if (fileAdapter.getDataBeanList() == null || fileAdapter.getDataBeanList().isEmpty()) {
                mRecyclerView3.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are ignored except on the tabs, whose checked state always changes.
        // Resetting no-more-data lets a new tab load pages after another tab ran out.
        if(!(v instanceof RadioButton) && FastClickUtil.isFastClick())return;
        refreshLayout.resetNoMoreData();
        switch (v.getId()) {
            case R.id.sign_file_head_pending:
                showUnSignedData();
                break;
            case R.id.sign_file_head_signed:
                showSignedData();
                break;

            case R.id.sign_file_head_refuse:
                showRefusedData();
                break;
        }
    }

    private void setDrawableTop(TextView view) {
        // setCompoundDrawables draws only within a drawable's bounds, so the bounds are set from
        // its minimum size first.
        Drawable topDraw  = getApplicationContext().getResources().getDrawable(R.drawable.file_no_data);
        topDraw.setBounds(0,0,topDraw.getMinimumWidth(),topDraw.getMinimumHeight());
        view.setCompoundDrawables(null,topDraw,null,null);
    }


    /**
     * Only swaps visibility based on what the pending adapter already holds; unlike the other two
     * tabs, it never starts a load itself.
     */
    public void showUnSignedData() {
        if (adapter.getDataBeanList() == null || adapter.getDataBeanList().isEmpty()) {
            setText(noDataDesc, getString(R.string.electronic_no_data_pending_sign));
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView2.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.GONE);
        }
    }


    /**
     * Example: the first tap on the signed tab finds recordAdapter null and builds it with a null
     * list. It shows the signed empty message, clears firstLoadSignedData and asks the presenter
     * for fresh records, which arrive through refreshSignedData. A second tap finds the flag false
     * and only redraws from the cached rows.
     */
    private void showSignedData() {
        if (recordAdapter == null) {
            // 为mRecyclerView2设置Adapter

            recordAdapter = new SignRecordAdapter(null);
            mRecyclerView2.setAdapter(recordAdapter);
        }
        if (recordAdapter.getDataBeanList() == null || recordAdapter.getDataBeanList().isEmpty()) {
            setText(noDataDesc, getString(R.string.electronic_no_data_my_signed));
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.GONE);

        } else {
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.VISIBLE);
            mRecyclerView3.setVisibility(View.GONE);
        }
        if (firstLoadSignedData) {
            firstLoadSignedData = false;
            showLoading("Loading...");
            presenter.refreshSignedRecords();
        }

    }

    /**
     * Same steps as showSignedData, for the refused list, its message and its own first-load flag.
     */
    private void showRefusedData() {
        if (fileAdapter == null) {
            fileAdapter = new RefusedFileAdapter(null);
            mRecyclerView3.setAdapter(fileAdapter);
        }
        if (fileAdapter.getDataBeanList() == null || fileAdapter.getDataBeanList().isEmpty()) {
            setText(noDataDesc, getString(R.string.electronic_no_data));
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.VISIBLE);
        }
        if (firstLoadRefusedData) {
            firstLoadRefusedData = false;
            showLoading("Loading...");
            presenter.refreshRefusedFiles();
        }

    }

    /**
     * Replaces the pending rows with a fresh first page. The checked-tab guard drops results that
     * arrive after the user moved to another tab, so they can't overwrite that tab's visible list.
     */
    @Override
    public void refreshUnSignedData(List<SignatureResponse.DataBeanX.DataBean> data) {
        if(!pendingSignRB.isChecked())return;
        // The layout animation is set before the data change so the new rows animate in.
        initAnim(mRecyclerView);
        if (data == null || data.isEmpty()) {
            // An empty list, not null, is stored so later checks in showUnSignedData find an empty
            // adapter and show the message.
            adapter.resetData(new ArrayList<>());
            setText(noDataDesc, getString(R.string.electronic_no_data_pending_sign));
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.GONE);

        } else {
            adapter.resetData(data);
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView2.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.GONE);

        }
    }

    @Override
    public void refreshSignedData(List<SignRecordResponse.DataBeanX.DataBean> data) {
        if(!signedRB.isChecked())return;
        // A result can arrive before any visit built the adapter; it is then created with the
        // data, and the resetData below sets the same rows again.
        if (recordAdapter == null) {
            // 为mRecyclerView2设置Adapter

            recordAdapter = new SignRecordAdapter(data);
            mRecyclerView2.setAdapter(recordAdapter);
        }
        initAnim(mRecyclerView2);
        if (data == null || data.isEmpty()) {
            recordAdapter.resetData(new ArrayList<>());
            setText(noDataDesc, getString(R.string.electronic_no_data_my_signed));
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.GONE);

        } else {
            recordAdapter.resetData(data);
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.VISIBLE);
            mRecyclerView3.setVisibility(View.GONE);

        }
    }

    @Override
    public void refreshRefusedFileData(List<RefusedFileResponse.DataBeanX.DataBean> data) {
        if(!refuseRB.isChecked())return;
        // As with the signed tab, the refused adapter may first be built here, from the arriving
        // data.
        if (fileAdapter == null) {
            fileAdapter = new RefusedFileAdapter(data);
            mRecyclerView3.setAdapter(fileAdapter);
        }
        initAnim(mRecyclerView3);
        if (data == null || data.isEmpty()) {
            fileAdapter.resetData(new ArrayList<>());
            setText(noDataDesc, getString(R.string.electronic_no_data));
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.GONE);
        } else {
            fileAdapter.resetData(data);
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends one more page through adapter.loadMore instead of replacing rows, and sets no layout
     * animation.
     */
    @Override
    public void loadMoreUnSignedData(List<SignatureResponse.DataBeanX.DataBean> data) {
        if(!pendingSignRB.isChecked())return;
        // An empty page switches the tab to the empty-state view.
        if (data == null || data.isEmpty()) {
            setText(noDataDesc, getString(R.string.electronic_no_data_pending_sign));
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.GONE);
        } else {
            adapter.loadMore(data);
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView2.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.GONE);

        }
    }

    /**
     * Appends a page to the signed list, with the same guard and empty-page handling as the
     * pending tab.
     */
    @Override
    public void loadMoreSignedData(List<SignRecordResponse.DataBeanX.DataBean> data) {
        if(!signedRB.isChecked())return;
        if (data == null || data.isEmpty()) {
            setText(noDataDesc, getString(R.string.electronic_no_data_my_signed));
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.GONE);
        } else {
            recordAdapter.loadMore(data);
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.VISIBLE);
            mRecyclerView3.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a page to the refused list, with the same guard and empty-page handling as the other
     * tabs.
     */
    @Override
    public void loadMoreRefusedFileData(List<RefusedFileResponse.DataBeanX.DataBean> data) {
        if(!refuseRB.isChecked())return;
        if (data == null || data.isEmpty()) {
            setText(noDataDesc, getString(R.string.electronic_no_data));
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.GONE);
        } else {
            fileAdapter.loadMore(data);
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Pull-to-refresh reloads only the checked tab; hideLoading then stops the spinner.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (pendingSignRB.isChecked()) {
            presenter.refreshUnsignedRecords();
        } else if (signedRB.isChecked()) {
            presenter.refreshSignedRecords();
        } else if (refuseRB.isChecked()) {
            presenter.refreshRefusedFiles();
        }
    }

    /**
     * Load-more asks the presenter for the next page of the checked tab, and its answer comes back
     * through the loadMore callbacks or noMore.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        if (pendingSignRB.isChecked()) {
            presenter.nextUnsignedPage();
        } else if (signedRB.isChecked()) {
            presenter.nextSignedPage();
        } else if (refuseRB.isChecked()) {
            presenter.nextRefusedPage();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Repeated quick taps are ignored so one row opens only one preview.
        if(FastClickUtil.isFastClick())return;
        try {
            Intent intent = new Intent(this, PdfPreviewActivity.class);
            String id = "";
            String fileId = "";
            String date = "";
            String sentUserName = "";
            String fileName = "";
            FileStatus fileStatus = FileStatus.WAITING_FOR_SIGNATURE;
            Bundle bundle = new Bundle();

            // The signed-in user's details come from the session store, keyed by user id; when the
            // stored profile has no name, the session's user name is used instead.
            String account = StoreProvider.getSessionStore().getUserId();
            UserInfo userInfo = StoreProvider.getSessionStore().getUserInfo(account);
            String currentUserName = userInfo.getName() != null
                    ? userInfo.getName() : StoreProvider.getSessionStore().getUserName();
            // Only a status of 1 counts as verified; any other value, such as 0 or 2, passes
            // false.
            boolean userVerifiedResult = 1 == userInfo.getStatus() ? true : false;
            String avatarUrl = userInfo.getPortraitUrl();
            // Only the pending tab sets an expiry date, so the extra is left out for signed and
            // refused files.
            String expireDate = null;

            if (pendingSignRB.isChecked()) {
                SignatureResponse.DataBeanX.DataBean record = adapter.getDataBeanList().get(position);
                id = record.getId();
                fileId = record.getFileId();
                date = record.getDate();
                sentUserName = record.getSentUserName();
                fileName = record.getFileName();
                expireDate = record.getCloseDate();
                // Maps the server's waiting status to the preview's state: WAITING_OTHER_SIGN
                // keeps that state, while WAITING_SIGN or any other string becomes
                // WAITING_FOR_SIGNATURE.
                switch (record.getWaitingStatus()) {
                    case "WAITING_OTHER_SIGN":
                        fileStatus = FileStatus.WAITING_OTHER_SIGN;
                        break;
                    case "WAITING_SIGN":
                        fileStatus = FileStatus.WAITING_FOR_SIGNATURE;
                        break;
                    default:
                        fileStatus = FileStatus.WAITING_FOR_SIGNATURE;
                        break;
                }
            } else if (signedRB.isChecked()) {
                SignRecordResponse.DataBeanX.DataBean record = recordAdapter.getDataBeanList().get(position);
                id = recordAdapter.getDataBeanList().get(position).getId();
                fileId = recordAdapter.getDataBeanList().get(position).getFileId();
                date = record.getDate();
                sentUserName = record.getSentUserName();
                fileName = record.getFileName();
                fileStatus = FileStatus.SIGNED;
            } else {
                RefusedFileResponse.DataBeanX.DataBean record = fileAdapter.getDataBeanList().get(position);
                id = record.getId();
                fileId = record.getFileId();
                date = record.getDate();
                sentUserName = record.getSentUserName();
                fileName = record.getFileName();
                fileStatus = FileStatus.REFUSED_SIGNATURE;
            }
            // The status travels as the enum constant's name string, alongside the record and user
            // fields under fixed keys.
            bundle.putString("file_status", fileStatus.name());
            bundle.putBoolean("user_verified_result", userVerifiedResult);
            bundle.putString("avatar_url", avatarUrl);
            bundle.putString("id", id);
            bundle.putString("file_id", fileId);
            bundle.putString("name_key", currentUserName);
            bundle.putString("file_name", fileName);
            bundle.putString("file_date", date);
            bundle.putString("sender", sentUserName);
            if (null != expireDate) {
                bundle.putString("expire_date", expireDate);
            }

            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Long presses on the pending list are received but do nothing.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Installs a fall-down layout animation for the list's rows, skipped when the view already
     * holds a view animation. With a delay of 0.2, each row starts 0.2 of the animation's duration
     * after the previous one, so for a 500 ms animation the third row starts 200 ms after the
     * first.
     */
    private void initAnim(RecyclerView recyclerView) {
        if (recyclerView.getAnimation() == null) {
            Animation layoutAnim =
                    AnimationUtils.loadAnimation(this, R.anim.layout_animation_fall_down);
            LayoutAnimationController controller =
                    new LayoutAnimationController(layoutAnim);
            controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
            controller.setDelay(0.2f);
            recyclerView.setLayoutAnimation(controller);
        }
    }

    //设定文本内容
    private void setText(AppCompatTextView v, String str) {

        // PrecomputedTextCompat lays the text out on a background executor (null picks its default
        // one), and setTextFuture applies it before the view's next measure; a null view or string
        // is skipped.
        if (v != null && str != null) {
            v.setTextFuture(PrecomputedTextCompat.getTextFuture(str, v.getTextMetricsParamsCompat(), null));
        }
    }

    /**
     * Adds one delete item, with icon and text, to the right-side menu of each row in the signed
     * and refused lists.
     */
    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        // 删除
        SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
        deleteItem.setImage(R.drawable.record_detail_delete);
        // 文字
        deleteItem.setText(R.string.electronic_delete);
        // 字体颜色
        deleteItem.setTextColor(getResources().getColor(R.color.main_title_color));
        // 宽度
        deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.qb_px_20));
        // 字号
        deleteItem.setTextSize(18);

        // A height of -1 is the match-parent value, so the item fills the row's height.
        deleteItem.setHeight(-1);
        rightMenu.addMenuItem(deleteItem);
    }

    private void delete() {
        // Asks for confirmation in a two-button dialog; the deletion itself waits for the confirm
        // button in onClick(SweetAlertDialog).
        mLayerHelper.showAlert(3, getString(R.string.electronic_title_info), "您是否确定要删除该文件？", getString(R.string.electronic_cancel), getString(R.string.electronic_enter));
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        // 先关闭菜单。
        menuBridge.closeMenu();

        int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
        menuBridge.getPosition();

        // Direction -1 is the library's right-side menu, where onCreateMenu put the delete item;
        // the position is stored because the dialog callback receives no row index.
        if (direction == -1) {
            itemPosition = adapterPosition;

            delete();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key goes through the same path as the header's left button, and the
        // event is reported as not handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                leftBtnClick();
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {

        // Animations are cleared on all three lists before the base teardown runs.
        mRecyclerView.clearAnimation();
        mRecyclerView2.clearAnimation();
        mRecyclerView3.clearAnimation();
        super.onDestroy();
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // Confirm handler: it looks up the record at the stored itemPosition in the checked tab's
        // adapter and asks the presenter to delete it by id, passing on the position that
        // deleteSuccess expects.
        sweetAlertDialog.cancel();
        if (signedRB.isChecked()) {
            String id = recordAdapter.getDataBeanList().get(itemPosition).getId();
            presenter.deleteFile(id, itemPosition);
        } else if (refuseRB.isChecked()) {
            String id = fileAdapter.getDataBeanList().get(itemPosition).getId();
            presenter.deleteFile(id, itemPosition);
        }

    }

    @Override
    public void onCancelClick(SweetAlertDialog sweetAlertDialog) {
        // Cancel only closes the dialog and leaves itemPosition to be overwritten by the next menu
        // click.
        sweetAlertDialog.cancel();
    }



}

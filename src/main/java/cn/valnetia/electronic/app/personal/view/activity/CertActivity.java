/*
 * Shows the user's certificates as two tabs over one shared RecyclerView: items still pending
 * issue (CertificateInfo) and issued ones (Certificate). initData attaches a CertManagePresenter,
 * shows a skeleton placeholder and asks for the list. The presenter answers through the
 * CertificateListView callbacks, chiefly refreshCertificate, which picks the tab on the first load
 * and swaps the adapter to match. Tab clicks and pull-to-refresh go back to the presenter, and the
 * header's right button opens a sheet whose choice starts a personal or enterprise certificate
 * application. The tab choice and the skeleton hiding share the isFirstLoad flag.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.adapter.IssuedCertificateAdapter;
import cn.valnetia.electronic.app.personal.adapter.NotIssuedCertificateAdapter;
import cn.valnetia.electronic.app.personal.bean.CertificateInfo;
import cn.valnetia.electronic.app.personal.certificate.manage.CertManagePresenter;
import cn.valnetia.electronic.app.personal.certificate.manage.CertificateListView;
import cn.valnetia.electronic.app.personal.config.CertificateType;
import cn.valnetia.electronic.app.personal.recycler.SpacesItemDecoration;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.blankj.utilcode.util.ActivityUtils;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;

import java.util.List;
import java.util.concurrent.Future;

import org.android.agoo.huawei.R;

/**
 * Acts as the presenter's view and as the pull-to-refresh listener, and the same instance is
 * registered as the click listener for both tab buttons.
 */
public class CertActivity extends BaseActivity<CertManagePresenter> implements CertificateListView, OnRefreshListener {

  /**
   * Built on the first non-empty issued list, then reused through resetData.
   */
  private IssuedCertificateAdapter certificateAdapter;
  /**
   * Same build-once reuse for the pending list; the recycler holds whichever of the two adapters
   * was set last.
   */
  private NotIssuedCertificateAdapter notIssuedCertificateAdapter;
  private RecyclerView mCertRecyclerView;
  private RecyclerView.LayoutManager mLayoutManager;
  private com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet bottomSheet;

  private RadioGroup radioGroup;
  private RadioButton pendingSignRB;
  private RadioButton signedRB;

  private SmartRefreshLayout refreshLayout;
  private ImageView defaultView;
  private View noDataView;
  private AppCompatTextView noDataDesc;
  /**
   * True until the first refreshCertificate call; only while it is true may the tab be chosen from
   * the data and the skeleton be hidden.
   */
  private boolean isFirstLoad = true;

  /**
   * Created on the first showSkeletonScreen call and shown again on later ones.
   */
  private SkeletonScreen skeletonScreen;

  @Override
  public String getName() {
    return getString(R.string.string_certificate);
  }

  @Override
  public int getToolBarId() {
    return R.id.titleBar;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_certificate;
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
    mHeader.setActionRightVisible(View.VISIBLE);
    mHeader.setDrawableRight(R.drawable.icon_net_cert_add);
    // The presenter must exist and be attached before the skeleton and the list request, since
    // refreshCertList reports back through this view.
    presenter = new CertManagePresenter(this);
    presenter.attachView(this);
    // Binds to mCertRecyclerView, so the views from initViews must already be looked up when this
    // runs.
    showSkeletonScreen();
    presenter.refreshCertList();
  }

  @Override
  public void initViews(Context context, View rootView) {
    noDataView = findViewById(R.id.include_no_data);
    noDataView.setVisibility(View.GONE);
    noDataDesc = findViewById(R.id.no_data_desc);
    refreshLayout = findViewById(R.id.refreshLayout);
    refreshLayout.setOnRefreshListener(this);
    defaultView = findViewById(R.id.default_view);
    defaultView.setVisibility(View.GONE);
    radioGroup = findViewById(R.id.layout_cert_button);
    radioGroup.setVisibility(View.GONE);
    pendingSignRB = findViewById(R.id.rb_not_issued);
    signedRB = findViewById(R.id.rb_signed);
    // Pending is the default tab; refreshCertificate may switch it to issued on the first load.
    pendingSignRB.setChecked(true);

    mCertRecyclerView = findViewById(R.id.certRecyclerView);
    mCertRecyclerView.setVisibility(View.GONE);
    mCertRecyclerView.setNestedScrollingEnabled(false);
    mCertRecyclerView.setHasFixedSize(false);
    mLayoutManager = new LinearLayoutManager(this);

    // 使用 RecyclerView.LayoutManager 指定 RecyclerView的布局方式
    mCertRecyclerView.setLayoutManager(mLayoutManager);
    mCertRecyclerView.addItemDecoration(new SpacesItemDecoration(0, 60, 0, 60));
  }

  @Override
  public void initListeners() {
    pendingSignRB.setOnClickListener(this);
    signedRB.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // A debounced click returns before super.onClick, so the base handling is skipped as well.
    // The tabs are exempt: their checked state always changes.
    if (!(v instanceof RadioButton) && FastClickUtil.isFastClick()) {
      return;
    }
    super.onClick(v);
    // Only the two tab buttons are handled here; any other id falls through after the base
    // handling above.
    switch (v.getId()) {
      case R.id.rb_not_issued: {
        skipToUnissued();
        break;
      }
      case R.id.rb_signed: {
        skipToIssued();
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void rightBtnClick() {
    chooseCertType();
  }

  @Override
  public void showLoading(String message) {
    mLayerHelper.showProgressDialog(message);
  }

  @Override
  public void hideLoading() {
    mLayerHelper.hideProgressDialog();
    hideSkeletonScreen();
  }

  @Override
  public void showError(String errorMsg) {
    mLayerHelper.showAlert(1, null, errorMsg, getString(R.string.string_cancel), null);
  }

  @Override
  public void skipToUnissued() {
    signedRB.setChecked(false);
    pendingSignRB.setChecked(true);
    // Both tabs redraw from the lists the presenter already holds, with no new request;
    // refreshCertificate then reads the checked state set just above.
    refreshCertificate(presenter.getUnissuedCertificates(), presenter.getCertificates());
  }

  @Override
  public void skipToIssued() {
    signedRB.setChecked(true);
    pendingSignRB.setChecked(false);
    refreshCertificate(presenter.getUnissuedCertificates(), presenter.getCertificates());
  }

  @Override
  public void endRefresh() {
    refreshLayout.finishRefresh();
  }

  @Override
  public void skipToLogin() {
    startActivity(LoginActivity.class, null);
    //结束所有界面
    ActivityUtils.finishAllActivities(true);
  }

  @Override
  public void startEnterpriseActivity() {
    startActivity(EnterpriseActivity.class, null);
  }


  @Override
  public void refreshCertificate(List<CertificateInfo> unissuedCerts, List<Certificate> certificates) {
    // A null list and an empty list count the same.
    boolean hasUnissuedData = unissuedCerts != null && !unissuedCerts.isEmpty();
    boolean hasIssuedData = certificates != null && !certificates.isEmpty();
    // Only on the first result is the tab chosen from the data: pending stays checked unless it is
    // empty and issued has data. Example: 0 pending and 3 issued checks the issued tab; 2 pending
    // and 3 issued, or both empty, keep pending.
    if (isFirstLoad) {
      if (!hasUnissuedData && hasIssuedData) {
        signedRB.setChecked(true);
        pendingSignRB.setChecked(false);
      } else {
        signedRB.setChecked(false);
        pendingSignRB.setChecked(true);
      }
    }
    // Cleared here, so later results keep whatever tab the user picked.
    isFirstLoad = false;
    // With both lists empty the tabs are hidden and only the default view shows. With either list
    // non-empty the tabs show and the checked tab's list is drawn, even when that list is empty,
    // in which case its helper shows the no-data view.
    if (!hasUnissuedData && !hasIssuedData) {
      radioGroup.setVisibility(View.GONE);
      defaultView.setVisibility(View.VISIBLE);
      mCertRecyclerView.setVisibility(View.GONE);
      noDataView.setVisibility(View.GONE);
    } else {
      radioGroup.setVisibility(View.VISIBLE);
      defaultView.setVisibility(View.GONE);
      mCertRecyclerView.setVisibility(View.VISIBLE);
      noDataView.setVisibility(View.GONE);
      if (pendingSignRB.isChecked()) {
        refreshUnIssuedCertView(unissuedCerts);
      } else if (signedRB.isChecked()) {
        refreshIssuedCertView(certificates);
      }
    }
  }

  /**
   * A null list counts as empty. The adapter is built once and then reset. setAdapter runs every time
   * because the pending tab may have swapped in its own adapter on the shared recycler.
   */
  private void refreshIssuedCertView(List<Certificate> certificateList) {
    if (certificateList != null && !certificateList.isEmpty()) {
      if (certificateAdapter == null) {
        certificateAdapter = new IssuedCertificateAdapter(presenter, certificateList);
      } else {
        certificateAdapter.resetData(certificateList);
      }
      mCertRecyclerView.setAdapter(certificateAdapter);
    } else {
      mCertRecyclerView.setVisibility(View.GONE);
      noDataView.setVisibility(View.VISIBLE);
      noDataDesc.setText(R.string.string_not_issued_cert);
    }
  }

  private void refreshUnIssuedCertView(List<CertificateInfo> unIssuedCerts) {
    // Mirrors refreshIssuedCertView: build once, reset afterwards, and set the adapter each time
    // because the issued tab may have replaced it on the shared recycler.
    if (unIssuedCerts != null && !unIssuedCerts.isEmpty()) {
      if (notIssuedCertificateAdapter == null) {
        notIssuedCertificateAdapter = new NotIssuedCertificateAdapter(presenter, unIssuedCerts);
      } else {
        notIssuedCertificateAdapter.resetData(unIssuedCerts);
      }
      mCertRecyclerView.setAdapter(notIssuedCertificateAdapter);
    } else {
      // An empty pending tab hides the list and shows the no-data view with the pending-specific
      // message.
      noDataView.setVisibility(View.VISIBLE);
      mCertRecyclerView.setVisibility(View.GONE);
      setText(noDataDesc, getString(R.string.string_no_pending_issue));
    }
  }

  private void setText(AppCompatTextView appCompatTextView, String value) {
    if (appCompatTextView != null && value != null) {
      // The text is measured off the UI thread through PrecomputedTextCompat and applied when the
      // future completes; a null view or value leaves the old text in place.
      Future<PrecomputedTextCompat> future = PrecomputedTextCompat.getTextFuture(value, appCompatTextView.getTextMetricsParamsCompat(), null);
      appCompatTextView.setTextFuture(future);
    }
  }

  private void chooseCertType() {
    // The sheet is built once and shown again on later taps.
    if (bottomSheet == null) {
      com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomListSheetBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomListSheetBuilder(this);
      builder.setSkinManager(QMUISkinManager.defaultInstance(getApplicationContext()));
      builder.setTitle("选择证书类型");
      builder.setAddCancelBtn(true);
      builder.setAllowDrag(true);
      builder.setNeedRightMark(false);
      builder.setGravityCenter(true);
      builder.setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
            dialog.dismiss();
            // item 0 is the personal certificate, item 1 the enterprise certificate
            switch (position) {
              case 0:
                // The application starts 260 ms after dismiss is called, posted on the clicked
                // item's view.
                itemView.postDelayed(() -> applyCert(CertificateType.PERSONAL_CERT), 260);
                break;
              case 1:
                itemView.postDelayed(() -> applyCert(CertificateType.ENTERPRISE_CERT), 260);
                break;
              default:
                break;
            }
          });
      builder.addItem(getString(R.string.string_personal_cert));
      builder.addItem(getString(R.string.string_enterprise_cert));
      bottomSheet = builder.build();
    }
    bottomSheet.show();
  }

  private void applyCert(CertificateType certificateType) {
    presenter.startCertApply(certificateType);
  }

  @Override
  protected void onDestroy() {
    // Ends any running refresh or load-more animation before the base teardown.
    refreshLayout.finishRefresh();
    refreshLayout.finishLoadMore();
    super.onDestroy();
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    presenter.refreshCertList();
  }

  @Override
  protected void onStop() {
    // A sheet still showing is cancelled when the activity stops.
    if (bottomSheet != null && bottomSheet.isShowing()) {
      bottomSheet.cancel();
    }
    super.onStop();
  }

  private void hideSkeletonScreen() {
    // Hides the placeholder only while isFirstLoad is still true.
    if (skeletonScreen != null && isFirstLoad) {
      skeletonScreen.hide();
    }
  }

  private void showSkeletonScreen() {
    if (skeletonScreen == null) {
      // One placeholder row from item_cert_skeleton, with a frozen shimmer of 1200 ms at a 30
      // degree angle; the adapter passed is whatever notIssuedCertificateAdapter holds at the time
      // of the first call.
      skeletonScreen = Skeleton.bind(mCertRecyclerView)
          .adapter(notIssuedCertificateAdapter)
          .shimmer(true)
          .angle(30)
          .color(R.color.light_gray_split_line)
          .frozen(true)
          .duration(1200)
          .load(R.layout.item_cert_skeleton)
          .count(1).show();
    } else {
      skeletonScreen.show();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}

/*
 * Collects a document's name, expiry date, description, ordered-signing switch and an ordered
 * signer list, then passes them to SponsorSignPresenter.startSign when the send button is tapped.
 * The presenter owns the signer list and the SignerAdapter displays it, so every add, remove, swap
 * or update changes the presenter's list and then notifies the adapter. Signers are added through
 * AddressBookActivity (request 4129), and each signer's page and position come from
 * PdfLocationActivity (request 4130); both results arrive in onActivityResult. A swipe menu
 * deletes signers, and long-press drag reorders them. finishActivity returns the result to the
 * caller.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.baselibrary.utils.DateUtil;
import cn.valnetia.baselibrary.utils.FastClickUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.adapter.SignerAdapter;
import cn.valnetia.electronic.app.personal.bean.Signer;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.sponsor.SignerView;
import cn.valnetia.electronic.app.personal.sponsor.SponsorSignPresenter;
import cn.valnetia.electronic.app.personal.recycler.SpacesItemDecoration;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import cn.valnetia.widget.ToastUtil;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * description:文件信息填写
 */
public class FileEditActivity extends BaseActivity<SponsorSignPresenter> implements SignerView, OnItemClickListener, SwipeMenuCreator, OnItemMoveListener, DatePickerDialog.OnDateSetListener,OnItemMenuClickListener,View.OnLayoutChangeListener {
    /**
     * List of signers; long-press drag reorders it, and each row has a right-side delete menu.
     */
    private SwipeRecyclerView signerView;
    private SignerAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private EditText fileNameTV;
    private AppCompatTextView expireDateTV;
    private ImageView dateIV;
    private AppCompatEditText descET;
    private AppCompatTextView addSignerTV;
    private AppCompatTextView sendTV;
    private Switch mSwitch;
    /**
     * Last date picked in onDateSet, as year-month-day without zero padding.
     */
    private String date;
    private NestedScrollView scrollView;
    /**
     * Entry that re-adds the logged-in user as a signer; shown only when that user is not in the
     * list.
     */
    private AppCompatTextView addSponsorTV;

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.icon_back);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.colorMainText);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);
        // The presenter is created and attached before any call on it, so it already holds this
        // view when initSelfSigner runs.
        presenter = new SponsorSignPresenter();
        presenter.attachView(this);
        presenter.initSelfSigner();
        // file_path and file_name come from the launching intent; a missing name shows as empty
        // text instead of null.
        String filePath = getIntent().getStringExtra("file_path");
        String fileName = getIntent().getStringExtra("file_name");
        presenter.setFilePath(filePath,fileName);
        fileNameTV.setText(null == fileName ? "" : fileName);
        // The expiry date defaults to DateUtil.getNextMonth until the user picks one.
        expireDateTV.setText(DateUtil.getNextMonth());
    }

    @Override
    public void initViews(Context context, View findViewById) {
        setSwipeBackEnable(false);
        fileNameTV = findViewById(R.id.fileNameTV);
        expireDateTV = findViewById(R.id.expireDateTV);
        dateIV = findViewById(R.id.dateIV);
        descET = findViewById(R.id.descET);
        sendTV = findViewById(R.id.sendTV);
        mSwitch = findViewById(R.id.mSwitch);
        // Ordered signing starts switched off; its state is read only when sending.
        mSwitch.setChecked(false);
        addSignerTV = findViewById(R.id.addSignerTV);
        signerView = findViewById(R.id.signerView);
        scrollView = findViewById(org.android.agoo.huawei.R.id.content_layout);
        addSponsorTV = findViewById(R.id.addSponsorTV);
        // Starts hidden and is shown again only by the delete handler, when the logged-in user is
        // no longer among the signers.
        addSponsorTV.setVisibility(View.GONE);

        mLayoutManager = new LinearLayoutManager(this);

        // Adds 20 of vertical spacing per row through SpacesItemDecoration.
        signerView.addItemDecoration(new SpacesItemDecoration(0, 20, 0, 20));
        signerView.setLayoutManager(mLayoutManager);
        // 设置侧滑菜单。
        signerView.setSwipeMenuCreator(this);
        // Long-press drag drives onItemMove; swipe-to-dismiss stays off, which is why
        // onItemDismiss is empty.
        signerView.setLongPressDragEnabled(true);
        signerView.setItemViewSwipeEnabled(false);
    }

    /**
     * @param requestCode 4129 表示添加发起方 ，4130 返回签名页码和横纵坐标
     * @param resultCode  返回码
     * @param intent      返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null result intent, as on a cancelled pick, is ignored for both request codes.
        if (null == intent) return;
        //添加发起方
        if (4129 == requestCode) {
            String operatorName = intent.getStringExtra("name_key");
            String phone = intent.getStringExtra("phone_key");
            List<Signer> signers = presenter.getSigners();
            for (Signer signer : signers) {
                if (phone.equals(signer.getPhone())) {
                    ToastUtil.showBottomToast(this,getString(R.string.utSign_already_add));
                    return;
                }
            }
            // If the picked contact is the logged-in user, the add-self entry is no longer needed.
            if (StoreProvider.getSessionStore().getUserName().equals(phone)) {
                addSponsorTV.setVisibility(View.GONE);
            }
            Signer signer = new Signer();
            signer.setOperatorName(operatorName);
            signer.setPhone(phone);
            // Appends to the presenter's list and notifies the last position; with two signers
            // already present, the new one is inserted at index 2.
            presenter.getSigners().add(signer);
            int index = presenter.getSigners().size() - 1;
            adapter.notifyItemInserted(index);
        } else if (4130 == requestCode) {
            //返回签名位置和页码
            int pdfDisplayPage = intent.getIntExtra("pdf_display_page",-1);
            float pdfSignatureX = intent.getFloatExtra("pdf_signature_x",0);
            float pdfSignatureY = intent.getFloatExtra("pdf_signature_y",0);
            int index = intent.getIntExtra("signer_index",-1);
            if (index > -1) {
                // The index is the row position that onItemClick sent to PdfLocationActivity, so
                // the result updates that same signer.
                Signer signer = adapter.getSigners().get(index);
                signer.setPercentX(pdfSignatureX);
                signer.setPercentY(pdfSignatureY);
                signer.setSignaturePage(pdfDisplayPage);
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void initListeners() {
        dateIV.setOnClickListener(this);
        addSignerTV.setOnClickListener(this);
        sendTV.setOnClickListener(this);
        signerView.setOnItemMenuClickListener(this);
        signerView.setOnItemMoveListener(this);
        signerView.setOnItemClickListener(this);
        signerView.addOnLayoutChangeListener(this);
        addSponsorTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // FastClickUtil drops taps that come too close together, so one tap cannot start two
        // actions.
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.addSponsorTV: {
                presenter.initSelfSigner();
                addSponsorTV.setVisibility(View.GONE);
            }
                break;
            //添加发起方
            case R.id.addSignerTV: {
                // Opens the address book with sponsor_type 0; the picked contact comes back under
                // request 4129.
                addSponsor(0);
            }
            break;
            case R.id.dateIV: {
                openOneDayPicker();
            }
            break;
            case R.id.sendTV: {
                // Sends the text currently shown, so the date is either the default next-month
                // value or the last picked date.
                String fileName = fileNameTV.getText().toString();
                String date = expireDateTV.getText().toString();
                String desc = descET.getText().toString();
                boolean showOrder = mSwitch.isChecked();
                presenter.startSign(fileName,date,desc,showOrder);
            }
            break;
        }
    }
    /**
     * 打开添加发起方通讯录
     */
    private void addSponsor(int requestCode) {
        Intent intent = new Intent(this, AddressBookActivity.class);
        intent.putExtra("sponsor_type", requestCode);
        startActivityForResult(intent, 4129);
    }

    @Override
    public void setSigner(List<Signer> signers) {
        // The first call creates and attaches the adapter; later calls reset its data so the list
        // keeps one adapter.
        if (null != adapter) {
            adapter.resetData(signers);
        } else {
            adapter = new SignerAdapter(signers);
            signerView.setAdapter(adapter);
        }
    }

    private void openOneDayPicker() {
        // The picker opens on today's date, and the chosen date arrives in onDateSet.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, year, month, day);
        dpd.setVersion(DatePickerDialog.Version.VERSION_2);
        dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_edit_layout;
    }

    @Override
    public int getToolBarId() {
        return R.id.normal_header;
    }

    @Override
    public String getName() {
        return "文件信息填写";
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // Header rows are subtracted to turn adapter positions into list indices. Dragging row 2
        // onto row 1 with no headers swaps signers 2 and 1, so the presenter's order matches the
        // screen.
        int fromPosition = srcHolder.getAdapterPosition() - signerView.getHeaderCount();
        int toPosition = targetHolder.getAdapterPosition() - signerView.getHeaderCount();
        Collections.swap(presenter.getSigners(), fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition,toPosition);
        return true;// 返回true表示处理了。
    }

    @Override
    public void showLoading(String title) {
        mLayerHelper.showProgressDialog(title);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void showErrorAlert(String title) {
        // Shows a one-button alert with the default button text.
        mLayerHelper.showAlert(1, null, title, getString(R.string.dialog_button_default), null);
    }

    @Override
    public void skipToLogin() {
        startActivity(LoginActivity.class, null);
    }

    @Override
    public void finishActivity(String filePath) {
        // The result goes back under the key file_id with RESULT_OK, and the screen then closes.
        Intent intent = new Intent();
        intent.putExtra("file_id",filePath);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        // Every row gets the same single delete item on the right, one title-height wide and as
        // tall as the row.
        SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
        deleteItem.setBackground(R.drawable.delete_rect);
        deleteItem.setText(R.string.mt_delete);
        deleteItem.setTextColor(getResources().getColor(R.color.colorMainText));
        deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.title_height));
        deleteItem.setTextSize(18);
        deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单。
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so it is incremented first; month index 0 and day 5
        // become "<year>-1-5".
        monthOfYear ++;
        date = year + "-" + monthOfYear + "-" + dayOfMonth;
        expireDateTV.setText(date);
    }

    /**
     * 左右侧菜单点击监听。
     *
     * @param menuBridge 参数。
     * @param adapterPosition   adapterPosition。
     */
    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        menuBridge.closeMenu(); // 收到响应，必须关闭菜单。
        int menuPosition = menuBridge.getDirection(); // 左侧还是右侧。
        menuBridge.getPosition(); // RecyclerView的Item的position。
        // Only -1, the right-side direction, is handled; that is the only side onCreateMenu fills.
        if (menuPosition == -1) {
            presenter.removeSigner(adapterPosition);
            // The adapter is reset from the presenter's list after removal, so later positions
            // shift down.
            adapter.resetData(presenter.getSigners());
            List<Signer> signers = presenter.getSigners();
            // The add-self entry is shown when the list is empty or when no remaining signer has
            // the logged-in user's phone.
            if (!signers.isEmpty()) {
                boolean needAddSelf = true;
                String phone = StoreProvider.getSessionStore().getUserName();
                for (Signer signer : signers) {
                    if (phone.equals(signer.getPhone())) {
                        needAddSelf = false;
                        break;
                    }
                }
                if (needAddSelf) {
                    addSponsorTV.setVisibility(View.VISIBLE);
                }
            } else {
                addSponsorTV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * signerView 布局变化时滚动到 signerView 底部
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Keeps the bottom of the signer list in view whenever its layout changes, for example
        // after a signer is added.
        scrollView.scrollTo(0,signerView.getBottom());
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Sends the file path and this row's position; the chosen page and coordinates come back
        // under request 4130.
        Intent intent = new Intent(this, PdfLocationActivity.class);
        intent.putExtra("pdf_path", presenter.getFilePath());
        intent.putExtra("signer_index", position);
        startActivityForResult(intent, 4130);
    }
}

/*
 * Screen that shows a QR code, the holder's name and a masked id number for the certificate
 * fingerprint passed in the intent. initData creates QrCodePresenter and calls
 * startFingerprintLogin, and the presenter answers through showData and showQRCodeView. Tapping
 * the cert type label opens a bottom sheet of the presenter's card list with its current tab
 * checked. Picking an entry relabels the label and calls switchTab with that index. The detail
 * image opens CardDetailActivity.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.bean.CardInfo;
import cn.valnetia.electronic.app.personal.presenter.qrcode.QrCodePresenter;
import cn.valnetia.electronic.app.personal.presenter.qrcode.QrCodeView2;
import cn.valnetia.electronic.app.personal.util.CertNameFormatter;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomListSheetBuilder;

import java.util.List;

public class ShowActivity extends BaseActivity<QrCodePresenter> implements QrCodeView2 {
    private ImageView detailIV;
    private AppCompatTextView nameTV, certTypeTV,credentialsNum;
    private ImageView mQRCodeIV;

    @Override
    public String getName() {
        return getString(R.string.show_code);
    }

    @Override
    public int getLayoutId() {
        return R.layout.show_activity;
    }

    @Override
    public int getToolBarId() {
        return R.id.header;
    }

    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void initData() {
        String fingerprint = getIntent().getStringExtra("cert_fingerprint");
        mHeader.setDrawableLeft(R.drawable.svg_back_main);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.black);
        mHeader.setActionTextTitle(getName());
        mHeader.setActionRightVisible(View.INVISIBLE);

        presenter = new QrCodePresenter();
        presenter.attachView(this);

        // The fingerprint is null if the extra is absent and is passed on unchecked.
        presenter.startFingerprintLogin(fingerprint);
    }

    @Override
    public void initListeners() {
        detailIV.setOnClickListener(this);
        certTypeTV.setOnClickListener(this);
    }

    @Override
    public void initViews(Context context, View view) {
        detailIV = (ImageView) findViewById(R.id.detail_iv);
        nameTV = (AppCompatTextView) findViewById(R.id.name_tv);
        credentialsNum = (AppCompatTextView) findViewById(R.id.credentials_num);
        mQRCodeIV = (ImageView) findViewById(R.id.qr_code_iv);
        certTypeTV = (AppCompatTextView) findViewById(R.id.cert_type_tv);
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick())return;
        switch (v.getId()){
            case R.id.detail_iv:
                startActivity(CardDetailActivity.class,null);
                break;
            case R.id.cert_type_tv:
                // The sheet is built from the presenter's current list and tab index, so it
                // reflects any earlier switchTab.
                showCardList(presenter.getCardList(),presenter.getTabIndex());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void onItemSelected(int index) {
        // Label errors, such as an index outside the list, are ignored, and switchTab is still
        // called with the index.
        try {
            certTypeTV.setText(presenter.getCardList().get(index).getName());
        }catch (Exception e){

        }
        presenter.switchTab(index);
    }

    public void showCardList(List<CardInfo> cardList, int defSelect) {
        // A null or empty list shows no sheet at all.
        if (cardList != null && !cardList.isEmpty()){
            BottomListSheetBuilder builder = new BottomListSheetBuilder(this);
            builder.setGravityCenter(false);
            builder.setSkinManager(QMUISkinManager.defaultInstance(getApplicationContext()));
            builder.setTitle("快速选择出示二维码");
            builder.setAddCancelBtn(true);
            builder.setAllowDrag(false);
            // The right mark together with setCheckedIndex flags the defSelect entry as the
            // current one.
            builder.setNeedRightMark(true);
            builder.setOnSheetItemClickListener(new BottomListSheetBuilder.OnSheetItemClickListener() {
                @Override public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                    // The sheet is dismissed first, and the position maps straight to the card
                    // list index because items are added in list order.
                    dialog.dismiss();
                    onItemSelected(position);
                }
            });
            builder.setCheckedIndex(defSelect);
            for (CardInfo info : cardList){
                // Each CardInfo icon is a drawable resource id resolved against the application
                // context.
                builder.addItem(ContextCompat.getDrawable(getApplicationContext(),info.getIcon()),info.getName());
            }

            builder.build().show();
        }
    }

    /**
     * A null view or null text leaves the existing text in place.
     */
    private void setText(AppCompatTextView view,String text) {
        if (view != null) {
            if (text != null) {
                view.setText(text);
            }
        }
    }

    @Override
    public void showData(String name, String certNum) {
        setText(nameTV,name);
        // The number is passed through CertNameFormatter.maskIdCard before display.
        setText(credentialsNum, CertNameFormatter.maskIdCard(certNum));
    }

    public void showLoading(String msg) {
        mLayerHelper.showProgressDialog(msg);
    }

    @Override
    public void showQRCodeView(Bitmap bitmap) {
        // Any exception while setting the bitmap is only logged.
        try {
            mQRCodeIV.setImageBitmap(bitmap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}

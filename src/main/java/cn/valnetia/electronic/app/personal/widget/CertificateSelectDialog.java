/*
 * Fetches a certificate list from CertificateService and lets the user choose one entry. onCreate
 * inflates the layout, and initViews shows a loading message over an empty adapter.
 * loadCertificates then either requests the list with this dialog as the DataListener or, when the
 * session store has no access token, switches straight to the no-certificate message. onData swaps
 * the adapter's data and reveals the list when at least one certificate arrives, and otherwise
 * shows that message; onError shows a toast. A row tap hands the certificate to the
 * CertificateSelectListener and cancels the dialog.
 */
package cn.valnetia.electronic.app.personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnetia.baselibrary.utils.GeneralUtils;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.adapter.CertificateDialogAdapter;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.mcm.sdk.api.CertificateService;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.listener.DataListener;
import cn.valnetia.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CertificateSelectDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener,
        DataListener {

    private ListView certificateList;
    private Button cancelButton;
    private TextView emptyView;
    private CertificateDialogAdapter adapter;
    private List<Certificate> certificates;

    private CertificateSelectListener listener;
    /**
     * 请求证书列表接口
     */
    private CertificateService service;

    /**
     * The constructor is protected, so instances come from a subclass or from code in this
     * package.
     */
    protected CertificateSelectDialog(Context context) {
        super(context);
    }

    private void loadCertificates() {
        // The token check runs before any request; without a token no service is created and no
        // request is sent.
        if (GeneralUtils.isNotNullOrEmpty(StoreProvider.getSessionStore().getAccessToken())) {
            service = new CertificateService();
            service.getCertificateList(this);
        } else {
            // This branch and an empty onData result end in the same state: list hidden, empty
            // view showing the no-certificate text.
            certificateList.setVisibility(View.GONE);
            emptyView.setText(R.string.dialog_no_sign_certificate_to_show);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        certificateList = (ListView) findViewById(R.id.certificates_list);
        certificateList.setVisibility(View.GONE);
        cancelButton = (Button) findViewById(R.id.cancel_action);
        emptyView = (TextView) findViewById(R.id.certificate_list_empty);
        emptyView.setText(R.string.dialog_loading_certificates);
        emptyView.setVisibility(View.VISIBLE);

        cancelButton.setOnClickListener(this);
        certificateList.setOnItemClickListener(this);

        // Starts with an empty list so the adapter has data before the request returns; onData
        // later replaces this reference and resets the adapter.
        certificates = new ArrayList<>(2);
        adapter = new CertificateDialogAdapter(getContext(), certificates);
        certificateList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_action) {
            // A set listener is told before the dialog itself is cancelled.
            if (listener != null) {
                listener.cancel();
            }
            cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_certificate_select);
        initViews();
        loadCertificates();
    }

    @Override
    public void onData(List<Certificate> certificates) {
        // A null or empty result counts as no certificates, and the previous list, here the empty
        // placeholder, is kept.
        if (certificates != null && certificates.size() > 0) {
            // The field is updated together with the adapter because onItemClick looks up
            // positions in this field, not in the adapter.
            this.certificates = certificates;
            adapter.resetData(this.certificates);
            certificateList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            certificateList.setVisibility(View.GONE);
            emptyView.setText(R.string.dialog_no_sign_certificate_to_show);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(String message) {
        // The loading text and hidden list are left as they are, so after an error the dialog
        // keeps showing the loading message until cancelled.
        ToastUtil.showBottomToast(getContext(), message);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rejects a null list and positions beyond the current list.
        if (certificates != null && certificates.size() > position) {
            // Without a listener the tap does nothing and the dialog stays open.
            if (listener != null) {
                listener.onCertificateSelected(this, certificates.get(position));
                cancel();
            }
        }
    }

    public interface CertificateSelectListener {
        void cancel();

        void onCertificateSelected(Dialog dialog, Certificate certificate);
    }

}

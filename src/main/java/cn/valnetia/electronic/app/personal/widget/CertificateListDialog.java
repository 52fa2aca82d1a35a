/*
 * Lets the user pick one certificate from a list the caller supplies, in a dialog using
 * StandardDialogStyle. The list is given to the constructor and can be replaced later through
 * setCertificates. onCreate inflates the layout, shows the list, hides the empty-state text and
 * builds a CertificateDialogAdapter over the current list. Tapping a row passes the matching
 * certificate and this dialog to the CertificateChosenListener, then cancels the dialog. The
 * cancel button calls the listener's cancel before closing.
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

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.adapter.CertificateDialogAdapter;
import cn.valnetia.mcm.sdk.data.entity.Certificate;

import java.util.List;

public class CertificateListDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView certificateList;
    private Button cancelButton;
    private TextView emptyView;
    private CertificateDialogAdapter adapter;
    private List<Certificate> certificates;

    private CertificateChosenListener listener;

    /**
     * The list is only stored here; views and adapter are created in onCreate, when the dialog is
     * first shown.
     */
    public CertificateListDialog(Context context, List<Certificate> certificates) {
        super(context, R.style.StandardDialogStyle);
        this.certificates = certificates;
    }

    private void setupAdapter() {
        // Requires certificateList to be assigned, so it runs only from onCreate after initViews,
        // or from setCertificates once the views exist.
        adapter = new CertificateDialogAdapter(getContext(), certificates);
        certificateList.setAdapter(adapter);
    }

    private void initViews() {
        certificateList = (ListView) findViewById(R.id.certificates_list);
        certificateList.setVisibility(View.VISIBLE);
        cancelButton = (Button) findViewById(R.id.cancel_action);
        emptyView = (TextView) findViewById(R.id.certificate_list_empty);
        // The empty-state text is hidden whatever the list holds, so an empty or null list shows a
        // blank area rather than a message.
        emptyView.setVisibility(View.GONE);

        cancelButton.setOnClickListener(this);
        certificateList.setOnItemClickListener(this);

    }

    /**
     * Once the adapter exists, the new list is pushed into it and redrawn. Otherwise, if the views
     * exist, a new adapter is built around the list; before that, onCreate builds it.
     */
    public void setCertificates(List<Certificate> certificates) {
        this.certificates = certificates;
        if (adapter != null) {
            adapter.resetData(this.certificates);
            adapter.notifyDataSetChanged();
        } else if (certificateList != null) {
            setupAdapter();
        }
    }


    public void setListener(CertificateChosenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_action) {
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
        setupAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (FastClickUtil.isFastClick()) {
            return;
        }
        // Rejects a null list and any position past the end of the list this dialog currently
        // holds.
        if (certificates != null && certificates.size() > position) {
            // Without a listener the tap does nothing and the dialog stays open.
            if (listener != null) {
                listener.onCertificateChosen(this, certificates.get(position));
                cancel();
            }
        }
    }

    /**
     * Callback for the dialog: cancel is called when the cancel button is pressed,
     * onCertificateChosen when a row is tapped, receiving this dialog along with the certificate.
     */
    public interface CertificateChosenListener {
        void cancel();

        void onCertificateChosen(Dialog dialog, Certificate certificate);
    }

}

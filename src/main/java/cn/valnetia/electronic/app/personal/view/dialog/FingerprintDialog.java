/*
 * Shows a centred dialog, 70% of the screen wide, with an optional title and a cancel action;
 * tapping cancel notifies the caller through OnListener and then cancels the dialog.
 */
package cn.valnetia.electronic.app.personal.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.valnetia.baselibrary.utils.GeneralUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.shockwave.pdfium.R;

public class FingerprintDialog extends Dialog implements View.OnClickListener{

    private String title;
    private TextView cancelTV;
    private TextView titleTV;
    private OnListener listener;

    @Override
    public void onClick(View view) {
        // The listener is optional; with none supplied the tap only cancels the dialog.
        if(listener != null){
            listener.cancelFingerprint();
        }

        cancel();

    }

    public FingerprintDialog(Context context, String title, OnListener listener) {
        super(context, R.style.CustomDialog_Fingerprint);
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fingerprint_dialog);
        cancelTV = findViewById(R.id.cancel_action);
        titleTV = findViewById(R.id.dialog_title);
        // A null or empty title leaves whatever text the layout already provides.
        if(GeneralUtils.isNotNullOrEmpty(this.title)){
            titleTV.setText(this.title);
        }
        cancelTV.setOnClickListener(this);

        float screenWidth = ScreenUtils.getScreenWidth();
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // For example a 1080-pixel-wide screen gives a 756-pixel dialog; the int cast truncates
        // the product toward zero.
        lp.width = (int) (screenWidth * 0.7);
        window.setAttributes(lp);

    }

    /**
     * Callback for the cancel tap, invoked before the dialog is cancelled.
     */
    public interface OnListener {
        public void cancelFingerprint();
    }

}

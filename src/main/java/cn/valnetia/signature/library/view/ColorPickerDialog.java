/*
 * Holds the dialog's settings through chained setters, then build lays out the swatches and sets
 * them as content. The settings take effect only if build is called after them and before show.
 * The listener is read when a swatch is tapped, so it can be set or changed after build.
 */
package cn.valnetia.signature.library.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.valnetia.signature.library.listener.OnColorChangedListener;

/** Swatches of the given colours, lineCount to a row; a tap closes it and reports the colour. */
public class ColorPickerDialog extends Dialog {

    private final int[] colors;
    private String title;
    /**
     * Used as a modulus in build, so 0 throws ArithmeticException there.
     */
    private int lineCount = 5;
    private OnColorChangedListener listener;

    public ColorPickerDialog(Context context, int[] colors) {
        super(context);
        this.colors = colors;
    }

    public ColorPickerDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialog setLineCount(int lineCount) {
        this.lineCount = lineCount;
        return this;
    }

    public ColorPickerDialog setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPickerDialog build() {
        super.setTitle(title);
        Context context = getContext();
        // Swatch side is 40dp in pixels, so density 2 gives 80 px, 20 px of padding and 10 px
        // margins.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(size / 4, size / 4, size / 4, size / 4);
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            // A new row starts every lineCount colours; with 6 colours and the default 5, the rows
            // hold 5 and 1.
            if (i % lineCount == 0) {
                row = new LinearLayout(context);
                root.addView(row);
            }
            final int color = colors[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            // At density 2, each swatch occupies 100 px with its margins, so a full row of 5 needs
            // 500 px plus the root's 40 px of padding.
            row.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the listener sees it
                    // already closing.
                    dismiss();
                    if (listener != null) listener.onColorChanged(color);
                }
            });
        }
        // Calling build again replaces the content with a freshly built layout rather than adding
        // to it.
        setContentView(root);
        return this;
    }
}

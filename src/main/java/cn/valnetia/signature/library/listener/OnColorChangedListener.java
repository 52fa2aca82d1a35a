/*
 * Callback carrying the colour picked in ColorPickerDialog.
 */
package cn.valnetia.signature.library.listener;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}

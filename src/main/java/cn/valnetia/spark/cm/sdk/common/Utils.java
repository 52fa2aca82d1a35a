/*
 * Switches an EditText between visible and masked password input, then leaves the cursor at the
 * end of its text and returns the same view so calls can be chained.
 */
package cn.valnetia.spark.cm.sdk.common;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.widget.EditText;

/**
 * 工具类
 *
 */
public class Utils {
    /**
     * 是否显示密码
     *
     */
    public static EditText showPassword(EditText et, boolean isShow) {
        if (isShow) {
            /** 显示密码 */
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            /** 隐藏密码 */
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        Editable text = et.getText();
        // The selection is placed at the text length after the input type changes, so for the text
        // "abc" the cursor lands at index 3, after the last character.
        Selection.setSelection(text, text.length());
        return et;
    }
}

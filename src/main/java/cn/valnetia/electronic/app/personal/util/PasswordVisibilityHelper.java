/*
 * Static helpers for password fields: one switches an EditText between plain and masked text, and
 * two screen a string, one for surrogate or other-symbol characters and one for any character in a
 * fixed punctuation set.
 */
package cn.valnetia.electronic.app.personal.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Shows or hides a password field's text, and screens input for emoji and special characters.
 */
public class PasswordVisibilityHelper {

    /**
     * ASCII punctuation plus full-width and CJK punctuation; hyphen, underscore and space are not
     * in the class, so "a-b_c d" finds no match.
     */
    private static final Pattern SPECIAL = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]");

    /**
     * Keeps the cursor at the end after the switch.
     */
    public static void setPasswordVisible(EditText editText, boolean visible) {
        // A null field is ignored rather than raising an error.
        if (editText == null) {
            return;
        }
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());
    }

    public static boolean containsEmoji(String text) {
        // The text must not be null; an empty string returns false.
        for (int i = 0; i < text.length(); i++) {
            int type = Character.getType(text.charAt(i));
            // Any UTF-16 surrogate half counts, so every character outside the Basic Multilingual
            // Plane, most emoji among them, returns true, as do BMP characters of type
            // OTHER_SYMBOL.
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsSpecialChar(String text) {
        return SPECIAL.matcher(text).find();
    }
}

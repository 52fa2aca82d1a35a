package com.elven.util.library.util;

import android.view.View;

import com.blankj.utilcode.util.SnackbarUtils;

/**
 * The view of the bar utilcode's SnackbarUtils showed last, or null when there is none: before its first bar and
 * after dismiss(), where SnackbarUtils.getView() itself throws a NullPointerException.
 */
public class ShownSnackbar {

    public static View getView() {
        try {
            return SnackbarUtils.getView();
        } catch (NullPointerException noBarYet) {
            return null;
        }
    }
}

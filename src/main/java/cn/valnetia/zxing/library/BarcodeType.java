/*
 * Format choices for ZXingView.setType; ONLY_QR_CODE limits decoding to QR codes.
 */
package cn.valnetia.zxing.library;

public enum BarcodeType {
    ONLY_QR_CODE
}

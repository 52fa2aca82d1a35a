/*
 * Runs certificate queries asynchronously. Each public method wraps the caller's DataListener in a
 * new handler object, and when a.d().b() is false it reports onError on the calling thread and
 * queues nothing. Otherwise a pool thread fetches from the a.d() singleton and posts a list with a
 * fixed per-query message code to that handler. Single-certificate lookups wrap their result in a
 * list of zero or one items, so a failed lookup is logged and delivered as an empty list.
 */
package cn.valnetia.spark.cm.sdk.business.service;

import android.os.Message;

import cn.valnetia.spark.cm.sdk.business.ChannelConfig;
import cn.valnetia.spark.cm.sdk.business.d.a;
import cn.valnetia.spark.cm.sdk.business.d.c_2;
import cn.valnetia.spark.cm.sdk.business.d.d_2;
import cn.valnetia.spark.cm.sdk.data.entity.Certificate;
import cn.valnetia.spark.cm.sdk.listener.DataListener;
import cn.valnetia.spark.cm.sdk.utils.LogUtils;
import cn.valnetia.spark.cm.sdk.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书管理服务类
 */
public class CertificateService {

    /**
     * Each call builds its own handler with that call's listener, so its result reaches that
     * listener; the field keeps the latest one.
     */
    private d_2 mSignCertHandler;
    /**
     * Assigned on each call like the other handler fields, while the pool task posts only to the
     * local handler.
     */
    private a myEncCertHandler;
    /**
     * 获取所有证书，包括签名证书和加密证书
     */
    private c_2 signAndEncCertListHandler;
    private d_2 mSignCertListHandler;
    private a myEncCertListHandler;

    /**
     * 获取所有证书
     */
    public void getCertificateList(DataListener listener) {

        // The handler is created and stored before the initialization check, so a call that fails
        // the check still replaces signAndEncCertListHandler.
        final c_2 handler = new c_2(listener);
        signAndEncCertListHandler = handler;

        if (!cn.valnetia.spark.cm.sdk.business.a.d().b()){
            listener.onError("sdk not initialized ");
            return;
        }

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                cn.valnetia.spark.cm.sdk.business.a manager = cn.valnetia.spark.cm.sdk.business.a.d();
                List<Certificate> certificates = new ArrayList<>();
                // If the singleton is null, an empty list is posted instead.
                if (manager != null) {
                    certificates = manager.a();
                }

                msg.what = 4116;
                msg.obj = certificates;
                msg.sendToTarget();
            }
        });
    }

    /**
     * 获取所有加密证书
     */
    public void getEncCerList(DataListener listener) {

        final a handler = new a(listener);
        myEncCertListHandler = handler;

        if (!cn.valnetia.spark.cm.sdk.business.a.d().b()){
            listener.onError("sdk not initialized ");
            return;
        }

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                // The cast assumes getObject holds a List<Certificate>; a null value is posted as
                // it is.
                List<Certificate> certificates = (List<Certificate>) cn.valnetia.spark.cm.sdk.business.a.d().a(false).getObject();
                msg.what = 4115;
                msg.obj = certificates;
                msg.sendToTarget();
            }
        });
    }

    /**
     * 通过Id获取加密证书
     *
     * @param encCertificateId 证书id
     */
    public void getEncCertificate(final String encCertificateId, final DataListener listener) {

        // Here the initialization check runs before the null-id check, so a null id on an
        // uninitialized SDK gets onError rather than onData(null).
        if (!cn.valnetia.spark.cm.sdk.business.a.d().b()){
            listener.onError("sdk not initialized ");
            return;
        }

        if (encCertificateId == null) {
            listener.onData(null);
            return;
        }

        final a handler = new a(listener);
        myEncCertHandler = handler;
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                final Message msg = handler.obtainMessage();
                Certificate certificate = null;
                try {
                    // With ChannelConfig.IS_UNITID set to true, the lookup taking the id and false
                    // is the one used.
                    if (ChannelConfig.IS_UNITID) {
                        certificate = (Certificate) cn.valnetia.spark.cm.sdk.business.a.d().a(encCertificateId, false).getObject();
                    } else {
                        certificate = (Certificate) cn.valnetia.spark.cm.sdk.business.a.d().b(encCertificateId).getObject();
                    }
                } catch (Exception e) {
                    LogUtils.e("unitid_mcm_sdk", "加密证书提取失败：" + e.getMessage());
                }
                List<Certificate> certificates = new ArrayList<>();
                if (certificate != null) {
                    certificates.add(certificate);
                }
                // Example: a failed lookup posts an empty list with code 4118, and a successful
                // one posts a list holding one certificate.
                msg.what = 4118;
                msg.obj = certificates;
                msg.sendToTarget();
            }
        });

    }

    /**
     * 获取所有签名证书
     */
    public void getSignatureCerList(DataListener listener) {
        final d_2 handler = new d_2(listener);
        // As in getCertificateList, the field is replaced before the initialization check.
        mSignCertListHandler = handler;
        if (!cn.valnetia.spark.cm.sdk.business.a.d().b()){
            listener.onError("sdk not initialized ");
            return;
        }

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Message msg = handler.obtainMessage();
                List<Certificate> certificates = (List<Certificate>) cn.valnetia.spark.cm.sdk.business.a.d().a(true).getObject();
                msg.what = 4114;
                msg.obj = certificates;
                msg.sendToTarget();
            }
        });

    }

    /**
     * 通过Id获取签名证书
     *
     * @param signCertId 证书id
     */
    public void getSignatureCertificate(final String signCertId, DataListener listener) {

        // Unlike getEncCertificate, the null-id check comes first, so a null id gets onData(null)
        // even when the SDK is not initialized.
        if (signCertId == null) {
            listener.onData(null);
            return;
        }

        if (!cn.valnetia.spark.cm.sdk.business.a.d().b()){
            listener.onError("sdk not initialized ");
            return;
        }

        final d_2 handler = new d_2(listener);
        mSignCertHandler = handler;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                Certificate certificate = null;
                try {
                    // Same branch choice as the encryption lookup, with true passed as the flag.
                    if (ChannelConfig.IS_UNITID) {
                        certificate = (Certificate) cn.valnetia.spark.cm.sdk.business.a.d().a(signCertId, true).getObject();
                    } else {
                        certificate = (Certificate) cn.valnetia.spark.cm.sdk.business.a.d().b(signCertId).getObject();
                    }
                } catch (Exception e) {
                    LogUtils.e("unitid_mcm_sdk", "签名证书提取失败：" + e.getMessage());
                }
                List<Certificate> certificates = new ArrayList<>();
                if (certificate != null) {
                    certificates.add(certificate);
                }
                msg.obj = certificates;
                msg.what = 4117;
                msg.sendToTarget();
            }
        });
    }
}

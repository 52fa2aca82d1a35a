/*
 * Fetches certificates from CertificateManager off the calling thread and hands the result back
 * through an Android Handler. Each public method builds a handler around the caller's DataListener
 * and keeps it in a field. It then runs the lookup on ThreadPool and sends a Message whose obj is
 * a List<Certificate> and whose what code differs per method. The two by-ID methods call the
 * listener directly with null when the ID is null, without touching the thread pool.
 */
package cn.valnetia.mcm.sdk.api;

import android.os.Message;

import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.business.callback.EncCertHandler;
import cn.valnetia.mcm.sdk.business.callback.SignCertListHandler;
import cn.valnetia.mcm.sdk.business.callback.SignEncCertListHandler;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.listener.DataListener;
import cn.valnetia.mcm.sdk.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取证书逻辑
 *
 */
public class CertificateService {

    /**
     * Each field keeps the handler made by the most recent call of its method, so a repeated call
     * replaces the previous reference.
     */
    private SignCertListHandler mSignCertHandler;
    private SignCertListHandler mSignCertListHandler;
    private EncCertHandler myEncCertHandler;
    private EncCertHandler myEncCertListHandler;
    private SignEncCertListHandler signAndEncCertListHandler;  // 双证书列表 回调处理类

    /**
     * 获取双证书列表
     *
     * @param dataListener 回调接口
     */
    public void getCertificateList(final DataListener dataListener) {

        final SignEncCertListHandler handler = new SignEncCertListHandler(dataListener);
        signAndEncCertListHandler = handler;

        // The lookup runs on a pool thread. Because obtainMessage ties the message to handler,
        // sendToTarget delivers it on that handler's looper thread.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                CertificateManager certificateManager = CertificateManager.getInstance();
                List<Certificate> certificates = new ArrayList<>();

                // When getInstance returns null, the empty list made above is sent instead of
                // null.
                if (certificateManager != null) {
                    certificates = certificateManager.getDualCertificates();
                }

                message.what = 4116;
                message.obj = certificates;
                message.sendToTarget();
            }
        });
    }

    /**
     * 获取加密证书列表
     *
     * @param dataListener 回调接口
     */
    public void getEncCerList(final DataListener dataListener) {
        final EncCertHandler handler = new EncCertHandler(dataListener);
        myEncCertListHandler = handler;

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                CertificateManager certificateManager = CertificateManager.getInstance();
                // listCertificates(false) returns a wrapper whose getObject() is cast to the list.
                // getSignatureCerList passes true instead.
                List<Certificate> certificates = (List<Certificate>) certificateManager.listCertificates(false).getObject();
                message.what = 4115;
                message.obj = certificates;
                message.sendToTarget();
            }
        });
    }

    /**
     * 根据证书ID获取加密证书
     *
     * @param encCertificateId 加密证书ID
     * @param dataListener 回调接口
     */
    public void getEncCertificate(final String encCertificateId, final DataListener dataListener) {
        // A null ID short-circuits on the caller's thread: the listener receives null, no handler
        // is created, and myEncCertHandler keeps its old value.
        if (encCertificateId == null) {
            dataListener.onData(null);
            return;
        }

        final EncCertHandler handler = new EncCertHandler(dataListener);
        myEncCertHandler = handler;

        // 根据证书ID获取证书；
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                CertificateManager certificateManager = CertificateManager.getInstance();
                Certificate certificate = (Certificate) certificateManager.queryEncCertificate(encCertificateId, false).getObject();
                List<Certificate> certificates = new ArrayList<>();

                // A missing certificate yields an empty list, not null, so this method's handler
                // receives a list with zero or one entry.
                if (certificate != null) {
                    certificates.add(certificate);
                }

                message.what = 4118;
                message.obj = certificates;
                message.sendToTarget();
            }
        });
    }

    /**
     * 获取签名证书列表
     *
     * @param dataListener 回调接口
     */
    public void getSignatureCerList(final DataListener dataListener) {
        final SignCertListHandler handler = new SignCertListHandler(dataListener);
        mSignCertListHandler = handler;

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                CertificateManager certificateManager = CertificateManager.getInstance();
                List<Certificate> certificates = (List<Certificate>) certificateManager.listCertificates(true).getObject();
                message.what = 4114;
                message.obj = certificates;
                message.sendToTarget();
            }
        });
    }

    /**
     * 根据证书ID获取签名证书
     *
     * @param signCertId   签名证书ID
     * @param dataListener 回调接口
     */
    public void getSignatureCertificate(final String signCertId, final DataListener dataListener) {
        // Same null short-circuit as getEncCertificate. mSignCertHandler is left unchanged.
        if (signCertId == null) {
            dataListener.onData(null);
            return;
        }
        final SignCertListHandler handler = new SignCertListHandler(dataListener);
        mSignCertHandler = handler;

        // 根据证书ID获取证书；
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                CertificateManager certificateManager = CertificateManager.getInstance();
                // Looks up by ID through queryEncCertificate with the flag set to true, the same
                // flag value getSignatureCerList passes to listCertificates.
                Certificate certificate = (Certificate) certificateManager.queryEncCertificate(signCertId, true).getObject();
                List<Certificate> certificates = new ArrayList<>();

                if (certificate != null) {
                    certificates.add(certificate);
                }


                message.obj = certificates;
                message.what = 4117;
                message.sendToTarget();
            }
        });
    }
}

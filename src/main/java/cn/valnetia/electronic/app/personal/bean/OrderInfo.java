/*
 * Plain data holder for one order record: ten String fields, each read by a getter and replaced by
 * a setter with no checks. Besides its own identifiers it carries a certificate id, status and
 * type, so one object links an order to a certificate without holding the certificate itself.
 */
package cn.valnetia.electronic.app.personal.bean;

public class OrderInfo {

    private String certId;
    private String certStatus;
    private String certificateType;
    /**
     * The date is kept as text with no parsed or enforced format, so sorting on it compares
     * strings rather than dates.
     */
    private String date;
    /**
     * This id and orderId are separate fields, and nothing here requires them to match or to be
     * unique.
     */
    private String id;
    private String orderDesc;
    private String orderId;
    private String orderName;
    /**
     * Order status and certStatus are independent strings, so updating one does not touch the
     * other.
     */
    private String orderStatus;
    private String userId;

    public String getCertId() {
        return certId;
    }

    public String getCertStatus() {
        return certStatus;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

/*
 * Carries what a signing step produces or needs: flags, the server response object, file and
 * upload identifiers, the signature with its certificate and the original data, and two ints.
 */
package cn.valnetia.electronic.app.personal.event;

import cn.valnetia.electronic.app.personal.network.response.SignatureFileResponse;

public class SignatureFileInfo {
    /**
     * Signed and success are set separately and both start false, so one can be true while the
     * other is false.
     */
    private boolean signed;
    private boolean success;
    /**
     * The whole response object is kept alongside the plain string fields, which are not filled
     * from it here.
     */
    private SignatureFileResponse signatureFile;
    private String fileName;
    private String uploadId;
    /**
     * A local path string; nothing here checks that it exists.
     */
    private String filePath;
    private String message;
    private String callbackUrl;
    private String id;
    /**
     * Signature, cert and originalData are strings, so any encoding of their bytes is decided by
     * whoever sets them.
     */
    private String signature;
    private String cert;
    private String originalData;
    /**
     * Both ints default to 0 until set.
     */
    private int dataType;
    private int selectedIndex;
    public boolean isSigned() { return signed; }
    public void setSigned(boolean signed) { this.signed = signed; }
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public SignatureFileResponse getSignatureFile() { return signatureFile; }
    public void setSignatureFile(SignatureFileResponse signatureFile) { this.signatureFile = signatureFile; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getUploadId() { return uploadId; }
    public void setUploadId(String uploadId) { this.uploadId = uploadId; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getCallbackUrl() { return callbackUrl; }
    public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getCert() { return cert; }
    public void setCert(String cert) { this.cert = cert; }
    public String getOriginalData() { return originalData; }
    public void setOriginalData(String originalData) { this.originalData = originalData; }
    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public int getSelectedIndex() { return selectedIndex; }
    public void setSelectedIndex(int selectedIndex) { this.selectedIndex = selectedIndex; }
}

/*
 * Carries a file, a separate file name and an uploaded flag that starts false.
 */
package cn.valnetia.electronic.app.personal.event;

import java.io.File;

public class FileUpload {
    private boolean uploaded;
    private File file;
    /**
     * Stored apart from the file, so it need not match the file's own name.
     */
    private String fileName;
    public boolean isUploaded() { return uploaded; }
    public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }
    public File getFile() { return file; }
    public void setFile(File file) { this.file = file; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
}

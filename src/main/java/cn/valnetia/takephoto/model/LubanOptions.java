/*
 * Compression settings built through the nested Builder and read by CompressConfig: the folder for
 * compressed files and the size limit in kilobytes.
 */
package cn.valnetia.takephoto.model;

/** Compression settings: output folder and largest size in KB. */
public class LubanOptions {

    /**
     * Null means the compressed file goes into the source file's own folder.
     */
    private String targetDir;
    /**
     * Defaults to 100 KB; CompressConfig multiplies it by 1024 to compare it with byte counts.
     */
    private int maxSize = 100;

    public String getTargetDir() {
        return targetDir;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {

        private final LubanOptions options = new LubanOptions();

        public Builder setTargetDir(String targetDir) {
            options.targetDir = targetDir;
            return this;
        }

        public Builder setMaxSize(int maxSizeKb) {
            options.maxSize = maxSizeKb;
            return this;
        }

        public LubanOptions create() {
            return options;
        }
    }
}

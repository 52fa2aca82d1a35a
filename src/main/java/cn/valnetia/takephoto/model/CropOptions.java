/*
 * Crop settings built through the nested Builder; TakePhotoImpl reads the aspect pair to size its
 * centred crop and to save it across activity recreation.
 */
package cn.valnetia.takephoto.model;

/** Crop settings: the aspect ratio aspectX:aspectY. */
public class CropOptions {

    private int aspectX, aspectY;
    private boolean withOwnCrop;

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public static class Builder {

        /**
         * The builder fills one instance and create returns that same object, so setter calls made
         * after create still change it.
         */
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}

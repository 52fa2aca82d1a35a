/*
 * Carries the images of one pick to the TakeResultListener callbacks.
 */
package cn.valnetia.takephoto.model;

import java.util.List;

public class TResult {

    private final List<TImage> images;

    public TResult(List<TImage> images) {
        this.images = images;
    }

    public List<TImage> getImages() {
        return images;
    }
}

// Stand-in for Matisse, the media picker. There is no media store to browse here: a test or a run puts the
// device's pictures in the album with Matisse.setAlbum(uris); MatisseActivity shows them and returns the chosen ones.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public final class Matisse {
    static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    static final List<Uri> album = new ArrayList<>();
    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static void setAlbum(Uri... uris) {
        album.clear();
        album.addAll(Arrays.asList(uris));
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public static List<Uri> obtainResult(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }
}

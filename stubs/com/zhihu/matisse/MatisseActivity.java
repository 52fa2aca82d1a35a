// Stand-in for Matisse's picker screen: lists the album pictures of the chosen types (thumbnails through the
// ImageEngine); a tap selects or unselects one; reaching maxSelectable or tapping "OK" returns the selection
// (RESULT_OK, read with Matisse.obtainResult); back returns RESULT_CANCELED.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class MatisseActivity extends Activity {
    private final ArrayList<Uri> chosen = new ArrayList<>();
    private SelectionCreator spec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionCreator.current;
        if (spec.theme != 0) setTheme(spec.theme);
        setRequestedOrientation(spec.orientation);
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int size = spec.gridExpectedSize > 0 ? spec.gridExpectedSize : 240;
        for (final Uri uri : Matisse.album) {
            if (!allowed(uri)) continue;
            ImageView item = new ImageView(this);
            spec.imageEngine.loadThumbnail(this, (int) (size * spec.thumbnailScale), null, item, uri);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chosen.remove(uri)) {
                        v.setAlpha(1f);
                    } else if (chosen.size() < spec.maxSelectable) {
                        chosen.add(uri);
                        v.setAlpha(0.5f);
                        // The real picker doesn't return on reaching the limit; it refuses further
                        // picks and waits for Apply.
                        if (chosen.size() == spec.maxSelectable) apply();
                    }
                }
            });
            // Items form one column of size-by-size squares rather than the real picker's grid,
            // with no preview or check marks.
            list.addView(item, new LinearLayout.LayoutParams(size, size));
        }
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        list.addView(ok);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private boolean allowed(Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String type = getContentResolver().getType(uri);
            if (type == null) return true;
            for (MimeType m : spec.mimeTypes) if (m.mimeType.equals(type)) return true;
            return false;
        }
        String path = String.valueOf(uri.getPath()).toLowerCase();
        for (MimeType m : spec.mimeTypes) for (String ext : m.extensions) if (path.endsWith("." + ext)) return true;
        return false;
    }

    private void apply() {
        if (chosen.isEmpty()) return;
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, chosen));
        finish();
    }
}

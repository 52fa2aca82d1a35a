package cn.valnetia.electronic.app.personal.glide;

import android.content.Context;

import cn.valnetia.electronic.app.personal.config.FileConfig;

import com.bumptech.glide.f_2;
import com.bumptech.glide.j_2;
import com.bumptech.glide.load.o.a0.k_2;
import com.bumptech.glide.load.o.b0.e_2;
import com.bumptech.glide.load.o.b0.g_2;
import com.bumptech.glide.load.o.b0.i_2;
import com.bumptech.glide.q.a;

import java.io.File;

public class MyGlideModule extends a
{

    @Override
    public void applyOptions(final Context context, f_2 builder) {
        super.applyOptions(context, builder);

        // Glide 本地磁盘缓存设置
        builder
            .c(new com.bumptech.glide.load.o.b0.a.a_2() {
                // 大小为200MB
                @Override
                public com.bumptech.glide.load.o.b0.a build() {
                    // The directory is created when the cache is built, not when the module is
                    // created. The mkdirs result is not checked.
                    String downloadDirectoryPath = FileConfig.getImagePath(context);
                    File file = new File(downloadDirectoryPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // 200 * 1024 * 1024 = 209,715,200 bytes. This still fits in an int, but a
                    // limit of 2048 MB or more written this way would overflow.
                    return e_2.d(file, 200 * 1024 * 1024);
                }

            })
            .d(
            //设置20MB的内存缓存
            new g_2(2 * 10 * 1024 * 1024));

        // 设置位图池大小，取计算值的1.2倍
        double memoryCacheSize = new i_2.a(context).a().b();
        // Example: a computed size of 10,000,000 gives 12,000,000. The int cast truncates any
        // fraction.
        builder.b(new k_2((int) (1.2 * memoryCacheSize)));
    }

    @Override
    public void registerComponents(Context context, com.bumptech.glide.e_2 glide, j_2 registry) {

        super.registerComponents(context, glide, registry);

    }
}

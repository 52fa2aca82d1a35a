/*
 * Configures Glide when it starts: a disk cache in the app's image directory capped at 200 MB, a
 * memory cache of 20,971,520 bytes, and a bitmap pool 1.2 times the size the library computes for
 * the device. The GlideModule annotation makes the class visible to Glide's annotation processor,
 * and registerComponents adds nothing beyond the superclass.
 */
package cn.valnetia.electronic.app.personal.glide;

import android.content.Context;

import cn.valnetia.electronic.app.personal.config.FileConfig;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;

@GlideModule
public class MyGlideModule extends AppGlideModule
{

    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);

        // Glide 本地磁盘缓存设置
        builder
            .setDiskCache(new com.bumptech.glide.load.engine.cache.DiskCache.Factory() {
                // 大小为200MB
                @Override
                public com.bumptech.glide.load.engine.cache.DiskCache build() {
                    // build runs when Glide asks the factory for its cache, not during
                    // applyOptions, so the directory is created on demand; the cap of 200 * 1024 *
                    // 1024 is 209,715,200 bytes.
                    String downloadDirectoryPath = FileConfig.getImagePath(context);
                    File file = new File(downloadDirectoryPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    return DiskLruCacheWrapper.create(file, 200 * 1024 * 1024);
                }

            })
            .setMemoryCache(
            //设置20MB的内存缓存
            new LruResourceCache(2 * 10 * 1024 * 1024));

        // 设置位图池大小，取计算值的1.2倍
        double memoryCacheSize = new MemorySizeCalculator.Builder(context).build().getBitmapPoolSize();
        // The int cast truncates, e.g. a computed pool of 10,000,000 bytes becomes 12,000,000.
        builder.setBitmapPool(new LruBitmapPool((int) (1.2 * memoryCacheSize)));
    }

    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry) {

        super.registerComponents(context, glide, registry);

    }
}

/*
 * Two-level in-memory bitmap cache reached through a lazily created singleton. put stores bitmaps
 * only in an LRU cache sized to one eighth of the app's memory class. When the LRU drops an entry,
 * BitmapLruCache moves the bitmap into a static, access-ordered map of soft references capped at
 * SOFT_CACHE_SIZE. get looks in the LRU first, then in the soft map, removing entries whose
 * bitmaps the collector has cleared. decodeSampledBitmap is a separate helper that loads a file
 * downscaled toward a requested size.
 */
package com.zentalin.core.log;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public class BitmapCache
{
    private static BitmapCache instance;

    /**
     * Static, yet assigned in the constructor; get and put lock on this object while using it.
     */
    private static LruCache memoryCache;

    private int cacheSize;

    // 二级缓存的容量， 最大40个
    static final int SOFT_CACHE_SIZE = 40;

    // 二级缓存， 使用软引用实现
    static final LinkedHashMap softReferenceCache = new SoftReferenceMap(
            SOFT_CACHE_SIZE, 0.75f, true);

    private BitmapCache(Context context)
    {
        ActivityManager activityManager = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE));
        int memClass = activityManager.getMemoryClass();

        // The memory class is in megabytes, so a class of 64 gives 64*1024*1024/8 = 8388608 bytes,
        // measured against the byte counts that BitmapLruCache.sizeOf reports.
        cacheSize = 1024 * 1024 * memClass / 8;
        memoryCache = new BitmapLruCache(this, cacheSize);
    }

    /**
     * 计算图片应该缩放的比例
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight)
    {
        // Scale stays 1 unless the image exceeds the request in some dimension; for a 4000x3000
        // image and an 800x600 request, width is larger, so scale = round(3000/600) = 5.
        int scale = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth)
        {
            if (width > height)
                scale = Math.round((float) height / (float) reqHeight);
            else
                scale = Math.round((float) width / (float) reqWidth);
        }
        return scale;
    }

    /**
     * 根据计算比例得到最后的位图
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth,
            int reqHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels; the second
        // pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static BitmapCache getInstance(Context context)
    {
        // The context is used only on the first call; later calls return the existing instance
        // whatever context they pass.
        if (instance == null)
        {
            instance = new BitmapCache(context);
        }
        return instance;
    }

    public Bitmap get(String key)
    {
        Bitmap result = null;
        synchronized (memoryCache)
        {
            result = (Bitmap) memoryCache.get(key);
            if(result != null){
            	return result;
            }
        }
        synchronized (softReferenceCache)
        {
            // A key missing from the soft map returns null at once; a cleared reference is removed
            // and the method falls through to return result, which is still null here.
            SoftReference<Bitmap> softRef = (SoftReference) softReferenceCache
                    .get(key);
            if (softRef != null)
            {
                Bitmap bitmap = softRef.get();
                // 如果bitmap还存在， 则直接返回
                if (bitmap != null)
                {
                	return bitmap;
                }
                Logger.info("tag", "soft reference 已经被回收");
                softReferenceCache.remove(key);
            }
            else
            {
                return null;
            }
        }
		return result;

    }

    public boolean put(String key, Bitmap bitmap)
    {
        if (bitmap != null)
        {
            synchronized (memoryCache)
            {
                memoryCache.put(key, bitmap);
            }
            return true;
        }
        else
        {
            return false;
        }
    }
}

/*
 * Measures LRU entries by their bitmap's byte count, so the capacity passed in is a byte budget,
 * and hands each removed entry's old bitmap to BitmapCache's soft-reference map.
 */
package com.zentalin.core.log;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

class BitmapLruCache extends LruCache
{
    final BitmapCache owner;

    BitmapLruCache(BitmapCache parent, int capacity)
    {
        super(capacity);
        owner = parent;
    }

    protected int getBitmapSize(String key, Bitmap value)
    {
        return value.getRowBytes() * value.getHeight();
    }

    protected void moveToSoftReference(boolean isEvicted, String key,
            Bitmap oldValue, Bitmap newValue)
    {
        // entryRemoved runs on eviction and also when a put replaces an existing key, so both
        // cases land here; only the old bitmap is kept.
        BitmapCache.softReferenceCache.put(key, new SoftReference(oldValue));
    }

    @Override
    protected void entryRemoved(boolean isEvicted, Object key, Object oldValue,
            Object newValue)
    {
        moveToSoftReference(isEvicted, (String) key, (Bitmap) oldValue,
                (Bitmap) newValue);
    }

    @Override
    protected int sizeOf(Object key, Object value)
    {
        return getBitmapSize((String) key, (Bitmap) value);
    }
}

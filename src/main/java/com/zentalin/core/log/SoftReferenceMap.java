/*
 * Access-ordered LinkedHashMap of soft references that drops its least recently accessed entry
 * once it holds more than BitmapCache.SOFT_CACHE_SIZE entries. put casts its arguments, so only
 * String keys and SoftReference values can be stored.
 */
package com.zentalin.core.log;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class SoftReferenceMap extends LinkedHashMap
{
    SoftReferenceMap(int initialCapacity, float loadFactor,
            boolean accessOrder)
    {
        super(initialCapacity, loadFactor, accessOrder);
    }

    public SoftReference putSoftReference(String key, SoftReference value)
    {
        return (SoftReference) super.put(key, value);
    }

    @Override
    public Object put(Object key, Object value)
    {
        return putSoftReference((String) key, (SoftReference) value);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry entry)
    {
        // Checked after each insertion: with the limit of 40, adding a 41st entry removes the
        // eldest and keeps the size at 40; since access order is on, a get moves an entry away
        // from eviction.
        if (size() > BitmapCache.SOFT_CACHE_SIZE)
        {
            Logger.info("tag", "Soft Reference limit , purge one");
            return true;
        }
        return false;
    }
}

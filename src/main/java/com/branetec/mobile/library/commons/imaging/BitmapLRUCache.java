/*
 * Keeps decoded bitmaps in an Android LruCache keyed by string, serving Picasso's memory cache
 * interface and Volley's image cache interface from the same map. The constructor sizes the cache
 * from the heap and registers it in a shared static list, so clearAllCaches can empty every live
 * instance at once. The get, set, getBitmap, putBitmap and clear methods are synchronized on the
 * instance.
 */
package com.branetec.mobile.library.commons.imaging;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.branetec.mobile.library.commons.logging.Logger;
import com.squareup.picasso.Cache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BitmapLRUCache implements Cache, ImageLoader.ImageCache{
    /**
     * Weak references let a cache be collected once nothing else holds it; clearAllCaches skips
     * entries whose referent is gone.
     */
    static List<WeakReference<LruCache<String, Bitmap>>> clearableLruCaches = new ArrayList<>();

    public static void clearAllCaches() {
        for (WeakReference<LruCache<String, Bitmap>> cache : clearableLruCaches) {
            LruCache<String, Bitmap> c = cache.get();
            if (c != null){
                c.evictAll();
            }
        }
    }

    private LruCache<String,Bitmap> bitmapLruCache;

    public BitmapLRUCache() {
        // Limit in kilobytes, a twentieth of the max heap: a 256 MB heap gives 268435456 / 1024 /
        // 20 = 13107. The cast to int happens before the divisions, so a heap above
        // Integer.MAX_VALUE bytes can wrap to zero or below, which the next branch handles.
        final int availableByteCount = (int) Runtime.getRuntime().maxMemory() / 1024 / 20;
        if (availableByteCount <= 0) {
            // Without a sizeOf override each entry counts as one, so this fallback holds up to
            // 24000 bitmaps whatever their size.
            bitmapLruCache = new LruCache<String, Bitmap>(24000);
        } else {
            bitmapLruCache = new LruCache<String, Bitmap>(availableByteCount) {
                // entries are measured in kilobytes, matching the limit above
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };
        }
        clearableLruCaches.add(new WeakReference<LruCache<String, Bitmap>>(bitmapLruCache));
    }

    @Override
    public synchronized Bitmap get(String key) {
        return bitmapLruCache.get(key);
    }

    @Override
    public synchronized void set(String key, Bitmap bitmap) {
        if (TextUtils.isEmpty(key) || bitmap == null) {
            return;
        }
        else {
            Logger.i("Setting " + key + " " + bitmap);
        }
        bitmapLruCache.put(key, bitmap);
    }

    @Override
    public void clearKeyUri(String keyPrefix) {
        // no-op
    }

    @Override
    public synchronized Bitmap getBitmap(String url) {
        return bitmapLruCache.get(url);
    }

    @Override
    public synchronized void putBitmap(String url, Bitmap bitmap) {
        bitmapLruCache.put(url,bitmap);
    }

    public Map<String, Bitmap> getCache() {
        return bitmapLruCache.snapshot();
    }

    /**
     * Goes through LruCache.get, so a hit also marks the entry as most recently used; unlike get,
     * this method is not synchronized on the instance.
     */
    public boolean hasBitmap(String key){
            Bitmap val=  bitmapLruCache.get(key);
        if(val!= null){
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public synchronized void clear() {
        bitmapLruCache.evictAll();
    }

    /**
     * Returns the summed sizeOf values: kilobytes for the heap-sized cache, an entry count for the
     * fallback.
     */
    @Override
    public int size() {
        return bitmapLruCache.size();
    }

    @Override
    public int maxSize() {
        return bitmapLruCache.maxSize();
    }

}

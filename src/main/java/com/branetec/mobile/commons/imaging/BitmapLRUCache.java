/*
 * Holds bitmaps in a memory-bounded LRU cache keyed by string; the get, getBitmap, set and
 * putBitmap methods all read or write that same store. Each instance adds a weak reference to its
 * cache to a static list, so clearAllCaches can empty every live cache at once without keeping any
 * instance alive. Most accessors are synchronized on the instance; hasBitmap, getCache, maxSize
 * and size are not.
 */
package com.branetec.mobile.commons.imaging;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.toolbox.o;
import com.branetec.mobile.commons.logging.Logger;
import com.squareup.picasso.d_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BitmapLRUCache implements d_2, o.f_2 {
	static List<WeakReference<LruCache<String, Bitmap>>> clearableLruCaches = new ArrayList<WeakReference<LruCache<String, Bitmap>>>();
	private static final String TAG = "BitmapLRUCache";
	private LruCache<String, Bitmap> bitmapLruCache;
        

    public BitmapLRUCache() {
    	
    	 // size in Kilobytes
        final int maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024;

        // Use 1/20th of the available memory for this cache.
        final int cacheSize = maxMemory / 20;
        // E.g. a 256 MB heap gives 262144 KB, and therefore a 13107 KB budget measured by sizeOf
        // in kilobytes. The fallback cache has no sizeOf override, so its limit of 24000 counts
        // entries, not kilobytes.
        if(cacheSize <= 0){
        	bitmapLruCache = new LruCache<String, Bitmap>(24000);
        }else{
	        	bitmapLruCache = new LruCache<String, Bitmap>(cacheSize) {
	            @Override
	            protected int sizeOf(String key, Bitmap bitmap) {
	                // The cache size will be measured in kilobytes rather than
	                // number of items.
	                return bitmap.getByteCount() / 1024;
	            }
	        };
        }
        // clearAllCaches skips references whose cache has already been collected.
        clearableLruCaches.add(new WeakReference<LruCache<String, Bitmap>>(bitmapLruCache));
    }
    
    public static void clearAllCaches(){
    	for( WeakReference<LruCache<String,Bitmap>> ref : clearableLruCaches ){
    		LruCache<String,Bitmap> cache = ref.get();
    		if( cache != null ){
    			cache.evictAll();
    		}
    	}
    }
    
    @Override
    public synchronized void clear() {
        bitmapLruCache.evictAll();
    }
    
    @Override
    public void clearKeyUri(String key) {
    	//intentionally left blank
    }

    @Override
    public synchronized Bitmap get(String key) {
        return bitmapLruCache.get(key);
    }
    
    @Override
    public synchronized Bitmap getBitmap(String key) {
        return bitmapLruCache.get(key);
    }
    
    public Map<String, Bitmap> getCache() {
    	return bitmapLruCache.snapshot();
    }
    
    /**
     * Like any LruCache get, a hit also marks the key as recently used.
     */
    public boolean hasBitmap(String key){
    	if ( bitmapLruCache.get(key) != null  ) {
    		return true;
    	} else {
    		return false;
    	}	
    }
    
    @Override
    public int maxSize() {
        return bitmapLruCache.maxSize();
    }

    @Override
    public synchronized void putBitmap(String key, Bitmap value) {
        bitmapLruCache.put(key, value);
    }

    @Override
    public synchronized void set(String key, Bitmap bitmap) {
    	// Empty keys and null bitmaps are silently ignored here. putBitmap passes them straight to
    	// LruCache, which rejects a null key or value with an exception.
    	if (!TextUtils.isEmpty(key) && bitmap != null) {
    		Logger.i(TAG, "Setting " + key + " " + bitmap);
    		bitmapLruCache.put(key, bitmap);
    	} 
    }

    @Override
    public int size() {
        return bitmapLruCache.size();
    }
}

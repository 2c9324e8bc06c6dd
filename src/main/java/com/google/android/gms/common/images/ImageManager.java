/*
 * Holds an executor, context, handler, cache, loader and three maps for requests, images and
 * receivers, and reads bitmaps through the loader.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.android.gms.internal.zzmd;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager {
    ExecutorService executor;
    Context context;
    Handler handler;
    zzmd memoryCache;
    ImageManager$zzb bitmapLoader;

    /**
     * Static, so one set is shared by every ImageManager instance.
     */
    static HashSet loadingUrls = new HashSet();

    Map pendingRequests;
    Map loadedImages;
    Map imageReceivers;

    final static Object sLock = new Object();

    // Looks up a bitmap for the given key; null when no loader is set.
    private Bitmap getCachedBitmap(zza$zza key) {
        // The cast throws ClassCastException if the loader returns a non-Bitmap value.
        return bitmapLoader == null ? null : (Bitmap) bitmapLoader.a(key);
    }
}

/*
 * Loads typefaces from a font provider and keeps them in a shared cache keyed by request
 * identifier and style. fetchFont does the lookup and fills the cache; getFontAsync runs it on a
 * pool and uses the pending map, guarded by lock, so concurrent requests for one key share a
 * single fetch; getFont fetches inline or waits on the pool. Each path reports a FontResult
 * holding a typeface or a nonzero status through the callback.
 */
package app.fontcache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import app.function.ValueConsumer;
import app.util.PendingMap;
import app.util.TypefaceCache;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

abstract class FontCache {
    static final TypefaceCache cache = new TypefaceCache(16);
    private static final ExecutorService executor = ThreadPools.newExecutor("fonts-androidx", 10, 10_000);
    static final Object lock = new Object();
    static final PendingMap pending = new PendingMap();

    /**
     * For example identifier "abc" with style 1 gives "abc-1", so one request in two styles is
     * cached as two entries.
     */
    private static String createCacheKey(FontRequest request, int style) {
        return request.getIdentifier() + "-" + style;
    }

    /**
     * Provider status 1 maps to -2 and any other nonzero status to -3; with status 0, a null or
     * empty file list gives 1, otherwise the first file with a nonzero code decides, so file codes
     * 0, 2, -5 give 2.
     */
    private static int resultCodeOf(FontFamilyResult.FontFamilyStatus resultFromProvider) {
        // Map the FontFamilyResult from FontsProvider to the expected font loading results.
        if (resultFromProvider.getStatusCode() != 0) {
            if (resultFromProvider.getStatusCode() != 1) {
                return -3;
            }
            return -2;
        }
        FontFamilyResult.FontFile[] files = resultFromProvider.getFonts();
        if (files == null || files.length == 0) {
            return 1;
        }
        for (FontFamilyResult.FontFile file : files) {
            int code = file.getResultCode();
            if (code != 0) {
                // negative codes collapse to the generic -3
                return code >= 0 ? code : -3;
            }
        }
        return 0;
    }

    static FontResult fetchFont(String cacheKey, Context context,
            FontRequest request, int style) {
        Typeface typeface = (Typeface) cache.get(cacheKey);
        if (typeface != null) {
            return new FontResult(typeface);
        }

        FontFamilyResult.FontFamilyStatus result;
        try {
            result = FontProvider.getFontFamily(context, request, null);
        } catch (PackageManager.NameNotFoundException e) {
            return new FontResult(-1);
        }

        int resultCode = resultCodeOf(result);
        if (resultCode != 0) {
            return new FontResult(resultCode);
        }

        typeface = androidx.core.graphics.e_2.b(context, null, result.getFonts(), style);
        // Only successes are cached, so a failed key is fetched again on the next request.
        if (typeface != null) {
            cache.put(cacheKey, typeface);
            return new FontResult(typeface);
        }
        return new FontResult(-3); // just make it generic -3
    }

    static Typeface getFontAsync(Context context, FontRequest request, int style,
            Executor executor, FontCallback callback) {
        String key = createCacheKey(request, style);
        Typeface typeface = (Typeface) cache.get(key);
        // A cache hit calls back on the caller's thread before returning; every other path returns
        // null and calls back later.
        if (typeface != null) {
            callback.onTypefaceResult(new FontResult(typeface));
            return typeface;
        }

        ValueConsumer<FontResult> reply = result -> {
            if (result == null) result = new FontResult(-3);
            callback.onTypefaceResult(result);
        };
        synchronized (lock) {
            ArrayList<ValueConsumer<FontResult>> consumers = (ArrayList<ValueConsumer<FontResult>>) pending.get(key);
            // A fetch for this key is already running, so this callback joins its list and no
            // second fetch starts.
            if (consumers != null) {
                consumers.add(reply);
                return null;
            }
            consumers = new ArrayList<>();
            consumers.add(reply);
            pending.put(key, consumers);
        }

        Callable<FontResult> fetchTask = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                try {
                    return fetchFont(key, context, request, style);
                } catch (Throwable t) {
                    // Any throwable becomes status -3 so the waiting callbacks still fire.
                    return new FontResult(-3);
                }
            }
        };

        ValueConsumer<FontResult> onDone = new ValueConsumer<FontResult>() {
            @Override
            public void accept(FontResult result) {
                ArrayList<ValueConsumer<FontResult>> consumers;
                synchronized (lock) {
                    consumers = (ArrayList<ValueConsumer<FontResult>>) pending.get(key);
                    if (consumers == null) return;
                    // The list is removed under the lock and its callbacks run outside it, so a
                    // callback may request the same font again and start a fresh fetch.
                    pending.remove(key);
                }

                for (int i = 0; i < consumers.size(); i++) {
                    consumers.get(i).accept(result);
                }
            }
        };

        // The executor parameter shadows the static pool, so the class's own pool is used only
        // when null is passed.
        ThreadPools.execute(
                executor == null ? FontCache.executor : executor,
                fetchTask,
                onDone
        );
        return null;
    }

    static Typeface getFont(Context context, FontRequest request,
            FontCallback callback, int style, int timeoutMillis) {

        String key = createCacheKey(request, style);
        Typeface typeface = (Typeface) cache.get(key);
        if (typeface != null) {
            callback.onTypefaceResult(new FontResult(typeface));
            return typeface;
        }

        // -1 means fetch on the calling thread with no timeout.
        if (timeoutMillis == -1) {
            FontResult result = fetchFont(key, context, request, style);
            callback.onTypefaceResult(result);
            return result.typeface;
        }

        final Callable<FontResult> fetchTask = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                return fetchFont(key, context, request, style);
            }
        };

        try {
            // Here executor is the static pool, since this method has no parameter of that name;
            // this path does not touch pending, so it can overlap an async fetch for the same key.
            FontResult result = ThreadPools.executeAndWait(executor, fetchTask, timeoutMillis);
            callback.onTypefaceResult(result);
            return result.typeface;
        } catch (InterruptedException e) {
            callback.onTypefaceResult(new FontResult(-3));
            return null;
        }
    }

    /**
     * Holds either a typeface with status 0 or a null typeface with the given status; isSuccess
     * checks the status alone.
     */
    static final class FontResult {
        final Typeface typeface;
        final int status;

        FontResult(int status) {
            this.typeface = null;
            this.status = status;
        }

        FontResult(Typeface typeface) {
            this.typeface = typeface;
            this.status = 0;
        }

        boolean isSuccess() {
            return status == 0;
        }
    }
}

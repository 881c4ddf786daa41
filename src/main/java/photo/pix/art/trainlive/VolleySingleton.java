/*
 * Keeps one process-wide Volley request queue and image loader. The first getInstance call fixes
 * the context for all later callers. The queue is built on that context's application context, and
 * the image loader reuses the queue with an in-memory bitmap cache.
 */
package photo.pix.art.trainlive;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleySingleton {

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private Context context;
    private static VolleySingleton instance;

    private VolleySingleton( Context context) {
        this .context = context;
        // The field is still null at this point, so this call creates the queue.
        requestQueue = getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // With no sizeOf override, LruCache counts entries, so it holds up to 20 bitmaps and
            // evicts the least recently used one beyond that.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }
            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }
    /**
     * synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized VolleySingleton getInstance(Context sContext) {
        if (instance == null) {
            instance = new VolleySingleton(sContext);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
    public <T> void addToRequestQueue( Request<T> req, String tag) {
        // The tag lets a caller later cancel every request sharing it through the queue's
        // cancelAll.
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}

package cn.lantaria.clickarea.widget;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps drawables in a URL-keyed map of soft references and loads missing ones on a pool of three
 * worker threads, handing each result back through a Handler.
 */
public class AsyncBitmapLoader {

    /**
     * Cache the image with the mode of softreference
     */
    private HashMap<String, SoftReference<BitmapDrawable>> imageCache = new HashMap<String, SoftReference<BitmapDrawable>>();
    private ExecutorService executorService = Executors.newFixedThreadPool(3); // Use the thread pool to limit the number of threads for asynchronous loading

    /**
     * Get pictures asynchronously; when the picture is not cached, the callback is invoked once it has been loaded
     * @param imageURL Image address
     * @param imageView Callback contains the image references
     * @param imageCallBack After the callback method, you need to implement imageLoad method update UI
     * @return the cached drawable, or null when it is being loaded
     */
    public BitmapDrawable loadBitmap(final String imageURL, final ImageView imageView, final ImageCallBack imageCallBack) {
        // If the cache contains pictures
        synchronized (imageCache) {
        if (imageCache.containsKey(imageURL)) {
            // A key can still be present after the garbage collector has cleared its drawable, so
            // a null from get() falls through to a fresh load.
            SoftReference<BitmapDrawable> softReference = imageCache.get(imageURL);
            BitmapDrawable drawable = softReference.get();
            if (drawable != null)
                return drawable;
        }
        }

        // The Handler binds to the calling thread's looper, so loadBitmap must be called from a
        // looper thread (normally the UI thread) for the callback to run there.
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                super.handleMessage(message);
                imageCallBack.imageLoad(imageView, (BitmapDrawable) message.obj);
            }
        };

        executorService.submit(new Thread() {
            @Override
            public void run() {
                // A failed load yields null; the null is still cached and passed to the callback,
                // so imageLoad must accept a null drawable.
                BitmapDrawable drawable = loadImageFromUrl(imageURL);
                synchronized (imageCache) { imageCache.put(imageURL, new SoftReference<BitmapDrawable>(drawable)); }
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        });
        // Null means the image is loading and the callback will deliver it later.
        return null;
    }
    /**
     * Load image from the network
     * @param url image address
     * @return the loaded drawable, or null on failure
     */
    public static BitmapDrawable loadImageFromUrl(String url) {
        URL m;
        HttpURLConnection hc;
        BitmapDrawable bm = null;
        try {
            m = new URL(url);
            hc = (HttpURLConnection) m.openConnection();
            InputStream i = hc.getInputStream();
            bm = new BitmapDrawable(i);
            hc.disconnect();
        } catch (MalformedURLException e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        return bm;
    }

}

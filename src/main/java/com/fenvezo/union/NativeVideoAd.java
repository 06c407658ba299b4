/*
 * Builds a NativeVideoLoader at construction from the context, position id, layout type value and
 * extra string, and hands it this object. Results reported through a ListenerDispatcher are posted
 * to the main looper. They reach the NativeVideoAdListener only if one is set by the time the
 * posted task runs.
 */
package com.fenvezo.union;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class NativeVideoAd {
    NativeVideoLoader controller;

    Context context;
    String posId;
    private int layoutType;
    NativeVideoAdListener listener;
    ListenerDispatcher dispatcher;
    Handler handler = new Handler(Looper.getMainLooper());

    public NativeVideoAd(Context context, VideoLayoutType videoLayoutType, String posId, String extra) {
        this.context = context;
        this.posId = posId;
        layoutType = videoLayoutType.getValue();
        controller = new NativeVideoLoader(this.context, this, this.posId, layoutType, extra);
    }

    public NativeVideoAd(Context context, VideoLayoutType videoLayoutType, String posId) {
        this(context, videoLayoutType, posId, "");
    }

    public void setListener(NativeVideoAdListener listener) {
        this.listener = listener;
        // The dispatcher is created only here, so before setListener getListener has none stored.
        dispatcher = new ListenerDispatcher();
    }

    public ListenerDispatcher getListener() {
        // Before setListener this returns a new dispatcher on each call. Because the posted task
        // reads the outer listener field only when it runs, a result can still reach a listener
        // set before then.
        return dispatcher == null ? new ListenerDispatcher() : dispatcher;
    }

    public class ListenerDispatcher {
        public void onAdReady(final ArrayList<NativeVideoResponse> nativeResponse) {
            dispatch(1, "", nativeResponse);
        }

        public void onAdFailed(String reason) {
            dispatch(2, reason, null);
        }

        /**
         * Type 1 carries the responses and type 2 carries the reason; any other value is ignored.
         */
        private void dispatch(final int type, final String message, final ArrayList<NativeVideoResponse> responses) {
            // Posting to the main looper means listener callbacks always run on the main thread,
            // in the order they were dispatched, even when results arrive on a worker thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) return;
                    switch (type) {
                        case 1:
                            listener.onAdReady(responses);
                            break;
                        case 2:
                            listener.onAdFailed(message);
                            break;
                    }
                }
            });
        }
    }
}

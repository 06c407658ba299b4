/*
 * Keeps one release callback per MediaPlayer so that only one registered player plays at a time.
 * register adds a player, and when the added player is already playing, every other registered
 * player is removed; those still playing get their callback first. unregister just drops an entry
 * without calling its callback. Both methods are synchronized on the singleton.
 */
package com.fenvezo.union.util;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaPlayerRegistry {

    static MediaPlayerRegistry instance;

    private MediaPlayerRegistry() {

    }

    public static MediaPlayerRegistry getInstance() {

        if (instance == null) {
            synchronized (MediaPlayerRegistry.class) {
                if (instance == null) {
                    instance = new MediaPlayerRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Called with the player to stop when another player registers while playing.
     */
    public interface Releasable {
        public void release(MediaPlayer mp);
    }

    /**
     * Created lazily on the first valid register call.
     */
    HashMap<MediaPlayer, Releasable> callbacks;

    /**
     * Returns the stored callback. It returns null when either argument is null or the player is
     * already registered, and in those cases the map is left unchanged.
     */
    public synchronized Releasable register(MediaPlayer mp, Releasable callback) {
        if (mp == null || callback == null) return null;
        if (callbacks == null) {
            callbacks = new HashMap<>();
        } else if (callbacks.containsKey(mp)) {
            return null;
        }


        // a newly playing player stops and drops every other registered one
        if (mp.isPlaying()) {
            // Iterates over a copy of the keys because entries are removed inside the loop, and
            // removing from the live key set would throw ConcurrentModificationException.
            for (Object o : new ArrayList<>(callbacks.keySet())) {
                if (o == null || !(o instanceof MediaPlayer)) {
                    continue;
                }
                MediaPlayer mp2 = (MediaPlayer) o;
                if (!callbacks.containsKey(mp2)) {
                    continue;
                }
                if (mp2.isPlaying()) {
                    Releasable callback2 = callbacks.get(mp2);

                    callback2.release(mp2);
                }
                // Removal happens whether or not the player was playing, and a player that is not
                // playing is dropped without its callback being called.
                callbacks.remove(mp2);
            }
        }

        callbacks.put(mp, callback);
        return callback;

    }

    /**
     * The callback is not invoked here, so the caller must stop its own player.
     */
    public synchronized void unregister(MediaPlayer mp) {
        if (mp == null) return;
        if (callbacks == null || !callbacks.containsKey(mp)) {
            return;
        }
        callbacks.remove(mp);
    }


}

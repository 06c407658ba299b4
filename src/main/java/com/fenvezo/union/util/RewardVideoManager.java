/*
 * Process-wide holder for the current reward ad and its listener. getInstance creates the
 * singleton on demand. setRewardVideoListener and setAd only take effect the first time, so a new
 * listener or ad needs release() and a fresh getInstance. The notify methods forward events to the
 * listener and do nothing when none is set.
 */
package com.fenvezo.union.util;

import com.fenvezo.union.RewardVideoListener;

public class RewardVideoManager {

    private RewardVideoListener listener;

    private RewardAd ad;

    private static RewardVideoManager instance;

    private RewardVideoManager(){

    }

    /**
     * True after release() and before the next getInstance.
     */
    public static boolean isReleased(){
        return instance == null;
    }

    public static RewardVideoManager getInstance(){
        if(instance == null){
            synchronized (RewardVideoManager.class){
                if(instance == null){
                    instance = new RewardVideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops only the singleton reference, so the old object keeps its listener and ad for anyone
     * still holding it.
     */
    public static void release(){
        instance = null;
    }

    public void setRewardVideoListener(RewardVideoListener listener){
        // A second listener is ignored while one is set.
        if(this.listener != null){
            return;
        }
        this.listener = listener;
    }

    public void notifyAdShow(){
        // Reading the field into a local makes the null check and the call use the same reference.
        RewardVideoListener listener = this.listener;
        if(listener != null) listener.onAdShow();
    }

    public void notifyAdClick(String url){
        RewardVideoListener listener = this.listener;
        if(listener != null) listener.onAdClick(url);
    }

    public void notifyAdFailed(String reason){
        RewardVideoListener listener = this.listener;
        if(listener != null) listener.onAdFailed(reason);
    }

    public void notifyAdDismiss(){
        RewardVideoListener listener = this.listener;
        if(listener != null) listener.onAdDismiss();
    }

    public void notifyPlayCompleted(){
        RewardVideoListener listener = this.listener;
        if(listener != null) listener.onPlayCompleted();
    }

    public void setAd(RewardAd ad){
        if(this.ad != null) {
            return;
        }
        this.ad = ad;
    }

    /**
     * Returns false when no ad is set; otherwise the result comes from the ad's core view.
     */
    public boolean isAdReady(){
        RewardAd ad = this.ad;
        return ad == null ? false : ad.getCoreAd().isAvailable();
    }

    public RewardAd getAd(){
        return this.ad;
    }

}

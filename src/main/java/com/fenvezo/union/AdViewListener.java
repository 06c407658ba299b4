/*
 * Callback contract for an ad's lifecycle: the load outcome (ready or failed), display, switching,
 * clicks with the target URL, skip, dismissal and video completion. Implementers receive these
 * events from the ad code, and the interface itself sets no order of calls.
 */
package com.fenvezo.union;

public interface AdViewListener {
    /**
    * The method invoked when ad complete show.
    */
    void onAdShow();

    /**
     * The method invoked when ad switch show.
     */
    void onAdSwitch();

    /**
     * The method invoked when ad click.
     * @param url The url of ad jumped.
     */
    void onAdClick(String url);

    /**
     * The method invoked when ad load failed.
     * @param reason The reason of load failed.
     */
    void onAdFailed(String reason);

    /**
     * The method invoked when the ad is ready, you can show ad now.
     */
    void onAdReady();

    /**
     * The method invoked when ad dismissed.
     */
    void onAdDismissed();

    /**
     * The method invoked when user click skip.
     */
    void onAdSkip();

    /**
     * The method invoked when video play completed.
     */
    void onPlayCompleted();

}

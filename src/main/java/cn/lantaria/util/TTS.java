/*
 * Speech player contract: init, play text, stop, query playback, destroy, callback.
 */
package cn.lantaria.util;

public interface TTS {
    void init();
    void playText(String text);
    void stopSpeak();
    void destroy();
    boolean isPlaying();
    void setCallback(ICallBack callback);
}

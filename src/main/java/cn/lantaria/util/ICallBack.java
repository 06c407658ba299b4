package cn.lantaria.util;

/**
 * Told by a TTS when it has finished speaking a text.
 */
public interface ICallBack {
	/**
	 * @param code 0 when the text was spoken, -1 when speaking it failed
	 */
	void onCompleted(int code);
}

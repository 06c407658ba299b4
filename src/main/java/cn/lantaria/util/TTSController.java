/*
 * Drives one TextToSpeech engine through the TTS interface. init() builds the engine and marks it
 * ready once it reports success. playText() queues texts behind any speech in progress. Each
 * finished or failed utterance is reported to the callback. destroy() releases the engine, after
 * which init() may build a new one.
 */
package cn.lantaria.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * TTS on Android's TextToSpeech engine, in Chinese. Texts given before the engine is ready are not
 * spoken.
 */
public class TTSController implements TTS {

	private final Context context;
	private TextToSpeech textToSpeech;
	private boolean ready;
	private ICallBack callback;
	private int utterance;

	public TTSController(Context context) {
		// Keeps the application context, so the long-lived engine holds no activity.
		this.context = context.getApplicationContext();
	}

	@Override
	public void init() {
		// A second init() while an engine exists does nothing.
		if (textToSpeech != null) {
			return;
		}
		textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				// On failure, ready stays false and every later playText() is dropped until
				// destroy() and a new init().
				if (status == TextToSpeech.SUCCESS) {
					textToSpeech.setLanguage(Locale.CHINA);
					ready = true;
				}
			}
		});
		textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(String utteranceId) {
				// The callback fires once per utterance, so three queued texts give three calls.
				if (callback != null) {
					callback.onCompleted(0);
				}
			}

			@Override
			public void onError(String utteranceId) {
				if (callback != null) {
					callback.onCompleted(-1);
				}
			}
		});
	}

	@Override
	public void playText(String text) {
		if (textToSpeech != null && ready && text != null && text.length() > 0) {
			// Each text gets a fresh id (tts0, tts1, ...); the counter is never reset, so ids keep
			// counting across destroy() and init().
			textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, "tts" + (utterance++));
		}
	}

	@Override
	public void stopSpeak() {
		if (textToSpeech != null) {
			textToSpeech.stop();
		}
	}

	@Override
	public void destroy() {
		if (textToSpeech != null) {
			textToSpeech.shutdown();
			textToSpeech = null;
			ready = false;
		}
	}

	@Override
	public boolean isPlaying() {
		return textToSpeech != null && textToSpeech.isSpeaking();
	}

	@Override
	public void setCallback(ICallBack callback) {
		this.callback = callback;
	}
}

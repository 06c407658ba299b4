/*
 * Adds no behaviour of its own; all speaking is TTSController's, set up by its constructor with
 * the given context.
 */
package cn.lantaria.util;

import android.content.Context;

/**
 * Voice for AMap navigation prompts (the text the navigation hands out), spoken through the same
 * TextToSpeech engine as TTSController.
 */
public class AmapTTSController extends TTSController {

	public AmapTTSController(Context context) {
		super(context);
	}
}

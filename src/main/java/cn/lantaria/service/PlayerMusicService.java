/*
 * The service plays a looping silent static AudioTrack from onStartCommand and releases it in
 * onDestroy. The track field is the only state and doubles as the already-started flag.
 */
package cn.lantaria.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.IBinder;

/**
 * Keep-alive service: while it runs it plays silence in an endless loop, so that the process
 * counts as playing audio and is kept when the app is in the background. Starting it again while
 * it runs changes nothing.
 */
public class PlayerMusicService extends Service {

	private static final int SAMPLE_RATE = 8000;

	private AudioTrack track;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (track == null) {
			// one second of 16-bit mono silence, looped for ever
			byte[] silence = new byte[SAMPLE_RATE * 2];
			track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, silence.length, AudioTrack.MODE_STATIC);
			if (track.getState() != AudioTrack.STATE_UNINITIALIZED) {
				track.write(silence, 0, silence.length);
				// The loop end is in frames, so 8000 frames is the whole one-second buffer; a loop
				// count of -1 repeats without end.
				track.setLoopPoints(0, SAMPLE_RATE, -1);
				track.play();
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed; track is then
		// null again, so playback restarts.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (track != null) {
			// Stop is skipped for a track that never initialized, but release runs either way, and
			// track is cleared so a later start builds a new one.
			if (track.getState() != AudioTrack.STATE_UNINITIALIZED) {
				track.stop();
			}
			track.release();
			track = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

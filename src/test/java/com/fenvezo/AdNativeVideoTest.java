/*
 * Runs in two stages sharing one events list, so failures from either listener appear in every
 * timeout message. First the poly NativeVideoAd for p-nvideo must offer a response with the own
 * ad's title. Then the own layer's NativeVideoAd for fz-nvideo gives the NativeVideoResponse used
 * for the rest. Preparing its source must report loaded:true and leave one video download row.
 * Attaching a NativeVideoView and setting the impression must record an impression hit, and
 * reporting the play end must record video_end with end 10.
 */
package com.fenvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvezo.union.NativeVideoActionListener;
import com.fenvezo.union.NativeVideoAd;
import com.fenvezo.union.NativeVideoAdListener;
import com.fenvezo.union.NativeVideoResponse;
import com.fenvezo.union.NativeVideoView;
import com.fenvezo.union.VideoLayoutType;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lantaria.AppHost;

/**
 * Job 52: a native video ad: the poly layer falls back from the network to the own source, the
 * video fetched into the cache, shown in the host's player, its play reported.
 */
@RunWith(RobolectricTestRunner.class)
public class AdNativeVideoTest {

	@BeforeClass
	public static void platform() {
		AdHost.ads();
	}

	@Test
	public void nativeVideoIsCachedShownAndReported() {
		AdHost.configs();
		Activity screen = AdHost.screen();
		List<NativeVideoResponse> ads = new ArrayList<>();
		List<String> events = new ArrayList<>();
		// Baidu has no ad for the poly slot, so the own slot's video is offered
		List<com.fenvezo.polyunion.view.NativeVideoResponse> offered = new ArrayList<>();
		// The poly classes are fully qualified because the imports already take NativeVideoAd and
		// NativeVideoResponse from the union package.
		com.fenvezo.polyunion.view.NativeVideoAd poly = new com.fenvezo.polyunion.view.NativeVideoAd(screen, "p-nvideo");
		poly.setRequestSize(640, 360);
		poly.setListener(new com.fenvezo.polyunion.listener.NativeVideoAdListener() {
			public void onAdReady(ArrayList<com.fenvezo.polyunion.view.NativeVideoResponse> responses) {
				offered.addAll(responses);
			}

			public void onAdFailed(String reason) {
				events.add("failed:" + reason);
			}
		});
		assertTrue(events.toString(), AppHost.waitFor(() -> !offered.isEmpty()));
		// The same title is checked again on the own layer's response, tying the offered ad to the
		// video fetched below.
		assertEquals("新款轻卡 试驾送油卡", offered.get(0).getmTitle());

		// the video itself, from the own layer
		NativeVideoAd ad = new NativeVideoAd(screen, VideoLayoutType.Normal, "fz-nvideo");
		ad.setListener(new NativeVideoAdListener() {
			public void onAdReady(ArrayList<NativeVideoResponse> responses) {
				ads.addAll(responses);
			}

			public void onAdFailed(String reason) {
				events.add("failed:" + reason);
			}
		});
		assertTrue(events.toString(), AppHost.waitFor(() -> !ads.isEmpty()));
		NativeVideoResponse video = ads.get(0);
		assertEquals("新款轻卡 试驾送油卡", video.getTitle());
		// The duration of 10 is the end time passed to sendVideoPlayEndMonitors below.
		assertEquals(10, video.getVideoDuration());

		video.setNativeVideoActionListener(new NativeVideoActionListener() {
			public void onVideoSourceLoaded(boolean downloaded) { events.add("loaded:" + downloaded); }
			public void onVideoPlayComplete() { events.add("complete"); }
			public void onVideoPlayPause() { events.add("pause"); }
			public void onVideoResumePlay() { events.add("resume"); }
			public void onVideoReadyPlay() { events.add("ready"); }
			public void onVideoStartPlay() { events.add("start"); }
			public void onVideoError(String errorInfo) { events.add("error:" + errorInfo); }
			public void onVideoViewShow() { events.add("view-show"); }
			public void onVideoViewRemoved() { events.add("view-removed"); }
			public void onAdClick() { events.add("click"); }
		});
		// Completion is signalled by onVideoSourceLoaded, recorded as "loaded:<flag>", which the
		// wait polls for.
		video.prepareVideoSource(true);
		assertTrue(events.toString(), AppHost.waitFor(() -> events.contains("loaded:true")));
		// Exactly one video download row for ad-1008: the video was fetched once.
		assertEquals(1, AdHost.rowsOf("ad_downloads", "video", "ad-1008").size());

		NativeVideoView player = new NativeVideoView(screen);
		// The player is attached before it gets the source and before the impression is set on it.
		AdHost.root(screen).addView(player);
		player.setVideoSource(video);
		video.setAdImpression(player);
		assertTrue(AdHost.hit("impression", "ad-1008"));
		// the host reports the play once it ends: first play, with sound, from 0 to 10 s
		video.sendVideoPlayEndMonitors(1, false, 0, 10);
		assertTrue(AdHost.hit("video_end", "ad-1008"));
		// The first video_end hit's query must carry end as the text "10", matching the last
		// argument above.
		assertEquals("10", ((java.util.Map<?, ?>) AdHost.hits("video_end", "ad-1008").get(0).get("query")).get("end"));
	}
}

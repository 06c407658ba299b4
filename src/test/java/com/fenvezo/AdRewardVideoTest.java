/*
 * Loads a rewarded video for p-video and shows it only after isRewardVideoOk turns true.
 * showRewardVideoAd must start RewardVideoActivity, then the show callback and the impression hit
 * for ad-1005 must follow. The test fires the player VideoView's completion listener directly
 * instead of playing media. It then expects the reward callback, a v101002 hit, the player's
 * button text, and one video download row.
 */
package com.fenvezo;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.VideoView;

import com.fenvezo.polyunion.listener.RewardVideoListener;
import com.fenvezo.polyunion.view.AdConfig;
import com.fenvezo.polyunion.view.AdView;
import com.fenvezo.union.RewardVideoActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lantaria.AppHost;

/** Job 50: a rewarded video loads, plays in the reward player to its end, and grants the reward. */
@RunWith(RobolectricTestRunner.class)
public class AdRewardVideoTest {

	@BeforeClass
	public static void platform() {
		AdHost.ads();
	}

	@Test
	public void videoPlayedToTheEndGrantsTheReward() {
		AdHost.configs();
		Activity screen = AdHost.screen();
		List<String> calls = new ArrayList<>();
		AdView video = new AdView(screen, AdConfig.AD_TYPE_REWARDVIDEO, "p-video");
		video.setAdSize(720, 1280);
		video.setRewardVideoListener(new RewardVideoListener() {
			public void onAdReady() { calls.add("ready"); }
			public void onVideoCached() { calls.add("cached"); }
			public void onAdShow() { calls.add("show"); }
			public void onAdFailed(String reason) { calls.add("failed:" + reason); }
			public void onAdClose() { calls.add("close"); }
			public void onVideoComplete() { calls.add("complete"); }
			public void onAdClick() { calls.add("click"); }
			public void onAdReward() { calls.add("reward"); }
		});

		// Showing waits for isRewardVideoOk, so the reward player is opened only once the video is
		// ready.
		assertTrue(calls.toString(), AppHost.waitFor(() -> video.isRewardVideoOk()));
		video.showRewardVideoAd();
		RewardVideoActivity player = (RewardVideoActivity) AppHost.openNext();
		assertTrue(calls.toString(), AppHost.waitFor(() -> calls.contains("show")));
		assertTrue(AdHost.hit("impression", "ad-1005"));
		// the video plays to its end
		VideoView view = AdHost.find(player.getWindow().getDecorView(), VideoView.class);
		// The shadow returns the completion listener the player set; calling it with null ends
		// playback without any media, so the listener must not need its MediaPlayer.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		// 500 ms of idle time lets the work that follows completion run before the reward is
		// checked.
		AppHost.idle(500);

		assertTrue(calls.toString(), calls.contains("reward"));
		assertTrue(AdHost.hit("v101002", "ad-1005"));
		assertThat(AppHost.visibleText(player), containsString("立即下载"));
		// Exactly one video download row for ad-1005: the video was fetched once for both loading
		// and playing.
		assertEquals(1, AdHost.rowsOf("ad_downloads", "video", "ad-1005").size());
	}
}

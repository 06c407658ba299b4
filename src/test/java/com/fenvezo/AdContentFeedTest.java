/*
 * Drives the content feed through two pages and then a tap on a news item. The listener appends
 * each delivered page to pages and each error to failures. The test polls the size of pages to
 * know a page has come, and uses failures as the message so a timeout shows the reported error.
 * After checking the first page it asks for the next with contentContinueLoading. It then marks
 * the first item clicked and checks the opened AppActivity's WebView and the recorded news_click
 * hit.
 */
package com.fenvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.fenvezo.union.AppActivity;
import com.fenvezo.union.ContentAds;
import com.fenvezo.union.ContentAdsListener;
import com.fenvezo.union.ContentResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lantaria.AppHost;

/** Job 53: the content feed, news with the own ad in its place, page by page, and an article opened in the app. */
@RunWith(RobolectricTestRunner.class)
public class AdContentFeedTest {

	@BeforeClass
	public static void platform() {
		AdHost.ads();
	}

	@Test
	public void feedMixesNewsAndAdsAndOpensAnArticle() {
		AdHost.configs();
		Activity screen = AdHost.screen();
		List<List<ContentResponse>> pages = new ArrayList<>();
		List<String> failures = new ArrayList<>();
		ContentAds feed = new ContentAds(screen, "news", new ArrayList<String>());
		feed.setListener(new ContentAdsListener() {
			public void onAdReady(ArrayList<ContentResponse> responses) {
				pages.add(responses);
			}

			public void onAdFailed(String error) {
				failures.add(error);
			}
		});

		// The wait is for exactly one page, not at least one, so a second page arriving before
		// contentContinueLoading also makes this time out.
		assertTrue(failures.toString(), AppHost.waitFor(() -> pages.size() == 1));
		List<ContentResponse> page = pages.get(0);
		// six places a page, the own ad in the third, the top news first
		assertEquals(6, page.size());
		assertEquals("高速货车通行费新规下月实施", page.get(0).getTitle());
		assertTrue(page.get(2).isAdType());
		// Either of two own-ad titles is accepted in the third place, so the check does not fix
		// which own ad is served there.
		assertTrue(page.get(2).getTitle(), Arrays.asList("车辆年审预约助手", "轮胎以旧换新 每条立减200").contains(page.get(2).getTitle()));
		assertFalse(page.get(3).isAdType());

		// the next page goes on where the first ended
		feed.contentContinueLoading();
		assertTrue(failures.toString(), AppHost.waitFor(() -> pages.size() == 2));
		// Checking the first two titles of page two shows that the feed went on past page one
		// rather than starting again at the top news.
		assertEquals("春节前干线运力紧张 运价上涨", pages.get(1).get(0).getTitle());
		assertEquals("车队管理中的油耗异常如何排查", pages.get(1).get(1).getTitle());

		// an article opens in the app's own page
		page.get(0).setNewsClick(true);
		AppActivity article = (AppActivity) AppHost.openNext();
		WebView web = AdHost.find(article.getWindow().getDecorView(), WebView.class);
		// The WebView found under the article's decor view must have last loaded exactly the
		// item's detail URL.
		assertEquals(page.get(0).getDetail_url(), shadowOf(web).getLastLoadedUrl());
		assertTrue(AdHost.hit("news_click", "article501"));
	}
}

/*
 * Checks the search helper against the answers started by YouTubeReplacement: video search with
 * each sort order and a second page, playlist and channel search, paging through a playlist's
 * items, searches that find nothing, and ISO 8601 duration parsing. The paging calls rely on state
 * the helper keeps from the search or load just before them. So each next-page call follows its
 * first-page call on the same helper instance, and getTotalResults and hasReachedLimit report on
 * the latest load.
 */
package com.search.forplayer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.entity.SearchResult2;
import com.search.forplayer.entity.SongInfo;
import com.search.forplayer.testing.YouTubeReplacement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class YouTubeSearchHelperTest {
	private YouTubeSearchHelper helper;

	@Before
	public void setUp() {
		// Started before the helper is built, so every request the helper makes in these tests
		// goes to the same replacement from the start.
		YouTubeReplacement.start();
		helper = new YouTubeSearchHelper(RuntimeEnvironment.getApplication());
	}

	@Test
	public void searchesVideosWithTheirDetailsAndPagesOn() {
		List<QuyenVideoYoutube> first = helper.searchVideos("music", VideoSources.SortOrder.Relevance);
		// The first page holds 20 of the 26 results reported in total, which leaves 26 − 20 = 6
		// for the next page.
		assertEquals(20, first.size());
		assertEquals(26, helper.getTotalResults());
		QuyenVideoYoutube video = first.get(0);
		assertEquals("Summer Lights - Aurora Beats (Official Music Video)", video.getTitle());
		assertEquals("Aurora Beats", video.getAuthor());
		// One hour, 3 minutes and 14 seconds: (3600 + 180 + 14) × 1000 = 3,794,000 milliseconds.
		assertEquals((3600 + 3 * 60 + 14) * 1000, video.getDuration());
		assertEquals(2106398, video.getViewCount());

		List<QuyenVideoYoutube> next = helper.nextVideoSearchPage();
		assertEquals(6, next.size());
		// Set.add returns false on a repeat, so every id on the second page must be absent from
		// the first page.
		Set<String> ids = new HashSet<String>();
		for (QuyenVideoYoutube v : first) {
			ids.add(v.getVideoId());
		}
		for (QuyenVideoYoutube v : next) {
			assertTrue(ids.add(v.getVideoId()));
		}
	}

	@Test
	public void ordersVideosByRelevanceDateOrViews() {
		assertEquals("Late Night Sax - Blue Harbor Jazz (Official Music Video)",
				helper.searchVideos("jazz", VideoSources.SortOrder.Published).get(0).getTitle());
		List<QuyenVideoYoutube> byViews = helper.searchVideos("jazz", VideoSources.SortOrder.ViewCount);
		assertEquals(5, byViews.size());
		// Each view count must be at least as large as the next one, so the list must be in
		// non-increasing order.
		for (int i = 1; i < byViews.size(); i++) {
			assertTrue(byViews.get(i - 1).getViewCount() >= byViews.get(i).getViewCount());
		}
		assertEquals("Blue Harbor - Blue Harbor Jazz (Official Music Video)",
				helper.searchVideos("blue harbor", VideoSources.SortOrder.Relevance).get(0).getTitle());
	}

	@Test
	public void searchesPlaylistsAndChannels() {
		SearchResult2 playlist = helper.searchPlaylists("Jazz playlist 2015").get(0);
		assertEquals("Jazz playlist 2015 - Late Night", playlist.getName());
		assertEquals(5, playlist.getCount());
		assertEquals("Blue Harbor Jazz", playlist.getAuthor());

		SongInfo channel = helper.searchChannels("stone valley").get(0);
		assertEquals("Stone Valley Rock", channel.getTitle());
		assertEquals(5, channel.getVideoCount());
		List<QuyenVideoYoutube> uploads = helper.loadPlaylistVideos(channel.getPlaylistId());
		assertEquals(5, uploads.size());
		assertEquals("Stone Valley Rock", uploads.get(0).getAuthor());
	}

	@Test
	public void loadsAPlaylistsVideosPageByPage() {
		List<QuyenVideoYoutube> first = helper.loadPlaylistVideos("PLFgquLnL59amVKX4qxtqIHwiqj2FvYOce");
		assertEquals(20, first.size());
		// After a full 20-item page hasReachedLimit is true, and the remaining 24 − 20 = 4 items
		// come back from nextPlaylistItemsPage.
		assertTrue(helper.hasReachedLimit());
		assertEquals(24, helper.getTotalResults());
		assertEquals(4, helper.nextPlaylistItemsPage().size());
	}

	@Test
	public void aKeywordThatMatchesNothingGivesAnEmptyList() {
		assertTrue(helper.searchVideos("zzqxv", VideoSources.SortOrder.Relevance).isEmpty());
		assertTrue(helper.searchPlaylists("zzqxv").isEmpty());
		assertTrue(helper.loadPlaylistVideos("PLnoSuchPlaylist").isEmpty());
		// After loads that found nothing, the helper reports no limit reached.
		assertFalse(helper.hasReachedLimit());
	}

	@Test
	public void parsesIsoDurationsIntoMilliseconds() {
		// PT1H2M3S is 3600 + 120 + 3 = 3723 seconds, so 3,723,000 ms; parts that are left out, as
		// in PT45S or PT2H, count as zero.
		assertEquals(3723000, YouTubeSearchHelper.parseDuration("PT1H2M3S"));
		assertEquals(45000, YouTubeSearchHelper.parseDuration("PT45S"));
		assertEquals(7200000, YouTubeSearchHelper.parseDuration("PT2H"));
	}
}

/*
 * Exercises the favourites, history and local-playlist storage in FavoriteRepository against the
 * app database, together with the counters and order numbers it keeps in Prefs. Each test writes
 * through the repository and reads back lists that come newest first. It checks how duplicates and
 * removals change both the lists and the badge counts, and that clearing resets the stored order
 * to 1. The database is closed after every test.
 */
package com.search.forplayer.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.search.forplayer.database.DatabaseManager;
import com.search.forplayer.entity.Playlist2;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.util.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteRepositoryTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final FavoriteRepository repository = new FavoriteRepository(context);

	/**
	 * Builds a video whose title and author come from its id and whose view count is fixed at
	 * 1234, so the read-back checks can tell which fields survived storage.
	 */
	static QuyenVideoYoutube video(String id, int duration) {
		QuyenVideoYoutube video = new QuyenVideoYoutube();
		video.setVideoId(id);
		video.setTitle("Title " + id);
		video.setDuration(duration);
		video.setViewCount(1234);
		video.setAuthor("Channel " + id);
		return video;
	}

	@After
	public void closeDatabase() {
		// Closed after each test so no open handle carries over into the next test.
		DatabaseManager.getDatabase(context).close();
	}

	@Test
	public void favouritesReadBackWithTheirFieldsNewestFirstAndCountOnTheBadge() {
		repository.addToFavorites(video("a", 61000));
		repository.addToFavorites(video("b", 5000));
		// Adding a again is a duplicate: the list stays at two videos and the badge count stays at
		// 2.
		repository.addToFavorites(video("a", 61000));

		List<QuyenVideoYoutube> favourites = repository.getFavoriteVideos();
		assertEquals(2, favourites.size());
		QuyenVideoYoutube newest = favourites.get(0);
		assertEquals("b", newest.getVideoId());
		// getFavorite holds the order number given at insertion: a got 1 and b got 2, and the list
		// puts the higher number first.
		assertEquals(2, newest.getFavorite());
		QuyenVideoYoutube first = favourites.get(1);
		assertEquals("Title a", first.getTitle());
		assertEquals(61000, first.getDuration());
		assertEquals(1234, first.getViewCount());
		assertEquals("Channel a", first.getAuthor());
		assertEquals(1, first.getFavorite());
		assertEquals(2, Prefs.getNewFavoriteCount(context));

		repository.removeFromFavorites(first);
		assertEquals(1, repository.getFavoriteVideos().size());
		assertEquals(1, Prefs.getNewFavoriteCount(context));

		repository.clearFavorites();
		// An empty favourites table reads back as null, not as an empty list, and clearing resets
		// the next order number to 1.
		assertNull(repository.getFavoriteVideos());
		assertEquals(1, Prefs.getFavoriteOrder(context));

		repository.saveVideo(video("c", 1000));
		// Saving the same video twice and then favouriting it still yields only one favourite.
		repository.saveVideo(video("c", 1000));
		repository.addToFavorites(video("c", 1000));
		assertEquals(1, repository.getFavoriteVideos().size());
	}

	@Test
	public void historyKeepsTheOrderOfPlayingAndClears() {
		for (String id : new String[] { "a", "b", "c" }) {
			repository.saveVideo(video(id, 1000));
			// Each video is saved before it goes into history.
			repository.addToHistory(video(id, 1000));
		}
		List<QuyenVideoYoutube> history = repository.getHistoryVideos();
		// The videos were played as a, b, c, so c comes first and a comes last.
		assertEquals("c", history.get(0).getVideoId());
		assertEquals("a", history.get(2).getVideoId());

		// Removes b, the middle entry.
		repository.removeFromHistory(history.get(1));
		assertEquals(2, repository.getHistoryVideos().size());

		repository.clearHistory();
		assertNull(repository.getHistoryVideos());
		assertEquals(1, Prefs.getHistoryOrder(context));
	}

	@Test
	public void aLocalPlaylistKeepsItsVideosOnceEachAndDeletesOne() {
		Playlist2 playlist = new Playlist2();
		playlist.setName("Road trip");
		playlist.setId(new PlaylistRepository(context).addPlaylist(playlist));

		repository.addToPlaylist(video("a", 1000), playlist);
		repository.addToPlaylist(video("b", 2000), playlist);
		// The repeated a is neither stored again nor counted, so there are two videos and the
		// badge reads 2.
		repository.addToPlaylist(video("a", 1000), playlist);
		assertEquals(2, Prefs.getNewPlaylistCount(context));

		List<QuyenVideoYoutube> videos = repository.getPlaylistVideos(playlist);
		assertEquals(2, videos.size());
		// b was added last, so it comes first with its 2000 ms duration intact, and the playlist's
		// own size reads 2.
		assertEquals("b", videos.get(0).getVideoId());
		assertEquals(2000, videos.get(0).getDuration());
		assertEquals(2, new PlaylistRepository(context).getAllPlaylists().get(0).getSize());

		repository.removeFromPlaylist(videos.get(0), playlist);
		videos = repository.getPlaylistVideos(playlist);
		assertEquals(1, videos.size());
		assertEquals("a", videos.get(0).getVideoId());
	}
}

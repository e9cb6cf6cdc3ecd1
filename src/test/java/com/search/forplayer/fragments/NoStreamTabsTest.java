/*
 * Drives the NoStream main screen through its tabs under Robolectric. Each test seeds favourites,
 * history or playlists straight into the app's repositories, then clicks views and checks list
 * counts, the player's title and the stored order. Every test gets a fresh activity, with the
 * local YouTube replacement already running, and the shared database is closed afterwards. The app
 * does its work off the UI thread, so each action is followed by Ui.until, which pumps the main
 * looper and polls a condition; a single idle is not enough. The helpers always read whatever
 * fragment is currently on top of a tab's container, so they keep up with navigation inside a tab.
 */
package com.search.forplayer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.search.forplayer.R;
import com.search.forplayer.database.DatabaseManager;
import com.search.forplayer.entity.Playlist2;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.favorite.PlaylistRepository;
import com.search.forplayer.fragment.AddToPlaylistFragment;
import com.search.forplayer.testing.NoStreamUnderCheck;
import com.search.forplayer.testing.Ui;
import com.search.forplayer.testing.YouTubeReplacement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoStreamTabsTest {
	private NoStreamUnderCheck activity;
	private FavoriteRepository repository;

	/**
	 * Every video gets the same 60000 duration, so tests tell videos apart only by id and title.
	 */
	static QuyenVideoYoutube video(String id, String title) {
		QuyenVideoYoutube video = new QuyenVideoYoutube();
		video.setVideoId(id);
		video.setTitle(title);
		video.setDuration(60000);
		return video;
	}

	@Before
	public void setUp() {
		// Started before the activity is built, so requests made during setup find the server;
		// after the first call in a run this does nothing.
		YouTubeReplacement.start();
		activity = Robolectric.buildActivity(NoStreamUnderCheck.class).setup().get();
		repository = new FavoriteRepository(activity);
		// Runs whatever the activity posted during setup before a test begins to act.
		Ui.idle();
	}

	@After
	public void tearDown() {
		// Closes the database handle obtained through this activity after each test.
		DatabaseManager.getDatabase(activity).close();
	}

	/**
	 * The fragment now on top of a tab's container; this changes as the tab navigates, so it is
	 * looked up on every call.
	 */
	private Fragment top(int containerId) {
		return activity.getSupportFragmentManager().findFragmentById(containerId);
	}

	/**
	 * The video list of whichever fragment is on top; it expects that fragment's view to have
	 * listViewVideo.
	 */
	private ListView list(int containerId) {
		return (ListView) top(containerId).getView().findViewById(R.id.listViewVideo);
	}

	/**
	 * Tests poll this title to learn which video the player has taken up.
	 */
	private String playing() {
		NostreamPlayingFragment player = (NostreamPlayingFragment) top(R.id.framePlaying);
		return ((TextView) player.getView().findViewById(R.id.tvTitle)).getText().toString();
	}

	/**
	 * Builds a fresh, unattached row view from the adapter, clicks its option button, and picks
	 * entry item in the dialog that opens, then runs the looper so the choice takes effect.
	 */
	private void openRowMenu(ListView list, int position, int item) {
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.btnOption).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Ui.idle();
	}

	@Test
	public void favouritesTabListsPlaysDeletesAndAddsToAPlaylist() throws Exception {
		repository.addToFavorites(video("dB_XhkAS1vo", "Summer Lights"));
		repository.addToFavorites(video("yyzyN9zHYIa", "Neon Hearts"));
		// The BOOK_MARK broadcast shows the favourite badge, and opening the tab hides it again.
		activity.sendBroadcast(new Intent("com.search.forplayer.action.BOOK_MARK"));
		Ui.idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutFavoriteCount).getVisibility());
		activity.findViewById(R.id.layoutFavorite).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.layoutFavoriteCount).getVisibility());
		Ui.until(() -> list(R.id.fragment_root_favorite).getCount() == 2);
		assertEquals("2 videos", ((TextView) top(R.id.fragment_root_favorite).getView().findViewById(R.id.tvCountSong)).getText());
		assertTrue(list(R.id.fragment_root_favorite).getAdapter().getView(0, null, null).findViewById(R.id.drag) != null);

		// Row 0 plays "Neon Hearts", the second video added, so favourites are listed newest
		// first.
		list(R.id.fragment_root_favorite).performItemClick(null, 0, 0);
		Ui.until(() -> playing().equals("Neon Hearts"));
		assertTrue(activity.findViewById(R.id.iconPlaying).isSelected());

		// Playing selected the playing tab, so the favourites tab is selected again before its row
		// menu is used.
		activity.findViewById(R.id.layoutFavorite).performClick();
		// Created before the menu opens, so the add-to-playlist screen has exactly one entry to
		// wait for.
		Playlist2 playlist = new Playlist2();
		playlist.setName("Mix");
		new PlaylistRepository(activity).addPlaylist(playlist);
		// Entry 0 of a favourites row replaces the tab's top fragment with AddToPlaylistFragment.
		openRowMenu(list(R.id.fragment_root_favorite), 0, 0);
		assertTrue(top(R.id.fragment_root_favorite) instanceof AddToPlaylistFragment);
		final ListView playlists = (ListView) top(R.id.fragment_root_favorite).getView().findViewById(R.id.listViewPlaylistLocal);
		Ui.until(() -> playlists.getCount() == 1);
		// Choosing the only playlist, "Mix", adds row 0's video to it and brings FavoriteFragment
		// back on top.
		playlists.performItemClick(null, 0, 0);
		Ui.idle();
		assertTrue(top(R.id.fragment_root_favorite) instanceof FavoriteFragment);
		assertEquals(1, repository.getPlaylistVideos(new PlaylistRepository(activity).getPlaylistByName("Mix")).size());

		// Entry 1 removes one favourite and entry 2 then removes the last one; after that the
		// repository gives null, not an empty list.
		openRowMenu(list(R.id.fragment_root_favorite), 0, 1);
		Ui.until(() -> list(R.id.fragment_root_favorite).getCount() == 1);
		openRowMenu(list(R.id.fragment_root_favorite), 0, 2);
		Ui.until(() -> list(R.id.fragment_root_favorite).getCount() == 0);
		assertNull(repository.getFavoriteVideos());
	}

	@Test
	public void historyTabListsWhatPlayedAndPlaysAtRandom() throws Exception {
		// Added First then Second; the list later shows Second at row 0, newest on top.
		for (QuyenVideoYoutube v : new QuyenVideoYoutube[] { video("a1", "First"), video("b2", "Second") }) {
			repository.saveVideo(v);
			repository.addToHistory(v);
		}
		activity.sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_HISTORY"));
		activity.findViewById(R.id.layoutHistory).performClick();
		Ui.until(() -> list(R.id.fragment_root_history).getCount() == 2);
		assertEquals("Second", ((QuyenVideoYoutube) list(R.id.fragment_root_history).getItemAtPosition(0)).getTitle());
		// The count/time header starts random play, so either title passes.
		top(R.id.fragment_root_history).getView().findViewById(R.id.layout_count_time).performClick();
		Ui.until(() -> playing().equals("First") || playing().equals("Second"));

		activity.findViewById(R.id.layoutHistory).performClick();
		// Entry 3 of a history row's menu empties the whole list, going from 2 rows to 0, not just
		// that row.
		openRowMenu(list(R.id.fragment_root_history), 0, 3);
		Ui.until(() -> list(R.id.fragment_root_history).getCount() == 0);
	}

	@Test
	public void historyRowsReorderAndTheOrderSurvivesAReload() throws Exception {
		// Shown newest first as c3, b2, a1. Moving row 0 to position 2 gives b2, a1, c3, and the
		// repository must then return that order.
		for (String id : new String[] { "a1", "b2", "c3" }) {
			repository.saveVideo(video(id, id));
			repository.addToHistory(video(id, id));
		}
		activity.sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_HISTORY"));
		activity.findViewById(R.id.layoutHistory).performClick();
		Ui.until(() -> list(R.id.fragment_root_history).getCount() == 3);
		DragSortListView listView = (DragSortListView) list(R.id.fragment_root_history);
		listView.moveItem(0, 2);
		Ui.idle();
		List<QuyenVideoYoutube> stored = repository.getHistoryVideos();
		assertEquals("b2", stored.get(0).getVideoId());
		assertEquals("a1", stored.get(1).getVideoId());
		assertEquals("c3", stored.get(2).getVideoId());

		// removeItem goes through the list's remove handling, taking the count from 3 to 2.
		listView.removeItem(0);
		Ui.until(() -> list(R.id.fragment_root_history).getCount() == 2);
	}

	@Test
	public void playlistTabGoesFromGenreToPlaylistToVideoAndBack() throws Exception {
		activity.findViewById(R.id.layoutPlaylist).performClick();
		// One ListView shows genres, then a genre's playlists, then a playlist's videos, so the
		// checks use item 0's type to tell the levels apart.
		final ListView list = (ListView) activity.findViewById(R.id.fragment_root_playlist).findViewById(R.id.listView);
		// Position 5 of the genre list leads to the Jazz playlists served from the replacement's
		// catalogue.
		list.performItemClick(null, 5, 0);
		Ui.until(() -> list.getCount() > 0 && list.getItemAtPosition(0) instanceof com.search.forplayer.entity.SearchResult2);
		assertEquals("Jazz playlist 2015 - Late Night",
				((com.search.forplayer.entity.SearchResult2) list.getItemAtPosition(0)).getName());
		list.performItemClick(null, 0, 0);
		Ui.until(() -> list.getCount() == 5 && list.getItemAtPosition(0) instanceof QuyenVideoYoutube);
		list.performItemClick(null, 1, 0);
		Ui.until(() -> playing().startsWith("Late Night Sax"));

		// Back steps up one level at a time: videos to playlists, then playlists to genres with
		// "TOP 100" first. From the top level it opens the "Please Select" dialog.
		activity.findViewById(R.id.layoutPlaylist).performClick();
		activity.onBackPressed();
		assertTrue(list.getItemAtPosition(0) instanceof com.search.forplayer.entity.SearchResult2);
		activity.onBackPressed();
		assertEquals("TOP 100", list.getItemAtPosition(0));
		activity.onBackPressed();
		assertEquals("Please Select", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void aLocalPlaylistOpensPlaysReordersAndDeletes() throws Exception {
		Playlist2 playlist = new Playlist2();
		playlist.setName("Road trip");
		// addPlaylist returns the new id, which is stored on the object so the calls below refer
		// to this playlist.
		playlist.setId(new PlaylistRepository(activity).addPlaylist(playlist));
		for (String id : new String[] { "a1", "b2", "c3" }) {
			repository.addToPlaylist(video(id, id), playlist);
		}
		activity.findViewById(R.id.layoutPlaylist).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.layoutPlaylistCount).getVisibility());
		final ListView playlists = (ListView) activity.findViewById(R.id.listViewPlaylistLocal);
		Ui.until(() -> playlists.getCount() == 1);
		playlists.performItemClick(null, 0, 0);
		Ui.until(() -> top(R.id.fragment_root_playlist) instanceof PlaylistVideosFragment && list(R.id.fragment_root_playlist).getCount() == 3);
		DragSortListView listView = (DragSortListView) list(R.id.fragment_root_playlist);
		// Playlist videos are listed newest first too, so c3 is row 0; moving row 0 to 2 stores
		// b2, a1, c3.
		assertEquals("c3", ((QuyenVideoYoutube) listView.getItemAtPosition(0)).getVideoId());

		listView.moveItem(0, 2);
		Ui.idle();
		List<QuyenVideoYoutube> stored = repository.getPlaylistVideos(playlist);
		assertEquals("b2", stored.get(0).getVideoId());
		assertEquals("c3", stored.get(2).getVideoId());

		// Entry 0 of a playlist row removes that video, b2, from both the list and storage, which
		// leaves a1 and c3.
		openRowMenu(list(R.id.fragment_root_playlist), 0, 0);
		Ui.until(() -> list(R.id.fragment_root_playlist).getCount() == 2);
		assertEquals(2, repository.getPlaylistVideos(playlist).size());

		list(R.id.fragment_root_playlist).performItemClick(null, 0, 0);
		// Row 0 is now a1, because b2 was removed.
		Ui.until(() -> playing().equals("a1"));
	}

	@Test
	public void thePlayerPanelDragsAndBackEndsInTheExitMenu() throws Exception {
		View panel = activity.findViewById(R.id.layoutDrag);
		activity.findViewById(R.id.layoutSearch).performClick();
		panel.setVisibility(View.VISIBLE);
		// Gives the panel an exact 200 by 120 size before it is dragged.
		panel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
		long now = SystemClock.uptimeMillis();
		// Dragging from (300,400) to (260,350) is a move of 40 left and 50 up, which the test
		// expects as rightMargin 40 and bottomMargin 50.
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 260, 350, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 260, 350, 0));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.getLayoutParams();
		assertEquals(40, params.rightMargin);
		assertEquals(50, params.bottomMargin);

		// Back on the main screen opens the exit menu; entry 3 finishes the activity and stops
		// QuyenPlayerService.
		activity.onBackPressed();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertTrue(activity.isFinishing());
		assertEquals("com.search.forplayer.QuyenPlayerService",
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
	}
}

/*
 * Drives the no-stream screen, NoStreamUnderCheck, under Robolectric with native graphics. There a
 * tapped video plays in the NostreamPlayingFragment inside framePlaying, through its youtubePlayer
 * field. The tests search by typing a keyword and firing the search action, switch between video,
 * playlist and channel results, and page on scroll. They also work the player panel's controls,
 * bookmark and queue, and check FavoriteRepository, PlaylistRepository and Prefs along the way.
 * The last test fills local playlists, opens several pages, saves and destroys the activity, and
 * checks that the rebuilt one brings those pages back.
 */
package com.search.forplayer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.search.forplayer.AppStart;
import com.search.forplayer.R;
import com.search.forplayer.database.DatabaseManager;
import com.search.forplayer.entity.Playlist2;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.entity.SearchResult2;
import com.search.forplayer.entity.SongInfo;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.favorite.PlaylistRepository;
import com.search.forplayer.testing.NoStreamUnderCheck;
import com.search.forplayer.testing.Ui;
import com.search.forplayer.testing.YouTubeReplacement;
import com.search.forplayer.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoStreamScreenTest {
	private ActivityController<NoStreamUnderCheck> controller;
	private NoStreamUnderCheck activity;

	@Before
	public void setUp() {
		// Started before the activity is built, so the screen's first requests already go to it.
		YouTubeReplacement.start();
		controller = Robolectric.buildActivity(NoStreamUnderCheck.class).setup();
		activity = controller.get();
		Ui.idle();
	}

	@After
	public void tearDown() {
		DatabaseManager.getDatabase(activity).close();
	}

	private View tab(int id) {
		return activity.findViewById(id);
	}

	/** The list of the search tab. */
	private ListView searchList() {
		return (ListView) activity.findViewById(R.id.fragment_root_search).findViewById(R.id.listViewVideo);
	}

	private void search(String keyword) throws Exception {
		EditText editText = (EditText) activity.findViewById(R.id.editText);
		editText.setText(keyword);
		editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Ui.until(() -> searchList().getAdapter().getCount() > 1);
	}

	private NostreamPlayingFragment player() {
		return (NostreamPlayingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.framePlaying);
	}

	private String playerText(int id) {
		return ((TextView) player().getView().findViewById(id)).getText().toString();
	}

	private void playFirstResult(String keyword) throws Exception {
		search(keyword);
		searchList().performItemClick(null, 0, 0);
		// Waits until the player field is set and a title is shown, since both appear only after
		// the tap returns.
		Ui.until(() -> player().youtubePlayer != null && playerText(R.id.tvTitle).length() > 0);
	}

	@Test
	public void searchesVideosPlaylistsAndChannelsAndPagesOnScroll() throws Exception {
		search("music");
		ListView list = searchList();
		// The 20 results plus one extra row make 21.
		assertEquals(21, list.getAdapter().getCount());
		list.setSelection(20);
		Ui.idle();
		// First visible row 10 with 11 rows visible out of 21 puts the last row, 10 + 11 = 21, on
		// screen. The idle state that follows then loads page two: 26 results plus the extra row
		// make 27.
		shadowOf(list).getOnScrollListener().onScroll(list, 10, 11, 21);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Ui.until(() -> searchList().getAdapter().getCount() == 27);

		activity.findViewById(R.id.button_playlists).performClick();
		// The item type tells which kind of result the list shows: SearchResult2 for playlists and
		// SongInfo for channels.
		Ui.until(() -> searchList().getAdapter().getItem(0) instanceof SearchResult2);
		activity.findViewById(R.id.button_channels).performClick();
		Ui.until(() -> searchList().getAdapter().getItem(0) instanceof SongInfo);
		// The channel search reuses the keyword music.
		assertEquals("Aurora Beats", ((SongInfo) searchList().getAdapter().getItem(0)).getTitle());
		AppStart.show(activity, new File("target/nostream-search.png"));
	}

	@Test
	public void opensAPlaylistResultAndGoesBack() throws Exception {
		activity.findViewById(R.id.button_playlists).performClick();
		search("jazz playlist");
		searchList().performItemClick(null, 0, 0);
		// A playlist result opens PlaylistDetailFragment2 inside the search tab, which then fills
		// with the playlist's five videos.
		Ui.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_root_search) instanceof PlaylistDetailFragment2);
		final View page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_root_search).getView();
		Ui.until(() -> ((ListView) page.findViewById(R.id.listViewVideo)).getAdapter() != null
				&& ((ListView) page.findViewById(R.id.listViewVideo)).getAdapter().getCount() == 5);

		// a new name left empty keeps the Add button working
		Playlist2 same = new Playlist2();
		same.setName(((SearchResult2) searchList().getItemAtPosition(0)).getName());
		// A local playlist with the result's name already exists, so Add first asks for another
		// name.
		new PlaylistRepository(activity).addPlaylist(same);
		page.findViewById(R.id.playlist_fragment_add_playlist).performClick();
		// The first positive button leads to the name dialog, and the second one confirms it with
		// the name empty. A later Add then shows a title ending in Playlist already exists.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.idle();
		page.findViewById(R.id.playlist_fragment_add_playlist).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().endsWith("Playlist already exists"));

		// Back pops the detail page off the search tab.
		activity.onBackPressed();
		Ui.idle();
		assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_root_search) instanceof PlaylistDetailFragment2);
	}

	@Test
	public void keepsTheKeywordHistory() throws Exception {
		search("jazz");
		// The keyword is saved at the head of the search history.
		assertEquals("jazz", Prefs.getSearchHistory(activity).get(0));
		((EditText) activity.findViewById(R.id.editText)).setText("");
		Ui.idle();
		ListView suggestions = (ListView) activity.findViewById(R.id.listViewSuggestion);
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		assertEquals("jazz", suggestions.getAdapter().getItem(0));
	}

	@Test
	public void playsATappedVideoInThePanelAndAddsItToTheHistory() throws Exception {
		playFirstResult("jazz");
		assertEquals("Blue Harbor - Blue Harbor Jazz (Official Music Video)", playerText(R.id.tvTitle));
		assertTrue(tab(R.id.iconPlaying).isSelected());
		assertTrue(player().youtubePlayer.isPlaying());
		// History is written after the tap returns, which is why the test waits for it.
		Ui.until(() -> new FavoriteRepository(activity).getHistoryVideos() != null);
		assertEquals("Blue Harbor - Blue Harbor Jazz (Official Music Video)",
				new FavoriteRepository(activity).getHistoryVideos().get(0).getTitle());
		AppStart.show(activity, new File("target/nostream-playing.png"));
	}

	@Test
	public void thePanelsControlsPlayPauseSkipSeekAndShowTheQueue() throws Exception {
		playFirstResult("jazz");
		View panel = player().getView();
		panel.findViewById(R.id.btnPlayPause).performClick();
		assertFalse(player().youtubePlayer.isPlaying());
		panel.findViewById(R.id.btnPlayPause).performClick();
		assertTrue(player().youtubePlayer.isPlaying());

		// Previous moves to another entry in the queue, and next comes back to the first result.
		panel.findViewById(R.id.btnPrevious).performClick();
		Ui.idle();
		assertEquals("Moonlit Piano - Blue Harbor Jazz (Official Music Video)", playerText(R.id.tvTitle));
		panel.findViewById(R.id.btnNext).performClick();
		Ui.idle();
		assertEquals("Blue Harbor - Blue Harbor Jazz (Official Music Video)", playerText(R.id.tvTitle));

		SeekBar seekBar = (SeekBar) panel.findViewById(R.id.seekbar);
		// setProgress clamps to the bar's max, so the max is raised first for 30000 to hold. The
		// seek itself runs in onStopTrackingTouch.
		seekBar.setMax(100000);
		seekBar.setProgress(30000);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		assertTrue(player().youtubePlayer.getCurrentTimeMillis() >= 30000);

		panel.findViewById(R.id.btnRepeat).performClick();
		// Repeat and shuffle show their state through each button's selected flag.
		assertTrue(panel.findViewById(R.id.btnRepeat).isSelected());
		panel.findViewById(R.id.btnShuffle).performClick();
		assertTrue(panel.findViewById(R.id.btnShuffle).isSelected());
		panel.findViewById(R.id.btnShowPlaylist).performClick();
		ListView queue = (ListView) panel.findViewById(R.id.listViewCurrPlaylist);
		assertEquals(View.VISIBLE, queue.getVisibility());
		// The queue holds all five jazz results, and back hides it again.
		assertEquals(5, queue.getAdapter().getCount());
		activity.onBackPressed();
		assertEquals(View.GONE, queue.getVisibility());
	}

	@Test
	public void theBookmarkAddsAndRemovesAFavourite() throws Exception {
		playFirstResult("jazz");
		final FavoriteRepository repository = new FavoriteRepository(activity);
		Ui.until(() -> repository.getHistoryVideos() != null);
		player().getView().findViewById(R.id.btnBookmark).performClick();
		// The negative button confirms the add. The favourite is then stored, the bookmark is
		// selected and the new-favourite badge reads 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Ui.idle();
		assertEquals(1, repository.getFavoriteVideos().size());
		assertTrue(player().getView().findViewById(R.id.btnBookmark).isSelected());
		assertEquals("1", ((TextView) activity.findViewById(R.id.tvNewFavoriteCount)).getText().toString());

		player().getView().findViewById(R.id.btnBookmark).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove from Favorite?", shadowOf(dialog).getTitle().toString());
		// A second tap asks whether to remove it. Confirming with the negative button empties
		// favourites, which then read back as null.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Ui.idle();
		assertEquals(null, repository.getFavoriteVideos());
	}

	/**
	 * Returns the listViewVideo of the first fragment of the given type that has a view, or null
	 * while none does. That is why the waits check for null before counting.
	 */
	private ListView pageList(NoStreamUnderCheck screen, Class<? extends Fragment> type) {
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment) && fragment.getView() != null) {
				return (ListView) fragment.getView().findViewById(R.id.listViewVideo);
			}
		}
		return null;
	}

	@Test
	public void openedPagesComeBackWhenTheAppIsRestored() throws Exception {
		// Road trip holds one video and Evening holds none. Evening is added later, so it is
		// listed first in the playlist tab.
		Playlist2 roadTrip = new Playlist2();
		roadTrip.setName("Road trip");
		roadTrip.setId(new PlaylistRepository(activity).addPlaylist(roadTrip));
		QuyenVideoYoutube video = new QuyenVideoYoutube();
		video.setVideoId("a1");
		video.setTitle("Road song");
		new FavoriteRepository(activity).addToPlaylist(video, roadTrip);
		Playlist2 evening = new Playlist2();
		evening.setName("Evening");
		evening.setId(new PlaylistRepository(activity).addPlaylist(evening));
		// The jazz playlist result is opened in the search tab, so a PlaylistDetailFragment2 is
		// among the pages to be restored.
		activity.findViewById(R.id.button_playlists).performClick();
		search("jazz playlist");
		searchList().performItemClick(null, 0, 0);
		activity.findViewById(R.id.layoutPlaylist).performClick();
		final ListView playlists = (ListView) activity.findViewById(R.id.fragment_root_playlist).findViewById(R.id.listViewPlaylistLocal);
		Ui.until(() -> playlists.getCount() == 2);
		// Row 1 is Road trip, and its single video is then played.
		playlists.performItemClick(null, 1, 0);
		Ui.until(() -> pageList(activity, PlaylistVideosFragment.class) != null
				&& pageList(activity, PlaylistVideosFragment.class).getCount() == 1
				&& pageList(activity, PlaylistDetailFragment2.class) != null);
		pageList(activity, PlaylistVideosFragment.class).performItemClick(null, 0, 0);
		Ui.until(() -> player().youtubePlayer != null && playerText(R.id.tvTitle).equals("Road song"));
		// The ringtone button opens the add-to-playlist list inside framePlaying.
		player().getView().findViewById(R.id.btnRingtone).performClick();
		Ui.idle();

		Bundle state = new Bundle();
		// Saves state, tears the activity down, and builds a new one from the saved Bundle.
		controller.pause().saveInstanceState(state).stop().destroy();
		final NoStreamUnderCheck restored = Robolectric.buildActivity(NoStreamUnderCheck.class).setup(state).get();
		Ui.until(() -> pageList(restored, PlaylistVideosFragment.class).getCount() == 1
				&& pageList(restored, PlaylistDetailFragment2.class).getAdapter() != null
				&& pageList(restored, PlaylistDetailFragment2.class).getAdapter().getCount() == 5);
		// The restored player frame still shows the add-to-playlist list with both playlists.
		// Tapping row 0, Evening, stores a1 there.
		final ListView addTo = (ListView) restored.getSupportFragmentManager().findFragmentById(R.id.framePlaying)
				.getView().findViewById(R.id.listViewPlaylistLocal);
		Ui.until(() -> addTo.getCount() == 2);
		addTo.performItemClick(null, 0, 0);
		assertEquals("a1", new FavoriteRepository(restored).getPlaylistVideos(evening).get(0).getVideoId());
	}
}

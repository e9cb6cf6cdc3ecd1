/*
 * Drives the streaming screen, StreamingUnderCheck, under Robolectric with native graphics. A real
 * QuyenPlayerService is bound in before the activity is built, so the tests can read the player's
 * state, playlist, index and position straight from that service object. Each test moves through
 * the UI the way a user would: it types a keyword and fires the search action, clicks rows and
 * buttons, answers dialogs through ShadowAlertDialog and switches tabs. It then checks the views,
 * the service and the data kept by FavoriteRepository and PlaylistRepository. Work the screen does
 * after a click is awaited through Ui.until and Ui.idle. The last test saves the instance state,
 * destroys the activity and rebuilds it from that state.
 */
package com.search.forplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.search.forplayer.AppStart;
import com.search.forplayer.QuyenLyricsActivity;
import com.search.forplayer.QuyenPlayerService;
import com.search.forplayer.R;
import com.search.forplayer.database.DatabaseManager;
import com.search.forplayer.entity.Playlist2;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.favorite.PlaylistRepository;
import com.search.forplayer.testing.HostSurfaceView;
import com.search.forplayer.testing.StreamingUnderCheck;
import com.search.forplayer.testing.Ui;
import com.search.forplayer.testing.YouTubeReplacement;
import com.search.forplayer.util.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostSurfaceView.class)
public class StreamingScreenTest {
	private ActivityController<StreamingUnderCheck> controller;
	private StreamingUnderCheck activity;
	private QuyenPlayerService service;

	@Before
	public void setUp() {
		YouTubeReplacement.start();
		// The service is created on its own and handed to StreamingUnderCheck before setup. The
		// activity built next therefore uses this same instance, and its state is visible to the
		// assertions.
		service = Robolectric.buildService(QuyenPlayerService.class).create().get();
		StreamingUnderCheck.bindTo(service);
		controller = Robolectric.buildActivity(StreamingUnderCheck.class).setup();
		activity = controller.get();
		Ui.idle();
	}

	@After
	public void tearDown() {
		// Closes the database the activity opened, so no handle carries over into the next test.
		DatabaseManager.getDatabase(activity).close();
	}

	private ListView searchList() {
		// Other tabs have their own listViewVideo, as the favourites root below shows, so the
		// lookup is scoped to the search tab's root.
		return (ListView) activity.findViewById(R.id.fragment_root_search).findViewById(R.id.listViewVideo);
	}

	private View playing() {
		return activity.findViewById(R.id.fragment_root_playing);
	}

	private String playingText(int id) {
		return ((TextView) playing().findViewById(id)).getText().toString();
	}

	private void search(String keyword) throws Exception {
		EditText editText = (EditText) activity.findViewById(R.id.editText);
		editText.setText(keyword);
		// The search starts from the editor action, and the wait lets the results arrive before
		// the list is used.
		editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Ui.until(() -> searchList().getAdapter().getCount() > 1);
	}

	@Test
	public void aSearchedVideoPlaysThroughTheServiceOrEndsInTheErrorMessage() throws Exception {
		search("jazz");
		// Tapping the first row selects the playing tab's icon at once, and the service ends up
		// with all five jazz results as its playlist.
		searchList().performItemClick(null, 0, 0);
		assertTrue(activity.findViewById(R.id.iconPlaying).isSelected());
		Ui.until(() -> playingText(R.id.tvTitle).startsWith("Blue Harbor"));
		assertEquals(5, service.getPlaylist().size());
		// Playback then ends with layoutMessage shown and the service in END, and the played video
		// is still written to history.
		Ui.until(() -> playing().findViewById(R.id.layoutMessage).getVisibility() == View.VISIBLE);
		assertEquals(QuyenPlayerService.PlayState.END, service.getPlayState());
		assertEquals("Blue Harbor - Blue Harbor Jazz (Official Music Video)",
				new FavoriteRepository(activity).getHistoryVideos().get(0).getTitle());
	}

	@Test
	public void aCachedVideoPlaysFromItsFileWithTheControls() throws Exception {
		search("jazz");
		QuyenVideoYoutube first = (QuyenVideoYoutube) searchList().getItemAtPosition(0);
		FavoriteRepository repository = new FavoriteRepository(activity);
		repository.saveVideo(first);
		// The video has to be stored before its cache state is set to 1, which is what makes the
		// playing page report it as fully downloaded.
		repository.updateCacheState(first, 1);
		// The file name is CACHE_FOLDER + videoId + ".mp4". The file only has to exist, because
		// ShadowMediaPlayer is told its media length just below.
		File file = new File(AppConstants.CACHE_FOLDER + first.getVideoId() + ".mp4");
		file.getParentFile().mkdirs();
		file.createNewFile();
		// Registers 180000 ms for that path, so the total-duration label reads 180000 / 1000 = 180
		// s = 03:00.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.getApplicationContext(), Uri.parse(file.getPath())),
				new ShadowMediaPlayer.MediaInfo(180000, 0));

		searchList().performItemClick(null, 0, 0);
		Ui.until(() -> service.getPlayState() == QuyenPlayerService.PlayState.STARTED);
		// This broadcast makes the playing page refresh its labels before they are read.
		activity.sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_TITLE"));
		Ui.idle();
		assertEquals("Downloaded: 100 %", playingText(R.id.tvDownloadStatus));
		assertEquals("03:00", playingText(R.id.tvTotalDuration));

		// Each click toggles the service between PAUSED and STARTED.
		playing().findViewById(R.id.btnPlayPause).performClick();
		assertEquals(QuyenPlayerService.PlayState.PAUSED, service.getPlayState());
		playing().findViewById(R.id.btnPlayPause).performClick();
		assertEquals(QuyenPlayerService.PlayState.STARTED, service.getPlayState());

		SeekBar seekBar = (SeekBar) playing().findViewById(R.id.seekbar);
		// Setting the progress alone does not seek. The seek happens in onStopTrackingTouch, which
		// is called here by hand through the shadow.
		seekBar.setProgress(60000);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		Ui.idle();
		assertTrue(service.getCurrentPosition() >= 60000);

		playing().findViewById(R.id.btnRepeat).performClick();
		assertTrue(service.isLooping());
		// Shuffle is turned on and straight off again, so previous and next move in order. From
		// index 0 of five, previous wraps to 4 and next wraps back to 0.
		playing().findViewById(R.id.btnShuffle).performClick();
		assertTrue(service.isShuffle());
		playing().findViewById(R.id.btnShuffle).performClick();
		playing().findViewById(R.id.btnPrevious).performClick();
		assertEquals(4, service.getCurrentIndex());
		playing().findViewById(R.id.btnNext).performClick();
		assertEquals(0, service.getCurrentIndex());

		playing().findViewById(R.id.btnShowPlaylist).performClick();
		assertEquals(View.VISIBLE, playing().findViewById(R.id.listViewCurrPlaylist).getVisibility());
		// Back closes the current-playlist overlay first, instead of leaving the tab.
		activity.onBackPressed();
		assertEquals(View.GONE, playing().findViewById(R.id.listViewCurrPlaylist).getVisibility());
		AppStart.show(activity, new File("target/streaming-playing.png"));
	}

	@Test
	public void aRowsMenuDeletesOnlyItsVideosCachedFile() throws Exception {
		search("jazz");
		ListView list = searchList();
		FavoriteRepository repository = new FavoriteRepository(activity);
		File[] files = new File[2];
		for (int i = 0; i < 2; i++) {
			QuyenVideoYoutube video = (QuyenVideoYoutube) list.getItemAtPosition(i);
			repository.saveVideo(video);
			repository.updateCacheState(video, 1);
			files[i] = new File(AppConstants.CACHE_FOLDER + video.getVideoId() + ".mp4");
			files[i].getParentFile().mkdirs();
			files[i].createNewFile();
		}
		// getView builds a fresh row for position 0, so its option button can be clicked without
		// the list being laid out.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnOption).performClick();
		// Item 2 of the row menu deletes only that row's cached file: its file is gone, its
		// download flag drops to 0, and the second row's file stays.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Ui.idle();
		assertFalse(files[0].exists());
		assertEquals(0, repository.getVideoById(((QuyenVideoYoutube) list.getItemAtPosition(0)).getVideoId()).getDownload());
		assertTrue(files[1].exists());
	}

	@Test
	public void theBookmarkFillsTheFavouritesTabAndLyricsOpenTheirScreen() throws Exception {
		search("jazz");
		// Row 1 is the second jazz result, the one whose title starts with Late Night Sax.
		searchList().performItemClick(null, 1, 0);
		Ui.until(() -> playingText(R.id.tvTitle).startsWith("Late Night Sax"));
		playing().findViewById(R.id.btnBookmark).performClick();
		// In the dialog that asks about adding a favourite, the negative button is the one that
		// confirms the add.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Ui.idle();
		assertTrue(playing().findViewById(R.id.btnBookmark).isSelected());

		activity.findViewById(R.id.layoutFavorite).performClick();
		final View favourites = activity.findViewById(R.id.fragment_root_favorite);
		Ui.until(() -> ((ListView) favourites.findViewById(R.id.listViewVideo)).getCount() == 1);
		// With one favourite, the tab shows "1 video" and that video's total time as mm:ss.
		assertEquals("1 video", ((TextView) favourites.findViewById(R.id.tvCountSong)).getText().toString());
		assertEquals("02:35", ((TextView) favourites.findViewById(R.id.tvTotalTime)).getText().toString());

		activity.findViewById(R.id.layoutHistory).performClick();
		final View history = activity.findViewById(R.id.fragment_root_history);
		// The played video is also listed in the history tab.
		Ui.until(() -> ((ListView) history.findViewById(R.id.listViewVideo)).getCount() == 1);

		activity.findViewById(R.id.layoutPlaying).performClick();
		// The ringtone button replaces the playing page with AddToPlaylistFragment, and back puts
		// PlayingFragment back.
		playing().findViewById(R.id.btnRingtone).performClick();
		Ui.idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_root_playing) instanceof AddToPlaylistFragment);
		activity.onBackPressed();
		Ui.idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_root_playing) instanceof PlayingFragment);
		playing().findViewById(R.id.btnLyric).performClick();
		// The lyrics screen is started with the playing title as its songName extra.
		Intent lyrics = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuyenLyricsActivity.class.getName(), lyrics.getComponent().getClassName());
		assertEquals("Late Night Sax - Blue Harbor Jazz (Official Music Video)", lyrics.getStringExtra("songName"));
	}

	@Test
	public void addsARowToALocalPlaylistAndPlaysItFromThePlaylistTab() throws Exception {
		search("jazz");
		ListView list = searchList();
		// Item 0 of the third row's menu opens AddToPlaylistFragment inside the search tab.
		list.getAdapter().getView(2, null, list).findViewById(R.id.btnOption).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Ui.idle();
		AddToPlaylistFragment add = (AddToPlaylistFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_root_search);
		add.getView().findViewById(R.id.add_playlist_button).performClick();
		android.app.AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(nameDialog).getView()).setText("Evening");
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ListView playlists = (ListView) add.getView().findViewById(R.id.listViewPlaylistLocal);
		Ui.until(() -> playlists.getCount() == 1);
		// Tapping the new playlist adds the row's video to it and raises the new-playlist badge to
		// 1.
		playlists.performItemClick(null, 0, 0);
		Ui.idle();
		assertEquals("1", ((TextView) activity.findViewById(R.id.tvNewPlaylistCount)).getText().toString());

		activity.findViewById(R.id.layoutPlaylist).performClick();
		// Opening the playlist tab hides the badge.
		assertEquals(View.GONE, activity.findViewById(R.id.layoutPlaylistCount).getVisibility());
		final ListView local = (ListView) activity.findViewById(R.id.listViewPlaylistLocal);
		Ui.until(() -> local.getCount() == 1);
		local.performItemClick(null, 0, 0);
		Ui.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_root_playlist) instanceof PlaylistVideosFragment);
		final DragSortListView videos = (DragSortListView) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_root_playlist).getView().findViewById(R.id.listViewVideo);
		Ui.until(() -> videos.getCount() == 1);
		Playlist2 evening = new PlaylistRepository(activity).getPlaylistByName("Evening");
		// A second video added straight through the repository shows up in the open list without
		// any tap, which the wait for two rows checks.
		new FavoriteRepository(activity).addToPlaylist((QuyenVideoYoutube) list.getItemAtPosition(3), evening);
		Ui.until(() -> videos.getCount() == 2);
		// Playlists list their videos newest first, so row 3's video sits at position 0. Moving it
		// to 1 puts row 2's video, titled Smoky Room, first in storage as well.
		videos.moveItem(0, 1);
		Ui.idle();
		assertTrue(new FavoriteRepository(activity).getPlaylistVideos(evening).get(0).getTitle().startsWith("Smoky Room"));
		videos.getAdapter().getView(0, null, videos).findViewById(R.id.btnOption).performClick();
		// Item 0 of the playlist row's menu removes that video. Only the row-3 video, Autumn
		// Swing, is left, and tapping it plays it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Ui.until(() -> videos.getCount() == 1);
		assertEquals(1, new FavoriteRepository(activity).getPlaylistVideos(evening).size());
		videos.performItemClick(null, 0, 0);
		Ui.until(() -> playingText(R.id.tvTitle).startsWith("Autumn Swing"));

		activity.findViewById(R.id.layoutPlaylist).performClick();
		// Tapping the tab again and then pressing back leaves no fragment in
		// fragment_root_playlist.
		activity.onBackPressed();
		Ui.idle();
		assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_root_playlist));
	}

	@Test
	public void theGenresLeadToTopPlaylistsAndAnOnlinePlaylistIsSavedAndRemoved() throws Exception {
		activity.findViewById(R.id.layoutPlaylist).performClick();
		ListView genres = (ListView) activity.findViewById(R.id.fragment_root_playlist).findViewById(R.id.listView);
		// Genre row 6 opens a Top100Fragment, which has its own paged list.
		genres.performItemClick(null, 6, 0);
		Ui.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_root_playlist) instanceof Top100Fragment);
		final View top = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_root_playlist).getView();
		final ListView topList = (ListView) top.findViewById(R.id.listView);
		Ui.until(() -> topList.getCount() > 1);
		// stopping at the bottom twice while the next page loads fetches it once
		final int firstPage = topList.getCount() - topList.getFooterViewsCount();
		AbsListView.OnScrollListener scroll = shadowOf(topList).getOnScrollListener();
		// Reports the last row as visible, so the idle state that follows counts as reaching the
		// bottom.
		scroll.onScroll(topList, 0, topList.getCount(), topList.getCount());
		scroll.onScrollStateChanged(topList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		scroll.onScrollStateChanged(topList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Ui.until(() -> topList.getCount() > firstPage + 1);
		// The pause gives a second, unwanted page load time to arrive before the rows are counted.
		Thread.sleep(500);
		Ui.idle();
		// Exactly one extra load means two pages of results plus one row: 2 × firstPage + 1. A
		// double load would add another firstPage.
		assertEquals(2 * firstPage + 1, topList.getCount());
		topList.performItemClick(null, 0, 0);
		Ui.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_root_playlist) instanceof PlaylistDetailFragment3);
		final View detail = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_root_playlist).getView();
		// The first top playlist opens PlaylistDetailFragment3 with its six videos.
		Ui.until(() -> ((ListView) detail.findViewById(R.id.listViewVideo)).getCount() == 6);

		// The first click saves the online playlist as a local one and turns the button into
		// Remove Playlist. The local list then shows one playlist with a count of 6, and a second
		// click removes it again.
		detail.findViewById(R.id.playlist_fragment_add_playlist).performClick();
		Ui.until(() -> "Remove Playlist".equals(((TextView) detail.findViewById(R.id.playlist_fragment_add_playlist)).getText().toString()));
		final ListView local = (ListView) activity.findViewById(R.id.listViewPlaylistLocal);
		Ui.until(() -> local.getCount() == 1);
		assertEquals("6", ((TextView) local.getAdapter().getView(0, null, local).findViewById(R.id.playlist_count)).getText().toString());
		detail.findViewById(R.id.playlist_fragment_add_playlist).performClick();
		Ui.until(() -> local.getCount() == 0);

		((ListView) detail.findViewById(R.id.listViewVideo)).performItemClick(null, 0, 0);
		Ui.until(() -> playingText(R.id.tvTitle).startsWith("Summer Lights"));
	}

	@Test
	public void backUnwindsThenOffersTheExitMenuAndVolumeKeysReachThePlayer() throws Exception {
		// In channel mode the search returns channels, and a tapped channel opens
		// PlaylistDetailFragment in the search tab.
		activity.findViewById(R.id.button_channels).performClick();
		search("stone valley");
		searchList().performItemClick(null, 0, 0);
		Ui.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_root_search) instanceof PlaylistDetailFragment);
		// Back works in steps: first it pops the channel page, then it empties the keyword, and
		// only after that it shows the exit menu titled Please Select.
		activity.onBackPressed();
		Ui.idle();
		assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_root_search) instanceof PlaylistDetailFragment);
		activity.onBackPressed();
		assertEquals("", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
		activity.onBackPressed();
		android.app.AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please Select", shadowOf(exit).getTitle().toString());

		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// In landscape, with the music volume at 5, the activity handles volume up and moves
		// sbVolume to 6.
		activity.onConfigurationChanged(landscape);
		SeekBar volume = (SeekBar) playing().findViewById(R.id.sbVolume);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		Ui.idle();
		assertEquals(6, volume.getProgress());

		// The last item of the exit menu finishes the activity.
		shadowOf(exit).clickOnItem(shadowOf(exit).getItems().length - 1);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Searches every fragment the manager holds, not a single container, and returns the first one
	 * of the given type. It throws an AssertionError when there is none.
	 */
	private <T extends Fragment> T page(StreamingUnderCheck screen, Class<T> type) {
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void thePlaylistTabsPagesComeBackWhenTheAppIsRestored() throws Exception {
		activity.findViewById(R.id.layoutPlaylist).performClick();
		((ListView) activity.findViewById(R.id.fragment_root_playlist).findViewById(R.id.listView)).performItemClick(null, 6, 0);
		Ui.until(() -> page(activity, Top100Fragment.class).getView() != null
				&& ((ListView) page(activity, Top100Fragment.class).getView().findViewById(R.id.listView)).getCount() > 1);
		((ListView) page(activity, Top100Fragment.class).getView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
		Ui.until(() -> ((ListView) page(activity, PlaylistDetailFragment3.class).getView().findViewById(R.id.listViewVideo)).getCount() == 6);
		page(activity, PlaylistDetailFragment3.class).getView().findViewById(R.id.playlist_fragment_add_playlist).performClick();
		final ListView local = (ListView) activity.findViewById(R.id.listViewPlaylistLocal);
		Ui.until(() -> local.getCount() == 1);
		local.performItemClick(null, 0, 0);
		Ui.until(() -> page(activity, PlaylistVideosFragment.class).getView() != null);

		Bundle state = new Bundle();
		// Runs the full teardown after saving state, and a new activity is then set up from that
		// Bundle.
		controller.pause().saveInstanceState(state).stop().destroy();
		final StreamingUnderCheck restored = Robolectric.buildActivity(StreamingUnderCheck.class).setup(state).get();
		// All three pages must come back and reload their lists: six videos in both playlist pages
		// and more than one row in the top list.
		Ui.until(() -> ((ListView) page(restored, PlaylistVideosFragment.class).getView().findViewById(R.id.listViewVideo)).getCount() == 6
				&& ((ListView) page(restored, PlaylistDetailFragment3.class).getView().findViewById(R.id.listViewVideo)).getCount() == 6
				&& ((ListView) page(restored, Top100Fragment.class).getView().findViewById(R.id.listView)).getCount() > 1);
	}
}

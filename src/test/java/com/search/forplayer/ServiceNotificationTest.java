/*
 * Drives QuyenPlayerService through its notification: two videos are marked cached with local
 * files the shadow media player knows, the service is bound from StreamingUnderCheck and given the
 * playlist, and once playback starts and the screen goes to the background the notification's
 * buttons are tapped one by one.
 */
package com.search.forplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.search.forplayer.database.DatabaseManager;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.testing.HostSurfaceView;
import com.search.forplayer.testing.StreamingUnderCheck;
import com.search.forplayer.testing.Ui;
import com.search.forplayer.util.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public class ServiceNotificationTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void closeDatabase() {
		// Closes the shared database after each test so the next one opens it afresh.
		DatabaseManager.getDatabase(context).close();
	}

	private QuyenVideoYoutube cached(String id, String title) throws Exception {
		QuyenVideoYoutube video = new QuyenVideoYoutube();
		video.setVideoId(id);
		video.setTitle(title);
		FavoriteRepository repository = new FavoriteRepository(context);
		repository.saveVideo(video);
		// The cache state and an empty file at CACHE_FOLDER + id + .mp4 stand for a downloaded
		// copy; ShadowMediaPlayer is told that path lasts 120000 ms with no preparation delay, so
		// it prepares without real media.
		repository.updateCacheState(video, 1);
		File file = new File(AppConstants.CACHE_FOLDER + id + ".mp4");
		file.getParentFile().mkdirs();
		file.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(file.getPath())),
				new ShadowMediaPlayer.MediaInfo(120000, 0));
		return video;
	}

	private QuyenPlayerService service;

	/** Taps a button of the notification; the host hands its intent to the service. */
	private void tap(int id) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		notification.contentView.apply(context, new FrameLayout(context)).findViewById(id).performClick();
		// Robolectric records the started service instead of delivering it, so the intent is
		// passed to onStartCommand here and the main looper is idled so posted work finishes
		// before the checks.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		service.onStartCommand(intent, 0, 1);
		Ui.idle();
	}

	@Test
	public void theNotificationShowsThePlayingVideoAndItsButtonsAct() throws Exception {
		List<QuyenVideoYoutube> list = new ArrayList<QuyenVideoYoutube>();
		list.add(cached("v1", "First song"));
		list.add(cached("v2", "Second song"));
		service = Robolectric.buildService(QuyenPlayerService.class).create().get();
		StreamingUnderCheck.bindTo(service);
		ActivityController<StreamingUnderCheck> screen = Robolectric.buildActivity(StreamingUnderCheck.class).setup();
		Ui.idle();
		screen.get().playerService.setPlaylist(list, 0);
		Ui.until(() -> service.getPlayState() == QuyenPlayerService.PlayState.STARTED);
		// Clears starts made during setup so tap() reads only the intent of the button it clicked.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		// After pause and stop the screen is in the background; the first notification must then
		// name the playing video.
		screen.pause().stop();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		View view = notification.contentView.apply(context, new FrameLayout(context));
		assertEquals("First song", ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());

		// Play toggles to paused, next and previous move through the two-video list, and close
		// ends playback and removes every notification.
		tap(R.id.btnPlay);
		assertEquals(QuyenPlayerService.PlayState.PAUSED, service.getPlayState());
		tap(R.id.btnNext);
		assertEquals("Second song", service.getCurrentVideo().getTitle());
		tap(R.id.btnPrevious);
		assertEquals("First song", service.getCurrentVideo().getTitle());
		tap(R.id.btnClose);
		assertEquals(QuyenPlayerService.PlayState.END, service.getPlayState());
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}
}

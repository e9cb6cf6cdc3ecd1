package com.search.forplayer.widget;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.widget.RemoteViews;

import com.search.forplayer.QuyenMainActivity;
import com.search.forplayer.QuyenPlayerService;
import com.search.forplayer.R;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.util.BitmapLoader;

@SuppressLint("NewApi")
public class PlayerNotification {
	/**
	 * The id never changes, so each notify replaces the one notification and cancel removes it.
	 */
	private static int notificationId = 1;
	public static boolean isShowing = false;
	private int currentState = -1;
	private Context context;
	private NotificationManager notificationManager;
	private Bitmap artwork;
	/**
	 * Counts the shows and cancels, so a thumbnail thread can tell that its notification was
	 * closed or shown again while it loaded.
	 */
	private int shownRequest = 0;

	public PlayerNotification(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The launcher icon is the artwork shown until a thumbnail has loaded.
		artwork = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
	}

	/**
	 * Shows the notification with the current artwork, then loads the video
	 * thumbnail in the background and shows it again.
	 *
	 * @param video
	 *            Video to show
	 * @param isPlaying
	 *            Whether the play button shows the pause icon
	 */
	public synchronized void showNotification(final QuyenVideoYoutube video, final boolean isPlaying) {
		final int request = ++shownRequest;
		// Shown at once with the current artwork so the caller never waits on the network. The
		// background result then replaces it under the same id.
		buildNotification(video, artwork, isPlaying);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap thumbnail = BitmapLoader.loadFromUrl(String.format("http://i1.ytimg.com/vi/%s/mqdefault.jpg", video.getVideoId()));
				synchronized (PlayerNotification.this) {
					if (request != shownRequest)
						return;
					artwork = thumbnail;
					if (artwork != null)
						buildNotification(video, artwork, isPlaying);
					else {
						// Reset to the launcher icon so an earlier video's thumbnail is not shown for
						// this video or for the next first build.
						artwork = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
						buildNotification(video, artwork, isPlaying);
					}
				}
			}
		}).start();
	}

	/**
	 * @param video
	 *            Video to show
	 * @param bitmap
	 *            Thumbnail
	 * @param isPlaying
	 *            Whether the play button shows the pause icon
	 */
	public void buildNotification(QuyenVideoYoutube video, Bitmap bitmap, boolean isPlaying) {
		Bitmap artwork = bitmap;
		// Prepare intent which is triggered if the
		// notification is selected
		Intent intent = new Intent(context, QuyenMainActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the back stack
		stackBuilder.addParentStack(QuyenMainActivity.class);
		// Adds the Intent to the top of the stack
		stackBuilder.addNextIntent(intent);

		// The plain intent is wrapped here. FLAG_UPDATE_CURRENT refreshes an existing
		// PendingIntent with request code 100.
		PendingIntent pIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Using RemoteViews to bind custom layouts into Notification
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.quyen_notification);

		int btnPlayResource = isPlaying ? R.drawable.selector_nowplaying_pause : R.drawable.selector_nowplaying_play;
		// Set Button Images
		remoteViews.setImageViewResource(R.id.btnPlay, btnPlayResource);
		remoteViews.setImageViewBitmap(R.id.imageView1, artwork);

		remoteViews.setTextViewText(R.id.tvTitle, Html.fromHtml(video.getTitle()));
		ComponentName thisWidget = new ComponentName(context, QuyenPlayerService.class);

		PendingIntent pendingIntent;

		// Notification close button
		pendingIntent = PendingIntent.getService(context, 1, new Intent("com.search.forplayer.action.NOTIFICATION_CLOSE").setComponent(thisWidget), PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.btnClose, pendingIntent);

		// Notification previous button
		pendingIntent = PendingIntent.getService(context, 2, new Intent("com.search.forplayer.action.NOTIFICATION_PREVIOUS").setComponent(thisWidget), PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.btnPrevious, pendingIntent);

		// Notification next button
		pendingIntent = PendingIntent.getService(context, 3, new Intent("com.search.forplayer.action.NOTIFICATION_NEXT").setComponent(thisWidget), PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.btnNext, pendingIntent);

		// Notification play button
		pendingIntent = PendingIntent.getService(context, 4, new Intent("com.search.forplayer.action.NOTIFICATION_PLAY").setComponent(thisWidget), PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.btnPlay, pendingIntent);

		// Content view of the notification
		RemoteViews expandedView = null;
		// Despite the names, this view becomes the normal content, and remoteViews becomes the big
		// view.
		expandedView = new RemoteViews(context.getPackageName(), R.layout.quyen_notification);
		expandedView.setImageViewResource(R.id.btnPlay, btnPlayResource);
		expandedView.setImageViewBitmap(R.id.imageView1, artwork);
		expandedView.setTextViewText(R.id.tvTitle, Html.fromHtml(video.getTitle()));

		// Notification close button
		pendingIntent = PendingIntent.getService(context, 1, new Intent("com.search.forplayer.action.NOTIFICATION_CLOSE").setComponent(thisWidget), PendingIntent.FLAG_UPDATE_CURRENT);
		expandedView.setOnClickPendingIntent(R.id.btnClose, pendingIntent);

		// Notification previous button
		pendingIntent = PendingIntent.getService(context, 2, new Intent("com.search.forplayer.action.NOTIFICATION_PREVIOUS").setComponent(thisWidget), PendingIntent.FLAG_UPDATE_CURRENT);
		expandedView.setOnClickPendingIntent(R.id.btnPrevious, pendingIntent);

		// Notification next button
		pendingIntent = PendingIntent.getService(context, 3, new Intent("com.search.forplayer.action.NOTIFICATION_NEXT").setComponent(thisWidget), PendingIntent.FLAG_UPDATE_CURRENT);
		expandedView.setOnClickPendingIntent(R.id.btnNext, pendingIntent);

		// Notification play button
		pendingIntent = PendingIntent.getService(context, 4, new Intent("com.search.forplayer.action.NOTIFICATION_PLAY").setComponent(thisWidget), PendingIntent.FLAG_UPDATE_CURRENT);
		expandedView.setOnClickPendingIntent(R.id.btnPlay, pendingIntent);

		Notification notification = null;
		notification = new NotificationCompat.Builder(context).setContent(expandedView).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(false).setContentIntent(pIntent).setPriority(Notification.PRIORITY_MAX).build();
		// Big view is only supported from Jelly Bean on
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Before Jelly Bean only the content view is shown.
			notification.bigContentView = remoteViews;
		}

		// Ongoing, together with setAutoCancel(false), keeps the notification from being swiped
		// away or cleared on tap.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		notificationManager.notify(notificationId, notification);
	}

	public synchronized void cancelNotification() {
		shownRequest++;
		notificationManager.cancel(notificationId);
	}
}

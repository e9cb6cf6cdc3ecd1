/*
 * Runs the app's single MediaPlayer from a bound service that keeps a playlist, the current video
 * and a PlayState that mirrors the player's lifecycle. Starting a video goes through playVideo. A
 * usable cached file plays at once on the calling thread; otherwise a BackgroundTask resolves a
 * stream link and then prepares the player asynchronously, and onPrepared starts playback. Player
 * callbacks and the public controls update playState, the notification and a set of broadcast
 * intents that screens listen for. Notification buttons arrive through onStartCommand, and two
 * actions arrive through a registered receiver. setPlaylist must run before next, previous or
 * restart can find a video.
 */
package com.search.forplayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.search.forplayer.data.VideoSources;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.util.AppConstants;
import com.search.forplayer.util.BackgroundTask;
import com.search.forplayer.util.FileUtils;
import com.search.forplayer.util.ListViewUtils;
import com.search.forplayer.util.Notifier;
import com.search.forplayer.util.Prefs;
import com.search.forplayer.widget.PlayerNotification;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class QuyenPlayerService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener {
  public static final String placeholderTag = null;
  private MediaPlayer mediaPlayer = null;
  private final Handler handler = new Handler();
  private Intent seekbarIntent;
  private Intent bufferIntent;
  private int progressIntervalMs = 5000;
  private int currentIndex = 0;
  private List<QuyenVideoYoutube> playlist = null;
  private QuyenVideoYoutube currentVideo = null;
  private int bufferedPercent = 0;
  private int resumePosition = 0;
  private boolean autoQuality = true;
  private boolean looping = false;
  private boolean shuffle = false;
  private boolean notificationEnabled = false;
  private boolean bufferingComplete = false;
  private boolean receiverRegistered = false;
  private int audioSessionId = 0;
  private Notifier notifier;
  private FavoriteRepository playbackHistory;
  private PlayerNotification notificationController;
  /**
   * Replaced by each lookup in resolveStreamUrl and read only by chooseStreamLink.
   */
  private HashMap<VideoSources.Quality, String> streamLinks = new HashMap<VideoSources.Quality, String>();
  private Random random = new Random();
  /**
   * The pending link lookup. playVideo and onDestroy cancel it so a stale lookup cannot build a
   * player for a video that is no longer current.
   */
  private BackgroundTask linkLoader = null;
  /**
   * END means no player exists; releasePlayer sets it back to this value.
   */
  private PlayState playState = PlayState.END;
  private SurfaceHolder surfaceHolder;
  /**
   * One cached file per video id. The cache is played only when the file exists and the video's
   * download state is exactly 1.
   */
  private String cachePathFormat = AppConstants.CACHE_FOLDER + "%s.mp4";
  /**
   * Only the service sets these values. isActive treats PAUSED, PREPARED and STARTED as states in
   * which the player can be queried or sought.
   */
  public static enum PlayState {
    IDLE, PREPARED, PREPARING, STARTED, PAUSED, STOP, END, ERROR, LOADING_MORE
  };

  /**
   * CHANGE_TO_PLAY_LOCAL restarts the current video at its current position, so playVideo can
   * switch to the cached file. NOTIFICATION_CLOSE drops the player and the notification.
   */
  private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();


      if (action.equalsIgnoreCase("com.search.forplayer.action.CHANGE_TO_PLAY_LOCAL")) {
        restartCurrent();
      } else if ("com.search.forplayer.action.NOTIFICATION_CLOSE".equals(action)) {
        releasePlayer();
        hideNotification();
      }
    }
  };

  /**
   * Turns message code 3 into a SHOW_MESSAGE broadcast; showErrorDelay is the only sender, and no
   * other code is handled.
   */
  private Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 3) {
        sendBroadcast(new Intent("com.search.forplayer.action.SHOW_MESSAGE"));
      }
    }
  };

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  public class LocalBinder extends Binder {
    public QuyenPlayerService getService() {
      return QuyenPlayerService.this;
    }
  }

  /**
   * Clients bind and call getService to control playback directly on this instance.
   */
  private final IBinder binder = new LocalBinder();

  @Override
  public void onCreate() {
    super.onCreate();
    seekbarIntent = new Intent("com.search.forplayer.action.SEEKBAR");
    bufferIntent = new Intent("com.search.forplayer.action.UPDATE_BUFFER");
    playbackHistory = new FavoriteRepository(this);
    notificationController = new PlayerNotification(getApplicationContext());
    // Registered once here and unregistered in onDestroy; receiverRegistered guards against a
    // double registration.
    registerControlReceiver();
  }


  private void registerControlReceiver() {
    if (!receiverRegistered) {
      Log.i("registerReceiver()", "PlayTube------------>registerReceiver");
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.search.forplayer.action.CHANGE_TO_PLAY_LOCAL");
      filter.addAction("com.search.forplayer.action.NOTIFICATION_CLOSE");
      registerReceiver(controlReceiver, filter);
      receiverRegistered = true;
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      String action = intent.getAction();
      if (action != null) {
        if (action.equalsIgnoreCase("com.search.forplayer.action.NOTIFICATION_PLAY")) {
          togglePlayPause();
        } else if (action.equalsIgnoreCase("com.search.forplayer.action.NOTIFICATION_PREVIOUS")) {
          playPrevious();
        } else if (action.equalsIgnoreCase("com.search.forplayer.action.NOTIFICATION_NEXT")) {
          playNext();
        } else if (action.equalsIgnoreCase("com.search.forplayer.action.NOTIFICATION_CLOSE")) {
          // The broadcast reaches this service's own receiver, which releases the player before
          // stopSelf destroys the service.
          sendBroadcast(new Intent("com.search.forplayer.action.NOTIFICATION_CLOSE"));
          stopSelf(); // service will be destroyed
        }
      } else {
        Log.i("onStartCommand()", "DEV.XY------------>action = null");
      }
    } else {
      Log.i("onStartCommand()", "DEV.XY------------>intent = null");
    }
    return START_STICKY;
  }

  private boolean destroyed = false;

  /**
   * Returns "" when the cached file is usable, since startPlayback then reads the file instead.
   * The parameter shadows the field: the cache check uses the argument's id, while the download
   * flag, the notifier and the logs use the field. If all three lookups return an empty map,
   * chooseStreamLink finds no entry and returns null, which startPlayback passes to the player.
   */
  private String resolveStreamUrl(QuyenVideoYoutube currentVideo) {
    if (!FileUtils.exists(String.format(cachePathFormat, currentVideo.getVideoId())) || this.currentVideo.getDownload() != 1) {
      notifier = Notifier.getInstance(getApplicationContext());
      // Player mode 1 shows the notifier for the video being resolved.
      if (Prefs.getPlayerMode(getApplicationContext()) == 1) {
        notifier.show(this.currentVideo);
      }
      setBufferingComplete(false);

      // up to three attempts until some stream link is found
      for (int i = 0; i < 3; i++) {
        // Link source 0 uses getVideoUrls; any other value uses getVideoUrlsByContent. Both take
        // the link option from Prefs.
        if (Prefs.getLinkSource(getApplicationContext()) == 0) {
          Log.i("run()", "DEV.XY------------>get link by client: " + this.currentVideo.getVideoId());
          streamLinks =
              VideoSources.getVideoUrls(currentVideo.getVideoId(), Prefs.getLinkOption(getApplicationContext()));
        } else {
          Log.i("run()", "DEV.XY------------>get link by sever: " + this.currentVideo.getVideoId());
          streamLinks = VideoSources.getVideoUrlsByContent(currentVideo.getVideoId(),
              Prefs.getLinkOption(getApplicationContext()));
        }

        if (!streamLinks.isEmpty()) {
          break;
        }
      }
      return chooseStreamLink();
    } else {
      Log.i("run()", "DEV.XY------------>not get link");
      return "";
    }
  }

  /**
   * Wraps past the end; for example, with 3 videos index 2 moves to 0. Shuffle draws any index,
   * the current one included. The playlist must not be empty, or nextInt or get throws.
   */
  public void playNext() {
    if (playlist != null) {
      resumePosition = 0;

      if (shuffle) {
        setCurrentIndex(random.nextInt(playlist.size()));
      } else if (getCurrentIndex() < playlist.size() - 1) {
        setCurrentIndex(getCurrentIndex() + 1);
      } else {
        setCurrentIndex(0);
      }

      currentVideo = playlist.get(getCurrentIndex());
      updateHistory();
      playVideo(currentVideo);
    }
  }

  /**
   * Wraps backwards; for example, with 3 videos index 0 moves to 2.
   */
  public void playPrevious() {
    if (playlist != null) {
      resumePosition = 0;
      if (shuffle) {
        setCurrentIndex(random.nextInt(playlist.size()));
      } else if (getCurrentIndex() > 0) {
        setCurrentIndex(getCurrentIndex() - 1);
      } else {
        setCurrentIndex(playlist.size() - 1);
      }

      currentVideo = playlist.get(getCurrentIndex());

      updateHistory();
      playVideo(currentVideo);

    }
  }

  /**
   * The cache check reads the currentVideo field rather than the argument, so callers set the
   * field first. The broadcasts and the notification update happen before any loading so screens
   * show the new title and a loading state.
   */
  public void playVideo(final QuyenVideoYoutube video) {
    if (linkLoader != null) {
      linkLoader.cancel();
    }

    releasePlayer();
    sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_TITLE"));
    sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_SELECTED"));
    sendBroadcast(new Intent("com.search.forplayer.action.STATUS_LOADING"));
    updateNotification();

    if (FileUtils.exists(String.format(cachePathFormat, currentVideo.getVideoId())) && currentVideo.getDownload() == 1) {
      setBufferingComplete(true);

      initPlayer();

      startPlayback(null);
      notifier = Notifier.getInstance(getApplicationContext());
      notifier.setShowing(false);
      return;
    }

    // The lookup does network work off the calling thread. The isCancelled check stops a lookup
    // that a newer playVideo has replaced from creating a player.
    linkLoader = new BackgroundTask(null) {
      String streamUrl;

      @Override
      protected void doInBackground() {
        streamUrl = resolveStreamUrl(video);

        if (isCancelled()) {
          return;
        }

        initPlayer();

        startPlayback(streamUrl);
      }
    };

    linkLoader.start();

  }

  /**
   * Prepares asynchronously, and onPrepared continues the flow. A cached file also reports 100%
   * buffered at once. Any exception drops the player and shows the error message, which includes a
   * two-second sleep on the calling thread.
   */
  private void startPlayback(String streamUrl) {
    try {
      if (FileUtils.exists(String.format(cachePathFormat, currentVideo.getVideoId())) && currentVideo.getDownload() == 1) {
        setBufferingComplete(true);
        mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(String.format(cachePathFormat, currentVideo.getVideoId())));

        bufferedPercent = 100;
        bufferIntent.putExtra("percent", bufferedPercent);
        sendBroadcast(bufferIntent);
      } else {
        setBufferingComplete(false);
        mediaPlayer.setDataSource(streamUrl);
      }

      mediaPlayer.prepareAsync();
      setPlayState(PlayState.PREPARING);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      releasePlayer();

      showErrorDelay();
    } catch (SecurityException e) {
      e.printStackTrace();
      releasePlayer();
      showErrorDelay();
    } catch (IllegalStateException e) {
      e.printStackTrace();
      releasePlayer();
      showErrorDelay();
    } catch (IOException e) {
      e.printStackTrace();
      releasePlayer();
      showErrorDelay();
    } catch (Exception e) {
      e.printStackTrace();
      releasePlayer();
      showErrorDelay();
    }
  }

  /**
   * Builds a player only when none exists. Since playVideo releases first, each video gets a fresh
   * player with this service as every listener. A surface that is already set is attached here.
   */
  private void initPlayer() {
    if (mediaPlayer == null) {
      mediaPlayer = new MediaPlayer();
      setPlayState(PlayState.IDLE); // Android state Idle
      mediaPlayer.setOnBufferingUpdateListener(this);
      mediaPlayer.setOnCompletionListener(this);
      mediaPlayer.setOnPreparedListener(this);
      mediaPlayer.setOnErrorListener(this);
      mediaPlayer.setOnInfoListener(this);
      mediaPlayer.setVolume(10, 10);

      if (surfaceHolder != null) {
        try {
          mediaPlayer.setDisplay(surfaceHolder);
        } catch (Exception ex) {
          Log.e("run()", "DEV.XY------------>" + ex.getMessage());
        }
      }
    }
  }

  /**
   * Ignored in PREPARING, LOADING_MORE, ERROR and END, so a tap while loading does nothing.
   */
  public void togglePlayPause() {
    Log.i("actionPlay()", "DEV.XY------------>actionPlay");
    if (getPlayState() == PlayState.PAUSED || getPlayState() == PlayState.PREPARED || getPlayState() == PlayState.STARTED) {
      if (mediaPlayer != null) {
        if (mediaPlayer.isPlaying()) {
          pause();
        } else {
          resume();
        }
      }
    }
  }

  /**
   * Removing the seekbar callback first stops broadcasts about a player that no longer exists.
   * With no player this only removes the callback.
   */
  public void releasePlayer() {
    handler.removeCallbacks(seekbarUpdater);
    if (mediaPlayer != null) {
      playState = PlayState.END;
      mediaPlayer.release();
      mediaPlayer = null;
      Intent i = new Intent("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION");
      i.putExtra("android.media.extra.AUDIO_SESSION", getAudioSessionId());
      i.putExtra("android.media.extra.PACKAGE_NAME", getPackageName());
    }
  }

  /**
   * Blocks the calling thread for two seconds after posting the message.
   */
  private void showErrorDelay() {
    try {
      messageHandler.sendEmptyMessage(3);
      Thread.sleep(2000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * High is tried only when the quality preference is 1; otherwise streamLink is still empty and
   * the choice falls to Medium, then Low. For example, preference 1 with only Medium and Low links
   * yields Medium. A missing quality gives null from the map.
   */
  private String chooseStreamLink() {
    String streamLink = new String();

    if (autoQuality) {
      if (Prefs.getQuality(getApplicationContext()) == 1) {
        streamLink = streamLinks.get(VideoSources.Quality.High);
      }

      if (TextUtils.isEmpty(streamLink)) {
        streamLink = streamLinks.get(VideoSources.Quality.Medium);
        if (TextUtils.isEmpty(streamLink)) {
          streamLink = streamLinks.get(VideoSources.Quality.Low);
          Log.e("choiceLinkStream2()", "DEV.XY------------>play: " + VideoSources.Quality.Low);
        } else {
          Log.e("choiceLinkStream2()", "DEV.XY------------>play: " + VideoSources.Quality.Medium);
        }
      } else {
        Log.e("choiceLinkStream2()", "DEV.XY------------>play: " + VideoSources.Quality.High);
      }
    } else {

      if (!TextUtils.isEmpty(streamLinks.get(VideoSources.Quality.High))) {
        streamLink = streamLinks.get(VideoSources.Quality.Medium);
        Log.e("choiceLinkStream2()", "PlayTube------------>" + VideoSources.Quality.Medium);
      } else {
        streamLink = streamLinks.get(VideoSources.Quality.Low);
        Log.e("choiceLinkStream2()", "PlayTube------------>" + VideoSources.Quality.Low);
      }
    }

    return streamLink;

  }

  /**
   * Acts only in STARTED. The saved position lets a later re-prepare seek back through
   * startAfterPrepared.
   */
  public void pause() {
    if (getPlayState() == PlayState.STARTED) {
      if (mediaPlayer != null) {
        stopSeekbarUpdates();
        playState = PlayState.PAUSED;
        resumePosition = mediaPlayer.getCurrentPosition();

        mediaPlayer.pause();
        sendBroadcast(new Intent("com.search.forplayer.action.STATUS_PAUSE"));
        updateNotification();
      }
    }
  }

  /**
   * Does not check playState; togglePlayPause is the guarded entry point.
   */
  public void resume() {
    if (mediaPlayer != null) {
      if (!mediaPlayer.isPlaying()) {
        setPlayState(PlayState.STARTED);

        startSeekbarUpdates();
        mediaPlayer.start();
        sendBroadcast(new Intent("com.search.forplayer.action.STATUS_PLAY"));
        updateNotification();
      }
    }
  }

  /**
   * Cancels the lookup before releasing the player so that no new player is created afterwards.
   * The destroyed flag stops onError from showing messages after teardown.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (linkLoader != null) {
      linkLoader.cancel();
    }
    notifier = Notifier.getInstance(getApplicationContext());
    notifier.setShowing(false);
    if (receiverRegistered) {
      unregisterReceiver(controlReceiver);
      receiverRegistered = false;
    }
    releasePlayer();
    hideNotification();
    handler.removeCallbacks(seekbarUpdater);
    Log.i("onDestroy()", "DEV.XY------------>onDestroy");
    destroyed = true;
  }

  /**
   * Returning true marks the error handled, so MediaPlayer does not call onCompletion for it. The
   * player is dropped, and the message appears only with a network and a live service.
   */
  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    setPlayState(PlayState.ERROR);
    releasePlayer();

    Log.e("onError()", "PlayTube------------>Errror => Next");
    if (ListViewUtils.isNetworkAvailable(getApplicationContext()) && !destroyed) {
      showErrorDelay();
    }

    return true;
  }

  /**
   * Seeks only in PAUSED, PREPARED or STARTED; other calls are ignored.
   */
  public void seekTo(int time) {
    if (mediaPlayer != null) {
      if (isActive()) {
        mediaPlayer.seekTo(time);
        Log.i("seekTo()", "DEV.XY------------>seek to: " + time);
      }
    }
  }

  /**
   * STARTED is set before the seek so that seekTo accepts it. A resumePosition of 0 means play
   * from the beginning.
   */
  public void startAfterPrepared() {
    try {
      mediaPlayer.start();
      setPlayState(PlayState.STARTED);

      if (resumePosition != 0) {
        seekTo(resumePosition);
      }
      sendBroadcast(new Intent("com.search.forplayer.action.STATUS_START"));
      updateNotification();
      handler.postDelayed(seekbarUpdater, 1000L);
    } catch (Exception el) {
      Log.e("onPrepared()", "DEV.XY------------>" + el.getMessage());
    }
  }

  /**
   * Buffering start pauses the seekbar broadcasts and sets LOADING_MORE; buffering end restores
   * STARTED and restarts them.
   */
  @Override
  public boolean onInfo(MediaPlayer mp, int what, int extra) {
    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
      Log.i("onInfo()", "DEV.XY------------>MEDIA_INFO_BUFFERING_START");
      sendBroadcast(new Intent("com.search.forplayer.action.STATUS_LOADING_MORE"));
      playState = PlayState.LOADING_MORE;
      handler.removeCallbacks(seekbarUpdater);
    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
      sendBroadcast(new Intent("com.search.forplayer.action.STATUS_PLAY"));
      Log.i("onInfo()", "DEV.XY------------>MEDIA_INFO_BUFFERING_END");
      playState = PlayState.STARTED;
      startSeekbarUpdates();
    }
    return true;
  }

  /**
   * Looping replays through playVideo from position 0, which resolves the link again unless the
   * file is cached.
   */
  @Override
  public void onCompletion(MediaPlayer mp) {
    if (!looping) {
      Log.i("onCompletion()", "PlayTube------------>next");
      playNext();
    } else {
      Log.i("onCompletion()", "PlayTube------------>repeat");
      resumePosition = 0;
      updateHistory();
      playVideo(currentVideo);
    }
  }

  /**
   * Marks PREPARED before startAfterPrepared sets STARTED.
   */
  @Override
  public void onPrepared(MediaPlayer mp) {
    setPlayState(PlayState.PREPARED);
    startAfterPrepared();
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    if (percent - getBufferedPercent() < 100) {
      bufferedPercent = percent;
    }
    Log.i("onBufferingUpdate()", "PlayTube------------>buffer: " + percent);

    // The broadcast carries no percent extra, so receivers read getBufferedPercent. It is sent
    // only in player mode 0.
    if (Prefs.getPlayerMode(getApplicationContext()) == 0) {
      sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_BUFFER"));
    }
  }

  /**
   * Reposts itself every second until a removeCallbacks call; the intent has no extras, so
   * receivers query the position themselves.
   */
  private Runnable seekbarUpdater = new Runnable() {

    @Override
    public void run() {
      sendBroadcast(seekbarIntent);
      handler.postDelayed(this, 1000L);
    }

  };

  private void startSeekbarUpdates() {
    Log.i("startSendBroadcastSeekbar()", "DEV.XY------------>" + playState);
    // Removing before posting keeps a single one-second chain running.
    handler.removeCallbacks(seekbarUpdater);
    handler.postDelayed(seekbarUpdater, 1000L);
  }

  private void stopSeekbarUpdates() {
    handler.removeCallbacks(seekbarUpdater);
  }

  public void hideNotification() {
    notificationController.cancelNotification();
    setNotificationEnabled(false);
  }

  public void updateNotification() {
    if (notificationEnabled) {
      // LOADING_MORE counts as playing, so the notification keeps the playing look while
      // buffering.
      if (getPlayState() == PlayState.STARTED || getPlayState() == PlayState.LOADING_MORE) {
        notificationController.showNotification(currentVideo, true);
      } else {
        notificationController.showNotification(currentVideo, false);
      }
    }
  }

  /**
   * Returns -1 unless a player exists in PAUSED, PREPARED, STARTED or LOADING_MORE.
   */
  public int getDuration() {
    int result = -1;
    if ((mediaPlayer == null) || ((playState != PlayState.PAUSED) && (playState != PlayState.PREPARED)
        && (playState != PlayState.STARTED) && playState != PlayState.LOADING_MORE)) {
      return result;
    }

    return mediaPlayer.getDuration();
  }

  /**
   * Returns 0 when there is no player or the state is not PAUSED, STARTED or LOADING_MORE;
   * PREPARED is left out. A failing read also yields 0, so restartCurrent then starts from the
   * beginning.
   */
  public int getCurrentPosition() {
    int result = 0;
    if (mediaPlayer == null || (getPlayState() != PlayState.PAUSED && getPlayState() != PlayState.STARTED
        && playState != PlayState.LOADING_MORE)) {
      return result;
    }
    try {
      result = mediaPlayer.getCurrentPosition();
    } catch (Exception ex) {
    }

    return result;
  }

  public SurfaceHolder getSurfaceHolder() {
    return this.surfaceHolder;
  }

  /**
   * Stored for initPlayer to use later and attached now if a player exists; API levels below 11
   * need the push-buffers type set.
   */
  public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
    this.surfaceHolder = surfaceHolder;
    if (mediaPlayer != null) {
      try {
        if (this.surfaceHolder != null && android.os.Build.VERSION.SDK_INT < 11) {
          this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        mediaPlayer.setDisplay(this.surfaceHolder);
      } catch (Exception e) {
        Log.e("setSurfaceHolder()", "DEV.XY------------>" + e.getMessage());
      }
    } else {
      Log.i("setSurfaceHolder()", "DEV.XY------------>player = null");
    }
  }

  public List<QuyenVideoYoutube> getPlaylist() {
    return playlist;
  }

  public QuyenVideoYoutube getCurrentVideo() {
    if (playlist != null && playlist.size() > 0) {
      return playlist.get(getCurrentIndex());
    }
    return null;
  }

  /**
   * A null list keeps the previous playlist; with none it throws. The index is not bounds-checked.
   * The call resets the position and starts playback.
   */
  public void setPlaylist(List<QuyenVideoYoutube> playlist, int index) {
    if (playlist != null) {
      this.playlist = playlist;
    }

    setCurrentIndex(index);
    currentVideo = this.playlist.get(index);
    resumePosition = 0;

    sendBroadcast(new Intent("com.search.forplayer.action.SET_CURRENT_PLAYLIST"));
    updateHistory();
    playVideo(currentVideo);
  }

  /**
   * A new video is saved and appended to history. A known video takes its stored fields, which
   * include the download state used for the cache check. It is appended again only when its history
   * order is 0.
   */
  private void updateHistory() {
    if (currentVideo != null) {
      QuyenVideoYoutube temp = playbackHistory.getVideoById(currentVideo.getVideoId());
      if (temp == null) {
        playbackHistory.saveVideo(currentVideo);
        playbackHistory.addToHistory(currentVideo);
        sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_HISTORY"));
        sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
      } else {
        currentVideo.copyFrom(temp);
        if (temp.getHistory() == 0) {
          playbackHistory.addToHistory(currentVideo);
          sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_HISTORY"));
          sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
        }
      }
    }
  }

  /**
   * Keeps the current position so the same video continues from that point, from the cached file
   * when playVideo finds one.
   */
  private void restartCurrent() {
    resumePosition = getCurrentPosition();

    updateHistory();
    playVideo(currentVideo);
  }

  public boolean isActive() {
    return getPlayState() == PlayState.PAUSED || getPlayState() == PlayState.PREPARED || getPlayState() == PlayState.STARTED;
  }

  public boolean isLooping() {
    return looping;
  }

  public void setLooping(boolean looping) {
    if (mediaPlayer != null) {
      this.looping = looping;
      mediaPlayer.setLooping(looping);
    }
  }

  public boolean isShuffle() {
    return shuffle;
  }

  public void setShuffle(boolean shuffle) {
    this.shuffle = shuffle;
  }

  public void setNotificationEnabled(boolean notificationEnabled) {
    this.notificationEnabled = notificationEnabled;
  }

  public PlayState getPlayState() {
    return playState;
  }

  public void setPlayState(PlayState playState) {
    this.playState = playState;
  }

  /**
   * Reports 100 while buffering is flagged complete, as it is for cached files.
   */
  public int getBufferedPercent() {
    return isBufferingComplete() ? 100 : bufferedPercent;
  }

  public int getCurrentIndex() {
    return currentIndex;
  }

  public void setCurrentIndex(int currentIndex) {
    this.currentIndex = currentIndex;
  }

  /**
   * Returns -1 with no player or below API level 9.
   */
  public int getAudioSessionId() {
    if (android.os.Build.VERSION.SDK_INT >= 9) {
      if (mediaPlayer != null) {
        return mediaPlayer.getAudioSessionId();
      }
    }
    return -1;
  }

  public boolean isBufferingComplete() {
    return bufferingComplete;
  }

  public void setBufferingComplete(boolean bufferingComplete) {
    this.bufferingComplete = bufferingComplete;
  }

}

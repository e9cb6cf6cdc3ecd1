/*
 * Plays a list of videos one at a time in an embedded YouTube player, with its own previous/next,
 * shuffle, repeat, seek, volume, favourite and playlist controls. initViews sets things up in
 * order: it starts player initialization, opens the favourites store, binds the views and
 * registers a broadcast receiver. The player arrives later in onInitializationSuccess, so every
 * action that needs it checks youtubePlayer for null first. The playlist and currentPos are shared
 * by the buttons, the player callbacks and the receiver, and a SET_LIST broadcast replaces both. A
 * one-second handler task keeps the time label and seek bar in step with the player while a video
 * plays.
 */
package com.search.forplayer.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.search.forplayer.QuyenLyricsActivity;
import com.search.forplayer.QuyenMainActivityNoStream;
import com.search.forplayer.R;
import com.search.forplayer.adapter.CurrentListAdapter;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.fragment.AddToPlaylistFragment;
import com.search.forplayer.fragment.BaseFragment;
import com.search.forplayer.fragment.FragmentTransactionHelper;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.util.AppConfig;
import com.search.forplayer.util.DurationFormatter;
import com.search.forplayer.util.Prefs;

import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as its own listener for clicks, list taps, the seek bar, player setup and every player
 * event, so all callbacks share the same playlist, currentPos and view fields.
 */
public class NostreamPlayingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        SeekBar.OnSeekBarChangeListener, YouTubePlayer.OnInitializedListener,
        YouTubePlayer.PlaybackEventListener, YouTubePlayer.PlayerStateChangeListener,
        YouTubePlayer.PlaylistEventListener {
    /**
     * SCREEN_ORIENTATION_SENSOR_PORTRAIT exists only from API level 9, so older devices fall back
     * to fixed portrait; onInitializationSuccess applies this when the player is first set up.
     */
    private static final int orientation = Build.VERSION.SDK_INT < 9 ?
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    private FragmentTransactionHelper fragmentHost;
    private YouTubePlayerSupportFragment youtubeFragment;
    private int playbackIndex = 0;
    /**
     * Index into playlist of the video that is loaded or playing; previous, next, the video-ended
     * handler and the SET_LIST broadcast move it, and the title, list highlight, bookmark, lyrics
     * and add-to-playlist actions read it.
     */
    private int currentPos;
    protected View layoutBottom, layoutTop;
    protected ImageView btnPrevious, btnNext, btnPlayPause, btnBookmark, btnRepeat, btnShuffle, btnShowPlaylist;
    protected boolean isBuffering = false;
    /**
     * Set at the end of bindViews; the volume and controls methods check it because they can run
     * before views exist or when setup was skipped.
     */
    private boolean viewsBound = false;
    /**
     * True while the user drags the seek bar, so progress changes update the time label only
     * during a drag.
     */
    private boolean userSeeking = false;
    public YouTubePlayer youtubePlayer;
    /**
     * Videos in play order; SET_LIST replaces the whole list object, so anything holding the old
     * reference will not see the new one.
     */
    private ArrayList<QuyenVideoYoutube> playlist = new ArrayList<QuyenVideoYoutube>();
    private boolean hasError = false;
    /**
     * Repeat reloads the same video when one ends; shuffle picks a random index for next, previous
     * and end of video.
     */
    private boolean repeatMode = false;
    private boolean shuffleMode = false;
    private TextView titleView, currentTimeView, totalTimeView, downloadStatusView;
    private SeekBar seekBar, volumeSeekBar;
    private ListView playlistView;
    private CurrentListAdapter playlistAdapter;
    private AudioManager audioManager;
    private AddToPlaylistFragment addToPlaylistFragment;
    private FavoriteRepository videoDb;
    private Random random = new Random();
    /**
     * Holds the last bookmark dialog so a new one can dismiss it first, keeping at most one on
     * screen.
     */
    private AlertDialog dialog;
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // BOOK_MARK re-reads the current video from the store to set the bookmark button. The
            // long list of status actions after it is accepted and does nothing.
            // UPDATE_VIDEO_DETAIL is registered but matches no branch, so it is ignored too.
            String action = intent.getAction();
            if (action.equalsIgnoreCase("com.search.forplayer.action.BOOK_MARK")) {
                if (playlist != null && playlist.size() > 0) {
                    QuyenVideoYoutube v = videoDb.getVideoById(playlist.get(currentPos).getVideoId());
                    if (v != null) {
                        btnBookmark.setSelected(v.getFavorite() > 0);
                    } else {
                        btnBookmark.setSelected(false);
                    }
                }

            } else if (action.equalsIgnoreCase("com.search.forplayer.action.UPDATE_DOWNLOAD_STATUS") ||
                    action.equalsIgnoreCase("com.search.forplayer.action.SEEKBAR") ||
                    action.equalsIgnoreCase("com.search.forplayer.action.STATUS_LOADING") ||
                    action.equalsIgnoreCase("com.search.forplayer.action.UPDATE_BUFFER") ||
                    action.equalsIgnoreCase("com.search.forplayer.action.STATUS_LOADING_MORE") ||
                    action.equalsIgnoreCase("com.search.forplayer.action.STATUS_START") ||
                    action.equalsIgnoreCase("com.search.forplayer.action.UPDATE_TITLE") ||
                    action.equalsIgnoreCase("com.search.forplayer.action.STATUS_PLAY") ||
                    action.equalsIgnoreCase("com.search.forplayer.action.STATUS_PAUSE") ||
                    action.equalsIgnoreCase("com.search.forplayer.action.STATUS_STOP") ||
                    action.equalsIgnoreCase("com.search.forplayer.action.NOTIFICATION_CLOSE") ||
                    action.equals("com.search.forplayer.action.SET_CURRENT_PLAYLIST") ||
                    action.equals("com.search.forplayer.action.UPDATE_SELECTED") ||
                    action.equals("com.search.forplayer.action.SHOW_MESSAGE") ||
                    action.equals("com.search.forplayer.action.SERVICE_IS_CONNECTED")) {

            } else if (action.equals("com.search.forplayer.action.VOLUME_UP")) {
                // Volume broadcasts step the music stream by one unit and move the volume bar to
                // match.
                volumeUp();

            } else if (action.equals("com.search.forplayer.action.VOLUME_DOWN")) {
                volumeDown();

            } else if (action.equals("com.search.forplayer.action.HIDE_FRAGMENT_ADD_TO_FAVORITE")) {
                // Pops the add-to-playlist fragment only while it is on screen, so an extra
                // broadcast does not pop some other back-stack entry.
                if (addToPlaylistFragment != null && addToPlaylistFragment.isVisible() && fragmentHost != null) {
                    fragmentHost.popBackStack();
                }

            } else if (action.equals("com.search.forplayer.action.SET_LIST")) {
                // SET_LIST carries a whole new list plus the index to start at; onItemClick sends
                // it with the current list when a row is tapped, so a tap takes this path too.
                ArrayList<QuyenVideoYoutube> list = intent.getParcelableArrayListExtra("list");
                int pos = intent.getIntExtra("pos", 0);
                // A missing list or an index outside 0..size-1 drops the broadcast and leaves the
                // current list and position alone; for example, pos 3 with a 3-item list is
                // rejected.
                if (list == null || pos < 0 || pos >= list.size()) {
                    return;
                }
                playlist.clear();
                playlist = list;
                playlistAdapter.setItems(playlist);
                refreshPlaylist();
                currentPos = pos;
                // Before the player is ready only the list and index change, and
                // onInitializationSuccess loads playlist.get(currentPos) once the player arrives.
                if (youtubePlayer != null) {
                    youtubePlayer.loadVideo(playlist.get(currentPos).getVideoId());
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // Both orientations use the same layout
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        return R.layout.quyen_fragment_playing_nostream;
    }

    /**
     * Replaces the fragment view's layout params with fresh RelativeLayout params of the given
     * size, so any earlier rules or margins on that view are dropped. A null fragment is ignored.
     */
    private void resizeFragment(Fragment f, int newWidth, int newHeight) {
        if (f != null) {
            View view = f.getView();
            LayoutParams params = new RelativeLayout.LayoutParams(newWidth, newHeight);
            view.setLayoutParams(params);
            view.requestLayout();
        }
    }

    /**
     * Always closes an open playlist first. Fullscreen in landscape shows the control bars at full
     * width with the default player style. Fullscreen in portrait and non-fullscreen both hide the
     * bars and size the player WRAP_CONTENT by MATCH_PARENT, and non-fullscreen also switches to
     * the chromeless style.
     */
    public void updateFullscreenLayout(boolean isFullscreen, boolean isLandscape) {
        if (playlistView != null && playlistView.getVisibility() == View.VISIBLE) {
            playlistView.setVisibility(View.GONE);
            btnShowPlaylist.setSelected(false);
        }
        if (isFullscreen) {
            if (isLandscape) {
                showControls();
                resizeFragment(youtubeFragment, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (youtubePlayer != null) {
                    youtubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                }
            } else {
                hideControls();
                resizeFragment(youtubeFragment, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                if (youtubePlayer != null) {
                    youtubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                }
            }
        } else {
            hideControls();
            resizeFragment(youtubeFragment, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            if (youtubePlayer != null) {
                youtubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
            }
        }
    }

    /**
     * Hides or shows the top and bottom control bars together, and does nothing until bindViews
     * has run.
     */
    private void hideControls() {
        if (viewsBound) {
            layoutTop.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.GONE);
        }
    }

    private void showControls() {
        if (viewsBound) {
            layoutTop.setVisibility(View.VISIBLE);
            layoutBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews(View view) {
        // Setup runs only when the package name equals the decoded value. Otherwise nothing is
        // bound or registered, viewsBound stays false and youtubePlayer stays null.
        if (activity.getPackageName().equals(AppConfig.decode(""))) {
            FragmentManager fm = ((QuyenMainActivityNoStream) activity).getSupportFragmentManager();
            youtubeFragment = (YouTubePlayerSupportFragment) fm.findFragmentById(R.id.youtube_fragment);
            // Initialization finishes asynchronously and calls onInitializationSuccess or
            // onInitializationFailure on this fragment, which is where youtubePlayer gets set.
            youtubeFragment.initialize(Prefs.getApiKey(activity), this);
            videoDb = new FavoriteRepository(getActivity());
            fragmentHost = new FragmentTransactionHelper(getActivity(), R.id.framePlaying);
            bindViews(view);
            registerActionReceiver();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the volume bar, time labels, seek bar and play/pause icon on every resume,
        // since playback or volume may have changed while the fragment was hidden.
        updatePlaybackUi();
    }

    /**
     * Listens for every action the receiver branches on, plus several that it ignores; onDestroy
     * unregisters this receiver.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.search.forplayer.action.UPDATE_VIDEO_DETAIL");
        intentFilter.addAction("com.search.forplayer.action.BOOK_MARK");
        intentFilter.addAction("com.search.forplayer.action.SET_CURRENT_PLAYLIST");
        intentFilter.addAction("com.search.forplayer.action.SERVICE_IS_CONNECTED");
        intentFilter.addAction("com.search.forplayer.action.VOLUME_UP");
        intentFilter.addAction("com.search.forplayer.action.VOLUME_DOWN");
        intentFilter.addAction("com.search.forplayer.action.HIDE_FRAGMENT_ADD_TO_FAVORITE");
        intentFilter.addAction("com.search.forplayer.action.UPDATE_DOWNLOAD_STATUS");
        intentFilter.addAction("com.search.forplayer.action.UPDATE_TITLE");
        intentFilter.addAction("com.search.forplayer.action.UPDATE_SELECTED");
        intentFilter.addAction("com.search.forplayer.action.SEEKBAR");
        intentFilter.addAction("com.search.forplayer.action.UPDATE_BUFFER");
        intentFilter.addAction("com.search.forplayer.action.STATUS_LOADING");
        intentFilter.addAction("com.search.forplayer.action.STATUS_LOADING_MORE");
        intentFilter.addAction("com.search.forplayer.action.STATUS_START");
        intentFilter.addAction("com.search.forplayer.action.STATUS_PLAY");
        intentFilter.addAction("com.search.forplayer.action.STATUS_PAUSE");
        intentFilter.addAction("com.search.forplayer.action.STATUS_STOP");
        intentFilter.addAction("com.search.forplayer.action.NOTIFICATION_CLOSE");
        intentFilter.addAction("com.search.forplayer.action.SHOW_MESSAGE");
        intentFilter.addAction("com.search.forplayer.action.SET_LIST");

        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * setupVolume has to run first because updatePlaybackUi and the volume methods use
     * volumeSeekBar and audioManager.
     */
    private void bindViews(View view) {
        setupVolume(view);
        playlistView = (ListView) view.findViewById(R.id.listViewCurrPlaylist);
        playlistAdapter = new CurrentListAdapter(activity);
        playlistView.setAdapter(playlistAdapter);
        playlistView.setOnItemClickListener(this);
        downloadStatusView = (TextView) view.findViewById(R.id.tvDownloadStatus);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        currentTimeView = (TextView) view.findViewById(R.id.tvCurrentDuration);
        totalTimeView = (TextView) view.findViewById(R.id.tvTotalDuration);
        btnPrevious = (ImageView) view.findViewById(R.id.btnPrevious);
        btnNext = (ImageView) view.findViewById(R.id.btnNext);
        btnPlayPause = (ImageView) view.findViewById(R.id.btnPlayPause);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        btnBookmark = (ImageView) view.findViewById(R.id.btnBookmark);
        btnRepeat = (ImageView) view.findViewById(R.id.btnRepeat);
        btnShuffle = (ImageView) view.findViewById(R.id.btnShuffle);
        btnShowPlaylist = (ImageView) view.findViewById(R.id.btnShowPlaylist);
        view.findViewById(R.id.btnRingtone).setOnClickListener(this);
        view.findViewById(R.id.btnLyric).setOnClickListener(this);
        view.findViewById(R.id.layoutVideoPlayer).setOnClickListener(this);

        layoutBottom = view.findViewById(R.id.layoutBottom);
        layoutTop = view.findViewById(R.id.layoutTop);

        btnShowPlaylist.setOnClickListener(this);
        btnRepeat.setOnClickListener(this);
        btnShuffle.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnPlayPause.setOnClickListener(this);
        btnBookmark.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        // Controls start hidden, and updateFullscreenLayout shows them only in fullscreen
        // landscape.
        viewsBound = true;

        hideControls();
    }

    /**
     * Does nothing until both the player exists and the views are bound. Seek bar values are in
     * milliseconds, so a 3:30 video gives a max of 210000.
     */
    private void updatePlaybackUi() {
        if (youtubePlayer != null && viewsBound) {
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            currentTimeView.setText(DurationFormatter.format(youtubePlayer.getCurrentTimeMillis()));
            totalTimeView.setText(DurationFormatter.format(youtubePlayer.getDurationMillis()));
            seekBar.setProgress(youtubePlayer.getCurrentTimeMillis());
            seekBar.setMax(youtubePlayer.getDurationMillis());
            if (youtubePlayer.isPlaying()) {
                btnPlayPause.setImageResource(R.drawable.selector_nowplaying_pause);
            } else {
                btnPlayPause.setImageResource(R.drawable.selector_nowplaying_play);
            }
        }
    }


    public void setupVolume(View view) {
        volumeSeekBar = (SeekBar) view.findViewById(R.id.sbVolume);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The bar runs from 0 to the music stream's maximum volume, and one key press moves it one
        // volume step.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setKeyProgressIncrement(1);
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Each setVolumeControlStream call replaces the one before, so the hardware volume keys
        // end up on the last stream set, STREAM_VOICE_CALL.
        activity.setVolumeControlStream(AudioManager.STREAM_RING);
        activity.setVolumeControlStream(AudioManager.STREAM_ALARM);
        activity.setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
        activity.setVolumeControlStream(AudioManager.STREAM_SYSTEM);
        activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress change, including the setProgress calls made by volumeUp
                // and volumeDown, which write back the value just read; the flag suppresses the
                // system sound and vibration.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        });
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The one-second ticker is stopped during a drag, so the label follows the finger instead
        // of the playing position.
        if (userSeeking) {
            currentTimeView.setText(DurationFormatter.format(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userSeeking = true;
        // Stops the ticker so it cannot move the thumb while the user drags it.
        handler.removeCallbacks(timeUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        userSeeking = false;
        if (youtubePlayer != null) {
            // Seeks to the millisecond position under the thumb and restarts the ticker one second
            // later; with no player the drag changes only the bar.
            youtubePlayer.seekToMillis(seekBar.getProgress());
            currentTimeView.setText(DurationFormatter.format(seekBar.getProgress()));
            handler.postDelayed(timeUpdater, 1000);
        }
    }

    private void volumeUp() {
        if (viewsBound) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    private void volumeDown() {
        if (viewsBound) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }


    @Override
    public void onClick(View view) {
        // Navigation, play/pause, repeat, shuffle and list toggling all act on currentPos and
        // playlist. Except for play/pause, every branch does nothing while the playlist is empty.
        int id = view.getId();
        switch (id) {
            case R.id.btnRingtone:
                if (playlist != null && playlist.size() > 0) {
                    // Opens the add-to-playlist fragment for the current video in framePlaying;
                    // the HIDE_FRAGMENT_ADD_TO_FAVORITE broadcast and handleBackPress pop it
                    // again.
                    addToPlaylistFragment = new AddToPlaylistFragment(playlist.get(currentPos));
                    fragmentHost.addFragment(addToPlaylistFragment, true);
                }
                break;

            case R.id.btnLyric:
                if (playlist != null && playlist.size() > 0) {
                    Intent intent = new Intent(activity, QuyenLyricsActivity.class);
                    intent.putExtra("songName", playlist.get(currentPos).getTitle());
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.no_anim);
                }
                break;

            case R.id.btnBookmark:
                if (playlist != null && playlist.size() > 0) {
                    // Prefers the stored copy so the dialog reflects the saved favourite flag, and
                    // falls back to the list item when the video has never been stored.
                    QuyenVideoYoutube v = videoDb.getVideoById(playlist.get(currentPos).getVideoId());
                    if (v != null) {
                        showBookmarkDialog(v);
                    } else {
                        showBookmarkDialog(playlist.get(currentPos));
                    }
                }
                break;

            case R.id.btnPrevious:
                Log.e("onClick()", "===========>currentPos: " + currentPos);
                if (youtubePlayer != null && playlist != null && playlist.size() > 0) {
                    // Shuffle picks any index from 0 to size-1, which can be the same video again.
                    // Otherwise previous wraps, so index 0 in a 5-item list goes to 4.
                    if (shuffleMode) {
                        // Shuffle mode
                        currentPos = random.nextInt(playlist.size());
                    } else {
                        if (currentPos > 0) {
                            --currentPos;
                        } else {
                            currentPos = playlist.size() - 1;
                        }
                    }

                    youtubePlayer.loadVideo(playlist.get(currentPos).getVideoId());
                }
                break;

            case R.id.btnPlayPause:
                if (youtubePlayer != null) {
                    // Toggles from the player's own state; the onPlaying and onPaused callbacks
                    // update the button icon.
                    if (youtubePlayer.isPlaying()) {
                        youtubePlayer.pause();
                    } else {
                        youtubePlayer.play();
                    }
                }
                break;

            case R.id.btnNext:
                if (youtubePlayer != null && playlist != null && playlist.size() > 0) {
                    if (shuffleMode) {
                        // Shuffle mode
                        currentPos = random.nextInt(playlist.size());
                    } else {
                        // Next wraps the same way, so index 4 in a 5-item list goes to 0.
                        if (currentPos < playlist.size() - 1) {
                            ++currentPos;
                        } else {
                            currentPos = 0;
                        }
                    }
                    youtubePlayer.loadVideo(playlist.get(currentPos).getVideoId());
                }
                break;

            case R.id.btnRepeat:
                if (playlist != null && playlist.size() > 0) {
                    // Repeat and shuffle flip only while the list has items, and the selected
                    // state of the button mirrors the flag.
                    if (repeatMode) {
                        repeatMode = false;
                    } else {
                        repeatMode = true;
                    }
                    btnRepeat.setSelected(repeatMode);
                }
                break;

            case R.id.btnShuffle:
                if (playlist != null && playlist.size() > 0) {
                    if (shuffleMode) {
                        shuffleMode = false;
                    } else {
                        shuffleMode = true;
                    }
                    btnShuffle.setSelected(shuffleMode);
                }
                break;

            case R.id.btnShowPlaylist:
                if (playlist != null && playlist.size() > 0) {
                    // The list is shown and hidden by swapping between VISIBLE and GONE; loading a
                    // video, fullscreen changes and back presses also close it.
                    if (playlistView.getVisibility() == View.GONE) {
                        btnShowPlaylist.setSelected(true);
                        playlistView.setVisibility(View.VISIBLE);
                    } else {
                        btnShowPlaylist.setSelected(false);
                        playlistView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Shows a dialog to add the video to or remove it from the favorites.
     */
    private void showBookmarkDialog(final QuyenVideoYoutube video) {
        // The title and message depend on the video's current favourite flag.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (video.getFavorite() > 0) {
            builder.setTitle("Remove from Favorite?");
            builder.setMessage("Do you want to remove from Favorite?");
        } else {
            builder.setTitle("Bookmark?");
            builder.setMessage("Do you want to add to Favorite?");
        }

        // The positive button, labelled "No", only closes the dialog; the negative button,
        // labelled "Yes", toggles the favourite.
        builder.setPositiveButton("No", null);
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Updates both the store and the in-memory object, so a later dialog for the same
                // object sees the new state.
                if (video.getFavorite() > 0) {
                    videoDb.removeFromFavorites(video);
                    video.setFavorite(0);
                } else {
                    videoDb.addToFavorites(video);
                    video.setFavorite(1);
                }
                // This fragment's own receiver gets BOOK_MARK too and re-reads the store to update
                // the bookmark button.
                Intent intent = new Intent("com.search.forplayer.action.BOOK_MARK");
                intent.putExtra("video", video);
                activity.sendBroadcast(intent);
                activity.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
            }
        });

        // Dismisses any dialog still showing before a new one replaces the reference, so no dialog
        // is left on screen without a reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ticker has to stop here because it dereferences youtubePlayer and the views every
        // second.
        handler.removeCallbacks(timeUpdater);
        if (youtubePlayer != null) {
            youtubePlayer.release();
        }
        activity.unregisterReceiver(receiver);
    }

    /**
     * Does not load the video directly; it sends SET_LIST with the current list and the tapped
     * position, and the receiver switches to it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent("com.search.forplayer.action.SET_LIST");
        intent.putParcelableArrayListExtra("list", playlist);
        intent.putExtra("pos", position);
        activity.sendBroadcast(intent);
    }

    private Handler handler = new Handler();

    /**
     * Copies the player's current time into the label and seek bar, then posts itself again one
     * second later. onVideoStarted, onPlaying and onStopTrackingTouch start it, and onPaused,
     * onStopped, onStartTrackingTouch and onDestroy remove it.
     */
    private Runnable timeUpdater = new Runnable() {

        @Override
        public void run() {
            currentTimeView.setText(DurationFormatter.format(youtubePlayer.getCurrentTimeMillis()));
            seekBar.setProgress(youtubePlayer.getCurrentTimeMillis());
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Returns false when it closed the add-to-playlist fragment or the playlist, and true only
     * when neither was open.
     */
    public boolean handleBackPress() {
        if (addToPlaylistFragment != null && addToPlaylistFragment.isVisible()) {
            fragmentHost.popBackStack();
        } else if (playlistView.getVisibility() == View.VISIBLE) {
            playlistView.setVisibility(View.GONE);
            btnShowPlaylist.setSelected(false);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Listeners are attached on every initialization, including a restored one, so player
        // events always reach this fragment.
        this.youtubePlayer = player;
        this.youtubePlayer.setPlayerStateChangeListener(this);
        this.youtubePlayer.setPlaylistEventListener(this);
        this.youtubePlayer.setPlaybackEventListener(this);
        // A restored player keeps its own state, so only a fresh player gets flags, the first
        // video, its style and the orientation lock.
        if (!wasRestored) {
            this.youtubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
            // If SET_LIST arrived before the player was ready, this loads the video it chose.
            if (playlist != null && playlist.size() > 0) {
                this.youtubePlayer.loadVideo(playlist.get(currentPos).getVideoId());
            }
            this.youtubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            activity.setRequestedOrientation(orientation);
            // Adds a fullscreen control flag to the current ones
            int flags = player.getFullscreenControlFlags();
            // ORs the flag into the existing ones so the custom-layout flag added above is kept.
            flags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
            this.youtubePlayer.setFullscreenControlFlags(flags);
        }
    }

    private void refreshPlaylist() {
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason error) {
        // Set on any player error and cleared only in onVideoStarted.
        hasError = true;
        Log.e("onError()", "" + error);
    }

    /**
     * onLoading and onLoaded both close the playlist, highlight currentPos in the adapter and show
     * that video's title.
     */
    @Override
    public void onLoaded(String videoId) {
        Log.e("onLoaded()", "===========>: onLoaded");
        if (playlist != null && playlist.size() > 0) {
            btnShowPlaylist.setSelected(false);
            playlistView.setVisibility(View.GONE);
            playlistAdapter.setSelectedPosition(currentPos);
            titleView.setText(playlist.get(currentPos).getTitle());
        }
    }

    @Override
    public void onLoading() {
        Log.e("onLoaded()", "===========>: onLoading");
        if (playlist != null && playlist.size() > 0) {
            btnShowPlaylist.setSelected(false);
            playlistView.setVisibility(View.GONE);
            playlistAdapter.setSelectedPosition(currentPos);
            titleView.setText(playlist.get(currentPos).getTitle());
        }
    }

    @Override
    public void onVideoEnded() {
        Log.e("onLoaded()", "===========>: onVideoEnded");
        // Repeat reloads the same index. Otherwise the next index comes from shuffle or wraps the
        // same way as the next button, so the list plays forever.
        if (repeatMode && youtubePlayer != null) {
            youtubePlayer.loadVideo(playlist.get(currentPos).getVideoId());
        } else {
            if (youtubePlayer != null) {
                if (shuffleMode) {
                    // Shuffle mode
                    currentPos = random.nextInt(playlist.size());
                } else {
                    if (currentPos < playlist.size() - 1) {
                        ++currentPos;
                    } else {
                        currentPos = 0;
                    }
                }
                youtubePlayer.loadVideo(playlist.get(currentPos).getVideoId());
            }
        }
    }

    @Override
    public void onVideoStarted() {
        Log.e("onLoaded()", "===========>: onVideoStarted");
        hasError = false;
        seekBar.setEnabled(true);
        btnPlayPause.setImageResource(R.drawable.selector_nowplaying_pause);
        // Duration is known only once the video has started, so the total-time label and seek bar
        // range are set here and not at load time.
        totalTimeView.setText(DurationFormatter.format(youtubePlayer.getDurationMillis()));
        seekBar.setMax(youtubePlayer.getDurationMillis());
        handler.postDelayed(timeUpdater, 1000);
        // Records the started video in history in the background.
        saveHistory();
    }

    @Override
    public void onBuffering(boolean buffering) {
    }

    /**
     * Pausing or stopping shows the play icon and halts the ticker; playing shows the pause icon
     * and restarts it.
     */
    @Override
    public void onPaused() {
        Log.e("onLoaded()", "===========>: onPaused");
        btnPlayPause.setImageResource(R.drawable.selector_nowplaying_play);
        handler.removeCallbacks(timeUpdater);
    }

    @Override
    public void onPlaying() {
        Log.e("onLoaded()", "===========>: onPlaying");
        btnPlayPause.setImageResource(R.drawable.selector_nowplaying_pause);
        handler.postDelayed(timeUpdater, 1000);
    }

    @Override
    public void onSeekTo(int positionMillis) {
    }

    @Override
    public void onStopped() {
        Log.e("onLoaded()", "===========>: onStopped");
        btnPlayPause.setImageResource(R.drawable.selector_nowplaying_play);
        handler.removeCallbacks(timeUpdater);
    }

    /**
     * Videos are loaded one at a time with loadVideo, so the player's own playlist events are only
     * logged; navigation comes from the buttons and onVideoEnded.
     */
    @Override
    public void onNext() {
        Log.e("onLoaded()", "===========>: onNext");
    }

    @Override
    public void onPlaylistEnded() {
        Log.e("onLoaded()", "===========>: onPlaylistEnded");
    }

    @Override
    public void onPrevious() {
        Log.e("onLoaded()", "===========>: onPrevious");
    }

    /**
     * A video not yet stored is saved and added to history. A stored video copies the saved fields
     * into the list item and is added to history only if its history value is 0. Either way
     * history and playlist-refresh broadcasts follow any new history entry.
     */
    private void saveHistory() {
        // The thread works on the video that started, whatever the list and index are by then.
        final QuyenVideoYoutube video = playlist != null && playlist.size() > 0 ? playlist.get(currentPos) : null;
        new Thread(new Runnable() {
            public void run() {
                if (video != null) {
                    // Store access runs on a new thread, so the only view update is posted back
                    // with runOnUiThread.
                    QuyenVideoYoutube v = videoDb.getVideoById(video.getVideoId());
                    if (v == null) {
                        videoDb.saveVideo(video);
                        videoDb.addToHistory(video);
                        activity.sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_HISTORY"));
                        activity.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
                    } else {
                        // Copies the stored fields into the list item, so later reads of its
                        // favourite flag, including the bookmark button below, use the saved
                        // value.
                        video.copyFrom(v);
                        if (v.getHistory() == 0) {
                            videoDb.addToHistory(video);
                            activity.sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_HISTORY"));
                            activity.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
                        }
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Sets the bookmark button from the favourite flag, now in step with
                            // the store.
                            btnBookmark.setSelected(video.getFavorite() > 0);
                        }
                    });
                }
            }
        }).start();
    }

}

/*
 * Runs the now-playing screen. It shows the state of the player service held by the main activity,
 * and turns taps, seek drags and playlist clicks into calls on that service. Updates arrive
 * through one broadcast receiver registered in initViews, which changes individual views for
 * status, progress, buffer, download, selection and volume actions. refreshUi repaints everything
 * from the service at once on resume, on title change and after rotation. The video surface
 * reaches the service through SurfaceHolder callbacks. In landscape the bars hide once playback
 * moves 5000 past the position recorded by showControls.
 */
package com.search.forplayer.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.search.forplayer.QuyenLyricsActivity;
import com.search.forplayer.QuyenMainActivity;
import com.search.forplayer.QuyenPlayerService;
import com.search.forplayer.QuyenPlayerService.PlayState;
import com.search.forplayer.R;
import com.search.forplayer.adapter.CurrentListAdapter;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.util.AppConfig;
import com.search.forplayer.util.DurationFormatter;
import com.search.forplayer.util.Prefs;

public class PlayingFragment extends BaseFragment implements SurfaceHolder.Callback, View.OnClickListener, OnItemClickListener,
        OnSeekBarChangeListener {

    /**
     * Set each time a layout is chosen from the orientation. It decides whether hideControls acts
     * and whether tapping the video toggles the bars.
     */
    public boolean isPortrait = true;
    protected ImageView previousButton;
    protected ImageView nextButton;
    protected ImageView playPauseButton;
    protected ImageView bookmarkButton;
    protected ImageView repeatButton;
    protected ImageView shuffleButton;
    protected ImageView showPlaylistButton;

    protected View bottomLayout;
    protected View topLayout;
    protected ProgressBar loadingBar;
    /**
     * Becomes true when surfaceChanged delivers a surface and false when that same surface is
     * destroyed.
     */
    protected boolean surfaceReady = false;
    private View messageLayout;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView downloadStatusView;
    private SeekBar volumeBar;
    private ListView playlistView;
    private SurfaceView videoSurface;
    private SurfaceHolder surfaceHolder;
    private AudioManager audioManager;
    private TextView titleView;

    private CurrentListAdapter playlistAdapter;
    private AlertDialog optionsDialog;
    private FavoriteRepository bookmarkStore;
    private FragmentTransactionHelper fragmentOverlay;
    private AddToPlaylistFragment addToPlaylistFragment;

    /**
     * Playback position recorded when the bars were last made visible. The SEEKBAR branch compares
     * against it to auto-hide them.
     */
    private int controlsShownAtPosition = 0;
    /**
     * Becomes true only at the end of bindViews. Code that touches bound views checks it first, so
     * a broadcast or repaint before binding does nothing instead of dereferencing null views.
     */
    private boolean controlsReady = false;
    /**
     * True from the start to the end of a user drag on the progress bar. While it is set, SEEKBAR
     * ticks leave the thumb and time label alone, so the drag is not pulled back to the playing
     * position.
     */
    private boolean isSeeking = false;

    /**
     * Last percent received from UPDATE_DOWNLOAD_STATUS. It is kept so refreshUi can redraw the
     * secondary progress after a rotation rebuilds the views.
     */
    private int downloadPercent = 0;
    /**
     * Single dispatcher for every player broadcast: the action string picks one branch. Most
     * branches do nothing while the service is not yet bound.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent receivedIntent) {

            String action = receivedIntent.getAction();
            if (action.equalsIgnoreCase("com.search.forplayer.action.BOOK_MARK")) {
                if (getPlayerService() != null && getPlayerService().getCurrentVideo() != null) {
                    // Favorite state comes from the store, not from the service's copy of the
                    // video. A video missing from the store counts as not bookmarked.
                    QuyenVideoYoutube video = bookmarkStore.getVideoById(getPlayerService().getCurrentVideo().getVideoId());
                    if (video != null) {
                        bookmarkButton.setSelected(video.getFavorite() > 0);
                    } else {
                        bookmarkButton.setSelected(false);
                    }
                }
            } else if (action.equalsIgnoreCase("com.search.forplayer.action.UPDATE_DOWNLOAD_STATUS")) {
                if (getPlayerService() != null) {
                    downloadPercent = receivedIntent.getIntExtra("percent", 0);
                    // The percent becomes a position on the bar's scale. Example: 40 % of a
                    // duration of 200000 gives secondary progress 80000.
                    seekBar.setSecondaryProgress(downloadPercent * getPlayerService().getDuration() / 100);
                    downloadStatusView.setText("Downloaded: " + downloadPercent + " %");
                    if (downloadPercent == 100) {
                        // The completion toast appears only when the cache-mode preference is 1.
                        // Other modes just show 100 % in the label.
                        if (Prefs.getCacheMode(context) == 1) {
                            Toast.makeText(context, "Cache complete!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (action.equalsIgnoreCase("com.search.forplayer.action.SEEKBAR")) {
                if (getPlayerService() != null) {
                    // Ticks are ignored during a drag, so onProgressChanged can show the dragged
                    // time undisturbed.
                    if (!isSeeking) {
                        int currentPos = getPlayerService().getCurrentPosition();
                        currentTimeView.setText(DurationFormatter.format(currentPos));
                        seekBar.setProgress(currentPos);
                        seekBar.setMax(getPlayerService().getDuration());

                        // Once buffering is complete, the whole bar is shown as loaded, whatever
                        // percent was last received.
                        if (getPlayerService().isBufferingComplete()) {
                            seekBar.setSecondaryProgress(getPlayerService().getDuration());
                            downloadStatusView.setText("Downloaded: 100 %");
                        }

                        totalTimeView.setText(DurationFormatter.format(getPlayerService().getDuration()));

                        // Auto-hide rule. Example: bars shown at position 12000 are hidden on the
                        // first tick at 17000 or later. hideControls itself does nothing in
                        // portrait.
                        if (currentPos - controlsShownAtPosition >= 5000) {
                            hideControls();
                        }
                    }
                }
            } else if (action.equalsIgnoreCase("com.search.forplayer.action.STATUS_LOADING")) {
                if (getPlayerService() != null && getPlayerService().getCurrentVideo() != null) {
                    loadingBar.setVisibility(View.VISIBLE);
                    // While a track loads, the button already shows pause, because playback is the
                    // expected next state.
                    playPauseButton.setImageResource(R.drawable.selector_nowplaying_pause);
                    titleView.setText(getPlayerService().getCurrentVideo().getTitle());
                    bookmarkButton.setSelected(getPlayerService().getCurrentVideo().getFavorite() > 0);
                    getPlayerService().getBufferedPercent();
                }
            } else if (action.equalsIgnoreCase("com.search.forplayer.action.UPDATE_BUFFER")) {
                if (getPlayerService() != null && getPlayerService().getCurrentVideo() != null) {
                    int percentBuffer = getPlayerService().getBufferedPercent();
                    Log.i("onReceive()", "PlayTube------------>" + percentBuffer);
                    seekBar.setSecondaryProgress(percentBuffer * getPlayerService().getDuration() / 100);
                }
            } else if (action.equalsIgnoreCase("com.search.forplayer.action.STATUS_LOADING_MORE")) {
                // Loading more data only brings back the spinner and leaves every other control as
                // it is.
                loadingBar.setVisibility(View.VISIBLE);
            } else if (action.equalsIgnoreCase("com.search.forplayer.action.STATUS_START")) {
                if (getPlayerService() != null) {

                    messageLayout.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    seekBar.setEnabled(true);
                    totalTimeView.setText(DurationFormatter.format(getPlayerService().getDuration()));
                    seekBar.setMax(getPlayerService().getDuration());
                    playPauseButton.setImageResource(R.drawable.selector_nowplaying_pause);
                    // Unlike refreshUi, this keeps the spinner hidden in the END state as well as
                    // in STARTED.
                    if ((getPlayerService().getPlayState() != PlayState.STARTED)
                            && getPlayerService().getPlayState() != PlayState.END) {
                        loadingBar.setVisibility(View.VISIBLE);
                    } else {
                        loadingBar.setVisibility(View.GONE);
                    }
                    getPlayerService().getBufferedPercent();

                    if (getPlayerService() != null && getPlayerService().isBufferingComplete()) {
                        seekBar.setSecondaryProgress(getPlayerService().getDuration());
                        downloadStatusView.setText("Downloaded: 100 %");
                    }
                }
            } else if (action.equalsIgnoreCase("com.search.forplayer.action.UPDATE_TITLE")) {
                if (getPlayerService() != null && getPlayerService().getCurrentVideo() != null) {
                    // A new title can change the whole screen, including playlist, bookmark and
                    // toggles, so everything is repainted.
                    refreshUi();
                }
            } else if (action.equalsIgnoreCase("com.search.forplayer.action.STATUS_PLAY")) {
                playPauseButton.setImageResource(R.drawable.selector_nowplaying_pause);
                loadingBar.setVisibility(View.GONE);
                seekBar.setEnabled(true);
            } else if (action.equalsIgnoreCase("com.search.forplayer.action.STATUS_PAUSE")) {
                playPauseButton.setImageResource(R.drawable.selector_nowplaying_play);
            } else if (action.equalsIgnoreCase("com.search.forplayer.action.STATUS_STOP")) {
                // Stop and notification close reset the bar and both times to zero and disable
                // seeking. Only stop leaves the spinner visible.
                playPauseButton.setImageResource(R.drawable.selector_nowplaying_play);
                loadingBar.setVisibility(View.VISIBLE);
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                totalTimeView.setText(DurationFormatter.format(0));
                currentTimeView.setText(DurationFormatter.format(0));
            } else if (action.equalsIgnoreCase("com.search.forplayer.action.NOTIFICATION_CLOSE")) {
                playPauseButton.setImageResource(R.drawable.selector_nowplaying_play);
                loadingBar.setVisibility(View.GONE);
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                totalTimeView.setText(DurationFormatter.format(0));
                currentTimeView.setText(DurationFormatter.format(0));
            } else if (action.equals("com.search.forplayer.action.SET_CURRENT_PLAYLIST")) {
                if (getPlayerService() != null) {
                    playlistAdapter.setItems(getPlayerService().getPlaylist());
                }

            } else if (action.equals("com.search.forplayer.action.UPDATE_SELECTED")) {
                // Needs bound views, because the adapter is created in bindViews.
                if (getPlayerService() != null && controlsReady) {

                    int index = getPlayerService().getCurrentIndex();
                    playlistAdapter.setSelectedPosition(index);
                }

            } else if (action.equals("com.search.forplayer.action.SHOW_MESSAGE")) {
                messageLayout.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);

            } else if (action.equals("com.search.forplayer.action.SERVICE_IS_CONNECTED")) {
                // Surface setup may have run before the service existed, so it is retried once the
                // service connects.
                attachSurface();

            } else if (action.equals("com.search.forplayer.action.VOLUME_UP")) {
                volumeUp();

            } else if (action.equals("com.search.forplayer.action.VOLUME_DOWN")) {
                volumeDown();

            } else if (action.equals("com.search.forplayer.action.HIDE_FRAGMENT_ADD_TO_FAVORITE")) {
                // The overlay is popped only while the add-to-playlist fragment is actually on
                // screen.
                if (addToPlaylistFragment != null && addToPlaylistFragment.isVisible()) {
                    if (fragmentOverlay != null) {
                        fragmentOverlay.popBackStack();
                    }
                }
            }
        }
    };

    /**
     * Closes the add-to-playlist overlay first, or else the playlist list, and returns false. It
     * returns true when there was nothing to close.
     */
    public boolean onBackPressed() {
        if (addToPlaylistFragment != null && addToPlaylistFragment.isVisible()) {
            fragmentOverlay.popBackStack();

        } else if (playlistView.getVisibility() == View.VISIBLE) {
            playlistView.setVisibility(View.GONE);
            showPlaylistButton.setSelected(false);
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        // Besides choosing the layout, this sets isPortrait before any view code reads it.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            return R.layout.quyen_fragment_playing_potrait;
        } else {
            isPortrait = false;
            return R.layout.quyen_fragment_playing_landscape;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // initViews registers the receiver again below, so the earlier registration is removed
        // first.
        if (controlsReady) {
            getActivity().unregisterReceiver(actionReceiver);
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        ViewGroup layout = (ViewGroup) getView();
        // The existing root is emptied and refilled with the layout for the new orientation,
        // rather than recreating the fragment.
        layout.removeAllViews();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            View fragmentView = layoutInflater.inflate(R.layout.quyen_fragment_playing_potrait, layout);
            initViews(fragmentView);
            refreshUi();

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            View fragmentView = layoutInflater.inflate(R.layout.quyen_fragment_playing_landscape, layout);
            initViews(fragmentView);
            refreshUi();
        }

    }

    @Override
    protected void initViews(View view) {
        // If the package name differs from the value AppConfig.decode returns, nothing is bound
        // and no receiver is registered. controlsReady then stays false, so refreshUi and the
        // guarded handlers do nothing.
        if (!activity.getPackageName().equals(AppConfig.decode(""))) {
            return;
        }

        bookmarkStore = new FavoriteRepository(getActivity());
        fragmentOverlay = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_playing);

        // Views are bound, which sets controlsReady, before the receiver starts delivering
        // broadcasts. attachSurface needs videoSurface, which bindViews looks up.
        bindViews(view);
        registerActions();

        attachSurface();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the screen up to date with changes made while the fragment was not resumed, then
        // hands the surface to the service again.
        refreshUi();
        attachSurface();
    }

    private void registerActions() {
        // Every action the receiver dispatches on must be listed here, or its branch is never
        // reached.
        IntentFilter f = new IntentFilter();
        f.addAction("com.search.forplayer.action.UPDATE_VIDEO_DETAIL");
        f.addAction("com.search.forplayer.action.BOOK_MARK");
        f.addAction("com.search.forplayer.action.SET_CURRENT_PLAYLIST");
        f.addAction("com.search.forplayer.action.SERVICE_IS_CONNECTED");
        f.addAction("com.search.forplayer.action.VOLUME_UP");
        f.addAction("com.search.forplayer.action.VOLUME_DOWN");
        f.addAction("com.search.forplayer.action.HIDE_FRAGMENT_ADD_TO_FAVORITE");
        f.addAction("com.search.forplayer.action.UPDATE_DOWNLOAD_STATUS");
        f.addAction("com.search.forplayer.action.UPDATE_TITLE");
        f.addAction("com.search.forplayer.action.UPDATE_SELECTED");
        f.addAction("com.search.forplayer.action.SEEKBAR");
        f.addAction("com.search.forplayer.action.UPDATE_BUFFER");
        f.addAction("com.search.forplayer.action.STATUS_LOADING");
        f.addAction("com.search.forplayer.action.STATUS_LOADING_MORE");
        f.addAction("com.search.forplayer.action.STATUS_START");
        f.addAction("com.search.forplayer.action.STATUS_PLAY");
        f.addAction("com.search.forplayer.action.STATUS_PAUSE");
        f.addAction("com.search.forplayer.action.STATUS_STOP");
        f.addAction("com.search.forplayer.action.NOTIFICATION_CLOSE");
        f.addAction("com.search.forplayer.action.SHOW_MESSAGE");
        getActivity().registerReceiver(actionReceiver, f);
    }

    private void bindViews(View view) {
        // Runs first so volumeBar and audioManager exist before anything that reads them.
        setupVolume(view);

        messageLayout = view.findViewById(R.id.layoutMessage);

        playlistView = (ListView) view.findViewById(R.id.listViewCurrPlaylist);
        // A fresh adapter is created on each bind and stays empty until refreshUi or
        // SET_CURRENT_PLAYLIST fills it.
        playlistAdapter = new CurrentListAdapter(activity);
        playlistView.setAdapter(playlistAdapter);
        playlistView.setOnItemClickListener(this);

        downloadStatusView = (TextView) view.findViewById(R.id.tvDownloadStatus);

        titleView = (TextView) view.findViewById(R.id.tvTitle);
        currentTimeView = (TextView) view.findViewById(R.id.tvCurrentDuration);
        totalTimeView = (TextView) view.findViewById(R.id.tvTotalDuration);
        videoSurface = (SurfaceView) view.findViewById(R.id.svVideoPlayer);

        loadingBar = (ProgressBar) view.findViewById(R.id.pbLoading);
        // The spinner starts hidden. Status broadcasts and refreshUi decide when it shows.
        loadingBar.setVisibility(View.GONE);

        previousButton = (ImageView) view.findViewById(R.id.btnPrevious);
        nextButton = (ImageView) view.findViewById(R.id.btnNext);
        playPauseButton = (ImageView) view.findViewById(R.id.btnPlayPause);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        bookmarkButton = (ImageView) view.findViewById(R.id.btnBookmark);
        repeatButton = (ImageView) view.findViewById(R.id.btnRepeat);
        shuffleButton = (ImageView) view.findViewById(R.id.btnShuffle);
        showPlaylistButton = (ImageView) view.findViewById(R.id.btnShowPlaylist);

        view.findViewById(R.id.btnRingtone).setOnClickListener(this);
        view.findViewById(R.id.btnLyric).setOnClickListener(this);

        View videoLayout = view.findViewById(R.id.layoutVideoPlayer);
        videoLayout.setOnClickListener(this);

        bottomLayout = view.findViewById(R.id.layoutBottom);
        topLayout = view.findViewById(R.id.layoutTop);

        showPlaylistButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // Set last, so guarded code sees it only once every view above is bound.
        controlsReady = true;
    }

    /**
     * Repaints every control from the service in one pass. It does nothing until the service is
     * bound and the views exist.
     */
    private void refreshUi() {
        if (getPlayerService() != null && controlsReady) {
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            currentTimeView.setText(DurationFormatter.format(getPlayerService().getCurrentPosition()));
            totalTimeView.setText(DurationFormatter.format(getPlayerService().getDuration()));
            seekBar.setMax(getPlayerService().getDuration());
            seekBar.setProgress(getPlayerService().getCurrentPosition());
            if (getPlayerService().isBufferingComplete()) {
                seekBar.setSecondaryProgress(getPlayerService().getDuration());
                downloadStatusView.setText("Downloaded: 100 %");
            } else {
                // Without complete buffering, the last broadcast percent is reused. Example: 25 %
                // of 400000 gives 100000.
                seekBar.setSecondaryProgress(downloadPercent * getPlayerService().getDuration() / 100);
                downloadStatusView.setText("Downloaded: " + downloadPercent + " %");
            }

            // Shows pause while playing or loading more, and play in every other state.
            if ((getPlayerService().getPlayState() != PlayState.STARTED)
                    && (getPlayerService().getPlayState() != PlayState.LOADING_MORE)) {
                playPauseButton.setImageResource(R.drawable.selector_nowplaying_play);
            } else {
                playPauseButton.setImageResource(R.drawable.selector_nowplaying_pause);
            }

            // The spinner is hidden only in STARTED, so it also shows in LOADING_MORE.
            if (getPlayerService().getPlayState() != PlayState.STARTED) {
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                loadingBar.setVisibility(View.GONE);
            }

            repeatButton.setSelected(getPlayerService().isLooping());
            shuffleButton.setSelected(getPlayerService().isShuffle());

            if (getPlayerService().getCurrentVideo() != null) {
                titleView.setText(getPlayerService().getCurrentVideo().getTitle());

                QuyenVideoYoutube videoYoutube = bookmarkStore.getVideoById(getPlayerService().getCurrentVideo().getVideoId());
                if (videoYoutube != null) {
                    bookmarkButton.setSelected(videoYoutube.getFavorite() > 0);
                } else {
                    bookmarkButton.setSelected(false);
                }
            }

            // The highlighted index is set before the items are replaced.
            playlistAdapter.setSelectedPosition(getPlayerService().getCurrentIndex());
            playlistAdapter.setItems(getPlayerService().getPlaylist());

            // Portrait always shows the bars. Landscape starts hidden until the video is tapped.
            if (isPortrait) {
                showControls();
            } else {
                hideControls();
            }
        }
    }

    /**
     * Works in two phases. Without a valid surface it takes the holder and registers for
     * callbacks, and surfaceChanged later passes it to the service. With a valid surface and a
     * bound service it hands the holder over directly.
     */
    private void attachSurface() {
        if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
            if (getPlayerService() != null) {
                // Below API 11 a SurfaceView used for video must be declared as a push-buffers
                // surface.
                if (Build.VERSION.SDK_INT < 11) {
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                getPlayerService().setSurfaceHolder(surfaceHolder);
            }
        } else {
            surfaceHolder = videoSurface.getHolder();
            if (Build.VERSION.SDK_INT < 11) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        // The surface is usable only from this callback on, so only here is the holder passed to
        // the service.
        surfaceReady = true;
        this.surfaceHolder = surfaceholder;
        if (getPlayerService() != null && this.surfaceHolder != null) {
            getPlayerService().setSurfaceHolder(this.surfaceHolder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // Only the holder this fragment is tracking is acted on. The service's holder is cleared
        // only if it is that same one, so a newer surface from a rebuilt layout stays attached.
        if (surfaceHolder == surfaceholder) {
            surfaceReady = false;
            if ((getPlayerService() != null) && getPlayerService().getSurfaceHolder() == surfaceHolder) {
                getPlayerService().setSurfaceHolder(null);
            } else {
                Log.i("PlayingFragment", "surfaceDestroyed - not same surface, dont do anything");
            }
            surfaceHolder = null;

        }
    }

    /**
     * Scales the volume bar to the music stream's maximum and starts it at the current level.
     */
    public void setupVolume(View view) {
        volumeBar = (SeekBar) view.findViewById(R.id.sbVolume);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setKeyProgressIncrement(1);
        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        activity.setVolumeControlStream(AudioManager.STREAM_RING);
        activity.setVolumeControlStream(AudioManager.STREAM_ALARM);
        activity.setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
        activity.setVolumeControlStream(AudioManager.STREAM_SYSTEM);
        activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        volumeBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {
                // Every progress change, including the setProgress calls in volumeUp and
                // volumeDown, is written to the music stream. The flag suppresses the system sound
                // and vibration.
                audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, progress,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Outside a drag, SEEKBAR ticks already set the time label, so this only follows the
        // user's finger.
        if (isSeeking) {
            currentTimeView.setText(DurationFormatter.format(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        if (getPlayerService() != null) {
            // The service seeks to the dragged value. showControls records a new auto-hide
            // position only when the bars were hidden.
            getPlayerService().seekTo(seekbar.getProgress());
            currentTimeView.setText(DurationFormatter.format(seekbar.getProgress()));
            showControls();
        }
        // Cleared even without a service, so later ticks resume moving the bar.
        isSeeking = false;
    }

    private void volumeUp() {
        if (controlsReady) {
            // Moves the stream one system step, then reads the real level back so the bar matches
            // it, including at the limits.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    private void volumeDown() {
        if (controlsReady) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRingtone:
                // Opens the add-to-playlist overlay for the current video. This instance is kept
                // so back handling and HIDE_FRAGMENT_ADD_TO_FAVORITE can tell whether it is
                // showing.
                if (getPlayerService() != null && getPlayerService().getCurrentVideo() != null) {
                    addToPlaylistFragment = new AddToPlaylistFragment(getPlayerService().getCurrentVideo());
                    fragmentOverlay.addFragment(addToPlaylistFragment, true);
                    break;
                }
                // without a current video this falls through to toggling the controls
            case R.id.layoutVideoPlayer:
                // In landscape, taps on the video toggle the bars, using the top bar's visibility
                // as the current state.
                if (!isPortrait) {
                    if (topLayout.getVisibility() == View.GONE) {
                        showControls();
                    } else {
                        hideControls();
                    }
                }

                break;
            case R.id.btnLyric:
                if (getPlayerService() != null && getPlayerService().getCurrentVideo() != null) {
                    // The lyrics screen gets the current title under the key songName.
                    Intent i = new Intent(activity, QuyenLyricsActivity.class);
                    i.putExtra("songName", getPlayerService().getCurrentVideo().getTitle());
                    startActivity(i);
                    activity.overridePendingTransition(
                            R.anim.slide_in_from_right, R.anim.no_anim);
                }
                break;
            case R.id.btnBookmark:
                if (getPlayerService() != null && getPlayerService().getCurrentVideo() != null) {
                    // The stored copy is preferred because its favorite flag is what the dialog
                    // reads. A video not yet in the store is passed as the service holds it.
                    QuyenVideoYoutube videoYoutube = bookmarkStore.getVideoById(getPlayerService().getCurrentVideo().getVideoId());
                    if (videoYoutube != null) {
                        showBookmarkDialog(videoYoutube);
                    } else {
                        showBookmarkDialog(getPlayerService().getCurrentVideo());
                    }
                }
                break;
            case R.id.btnPrevious:
                if (getPlayerService() != null) {
                    getPlayerService().playPrevious();
                    showControls();
                }
                break;
            case R.id.btnPlayPause:
                if (getPlayerService() != null) {
                    getPlayerService().togglePlayPause();
                    showControls();
                }
                break;
            case R.id.btnNext:
                if (getPlayerService() != null) {
                    getPlayerService().playNext();
                    showControls();
                }
                break;
            case R.id.btnRepeat:
                if (getPlayerService() != null && getPlayerService().getCurrentVideo() != null) {
                    // Toggles the flag on the service, then reads it back so the button shows what
                    // the service kept. Shuffle below works the same way.
                    getPlayerService().setLooping(!getPlayerService().isLooping());
                    repeatButton.setSelected(getPlayerService().isLooping());
                    showControls();
                }
                break;
            case R.id.btnShuffle:
                if (getPlayerService() != null && getPlayerService().getCurrentVideo() != null) {
                    getPlayerService().setShuffle(!getPlayerService().isShuffle());
                    shuffleButton.setSelected(getPlayerService().isShuffle());
                    showControls();
                }
                break;
            case R.id.btnShowPlaylist:
                // The playlist list toggles only when the service has a non-empty playlist.
                if (getPlayerService() != null && getPlayerService().getPlaylist() != null
                        && getPlayerService().getPlaylist().size() > 0) {
                    if (playlistView.getVisibility() == View.GONE) {
                        showPlaylistButton.setSelected(true);
                        playlistView.setVisibility(View.VISIBLE);
                    } else {
                        showPlaylistButton.setSelected(false);
                        playlistView.setVisibility(View.GONE);
                    }
                    showControls();
                }
                break;
        }
    }

    /**
     * The dialog wording follows the video's current favorite flag.
     */
    private void showBookmarkDialog(final QuyenVideoYoutube video) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (video.getFavorite() > 0) {
            builder.setTitle("Remove from Favorite?");
            builder.setMessage("Do you want to remove from Favorite?");
        } else {
            builder.setTitle("Bookmark?");
            builder.setMessage("Do you want to add to Favorite?");
        }
        builder.setPositiveButton("No", null);
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Updates both the store and the passed object's flag. The BOOK_MARK broadcast
                // reaches this fragment's own receiver, which re-reads the store to update the
                // button, and REFRESH_PLAYLIST_LOCAL is sent as well.
                if (video.getFavorite() > 0) {
                    bookmarkStore.removeFromFavorites(video);
                    video.setFavorite(0);
                } else {
                    bookmarkStore.addToFavorites(video);
                    video.setFavorite(1);
                }
                Intent changeIntent = new Intent("com.search.forplayer.action.BOOK_MARK");
                changeIntent.putExtra("video", video);
                activity.sendBroadcast(changeIntent);
                activity.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
            }
        });

        // Any earlier dialog still showing is dismissed, so only one is open and the field tracks
        // it.
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }
        optionsDialog = builder.create();
        optionsDialog.show();
    }

    /**
     * Returns null until the main activity's service binding is set. The host activity must be
     * QuyenMainActivity, or the cast fails.
     */
    private QuyenPlayerService getPlayerService() {
        return ((QuyenMainActivity) activity).playerService;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver that initViews registered on the activity.
        activity.unregisterReceiver(actionReceiver);
    }

    protected void hideControls() {
        // Acts only in landscape with the bars visible. It also hides the activity's tabs and
        // closes the playlist list.
        if (!isPortrait) {
            if (topLayout.getVisibility() == View.VISIBLE) {
                ((QuyenMainActivity) activity).setTabLayoutVisible(false);
                playlistView.setVisibility(View.GONE);
                showPlaylistButton.setSelected(false);
                bottomLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);

            }
        }
    }

    protected void showControls() {
        // Works in both orientations, but only when the bars are hidden. Recording the position
        // here restarts the auto-hide countdown.
        if (topLayout.getVisibility() == View.GONE) {
            bottomLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            ((QuyenMainActivity) activity).setTabLayoutVisible(true);
            if (getPlayerService() != null) {
                controlsShownAtPosition = getPlayerService().getCurrentPosition();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Passes the tapped index to the service together with a null list argument.
        getPlayerService().setPlaylist(null, pos);
    }
}

/*
 * Hosts a five-page tabbed screen (search, favorites, history, playlist, playing) and keeps it in
 * step with the bound QuyenPlayerService that does the playing. onCreate starts and binds the
 * service, and the same call finds the badge views, loads the saved video list on a worker thread
 * and builds the pager. selectTab is the one place that ties together the pager page, the tab
 * highlight, the new-item badges, the tab bar's visibility and the full-screen mode. Fragments and
 * the service are reached mostly through broadcast intents, some sent from here and some received
 * here. A back press is first offered to the current tab's root fragment, and an exit menu built
 * from two Prefs modes appears only when that fragment returns true.
 */
package com.search.forplayer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.search.forplayer.QuyenPlayerService.PlayState;
import com.search.forplayer.adapter.MainPagerAdapter;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.fragment.BaseFragment;
import com.search.forplayer.fragment.FavoriteRootFragment;
import com.search.forplayer.fragment.HistoryRootFragment;
import com.search.forplayer.fragment.PlayingRootFragment;
import com.search.forplayer.fragment.PlaylistRootFragment;
import com.search.forplayer.fragment.SearchRootFragment;
import com.search.forplayer.util.AppConfig;
import com.search.forplayer.util.AppConstants;
import com.search.forplayer.util.FileUtils;
import com.search.forplayer.util.ListViewUtils;
import com.search.forplayer.util.Prefs;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

public class QuyenMainActivity extends FragmentActivity implements
        View.OnClickListener {

    /**
     * Created only in onCreate when the ad mode is 0, and otherwise null; every use below sits
     * behind the same Prefs.getAdMode check.
     */
    private StartAppAd startAppAd;

    @Override
    protected void onPause() {
        // The same ad-mode check as in onCreate keeps this from calling into a null ad object when
        // ads are off.
        if(Prefs.getAdMode(getApplicationContext())==0){startAppAd.onPause();}
        super.onPause();
    }
    /**
     * When no ad is ready, it loads one, and on success it waits 500 ms, shows it and starts
     * loading the next. When one is already loaded, it shows it at once and preloads the next. A
     * failed load shows nothing and does not retry.
     */
    private void showAdIfReady() {
        if (!startAppAd.isReady()) {
            startAppAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAppAd.showAd();
                            // Preloading here means the next call is likely to find isReady() true
                            // and show without waiting.
                            startAppAd.loadAd(); // load the next ad
                        }
                    }, 500L); // 0.5 sec
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                }
            });
        } else {
            startAppAd.showAd(); // ad already loaded, show it
            startAppAd.loadAd(); // load the next ad
        }
    }
    /**
     * Set in onServiceConnected and cleared on disconnect or when the user picks Exit, so it is
     * null until binding finishes; every use in this class checks for null first.
     */
    public QuyenPlayerService playerService;
    /**
     * Replaced as a whole on a worker thread by loadVideoList, never changed in place here; it
     * stays null until the first load finishes and NOTIFY_ALL_VIDEO is sent.
     */
    public List<QuyenVideoYoutube> videoList;
    private SearchRootFragment searchFragment;
    private FavoriteRootFragment favoriteFragment;
    private HistoryRootFragment historyFragment;
    private PlaylistRootFragment playlistFragment;
    private PlayingRootFragment playingFragment;
    /**
     * The add order in initPager fixes each page index: 0 search, 1 favorite, 2 history, 3
     * playlist, 4 playing. selectTab, onClick and onBackPressed all depend on these numbers.
     */
    private List<BaseFragment> pageFragments = new ArrayList<BaseFragment>();
    private ViewPager viewPager;
    private InputMethodManager inputMethodManager;
    private MainPagerAdapter pagerAdapter;
    private ImageView iconSearch;
    private ImageView iconFavorite;
    private ImageView iconHistory;
    private ImageView iconPlaylist;
    private ImageView iconPlaying;
    private TextView tvSearch;
    private TextView tvFavorite;
    private TextView tvHistory;
    private TextView tvPlaylist;
    private TextView tvPlaying;
    private FavoriteRepository videoRepository;
    private View tabLayout;
    private View favoriteCountLayout;
    private View playlistCountLayout;
    private TextView tvNewFavoriteCount;
    private TextView tvNewPlaylistCount;
    /**
     * Starts at -1 so the first selectTab(0) is not skipped by its "same tab" guard.
     */
    private int selectedTab = -1;
    /**
     * Set from the current configuration at startup and again on every orientation change; it
     * decides the full-screen mode and whether the playing tab hides the tab bar.
     */
    private boolean isPortrait = true;
    /**
     * Records the last window mode applied, so window flags change only on a real switch. Because
     * it starts false, a landscape start makes setFullScreen do nothing and the window keeps its
     * default flags.
     */
    private boolean isNotFullScreen = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.quyen_activity_main);
        // The app folder is created before anything else runs, so later code can expect it to
        // exist.
        FileUtils.createFolder(AppConstants.FOLDER_PATH);
        // StartApp ads are only used when the ad mode is 0
        if(Prefs.getAdMode(getApplicationContext())==0){
            startAppAd = new StartAppAd(this);
            StartAppSDK.init(this, getResources().getString(R.string.developer_startapp_id), getResources().getString(R.string.startapp_id), true);
            showAdIfReady();
        }
        // Must come after setContentView, because this call also looks up views and builds the
        // pager.
        startAndBindService();
        // Registered after the count views exist, because UPDATE_TEXT_COUNT writes to them;
        // onDestroy unregisters it.
        registerActionReceiver();
    }

    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.search.forplayer.action.NOTIFICATION_CLOSE");
        filter.addAction("com.search.forplayer.action.UPDATE_TEXT_COUNT");
        filter.addAction("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL");
        registerReceiver(actionReceiver, filter);
    }

    /**
     * A receiver registered with registerReceiver and no Handler runs onReceive on the main
     * thread, so it can touch views and call finish directly.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("com.search.forplayer.action.NOTIFICATION_CLOSE")) {
                // This action is also broadcast by this activity on Exit and in onDestroy, so any
                // sender of it closes this screen.
                finish();
            } else if (action.equals("com.search.forplayer.action.UPDATE_TEXT_COUNT")) {
                // Reads both counters from Prefs again and updates the badges.
                updateCounts();
            } else if (action.equals("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL")) {
                // Runs the repository query again off the main thread; listeners learn of the new
                // list through NOTIFY_ALL_VIDEO.
                loadVideoList();
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Once the screen is hidden and playback has neither ended nor failed, the service's
        // notification is turned on and refreshed; onResume hides it again when the screen comes
        // back.
        if (playerService != null
                && playerService.getPlayState() != PlayState.END
                && playerService.getPlayState() != PlayState.ERROR) {
            playerService.setNotificationEnabled(true);
            playerService.updateNotification();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerService != null) {
            // Null while binding is still under way, so on the first resume there may be no
            // service to hide a notification from.
            playerService.hideNotification();
        }
    }

    /**
     * Connects the activity to the in-process service and keeps playerService in step with the
     * binding.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder is the service's own LocalBinder, which only holds when
            // the service runs in this process.
            playerService = ((QuyenPlayerService.LocalBinder) service)
                    .getService();
            if (playerService != null) {
                // Lets other components know that playerService can now be used.
                sendBroadcast(new Intent("com.search.forplayer.action.SERVICE_IS_CONNECTED"));
            }
        }
    };

    /**
     * Records the starting orientation, then starts the service before binding. A started service
     * keeps running after unbind until stopService is called.
     */
    private void startAndBindService() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }
        Intent intent = new Intent(this, QuyenPlayerService.class);
        startService(intent);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        // The steps below run in a fixed order: the repository before loadVideoList, the count
        // views before updateCounts, and the pager last.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        videoRepository = new FavoriteRepository(this);
        tabLayout = findViewById(R.id.layoutTab);
        findCountViews();
        updateCounts();
        loadVideoList();
        initPager();
    }

    private void findCountViews() {
        favoriteCountLayout = findViewById(R.id.layoutFavoriteCount);
        playlistCountLayout = findViewById(R.id.layoutPlaylistCount);
        tvNewFavoriteCount = (TextView) findViewById(R.id.tvNewFavoriteCount);
        tvNewPlaylistCount = (TextView) findViewById(R.id.tvNewPlaylistCount);
    }

    /**
     * A badge is shown only when its counter is above zero. A counter of 3 shows the layout with
     * "3"; a counter of 0 hides the layout but still sets its text to "0".
     */
    private void updateCounts() {

        int newPlaylist = Prefs.getNewPlaylistCount(this);
        int newFavorite = Prefs.getNewFavoriteCount(this);
        if (newPlaylist > 0) {
            playlistCountLayout.setVisibility(View.VISIBLE);
            tvNewPlaylistCount.setText("" + newPlaylist);
        } else {
            playlistCountLayout.setVisibility(View.GONE);
            tvNewPlaylistCount.setText("" + newPlaylist);
        }

        if (newFavorite > 0) {
            favoriteCountLayout.setVisibility(View.VISIBLE);
            tvNewFavoriteCount.setText("" + newFavorite);
        } else {
            favoriteCountLayout.setVisibility(View.GONE);
            tvNewFavoriteCount.setText("" + newFavorite);
        }
    }

    /**
     * The repository query runs on a new thread each time. The list is assigned before the
     * broadcast is sent, so a receiver reacting to NOTIFY_ALL_VIDEO sees the new list.
     */
    private void loadVideoList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                videoList = videoRepository.getAllVideos();
                sendBroadcast(new Intent("com.search.forplayer.action.NOTIFY_ALL_VIDEO"));
            }
        }).start();
    }

    /**
     * Creates the five root fragments in index order, attaches them to the pager through
     * MainPagerAdapter, links page swipes to selectTab, and finally wires the tab bar.
     */
    private void initPager() {
        searchFragment = new SearchRootFragment();
        favoriteFragment = new FavoriteRootFragment();
        historyFragment = new HistoryRootFragment();
        playlistFragment = new PlaylistRootFragment();
        playingFragment = new PlayingRootFragment();
        pageFragments.add(searchFragment);
        pageFragments.add(favoriteFragment);
        pageFragments.add(historyFragment);
        pageFragments.add(playlistFragment);
        pageFragments.add(playingFragment);
        // the pager is only looked up when running under the expected package
        if (getPackageName().equals(AppConfig.decode(""))) {
            viewPager = (ViewPager) findViewById(R.id.viewPager);
        }
        // A limit equal to the page count keeps all five pages alive, so swiping between tabs does
        // not rebuild their fragments.
        viewPager.setOffscreenPageLimit(pageFragments.size());
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(),
                pageFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // A tab click calls setCurrentItem inside selectTab, which triggers this callback
                // with the same position; the selectedTab guard then returns at once, so the work
                // is done only once.
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any swipe movement closes the soft keyboard, for example one left open by a
                // search field.
                hideKeyboard();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs last, so the views it wires and the selectTab(0) call can rely on viewPager already
        // having its adapter.
        initTabViews();
    }

    private void initTabViews() {
        iconSearch = (ImageView) findViewById(R.id.iconSearch);
        iconFavorite = (ImageView) findViewById(R.id.iconFavorite);
        iconHistory = (ImageView) findViewById(R.id.iconHistory);
        iconPlaylist = (ImageView) findViewById(R.id.iconPlaylist);
        iconPlaying = (ImageView) findViewById(R.id.iconPlaying);

        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvFavorite = (TextView) findViewById(R.id.tvFavorite);
        tvHistory = (TextView) findViewById(R.id.tvHistory);
        tvPlaylist = (TextView) findViewById(R.id.tvPlaylist);
        tvPlaying = (TextView) findViewById(R.id.tvPlaying);

        findViewById(R.id.layoutSearch).setOnClickListener(this);
        findViewById(R.id.layoutFavorite).setOnClickListener(this);
        findViewById(R.id.layoutHistory).setOnClickListener(this);
        findViewById(R.id.layoutPlaylist).setOnClickListener(this);
        findViewById(R.id.layoutPlaying).setOnClickListener(this);

        // Passes the -1 guard and highlights the search tab on startup.
        selectTab(0);
    }

    /**
     * Returns early when the position is already selected. Otherwise it broadcasts
     * HIDE_FRAGMENT_ADD_TO_FAVORITE, moves the pager, resets the tab bar and screen mode, and
     * highlights the chosen icon and label.
     */
    public void selectTab(int position) {
        if (selectedTab == position) {
            return;
        }
        sendBroadcast(new Intent("com.search.forplayer.action.HIDE_FRAGMENT_ADD_TO_FAVORITE"));
        // Must be set before setCurrentItem, because the onPageSelected call that follows
        // re-enters here and has to meet the guard; setTabLayoutVisible also reads this field.
        selectedTab = position;
        viewPager.setCurrentItem(selectedTab);
        // Passing false hides the bar only on the playing tab (4) in landscape; for every other
        // tab or orientation the bar stays visible.
        setTabLayoutVisible(false);

        // Looked up on every switch; labels are white unless selected.
        int whiteColor = getResources().getColor(R.color.white);
        int selectedColor = getResources().getColor(R.color.text_color_selected);

        applyScreenMode();
        switch (position) {
            case 0:
                iconSearch.setSelected(true);
                iconFavorite.setSelected(false);
                iconHistory.setSelected(false);
                iconPlaylist.setSelected(false);
                iconPlaying.setSelected(false);

                tvSearch.setTextColor(selectedColor);
                tvFavorite.setTextColor(whiteColor);
                tvHistory.setTextColor(whiteColor);
                tvPlaylist.setTextColor(whiteColor);
                tvPlaying.setTextColor(whiteColor);
                break;

            case 1:
                // Opening the favorites tab counts its new items as seen: the counter is reset to
                // 0 and the badge is hidden at once.
                Prefs.setNewFavoriteCount(this, 0);
                updateCounts();

                iconSearch.setSelected(false);
                iconFavorite.setSelected(true);
                iconHistory.setSelected(false);
                iconPlaylist.setSelected(false);
                iconPlaying.setSelected(false);

                tvSearch.setTextColor(whiteColor);
                tvFavorite.setTextColor(selectedColor);
                tvHistory.setTextColor(whiteColor);
                tvPlaylist.setTextColor(whiteColor);
                tvPlaying.setTextColor(whiteColor);
                break;

            case 2:
                iconSearch.setSelected(false);
                iconFavorite.setSelected(false);
                iconHistory.setSelected(true);
                iconPlaylist.setSelected(false);
                iconPlaying.setSelected(false);

                tvSearch.setTextColor(whiteColor);
                tvFavorite.setTextColor(whiteColor);
                tvHistory.setTextColor(selectedColor);
                tvPlaylist.setTextColor(whiteColor);
                tvPlaying.setTextColor(whiteColor);
                break;

            case 3:
                // The playlist badge is cleared in the same way when its tab is opened.
                Prefs.setNewPlaylistCount(this, 0);
                updateCounts();

                iconSearch.setSelected(false);
                iconFavorite.setSelected(false);
                iconHistory.setSelected(false);
                iconPlaylist.setSelected(true);
                iconPlaying.setSelected(false);

                tvSearch.setTextColor(whiteColor);
                tvFavorite.setTextColor(whiteColor);
                tvHistory.setTextColor(whiteColor);
                tvPlaylist.setTextColor(selectedColor);
                tvPlaying.setTextColor(whiteColor);
                break;

            case 4:
                iconSearch.setSelected(false);
                iconFavorite.setSelected(false);
                iconHistory.setSelected(false);
                iconPlaylist.setSelected(false);
                iconPlaying.setSelected(true);

                tvSearch.setTextColor(whiteColor);
                tvFavorite.setTextColor(whiteColor);
                tvHistory.setTextColor(whiteColor);
                tvPlaylist.setTextColor(whiteColor);
                tvPlaying.setTextColor(selectedColor);
                break;

            // A position outside 0..4 still moves the pager and sets selectedTab, but changes no
            // highlight.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed before the switch, so it does not stay open over the next page.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.layoutSearch:
                selectTab(0);
                break;

            case R.id.layoutFavorite:
                selectTab(1);
                break;

            case R.id.layoutHistory:
                selectTab(2);
                break;

            case R.id.layoutPlaylist:
                selectTab(3);
                break;

            case R.id.layoutPlaying:
                selectTab(4);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                sendBroadcast(new Intent("com.search.forplayer.action.VOLUME_UP"));
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                sendBroadcast(new Intent("com.search.forplayer.action.VOLUME_DOWN"));
                return true;
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;

            default:
                return false;
        }
    }

    /**
     * The current tab's root fragment gets the back press first. Only a true result from
     * handleBack opens the exit menu, and a false result does nothing more here. With selectedTab
     * outside 0..4, the menu opens directly.
     */
    @Override
    public void onBackPressed() {
        if (selectedTab == 0) {
            if (searchFragment.handleBack()) {
                showExitDialog();
            }
        } else if (selectedTab == 1) {
            if (favoriteFragment.handleBack()) {
                showExitDialog();
            }
        } else if (selectedTab == 2) {
            if (historyFragment.handleBack()) {
                showExitDialog();
            }
        } else if (selectedTab == 3) {
            if (playlistFragment.handleBack()) {
                showExitDialog();
            }
        } else if (selectedTab == 4) {
            if (playingFragment.handleBack()) {
                showExitDialog();
            }
        } else {
            showExitDialog();
        }
    }

    /**
     * Builds one of four menus, chosen by whether background play mode is 1 and whether web
     * download mode is 1. Each menu has its own switch because an item's index shifts with the
     * menu: Exit is at index 5 when both modes are 1, at 4 when exactly one is, and at 3 when
     * neither is.
     */
    private void showExitDialog() {

        if (Prefs.getBackgroundPlayMode(this) == 1) {

            if (Prefs.getWebDownloadMode(this) == 1) {
                String[] name = { "Play in Background", "Like This Application",
                        "Share This Application","More Application", "Web Download App", "Exit" };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("Please Select");

                builder.setCancelable(true);

                builder.setIcon(R.drawable.ic_launcher);

                builder.setItems(name, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {

                            case 0: {
                                Intent startMain = new Intent(
                                        Intent.ACTION_MAIN);
                                // Opening the home screen as a new task moves this app to the
                                // background without finishing it, so the service keeps playing.
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(startMain);

                                // This has the same check as onStop. It shows the notification at
                                // once rather than waiting for the onStop that follows.
                                if (playerService != null
                                        && playerService.getPlayState() != PlayState.END
                                        && playerService.getPlayState() != PlayState.ERROR) {
                                    playerService.setNotificationEnabled(true);
                                    playerService.updateNotification();
                                }
                                break;

                            }

                            case 1: {
                                // Builds the store page address from the package name held in
                                // Prefs, which may differ from this app's own package.
                                startActivity(new Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + Prefs.getStorePackageName(QuyenMainActivity.this))));
                                break;
                            }

                            case 2: {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                        "Sharing...");
                                shareIntent
                                        .putExtra(
                                                Intent.EXTRA_TEXT,
                                                "https://play.google.com/store/apps/details?id="
                                                        + Prefs.getStorePackageName(QuyenMainActivity.this));
                                shareIntent.setType("text/plain");

                                // The chooser lets the user pick which app sends the plain-text
                                // store link.
                                startActivity(Intent.createChooser(shareIntent,
                                        "Sharing..."));
                                break;
                            }


                            case 3: {
                                // Opens the developer's store page, using the developer id kept in
                                // Prefs.
                                startActivity(new Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/developer?id="
                                                + Prefs
                                                .getDeveloperId(QuyenMainActivity.this))));

                                break;
                            }
                            case 4: {

                                ListViewUtils.openLink(QuyenMainActivity.this,
                                        AppConfig.decode(""));

                                break;
                            }

                            case 5: {
                                // Exit sends the close broadcast, which this activity's own
                                // receiver also gets and which finishes it. It then stops the
                                // service, which is destroyed only after the unbind in onDestroy,
                                // and drops the reference.
                                sendBroadcast(new Intent(
                                        "com.search.forplayer.action.NOTIFICATION_CLOSE"));

                                stopService(new Intent(
                                        getApplicationContext(),
                                        QuyenPlayerService.class));

                                // Cleared so that onStop, which runs while the activity finishes,
                                // skips turning the notification back on.
                                playerService = null;

                                finish();

                                if(Prefs.getAdMode(getApplicationContext())==0){
	                                // Called only when ads are on, since the ad object is null
	                                // otherwise.
	                                startAppAd.onBackPressed();
                                }
                                break;
                            }

                        }

                    }
                });

                builder.create().show();
            } else {

                // Same as the menu above but without the web download item, so Exit moves to index
                // 4.
                String[] name = { "Play in Background","Like This Application",
                        "Share This Application","More Application", "Exit" };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("Please Select");

                builder.setCancelable(true);

                builder.setIcon(R.drawable.ic_launcher);

                builder.setItems(name, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {

                            case 0: {
                                Intent startMain = new Intent(
                                        Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(startMain);

                                // The same check as the first menu's background-play entry; it
                                // shows the notification while the app goes to the home screen.
                                if (playerService != null
                                        && playerService.getPlayState() != PlayState.END
                                        && playerService.getPlayState() != PlayState.ERROR) {
                                    playerService.setNotificationEnabled(true);
                                    playerService.updateNotification();
                                }
                                break;

                            }

                            case 1: {
                                startActivity(new Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + Prefs.getStorePackageName(QuyenMainActivity.this))));
                                break;
                            }

                            case 2: {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                        "Sharing...");
                                shareIntent
                                        .putExtra(
                                                Intent.EXTRA_TEXT,
                                                "https://play.google.com/store/apps/details?id="
                                                        + Prefs.getStorePackageName(QuyenMainActivity.this));
                                shareIntent.setType("text/plain");

                                startActivity(Intent.createChooser(shareIntent,
                                        "Sharing..."));
                                break;
                            }


                            case 3: {
                                startActivity(new Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/developer?id="
                                                + Prefs
                                                .getDeveloperId(QuyenMainActivity.this))));

                                break;
                            }

                            // Exit at index 4 in this menu; it stops the service and finishes in
                            // the same order as the first menu.
                            case 4: {
                                sendBroadcast(new Intent(
                                        "com.search.forplayer.action.NOTIFICATION_CLOSE"));

                                stopService(new Intent(
                                        getApplicationContext(),
                                        QuyenPlayerService.class));

                                playerService = null;

                                finish();

                                if(Prefs.getAdMode(getApplicationContext())==0){
	                                startAppAd.onBackPressed();}
                                break;
                            }

                        }

                    }
                });

                builder.create().show();
            }

        } else {

            // Background play is off, so there is no background entry and every other item moves
            // up one: like is at 0 and Exit at 4.
            if (Prefs.getWebDownloadMode(this) == 1) {
                String[] name = { "Like This Application",
                        "Share This Application", "More Application", "Web Download App", "Exit" };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("Please Select");

                builder.setCancelable(true);

                builder.setIcon(R.drawable.ic_launcher);

                builder.setItems(name, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {

                            // Index 0 here is the store link, which is index 1 in the
                            // background-play menus.
                            case 0:
                                startActivity(new Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + Prefs.getStorePackageName(QuyenMainActivity.this))));
                                break;

                            case 1: {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                        "Sharing...");
                                shareIntent
                                        .putExtra(
                                                Intent.EXTRA_TEXT,
                                                "https://play.google.com/store/apps/details?id="
                                                        + Prefs.getStorePackageName(QuyenMainActivity.this));
                                shareIntent.setType("text/plain");

                                startActivity(Intent.createChooser(shareIntent,
                                        "Sharing..."));
                                break;
                            }

                            case 2: {
                                startActivity(new Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/developer?id="
                                                + Prefs
                                                .getDeveloperId(QuyenMainActivity.this))));

                                break;
                            }

                            case 3: {

                                ListViewUtils.openLink(QuyenMainActivity.this,
                                        AppConfig.decode(""));

                                break;
                            }

                            // Exit at index 4; the same order of close broadcast, stopService,
                            // null reference and finish.
                            case 4: {
                                sendBroadcast(new Intent(
                                        "com.search.forplayer.action.NOTIFICATION_CLOSE"));

                                stopService(new Intent(
                                        getApplicationContext(),
                                        QuyenPlayerService.class));

                                playerService = null;

                                finish();

                                if(Prefs.getAdMode(getApplicationContext())==0){
	                                startAppAd.onBackPressed();}
                                break;
                            }

                        }

                    }
                });

                builder.create().show();

            } else {
                // The smallest menu, with neither optional entry: like, share, more and Exit at
                // index 3.
                String[] name = { "Like This Application",
                        "Share This Application","More Application", "Exit" };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("Please Select");

                builder.setCancelable(true);

                builder.setIcon(R.drawable.ic_launcher);

                builder.setItems(name, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {

                            case 0:
                                startActivity(new Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + Prefs.getStorePackageName(QuyenMainActivity.this))));
                                break;

                            case 1: {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                        "Sharing...");
                                shareIntent
                                        .putExtra(
                                                Intent.EXTRA_TEXT,
                                                "https://play.google.com/store/apps/details?id="
                                                        + Prefs.getStorePackageName(QuyenMainActivity.this));
                                shareIntent.setType("text/plain");

                                startActivity(Intent.createChooser(shareIntent,
                                        "Sharing..."));
                                break;
                            }

                            case 2: {
                                startActivity(new Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/developer?id="
                                                + Prefs
                                                .getDeveloperId(QuyenMainActivity.this))));

                                break;
                            }

                            // Exit at index 3 here; the same steps as in every other menu.
                            case 3: {
                                sendBroadcast(new Intent(
                                        "com.search.forplayer.action.NOTIFICATION_CLOSE"));

                                stopService(new Intent(
                                        getApplicationContext(),
                                        QuyenPlayerService.class));

                                playerService = null;

                                finish();

                                if(Prefs.getAdMode(getApplicationContext())==0){
	                                startAppAd.onBackPressed();}
                                break;
                            }

                        }

                    }
                });

                builder.create().show();
            }
        }

    }

    /**
     * The argument matters only on the playing tab (4) in landscape. For example, landscape on tab
     * 4 with false hides the bar, while tab 2 shows it whatever is passed.
     */
    public void setTabLayoutVisible(boolean isVisible) {
        if (selectedTab == 4 && !isPortrait) {
            if (isVisible) {
                tabLayout.setVisibility(View.VISIBLE);
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when the activity handles an orientation change itself rather than being recreated.
     * Portrait leaves full screen and always shows the bar; landscape goes full screen and hides
     * the bar only when the playing tab is selected. Other orientation values change nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            applyScreenMode();
            setTabLayoutVisible(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            applyScreenMode();
            setTabLayoutVisible(false);
        }
    }

    /**
     * getCurrentFocus can return null when no view has focus; the catch swallows that and any
     * other error, so closing the keyboard is best effort.
     */
    private void hideKeyboard() {
        try {
            if (inputMethodManager != null && inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Closes the notification, stops and unbinds the service, removes the receiver, and resets
     * both badge counters so a later launch starts with no badges.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendBroadcast(new Intent("com.search.forplayer.action.NOTIFICATION_CLOSE"));
        stopService(new Intent(getApplicationContext(), QuyenPlayerService.class));
        unbindService(serviceConnection);
        unregisterReceiver(actionReceiver);
        Prefs.setNewFavoriteCount(this, 0);
        Prefs.setNewPlaylistCount(this, 0);
    }

    /**
     * Portrait always means not full screen and landscape always means full screen; the two
     * setters below skip work when the window is already in that mode.
     */
    private void applyScreenMode() {
        if (isPortrait) {
            setNotFullScreen();
        } else {
            setFullScreen();
        }
    }

    /**
     * Acts only after a switch to not-full-screen has been applied. It adds FLAG_FULLSCREEN and
     * clears the force-not-fullscreen flag, so the two flags never both stay set.
     */
    private void setFullScreen() {
        if (isNotFullScreen) {
            Log.e("setNotFullScreen()",
                    "PlayTube------------>Full Screen");
            isNotFullScreen = false;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * The reverse of setFullScreen. The first portrait call always applies it, because
     * isNotFullScreen starts false.
     */
    private void setNotFullScreen() {
        if (!isNotFullScreen) {
            Log.e("setNotFullScreen()",
                    "PlayTube------------> Not Full Screen");
            isNotFullScreen = true;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}

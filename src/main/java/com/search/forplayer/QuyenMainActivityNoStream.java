/*
 * Runs the app's main screen: five tab pages in a ViewPager, with a video player fragment in its
 * own frame that covers the screen on the playing tab, shrinks to a draggable mini window on the
 * other tabs while a video plays, and is hidden otherwise. onCreate loads ads, then initViews
 * restores or adds the player, fills the badge counters, starts the background video load and
 * builds the pager, whose first selectTab call needs the player already set. The fields currentTab
 * and isPortrait together decide tab-bar visibility, player size and back-key routing. A broadcast
 * receiver and sent intents link the screen to the player service and to the fragments.
 */
package com.search.forplayer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.search.forplayer.adapter.MainPagerAdapter;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.fragment.BaseFragment;
import com.search.forplayer.fragment.FragmentTransactionHelper;
import com.search.forplayer.fragments.FavoriteRootFragment;
import com.search.forplayer.fragments.HistoryRootFragment;
import com.search.forplayer.fragments.NostreamPlayingFragment;
import com.search.forplayer.fragments.PlayingRootFragment;
import com.search.forplayer.fragments.PlaylistRootFragment;
import com.search.forplayer.fragments.SearchRootFragment;
import com.search.forplayer.util.AppConfig;
import com.search.forplayer.util.AppConstants;
import com.search.forplayer.util.FileUtils;
import com.search.forplayer.util.ListViewUtils;
import com.search.forplayer.util.Prefs;
import com.search.forplayer.util.ScreenUtils;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

public class QuyenMainActivityNoStream extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * Bound to the framePlaying container; initViews uses it to add the player fragment when none
	 * was restored.
	 */
	public FragmentTransactionHelper playerManager;
	
	/**
	 * Set once in initViews, either from the restored fragment manager or newly created;
	 * selectTab, layoutPlayer, onBackPressed and onConfigurationChanged all dereference it, so it
	 * must be assigned before setupPager runs.
	 */
	private NostreamPlayingFragment playerFragment;
	private InputMethodManager inputMethodManager;
	
	private ImageView searchIcon;
	private ImageView favoriteIcon;
	private ImageView historyIcon;
	private ImageView playlistIcon;
	private ImageView playingIcon;
	
	private TextView searchLabel;
	private TextView favoriteLabel;
	private TextView historyLabel;
	private TextView playlistLabel;
	private TextView playingLabel;
	
	private SearchRootFragment searchFragment;
	private FavoriteRootFragment favoriteFragment;
	private HistoryRootFragment historyFragment;
	private PlaylistRootFragment playlistFragment;
	private PlayingRootFragment playingFragment;
	
	private ViewPager viewPager;
	private MainPagerAdapter pagerAdapter;
	/**
	 * Insertion order in setupPager fixes the page indexes 0 to 4 (search, favorite, history,
	 * playlist, playing) that selectTab, onClick and onBackPressed switch on.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private FavoriteRepository videoRepository;
	
	private View tabLayout;
	private View dragLayout;
	private View dragImage;
	private View favoriteCountLayout;
	private View playlistCountLayout;
	private TextView favoriteCountView;
	private TextView playlistCountView;
	
	/**
	 * Layout chứa fragment phát video.
	 */
	private View playerFrame;
	private ViewGroup rootLayout;
	
	/**
	 * Starts at -1 so that the first selectTab(0) from initTabs is not skipped by the equality
	 * guard.
	 */
	private int currentTab = -1;
	
	/**
	 * Written by the background thread in loadVideos and null until the first load finishes;
	 * readers should act on the NOTIFY_ALL_VIDEO broadcast sent after the assignment.
	 */
	public List<QuyenVideoYoutube> videoList;
	
	/**
	 * Kept in step with the device orientation by initViews and onConfigurationChanged;
	 * setTabVisible, the drag bounds and the player layout all read it.
	 */
	private boolean isPortrait = true;
	
	private boolean playerHidden = false;
	/**
	 * Both screen sizes are recomputed on every move event in onTouch, so they hold the last
	 * drag's bounds.
	 */
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Raw touch point and starting margins are captured once per gesture, on the first event while
	 * isTouchTracking is false, and every move offset is measured from them.
	 */
	private int xTouch;
	private int yTouch;
	private int startRightMargin;
	private int startBottomMargin;
	
	/**
	 * Only constructed when the ad mode is 0; each use below sits behind the same check.
	 */
	private StartAppAd startAppAd;
	
	@Override
	protected void onPause() {
		// Same ad-mode test as in onCreate, so the ad object is touched only when it was created.
		if (Prefs.getAdMode(getApplicationContext()) == 0)
			startAppAd.onPause();
		super.onPause();
		
	}
	
	/**
	 * When no ad is loaded yet, it requests one and shows it 500 ms after it arrives; when one is
	 * ready it shows it at once. In both paths loadAd runs right after showAd to fetch the next
	 * ad, and a failed load shows nothing.
	 */
	private void showAdIfReady(){
		if (!startAppAd.isReady()) {
			startAppAd.loadAd(new AdEventListener(){
				@Override
				public void onReceiveAd(Ad ad) {
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							startAppAd.showAd();
							startAppAd.loadAd();
						}
					}, 500);
				}
				@Override
				public void onFailedToReceiveAd(Ad ad) {
				}
			});
		} else {
			startAppAd.showAd();
			startAppAd.loadAd();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window stays awake while this screen is in front, so playback is not cut by screen
		// timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.quyen_activity_main_no_stream);

		// Makes sure the app's storage folder exists before any later code writes to it.
		FileUtils.createFolder(AppConstants.FOLDER_PATH);

		if (Prefs.getAdMode(getApplicationContext()) == 0){
			startAppAd = new StartAppAd(this);
			StartAppSDK.init(this, getResources().getString(R.string.developer_startapp_id), 
					getResources().getString(R.string.startapp_id), true);

			showAdIfReady();
		}
		// initViews must come before registerActionReceiver because the receiver's
		// UPDATE_TEXT_COUNT branch calls updateCounts, which needs the badge views found by
		// initViews.
		initViews();
		registerActionReceiver();
	}
	
	/**
	 * Listens for close, badge-count and playlist-refresh actions; onDestroy unregisters the same
	 * receiver.
	 */
	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.search.forplayer.action.NOTIFICATION_CLOSE");
		filter.addAction("com.search.forplayer.action.UPDATE_TEXT_COUNT");
		filter.addAction("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL");
		registerReceiver(actionReceiver, filter);
	}
	
	private void initViews() {
		// Seeds isPortrait from the current configuration; later rotations update it in
		// onConfigurationChanged.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			isPortrait = true;
		else
			isPortrait = false;
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		videoRepository = new FavoriteRepository(this);

		tabLayout = findViewById(R.id.layoutTab);
		rootLayout = (ViewGroup) findViewById(R.id.root);
		dragLayout = findViewById(R.id.layoutDrag);
		dragImage = findViewById(R.id.imageDrag);
		playerFrame = findViewById(R.id.framePlaying);
		playerManager = new FragmentTransactionHelper(this, R.id.framePlaying);

		// A restored screen gets its player panel back from the fragment manager.
		if (getSupportFragmentManager().getFragments() != null) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment instanceof NostreamPlayingFragment) {
					playerFragment = (NostreamPlayingFragment) fragment;
				}
			}
		}
		// A player is added only when none was found, so recreating the activity does not stack a
		// second player fragment in the frame.
		if (playerFragment == null) {
			playerFragment = new NostreamPlayingFragment();
			playerManager.addFragment(playerFragment, true);
		}
		
		// Touches on the player wrapper go to onTouch, which drags the mini window by changing its
		// margins.
		dragLayout.setOnTouchListener(this);
		// findCountViews must run first, because updateCounts writes into the views it looks up.
		findCountViews();
		updateCounts();
		loadVideos();
		setupPager();
	}
	
	private void findCountViews() {
		favoriteCountLayout = findViewById(R.id.layoutFavoriteCount);
		playlistCountLayout = findViewById(R.id.layoutPlaylistCount);
		favoriteCountView = (TextView) findViewById(R.id.tvNewFavoriteCount);
		playlistCountView = (TextView) findViewById(R.id.tvNewPlaylistCount);
	}
	
	/**
	 * Shows each badge only for a count above zero and writes the text in both cases; for example
	 * a stored playlist count of 3 shows the badge reading "3", while 0 hides it.
	 */
	private void updateCounts() {
		int playlistCount = Prefs.getNewPlaylistCount(this);
		int favoriteCount = Prefs.getNewFavoriteCount(this);
		if (playlistCount > 0) {
			playlistCountLayout.setVisibility(View.VISIBLE);
			playlistCountView.setText(playlistCount + "");
		} else {
			playlistCountLayout.setVisibility(View.GONE);
			playlistCountView.setText(playlistCount + "");
		}
		if (favoriteCount > 0) {
			favoriteCountLayout.setVisibility(View.VISIBLE);
			favoriteCountView.setText(favoriteCount + "");
		} else {
			favoriteCountLayout.setVisibility(View.GONE);
			favoriteCountView.setText(favoriteCount + "");
		}
	}
	
	/**
	 * The repository read runs off the main thread; this method only assigns videoList and
	 * broadcasts NOTIFY_ALL_VIDEO, leaving any UI work to whoever handles that broadcast.
	 */
	private void loadVideos() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				videoList = videoRepository.getAllVideos();
				Intent video = new Intent("com.search.forplayer.action.NOTIFY_ALL_VIDEO");
				sendBroadcast(video);
			}
		}).start();
	}
	
	private void setupPager() {
		searchFragment = new SearchRootFragment();
		favoriteFragment = new FavoriteRootFragment();
		historyFragment = new HistoryRootFragment();
		playlistFragment = new PlaylistRootFragment();
		playingFragment = new PlayingRootFragment();
		
		fragments.add(searchFragment);
		fragments.add(favoriteFragment);
		fragments.add(historyFragment);
		fragments.add(playlistFragment);
		fragments.add(playingFragment);

		//For check PcakageName
		if (getPackageName().equals(AppConfig.decode(""))){
			viewPager = (ViewPager) findViewById(R.id.viewPager);
		}
		// The limit equals the page count (5), so every tab fragment stays alive while the user
		// switches tabs.
		viewPager.setOffscreenPageLimit(fragments.size());
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// Swiping calls selectTab, and selectTab calls setCurrentItem; the loop stops because
		// currentTab is already updated when the pager reports the same page again.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				hideKeyboard();
			}
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		initTabs();
	}
	
	/**
	 * Ends with selectTab(0), which needs viewPager and playerFragment already set up.
	 */
	private void initTabs() {
		searchIcon = (ImageView) findViewById(R.id.iconSearch);
		favoriteIcon = (ImageView) findViewById(R.id.iconFavorite);
		historyIcon = (ImageView) findViewById(R.id.iconHistory);
		playlistIcon = (ImageView) findViewById(R.id.iconPlaylist);
		playingIcon = (ImageView) findViewById(R.id.iconPlaying);
		
		searchLabel = (TextView) findViewById(R.id.tvSearch);
		favoriteLabel = (TextView) findViewById(R.id.tvFavorite);
		historyLabel = (TextView) findViewById(R.id.tvHistory);
		playlistLabel = (TextView) findViewById(R.id.tvPlaylist);
		playingLabel = (TextView) findViewById(R.id.tvPlaying);
		
		findViewById(R.id.layoutSearch).setOnClickListener(this);
		findViewById(R.id.layoutFavorite).setOnClickListener(this);
		findViewById(R.id.layoutHistory).setOnClickListener(this);
		findViewById(R.id.layoutPlaylist).setOnClickListener(this);
		findViewById(R.id.layoutPlaying).setOnClickListener(this);
		
		selectTab(0);
	}
	
	/**
	 * Does nothing when the position is already current. Otherwise it broadcasts
	 * HIDE_FRAGMENT_ADD_TO_FAVORITE, records the tab before moving the pager, marks the chosen
	 * icon and label, and sizes the player: fullscreen on tab 4, mini or hidden on the rest.
	 */
	public void selectTab(int position) {
		if (currentTab != position) {
			sendBroadcast(new Intent("com.search.forplayer.action.HIDE_FRAGMENT_ADD_TO_FAVORITE"));
			currentTab = position;
			viewPager.setCurrentItem(currentTab);
			
			// With currentTab just updated, this hides the tab bar only on tab 4 in landscape and
			// shows it in every other case.
			setTabVisible(false);
			switch (position) {
			case 0:
				searchIcon.setSelected(true);
				favoriteIcon.setSelected(false);
				historyIcon.setSelected(false);
				playlistIcon.setSelected(false);
				playingIcon.setSelected(false);
				
				searchLabel.setTextColor(getResources().getColor(R.color.text_color_selected));
				favoriteLabel.setTextColor(getResources().getColor(R.color.white));
				historyLabel.setTextColor(getResources().getColor(R.color.white));
				playlistLabel.setTextColor(getResources().getColor(R.color.white));
				playingLabel.setTextColor(getResources().getColor(R.color.white));
				
				layoutPlayer(false);
				playerFragment.updateFullscreenLayout(false, isPortrait);
				break;
				
			case 1:
				// Opening the favorite tab clears its new-item counter and refreshes the badges;
				// case 3 does the same for the playlist.
				Prefs.setNewFavoriteCount(this, 0);
				updateCounts();
				
				searchIcon.setSelected(false);
				favoriteIcon.setSelected(true);
				historyIcon.setSelected(false);
				playlistIcon.setSelected(false);
				playingIcon.setSelected(false);
				
				searchLabel.setTextColor(getResources().getColor(R.color.white));
				favoriteLabel.setTextColor(getResources().getColor(R.color.text_color_selected));
				historyLabel.setTextColor(getResources().getColor(R.color.white));
				playlistLabel.setTextColor(getResources().getColor(R.color.white));
				playingLabel.setTextColor(getResources().getColor(R.color.white));
				
				layoutPlayer(false);
				playerFragment.updateFullscreenLayout(false, isPortrait);

				break;
				
			case 2:
				searchIcon.setSelected(false);
				favoriteIcon.setSelected(false);
				historyIcon.setSelected(true);
				playlistIcon.setSelected(false);
				playingIcon.setSelected(false);
				
				searchLabel.setTextColor(getResources().getColor(R.color.white));
				favoriteLabel.setTextColor(getResources().getColor(R.color.white));
				historyLabel.setTextColor(getResources().getColor(R.color.text_color_selected));
				playlistLabel.setTextColor(getResources().getColor(R.color.white));
				playingLabel.setTextColor(getResources().getColor(R.color.white));
				
				layoutPlayer(false);
				playerFragment.updateFullscreenLayout(false, isPortrait);

				break;
				
			case 3:
				Prefs.setNewPlaylistCount(this, 0);
				updateCounts();
				
				searchIcon.setSelected(false);
				favoriteIcon.setSelected(false);
				historyIcon.setSelected(false);
				playlistIcon.setSelected(true);
				playingIcon.setSelected(false);
				
				searchLabel.setTextColor(getResources().getColor(R.color.white));
				favoriteLabel.setTextColor(getResources().getColor(R.color.white));
				historyLabel.setTextColor(getResources().getColor(R.color.white));
				playlistLabel.setTextColor(getResources().getColor(R.color.text_color_selected));
				playingLabel.setTextColor(getResources().getColor(R.color.white));
				
				layoutPlayer(false);
				playerFragment.updateFullscreenLayout(false, isPortrait);
				
				break;
				
			case 4:
				searchIcon.setSelected(false);
				favoriteIcon.setSelected(false);
				historyIcon.setSelected(false);
				playlistIcon.setSelected(false);
				playingIcon.setSelected(true);
				
				searchLabel.setTextColor(getResources().getColor(R.color.white));
				favoriteLabel.setTextColor(getResources().getColor(R.color.white));
				historyLabel.setTextColor(getResources().getColor(R.color.white));
				playlistLabel.setTextColor(getResources().getColor(R.color.white));
				playingLabel.setTextColor(getResources().getColor(R.color.text_color_selected));
				
				layoutPlayer(true);
				playerFragment.updateFullscreenLayout(true, isPortrait);
				
				break;
			}
		}
	}
	
	/**
	 * Chooses one of three states: fullscreen on request, a fixed-size mini window when the player
	 * exists and is playing, or hidden. The mini window's bottom and right margins are the shorter
	 * screen side divided by 50; for a 720 x 1280 screen that is 720 / 50 = 14 px from each edge.
	 */
	private void layoutPlayer(boolean fullscreen) {
		int width = ScreenUtils.getScreenWidth(this);
		int height = ScreenUtils.getScreenHeight(this);

		int landscape = (width < height) ? width : height;
		
		if (fullscreen) {
			dragLayout.setVisibility(View.VISIBLE);
			
			dragImage.setVisibility(View.GONE);
			playerFrame.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			playerFrame.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragLayout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			// Zero margins are needed here, or a mini window dragged earlier would keep its offset
			// when made fullscreen.
			layoutParams.bottomMargin = 0;
			layoutParams.rightMargin = 0;
		} else if (null != playerFragment.youtubePlayer&&playerFragment.youtubePlayer.isPlaying()){
			dragLayout.setVisibility(View.VISIBLE);
			dragImage.setVisibility(View.VISIBLE);
			
			int playerWidth = getResources().getDimensionPixelSize(R.dimen.player_width);
			int playerHeight = getResources().getDimensionPixelSize(R.dimen.player_height);
			
			playerFrame.getLayoutParams().width = playerWidth;
			playerFrame.getLayoutParams().height = playerHeight;
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragLayout.getLayoutParams();
			layoutParams.bottomMargin = landscape / 50;
			layoutParams.rightMargin = landscape / 50;
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			dragLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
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
		}
	}
	
	// Handling Hard key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to onBackPressed and the volume keys become broadcasts instead of changing the
		// system volume, and all three are consumed; menu and any other key return false so
		// default handling still runs.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			result = true;
			break;
			
		case KeyEvent.KEYCODE_MENU:
			break;
			
		case KeyEvent.KEYCODE_VOLUME_UP:
			sendBroadcast(new Intent("com.search.forplayer.action.VOLUME_UP"));
			result = true;
			break;
			
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			sendBroadcast(new Intent("com.search.forplayer.action.VOLUME_DOWN"));
			result = true;
			break;
		}
		return result;
	}
	
	/**
	 * Gives the current tab's root fragment (or the player on tab 4) the first chance to handle
	 * back; only a true result opens the exit dialog. The superclass is never called, so back
	 * alone never closes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (currentTab == 0) {
			if (searchFragment.handleBack()) {
				showExitDialog();
			}
		} else if (currentTab == 1) {
			if (favoriteFragment.handleBack()) {
				showExitDialog();
			}
		} else if (currentTab == 2) {
			if (historyFragment.handleBack()) {
				showExitDialog();
			}
		} else if (currentTab == 3) {
			if (playlistFragment.handleBack()) {
				showExitDialog();
			}
		} else if (currentTab == 4) {
			if (playerFragment.handleBackPress()) {
				showExitDialog();
			}
		} else {
			showExitDialog();
		}
	}
	
	/**
	 * Hiển thị khung hội thoại thông báo thoát ứng dụng.
	 */
	@SuppressWarnings("deprecation")
	private void showExitDialog(){
		if(Prefs.getWebDownloadMode(this) == 1){
			String[] list = { 
					"Like This Application", 
					"Share This Application", 
					"More Application", 
					"Web Download App",
					"Exit" };
			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Please Select");
			builder.setCancelable(true);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setItems(list, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int position) {
					switch (position) {
					case 0: {
						Intent i = new Intent(Intent.ACTION_VIEW);
					    // Opens the store page for the package name kept in Prefs.
					    i.setData(Uri.parse("https://play.google.com/store/apps/details?id="+Prefs.getStorePackageName(QuyenMainActivityNoStream.this)));
					    startActivity(i);
						break;
					}
					case 1: {
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing...");
						// Shares the same store link as plain text through the system chooser.
						sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+Prefs.getStorePackageName(QuyenMainActivityNoStream.this));
						sharingIntent.setType("text/plain");
						startActivity(Intent.createChooser(sharingIntent, "Sharing..."));
						break;
					}
					case 2: {
						Intent i = new Intent(Intent.ACTION_VIEW);
					    // Opens the store's developer page for the id kept in Prefs.
					    i.setData(Uri.parse("https://play.google.com/store/apps/developer?id="+Prefs.getDeveloperId(QuyenMainActivityNoStream.this)));
					    startActivity(i);
						break;
					}
					case 3: {
						ListViewUtils.openLink(QuyenMainActivityNoStream.this, AppConfig.decode(""));
						break;
					}
					case 4: {
						// Exit broadcasts NOTIFICATION_CLOSE (which this activity's own receiver
						// also answers by finishing), stops the player service, then finishes; the
						// ad call follows only when ads are active.
						sendBroadcast(new Intent("com.search.forplayer.action.NOTIFICATION_CLOSE"));
						stopService(new Intent(getApplicationContext(), QuyenPlayerService.class));
						finish();

						if (Prefs.getAdMode(getApplicationContext()) == 0)
							startAppAd.onBackPressed();
						break;
					}
					default:
						break;
					}
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			
		}else{
			String[] list = { 
					"Like This Application", 
					"Share This Application", 
					"More Application", 
					"Exit" };
			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Please Select");
			builder.setCancelable(true);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setItems(list, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int position) {
					switch (position) {
					case 0: {
						Intent i = new Intent(Intent.ACTION_VIEW);
					    i.setData(Uri.parse("https://play.google.com/store/apps/details?id="+Prefs.getStorePackageName(QuyenMainActivityNoStream.this)));
					    startActivity(i);
						break;
					}
					case 1: {
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing...");
						sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+Prefs.getStorePackageName(QuyenMainActivityNoStream.this));
						sharingIntent.setType("text/plain");
						startActivity(Intent.createChooser(sharingIntent, "Sharing..."));
						break;
					}
					case 2: {
						Intent i = new Intent(Intent.ACTION_VIEW);
					    i.setData(Uri.parse("https://play.google.com/store/apps/developer?id="+Prefs.getDeveloperId(QuyenMainActivityNoStream.this)));
					    startActivity(i);
						break;
					}
					case 3: {
						// Same exit steps as the five-item menu's last entry, reached at index 3
						// here.
						sendBroadcast(new Intent("com.search.forplayer.action.NOTIFICATION_CLOSE"));
						stopService(new Intent(getApplicationContext(), QuyenPlayerService.class));
						finish();
						if (Prefs.getAdMode(getApplicationContext()) == 0)
							startAppAd.onBackPressed();
						break;
					}
					default:
						break;
					}
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	/**
	 * The visible flag only matters on tab 4 in landscape; on every other tab, or in portrait, the
	 * tab bar is always shown.
	 */
	public void setTabVisible(boolean visible) {
		if (currentTab == 4 && !isPortrait) {
			if (visible)
				tabLayout.setVisibility(View.VISIBLE);
			else
				tabLayout.setVisibility(View.GONE);
		} else {
			tabLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Updates isPortrait and the tab bar first, because the player layout that follows reads
	 * isPortrait; tab 4 stays fullscreen and the other tabs get the mini or hidden player resized
	 * for the new screen.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
			setTabVisible(true);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait = false;
			setTabVisible(false);
		}
		if (currentTab == 4) {
			layoutPlayer(true);
			playerFragment.updateFullscreenLayout(true, isPortrait);
		} else {
			layoutPlayer(false);
			playerFragment.updateFullscreenLayout(false, isPortrait);
		}
	}
	
	/**
	 * Nhận sự kiện gửi từ các thành phần khác như player.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("com.search.forplayer.action.NOTIFICATION_CLOSE")) {
				QuyenMainActivityNoStream.this.finish();
			} else if (action.equals("com.search.forplayer.action.UPDATE_TEXT_COUNT")) {
				updateCounts();
			}  else if (action.equals("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL")) {
				loadVideos();
			}
		}
	};
	
	/**
	 * getCurrentFocus can return null when no view has focus; the resulting exception is caught
	 * and ignored, so calling this is harmless either way.
	 */
	private void hideKeyboard() {
		try {
			if (inputMethodManager != null) {
				if (inputMethodManager.isActive())
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes the notification side, drops the receiver, and clears both new-item counters, so
		// badges start at zero on the next launch.
		super.onDestroy();
		sendBroadcast(new Intent("com.search.forplayer.action.NOTIFICATION_CLOSE"));
		unregisterReceiver(actionReceiver);
		
		Prefs.setNewFavoriteCount(this, 0);
		Prefs.setNewPlaylistCount(this, 0);
	}
	
	/**
	 * True between the first event of a drag and its ACTION_UP or ACTION_CANCEL; while true the
	 * start point is not captured again.
	 */
	private boolean isTouchTracking = false;
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (currentTab == 4) 
			return true;
		
		if (!isTouchTracking) {
			Log.e("onTouch()", "===========>: Set XY ");
			xTouch = (int) event.getRawX();
			yTouch = (int) event.getRawY();
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			startRightMargin = params.rightMargin;
			startBottomMargin = params.bottomMargin;
			
			isTouchTracking = true;
		}
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		
		case MotionEvent.ACTION_DOWN:
			break;
			
		case MotionEvent.ACTION_UP:
			isTouchTracking = false;
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
			
		case MotionEvent.ACTION_POINTER_UP:
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			
			int newXTouch = (int) event.getRawX();
			int newYTouch = (int) event.getRawY();
			
			Log.e("onTouch()", "===========>: xTouch: " + xTouch);
			Log.e("onTouch()", "===========>: yTouch: " + yTouch);

			// Offsets are taken from the gesture's start point plus the starting margins, not from
			// the previous move event, so small errors do not add up during a drag.
			int newRightMargin = xTouch - newXTouch + startRightMargin;
			int newBottomMargin = yTouch - newYTouch + startBottomMargin;
			
			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();
			// The system status bar height is looked up by resource name and subtracted only in
			// portrait.
			int statusBarID = getResources().getIdentifier("status_bar_height", "dimen", "android");
			int statusBarHeight = getResources().getDimensionPixelSize(statusBarID);
			
			screenWidth = ScreenUtils.getScreenWidth(this);
			// The usable height leaves out the tab bar, so the mini window cannot be dragged over
			// the tabs.
			if (isPortrait)
				screenHeight = ScreenUtils.getScreenHeight(this)-tabLayout.getMeasuredHeight()-statusBarHeight;
			else
				screenHeight = ScreenUtils.getScreenHeight(this)-tabLayout.getMeasuredHeight();
			
			// Each axis is bounded separately: a margin is applied only when it stays at or above
			// 0 and keeps the whole view on screen; otherwise that axis keeps its last value while
			// the other can still move.
			if ((newRightMargin >= 0) && (newRightMargin+width <= screenWidth))
				layoutParams.rightMargin = newRightMargin;
			
			if ((newBottomMargin >= 0) && (newBottomMargin+height <= screenHeight))
				layoutParams.bottomMargin = newBottomMargin;
			
			view.setLayoutParams(layoutParams);
			
			break;
			
		case MotionEvent.ACTION_OUTSIDE:
			break;
			
		case MotionEvent.ACTION_CANCEL:
			isTouchTracking = false;
			break;
		}
		
		// Redraws the root so the moved window is painted at once; returning true keeps the rest
		// of the gesture coming to this listener.
		rootLayout.invalidate();
		return true;
	}
	
}

/*
 * Shows a splash screen. When the network is up, it initializes modules through AppInitializer and
 * downloads a JSON config on a background thread, storing each field in Prefs; with no network it
 * moves straight on. After the fetch, the worker sends message 1 to navigationHandler, which runs
 * on the activity's thread, dismisses the loading dialog and opens one of three screens chosen by
 * the stored screen mode. The screen mode is written by the fetch or its fallback before the
 * message is sent, so navigation always reads the value just stored.
 */
package com.search.forplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.search.forplayer.util.AppConfig;
import com.search.forplayer.util.AppInitializer;
import com.search.forplayer.util.Api;
import com.search.forplayer.util.Prefs;
import com.search.forplayer.util.ListViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QuyenSplashActivity extends Activity implements View.OnTouchListener {
	
	/**
	 * Created only in fetchConfig, so it stays null on the no-network path; the handler checks for
	 * null before dismissing it.
	 */
	private ProgressDialog loadingDialog;
	
	//executed when Handler receives a message
	private Handler navigationHandler = new Handler(new Handler.Callback() {
		
		// The Handler is built during field initialization, on the thread that constructs the
		// activity, so this callback runs there and not on the fetch worker; that is what lets it
		// touch the dialog and start activities.
		@Override
		public boolean handleMessage(Message msg) {
			// A second navigation message, sent when the server's version is new, finds the
			// splash already finishing and is ignored.
			if (msg.what == 1 && !isFinishing()) {
				if(loadingDialog!=null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				Intent intent;
				// Screen mode picks the destination: 0 opens QuyenMainActivityNoStream, 1 opens
				// QuyenMainActivity and any other value opens QuyenTempActivity.
				if(Prefs.getScreenMode(getApplicationContext())==0)
					intent = new Intent(getApplicationContext(), QuyenMainActivityNoStream.class);
				else if(Prefs.getScreenMode(getApplicationContext())==1)
					intent = new Intent(getApplicationContext(), QuyenMainActivity.class);
				else
					intent = new Intent(getApplicationContext(), QuyenTempActivity.class);
				startActivity(intent);
				// finish() makes isFinishing() return true, which turns any later message 1 into a
				// no-op.
				finish();
			}
			return true;
		}
	});
	
	/**
	 * Starts true and is not changed in this class, so onTouch acts on every touch it receives.
	 */
	private boolean skipOnTouch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quyen_activity_splash);
		// try to fetch config
		checkNetworkAndProceed();
	}
	
	
	/**
	 * Checks that the network is available, and than proceeds to fetch config
	 * from the server and initialize modules
	 */
	private void checkNetworkAndProceed() {

		// check if the network is available
		if (ListViewUtils.isNetworkAvailable(this)) {
			// the network is available, initialize modules
			AppInitializer.init(this);
			// Module initialization runs on the UI thread before the fetch starts; fetchConfig
			// returns at once because the request runs on its own thread.
			fetchConfig();
			
		} else {
			Toast.makeText(this, "Network is not available!", Toast.LENGTH_SHORT).show();
			Intent intent;
			// No config is fetched on this path, so the screen mode is whatever Prefs already
			// held.
			if(Prefs.getScreenMode(getApplicationContext())==0)
				intent = new Intent(getApplicationContext(), QuyenMainActivityNoStream.class);
			else if(Prefs.getScreenMode(getApplicationContext())==1)
				intent = new Intent(getApplicationContext(), QuyenMainActivity.class);
			else
				intent = new Intent(getApplicationContext(), QuyenTempActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Fetches app parameters from the server
	 */
	private void fetchConfig() {
		Prefs.setConfigLoaded(this, false);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("Loading...");
		// Not cancelable, so the user waits until the handler dismisses it after the request
		// succeeds or fails.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request URL is the AppConfig.decode result followed by this app's package
				// name; TextUtils.isEmpty sends both a null and an empty response to the default
				// branch below.
				String result = Api.get(AppConfig.decode("") + getPackageName());
				if (!TextUtils.isEmpty(result)) {
					try {
						// Values are stored one by one as they are read. If a later key is
						// missing, getInt or getString throws JSONException; the values already
						// stored stay, and the catch overwrites only ad mode, store package, link
						// option and screen mode.
						JSONObject json = new JSONObject(result);
						Prefs.setAdMode(getApplicationContext(),json.getInt("admobEnable"));
						Prefs.setSmallAdId(getApplicationContext(),json.getString("small"));
						Prefs.setLargeAdId(getApplicationContext(),json.getString("large"));
						Prefs.setStorePackageName(getApplicationContext(),json.getString("packageNameMarketing"));
						Prefs.setDeveloperId(getApplicationContext(),json.getString("developer"));
						Prefs.setLinkOption(getApplicationContext(),json.getString("strSeparatorYT"));
						Prefs.setDownloadEnabled(getApplicationContext(), json.getInt("isDownload"));
						Prefs.setLinkSource(getApplicationContext(), json.getInt("isParserOnline"));
						Prefs.setQuality(getApplicationContext(), json.getInt("isHD"));
						Prefs.setParserOnlineGd(getApplicationContext(), json.getInt("isParserOnlineGD"));
						Prefs.setApiKey(getApplicationContext(), json.getString("youtube_api_key"));
						Prefs.setScreenMode(getApplicationContext(), json.getInt("isHD"));
						Prefs.setPlayerEnabled(getApplicationContext(), json.getInt("isEnablePlayer"));
						String versionNetwork = json.getString("versionApp");
						String versionLocal = Prefs.getVersionApp(getApplicationContext());
						if(TextUtils.isEmpty(versionLocal))
							Prefs.setVersionApp(getApplicationContext(), versionNetwork);
						else{
							// Only the part before the first ';' is compared. Local "2;a" against
							// server "3;b" differs, so the server string is stored and navigation
							// is requested at once. "2;a" against "2;c" leaves the stored version
							// as it is.
							String []versionNetworks = versionNetwork.split(";");
							String []versionLocals = versionLocal.split(";");
							
							if(!versionNetworks[0].equals(versionLocals[0])){
								Prefs.setVersionApp(getApplicationContext(), versionNetwork);
								navigationHandler.sendEmptyMessage(1);
							}
						}
					} catch (JSONException e) {
						// These defaults match the empty-response branch, so both kinds of failure
						// leave screen mode 0 and navigate to QuyenMainActivityNoStream.
						Prefs.setAdMode(getApplicationContext(), 0);
						Prefs.setStorePackageName(getApplicationContext(), getPackageName());
						Prefs.setLinkOption(getApplicationContext(), "url_encoded_fmt_stream_map");
						Prefs.setScreenMode(getApplicationContext(), 0);
						e.printStackTrace();
					}
				} else {
					Prefs.setAdMode(getApplicationContext(),0);
					Prefs.setStorePackageName(getApplicationContext(),getPackageName());
					Prefs.setLinkOption(getApplicationContext(),"url_encoded_fmt_stream_map");
					Prefs.setScreenMode(getApplicationContext(), 0);
				}

				// send message to the handler to navigate to the home screen
				navigationHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every branch targets QuyenTempActivity, so a touch opens that screen whatever the screen
		// mode is.
		if (skipOnTouch) {
			Intent intent ;
			if(Prefs.getScreenMode(getApplicationContext())==0)
				intent = new Intent(getApplicationContext(), QuyenTempActivity.class);
			else if(Prefs.getScreenMode(getApplicationContext())==1)
				intent = new Intent(getApplicationContext(), QuyenTempActivity.class);
			else
				intent = new Intent(getApplicationContext(), QuyenTempActivity.class);
			startActivity(intent);
			finish();
		}
		return true;
	}

}

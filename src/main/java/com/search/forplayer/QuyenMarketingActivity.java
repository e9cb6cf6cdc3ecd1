/*
 * Shows a promotional screen built from the semicolon-separated marketing string stored in Prefs.
 * The install button opens the store page for the advertised package and closes the screen.
 */
package com.search.forplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.search.forplayer.image.ImageLoader;
import com.search.forplayer.util.Prefs;

public class QuyenMarketingActivity extends Activity implements  View.OnClickListener {

	/**
	 * Fields of the split marketing string: index 1 is the package id, 2 the title, 3 the
	 * description and 4 the image URL; index 0 is not read here.
	 */
	private String[] infoMarketing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quyen_activity_marketing);
		initViews();
	}
	
	private void initViews() {
		this.findViewById(R.id.btnInstall).setOnClickListener(this);
		ImageView imageView = (ImageView) this.findViewById(R.id.imageView);
		TextView tvContent = (TextView) this.findViewById(R.id.tvDescription);
		TextView tvName = (TextView) this.findViewById(R.id.tvTitle);
		ImageLoader imageLoader = new ImageLoader(this, -1);
		// The stored string must hold at least five fields, or one of the index reads below throws
		// ArrayIndexOutOfBoundsException.
		infoMarketing = Prefs.getMarketingInfo(this).split(";");
		tvName.setText(infoMarketing[2]);
		// The description can be longer than its view, so it scrolls.
		tvContent.setMovementMethod(new ScrollingMovementMethod());
		tvContent.setText(infoMarketing[3]);
		imageLoader.displayImage(infoMarketing[4], imageView, false);
	}

	@Override
	public void onClick(View v) {
		// Opens the store details page for the package in field 1, then closes this screen.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + infoMarketing[1])));
		finish();
	}
}

package com.search.forplayer.testing;

import com.search.forplayer.QuyenMainActivity;
import com.search.forplayer.util.AppConfig;

/**
 * The streaming main screen, changed only to answer the package name its check expects.
 */
public class StreamingUnderCheck extends QuyenMainActivity {

	@Override
	public String getPackageName() {
		return AppConfig.decode("");
	}
}

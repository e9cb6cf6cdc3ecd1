/*
 * Subclasses the NoStream activity only to report the package name that AppConfig.decode gives.
 */
package com.search.forplayer.testing;

import com.search.forplayer.QuyenMainActivityNoStream;
import com.search.forplayer.util.AppConfig;

/**
 * The NoStream main screen, changed only to answer the package name its check expects.
 */
public class NoStreamUnderCheck extends QuyenMainActivityNoStream {

	@Override
	public String getPackageName() {
		return AppConfig.decode("");
	}
}

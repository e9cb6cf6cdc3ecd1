// Stand-in for the YouTube Android Player API's player type: no video is rendered here. See README.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;

	int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

	/**
	 * The real PlayerStyle also has MINIMAL, which this stub lacks.
	 */
	enum PlayerStyle { DEFAULT, CHROMELESS }

	/**
	 * Only UNKNOWN here; the real ErrorReason also lists specific causes.
	 */
	enum ErrorReason { UNKNOWN }

	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason error);
	}

	interface PlaybackEventListener {
		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean buffering);

		void onSeekTo(int positionMillis);
	}

	interface PlaylistEventListener {
		void onPrevious();

		void onNext();

		void onPlaylistEnded();
	}

	void loadVideo(String videoId);

	void setPlayerStyle(PlayerStyle style);

	boolean isPlaying();

	void pause();

	void play();

	int getCurrentTimeMillis();

	int getDurationMillis();

	void seekToMillis(int positionMillis);

	void release();

	void addFullscreenControlFlag(int flag);

	int getFullscreenControlFlags();

	void setFullscreenControlFlags(int flags);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void setPlaylistEventListener(PlaylistEventListener listener);

	void setPlaybackEventListener(PlaybackEventListener listener);
}

// Stand-in for the YouTube Android Player API's fragment: a plain view, and a player that keeps the
// cued video, play state, position and flags and reports to its listeners on the UI thread, but
// renders no video. See README.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public YouTubePlayerSupportFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// a 16:9 video area, as wide as it may be
				int width = MeasureSpec.getSize(widthMeasureSpec);
				setMeasuredDimension(width, width * 9 / 16);
			}
		};
		view.setBackgroundColor(Color.BLACK);
		return view;
	}

	/**
	 * Ignores the key and always reports success, with wasRestored false, on the next main-loop
	 * turn; the real fragment connects to the YouTube app and can report failure.
	 */
	public void initialize(String key, final YouTubePlayer.OnInitializedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, new Player(), false);
			}
		});
	}

	private class Player implements YouTubePlayer {
		private String videoId;
		private boolean playing;
		private int position;
		private long startedAt;
		private int flags;
		private PlayerStateChangeListener stateListener;
		private PlaylistEventListener playlistListener;
		private PlaybackEventListener playbackListener;

		@Override
		public void loadVideo(final String id) {
			videoId = id;
			position = 0;
			playing = true;
			startedAt = SystemClock.uptimeMillis();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (stateListener != null) {
						stateListener.onLoading();
						stateListener.onLoaded(id);
						stateListener.onVideoStarted();
					}
					if (playbackListener != null) {
						playbackListener.onPlaying();
					}
				}
			});
		}

		@Override
		public void setPlayerStyle(PlayerStyle style) {
		}

		@Override
		public boolean isPlaying() {
			return playing;
		}

		@Override
		public void pause() {
			if (playing) {
				position = getCurrentTimeMillis();
				playing = false;
				if (playbackListener != null) {
					playbackListener.onPaused();
				}
			}
		}

		@Override
		public void play() {
			if (!playing && videoId != null) {
				playing = true;
				startedAt = SystemClock.uptimeMillis();
				if (playbackListener != null) {
					playbackListener.onPlaying();
				}
			}
		}

		@Override
		public int getCurrentTimeMillis() {
			return playing ? position + (int) (SystemClock.uptimeMillis() - startedAt) : position;
		}

		@Override
		public int getDurationMillis() {
			// Always 0 in this stub, where the real player gives the loaded video's length.
			return 0;
		}

		@Override
		public void seekToMillis(int positionMillis) {
			position = positionMillis;
			startedAt = SystemClock.uptimeMillis();
			if (playbackListener != null) {
				playbackListener.onSeekTo(positionMillis);
			}
		}

		@Override
		public void release() {
			playing = false;
			videoId = null;
			stateListener = null;
			playlistListener = null;
			playbackListener = null;
		}

		@Override
		public void addFullscreenControlFlag(int flag) {
			flags |= flag;
		}

		@Override
		public int getFullscreenControlFlags() {
			return flags;
		}

		@Override
		public void setFullscreenControlFlags(int flags) {
			this.flags = flags;
		}

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			stateListener = listener;
		}

		@Override
		public void setPlaylistEventListener(PlaylistEventListener listener) {
			playlistListener = listener;
		}

		@Override
		public void setPlaybackEventListener(PlaybackEventListener listener) {
			playbackListener = listener;
		}
	}
}

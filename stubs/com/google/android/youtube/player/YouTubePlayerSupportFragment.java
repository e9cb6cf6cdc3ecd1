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

public class YouTubePlayerSupportFragment extends Fragment implements c.g {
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

	public void a(String key, final c.b listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.a(YouTubePlayerSupportFragment.this, new Player(), false);
			}
		});
	}

	private class Player implements c {
		private String videoId;
		private boolean playing;
		private int position;
		private long startedAt;
		private int flags;
		private c.d stateListener;
		private c.f playlistListener;
		private c.c_2 playbackListener;

		@Override
		public void a(final String id) {
			videoId = id;
			position = 0;
			playing = true;
			startedAt = SystemClock.uptimeMillis();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (stateListener != null) {
						stateListener.d();
						stateListener.a(id);
						stateListener.f();
					}
					if (playbackListener != null) {
						playbackListener.a_();
					}
				}
			});
		}

		@Override
		public void a(c.e style) {
		}

		@Override
		public boolean d() {
			return playing;
		}

		@Override
		public void c() {
			if (playing) {
				position = e();
				playing = false;
				if (playbackListener != null) {
					playbackListener.b();
				}
			}
		}

		@Override
		public void b() {
			if (!playing && videoId != null) {
				playing = true;
				startedAt = SystemClock.uptimeMillis();
				if (playbackListener != null) {
					playbackListener.a_();
				}
			}
		}

		@Override
		public int e() {
			return playing ? position + (int) (SystemClock.uptimeMillis() - startedAt) : position;
		}

		@Override
		public int f() {
			return 0;
		}

		@Override
		public void a(int positionMillis) {
			position = positionMillis;
			startedAt = SystemClock.uptimeMillis();
			if (playbackListener != null) {
				playbackListener.a(positionMillis);
			}
		}

		@Override
		public void a() {
			playing = false;
			videoId = null;
			stateListener = null;
			playlistListener = null;
			playbackListener = null;
		}

		@Override
		public void c(int flag) {
			flags |= flag;
		}

		@Override
		public int g() {
			return flags;
		}

		@Override
		public void b(int flags) {
			this.flags = flags;
		}

		@Override
		public void a(c.d listener) {
			stateListener = listener;
		}

		@Override
		public void a(c.f listener) {
			playlistListener = listener;
		}

		@Override
		public void a(c.c_2 listener) {
			playbackListener = listener;
		}
	}
}

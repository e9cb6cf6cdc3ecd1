// Stand-in for the YouTube Android Player API's player type: no video is rendered here. See README.
package com.google.android.youtube.player;

public interface c {

	enum e { DEFAULT, CHROMELESS }

	enum a { UNKNOWN }

	/** The provider a player is initialized from. */
	interface g {
	}

	/** Initialization listener: success, then failure. */
	interface b {
		void a(g provider, c player, boolean wasRestored);

		void a(g provider, com.google.android.youtube.player.b result);
	}

	/** Player state: loading, loaded, ad started, video started, video ended, error. */
	interface d {
		void d();

		void a(String videoId);

		void e();

		void f();

		void g();

		void a(c.a error);
	}

	/** Playback events: playing, paused, stopped, buffering, seek. */
	interface c_2 {
		void a_();

		void b();

		void c();

		void a(boolean buffering);

		void a(int positionMillis);
	}

	/** Playlist events: previous, next, ended. */
	interface f {
		void h();

		void i();

		void j();
	}

	void a(String videoId);

	void a(c.e style);

	boolean d();

	void c();

	void b();

	int e();

	int f();

	void a(int positionMillis);

	void a();

	void c(int flag);

	int g();

	void b(int flags);

	void a(c.d listener);

	void a(c.f listener);

	void a(c.c_2 listener);
}

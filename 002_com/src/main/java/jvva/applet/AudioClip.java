package jvva.applet;

/**
 * Audio handle returned by {@link AppletContext#getAudioClip(java.net.URL)}.
 */
public interface AudioClip {
	/**
	 * Repeats the clip until stop is called; play runs it once.
	 */
	void loop();

	void play();

	void stop();
}

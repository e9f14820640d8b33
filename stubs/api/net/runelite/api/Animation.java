// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface Animation
{
	int getId();
	int[] getFrameLengths();
	int getFrameStep();
	int getNumFrames();
	int getDuration();
	int getRestartMode();
	void setRestartMode(int restartMode);
	boolean isMayaAnim();
}

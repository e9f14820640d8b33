/*
 * Operations the ground tooling calls: per-channel highlight styles, tile marks, menu-entry
 * filtering, refreshing ground-item labels, and two render hooks.
 */
package com.lanvitix.mobile.ground;

public interface GroundBackend {
	void configureTileHighlight(int channel, int rgb, int width, int alpha, int flags);

	void setMenuBlockMode(int kind, int mode);

	void setTileMark(int tileCoordinate, int channel, int colour, boolean enabled);

	boolean hasTileMark(int tileCoordinate, int channel, int colour);

	void clearTileMarks(int channel);

	void filterMenuEntries();

	void refreshGroundItems();

	void afterScene();

	void afterOverheads();
}

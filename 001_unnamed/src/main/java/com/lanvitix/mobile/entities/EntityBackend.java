package com.lanvitix.mobile.entities;

/**
 * The actual client mutation surface for the boolean 0..31 entity channels
 * also tracked by {@link EntityMarks}.
 */
public interface EntityBackend {
  /**
   * Kind codes accepted by clearChannel, matching the cases in EntityMarks.clearChannel.
   */
  int NPC = 0;
  int LOC = 2;
  int OBJ = 4;
  int PLAYER = 6;

  void configure(int textureId, int size, int scale, int maximum, int padding, int distance);

  void setNpc(int channel, int fileId, int rgb, boolean on);

  boolean hasNpc(int channel, int fileId, int rgb);

  void setLoc(int channel, int tileX, int tileY, int rgb, boolean on);

  boolean hasLoc(int channel, int tileX, int tileY, int rgb);

  void setObj(int channel, int tileX, int tileY, int rgb, boolean on);

  boolean hasObj(int channel, int tileX, int tileY, int rgb);

  void setPlayer(String name, int channel, boolean on);

  boolean hasPlayer(String name, int channel);

  void afterOverheads();

  void afterScene();

  void clearChannel(int kind, int channel);

  void reset();
}

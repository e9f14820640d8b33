/*
 * Declares the calls a client implementation provides to switch numbered mark channels on entities
 * on or off, query them and style each kind's channel, plus per-frame hooks.
 */
package com.lanvitix.mobile.entities;

/**
 * The actual client mutation surface for the boolean 0..31 entity channels
 * also tracked by {@link EntityMarks}.
 */
public interface EntityBackend {
  /**
   * Kind codes that EntityMarks.clearChannel accepts; any other value is rejected there.
   */
  int NPC = 0;
  int LOC = 2;
  int OBJ = 4;
  int PLAYER = 6;

  void configure(int kind, int channel, int rgb, int width, int alpha, int flags);

  void setNpc(int uid, int cycle, int channel, boolean on);

  boolean hasNpc(int uid, int cycle, int channel);

  void setLoc(int id, int packed, int channel, int coordinateSpace, boolean on);

  boolean hasLoc(int id, int packed, int channel, int coordinateSpace);

  void setObj(int id, int packed, int channel, int coordinateSpace, boolean on);

  boolean hasObj(int id, int packed, int channel, int coordinateSpace);

  void setPlayer(String name, int channel, boolean on);

  boolean hasPlayer(String name, int channel);

  void afterOverheads();

  void afterScene();

  void clearChannel(int kind, int channel);

  void reset();
}

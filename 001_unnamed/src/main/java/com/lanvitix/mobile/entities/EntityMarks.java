/*
 * Records which of 32 mark channels are on for each entity, as an int bitmask per key in four
 * insertion-ordered maps: NPCs, locs, objs and players. All set, query and clear operations share
 * the generic helpers, and a key whose mask reaches zero is removed, so every stored key has at
 * least one bit set. Kind codes from EntityBackend choose the map to clear.
 */
package com.lanvitix.mobile.entities;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Boolean 0..31 entity-mark bookkeeping for the reviewed native integration.
 * The entities themselves live in the live client; this keeps only the
 * spatial key or player name plus its channel bitfield.
 */
public final class EntityMarks {
  final Map<Pair, Integer> npcs = new LinkedHashMap<>();
  final Map<Pair, Integer> locs = new LinkedHashMap<>();
  final Map<Pair, Integer> objs = new LinkedHashMap<>();
  final Map<String, Integer> players = new LinkedHashMap<>();

  /**
   * An out-of-range channel is silently ignored. For example, a mask of 0b0101 with channel 1
   * turned on becomes 0b0111, and a mask of 0b0001 with channel 0 turned off becomes 0, so the key
   * is removed. Channel 31 gives a negative but nonzero mask, which still counts as set.
   */
  static <K> void set(Map<K, Integer> bank, K key, int channel, boolean value) {
    if (!channel(channel)) return;
    int bits = bank.containsKey(key) ? bank.get(key) : 0;
    int bit = 1 << channel;
    int next = value ? bits | bit : bits & ~bit;
    if (next == 0) bank.remove(key); else bank.put(key, next);
  }

  /**
   * Returns false for a channel outside 0..31 and for an absent key.
   */
  static <K> boolean has(Map<K, Integer> bank, K key, int channel) {
    return channel(channel) && bank.containsKey(key)
        && (bank.get(key) & (1 << channel)) != 0;
  }

  /**
   * Keyed by uid and creation cycle, so two NPCs sharing a uid are tracked separately.
   */
  public void setNpc(int uid, int cycle, int channel, boolean value) {
    set(npcs, new Pair(uid, cycle), channel, value);
  }

  public boolean hasNpc(int uid, int cycle, int channel) {
    return has(npcs, new Pair(uid, cycle), channel);
  }

  /**
   * The key is only the id and coordinate, so unlike the backend no coordinate space is part of
   * it.
   */
  public void setLoc(int id, int coordinate, int channel, boolean value) {
    set(locs, new Pair(id, coordinate), channel, value);
  }

  public boolean hasLoc(int id, int coordinate, int channel) {
    return has(locs, new Pair(id, coordinate), channel);
  }

  public void setObj(int id, int coordinate, int channel, boolean value) {
    set(objs, new Pair(id, coordinate), channel, value);
  }

  public boolean hasObj(int id, int coordinate, int channel) {
    return has(objs, new Pair(id, coordinate), channel);
  }

  public void setPlayer(String source, int channel, boolean value) {
    // A null name is an error when setting, while hasPlayer simply returns false for it.
    if (source == null) throw new IllegalArgumentException("Native player name required");
    set(players, source, channel, value);
  }

  public boolean hasPlayer(String source, int channel) {
    return source != null && has(players, source, channel);
  }

  /**
   * Drops every channel for that NPC at once.
   */
  void despawnNpc(int uid, int cycle) {
    npcs.remove(new Pair(uid, cycle));
  }

  /**
   * Removes entries through the iterator, so a mask that drops to zero is deleted during the walk
   * without a concurrent-modification error.
   */
  static <K> void clear(Map<K, Integer> bank, int channel) {
    if (!channel(channel)) return;
    Iterator<Map.Entry<K, Integer>> entry = bank.entrySet().iterator();
    while (entry.hasNext()) {
      Map.Entry<K, Integer> mark = entry.next();
      int bits = mark.getValue() & ~(1 << channel);
      if (bits == 0) entry.remove(); else mark.setValue(bits);
    }
  }

  public void clearChannel(int domain, int channel) {
    switch (domain) {
      case EntityBackend.NPC: clear(npcs, channel); break;
      case EntityBackend.LOC: clear(locs, channel); break;
      case EntityBackend.OBJ: clear(objs, channel); break;
      case EntityBackend.PLAYER: clear(players, channel); break;
      default: throw new IllegalArgumentException("Unsupported entity kind: " + domain);
    }
  }

  public void reset() {
    npcs.clear();
    locs.clear();
    objs.clear();
    players.clear();
  }

  static boolean channel(int value) {
    return value >= 0 && value <= 31;
  }

  /**
   * Equal when both ints match; for example, (1,0) and (0,31) share hash 31 but are still distinct
   * keys.
   */
  static final class Pair {
    final int first;
    final int second;

    Pair(int first, int second) {
      this.first = first;
      this.second = second;
    }

    @Override public int hashCode() {
      return first * 31 + second;
    }

    @Override public boolean equals(Object other) {
      return other instanceof Pair
          && ((Pair) other).first == first
          && ((Pair) other).second == second;
    }
  }
}

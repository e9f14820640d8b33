/*
 * Builds NPC names, menu-option text and grouping keys from the client's NPCComposition data. When
 * a composition has configs, its transformed composition is used instead. Every public instance
 * method first requires the client thread. format adds colour markup and a level suffix, plain
 * strips markup again, op and opBase return either form, and groupTargetKey uses plain text only.
 */
package com.lanvitix.mobile.compat;

import java.util.Locale;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.NPCComposition;
import net.runelite.api.Player;

/** Reads NPC names and actions from the client's NPC compositions on the client thread. */
public final class NpcMetadata {
  private final Client client;

  public NpcMetadata(Client client) {
    if (client == null) {
      throw new IllegalArgumentException("Actual client required");
    }
    this.client = client;
  }

  private void thread() {
    if (!client.isClientThread()) {
      throw new IllegalStateException("Actual NPC metadata requires client thread");
    }
  }

  /**
   * Uses the actor's own name when it is non-null and non-empty. Otherwise it falls back to the
   * transformed composition. A null actor or a missing composition gives "".
   */
  public String activeName(NPC actor) {
    thread();
    if (actor == null) {
      return "";
    }
    String active = actor.getName();
    if (active != null && !active.isEmpty()) {
      return active;
    }
    NPCComposition composition = transformed(actor.getComposition());
    return composition == null ? "" : required(composition.getName());
  }

  /**
   * When prefixed is false, both levels are -1 and format returns the coloured name alone. When
   * prefixed is true, the local player's combat level picks the suffix colour, or 0 if there is no
   * local player; a level-10 NPC then gives delta -10 and red.
   */
  public String opBase(int npcId, boolean prefixed, boolean colored) {
    thread();
    NPCComposition composition = definition(npcId);
    Player local = client.getLocalPlayer();
    int viewer = local == null ? 0 : local.getCombatLevel();
    String formatted = format(
        required(composition.getName()),
        prefixed ? composition.getCombatLevel() : -1,
        prefixed ? viewer : -1);
    return colored ? formatted : plain(formatted);
  }

  /**
   * Action numbers start at 1. An out-of-range number or a null action gives "".
   */
  public String op(int npcId, int action, boolean colored) {
    thread();
    String text = action(definition(npcId), action);
    return colored ? text : plain(text);
  }

  /** Key built from the plain name with combat level and the ten plain actions. */
  public String groupTargetKey(NPC actor) {
    thread();
    if (actor == null) {
      throw new IllegalArgumentException("Actual group target NPC required");
    }
    NPCComposition composition = transformed(actor.getComposition());
    if (composition == null) {
      throw new IllegalStateException("Actual NPC composition unavailable");
    }
    // The key is "2|", then the plain name with " (level-N)" when the level is positive, then ten
    // actions each after "|". Empty actions are kept as empty fields, so every key has the same
    // number of fields in the same positions.
    StringBuilder key = new StringBuilder("2|");
    key.append(plain(format(required(composition.getName()),
        composition.getCombatLevel(), -1)));
    for (int action = 1; action <= 10; action++) {
      key.append('|').append(plain(action(composition, action)));
    }
    return key.toString();
  }

  private NPCComposition definition(int npcId) {
    // A negative id throws before getNpcDefinition is called, and unlike activeName a missing
    // composition is an error here.
    if (npcId < 0) {
      throw new UnsupportedOperationException(
          "Negative NC definition outside actual tag callbacks");
    }
    NPCComposition composition = transformed(client.getNpcDefinition(npcId));
    if (composition == null) {
      throw new IllegalStateException("Actual NC definition unavailable");
    }
    return composition;
  }

  /**
   * Only a composition with configs is transformed. A null result from transform keeps the base
   * composition, so null comes back only for null input.
   */
  private static NPCComposition transformed(NPCComposition composition) {
    if (composition == null) {
      return null;
    }
    if (composition.getConfigs() == null) {
      return composition;
    }
    NPCComposition transformed = composition.transform();
    return transformed == null ? composition : transformed;
  }

  private static String action(NPCComposition composition, int action) {
    String[] actions = composition.getActions();
    return actions == null || action < 1 || action > actions.length
        ? "" : actions[action - 1] == null ? "" : actions[action - 1];
  }

  private static String required(String value) {
    if (value == null) {
      throw new IllegalStateException("Actual native NC string is unavailable");
    }
    return value;
  }

  /**
   * A level of 0 or below returns the yellow name only, and a playerLevel of -1 adds an uncoloured
   * suffix. Otherwise delta = playerLevel - level picks one of nine colours at the thresholds -9,
   * -6, -3, 0, 3, 6 and 9. For example, player 70 against NPC 75 gives delta -5, which falls under
   * the "delta < -3" branch and yields FF7000.
   */
  public static String format(String name, int level, int playerLevel) {
    if (name == null) {
      throw new NullPointerException("name");
    }
    String value = "<col=FFFF00>" + name;
    if (level <= 0) {
      return value;
    }
    if (playerLevel == -1) {
      return value + " (level-" + level + ")";
    }
    int color;
    int delta = playerLevel - level;
    if (delta < -9) {
      color = 0xFF0000;
    } else if (delta < -6) {
      color = 0xFF3000;
    } else if (delta < -3) {
      color = 0xFF7000;
    } else if (delta < 0) {
      color = 0xFFB000;
    } else if (delta > 9) {
      color = 0x00FF00;
    } else if (delta > 6) {
      color = 0x40FF00;
    } else if (delta > 3) {
      color = 0x80FF00;
    } else if (delta > 0) {
      color = 0xC0FF00;
    } else {
      color = 0xFFFF00;
    }
    return value + " <col=" + String.format(Locale.ROOT, "%06X", color)
        + ">(level-" + level + ")";
  }

  /**
   * Removes every tag, except that lt, gt, br, n and at become <, >, a newline, a newline and @.
   * Any other tag, such as col=FFFF00, is dropped, so "<col=FFFF00>Goblin" becomes "Goblin". An
   * unclosed '<', or a '<' inside a tag, throws.
   */
  public static String plain(String value) {
    if (value == null) {
      throw new NullPointerException("text");
    }
    StringBuilder plain = new StringBuilder(value.length());
    for (int i = 0; i < value.length();) {
      char character = value.charAt(i++);
      if (character != '<') {
        plain.append(character);
        continue;
      }
      int end = value.indexOf('>', i);
      if (end < 0) {
        throw new UnsupportedOperationException(
            "Malformed NC markup outside authenticated cache domain");
      }
      String tag = value.substring(i, end);
      if (tag.indexOf('<') >= 0) {
        throw new UnsupportedOperationException(
            "Nested NC markup outside authenticated cache domain");
      }
      if (tag.equals("lt")) {
        plain.append('<');
      } else if (tag.equals("gt")) {
        plain.append('>');
      } else if (tag.equals("br") || tag.equals("n")) {
        plain.append('\n');
      } else if (tag.equals("at")) {
        plain.append('@');
      }
      i = end + 1;
    }
    return plain.toString();
  }
}

/*
 * Holds three fixed display modes, each with a group id, an id and a threshold, and offers lookups
 * by id and threshold tests on them, alongside several static helpers: a scene-tile object search,
 * a UI reset, a string and character opcode handler working on the shared ScriptStack, a chat
 * refresh and two fixed-point rotation formulas. The modes are built once in the static
 * initializer, and every getAllModes method returns a new array of them in high, mid, low order,
 * which the id lookups scan. executeScriptOp pops its operands from ScriptStack's string and int
 * stacks and pushes one result. It returns 1 when it handled the opcode and 2 otherwise, so a
 * caller can pass unhandled opcodes on elsewhere. Several methods catch runtime failures and
 * rethrow them through ErrorWrapper.wrap with a fixed label.
 */
package unnamed;

import java.util.Date;

public class DisplayMode2 {
  static final int UNIT = 1;
  
  /**
   * Holds the constructor argument multiplied by a fixed constant; no read of it appears here.
   */
  final int groupId;
  
  public static final DisplayMode2 MODE_LOW;
  
  /**
   * Holds the constructor argument multiplied by a fixed constant, so every lookup multiplies it
   * again before comparing; comparing the raw field to a caller's id would not match.
   */
  final int id;
  
  public static final DisplayMode2 MODE_MID;
  
  /**
   * Holds the constructor argument multiplied by a fixed constant; the threshold tests multiply it
   * again before comparing it with a zoom value.
   */
  final int threshold;
  
  public static final DisplayMode2 MODE_HIGH;
  
  /**
   * Builds a new array on each call, so a caller may reorder or overwrite it without affecting the
   * shared modes; the order is high, mid, low.
   */
  static DisplayMode2[] getAllModesA() {
    return new DisplayMode2[] { MODE_HIGH, MODE_MID, MODE_LOW };
  }
  
  static DisplayMode2[] getAllModesB() {
    return new DisplayMode2[] { MODE_HIGH, MODE_MID, MODE_LOW };
  }
  
  static DisplayMode2[] getAllModesC() {
    return new DisplayMode2[] { MODE_HIGH, MODE_MID, MODE_LOW };
  }
  
  static DisplayMode2[] getAllModesD() {
    return new DisplayMode2[] { MODE_HIGH, MODE_MID, MODE_LOW };
  }
  
  /**
   * The argument is ignored. Any runtime failure is rethrown wrapped with a label naming this
   * method.
   */
  static DisplayMode2[] getAllModesE(int unused) {
    try {
      return new DisplayMode2[] { MODE_HIGH, MODE_MID, MODE_LOW };
    } catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "ki.ap()");
    } 
  }
  
  DisplayMode2(int groupId, int id, int threshold) {
    this.groupId = groupId * 1734588497;
    this.id = id * 1207272687;
    this.threshold = threshold * -1727218907;
  }
  
  /**
   * Linear scan over the three modes in high, mid, low order, returning the first whose
   * transformed id equals the argument, or null when none does, for example for a negative id.
   */
  static DisplayMode2 findById(int id) {
    DisplayMode2[] displayModes = getAllModesE(1720227782);
    for (int index = 0; index < displayModes.length; index++) {
      DisplayMode2 displayMode = displayModes[index];
      if (id == displayMode.id * 1477585423)
        return displayMode; 
    } 
    return null;
  }
  
  static DisplayMode2 findByIdAlt(int id) {
    DisplayMode2[] displayModes = getAllModesE(-1144141850);
    for (int index = 0; index < displayModes.length; index++) {
      DisplayMode2 displayMode = displayModes[index];
      if (id == displayMode.id * 1477585423)
        return displayMode; 
    } 
    return null;
  }
  
  /**
   * Same scan as findById, but a match only returns when check is below -483156038; otherwise the
   * IllegalStateException is caught and rethrown wrapped. A miss returns null whatever check is.
   */
  static DisplayMode2 findByIdChecked(int id, int check) {
    try {
      DisplayMode2[] displayModes = getAllModesE(520118040);
      for (int index = 0; index < displayModes.length; index++) {
        DisplayMode2 displayMode = displayModes[index];
        if (id == displayMode.id * 1477585423) {
          if (check >= -483156038)
            throw new IllegalStateException(); 
          return displayMode;
        } 
      } 
      return null;
    } catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "ki.aj()");
    } 
  }
  
  static DisplayMode2 findByIdFirst(int id) {
    DisplayMode2[] displayModes = getAllModesE(737091602);
    for (int index = 0; index < displayModes.length; index++) {
      DisplayMode2 displayMode = displayModes[index];
      if (id == displayMode.id * 1477585423)
        return displayMode; 
    } 
    return null;
  }

    /**
     * True when zoom is at least the stored threshold multiplied by a constant; the int product is
     * widened to float for the comparison.
     */
    boolean meetsThreshold(float zoom) {
        return zoom >= -774051667 * threshold;
    }
  
  /**
   * Same test as meetsThreshold, but a passing zoom returns true only when check is above 9813668;
   * otherwise the thrown exception is wrapped. A failing zoom returns false without consulting
   * check.
   */
  boolean meetsThresholdChecked(float zoom, int check) {
    try {
      if (zoom >= -774051667 * this.threshold) {
        if (check <= 9813668)
          throw new IllegalStateException(); 
        return true;
      } 
      return false;
    } catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "ki.an()");
    } 
  }
  
  boolean meetsThresholdAlt(float zoom) {
    return zoom >= -774051667 * this.threshold;
  }
  
  /**
   * Looks up the tile at plane, x, y and returns its first game object whose tag field and
   * position both match, or null for an empty tile or no match. A tile outside the arrays throws
   * ArrayIndexOutOfBoundsException.
   */
  public static GameObj findObjectAt(EntityVisibility visibility, int plane, int x, int y) {
    SceneTile tile = visibility.tiles[plane][x][y];
    if (tile == null) {
      return null;
    } else {
      for (int i = 0; i < tile.gameObjectCount; ++i) {
        GameObj object = tile.gameObjects[i];
        // After multiplying, the tag is shifted right by 16 and masked with 7, keeping a three-bit
        // field that must equal 2; the object's stored x and y must also match the requested tile
        // coordinates.
        if (2 == (object.tag * -2880859857278335301L >>> 16 & 7L) && x == object.x * -57568011 && y == object.y * -708340929) {
          return object;
        }
      }
      return null;
    }
  }
  
  /**
   * Switches the screen index to 24, then hands the three stored credential fields from Constants2
   * to ClientConfig.setCredentials; the argument is unused.
   */
  static void resetUi(int unused) {
    try {
      ItemActionHandler.setScreenIndex(24, (byte)32);
      ClientConfig.setCredentials(Constants2.credentialUser, Constants2.credentialPassword, Constants2.credentialExtra, -1936767088);
    } catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "ki.aq()");
    } 
  }

  /**
   * A pop reads at the decremented stack size, and a push increments first and writes one slot
   * below; int pushes subtract a positive step and int pops subtract the negative of it. Except
   * where noted, a branch throws (wrapped) when check is not above 38821306.
   */
  static int executeScriptOp(int opcode, ScriptDefinition def, boolean userOp, int check) {
    try {
      if (opcode == 4100) {
        if (check <= 38821306)
          throw new IllegalStateException();
        // Pops a string and an int and pushes their concatenation, the int in decimal; for example
        // "Lv" and 5 give "Lv5".
        String text = (String)ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
        int value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = text + value;
        return 1;
      } else if (4101 == opcode) {
        if (check <= 38821306)
          throw new IllegalStateException();
        // Subtracting twice the single-pop step exposes two strings; first is the one pushed
        // earlier, and the two are concatenated in push order.
        ScriptStack.stringStackSize -= 511930982;
        String first = (String)ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365];
        String second = (String)ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 1];
        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = first + second;
        return 1;
      } else if (opcode == 4102) {
        if (check <= 38821306)
          throw new IllegalStateException();
        String text = (String)ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
        int value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        // Like 4100, but the int is formatted by UrlHolder.formatInt with its flag set to true.
        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = text + UrlHolder.formatInt(value, true, 1327721359);
        return 1;
      } else if (opcode == 4103) {
        // Runs without consulting check. toLowerCase uses the default locale.
        String text = (String)ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = text.toLowerCase();
        return 1;
      } else if (opcode == 4104) {
        if (check <= 38821306)
          throw new IllegalStateException();
        int days = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        // Shifts the day count by 11745 and converts to milliseconds since the epoch; for days 1
        // that is 11746 * 86400000 = 1014854400000.
        long ms = (days + 11745L) * 86400000L;
        ScriptStack.calendar.setTime(new Date(ms));
        // Calendar fields 5, 2 and 1 are day of month, zero-based month and year; the month
        // indexes monthNames, giving text such as day-month-year.
        int day = ScriptStack.calendar.get(5);
        int month = ScriptStack.calendar.get(2);
        int year = ScriptStack.calendar.get(1);
        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = day + "-" + ScriptStack.monthNames[month] + "-" + year;
        return 1;
      } else if (opcode == 4105) {
        if (check <= 38821306)
          throw new IllegalStateException();
        ScriptStack.stringStackSize -= 511930982;
        String first = (String)ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365];
        String second = (String)ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 1];
        // Pushes second when the local player's appearance exists and its gender value is nonzero,
        // otherwise first, including when there is no appearance.
        if (null != AnimationSequence.localPlayer.playerAppearance) {
          if (check <= 38821306)
            throw new IllegalStateException();
          if (0 != AnimationSequence.localPlayer.playerAppearance.gender * 557987011) {
            ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = second;
            return 1;
          }
        }
        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = first;
        return 1;
      } else if (opcode == 4106) {
        if (check <= 38821306)
          throw new IllegalStateException();
        int value = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = Integer.toString(value);
        return 1;
      } else if (4107 == opcode) {
        if (check <= 38821306)
          throw new IllegalStateException();
        ScriptStack.stringStackSize -= 511930982;
        String first = (String)ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365];
        String second = (String)ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 1];
        // Pushes the sign of compareText's result for the current language, so the int is always
        // -1, 0 or 1 whatever magnitude compareText returns.
        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = Integer.signum(ScriptCall.compareText(first, second, Config.language, 255327322));
        return 1;
      } else if (opcode == 4108) {
        if (check <= 38821306)
          throw new IllegalStateException();
        String text = (String)ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
        // Pops two ints at once: param is the deeper one and fileId the top one, below the string
        // popped just before.
        ScriptStack.intStackSize -= -2142649350;
        int param = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
        int fileId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
        // Loads the file from the cache store, builds a rasterizer from its bytes, and pushes the
        // line count it reports for the text and param.
        byte[] data = Archive.getFile(ModelCache2.cacheStore, fileId, 0, -138984167);
        ClippedRasterizer rasterizer = new ClippedRasterizer(data);
        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = rasterizer.lineCount(text, param);
        return 1;
      } else if (4109 == opcode) {
        if (check <= 38821306)
          throw new IllegalStateException();
        String text = (String)ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
        ScriptStack.intStackSize -= -2142649350;
        int param = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
        int fileId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
        // Same operands and loading as 4108, but pushes the rasterizer's line width instead of its
        // line count.
        byte[] data = Archive.getFile(ModelCache2.cacheStore, fileId, 0, -138984167);
        ClippedRasterizer rasterizer = new ClippedRasterizer(data);
        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = rasterizer.lineWidth(text, param);
        return 1;
      } else if (opcode == 4110) {
        if (check <= 38821306)
          throw new IllegalStateException();
        ScriptStack.stringStackSize -= 511930982;
        String first = (String)ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365];
        String second = (String)ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 1];
        // Pops an int after the two strings; exactly 1 selects first, and any other value,
        // including 0 or 2, selects second.
        if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
          if (check <= 38821306)
            throw new IllegalStateException();
          ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = first;
        } else {
          ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = second;
        }
        return 1;
      } else if (4111 == opcode) {
        if (check <= 38821306)
          throw new IllegalStateException();
        String text = (String)ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
        // Replaces the popped string with the result of StringHasher.escape.
        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = StringHasher.escape(text);
        return 1;
      } else if (4112 == opcode) {
        if (check <= 38821306)
          throw new IllegalStateException();
        String text = (String)ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
        int character = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        // Appends the low 16 bits of the popped int as a single char, so 65 appends 'A'.
        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = text + (char)character;
        return 1;
      } else if (opcode == 4113) {
        if (check <= 38821306)
          throw new IllegalStateException();
        int character = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        // Pushes 1 when PrefetchTask.isPrintableChar accepts the char, else 0.
        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = PrefetchTask.isPrintableChar((char)character, -929572055) ? 1 : 0;
        return 1;
      } else if (4114 == opcode) {
        if (check <= 38821306)
          throw new IllegalStateException();
        int character = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        int[] ints = ScriptStack.intStack;
        // Reserves the result slot before the test, so the push happens even when the test is
        // false and result stays 0.
        int index = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
        int result = 0;
        if (RegionLoader2.isAlphanumeric((char)character, 935967589)) {
          if (check <= 38821306)
            throw new IllegalStateException();
          result = 1;
        }
        ints[index] = result;
        return 1;
      } else if (4115 == opcode) {
        // Runs its pop and push without an entry check; check is only consulted when the char is a
        // letter.
        int character = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        int[] ints = ScriptStack.intStack;
        int index = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
        int result = 0;
        if (TaskWorker.isLetter((char)character, (byte) -29)) {
          if (check <= 38821306)
            throw new IllegalStateException();
          result = 1;
        }
        ints[index] = result;
        return 1;
      } else if (4116 == opcode) {
        if (check <= 38821306)
          throw new IllegalStateException();
        int character = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        int[] ints = ScriptStack.intStack;
        int index = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
        int result = 0;
        // Pushes 1 for a char PoolUtil.isDecimalDigit accepts, else 0.
        if (PoolUtil.isDecimalDigit((char)character, (byte) 10)) {
          if (check <= 38821306)
            throw new IllegalStateException();
          result = 1;
        }
        ints[index] = result;
        return 1;
      } else if (4117 == opcode) {
        if (check <= 38821306)
          throw new IllegalStateException();
        String text = (String)ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
        // A null string counts as length 0, so this branch never dereferences null.
        if (null != text) {
          if (check <= 38821306)
            throw new IllegalStateException();
          ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = text.length();
        } else {
          ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = 0;
        }
        return 1;
      } else if (4118 == opcode) {
        if (check <= 38821306)
          throw new IllegalStateException();
        String text = (String)ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
        // Pops two ints: start is the deeper one and end the top one; String.substring throws on a
        // negative start, an end beyond the length or end before start, and the catch wraps that.
        ScriptStack.intStackSize -= -2142649350;
        int start = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
        int end = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = text.substring(start, end);
        return 1;
      } else if (opcode == 4119) {
        if (check <= 38821306)
          throw new IllegalStateException();
        String text = (String)ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
        StringBuilder builder = new StringBuilder(text.length());
        // strips everything between '<' and '>' (markup tags)
        boolean inTag = false;
        for (int index = 0; index < text.length(); ++index) {
          if (check <= 38821306)
            throw new IllegalStateException();
          char ch = text.charAt(index);
          if ('<' == ch) {
            if (check <= 38821306)
              throw new IllegalStateException();
            inTag = true;
          } else if ('>' == ch) {
            inTag = false;
          } else if (!inTag) {
            if (check <= 38821306)
              throw new IllegalStateException();
            builder.append(ch);
          }
        }
        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = builder.toString();
        return 1;
      } else if (opcode == 4120) {
        if (check <= 38821306)
          throw new IllegalStateException();
        String text = (String)ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
        int character = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        // Pushes the index of the first occurrence of the char, or -1 when it is absent.
        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = text.indexOf(character);
        return 1;
      } else if (opcode == 4121) {
        if (check <= 38821306)
          throw new IllegalStateException();
        ScriptStack.stringStackSize -= 511930982;
        String first = (String)ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365];
        String second = (String)ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 1];
        // Pops a start index after the two strings and pushes where second first occurs in first
        // from that index, or -1.
        int fromIndex = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
        ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = first.indexOf(second, fromIndex);
        return 1;
      } else if (opcode == 4122) {
        // Runs without consulting check; toUpperCase uses the default locale.
        String text = (String)ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = text.toUpperCase();
        return 1;
      } else if (4123 == opcode) {
        // Subtracting three times the single-pop step exposes three strings, read in push order.
        ScriptStack.stringStackSize -= 767896473;
        String first = (String)ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365];
        String second = (String)ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 1];
        String third = (String)ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 2];
        if (null == AnimationSequence.localPlayer.playerAppearance) {
          if (check <= 38821306)
            throw new IllegalStateException();
          ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = third;
          return 1;
        } else {
          // The transformed cacheKey picks the text: 0 gives first, 1 gives second, and any other
          // value gives third, as does a missing appearance.
          switch (AnimationSequence.localPlayer.playerAppearance.cacheKey * -2143866431) {
            case 0:
              ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = first;
              break;
            case 1:
              ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = second;
              break;
            default:
              ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = third;
          }
          return 1;
        }
      } else if (opcode == 4124) {
        // Pushes the local player's transformed cacheKey, or -1 when there is no appearance; it
        // pops nothing and runs without an entry check.
        int[] ints = ScriptStack.intStack;
        int index = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
        int value;
        if (null != AnimationSequence.localPlayer.playerAppearance) {
          if (check <= 38821306)
            throw new IllegalStateException();
          value = AnimationSequence.localPlayer.playerAppearance.cacheKey * -2143866431;
        } else {
          value = -1;
        }
        ints[index] = value;
        return 1;
      } else {
        // Opcodes outside 4100 to 4124 leave both stacks untouched and report 2.
        return 2;
      }
    } catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "ki.bs()");
    }
  }
  
  /**
   * Notifies TextReset listeners first; then, only when a friends chat exists, requires check to
   * equal 368561288 before refreshing its entries, otherwise the thrown exception is wrapped.
   */
  static final void flushPendingMessages(int check) {
	try {
      TextReset.notifyListeners(1677146219);
      if (null != ParamMapUtils.friendsChat) {
        if (check != 368561288)
          throw new IllegalStateException(); 
        FriendsChatSession.refreshEntriesStatic(ParamMapUtils.friendsChat, 700549413);
      } 
    } catch (RuntimeException e) {
      throw ErrorWrapper.wrap(e, "ki.oj()");
    } 
  }
  
  /**
   * Computes (c * b + a * d) >> 16 with c and d in 16.16 fixed point; for a = 0, b = 100, c =
   * 65536, d = 0 the result is 100. The byte is unused.
   */
  static final int interpolate(int a, int b, int c, int d, byte unused) {
    return (c * b + a * d) >> 16;
  }
  
  static {
    // The three modes are created before any lookup can run, with their group ids, ids and
    // thresholds given in that order.
    MODE_LOW = new DisplayMode2(0, 0, 4);
    MODE_MID = new DisplayMode2(2, 1, 2);
    MODE_HIGH = new DisplayMode2(1, 2, 0);
  }

  /**
   * The rotated x that pairs with interpolate's rotated z: (a * c - b * d) >> 16, with c and d
   * the cosine and sine in 16.16 fixed point. Products can overflow int before the shift.
   */
  static final int rotateX(int a, int b, int c, int d, byte unused) {
    // Example: a = 100, b = 0, c = 65536, d = 0 gives (6553600 - 0) >> 16 = 100; the byte is
    // unused.
    return (a * c - b * d) >> 16;
  }
}

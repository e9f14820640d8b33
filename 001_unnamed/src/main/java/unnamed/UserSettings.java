/*
 * Holds the client's audio, login and display preferences in memory. The buffer constructor reads
 * a version byte and then only the fields that version carries. serializeSettings,
 * serializeCompact and serializeFull always write the version-12 layout, and the static save
 * methods send the first of these to the preferences file. Many setters store a value and then
 * call RenderCache.submitTask; some music, effect and area setters also post a VolumeChanged event
 * through client first. String setting keys are hashed without regard to case into a
 * LinkedHashMap, and the put methods keep it at ten entries by dropping the oldest.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.runelite.api.Preferences;
import net.runelite.api.events.VolumeChanged;

/**
 * Client preferences kept in memory and round-tripped through a versioned byte layout.
 * serializeSettings, serializeCompact and serializeFull write fields in the same order the PacketBuffer2
 * constructor reads them. A new field has to be appended on both sides and the version raised.
 */
public class UserSettings implements Preferences {
   /**
    * The serializers write the literal 12, and the constructor checks against the literal 12
    * rather than this field, so changing this field alone changes neither the written nor the
    * accepted format.
    */
   static final int SETTINGS_VERSION = 12;
   static final int PANEL_WIDTH = 320;
   /**
    * The eviction checks in the put methods compare against the literal 10, not this field.
    */
   static final int MAX_SETTINGS = 10;
   public static final int CHANNEL_ID = 74;
   static int cameraHeight;
   static AudioStream clientHost;
   static PositionedRegion resourceCache;
   // hashed setting key -> value; the oldest entry is dropped once 10 are stored
   final Map settings = new LinkedHashMap();
   boolean hideUsername = false;
   boolean muted = false;
   /**
    * Stays at 0.8 unless a buffer of version 7 or later is read. It is stored as a whole
    * percentage, so 0.8 is written as 80 and read back as 0.8.
    */
   double volumeScale = 0.8;
   // the int fields hold encoded values; readers multiply them by the matching inverse key
   int musicVolume;
   int soundEffectVolume;
   int areaSoundEffectVolume;
   int ambientVolume;
   /**
    * Null means no username is remembered; the serializers write an empty string in its place.
    */
   String rememberedUsername;
   int displayMode;
   int chatEffects;
   /**
    * Starts true in both constructors and is read from a buffer only when its version is above 11.
    */
   boolean clickSounds;
   /**
    * Set by the buffer constructor only when the first field after the version is exactly 1.
    * isMusicEnabled, isMusic, isMusicAudible, isMusicOnPublic and areRoofsHidden all return this
    * field.
    */
   boolean musicEnabled;
   boolean areaSoundEnabled;
   /**
    * The only encoded value read and written as a four-byte int; the other encoded volume and mode
    * fields travel as single bytes.
    */
   int overlayOpacity;

   /**
    * Posts MUSIC, EFFECTS and AREA volume events while setting defaults, to the client's
    * callbacks when they are installed.
    */
   UserSettings() {
      // Each of music, effects and area is assigned just before its VolumeChanged post. Ambient
      // volume has no matching post, here or in any ambient setter.
      this.musicVolume = 1483683377;
      this.postMusicChanged(-1);
      this.soundEffectVolume = -539921261;
      this.postEffectsChanged(-1);
      this.areaSoundEffectVolume = 1420905995;
      this.postAreaChanged(-1);
      this.ambientVolume = 1567760735;
      this.rememberedUsername = null;
      this.displayMode = 329046953;
      this.chatEffects = -2075831695;
      this.clickSounds = true;
      this.applyDefaults(true, -354573289);
      // Runs last, so its displayMode replaces the one assigned a few lines above. The buffer
      // constructor does not make this call, so its default displayMode differs.
      this.resetDisplayMode();
   }

   /**
    * Starts from the same defaults as the no-argument constructor, including the three
    * VolumeChanged posts, then overwrites whatever the buffer's version carries. Fields the
    * version lacks keep these defaults.
    */
   UserSettings(PacketBuffer2 buffer) {
      this.musicVolume = 1483683377;
      this.postMusicChanged(-1);
      this.soundEffectVolume = -539921261;
      this.postEffectsChanged(-1);
      this.areaSoundEffectVolume = 1420905995;
      this.postAreaChanged(-1);
      this.ambientVolume = 1567760735;
      this.rememberedUsername = null;
      this.displayMode = 329046953;
      this.chatEffects = -2075831695;
      this.clickSounds = true;
      // A null buffer or a buffer with null data skips reading entirely and keeps the defaults.
      if (buffer != null && buffer.data != null) {
         // For example, a version-3 buffer yields musicEnabled, areaSoundEnabled and then the
         // settings pairs. displayMode needs version 4, so it is skipped, and every later field
         // keeps its default.
         int version = PacketBuffer2.readUnsignedByte(buffer, (byte)-79);
         // each later format version appends further fields
         if (version >= 0 && version <= 12) {
            // Any byte other than 1 leaves music at its false default.
            if (PacketBuffer2.readUnsignedByte(buffer, (byte)54) == 1) {
               this.musicEnabled = true;
            }

            if (version > 1) {
               this.areaSoundEnabled = PacketBuffer2.readUnsignedByte(buffer, (byte)89) == 1;
            }

            if (version > 3) {
               // Read before the settings pairs because the serializers write displayMode before
               // the settings count.
               this.displayMode = PacketBuffer2.readUnsignedByte(buffer, (byte)76) * 329046953;
            }

            int count;
            int index;
            int key;
            if (version > 2) {
               // Reads as many key and value int pairs as the count byte gives. put here never
               // evicts, so only the put methods keep the ten-entry limit. A repeated key keeps
               // the last value read.
               count = PacketBuffer2.readUnsignedByte(buffer, (byte)-24);

               for(index = 0; index < count; ++index) {
                  key = PacketBuffer2.readInt(buffer, 1687107415);
                  int value = PacketBuffer2.readInt(buffer, 1687107415);
                  this.settings.put(key, value);
               }
            }

            if (version > 4) {
               // Pairs with the writeCString call in the serializers, which write an empty string
               // for a null username.
               this.rememberedUsername = buffer.readNullableStringAlt((byte)-52);
            }

            if (version > 5) {
               // Pairs with writeBooleanTo in the serializers; these are the only two methods used
               // for this field.
               this.hideUsername = buffer.readBooleanBit(1620390389);
            }

            if (version > 6) {
               // The stored byte is a percentage. For example, a stored 55 gives a scale of 0.55.
               this.volumeScale = (double)PacketBuffer2.readUnsignedByte(buffer, (byte)77) / 100.0D;
               // Each of these three volumes is followed by its VolumeChanged post, so reading a
               // buffer of version 7 or later posts MUSIC, EFFECTS and AREA a second time after
               // the posts for the defaults.
               this.musicVolume = PacketBuffer2.readUnsignedByte(buffer, (byte)-69) * -867602097;
               this.postMusicChanged(-1);
               this.soundEffectVolume = PacketBuffer2.readUnsignedByte(buffer, (byte)-84) * 401572333;
               this.postEffectsChanged(-1);
               this.areaSoundEffectVolume = PacketBuffer2.readUnsignedByte(buffer, (byte)15) * -1916474251;
               this.postAreaChanged(-1);
            }

            if (version > 7) {
               // Ambient volume is read without posting any event.
               this.ambientVolume = PacketBuffer2.readUnsignedByte(buffer, (byte)-70) * -1567760735;
            }

            if (version > 8) {
               this.muted = PacketBuffer2.readUnsignedByte(buffer, (byte)52) == 1;
            }

            if (version > 9) {
               // Read with readInt because the serializers write overlayOpacity with writeInt,
               // four bytes instead of one.
               this.overlayOpacity = PacketBuffer2.readInt(buffer, 1687107415) * -1410118577;
            }

            if (version > 10) {
               this.chatEffects = PacketBuffer2.readUnsignedByte(buffer, (byte)34) * -942026727;
            }

            if (version > 11) {
               this.clickSounds = PacketBuffer2.readUnsignedByte(buffer, (byte)15) == 1;
            }

         } else {
            // A version outside 0 to 12 stops reading after the version byte, so every field keeps
            // the defaults assigned above.
            this.applyDefaults(true, -1540107825);
         }
      } else {
         this.applyDefaults(true, -285146568);
      }
   }

   void applyDefaults(boolean flag, int guard) {
   }

   public void resetDisplayMode() {
      this.displayMode = 658093906;
   }

   /**
    * In this accessor and the other guarded accessors, any RuntimeException is passed to
    * ErrorWrapper.wrap with a short tag, and the exception it returns is thrown. The guard
    * argument does not affect the result here.
    */
   double getVolumeScaleValue(byte guard) {
      try {
         return this.volumeScale;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ak(" + ')');
      }
   }

   /**
    * Because the key is lower-cased before hashing, "Volume" and "volume" find the same entry. Two
    * different keys with the same hash also share one entry.
    */
   boolean hasSetting(String key, byte guard) {
      try {
         int hash = hashSettingKey(this, key, (short)128);
         return this.settings.containsKey(hash);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.bi(" + ')');
      }
   }

   /**
    * A missing key returns 0, so a stored 0 looks the same as an absent key; use hasSetting to
    * tell them apart. Only the guard value 720384216 turns a missing key into an
    * IllegalStateException.
    */
   int getSettingValue(String key, int guard) {
      try {
         int hash = hashSettingKey(this, key, (short)128);
         if (!this.settings.containsKey(hash)) {
            if (guard == 720384216) {
               throw new IllegalStateException();
            }

            return 0;
         } else {
            // The stored value is unboxed from the Integer that put stored.
            return (Integer)this.settings.get(hash);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.bv(" + ')');
      }
   }

   /**
    * Stores the flag and calls RenderCache.submitTask. Each setter of this kind passes its own
    * argument to submitTask.
    */
   void setHideUsername(boolean hideUsername, int guard) {
      try {
         this.hideUsername = hideUsername;
         RenderCache.submitTask(403045377);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.aa(" + ')');
      }
   }

   void assignUsername(String username, byte guard) {
      try {
         this.rememberedUsername = username;
         RenderCache.submitTask(-1393430888);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ab(" + ')');
      }
   }

   boolean isMusicEnabled(byte guard) {
      try {
         return this.musicEnabled;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ac(" + ')');
      }
   }

   int getOverlayOpacityValue(byte guard) {
      int opacity;
      try {
         opacity = this.overlayOpacity;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ad(" + ')');
      }

      // The encoded field is multiplied outside the try block, so only the field read is covered
      // by the ErrorWrapper handling.
      return opacity * -1923069265;
   }

   public int getDisplayModeRaw() {
      return this.displayMode * -1611794279;
   }

   int getSoundEffectLevel(int guard) {
      int volume;
      try {
         volume = this.soundEffectVolume;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ae(" + ')');
      }

      return volume * -842595355;
   }

   /**
    * Computes hash * 31 + c over each character of the lower-cased key. This equals
    * key.toLowerCase().hashCode(). For "Ab": the lower-cased form is "ab", 97 after the first
    * character, then 97 * 31 + 98 = 3105. An empty key gives 0, and long keys wrap in int
    * arithmetic. A null key makes toLowerCase throw, and that exception is wrapped. If guard is
    * not 128 and the key is not empty, IllegalStateException is thrown; each call in this class
    * passes 128.
    */
   public static int hashSettingKey(UserSettings userSettings, String key, short guard) {
      if (userSettings == null) {
         userSettings.computeSettingKey(key, guard);
      }

      try {
         CharSequence lower = key.toLowerCase();
         int length = lower.length();
         int hash = 0;

         for(int i = 0; i < length; ++i) {
            if (guard != 128) {
               throw new IllegalStateException();
            }

            // (hash << 5) - hash equals hash * 31 in wrapping int arithmetic.
            hash = lower.charAt(i) + (hash << 5) - hash;
         }

         return hash;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.bq(" + ')');
      }
   }

   /**
    * The value is encoded before the try block, so any exception in the multiply would not be
    * wrapped.
    */
   void setOverlayOpacity(int opacity, byte guard) {
      int encoded = opacity * -1410118577;
      try {
         this.overlayOpacity = encoded;
         RenderCache.submitTask(-738405235);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.af(" + ')');
      }
   }

   /**
    * Passes the opposite of the current muted state to setMuted. The guard -2009297467 throws
    * instead when the state is currently unmuted.
    */
   void toggleMuted(int guard) {
      try {
         boolean enabled;
         if (!this.muted) {
            if (guard == -2009297467) {
               throw new IllegalStateException();
            }

            enabled = true;
         } else {
            enabled = false;
         }

         setMuted(this, enabled, (byte)25);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ag(" + ')');
      }
   }

   /**
    * Writes only the flag. Unlike the volume setters, the area sound toggle posts no VolumeChanged
    * event.
    */
   void setAreaSoundEnabled(boolean enabled, byte guard) {
      try {
         this.areaSoundEnabled = enabled;
         RenderCache.submitTask(-197138060);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ar(" + ')');
      }
   }

   boolean areRoofsHidden(int guard) {
      try {
         return this.musicEnabled;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ai(" + ')');
      }
   }

   /**
    * getAmbientLevel, getAmbientVolume, getAmbientVolumeLevel and getAmbientVolumeValue all decode
    * ambientVolume the same way.
    */
   int getAmbientLevel(int guard) {
      int ambient;
      try {
         ambient = this.ambientVolume;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.aq(" + ')');
      }

      return ambient * 1953858913;
   }

   boolean isAreaSoundOn(byte guard) {
      try {
         return this.areaSoundEnabled;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ac(" + ')');
      }
   }

   /**
    * Writes the version-12 layout that the PacketBuffer2 constructor reads back. Callers must pass a
    * negative guard. A value of 0 or more throws IllegalStateException as soon as area sound is
    * on, any setting is stored, a username is remembered, or muted or click sounds is set.
    */
   PacketBuffer2 serializeSettings(byte guard) {
      try {
         PacketBuffer2 buffer = new PacketBuffer2(419, true);
         // The version byte comes first because the constructor gates every later field on it.
         buffer.writeByte(12, (byte)109);
         buffer.writeByte(this.musicEnabled ? 1 : 0, (byte)63);
         int areaSound;
         if (this.areaSoundEnabled) {
            if (guard >= 0) {
               throw new IllegalStateException();
            }

            areaSound = 1;
         } else {
            areaSound = 0;
         }

         buffer.writeByte(areaSound, (byte)114);
         // Written before the settings count because the constructor reads displayMode before the
         // settings pairs.
         buffer.writeByte(this.displayMode * -1611794279, (byte)68);
         // One byte for the count. The put methods keep it at ten or fewer, but the buffer
         // constructor can load more entries.
         buffer.writeByte(this.settings.size(), (byte)81);
         Iterator iterator = this.settings.entrySet().iterator();

         while(iterator.hasNext()) {
            if (guard >= 0) {
               throw new IllegalStateException();
            }

            Map.Entry entry = (Map.Entry)iterator.next();
            buffer.writeInt((Integer)entry.getKey(), (byte)31);
            buffer.writeInt((Integer)entry.getValue(), (byte)110);
         }

         String username;
         if (this.rememberedUsername != null) {
            if (guard >= 0) {
               throw new IllegalStateException();
            }

            username = this.rememberedUsername;
         } else {
            username = "";
         }

         // A null username is replaced by an empty string before it is written.
         PacketBuffer2.writeCString(buffer, username, -1559098139);
         PacketBuffer2.writeBooleanTo(buffer, this.hideUsername, 0);
         // The cast truncates toward zero. A scale of 0.555 is written as 55 and read back as
         // 0.55.
         buffer.writeByte((int)(this.volumeScale * 100.0D), (byte)61);
         buffer.writeByte(this.musicVolume * 1155204527, (byte)110);
         buffer.writeByte(this.soundEffectVolume * -842595355, (byte)64);
         buffer.writeByte(this.areaSoundEffectVolume * 2013299677, (byte)10);
         buffer.writeByte(this.ambientVolume * 1953858913, (byte)92);
         boolean mutedFlag = this.muted;
         if (mutedFlag) {
            if (guard >= 0) {
               throw new IllegalStateException();
            }

            mutedFlag = true;
         } else {
            mutedFlag = false;
         }

         buffer.writeByte(mutedFlag ? 1 : 0, (byte)80);
         // Written as a full int so it matches the readInt in the constructor.
         buffer.writeInt(this.overlayOpacity * -1923069265, (byte)75);
         buffer.writeByte(this.chatEffects * -1395618775, (byte)114);
         boolean clickFlag = this.clickSounds;
         if (clickFlag) {
            if (guard >= 0) {
               throw new IllegalStateException();
            }

            clickFlag = true;
         } else {
            clickFlag = false;
         }

         buffer.writeByte(clickFlag ? 1 : 0, (byte)103);
         return buffer;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.an(" + ')');
      }
   }

   /**
    * Stores the encoded ambient volume and calls submitTask; no VolumeChanged event is posted for
    * ambient.
    */
   void setAmbientVolume(int volume, int guard) {
      int encoded = volume * -1567760735;
      try {
         this.ambientVolume = encoded;
         RenderCache.submitTask(-1880119659);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ay(" + ')');
      }
   }

   boolean isAreaSoundOnFlag() {
      return this.areaSoundEnabled;
   }

   boolean isMusic(int guard) {
      try {
         return this.musicEnabled;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ai(" + ')');
      }
   }

   int getAreaVolume(int guard) {
      int volume;
      try {
         volume = this.areaSoundEffectVolume;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ao(" + ')');
      }

      return volume * 2013299677;
   }

   /**
    * Does the same as setAmbientVolume except for the argument passed to submitTask.
    */
   void setAmbientVolumeAndSync(int volume, int guard) {
      int encoded = volume * -1567760735;
      try {
         this.ambientVolume = encoded;
         RenderCache.submitTask(760586844);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.at(" + ')');
      }
   }

   boolean isAreaSoundActive() {
      return this.areaSoundEnabled;
   }

   void resetMuted(boolean flag) {
   }

   /**
    * Posts MUSIC before submitTask. setMusicVolumeOverride and setMusicVolumeRaw store the same
    * encoding without posting, and the override also skips submitTask.
    */
   void setMusicVolume(int volume, int guard) {
      int encoded = volume * -867602097;
      try {
         this.musicVolume = encoded;
         this.postMusicChanged(-1);
         RenderCache.submitTask(370533409);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.as(" + ')');
      }
   }

   public boolean isMusicOnPublic() {
      return this.musicEnabled;
   }

   /**
    * Builds a new four-element array on each call, in the order NONE, ALTERNATE, BACKWARD,
    * FORWARD, so callers can change their copy freely.
    */
   public static Direction[] getCaseStyles(byte guard) {
      try {
         return new Direction[]{Direction.NONE, Direction.ALTERNATE, Direction.BACKWARD, Direction.FORWARD};
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ap(" + ')');
      }
   }

   boolean hidesUsername() {
      return this.hideUsername;
   }

   public int getAmbientVolume() {
      return this.ambientVolume * 1953858913;
   }

   int getAmbientVolumeLevel(byte guard) {
      int ambient;
      try {
         ambient = this.ambientVolume;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ad(" + ')');
      }

      return ambient * 1953858913;
   }

   public static int getChatEffectsOf(UserSettings userSettings) {
      return userSettings.chatEffects * -1395618775;
   }

   /**
    * Writes the same fields in the same order as serializeSettings but has no guard checks. It
    * never throws IllegalStateException, whatever the settings hold.
    */
   PacketBuffer2 serializeCompact() {
      PacketBuffer2 buffer = new PacketBuffer2(419, true);
      buffer.writeByte(12, (byte)94);
      buffer.writeByte(this.musicEnabled ? 1 : 0, (byte)14);
      buffer.writeByte(this.areaSoundEnabled ? 1 : 0, (byte)46);
      buffer.writeByte(this.displayMode * -1611794279, (byte)79);
      buffer.writeByte(this.settings.size(), (byte)82);
      Iterator iterator = this.settings.entrySet().iterator();

      String username;
      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         buffer.writeInt((Integer)entry.getKey(), (byte)37);
         buffer.writeInt((Integer)entry.getValue(), (byte)33);
      }

      if (this.rememberedUsername != null) {
         username = this.rememberedUsername;
      } else {
         username = "";
      }

      PacketBuffer2.writeCString(buffer, username, -1559098139);
      PacketBuffer2.writeBooleanTo(buffer, this.hideUsername, 0);
      buffer.writeByte((int)(this.volumeScale * 100.0D), (byte)20);
      buffer.writeByte(this.musicVolume * 1155204527, (byte)44);
      buffer.writeByte(this.soundEffectVolume * -842595355, (byte)119);
      buffer.writeByte(this.areaSoundEffectVolume * 2013299677, (byte)38);
      buffer.writeByte(this.ambientVolume * 1953858913, (byte)120);
      buffer.writeByte(this.muted ? 1 : 0, (byte)2);
      buffer.writeInt(this.overlayOpacity * -1923069265, (byte)12);
      buffer.writeByte(this.chatEffects * -1395618775, (byte)84);
      buffer.writeByte(!this.clickSounds ? 0 : 1, (byte)99);
      return buffer;
   }

   /**
    * Does the same as toggleMuted with no guard: it inverts muted through setMuted.
    */
   void toggleMutedState() {
      setMuted(this, !this.muted, (byte)22);
   }

   String getUsernameText(int guard) {
      try {
         return this.rememberedUsername;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ax(" + ')');
      }
   }

   void setVolumeScale(double scale) {
      try {
         this.volumeScale = scale;
         RenderCache.submitTask(-1177464353);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.az(" + ')');
      }
   }

   /**
    * Writes the same field sequence as serializeCompact; only the trailing byte arguments to the
    * write calls differ.
    */
   PacketBuffer2 serializeFull() {
      PacketBuffer2 buffer = new PacketBuffer2(419, true);
      buffer.writeByte(12, (byte)33);
      buffer.writeByte(this.musicEnabled ? 1 : 0, (byte)1);
      buffer.writeByte(this.areaSoundEnabled ? 1 : 0, (byte)30);
      buffer.writeByte(this.displayMode * -1611794279, (byte)36);
      buffer.writeByte(this.settings.size(), (byte)57);
      Iterator iterator = this.settings.entrySet().iterator();

      String username;
      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         buffer.writeInt((Integer)entry.getKey(), (byte)91);
         buffer.writeInt((Integer)entry.getValue(), (byte)86);
      }

      if (this.rememberedUsername != null) {
         username = this.rememberedUsername;
      } else {
         username = "";
      }

      PacketBuffer2.writeCString(buffer, username, -1559098139);
      PacketBuffer2.writeBooleanTo(buffer, this.hideUsername, 0);
      buffer.writeByte((int)(this.volumeScale * 100.0D), (byte)50);
      buffer.writeByte(this.musicVolume * 1155204527, (byte)92);
      buffer.writeByte(this.soundEffectVolume * -842595355, (byte)59);
      buffer.writeByte(this.areaSoundEffectVolume * 2013299677, (byte)100);
      buffer.writeByte(this.ambientVolume * 1953858913, (byte)83);
      buffer.writeByte(this.muted ? 1 : 0, (byte)112);
      buffer.writeInt(this.overlayOpacity * -1923069265, (byte)53);
      buffer.writeByte(this.chatEffects * -1395618775, (byte)21);
      buffer.writeByte(!this.clickSounds ? 0 : 1, (byte)41);
      return buffer;
   }

   /**
    * Stores the value in chatEffects, then calls client.updateDisplayMode before submitTask.
    * setChatEffectsValue and setChatEffectsLevel follow the same steps. The displayMode field
    * itself is written by updateDisplayMode and the setDisplayMode* variants.
    */
   void setDisplayMode(int value, int guard) {
      int encoded = value * -942026727;
      try {
         this.chatEffects = encoded;
         client.updateDisplayMode(-1324579474);
         RenderCache.submitTask(50048610);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.bm(" + ')');
      }
   }

   void setClickSoundsOn(boolean enabled) {
      this.clickSounds = enabled;
      RenderCache.submitTask(1143906403);
   }

   /**
    * The event carries only its type, not the new volume, and the argument is ignored.
    */
   public void postAreaChanged(int unused) {
      client.post(new VolumeChanged(VolumeChanged.Type.AREA));
   }

   /**
    * Gives the same hash as hashSettingKey, including the guard check against 128 and the error
    * wrapping.
    */
   int computeSettingKey(String key, short guard) {
      try {
         CharSequence lower = key.toLowerCase();
         int length = lower.length();
         int hash = 0;

         for(int i = 0; i < length; ++i) {
            if (guard != 128) {
               throw new IllegalStateException();
            }

            hash = lower.charAt(i) + (hash << 5) - hash;
         }

         return hash;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.bq(" + ')');
      }
   }

   public double getVolumeScale() {
      return this.volumeScale;
   }

   /**
    * Sets muted with no VolumeChanged post. None of the muted setters post an event.
    */
   void setMutedSilent(boolean muted) {
      this.muted = muted;
      RenderCache.submitTask(-534830591);
   }

   /**
    * Hashes the key and evicts if needed before storing, so the map stays within ten entries.
    */
   public static void storeSetting(UserSettings userSettings, String key, int value) {
      if (userSettings == null) {
         userSettings.getSettingLookup(key);
      }

      int hash = hashSettingKey(userSettings, key, (short)128);
      // With ten entries stored, a new key removes the first-inserted entry before the put. An
      // existing key is replaced in place and keeps its place in insertion order, because
      // LinkedHashMap in its default mode does not reorder a re-inserted key.
      if (userSettings.settings.size() >= 10 && !userSettings.settings.containsKey(hash)) {
         Iterator iterator = userSettings.settings.entrySet().iterator();
         iterator.next();
         iterator.remove();
      }

      userSettings.settings.put(hash, value);
      RenderCache.submitTask(-1330516031);
   }

   boolean hasSettingKey(String key) {
      int hash = hashSettingKey(this, key, (short)128);
      return this.settings.containsKey(hash);
   }

   /**
    * Posts EFFECTS before submitTask. The instance method setSoundEffectVolume stores the same
    * encoding without posting and without submitTask.
    */
   public static void setSoundEffectVolumeOf(UserSettings userSettings, int volume, int guard) {
      if (userSettings == null) {
         userSettings.setMusicVolume(volume, volume);
      } else {
         int encoded = volume * 401572333;
         try {
            userSettings.soundEffectVolume = encoded;
            userSettings.postEffectsChanged(-1);
            RenderCache.submitTask(-1748327552);
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "cm.av(" + ')');
         }
      }
   }

   void setDisplayModeFlag(int mode) {
      this.displayMode = mode * 329046953;
      RenderCache.submitTask(-1173005483);
   }

   /**
    * When the map is full, a guard at or below -1449621911 throws IllegalStateException. Otherwise
    * a new key evicts the oldest entry, and an existing key is overwritten without eviction.
    */
   void putSetting(String key, int value, int guard) {
      try {
         int hash = hashSettingKey(this, key, (short)128);
         if (this.settings.size() >= 10) {
            if (guard <= -1449621911) {
               throw new IllegalStateException();
            }

            if (!this.settings.containsKey(hash)) {
               if (guard <= -1449621911) {
                  return;
               }

               Iterator iterator = this.settings.entrySet().iterator();
               iterator.next();
               iterator.remove();
            }
         }

         this.settings.put(hash, value);
         RenderCache.submitTask(1140187309);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.bl(" + ')');
      }
   }

   public void postEffectsChanged(int unused) {
      client.post(new VolumeChanged(VolumeChanged.Type.EFFECTS));
   }

   /**
    * Runs the same eviction and put steps as storeSetting, on this instance.
    */
   void putSettingEvicting(String key, int value) {
      int hash = hashSettingKey(this, key, (short)128);
      if (this.settings.size() >= 10 && !this.settings.containsKey(hash)) {
         Iterator iterator = this.settings.entrySet().iterator();
         iterator.next();
         iterator.remove();
      }

      this.settings.put(hash, value);
      RenderCache.submitTask(-135130819);
   }

   public void postMusicChanged(int unused) {
      client.post(new VolumeChanged(VolumeChanged.Type.MUSIC));
   }

   int getChatEffectsValue() {
      return this.chatEffects * -1395618775;
   }

   /**
    * Writes the muted flag only. The flag is read back by isMutedFlag and isMutedOf and written as
    * one byte by the serializers.
    */
   public static void setMuted(UserSettings userSettings, boolean muted, byte guard) {
      if (userSettings == null) {
         userSettings.setAreaSoundEnabled(muted, guard);
      } else {
         try {
            userSettings.muted = muted;
            RenderCache.submitTask(-197138060);
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "cm.ar(" + ')');
         }
      }
   }

   /**
    * Stores the encoded value only: no VolumeChanged post and no submitTask.
    */
   public void setMusicVolumeOverride(int volume) {
      this.musicVolume = volume * -867602097;
   }

   /**
    * Stores without posting AREA; setAreaVolumeValue is the area setter that posts.
    */
   public void setAreaSoundEffectVolume(int volume) {
      this.areaSoundEffectVolume = volume * -1916474251;
   }

   public void setRememberedUsername(String username) {
      this.rememberedUsername = username;
   }

   public int getSoundEffectVolume() {
      return this.soundEffectVolume * -842595355;
   }

   public int getAreaSoundEffectVolume() {
      return this.areaSoundEffectVolume * 2013299677;
   }

   public void setSoundEffectVolume(int volume) {
      this.soundEffectVolume = volume * 401572333;
   }

   void setMutedQuiet(boolean muted) {
      this.muted = muted;
      RenderCache.submitTask(756278286);
   }

   void setHideUsernameFlag(boolean hideUsername) {
      this.hideUsername = hideUsername;
      RenderCache.submitTask(-566544685);
   }

   void setAreaSoundActive(boolean enabled) {
      this.areaSoundEnabled = enabled;
      RenderCache.submitTask(-172964005);
   }

   boolean isClickSoundsActive(int guard) {
      try {
         return this.clickSounds;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.bo(" + ')');
      }
   }

   void setOverlayOpacityPlain(int opacity) {
      this.overlayOpacity = opacity * -1410118577;
      RenderCache.submitTask(20844788);
   }

   void setDisplayModeValue(int mode) {
      this.displayMode = mode * 329046953;
      RenderCache.submitTask(838181335);
   }

   int hashKeyB(String key) {
      CharSequence lower = key.toLowerCase();
      int length = lower.length();
      int hash = 0;

      for(int i = 0; i < length; ++i) {
         hash = lower.charAt(i) + (hash << 5) - hash;
      }

      return hash;
   }

   void setAreaSoundOnCopy(boolean enabled, byte guard) {
      try {
         this.areaSoundEnabled = enabled;
         RenderCache.submitTask(206971066);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ah(" + ')');
      }
   }

   void setVolumeScaleCopy(double scale) {
      this.volumeScale = scale;
      RenderCache.submitTask(-1954888506);
   }

   /**
    * Runs the same evict-then-put steps as putSettingEvicting; only the submitTask argument
    * differs.
    */
   void setSettingPlain(String key, int value) {
      int hash = hashSettingKey(this, key, (short)128);
      if (this.settings.size() >= 10 && !this.settings.containsKey(hash)) {
         Iterator iterator = this.settings.entrySet().iterator();
         iterator.next();
         iterator.remove();
      }

      this.settings.put(hash, value);
      RenderCache.submitTask(863168063);
   }

   void setMusicVolumeRaw(int volume) {
      this.musicVolume = volume * -867602097;
      RenderCache.submitTask(-1613621793);
   }

   void setChatEffectsValue(int value) {
      this.chatEffects = value * -942026727;
      client.updateDisplayMode(1164218882);
      RenderCache.submitTask(444646246);
   }

   boolean isUsernameHidden() {
      return this.hideUsername;
   }

   void setChatEffectsLevel(int value) {
      this.chatEffects = value * -942026727;
      client.updateDisplayMode(-1468050254);
      RenderCache.submitTask(-860004145);
   }

   boolean isClickSoundsValue() {
      return this.clickSounds;
   }

   int getAreaVolumeAlt() {
      return this.areaSoundEffectVolume * 2013299677;
   }

   /**
    * Returns areaSoundEnabled when an instance is given; the guard is not checked.
    */
   public static boolean isAreaSoundEnabledOf(UserSettings userSettings, byte guard) {
      if (userSettings == null) {
         return userSettings.isAreaSoundOn(guard);
      } else {
         try {
            return userSettings.areaSoundEnabled;
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "cm.am(" + ')');
         }
      }
   }

   void setClickSoundsSilent(boolean enabled, int guard) {
      try {
         this.clickSounds = enabled;
         RenderCache.submitTask(1026415204);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.bw(" + ')');
      }
   }

   /**
    * Writes musicEnabled, the field that the isMusic getters and the first serialized flag use.
    */
   void setRoofsHidden(boolean enabled, int guard) {
      try {
         this.musicEnabled = enabled;
         RenderCache.submitTask(585507454);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.al(" + ')');
      }
   }

   int getChatEffectsFlag() {
      return this.chatEffects * -1395618775;
   }

   /**
    * Runs the same eviction and put steps as storeSetting.
    */
   public static void putSettingStored(UserSettings userSettings, String key, int value) {
      if (userSettings == null) {
         userSettings.getSettingValue(key, value);
      }

      int hash = hashSettingKey(userSettings, key, (short)128);
      if (userSettings.settings.size() >= 10 && !userSettings.settings.containsKey(hash)) {
         Iterator iterator = userSettings.settings.entrySet().iterator();
         iterator.next();
         iterator.remove();
      }

      userSettings.settings.put(hash, value);
      RenderCache.submitTask(-754499232);
   }

   boolean isClickSoundsActiveSilent() {
      return this.clickSounds;
   }

   int hashKeyBLookup(String key) {
      CharSequence lower = key.toLowerCase();
      int length = lower.length();
      int hash = 0;

      for(int i = 0; i < length; ++i) {
         hash = lower.charAt(i) + (hash << 5) - hash;
      }

      return hash;
   }

   boolean isClickSoundsFlag() {
      return this.clickSounds;
   }

   /**
    * Returns 0 for a missing key and never throws for it, unlike getSettingValue with its checking
    * guard.
    */
   int getSettingLookup(String key) {
      int hash = hashSettingKey(this, key, (short)128);
      return !this.settings.containsKey(hash) ? 0 : (Integer)this.settings.get(hash);
   }

   void setClickSoundsActive(boolean enabled) {
      this.clickSounds = enabled;
      RenderCache.submitTask(-474126314);
   }

   int getMusicLevel(int guard) {
      int volume;
      try {
         volume = this.musicVolume;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.aw(" + ')');
      }

      return volume * 1155204527;
   }

   boolean hasSettingKeyAlt(String key) {
      int hash = hashSettingKey(this, key, (short)128);
      return this.settings.containsKey(hash);
   }

   public int getMusicVolume() {
      return this.musicVolume * 1155204527;
   }

   void setAreaVolumeRaw(int volume) {
      this.areaSoundEffectVolume = volume * -1916474251;
      RenderCache.submitTask(-962526816);
   }

   boolean isMusicAudible() {
      return this.musicEnabled;
   }

   public boolean isAreaSoundAudible() {
      return this.areaSoundEnabled;
   }

   int getMusicVolumeValue() {
      return this.musicVolume * 1155204527;
   }

   public boolean isMutedFlag() {
      return this.muted;
   }

   double getVolumeScaleRaw() {
      return this.volumeScale;
   }

   double getVolumeScaleCopy() {
      return this.volumeScale;
   }

   int getAmbientVolumeValue() {
      return this.ambientVolume * 1953858913;
   }

   public static boolean isMutedOf(UserSettings userSettings, int guard) {
      if (userSettings == null) {
         return userSettings.isMusic(guard);
      } else {
         try {
            return userSettings.muted;
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "cm.au(" + ')');
         }
      }
   }

   int getSoundEffectVolumeValue() {
      return this.soundEffectVolume * -842595355;
   }

   int getChatEffectsRaw() {
      return this.chatEffects * -1395618775;
   }

   void setClickSoundsValue(boolean enabled) {
      this.clickSounds = enabled;
      RenderCache.submitTask(632031990);
   }

   void setAreaVolumeAlt(int volume) {
      this.areaSoundEffectVolume = volume * -1916474251;
      RenderCache.submitTask(-1895016592);
   }

   void setOverlayOpacityCopy(int opacity) {
      this.overlayOpacity = opacity * -1410118577;
      RenderCache.submitTask(-651445226);
   }

   public String getRememberedUsername() {
      String username = this.rememberedUsername;
      return username;
   }

   int getMusicVolumeLevel() {
      return this.musicVolume * 1155204527;
   }

   void setRememberedUsernameValue(String username) {
      this.rememberedUsername = username;
      RenderCache.submitTask(44253970);
   }

   /**
    * Posts AREA before submitTask, in the same order setMusicVolume uses for MUSIC.
    */
   void setAreaVolumeValue(int volume, int guard) {
      int encoded = volume * -1916474251;
      try {
         this.areaSoundEffectVolume = encoded;
         this.postAreaChanged(-1);
         RenderCache.submitTask(370533409);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.as(" + ')');
      }
   }

   int getChatEffectsLevel(int guard) {
      int value;
      try {
         value = this.chatEffects;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.be(" + ')');
      }

      return value * -1395618775;
   }

   void setMusicEnabledCopy(boolean enabled) {
      this.musicEnabled = enabled;
      RenderCache.submitTask(1038758500);
   }

   int hashKeyCLookup(String key) {
      CharSequence lower = key.toLowerCase();
      int length = lower.length();
      int hash = 0;

      for(int i = 0; i < length; ++i) {
         hash = lower.charAt(i) + (hash << 5) - hash;
      }

      return hash;
   }

   void setDisplayModeCopy(int mode) {
      this.displayMode = mode * 329046953;
      RenderCache.submitTask(452497888);
   }

   int getDisplayModeValue() {
      return this.displayMode * -1611794279;
   }

   /**
    * Passes a negative guard, so none of the IllegalStateException checks in serializeSettings can
    * fire.
    */
   public PacketBuffer2 serializeSettingsDefault() {
      return this.serializeSettings((byte)-12);
   }

   void setAreaVolumePlain(int volume) {
      this.areaSoundEffectVolume = volume * -1916474251;
      RenderCache.submitTask(-216473471);
   }

   boolean hasSettingKeyLookup(String key) {
      int hash = hashSettingKey(this, key, (short)128);
      return this.settings.containsKey(hash);
   }

   void setMusicEnabledResult(boolean enabled) {
      this.musicEnabled = enabled;
      RenderCache.submitTask(-1003849745);
   }

   public int getOverlayOpacity() {
      return this.overlayOpacity * -1923069265;
   }

   void setAreaVolumeLevel(int volume) {
      this.areaSoundEffectVolume = volume * -1916474251;
      RenderCache.submitTask(45114870);
   }

   int getAreaVolumeCopy() {
      return this.areaSoundEffectVolume * 2013299677;
   }

   void setRememberedUsernameText(String username) {
      this.rememberedUsername = username;
      RenderCache.submitTask(281698141);
   }

   void setVolumeScaleValue(double scale) {
      this.volumeScale = scale;
      RenderCache.submitTask(185997370);
   }

   int getDisplayModeFlag() {
      return this.displayMode * -1611794279;
   }

   /**
    * Converts through PointBox.sineTable and then divides by 65536. A fixed value of 65536
    * gives 1.0, and 32768 gives 0.5.
    */
   public static double fixedPointValue(int value, byte guard) {
      int fixed;
      try {
         fixed = PointBox.sineTable(value, 634509323);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.al(" + ')');
      }

      // 16.16 fixed point
      return (double)fixed / 65536.0D;
   }

   /**
    * Checks the LRU cache first. On a hit, any guard other than 2 throws IllegalStateException.
    */
   public static ObjectDefinition3 getDefinition(int id, byte guard) {
      try {
         LruCache cache = ObjectDefinition3.objectCache;
         long key = (long)id;
         ObjectDefinition3 definition = (ObjectDefinition3)LruCache.get(cache, key);
         if (definition != null) {
            if (guard != 2) {
               throw new IllegalStateException();
            }

            return definition;
         } else {
            // On a miss, the record is read from group 32 of SignComparator.store by id.
            byte[] data = Archive.getFile(SignComparator.store, 32, id, -138984167);
            ObjectDefinition3 loaded = new ObjectDefinition3();
            // When no data exists, a blank ObjectDefinition3 is still created and cached, so later
            // lookups of that id get the blank object without reading the archive again.
            if (data != null) {
               loaded.decodeBody(new PacketBuffer2(data), 545992622);
            }

            ObjectDefinition3.objectCache.put(loaded, key);
            return loaded;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ap(" + ')');
      }
   }

   /**
    * Writes the current preferences to the file at Ticker.handles.path. Every
    * exception is swallowed, so a failed save leaves no trace. The file is still closed if it was
    * opened, even when the write failed.
    */
   static void savePreferences() {
      AccessFile file = null;

      try {
         file = FileStore.openFile("", Ticker.handles.path, true, (byte)10);
         // Serializes whatever instance ItemCategory.displayCache holds. If it is null, the
         // resulting NullPointerException is swallowed by the catch below.
         PacketBuffer2 buffer = ItemCategory.displayCache.serializeSettings((byte)-59);
         // Writes from offset 0 up to the length derived from the buffer's write position, so only
         // the bytes the serializer produced are stored.
         file.writeChecked(buffer.data, 0, buffer.position * -1275301079, 1273292048);
      } catch (Exception e) {
      }

      // Closing runs separately from the write, so a file that opened is closed even when
      // serializing or writing failed. Close errors are swallowed as well.
      if (file != null) {
         try {
            file.closeInternal(true, 1047788493);
         } catch (Exception e) {
         }
      }
   }

   /**
    * Same steps as savePreferences; only the trailing arguments differ.
    */
   static void writePreferences() {
      AccessFile file = null;

      try {
         file = FileStore.openFile("", Ticker.handles.path, true, (byte)108);
         PacketBuffer2 buffer = ItemCategory.displayCache.serializeSettings((byte)-56);
         file.writeChecked(buffer.data, 0, buffer.position * -1275301079, 360639168);
      } catch (Exception e) {
      }

      if (file != null) {
         try {
            file.closeInternal(true, 9900179);
         } catch (Exception e) {
         }
      }
   }

   /**
    * Same steps as savePreferences; only the trailing arguments differ.
    */
   static void storePreferences() {
      AccessFile file = null;

      try {
         file = FileStore.openFile("", Ticker.handles.path, true, (byte)-56);
         PacketBuffer2 buffer = ItemCategory.displayCache.serializeSettings((byte)-29);
         file.writeChecked(buffer.data, 0, buffer.position * -1275301079, 74922555);
      } catch (Exception e) {
      }

      if (file != null) {
         try {
            file.closeInternal(true, 980663446);
         } catch (Exception e) {
         }
      }
   }

   /**
    * Same steps as savePreferences; only the trailing arguments differ.
    */
   static void flushPreferences() {
      AccessFile file = null;

      try {
         file = FileStore.openFile("", Ticker.handles.path, true, (byte)80);
         PacketBuffer2 buffer = ItemCategory.displayCache.serializeSettings((byte)-75);
         file.writeChecked(buffer.data, 0, buffer.position * -1275301079, 1125407335);
      } catch (Exception e) {
      }

      if (file != null) {
         try {
            file.closeInternal(true, 1341912359);
         } catch (Exception e) {
         }
      }
   }

   /**
    * Returns 1 when the native bridge or this method handles the opcode (6809) and 2 for any other
    * opcode, so the caller can try another handler. A missing definition pushes an empty string. When a definition is found,
    * guard 2110538523 throws IllegalStateException.
    */
   static int handleNameOpcode(int opcode, ScriptDefinition script, boolean flag, int guard) {
      if (Native629VmBridge.execute(opcode, flag) != 0) {
         return 1;
      }
      if (6809 == opcode) {
         try {
            // pops an id from the int stack and pushes the matching name
            MapSceneObject definition = MapSceneObject.forId(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147]);
            Object[] stack = ScriptStack.stringStack;
            // The index is one less than the updated string stack size, so the name fills the top
            // slot.
            int index = (ScriptStack.stringStackSize += 255965491) * -486479365 - 1;
            String name;
            if (definition != null) {
               if (guard == 2110538523) {
                  throw new IllegalStateException();
               }

               name = definition.name;
            } else {
               name = "";
            }

            stack[index] = name;
            return 1;
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "cm.ck(" + ')');
         }
      } else {
         return 2;
      }
   }

   public static double volumeScaleOf(UserSettings userSettings) {
      return userSettings.volumeScale;
   }

   public static double getVolumeScaleOf(UserSettings userSettings, byte guard) {
      if (userSettings == null) {
         userSettings.getVolumeScaleValue(guard);
      }

      try {
         return userSettings.volumeScale;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ak(" + ')');
      }
   }

   /**
    * Stores the music volume and posts MUSIC before submitTask, as the instance method
    * setMusicVolume does.
    */
   public static void setMusicVolumeOf(UserSettings userSettings, int volume, int guard) {
      if (userSettings == null) {
         userSettings.setAmbientVolumeAndSync(volume, volume);
      }

      int encoded = volume * -867602097;
      try {
         userSettings.musicVolume = encoded;
         userSettings.postMusicChanged(-1);
         RenderCache.submitTask(760586844);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.at(" + ')');
      }
   }

   /**
    * Decodes displayMode the same way as getDisplayModeRaw and the other getDisplayMode* getters.
    */
   public static int getDisplayModeOf(UserSettings userSettings, byte guard) {
      if (userSettings == null) {
         userSettings.getAmbientVolumeLevel(guard);
      }

      int mode;
      try {
         mode = userSettings.displayMode;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.ba(" + ')');
      }

      return mode * -1611794279;
   }

   public static boolean hidesUsernameOf(UserSettings userSettings, byte guard) {
      if (userSettings == null) {
         return userSettings.isMusicEnabled(guard);
      } else {
         try {
            return userSettings.hideUsername;
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "cm.ac(" + ')');
         }
      }
   }

   public static int getAmbientVolumeOf(UserSettings userSettings) {
      if (userSettings == null) {
         return userSettings.getChatEffectsRaw();
      } else {
         return userSettings.ambientVolume * 1953858913;
      }
   }

   /**
    * Stores the encoded mode in displayMode, unlike setDisplayMode, which writes chatEffects.
    */
   void updateDisplayMode(int mode, int guard) {
      int encoded = mode * 329046953;
      try {
         this.displayMode = encoded;
         RenderCache.submitTask(-60991926);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "cm.bx(" + ')');
      }
   }

   boolean isUsernameHiddenFlag() {
      return this.hideUsername;
   }

   void onMuteToggled(boolean flag) {
   }

   void setOverlayOpacityLevel(int opacity) {
      this.overlayOpacity = opacity * -1410118577;
      RenderCache.submitTask(-822043044);
   }

   void setOverlayOpacityRaw(int opacity) {
      this.overlayOpacity = opacity * -1410118577;
      RenderCache.submitTask(-765357778);
   }

   int getChatEffectsCopy() {
      return this.chatEffects * -1395618775;
   }

   /**
    * Same lookup as getSettingLookup: a missing key returns 0.
    */
   int findSetting(String key) {
      int hash = hashSettingKey(this, key, (short)128);
      return !this.settings.containsKey(hash) ? 0 : (Integer)this.settings.get(hash);
   }

   int getDisplayModeCopy() {
      return this.displayMode * -1611794279;
   }

   public boolean getHideUsername() {
      return this.hideUsername;
   }

   /** The loaded interfaces (widget groups), looked up by packed component id. */
   static ModelStore fontSprite;

   /** Shows the frame rate and memory use over content type 1336 (EntryCodec); off by default, not saved. */
   boolean displayFps;
}

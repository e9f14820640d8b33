/*
 * A component of type 5 in a ComponentList that reads one record from a Buffer2 and later copies
 * it onto a ClanMember. Each record holds a skipped byte, a slot short, a flags byte, a layer
 * short, a skipped long, a string and a trailing skipped byte. On dispatch, the member at slotId
 * in the shifter's members receives the flags as rank, the layer as world and the string wrapped
 * in a CacheKey3. Static helpers alongside switch the display state, clear the file map, read a
 * bounded string and parse four floats from JSON.
 */
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShapeComponent extends TerminatedIntCodec {

   public static final int TYPE_ID = 38;
   String textureName;
   byte flags;
   int layer;
   final ComponentList owner;
   /**
    * Held in scaled form; the writers multiply by a second constant to get the members index
    * before the lookup.
    */
   int slotId = 24196163;


   ShapeComponent(ComponentList list) {
      this.owner = list;
   }

   /**
    * Installs the endpoints and the initial screen mode, picks the alternate client state only
    * when the display setting is present, then switches the file store state.
    */
   static void applyDisplayMode(byte check) {
      try {
         ClientOptions.setEndpoints(Strings.endpointPrimary, Strings.endpointSecondary, Strings.endpointTertiary, -1554059582);
         client.screenMode = ScreenMode.initial;
         ClientState state;
         if (Level2.settings.hasSetting(Settings.displayOption, (byte) -18)) {
            if (check == 1) {
               throw new IllegalStateException();
            }

            state = ClientState.alternate;
         } else {
            state = ClientState.standard;
         }

         client.clientState = state;
         FileStore.switchState(20, (byte) 99);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gh.ah(" + ')');
      }
   }

   public static void clearCache(int check) {
      try {
         FileCache.fileMap.clear();
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gh.aj(" + ')');
      }
   }

   public static String readString(Buffer2 buf, byte check) {
      try {
         // Strings longer than 32767 are left to ValueRecord.readString to handle.
         return ValueRecord.readString(buf, 32767, 250730910);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gh.an(" + ')');
      }
   }

   /**
    * Always returns four floats, with missing entries defaulting to 0, 0, 1, 1. For example, [0.2,
    * 0.5] gives {0.2, 0.5, 1, 1}. A missing key or non-array value makes getJSONArray throw, and
    * the catch then fills all four defaults.
    */
   static float[] parseFloatArray(JSONObject object, String key, int check) throws JSONException {
      try {
         float[] values = new float[4];

         try {
            JSONArray array = object.getJSONArray(key);
            values[0] = (float)array.optDouble(0, 0.0D);
            values[1] = (float)array.optDouble(1, 0.0D);
            values[2] = (float)array.optDouble(2, 1.0D);
            values[3] = (float)array.optDouble(3, 1.0D);
         } catch (JSONException e) {
            values[0] = 0.0F;
            values[1] = 0.0F;
            values[2] = 1.0F;
            values[3] = 1.0F;
         }

         return values;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gh.ap(" + ')');
      }
   }

   @Override
   void writeFlags(ArrayShifter sh) {
      // The stored entry must be a ClanMember, or the cast throws a ClassCastException.
      ClanMember member = (ClanMember)sh.members.get(this.slotId * 1393182613);
      member.rank = this.flags;
      member.world = this.layer * 1740271567;
      member.nameRef = new CacheKey3(this.textureName);
   }

   @Override
   void readState(Buffer2 buf) {
      Buffer2.readUnsignedByte(buf, (byte) -107);
      this.slotId = buf.readUnsignedShort(-370234791) * -24196163;
      this.flags = buf.readByte(587875902);
      this.layer = buf.readUnsignedShort(-1331828591) * 131317739;
      // The long is read and discarded only to move past it in the buffer.
      buf.readLong(2111326325);
      this.textureName = buf.readJStringAlt((byte) -3);
      Buffer2.readUnsignedByte(buf, (byte) 90);
   }

   @Override
   void readSavedState(Buffer2 buf) {
      Buffer2.readUnsignedByte(buf, (byte) -24);
      this.slotId = buf.readUnsignedShort(-489483615) * -24196163;
      this.flags = buf.readByte(587875902);
      this.layer = buf.readUnsignedShort(-828320704) * 131317739;
      buf.readLong(1893302180);
      this.textureName = buf.readJStringAlt((byte) -13);
      Buffer2.readUnsignedByte(buf, (byte) -18);
   }

   @Override
   void writeStateChecked(ArrayShifter shifter, byte check) {
      try {
         ClanMember member = (ClanMember)shifter.members.get(this.slotId * 1393182613);
         member.rank = this.flags;
         member.world = this.layer * 1740271567;
         member.nameRef = new CacheKey3(this.textureName);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gh.aj(" + ')');
      }
   }

   @Override
   void readStateAlt(Buffer2 buf) {
      Buffer2.readUnsignedByte(buf, (byte) 109);
      this.slotId = buf.readUnsignedShort(1947800002) * -24196163;
      this.flags = buf.readByte(587875902);
      this.layer = buf.readUnsignedShort(-2091455592) * 131317739;
      buf.readLong(1304810223);
      this.textureName = buf.readJStringAlt((byte) 93);
      Buffer2.readUnsignedByte(buf, (byte) 22);
   }

   @Override
   void readSavedStateAlt(Buffer2 buf) {
      Buffer2.readUnsignedByte(buf, (byte) -83);
      this.slotId = buf.readUnsignedShort(-126136173) * -24196163;
      this.flags = buf.readByte(587875902);
      this.layer = buf.readUnsignedShort(1705699761) * 131317739;
      buf.readLong(1955563313);
      this.textureName = buf.readJStringAlt((byte) 31);
      Buffer2.readUnsignedByte(buf, (byte) 62);
   }

   @Override
   void readStateChecked(Buffer2 buf, int check) {
      try {
         Buffer2.readUnsignedByte(buf, (byte) 71);
         this.slotId = buf.readUnsignedShort(-603305416) * -24196163;
         this.flags = buf.readByte(587875902);
         this.layer = buf.readUnsignedShort(900550779) * 131317739;
         buf.readLong(1923384969);
         this.textureName = buf.readJStringAlt((byte) 35);
         Buffer2.readUnsignedByte(buf, (byte) 17);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "gh.ap(" + ')');
      }
   }
}

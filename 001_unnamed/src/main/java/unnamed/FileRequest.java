/*
 * Decodes one clan member record and adds it to a channel. The five decode variants consume the
 * same layout: a marker byte, then, if the marker is not 255, a long that is skipped. The name,
 * count and flags follow, and a final long is read and discarded. execute and run then build a
 * ClanMember2 from the decoded fields and add it through ArrayUtil.addMember. A decode must
 * therefore come before either one, or the member gets a null name and zero values.
 */
package unnamed;

public class FileRequest extends StateCodec {
   public static final int CODE = 67;
   int count;
   byte flags;
   final GroupDefinition owner;
   String name = null;

   FileRequest(GroupDefinition owner) {
      this.owner = owner;
   }

   @Override
   void decodeFields(PacketBuffer2 buffer) {
      // A marker of 255 means no leading long is present. Any other value steps the position back
      // and reads a long whose value is not kept.
      if(PacketBuffer2.readUnsignedByte(buffer, (byte) -5) != 255) {
         buffer.position -= 1396955417;
         buffer.readLong(1510083000);
      }

      this.name = buffer.readJStringAlt((byte) -84);
      this.count = buffer.readUnsignedShort(1117255177) * -1790207383;
      this.flags = buffer.readByte(587875902);
      // The trailing long is read only to move the position past the end of the record.
      buffer.readLong(1904729635);
   }

   @Override
   void decodeFieldsB(PacketBuffer2 buffer) {
      if(PacketBuffer2.readUnsignedByte(buffer, (byte) 46) != 255) {
         buffer.position -= 1396955417;
         buffer.readLong(1866269294);
      }

      this.name = buffer.readJStringAlt((byte) -84);
      this.count = buffer.readUnsignedShort(459973900) * -1790207383;
      this.flags = buffer.readByte(587875902);
      buffer.readLong(1716470313);
   }

   @Override
   void decodeFieldsC(PacketBuffer2 buffer) {
      if(PacketBuffer2.readUnsignedByte(buffer, (byte) 18) != 255) {
         // As in the other read variants, the position is moved back by the same amount.
         buffer.position -= 1396955417;
         buffer.readLong(1525333893);
      }

      this.name = buffer.readJStringAlt((byte) -84);
      this.count = buffer.readUnsignedShort(-1409344738) * -1790207383;
      this.flags = buffer.readByte(587875902);
      buffer.readLong(1423904458);
   }

   @Override
   void decodeFieldsD(PacketBuffer2 buffer) {
      if(PacketBuffer2.readUnsignedByte(buffer, (byte) 21) != 255) {
         buffer.position -= 1396955417;
         buffer.readLong(1622621435);
      }

      this.name = buffer.readJStringAlt((byte) -84);
      this.count = buffer.readUnsignedShort(-2002977097) * -1790207383;
      this.flags = buffer.readByte(587875902);
      buffer.readLong(1433826417);
   }

   @Override
   void decode(PacketBuffer2 buffer, int version) {
      try {
         // These are the same steps as decodeFields, but a runtime error is rethrown through
         // ErrorWrapper with a tag.
         if(PacketBuffer2.readUnsignedByte(buffer, (byte) 5) != 255) {
            buffer.position -= 1396955417;
            buffer.readLong(2092727732);
         }

         this.name = buffer.readJStringAlt((byte) -84);
         this.count = buffer.readUnsignedShort(1139127024) * -1790207383;
         this.flags = buffer.readByte(587875902);
         buffer.readLong(1509551150);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ga.ap(" + ')');
      }
   }

   @Override
   void execute(ArrayUtil channel) {
      ClanMember2 member = new ClanMember2();
      // The name is wrapped in a new PlayerName; count becomes worldId and flags becomes rankId.
      member.memberInfo = new PlayerName(this.name);
      member.worldId = this.count * 209445181;
      member.rankId = this.flags;
      ArrayUtil.addMember(channel, member, -166719600);
   }

   @Override
   void run(ArrayUtil channel, byte dummy) {
      try {
         ClanMember2 member = new ClanMember2();
         member.memberInfo = new PlayerName(this.name);
         member.worldId = this.count * 209445181;
         member.rankId = this.flags;
         // Each call adds a fresh member object, so running twice adds two entries from the same
         // decoded data.
         ArrayUtil.addMember(channel, member, 1054867355);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ga.aj(" + ')');
      }
   }
}

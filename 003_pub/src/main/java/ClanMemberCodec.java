/**
 * Decodes one clan-member update from a buffer and writes it into the matching ClanMember held in
 * an ArrayShifter's entry list. Every read variant takes the same layout in the same order: an
 * unsigned short index, a signed rank byte, an unsigned short world, a long that is skipped, then
 * a string. Each value is stored scaled by a constant, and the apply variants scale it back with a
 * second constant before use. A read must run before an apply, or the apply uses the preset index
 * from the constructor.
 */
@ObfuscatedName("fc")
public class ClanMemberCodec extends TerminatedIntCodec {
   @ObfuscatedName("ap")
   @Export("id")
   int id;
   @ObfuscatedName("ai")
   @Export("name")
   String name;
   @ObfuscatedName("an")
   @Export("world")
   int world;
   @ObfuscatedName("aj")
   @Export("rank")
   byte rank;
   final ComponentList owner;
   @ObfuscatedName("au")
   @Export("MAX_ENTRIES")
   static final int MAX_ENTRIES = 338;

   ClanMemberCodec(ComponentList owner) {
      // The index starts at a preset scaled value and stays there until a read replaces it.
      this.id = -555231647;
      this.owner = owner;
   }

   @ObfuscatedName("aa")
   @Override
   void apply(ArrayShifter shifter) {
      // The entry is cast without a check, so the slot at this index must hold a ClanMember or the
      // cast throws.
      ClanMember member = (ClanMember)shifter.entries.get(this.id * -303517089);
      member.rank = this.rank;
      // The world is scaled back here; rank is a plain byte and is copied unchanged.
      member.world = this.world * -1229018579;
      // A new CacheKey3 is built from the name on each apply, rather than storing the raw string
      // on the member.
      member.nameKey = new CacheKey3(this.name);
   }

   @ObfuscatedName("ac")
   @Override
   void read(Buffer2 buffer) {
      this.id = buffer.readUnsignedShort(1166655791) * 555231647;
      this.rank = buffer.readByte(587875902);
      this.world = buffer.readUnsignedShort(1313096475) * -1823739847;
      // The long is read only to move past it, so the name string that follows starts at the right
      // place; its value is dropped.
      buffer.readLong(1696080531);
      this.name = buffer.readJStringAlt((byte)-6);
   }

   @ObfuscatedName("ai")
   @Override
   void load(Buffer2 buffer) {
      this.id = buffer.readUnsignedShort(-1966980945) * 555231647;
      this.rank = buffer.readByte(587875902);
      this.world = buffer.readUnsignedShort(2041340662) * -1823739847;
      buffer.readLong(1445163508);
      this.name = buffer.readJStringAlt((byte)59);
   }

   @ObfuscatedName("ap")
   public static void setArchives(Archive2 first, Archive2 second, int guard) {
      try {
         FloorItemHolder.firstArchive = first;
         FloorItemHolder.secondArchive = second;
      } catch (RuntimeException exception) {
         // Runtime failures are rethrown wrapped with this method's tag, so the failing site shows
         // in the message.
         throw ExceptionWrapper.wrap(exception, "fc.ap(" + ')');
      }
   }

   @ObfuscatedName("aj")
   @Override
   void applyTo(ArrayShifter shifter, byte guard) {
      try {
         ClanMember member = (ClanMember)shifter.entries.get(this.id * -303517089);
         member.rank = this.rank;
         member.world = this.world * -1229018579;
         member.nameKey = new CacheKey3(this.name);
      } catch (RuntimeException exception) {
         // Same apply as above, with failures wrapped under this method's tag.
         throw ExceptionWrapper.wrap(exception, "fc.aj(" + ')');
      }
   }

   @ObfuscatedName("al")
   @Override
   void parse(Buffer2 buffer) {
      this.id = buffer.readUnsignedShort(-737311416) * 555231647;
      this.rank = buffer.readByte(587875902);
      this.world = buffer.readUnsignedShort(-135207049) * -1823739847;
      buffer.readLong(1724617093);
      this.name = buffer.readJStringAlt((byte)-20);
   }

   @ObfuscatedName("an")
   @Override
   void readFrom(Buffer2 buffer) {
      this.id = buffer.readUnsignedShort(-704867269) * 555231647;
      this.rank = buffer.readByte(587875902);
      this.world = buffer.readUnsignedShort(-1238426233) * -1823739847;
      buffer.readLong(2032390556);
      this.name = buffer.readJStringAlt((byte)-2);
   }

   @ObfuscatedName("ap")
   @Override
   void decode(Buffer2 buffer, int guard) {
      try {
         this.id = buffer.readUnsignedShort(418839590) * 555231647;
         this.rank = buffer.readByte(587875902);
         this.world = buffer.readUnsignedShort(1198146534) * -1823739847;
         buffer.readLong(1750432354);
         this.name = buffer.readJStringAlt((byte)47);
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "fc.ap(" + ')');
      }
   }
}

/**
 * Saves and restores one of two groups of static table references. The primary group sits in
 * fields of client, ErrorHandler, Point3, OffsetTable, BitFlags, DataBuffers and ExtraBuffers. The
 * secondary group sits in client, LookupHolder, SizeTable, IndexBuffers, FlagTable, ScratchSpace
 * and ExtraTable. create copies the chosen group's current references into a new instance, and
 * restore writes them back into the same fields. Only references are held and no array is copied,
 * so element changes made in between survive restore.
 */
class ClientSettings {
   private static final boolean assertionsOff;
   public final boolean useClientSlot;
   public final boolean flagValue;
   public final int[][][] levels3;
   public final int[][] levels2;
   public final int[] sizes;
   public final int[] offsets;
   public final int[] flags;
   public final byte[][] data;
   public final byte[][] extras;

   static {
      assertionsOff = true;
   }

   public ClientSettings(boolean useClientSlot, boolean flagValue, int[][][] levels3, int[][] levels2, int[] sizes, int[] offsets, int[] flags, byte[][] data, byte[][] extras) {
      this.useClientSlot = useClientSlot;
      this.flagValue = flagValue;
      this.levels3 = levels3;
      this.levels2 = levels2;
      this.sizes = sizes;
      this.offsets = offsets;
      this.flags = flags;
      this.data = data;
      this.extras = extras;
   }

   public static void setInverted(Element element, boolean value) {
      if(element == null) {
         element.validate();
      }

      element.active = !value;
   }

   /**
    * The secondary group has no flag field to read, so there flagValue is fixed at true. Its seven
    * references are passed in the same constructor order as the primary ones.
    */
   public static ClientSettings create(boolean useClientSlot) {
      return useClientSlot?new ClientSettings(useClientSlot, client.primaryFlag, client.primaryLevels3, ErrorHandler.primaryLevels2, Point3.sharedIndices, OffsetTable.primaryOffsets, BitFlags.cachedArray, DataBuffers.primaryData, ExtraBuffers.primaryExtras):new ClientSettings(useClientSlot, true, client.secondaryLevels3, LookupHolder.lookupTable, SizeTable.secondarySizes, IndexBuffers.tempIndices, FlagTable.secondaryFlags, ScratchSpace.scratchBuffers, ExtraTable.secondaryExtras);
   }

   public void restore() {
      // Only the group chosen at creation is written back and the other group's statics stay as
      // they are. flagValue reaches client.primaryFlag only for the primary group.
      if(this.useClientSlot) {
         client.primaryFlag = this.flagValue;
         client.primaryLevels3 = this.levels3;
         ErrorHandler.primaryLevels2 = this.levels2;
         Point3.sharedIndices = this.sizes;
         OffsetTable.primaryOffsets = this.offsets;
         BitFlags.cachedArray = this.flags;
         DataBuffers.primaryData = this.data;
         ExtraBuffers.primaryExtras = this.extras;
      } else {
         if(!assertionsOff && !this.flagValue) {
            throw new AssertionError();
         }

         client.secondaryLevels3 = this.levels3;
         LookupHolder.lookupTable = this.levels2;
         SizeTable.secondarySizes = this.sizes;
         IndexBuffers.tempIndices = this.offsets;
         FlagTable.secondaryFlags = this.flags;
         ScratchSpace.scratchBuffers = this.data;
         ExtraTable.secondaryExtras = this.extras;
      }

   }
}

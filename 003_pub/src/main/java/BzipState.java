/**
 * Groups the working state of a block codec: input and output buffers with their positions and
 * running totals, bit-level read state, symbol counts, in-use maps, selector storage and six code
 * tables. The constructor allocates every array once, so one instance can be reused from block to
 * block.
 */
public final class BzipState {
   byte[] inputBuffer;
   byte[] outputBuffer;
   byte lastByte;
   int bitBuffer;
   int bitCount;
   int inputPos;
   int outputPos;
   int currentBlock;
   int currentState;
   int totalIn;
   int totalOut;
   final int windowSize;
   final int maxGroups;
   final int maxMatch;
   final int numTables;
   final int groupSize;
   final int maxInputSize;
   byte[] blockBuffer;
   byte[] tempBuffer;
   int blockStart;
   int blockEnd;
   int origPtr;
   int nblock;
   int nInUse;
   int maxLen;
   int groupCount;
   int[] charCounts;
   int[] cumulative;
   boolean[] inUseMap;
   boolean[] inUseGroups;
   byte[] seqToUnseq;
   byte[] selectorMtf;
   int[] mtfBases;
   byte[][] tableLengths;
   int[][] tableCodes;
   int[][] tableLimits;
   int[][] tablePerms;
   int[] tableSizes;

   /**
    * Array sizes are written as literals that match the final fields (6 tables of 258 entries, 16
    * groups, 4096 selectors, 18002-byte buffers), so changing one of those fields alone does not
    * resize its arrays.
    */
   BzipState() {
      this.windowSize = 4096;
      this.maxGroups = 16;
      this.maxMatch = 258;
      this.numTables = 6;
      this.groupSize = 50;
      this.maxInputSize = 18002;
      this.blockBuffer = new byte[this.maxInputSize];
      this.tempBuffer = new byte[this.maxInputSize];
      this.blockStart = 0;
      this.blockEnd = 0;
      this.charCounts = new int[256];
      this.cumulative = new int[257];
      this.inUseMap = new boolean[256];
      this.inUseGroups = new boolean[16];
      this.seqToUnseq = new byte[256];
      this.selectorMtf = new byte[4096];
      this.mtfBases = new int[16];
      this.tableLengths = new byte[6][258];
      this.tableCodes = new int[6][258];
      this.tableLimits = new int[6][258];
      this.tablePerms = new int[6][258];
      this.tableSizes = new int[6];
   }
}

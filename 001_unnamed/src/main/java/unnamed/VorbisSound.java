/*
 * Decodes a compressed sound stored in an archive into 16-bit PCM. A shared setup entry is parsed
 * once by loadSetup3, through the ensureSetupLoaded methods, into static block sizes, transform
 * tables, codebooks, floors, residues, mappings and mode flags that every instance reads. Each
 * instance is built from its own header bytes, which give the format fields and a list of packets.
 * decodePcm then runs decodeBlock on the packets in order, keeping overlap state in instance
 * fields between calls, and turns the joined output into a SavedState. The setup must be loaded
 * before any packet is decoded, because decodeBlock indexes the static arrays directly.
 */
package unnamed;

import jvva.awt.event.WindowEvent;

/**
 * Instance fields hold one sound's packets and decoding progress, while the static fields hold
 * tables shared by every sound decoded after the setup entry is loaded.
 */
public class VorbisSound extends LinkableNode
{
  /* Loaded once, then cached */

  /**
   * Block size flags: false = short, true = long.
   */
  static boolean[] blockFlags;

  /**
   * Bit reversal tables for FFT.
   */
  static int[] shortBitReverse;
  /**
   * Built the same way as shortBitReverse but from longBlockSize; each table holds blockSize/8
   * entries, for example 256 entries for a block size of 2048.
   */
  static int[] longBitReverse;

  /* Tables */

  /**
   * Maps each mode to a mapping configuration index.
   */
  static int[] modeMappings;

  /**
   * Holds blockSize/2 floats as blockSize/4 pairs of cos and -sin of 4πk/blockSize; the butterfly
   * stages of the block decoders read these pairs.
   */
  static float[] shortTwiddle;
  /**
   * Holds blockSize/4 pairs of cos and sin of (2k+1)π/(2·blockSize); only the final
   * post-processing stage of the block decoders reads it.
   */
  static float[] shortTwiddleRot;
  /**
   * Holds blockSize/4 floats as blockSize/8 pairs of cos and -sin of (4k+2)π/blockSize, read by
   * the rotation step that follows the bit-reversal permutation.
   */
  static float[] shortTwiddleB;

  /**
   * The three long tables match the short ones entry for entry but are built from longBlockSize; a
   * block decoder picks the long or short set from the mode's block flag.
   */
  static float[] longTwiddle;
  static float[] longTwiddleRot;
  static float[] longTwiddleB;

  /**
   * Block sizes: short = 1 << x, long = 1 << y.
   */
  static int shortBlockSize;
  /**
   * Both sizes are 1 shifted left by a 4-bit exponent, so each lies between 1 and 32768; the
   * scratch and overlap buffers are always sized to longBlockSize, so no block can need more room.
   */
  static int longBlockSize;

  /**
   * Shared bit reader for setup packet parsing.
   */
  static BitReader bitReader = new BitReader();

  /**
   * Parsed values from the setup header.
   */
  static VorbisCodebook[] codebooks;
  /**
   * decodeBlock reaches these arrays only through indices: a mode picks a mapping, and that
   * mapping's submapFloors and submapResidues pick entries here, so each index must stay below the
   * stored count plus one.
   */
  static Floor[] floors;
  static Residue[] residues;
  static VorbisMappingHeader[] mappings;

  /**
   * Flag: setup packet has been loaded and parsed.
   */
  static boolean setupLoaded = false;

  /* Instance fields */

  /**
   * Absolute sample position where looping should start.
   */
  int loopStart;

  /**
   * True if this sound loops.
   */
  boolean loopFlag;

  /**
   * Audio format info (from header).
   */
  int channels;
  /**
   * Copied into the SavedState that decodePcm returns; the decoder itself never reads it.
   */
  int sampleRate;
  /**
   * Sets the length of pcmBuffer and caps how many converted samples are written; decodePcm
   * rejects a value below zero or above packets.length × longBlockSize/2.
   */
  int totalSamples;

  /**
   * True if previous block is not available for overlap.
   */
  boolean noOverlap;

  /**
   * Raw packet data.
   */
  byte[][] packets;

  /**
   * Previous overlap buffer for block-to-block synthesis.
   */
  float[] overlapBuffer;
  /**
   * Scratch array for the block being decoded. Each decode allocates a fresh one of longBlockSize
   * floats and at the end swaps it into overlapBuffer, so the previous block's output is kept for
   * the next overlap-add.
   */
  float[] blockBuffer;

  /**
   * Size of previous block (for overlap-add).
   */
  int prevBlockSize;

  /**
   * Number of samples from last block that overlap with next block.
   */
  int overlapLength;

  /**
   * Decoded PCM samples (16-bit signed).
   */
  short[] pcmBuffer;

  /**
   * Current decoding state.
   */
  int pcmPos;
  /**
   * Together with pcmPos, this lets decodePcm stop when its budget runs out and resume at the same
   * packet and write position on a later call.
   */
  int nextPacket;

  /**
   * Reports readiness only by asking whether the request's task has finished; nothing else about
   * the request is checked.
   */
  public static boolean isReady(DefinitionLoader req) {
    return req.task.isDone();
  }

  /**
   * Construction does all header parsing at once through parseHeader3, so a new instance already
   * has its format fields and packet arrays but no decoding state until decodePcm first runs.
   */
  VorbisSound(byte[] header) {
    parseHeader3(header);
  }

  /**
   * Unpacks a float stored as a sign bit, exponent bits and a 21-bit mantissa.
   */
  static float unpackFloat(int v) {
    // The low 21 bits are the magnitude, so the mantissa ranges from 0 to 2097151 before the sign
    // is applied.
    int mantissa = v & 0x1FFFFF;
    // Bit 31 selects the sign only; the magnitude is not stored in two's complement.
    mantissa *= (v & 0x80000000) == 0 ? 1 : -1;
    // Masking with 0x7FE00000 keeps bits 21 to 30 and drops the sign bit, so the shift gives a
    // non-negative exponent field from 0 to 1023.
    double exp = (v & 0x7FE00000) >> 21;
    // For example, a value with the sign bit set, an exponent field of 800 and a mantissa of 3
    // gives -3 × 2^(800 − 788) = -12288.
    return (float) (mantissa * Math.pow(2.0D, exp - 788));
  }

  /**
   * Performs exactly the same unpacking as unpackFloat: a signed 21-bit mantissa scaled by 2
   * raised to the exponent field minus 788.
   */
  static float unpackFloat2(int v) {
    int mantissa = v & 0x1FFFFF;
    mantissa *= (v & 0x80000000) == 0 ? 1 : -1;
    double exp = (v & 0x7FE00000) >> 21;
    return (float) (mantissa * Math.pow(2.0D, exp - 788));
  }

  /**
   * Pre-computes FFT twiddle factors, bit reversal tables, and Vorbis-specific lookups.
   *
   * Computes:
   *   - FFT twiddle tables (for both short and long block sizes)
   *   - Bit reversal lookup tables for efficient FFT
   *   - Codebooks for Huffman decoding
   *   - Floor configurations
   *   - Residue configurations
   *   - Mapping configurations
   *   - Mode definitions (block flags, window sizes)
   */
  static void loadSetup(byte[] data) {
    // Every table below is read in stream order from the shared static reader, so moving or
    // dropping any read shifts all later fields and corrupts them.
    BitReader br = bitReader;

    /* ====================================================================
     * Phase 1: Load global FFT and Vorbis configuration
     * ==================================================================== */

    /* Initialize bit reader */
    br.initBufferChecked(data, 0, 1987568877);

    /* Read block size exponents for short and long blocks */
    shortBlockSize = (1 << BitReader.readBitsStatic(br, 4, 512512240));
    // A 4-bit exponent of 8 gives 256 and one of 11 gives 2048; nothing here checks that the short
    // size is at most the long size.
    longBlockSize = (1 << BitReader.readBitsStatic(br, 4, -1723454616));

    /* ====================================================================
     * Phase 2: Generate FFT twiddle factors and bit reversal tables
     * for each block size (0=short, 1=long)
     * ==================================================================== */

    for (int sizeType = 0; sizeType < 2; sizeType++) {
      /* Determine block size */
      int blockSize = (sizeType != 0) ? longBlockSize : shortBlockSize;
      // For a block size of 256 the loop uses p = 128, quarter = 64 and eighth = 32, which set the
      // lengths of the forward, inverse, rotation and bit-reversal tables.
      int p = blockSize >> 1;
      int quarter = blockSize >> 2;
      int eighth = blockSize >> 3;

      /* --- Generate forward twiddle factors --- */
      float[] twiddleFwd = new float[p];
      // Each of the quarter iterations fills one pair at 2k, so the array of p = blockSize/2
      // floats is filled exactly; with 256 the angles step by π/64.
      for (int k = 0; k < quarter; k++) {
        int idx = k * 2;
        double angle = (k * 4 * Math.PI) / blockSize;
        twiddleFwd[idx] = (float) Math.cos(angle);
        twiddleFwd[idx + 1] = (float) -Math.sin(angle);
      }

      /* --- Generate inverse twiddle factors --- */
      float[] twiddleInv = new float[p];
      // Angles use odd multiples of π/(2·blockSize); with 256 the first pair is cos and sin of
      // π/512 and the last pair uses 127π/512.
      for (int k = 0; k < quarter; k++) {
        int idx = k * 2;
        double angle = ((idx + 1) * Math.PI) / (blockSize * 2);
        twiddleInv[idx] = (float) Math.cos(angle);
        twiddleInv[idx + 1] = (float) Math.sin(angle);
      }

      /* --- Generate twiddle factors for the post-rotation --- */
      float[] twiddleBi = new float[quarter];
      // Only blockSize/8 pairs are made, filling the quarter-length array; with 256 the angles run
      // from 2π/256 in steps of 4π/256.
      for (int k = 0; k < eighth; k++) {
        int idx = k * 2;
        double angle = ((k * 4 + 2) * Math.PI) / blockSize;
        twiddleBi[idx] = (float) Math.cos(angle);
        twiddleBi[idx + 1] = (float) -Math.sin(angle);
      }

      /* --- Generate bit reversal permutation table --- */
      int[] bitReverse = new int[eighth];
      // bitsNeeded is LevelTier.log2 of the largest table index, and it sets how many low bits of
      // each index are reversed.
      int bitsNeeded = LevelTier.log2(eighth - 1, (byte) 87);
      for (int k = 0; k < eighth; k++) {
        int value = k;
        int reversed = 0;
        // Reverses the lowest bitsNeeded bits of k; with bitsNeeded = 5, k = 1 (00001) gives 16
        // (10000) and k = 6 (00110) gives 12 (01100).
        for (int bit = bitsNeeded; bit > 0; bit--) {
          reversed = (reversed << 1) | (value & 1);
          value >>>= 1;
        }
        bitReverse[k] = reversed;
      }

      /* Store computed tables for this block size */
      if (sizeType != 0) {
        // The new arrays replace the static tables whole rather than being written in place, so
        // earlier references to the old tables are left untouched.
        longTwiddle = twiddleFwd;
        longTwiddleRot = twiddleInv;
        longTwiddleB = twiddleBi;
        longBitReverse = bitReverse;
      } else {
        shortTwiddle = twiddleFwd;
        shortTwiddleRot = twiddleInv;
        shortTwiddleB = twiddleBi;
        shortBitReverse = bitReverse;
      }
    }

    /* ====================================================================
     * Phase 3: Load codebooks - Huffman decoding tables
     * ==================================================================== */

    int codebookCount = BitReader.readBitsStatic(br, 8, -338622938) + 1;
    // Every count is stored minus one, so a stored 0 still gives one entry and an 8-bit field
    // allows up to 256 codebooks.
    codebooks = new VorbisCodebook[codebookCount];
    for (int i = 0; i < codebookCount; i++) {
      codebooks[i] = new VorbisCodebook();
    }

    /* ====================================================================
     * Phase 4: Skip time domain transforms
     * ==================================================================== */

    int timeTransformCount = BitReader.readBitsStatic(br, 6, 1374255041) + 1;
    // Each time-transform entry is read as 16 bits and discarded; the reads are needed only to
    // move the reader past them to the floor count.
    for (int i = 0; i < timeTransformCount; i++) {
      BitReader.readBitsStatic(br, 16, -802300116);  /* Skip transformType */
    }

    /* ====================================================================
     * Phase 5: Load floor configurations - spectral envelopes
     * ==================================================================== */

    int floorCount = BitReader.readBitsStatic(br, 6, 357136684) + 1;
    // Six-bit counts allow 1 to 64 floors; the same limit applies to residues, mappings and modes.
    floors = new Floor[floorCount];
    for (int i = 0; i < floorCount; i++) {
      floors[i] = new Floor();
    }

    /* ====================================================================
     * Phase 6: Load residue configurations - remaining spectral data
     * ==================================================================== */

    int residueCount = BitReader.readBitsStatic(br, 6, -1482256266) + 1;
    residues = new Residue[residueCount];
    for (int i = 0; i < residueCount; i++) {
      residues[i] = new Residue();
    }

    /* ====================================================================
     * Phase 7: Load channel mapping configurations
     * ==================================================================== */

    int mappingCount = BitReader.readBitsStatic(br, 6, 1360374188) + 1;
    mappings = new VorbisMappingHeader[mappingCount];
    for (int i = 0; i < mappingCount; i++) {
      mappings[i] = new VorbisMappingHeader();
    }

    /* ====================================================================
     * Phase 8: Load mode definitions - block configurations
     * ==================================================================== */

    int modeCount = BitReader.readBitsStatic(br, 6, 88490313) + 1;
    // blockFlags and modeMappings are parallel arrays indexed by the mode number that each packet
    // begins with.
    blockFlags = new boolean[modeCount];
    modeMappings = new int[modeCount];

    // Each mode takes 41 bits: a 1-bit block flag, two 16-bit fields that are read and dropped,
    // then an 8-bit mapping index.
    for (int i = 0; i < modeCount; i++) {
      blockFlags[i] = br.readBitF(1262865340) != 0;      /* Block size flag */
      BitReader.readBitsStatic(br, 16, -1553469791);        /* Window type (skip) */
      BitReader.readBitsStatic(br, 16, 651150355);        /* Transform type (skip) */
      modeMappings[i] = BitReader.readBitsStatic(br, 8, 238997910);   /* Mapping ID */
    }
  }

  /**
   * Runs the same sequence of reads and builds the same tables as loadSetup; only the trailing
   * integer arguments passed to the reader calls differ.
   */
  static void loadSetup2(byte[] data) {
    BitReader br = bitReader;

    /* ====================================================================
     * Phase 1: Load global FFT and Vorbis configuration
     * ==================================================================== */

    /* Initialize bit reader */
    br.initBufferChecked(data, 0, 2071869880);

    /* Read block size exponents for short and long blocks */
    shortBlockSize = (1 << BitReader.readBitsStatic(br, 4, 89638107));
    longBlockSize = (1 << BitReader.readBitsStatic(br, 4, -573043661));

    /* ====================================================================
     * Phase 2: Generate FFT twiddle factors and bit reversal tables
     * for each block size (0=short, 1=long)
     * ==================================================================== */

    for (int sizeType = 0; sizeType < 2; sizeType++) {
      /* Determine block size */
      int blockSize = (sizeType != 0) ? longBlockSize : shortBlockSize;
      int p = blockSize >> 1;
      int quarter = blockSize >> 2;
      int eighth = blockSize >> 3;

      /* --- Generate forward twiddle factors --- */
      float[] twiddleFwd = new float[p];
      for (int k = 0; k < quarter; k++) {
        int idx = k * 2;
        double angle = (k * 4 * Math.PI) / blockSize;
        twiddleFwd[idx] = (float) Math.cos(angle);
        twiddleFwd[idx + 1] = (float) -Math.sin(angle);
      }

      /* --- Generate inverse twiddle factors --- */
      float[] twiddleInv = new float[p];
      for (int k = 0; k < quarter; k++) {
        int idx = k * 2;
        double angle = ((idx + 1) * Math.PI) / (blockSize * 2);
        twiddleInv[idx] = (float) Math.cos(angle);
        twiddleInv[idx + 1] = (float) Math.sin(angle);
      }

      /* --- Generate twiddle factors for the post-rotation --- */
      float[] twiddleBi = new float[quarter];
      for (int k = 0; k < eighth; k++) {
        int idx = k * 2;
        double angle = ((k * 4 + 2) * Math.PI) / blockSize;
        twiddleBi[idx] = (float) Math.cos(angle);
        twiddleBi[idx + 1] = (float) -Math.sin(angle);
      }

      /* --- Generate bit reversal permutation table --- */
      int[] bitReverse = new int[eighth];
      int bitsNeeded = LevelTier.log2(eighth - 1, (byte) 77);
      for (int k = 0; k < eighth; k++) {
        int value = k;
        int reversed = 0;
        for (int bit = bitsNeeded; bit > 0; bit--) {
          reversed = (reversed << 1) | (value & 1);
          value >>>= 1;
        }
        bitReverse[k] = reversed;
      }

      /* Store computed tables for this block size */
      if (sizeType != 0) {
        longTwiddle = twiddleFwd;
        longTwiddleRot = twiddleInv;
        longTwiddleB = twiddleBi;
        longBitReverse = bitReverse;
      } else {
        shortTwiddle = twiddleFwd;
        shortTwiddleRot = twiddleInv;
        shortTwiddleB = twiddleBi;
        shortBitReverse = bitReverse;
      }
    }

    /* ====================================================================
     * Phase 3: Load codebooks - Huffman decoding tables
     * ==================================================================== */

    int codebookCount = BitReader.readBitsStatic(br, 8, 1452293462) + 1;
    codebooks = new VorbisCodebook[codebookCount];
    for (int i = 0; i < codebookCount; i++) {
      codebooks[i] = new VorbisCodebook();
    }

    /* ====================================================================
     * Phase 4: Skip time domain transforms
     * ==================================================================== */

    int timeTransformCount = BitReader.readBitsStatic(br, 6, -856823196) + 1;
    for (int i = 0; i < timeTransformCount; i++) {
      BitReader.readBitsStatic(br, 16, 1043468014);  /* Skip transformType */
    }

    /* ====================================================================
     * Phase 5: Load floor configurations - spectral envelopes
     * ==================================================================== */

    int floorCount = BitReader.readBitsStatic(br, 6, -103790409) + 1;
    floors = new Floor[floorCount];
    for (int i = 0; i < floorCount; i++) {
      floors[i] = new Floor();
    }

    /* ====================================================================
     * Phase 6: Load residue configurations - remaining spectral data
     * ==================================================================== */

    int residueCount = BitReader.readBitsStatic(br, 6, 618963877) + 1;
    residues = new Residue[residueCount];
    for (int i = 0; i < residueCount; i++) {
      residues[i] = new Residue();
    }

    /* ====================================================================
     * Phase 7: Load channel mapping configurations
     * ==================================================================== */

    int mappingCount = BitReader.readBitsStatic(br, 6, -1523855856) + 1;
    mappings = new VorbisMappingHeader[mappingCount];
    for (int i = 0; i < mappingCount; i++) {
      mappings[i] = new VorbisMappingHeader();
    }

    /* ====================================================================
     * Phase 8: Load mode definitions - block configurations
     * ==================================================================== */

    int modeCount = BitReader.readBitsStatic(br, 6, -938778762) + 1;
    blockFlags = new boolean[modeCount];
    modeMappings = new int[modeCount];

    for (int i = 0; i < modeCount; i++) {
      blockFlags[i] = br.readBitF(1677719549) != 0;      /* Block size flag */
      BitReader.readBitsStatic(br, 16, 678050001);        /* Window type (skip) */
      BitReader.readBitsStatic(br, 16, 543369886);        /* Transform type (skip) */
      modeMappings[i] = BitReader.readBitsStatic(br, 8, -776521301);   /* Mapping ID */
    }
  }

  /**
   * This is the setup parser that every ensureSetupLoaded variant calls, so its tables are the
   * ones the block decoders actually read.
   */
  static void loadSetup3(byte[] data) {
    BitReader br = bitReader;

    br.initBufferChecked(data, 0, 2117211043);

    // As in loadSetup, each size is 2 raised to a 4-bit field, so the short and long sizes run
    // from 1 to 32768.
    shortBlockSize = (1 << BitReader.readBitsStatic(br, 4, -1833236813));
    longBlockSize = (1 << BitReader.readBitsStatic(br, 4, 249026076));

    // The first pass builds the short tables and the second the long ones; both passes use the
    // same formulas and differ only in blockSize.
    for (int sizeType = 0; sizeType < 2; sizeType++) {
      int blockSize = (sizeType != 0) ? longBlockSize : shortBlockSize;
      int p = blockSize >> 1;
      int quarter = blockSize >> 2;
      int eighth = blockSize >> 3;

      float[] twiddleFwd = new float[p];
      for (int k = 0; k < quarter; k++) {
        int idx = k * 2;
        double angle = (k * 4 * Math.PI) / blockSize;
        twiddleFwd[idx] = (float) Math.cos(angle);
        twiddleFwd[idx + 1] = (float) -Math.sin(angle);
      }

      float[] twiddleInv = new float[p];
      for (int k = 0; k < quarter; k++) {
        int idx = k * 2;
        double angle = ((idx + 1) * Math.PI) / (blockSize * 2);
        twiddleInv[idx] = (float) Math.cos(angle);
        twiddleInv[idx + 1] = (float) Math.sin(angle);
      }

      float[] twiddleBi = new float[quarter];
      for (int k = 0; k < eighth; k++) {
        int idx = k * 2;
        double angle = ((k * 4 + 2) * Math.PI) / blockSize;
        twiddleBi[idx] = (float) Math.cos(angle);
        twiddleBi[idx + 1] = (float) -Math.sin(angle);
      }

      int[] bitReverse = new int[eighth];
      // With a long size of 2048 the table has 256 entries and bitsNeeded comes from
      // LevelTier.log2(255).
      int bitsNeeded = LevelTier.log2(eighth - 1, (byte) 110);
      for (int k = 0; k < eighth; k++) {
        int value = k;
        int reversed = 0;
        for (int bit = bitsNeeded; bit > 0; bit--) {
          reversed = (reversed << 1) | (value & 1);
          value >>>= 1;
        }
        bitReverse[k] = reversed;
      }

      if (sizeType != 0) {
        longTwiddle = twiddleFwd;
        longTwiddleRot = twiddleInv;
        longTwiddleB = twiddleBi;
        longBitReverse = bitReverse;
      } else {
        shortTwiddle = twiddleFwd;
        shortTwiddleRot = twiddleInv;
        shortTwiddleB = twiddleBi;
        shortBitReverse = bitReverse;
      }
    }


    // From here on the reader sits just after the two 4-bit size fields, because building the
    // tables above reads no bits.
    int codebookCount = BitReader.readBitsStatic(br, 8, -474523497) + 1;
    codebooks = new VorbisCodebook[codebookCount];
    for (int i = 0; i < codebookCount; i++) {
      codebooks[i] = new VorbisCodebook();
    }

    int timeTransformCount = BitReader.readBitsStatic(br, 6, -1438383083) + 1;
    for (int i = 0; i < timeTransformCount; i++) {
      BitReader.readBitsStatic(br, 16, -2035791416);
    }

    int floorCount = BitReader.readBitsStatic(br, 6, -1970576215) + 1;
    floors = new Floor[floorCount];
    for (int i = 0; i < floorCount; i++) {
      floors[i] = new Floor();
    }

    int residueCount = BitReader.readBitsStatic(br, 6, 1489168255) + 1;
    residues = new Residue[residueCount];
    for (int i = 0; i < residueCount; i++) {
      residues[i] = new Residue();
    }

    int mappingCount = BitReader.readBitsStatic(br, 6, 417506989) + 1;
    mappings = new VorbisMappingHeader[mappingCount];
    for (int i = 0; i < mappingCount; i++) {
      mappings[i] = new VorbisMappingHeader();
    }

    // The mode count sets the bit width of the mode field in every packet, because the block
    // decoders use LevelTier.log2(modeMappings.length - 1) as that width.
    int modeCount = BitReader.readBitsStatic(br, 6, -803911998) + 1;
    blockFlags = new boolean[modeCount];
    modeMappings = new int[modeCount];

    // The stored mapping index is not checked against mappings.length here; a value that is too
    // large fails later, when a packet using that mode is decoded.
    for (int i = 0; i < modeCount; i++) {
      blockFlags[i] = br.readBitF(1787719579) != 0;
      BitReader.readBitsStatic(br, 16, -89084402);
      BitReader.readBitsStatic(br, 16, -1254616009);
      modeMappings[i] = BitReader.readBitsStatic(br, 8, 1493217307);

    }
  }

  /**
   * Builds the same tables in the same order as loadSetup and loadSetup3, with different trailing
   * arguments to the reader calls.
   */
  static void loadSetup4(byte[] data) {
    BitReader br = bitReader;

    br.initBufferChecked(data, 0, 2006996383);

    shortBlockSize = (1 << BitReader.readBitsStatic(br, 4, 1712784308));
    longBlockSize = (1 << BitReader.readBitsStatic(br, 4, 829453847));

    for (int sizeType = 0; sizeType < 2; sizeType++) {
      int blockSize = (sizeType != 0) ? longBlockSize : shortBlockSize;
      int p = blockSize >> 1;
      int quarter = blockSize >> 2;
      int eighth = blockSize >> 3;

      float[] twiddleFwd = new float[p];
      for (int k = 0; k < quarter; k++) {
        int idx = k * 2;
        double angle = (k * 4 * Math.PI) / blockSize;
        twiddleFwd[idx] = (float) Math.cos(angle);
        twiddleFwd[idx + 1] = (float) -Math.sin(angle);
      }

      float[] twiddleInv = new float[p];
      for (int k = 0; k < quarter; k++) {
        int idx = k * 2;
        double angle = ((idx + 1) * Math.PI) / (blockSize * 2);
        twiddleInv[idx] = (float) Math.cos(angle);
        twiddleInv[idx + 1] = (float) Math.sin(angle);
      }

      float[] twiddleBi = new float[quarter];
      for (int k = 0; k < eighth; k++) {
        int idx = k * 2;
        double angle = ((k * 4 + 2) * Math.PI) / blockSize;
        twiddleBi[idx] = (float) Math.cos(angle);
        twiddleBi[idx + 1] = (float) -Math.sin(angle);
      }

      int[] bitReverse = new int[eighth];
      int bitsNeeded = LevelTier.log2(eighth - 1, (byte) 95);
      for (int k = 0; k < eighth; k++) {
        int value = k;
        int reversed = 0;
        for (int bit = bitsNeeded; bit > 0; bit--) {
          reversed = (reversed << 1) | (value & 1);
          value >>>= 1;
        }
        bitReverse[k] = reversed;
      }

      if (sizeType != 0) {
        longTwiddle = twiddleFwd;
        longTwiddleRot = twiddleInv;
        longTwiddleB = twiddleBi;
        longBitReverse = bitReverse;
      } else {
        shortTwiddle = twiddleFwd;
        shortTwiddleRot = twiddleInv;
        shortTwiddleB = twiddleBi;
        shortBitReverse = bitReverse;
      }
    }

    int codebookCount = BitReader.readBitsStatic(br, 8, -381553197) + 1;
    codebooks = new VorbisCodebook[codebookCount];
    for (int i = 0; i < codebookCount; i++) {
      codebooks[i] = new VorbisCodebook();
    }

    int timeTransformCount = BitReader.readBitsStatic(br, 6, 1019550843) + 1;
    for (int i = 0; i < timeTransformCount; i++) {
      BitReader.readBitsStatic(br, 16, 1187275308);
    }

    int floorCount = BitReader.readBitsStatic(br, 6, 100991411) + 1;
    floors = new Floor[floorCount];
    for (int i = 0; i < floorCount; i++) {
      floors[i] = new Floor();
    }

    int residueCount = BitReader.readBitsStatic(br, 6, 1238290142) + 1;
    residues = new Residue[residueCount];
    for (int i = 0; i < residueCount; i++) {
      residues[i] = new Residue();
    }

    int mappingCount = BitReader.readBitsStatic(br, 6, -843944925) + 1;
    mappings = new VorbisMappingHeader[mappingCount];
    for (int i = 0; i < mappingCount; i++) {
      mappings[i] = new VorbisMappingHeader();
    }

    int modeCount = BitReader.readBitsStatic(br, 6, -182591040) + 1;
    blockFlags = new boolean[modeCount];
    modeMappings = new int[modeCount];

    for (int i = 0; i < modeCount; i++) {
      blockFlags[i] = br.readBitF(1564394958) != 0;
      BitReader.readBitsStatic(br, 16, 1038464359);
      BitReader.readBitsStatic(br, 16, -1852012885);
      modeMappings[i] = BitReader.readBitsStatic(br, 8, 1582178603);

    }
  }

  /**
   * Loads the setup entry lazily and at most once. It returns false when the archive gives no
   * data, so the caller can try again later.
   */
  static boolean ensureSetupLoaded(Archive archive) {
    if (!setupLoaded) {
      // The setup always lives at group 0, file 0 of the given archive.
      byte[] setupData = Archive.getFile(archive, 0, 0, -138984167);
      if (setupData == null) {
        return false;
      }
      loadSetup3(setupData);
      // The flag is set only after parsing returns, so an exception during parsing leaves it false
      // and the next call parses again.
      setupLoaded = true;
    }
    return true;
  }

  /**
   * Has the same behaviour as ensureSetupLoaded: it fetches group 0, file 0 and parses it with
   * loadSetup3 on first success.
   */
  static boolean ensureSetupLoaded2(Archive archive) {
    if (!setupLoaded) {
      byte[] setupData = Archive.getFile(archive, 0, 0, -138984167);
      if (setupData == null) {
        return false;
      }
      loadSetup3(setupData);
      setupLoaded = true;
    }
    return true;
  }

  /**
   * Has the same behaviour as ensureSetupLoaded, and shares the one static setupLoaded flag with
   * it.
   */
  static boolean ensureSetupLoaded3(Archive archive) {
    if (!setupLoaded) {
      byte[] setupData = Archive.getFile(archive, 0, 0, -138984167);
      if (setupData == null) {
        return false;
      }
      loadSetup3(setupData);
      setupLoaded = true;
    }
    return true;
  }

  /**
   * Every openSound variant calls this copy; its logic matches ensureSetupLoaded.
   */
  static boolean ensureSetupLoaded4(Archive archive) {
    if (!setupLoaded) {
      byte[] setupData = Archive.getFile(archive, 0, 0, -138984167);
      if (setupData == null) {
        return false;
      }
      loadSetup3(setupData);
      setupLoaded = true;
    }
    return true;
  }

  /**
   * Has the same behaviour as ensureSetupLoaded, with the same entry and the same parser.
   */
  static boolean ensureSetupLoaded5(Archive archive) {
    if (!setupLoaded) {
      byte[] setupData = Archive.getFile(archive, 0, 0, -138984167);
      if (setupData == null) {
        return false;
      }
      loadSetup3(setupData);
      setupLoaded = true;
    }
    return true;
  }

  /**
   * Returns a new sound for the given type and uid only after the shared setup is ready and the
   * header entry is present; in every other case it returns null.
   */
  static VorbisSound openSound(Archive archive, int type, int uid) {
    if (!ensureSetupLoaded4(archive)) {
      // When the setup is not yet available, the archive is asked about the requested entry and
      // the answer is discarded before null is returned.
      archive.hasFile(type, uid, -125534129);
      return null;
    } else {
      // The whole sound, header plus packets, comes from this one entry; the constructor parses it
      // immediately.
      byte[] headerData = Archive.getFile(archive, type, uid, -138984167);
      if (headerData == null) {
        return null;
      } else {
        return new VorbisSound(headerData);
      }
    }
  }

  /**
   * Has the same behaviour as openSound: setup check, header fetch, then construction.
   */
  static VorbisSound openSound2(Archive archive, int type, int uid) {
    if (!ensureSetupLoaded4(archive)) {
      archive.hasFile(type, uid, -125534129);
      return null;
    } else {
      byte[] headerData = Archive.getFile(archive, type, uid, -138984167);
      if (headerData == null) {
        return null;
      } else {
        return new VorbisSound(headerData);
      }
    }
  }

  /**
   * Has the same behaviour as openSound, and also relies on ensureSetupLoaded4.
   */
  static VorbisSound openSound3(Archive archive, int type, int uid) {
    if (!ensureSetupLoaded4(archive)) {
      archive.hasFile(type, uid, -125534129);
      return null;
    } else {
      byte[] headerData = Archive.getFile(archive, type, uid, -138984167);
      if (headerData == null) {
        return null;
      } else {
        return new VorbisSound(headerData);
      }
    }
  }

  /**
   * Has the same behaviour as openSound.
   */
  static VorbisSound openSound4(Archive archive, int type, int uid) {
    if (!ensureSetupLoaded4(archive)) {
      archive.hasFile(type, uid, -125534129);
      return null;
    } else {
      byte[] headerData = Archive.getFile(archive, type, uid, -138984167);
      if (headerData == null) {
        return null;
      } else {
        return new VorbisSound(headerData);
      }
    }
  }

  /**
   * Has the same behaviour as openSound, returning null while either the setup or the header is
   * missing.
   */
  static VorbisSound openSound5(Archive archive, int type, int uid) {
    if (!ensureSetupLoaded4(archive)) {
      archive.hasFile(type, uid, -125534129);
      return null;
    } else {
      byte[] headerData = Archive.getFile(archive, type, uid, -138984167);
      if (headerData == null) {
        return null;
      } else {
        return new VorbisSound(headerData);
      }
    }
  }

  /**
   * Parses the sound header and extracts packet data.
   *
   * Header format:
   *   - channels: integer
   *   - totalSamples: integer (total audio sample count)
   *   - sampleRate: integer (audio sample rate in Hz)
   *   - loopStart: integer (a negative value holds ~loopStart and marks the sound as looping)
   *   - numberOfPackets: integer (number of audio packets)
   *
   * Each packet length is written as a run of bytes:
   *   - Each byte adds its value to the length
   *   - The run continues while a byte equals 255
   */
  public static void applyHeader(VorbisSound sound, byte[] data) {
    if (sound == null) {
      sound.parseHeader2(data);
    } else {
      // Fills in the given sound from header bytes with the same layout and steps as parseHeader,
      // replacing any packets it held before.
      PacketBuffer2 buffer = new PacketBuffer2(data);
      sound.channels = PacketBuffer2.readInt(buffer, 1687107415);
      sound.totalSamples = PacketBuffer2.readInt(buffer, 1687107415);
      sound.sampleRate = PacketBuffer2.readInt(buffer, 1687107415);
      // For example, a stored -5 becomes loopStart 4 with loopFlag set, while a stored 10 stays 10
      // and leaves loopFlag as it was.
      sound.loopStart = PacketBuffer2.readInt(buffer, 1687107415);
      if (sound.loopStart < 0) {
        sound.loopStart = ~sound.loopStart;
        sound.loopFlag = true;
      }

      // Every packet needs at least one length byte, so a count larger than the whole data array
      // can never be valid and is rejected before the array is allocated.
      int packetCount = checkCount(PacketBuffer2.readInt(buffer, 1687107415), data.length);
      sound.packets = new byte[packetCount][];
      for (int i = 0; i < packetCount; ++i) {
        int length = 0;
        int chunk;
        do {
          // A run of 255, 255, 10 gives a length of 520, and a single 0 gives an empty packet;
          // only a byte of 255 continues the run.
          chunk = PacketBuffer2.readUnsignedByte(buffer, (byte) -28);
          length += chunk;
        } while (chunk >= 255);

        // Each packet gets its own array of exactly the summed length, and readBytes fills it from
        // the buffer's current position.
        byte[] packet = new byte[length];
        buffer.readBytes(packet, 0, length, (short) 255);
        sound.packets[i] = packet;
      }
    }
  }

  /**
   * Accepts counts from 0 up to the limit inclusive, so a header with zero packets is allowed and
   * gives an empty packet array.
   */
  private static int checkCount(int count, int limit) {
    if (count < 0 || count > limit) {
      throw new IllegalArgumentException("count " + count);
    }
    return count;
  }

  /**
   * Parses the five header integers and then the length-prefixed packets into this instance, in
   * the same layout that applyHeader documents.
   */
  void parseHeader(byte[] data) {
    PacketBuffer2 buffer = new PacketBuffer2(data);
    channels = PacketBuffer2.readInt(buffer, 1687107415);
    totalSamples = PacketBuffer2.readInt(buffer, 1687107415);
    sampleRate = PacketBuffer2.readInt(buffer, 1687107415);
    loopStart = PacketBuffer2.readInt(buffer, 1687107415);
    // A negative stored value is read as a looping sound whose start is its bitwise complement, so
    // a stored -1 means looping from sample 0.
    if (loopStart < 0) {
      loopStart = ~loopStart;
      loopFlag = true;
    }

    int packetCount = checkCount(PacketBuffer2.readInt(buffer, 1687107415), data.length);
    packets = new byte[packetCount][];
    for (int i = 0; i < packetCount; ++i) {
      int length = 0;
      int chunk;
      do {
        chunk = PacketBuffer2.readUnsignedByte(buffer, (byte) -20);
        length += chunk;
      } while (chunk >= 255);

      byte[] packet = new byte[length];
      buffer.readBytes(packet, 0, length, (short) 255);
      packets[i] = packet;
    }
  }

  /**
   * Does the same parse as parseHeader into this instance; only the byte argument passed to
   * readUnsignedByte differs.
   */
  void parseHeader2(byte[] data) {
    PacketBuffer2 buffer = new PacketBuffer2(data);
    channels = PacketBuffer2.readInt(buffer, 1687107415);
    totalSamples = PacketBuffer2.readInt(buffer, 1687107415);
    sampleRate = PacketBuffer2.readInt(buffer, 1687107415);
    loopStart = PacketBuffer2.readInt(buffer, 1687107415);
    if (loopStart < 0) {
      loopStart = ~loopStart;
      loopFlag = true;
    }

    int packetCount = checkCount(PacketBuffer2.readInt(buffer, 1687107415), data.length);
    packets = new byte[packetCount][];
    for (int i = 0; i < packetCount; ++i) {
      int length = 0;
      int chunk;
      do {
        chunk = PacketBuffer2.readUnsignedByte(buffer, (byte) -28);
        length += chunk;
      } while (chunk >= 255);

      byte[] packet = new byte[length];
      buffer.readBytes(packet, 0, length, (short) 255);
      packets[i] = packet;
    }
  }

  /**
   * This is the parser the constructor uses; its layout and checks match parseHeader.
   */
  void parseHeader3(byte[] data) {
    PacketBuffer2 buffer = new PacketBuffer2(data);
    channels = PacketBuffer2.readInt(buffer, 1687107415);
    totalSamples = PacketBuffer2.readInt(buffer, 1687107415);
    sampleRate = PacketBuffer2.readInt(buffer, 1687107415);
    loopStart = PacketBuffer2.readInt(buffer, 1687107415);
    if (loopStart < 0) {
      loopStart = ~loopStart;
      loopFlag = true;
    }

    // The count is capped by data.length here as well, which bounds the allocation before any
    // length bytes are read.
    int packetCount = checkCount(PacketBuffer2.readInt(buffer, 1687107415), data.length);
    packets = new byte[packetCount][];
    for (int i = 0; i < packetCount; ++i) {
      int length = 0;
      int chunk;
      do {
        chunk = PacketBuffer2.readUnsignedByte(buffer, (byte) 24);
        length += chunk;
      } while (chunk >= 255);

      byte[] packet = new byte[length];
      buffer.readBytes(packet, 0, length, (short) 255);
      packets[i] = packet;
    }
  }

  /**
   * Decodes a single Vorbis audio packet into PCM samples.
   *
   * This is the core synthesis function that handles:
   *   1. Packet decoding (residue assembly, PCM synthesis)
   *   2. Overlap-add windowing for smooth block-to-block transitions
   *   3. Mixing with previous block's tail for phase continuity
   *
   * Returns PCM samples for this block (or null if there is no previous block).
   */
  public static float[] decodePacket(VorbisSound sound, int packetIndex) {
    if (sound == null) {
      sound.decodeBlock(packetIndex);
    }
      // Each packet gets its own BitReader, so decoding never moves the shared static reader used
      // for setup parsing.
      BitReader br = new BitReader();
      br.initBufferChecked(sound.packets[packetIndex], 0, 2055790546);

      /* Allocate block buffer (sized for longest block) */
      sound.blockBuffer = new float[longBlockSize];

      /* ====================================================================
       * Phase 1: Parse packet header
       * ==================================================================== */

      br.readBitF(1816362294);  /* Packet type bit (ignored) */
      // Like decodeBlock, reads the mode number with a width taken from LevelTier.log2 of the
      // highest mode index, and then takes the block size from that mode's flag.
      int modeIndex = BitReader.readBitsStatic(br, LevelTier.log2(modeMappings.length - 1, (byte) 99), -2002035459);
      boolean isLongBlock = blockFlags[modeIndex];
      int blockSize = isLongBlock ? longBlockSize : shortBlockSize;


      int prevWindowFlag, nextWindowFlag;
      if (isLongBlock) {

        prevWindowFlag = br.readBitF(1277557839) != 0 ? 1 : 0;
        nextWindowFlag = br.readBitF(1382717036) != 0 ? 1 : 0;
      } else {
        prevWindowFlag = nextWindowFlag = 0;
      }

      /* Calculate window bounds for overlap-add */
      int halfBlockSize = blockSize >> 1;
      int windowStart, windowMid, windowEnd;

      /* Left window: from left half of block or fade from short block */
      if (!isLongBlock || prevWindowFlag != 0) {
        // Short blocks, and long blocks whose previous-window bit is set, use the full left half
        // as the fade-in region.
        windowEnd = halfBlockSize;
        windowMid = halfBlockSize;
        windowStart = 0;
      } else {
        int midPoint = blockSize >> 2;
        windowStart = midPoint - (shortBlockSize >> 2);
        windowEnd = midPoint + (shortBlockSize >> 2);
        windowMid = shortBlockSize >> 1;
      }

      /* Right window: to right half of block or fade to short block */
      int windowStart2, windowMid2, windowEnd2;
      if (!isLongBlock || nextWindowFlag != 0) {
        windowStart2 = halfBlockSize;
        windowMid2 = halfBlockSize;
        windowEnd2 = blockSize;
      } else {
        int midPoint2 = blockSize - (blockSize >> 2);
        windowStart2 = midPoint2 - (shortBlockSize >> 2);
        windowEnd2 = midPoint2 + (shortBlockSize >> 2);
        windowMid2 = shortBlockSize >> 1;
      }

      /* ====================================================================
       * Phase 2: Decode spectral data
       * ==================================================================== */

      /* Get the mapping for this mode */
      VorbisMappingHeader mapping = mappings[modeMappings[modeIndex]];

      /* Read floor state for the main floor */
      int floorIndex = mapping.submapFloors[mapping.couplingStep];
      SampleMixer floorState = Floor.readFloorState(floors[floorIndex], br);
      boolean residueDecoded = !floorState.checkEnabled((byte) 80);  /* True when the floor is unused */

      /* Decode residues for all channels */
      for (int ch = 0; ch < mapping.channels; ch++) {
        // Every channel of the mapping decodes its residue into the same half-length region of the
        // sound's block buffer.
        residues[mapping.submapResidues[ch]].decodeFormat2(sound.blockBuffer, halfBlockSize, residueDecoded, br);
      }

      /* Apply the floor to the decoded spectrum */
      if (floorState.checkEnabled((byte) 83)) {
        floorIndex = mapping.submapFloors[mapping.couplingStep];
        // Run only when floorState.checkEnabled reports true, and it works on the first
        // halfBlockSize entries.
        floorState.mixRange(sound.blockBuffer, halfBlockSize, -951427750);
      }

      /* ====================================================================
       * Phase 3: Inverse FFT and synthesis
       * ==================================================================== */

      if (!floorState.checkEnabled((byte) 58)) {
        /* Floor unused: clear the upper half */
        for (int i = halfBlockSize; i < blockSize; i++) {
          sound.blockBuffer[i] = 0.0f;
        }
      } else {
        int quarterBlockSize = blockSize >> 2;
        int eighthBlockSize = blockSize >> 3;
        float[] buffer = sound.blockBuffer;

        /* --- Preprocessing: rearrange and scale --- */
        for (int idx = 0; idx < halfBlockSize; idx++) {
          buffer[idx] *= 0.5f;
        }
        for (int idx = halfBlockSize; idx < blockSize; idx++) {
          buffer[idx] = -buffer[blockSize - idx - 1];
        }

        /* --- FFT butterfly stage --- */
        float[] twiddle = isLongBlock ? longTwiddle : shortTwiddle;
        float[] twiddleRot = isLongBlock ? longTwiddleRot : shortTwiddleRot;
        float[] twiddleB = isLongBlock ? longTwiddleB : shortTwiddleB;
        int[] bitReverseTable = isLongBlock ? longBitReverse : shortBitReverse;

        /* Butterfly 1: complex multiply with main twiddle */
        for (int idx = 0; idx < quarterBlockSize; idx++) {
          int idx4 = idx * 4;
          float v0 = buffer[idx4] - buffer[blockSize - idx4 - 1];
          float v1 = buffer[idx4 + 2] - buffer[blockSize - idx4 - 3];
          float w0 = twiddle[idx * 2];
          float w1 = twiddle[idx * 2 + 1];
          buffer[blockSize - idx4 - 1] = v0 * w0 - v1 * w1;
          buffer[blockSize - idx4 - 3] = v0 * w1 + v1 * w0;
        }

        /* Butterfly 2: alternate twiddle */
        for (int idx = 0; idx < eighthBlockSize; idx++) {
          int idx4 = idx * 4;
          float v0 = buffer[halfBlockSize + 3 + idx4];
          float v1 = buffer[halfBlockSize + 1 + idx4];
          float v2 = buffer[idx4 + 3];
          float v3 = buffer[idx4 + 1];

          buffer[halfBlockSize + 3 + idx4] = v0 + v2;
          buffer[halfBlockSize + 1 + idx4] = v1 + v3;
          float res0 = v0 - v2;
          float res1 = v1 - v3;

          int twiddleIdx = (halfBlockSize - 4 - idx4);
          float w0 = twiddle[twiddleIdx];
          float w1 = twiddle[twiddleIdx + 1];

          buffer[idx4 + 3] = res0 * w0 - res1 * w1;
          buffer[idx4 + 1] = res0 * w1 + res1 * w0;
        }

        /* Remaining FFT stages */
        int logStages = LevelTier.log2(blockSize - 1, (byte) 98);
        for (int stage = 0; stage < logStages - 3; stage++) {
          int stageSize = 8 << stage;
          int skipCount = blockSize >> (stage + 2);
          int butterflies = 2 << stage;

          for (int bf = 0; bf < butterflies; bf++) {
            int start1 = blockSize - bf * 2 * skipCount;
            int start2 = blockSize - (bf * 2 + 1) * skipCount;

            for (int i = 0; i < blockSize >> (stage + 4); i++) {
              int twiddleIdx = i * stageSize;

              int idx0 = start1 - 1 - i * 4;
              float v0 = buffer[idx0];
              float v1 = buffer[start1 - 3 - i * 4];
              float v2 = buffer[start2 - 1 - i * 4];
              float v3 = buffer[start2 - 3 - i * 4];

              buffer[start1 - 1 - i * 4] = v0 + v2;
              buffer[start1 - 3 - i * 4] = v1 + v3;

              float w0 = twiddle[twiddleIdx];
              float w1 = twiddle[twiddleIdx + 1];
              float diff0 = v0 - v2;
              float diff1 = v1 - v3;

              buffer[start2 - 1 - i * 4] = diff0 * w0 - diff1 * w1;
              buffer[start2 - 3 - i * 4] = diff0 * w1 + diff1 * w0;
            }
          }
        }

        /* Bit-reversal permutation */
        for (int idx = 1; idx < eighthBlockSize - 1; idx++) {
          int reversed = bitReverseTable[idx];
          if (idx < reversed) {
            int idx8 = idx * 8;
            int ref8 = reversed * 8;
            float t;

            t = buffer[idx8 + 1];
            buffer[idx8 + 1] = buffer[ref8 + 1];
            buffer[ref8 + 1] = t;

            t = buffer[idx8 + 3];
            buffer[idx8 + 3] = buffer[ref8 + 3];
            buffer[ref8 + 3] = t;

            t = buffer[idx8 + 5];
            buffer[idx8 + 5] = buffer[ref8 + 5];
            buffer[ref8 + 5] = t;

            t = buffer[idx8 + 7];
            buffer[idx8 + 7] = buffer[ref8 + 7];
            buffer[ref8 + 7] = t;
          }
        }

        /* --- Post-processing: rearrange output --- */
        for (int idx = 0; idx < halfBlockSize; idx++) {
          buffer[idx] = buffer[idx * 2 + 1];
        }
        for (int idx = 0; idx < eighthBlockSize; idx++) {
          buffer[blockSize - 1 - idx * 2] = buffer[idx * 4];
          buffer[blockSize - 2 - idx * 2] = buffer[idx * 4 + 1];
          buffer[blockSize - quarterBlockSize - 1 - idx * 2] = buffer[idx * 4 + 2];
          buffer[blockSize - quarterBlockSize - 2 - idx * 2] = buffer[idx * 4 + 3];
        }

        /* Rotation with twiddle factors */
        for (int idx = 0; idx < eighthBlockSize; idx++) {
          float w0 = twiddleB[idx * 2];
          float w1 = twiddleB[idx * 2 + 1];
          int idxB = halfBlockSize + idx * 2;
          float v0 = buffer[idxB];
          float v1 = buffer[idxB + 1];
          float v2 = buffer[blockSize - 2 - idx * 2];
          float v3 = buffer[blockSize - 1 - idx * 2];

          float r0 = v0 - v2;
          float r1 = v1 + v3;
          float r2 = w1 * r0 + w0 * r1;

          buffer[idxB] = (v0 + v2 + r2) * 0.5f;
          buffer[blockSize - 2 - idx * 2] = (v0 + v2 - r2) * 0.5f;

          r2 = w1 * r1 - w0 * r0;
          buffer[idxB + 1] = (v1 - v3 + r2) * 0.5f;
          buffer[blockSize - 1 - idx * 2] = (-v1 + v3 + r2) * 0.5f;
        }

        /* Final stage of post-processing */
        for (int idx = 0; idx < quarterBlockSize; idx++) {
          int idx2 = idx * 2;
          float v0 = buffer[idx2 + halfBlockSize];
          float v1 = buffer[idx2 + halfBlockSize + 1];

          buffer[idx] = v0 * twiddleRot[idx2] + v1 * twiddleRot[idx2 + 1];
          buffer[halfBlockSize - 1 - idx] = v0 * twiddleRot[idx2 + 1] - v1 * twiddleRot[idx2];
        }

        /* --- Shifting for window overlap --- */
        /* Negate and shift for phase reconstruction */
        for (int idx = 0; idx < quarterBlockSize; idx++) {
          buffer[blockSize - quarterBlockSize + idx] = -buffer[idx];
        }
        for (int idx = 0; idx < quarterBlockSize; idx++) {
          buffer[idx] = buffer[quarterBlockSize + idx];
        }
        for (int idx = 0; idx < quarterBlockSize; idx++) {
          buffer[quarterBlockSize + idx] = -buffer[quarterBlockSize - idx - 1];
        }
        for (int idx = 0; idx < quarterBlockSize; idx++) {
          buffer[halfBlockSize + idx] = buffer[blockSize - idx - 1];
        }

        /* --- Apply windowing functions --- */
        double pi = 3.141592653589793;
        for (int i = windowStart; i < windowEnd; i++) {
          float windowValue = (float) Math.sin(0.5 * pi * ((i - windowStart + 0.5) / windowMid));
          sound.blockBuffer[i] *= (float) Math.sin(1.5707963267948966 * windowValue * windowValue);
        }
        for (int i = windowStart2; i < windowEnd2; i++) {
          float windowValue = (float) Math.sin(1.5707963267948966 + 0.5 * pi * ((i - windowStart2 + 0.5) / windowMid2));
          sound.blockBuffer[i] *= (float) Math.sin(1.5707963267948966 * windowValue * windowValue);
        }
      }

      /* ====================================================================
       * Phase 4: Overlap-add - mix with previous block
       * ==================================================================== */

      float[] outputSamples = null;
      if (sound.prevBlockSize > 0) {
        /* Allocate output for overlap + new samples */
        int overlapLen = (sound.prevBlockSize + blockSize) >> 2;
        // The output length is a quarter of the two block sizes combined; for a previous block of
        // 2048 and a current one of 256 that is 576 samples.
        outputSamples = new float[overlapLen];

        /* Mix previous block's overlap with current block */
        if (!sound.noOverlap) {
          for (int idx = 0; idx < sound.overlapLength; idx++) {
            // Adds the previous block's saved tail, which starts at the middle of the previous
            // block, into the front of the output.
            outputSamples[idx] += sound.overlapBuffer[(sound.prevBlockSize >> 1) + idx];
          }
        }

        /* Add left window samples from current block */
        if (floorState.checkEnabled((byte) 84)) {
          for (int idx = windowStart; idx < halfBlockSize; idx++) {
            outputSamples[overlapLen - halfBlockSize + idx] += sound.blockBuffer[idx];
          }
        }
      }

      /* ====================================================================
       * Phase 5: Save state for next block's overlap-add
       * ==================================================================== */

      /* Swap overlap and block buffers */
      float[] temp = sound.overlapBuffer;
      // After the swap the stored block is read as the previous block on the next call, and the
      // block buffer is reallocated at the start of each decode.
      sound.overlapBuffer = sound.blockBuffer;
      sound.blockBuffer = temp;

      /* Update block size and overlap length */
      sound.prevBlockSize = blockSize;
      sound.overlapLength = windowEnd2 - halfBlockSize;

      /* Update overlap validity flag */
      sound.noOverlap = !floorState.checkEnabled((byte) 39);

      return outputSamples;
  }

  /**
   * Decodes one packet in five steps: header, spectrum, inverse transform with windowing,
   * overlap-add with the previous block, then saving state. It returns null while no previous
   * block exists, so decodePcm's first packet only fills the overlap buffer.
   */
  float[] decodeBlock(int packetIndex) {
    BitReader br = new BitReader();
    byte[] packet = packets[packetIndex];
    // Reading starts at bit 0 of the packet, whose first bit is the ignored packet-type bit.
    br.initBufferChecked(packet, 0, 2056454847);

    /* Allocate block buffer (sized for longest block) */
    blockBuffer = new float[longBlockSize];

    /* ====================================================================
     * Phase 1: Parse packet header
     * ==================================================================== */

    br.readBitF(1614195635);  /* Packet type bit (ignored) */
    // The width of the mode index comes from LevelTier.log2 of the highest mode number, so it
    // depends on the setup's mode count.
    int modeIndex = BitReader.readBitsStatic(br, LevelTier.log2(modeMappings.length - 1, (byte) 97), -1003007762);
    // An index beyond the mode count throws here, because blockFlags has one slot per mode.
    boolean isLongBlock = blockFlags[modeIndex];
    int blockSize = isLongBlock ? longBlockSize : shortBlockSize;


    int prevWindowFlag, nextWindowFlag;
    // Only long blocks carry the two window-shape bits; short blocks treat both neighbours as if
    // their bits were set.
    if (isLongBlock) {

      prevWindowFlag = br.readBitF(895570461) != 0 ? 1 : 0;
      nextWindowFlag = br.readBitF(1645055138) != 0 ? 1 : 0;
    } else {
      prevWindowFlag = nextWindowFlag = 0;
    }

    /* Calculate window bounds for overlap-add */
    int halfBlockSize = blockSize >> 1;
    int windowStart, windowMid, windowEnd;

    /* Left window: from left half of block or fade from short block */
    if (!isLongBlock || prevWindowFlag != 0) {
      // For a short block of 256 the left window spans 0 to 128 with width 128; a long block with
      // the bit set spans 0 to 1024 for a size of 2048.
      windowEnd = halfBlockSize;
      windowMid = halfBlockSize;
      windowStart = 0;
    } else {
      // For long 2048 and short 256, midPoint is 512, so the fade runs from 448 to 576 over 128
      // samples, matching a short neighbour's window.
      int midPoint = blockSize >> 2;
      windowStart = midPoint - (shortBlockSize >> 2);
      windowEnd = midPoint + (shortBlockSize >> 2);
      windowMid = shortBlockSize >> 1;
    }

    /* Right window: to right half of block or fade to short block */
    int windowStart2, windowMid2, windowEnd2;
    // The right-hand window follows the same rule as the left, using the next-window bit.
    if (!isLongBlock || nextWindowFlag != 0) {
      windowStart2 = halfBlockSize;
      windowMid2 = halfBlockSize;
      windowEnd2 = blockSize;
    } else {
      // For long 2048 and short 256 this is 1536, so the fade-out runs from 1472 to 1600;
      // overlapLength later becomes 1600 − 1024 = 576.
      int midPoint2 = blockSize - (blockSize >> 2);
      windowStart2 = midPoint2 - (shortBlockSize >> 2);
      windowEnd2 = midPoint2 + (shortBlockSize >> 2);
      windowMid2 = shortBlockSize >> 1;
    }

    /* ====================================================================
     * Phase 2: Decode spectral data
     * ==================================================================== */

    /* Get the mapping for this mode */
    VorbisMappingHeader mapping = mappings[modeMappings[modeIndex]];

    /* Read floor state for the main floor */
    int floorIndex = mapping.submapFloors[mapping.couplingStep];
    // The floor selected through couplingStep reads its data next from this packet's reader, so it
    // has to be read before the residues that follow it in the bit stream.
    SampleMixer floorState = Floor.readFloorState(floors[floorIndex], br);
    boolean residueDecoded = !floorState.checkEnabled((byte) 3);  /* True when the floor is unused */

    /* Decode residues for all channels */
    for (int ch = 0; ch < mapping.channels; ch++) {
      // Residues are decoded channel by channel in the same order as the bit stream; every channel
      // writes into the same blockBuffer.
      residues[mapping.submapResidues[ch]].decodeFormat2(blockBuffer, halfBlockSize, residueDecoded, br);
    }

    /* Apply the floor to the decoded spectrum */
    if (floorState.checkEnabled((byte) 51)) {
      floorIndex = mapping.submapFloors[mapping.couplingStep];
      // The floor is mixed into the first halfBlockSize values, which hold the spectrum before the
      // inverse transform.
      floorState.mixRange(blockBuffer, halfBlockSize, 796489741);
    }

    /* ====================================================================
     * Phase 3: Inverse FFT and synthesis
     * ==================================================================== */

    if (!floorState.checkEnabled((byte) 65)) {
      /* Floor unused: clear the upper half */
      for (int i = halfBlockSize; i < blockSize; i++) {
        // Only the upper half is cleared here; the lower half keeps whatever the residue step
        // wrote, and the later add step is also guarded by floorState.checkEnabled.
        blockBuffer[i] = 0.0f;
      }
    } else {
      int quarterBlockSize = blockSize >> 2;
      int eighthBlockSize = blockSize >> 3;
      float[] buffer = blockBuffer;

      /* --- Preprocessing: rearrange and scale --- */
      for (int idx = 0; idx < halfBlockSize; idx++) {
        // The lower half is halved first, so the mirrored upper half built next also holds the
        // halved values.
        buffer[idx] *= 0.5f;
      }
      for (int idx = halfBlockSize; idx < blockSize; idx++) {
        // Fills the upper half with a negated mirror image of the lower half; for example index
        // halfBlockSize takes -buffer[halfBlockSize-1], and the last index takes -buffer[0].
        buffer[idx] = -buffer[blockSize - idx - 1];
      }

      /* --- FFT butterfly stage --- */
      float[] twiddle = isLongBlock ? longTwiddle : shortTwiddle;
      float[] twiddleRot = isLongBlock ? longTwiddleRot : shortTwiddleRot;
      float[] twiddleB = isLongBlock ? longTwiddleB : shortTwiddleB;
      // Every table used below has to match the current block size, so all four are chosen from
      // the same flag.
      int[] bitReverseTable = isLongBlock ? longBitReverse : shortBitReverse;

      /* Butterfly 1: complex multiply with main twiddle */
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        // Pairs the even value at idx4 with its mirror at the end of the block, and writes the
        // rotated result into the odd slots at the end; with 256, idx 0 combines 0 with 255 and 2
        // with 253.
        int idx4 = idx * 4;
        float v0 = buffer[idx4] - buffer[blockSize - idx4 - 1];
        float v1 = buffer[idx4 + 2] - buffer[blockSize - idx4 - 3];
        float w0 = twiddle[idx * 2];
        float w1 = twiddle[idx * 2 + 1];
        buffer[blockSize - idx4 - 1] = v0 * w0 - v1 * w1;
        buffer[blockSize - idx4 - 3] = v0 * w1 + v1 * w0;
      }

      /* Butterfly 2: alternate twiddle */
      for (int idx = 0; idx < eighthBlockSize; idx++) {
        int idx4 = idx * 4;
        float v0 = buffer[halfBlockSize + 3 + idx4];
        float v1 = buffer[halfBlockSize + 1 + idx4];
        float v2 = buffer[idx4 + 3];
        float v3 = buffer[idx4 + 1];

        buffer[halfBlockSize + 3 + idx4] = v0 + v2;
        buffer[halfBlockSize + 1 + idx4] = v1 + v3;
        float res0 = v0 - v2;
        float res1 = v1 - v3;

        // The twiddle index runs downward from halfBlockSize−4 to 0 as idx rises, so this stage
        // reads the forward table in reverse order.
        int twiddleIdx = (halfBlockSize - 4 - idx4);
        float w0 = twiddle[twiddleIdx];
        float w1 = twiddle[twiddleIdx + 1];

        buffer[idx4 + 3] = res0 * w0 - res1 * w1;
        buffer[idx4 + 1] = res0 * w1 + res1 * w0;
      }

      /* Remaining FFT stages */
      int logStages = LevelTier.log2(blockSize - 1, (byte) 118);
      // Runs LevelTier.log2(blockSize-1) − 3 further stages; each stage doubles the butterfly
      // groups, halves the group length and uses twiddles spaced 8 << stage apart.
      for (int stage = 0; stage < logStages - 3; stage++) {
        int stageSize = 8 << stage;
        int skipCount = blockSize >> (stage + 2);
        int butterflies = 2 << stage;

        for (int bf = 0; bf < butterflies; bf++) {
          // start1 and start2 are the top ends of two adjacent groups, each skipCount long,
          // counted down from the end of the buffer; with 256 at stage 0 the first pair starts at
          // 256 and 192.
          int start1 = blockSize - bf * 2 * skipCount;
          int start2 = blockSize - (bf * 2 + 1) * skipCount;

          // Each group has blockSize >> (stage+4) butterflies of four floats; with 256 that is 16
          // at stage 0 and 8 at stage 1.
          for (int i = 0; i < blockSize >> (stage + 4); i++) {
            int twiddleIdx = i * stageSize;

            int idx0 = start1 - 1 - i * 4;
            float v0 = buffer[idx0];
            float v1 = buffer[start1 - 3 - i * 4];
            float v2 = buffer[start2 - 1 - i * 4];
            float v3 = buffer[start2 - 3 - i * 4];

            buffer[start1 - 1 - i * 4] = v0 + v2;
            buffer[start1 - 3 - i * 4] = v1 + v3;

            float w0 = twiddle[twiddleIdx];
            float w1 = twiddle[twiddleIdx + 1];
            float diff0 = v0 - v2;
            float diff1 = v1 - v3;

            buffer[start2 - 1 - i * 4] = diff0 * w0 - diff1 * w1;
            buffer[start2 - 3 - i * 4] = diff0 * w1 + diff1 * w0;
          }
        }
      }

      /* Bit-reversal permutation */
      for (int idx = 1; idx < eighthBlockSize - 1; idx++) {
        // Indices 0 and eighthBlockSize−1 map to themselves, so the loop skips them, and the idx <
        // reversed test swaps each pair only once.
        int reversed = bitReverseTable[idx];
        if (idx < reversed) {
          int idx8 = idx * 8;
          int ref8 = reversed * 8;
          float t;

          t = buffer[idx8 + 1];
          buffer[idx8 + 1] = buffer[ref8 + 1];
          buffer[ref8 + 1] = t;

          t = buffer[idx8 + 3];
          buffer[idx8 + 3] = buffer[ref8 + 3];
          buffer[ref8 + 3] = t;

          t = buffer[idx8 + 5];
          buffer[idx8 + 5] = buffer[ref8 + 5];
          buffer[ref8 + 5] = t;

          t = buffer[idx8 + 7];
          buffer[idx8 + 7] = buffer[ref8 + 7];
          buffer[ref8 + 7] = t;
        }
      }

      /* --- Post-processing: rearrange output --- */
      for (int idx = 0; idx < halfBlockSize; idx++) {
        // Moves the odd slots down into the first half; each read index 2·idx+1 is above the write
        // index, so the forward loop never reads a value it has already overwritten.
        buffer[idx] = buffer[idx * 2 + 1];
      }
      for (int idx = 0; idx < eighthBlockSize; idx++) {
        // Spreads each group of four compacted values into two descending pairs, one from the end
        // of the block and one ending a quarter block earlier.
        buffer[blockSize - 1 - idx * 2] = buffer[idx * 4];
        buffer[blockSize - 2 - idx * 2] = buffer[idx * 4 + 1];
        buffer[blockSize - quarterBlockSize - 1 - idx * 2] = buffer[idx * 4 + 2];
        buffer[blockSize - quarterBlockSize - 2 - idx * 2] = buffer[idx * 4 + 3];
      }

      /* Rotation with twiddle factors */
      for (int idx = 0; idx < eighthBlockSize; idx++) {
        float w0 = twiddleB[idx * 2];
        float w1 = twiddleB[idx * 2 + 1];
        // Combines each pair from the middle of the block upward with its mirror pair from the end
        // downward, rotates them by twiddleB and halves the sums.
        int idxB = halfBlockSize + idx * 2;
        float v0 = buffer[idxB];
        float v1 = buffer[idxB + 1];
        float v2 = buffer[blockSize - 2 - idx * 2];
        float v3 = buffer[blockSize - 1 - idx * 2];

        float r0 = v0 - v2;
        float r1 = v1 + v3;
        float r2 = w1 * r0 + w0 * r1;

        buffer[idxB] = (v0 + v2 + r2) * 0.5f;
        buffer[blockSize - 2 - idx * 2] = (v0 + v2 - r2) * 0.5f;

        r2 = w1 * r1 - w0 * r0;
        buffer[idxB + 1] = (v1 - v3 + r2) * 0.5f;
        buffer[blockSize - 1 - idx * 2] = (-v1 + v3 + r2) * 0.5f;
      }

      /* Final stage of post-processing */
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        int idx2 = idx * 2;
        float v0 = buffer[idx2 + halfBlockSize];
        float v1 = buffer[idx2 + halfBlockSize + 1];

        // The first quarter is written forward and the second quarter backward from
        // halfBlockSize−1, both taken from pairs above halfBlockSize.
        buffer[idx] = v0 * twiddleRot[idx2] + v1 * twiddleRot[idx2 + 1];
        buffer[halfBlockSize - 1 - idx] = v0 * twiddleRot[idx2 + 1] - v1 * twiddleRot[idx2];
      }

      /* --- Shifting for window overlap --- */
      /* Negate and shift for phase reconstruction */
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        // Saves the negated first quarter into the last quarter before the next loop overwrites
        // the first quarter; swapping these two loops would lose that data.
        buffer[blockSize - quarterBlockSize + idx] = -buffer[idx];
      }
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        // Shifts the second quarter down into the first.
        buffer[idx] = buffer[quarterBlockSize + idx];
      }
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        // Fills the second quarter with a reversed, negated copy of the new first quarter.
        buffer[quarterBlockSize + idx] = -buffer[quarterBlockSize - idx - 1];
      }
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        // Fills the third quarter with a reversed copy of the last quarter; the read and write
        // ranges do not overlap, so the order inside the loop does not matter.
        buffer[halfBlockSize + idx] = buffer[blockSize - idx - 1];
      }

      /* --- Apply windowing functions --- */
      double pi = 3.141592653589793;
      // Applies the rising window sin(π/2 · sin²(π/2 · (i−windowStart+0.5)/windowMid)), which
      // climbs from near 0 to near 1 across the fade-in; samples between windowEnd and the middle
      // are left unscaled.
      for (int i = windowStart; i < windowEnd; i++) {
        float windowValue = (float) Math.sin(0.5 * pi * ((i - windowStart + 0.5) / windowMid));
        blockBuffer[i] *= (float) Math.sin(1.5707963267948966 * windowValue * windowValue);
      }
      // The π/2 phase offset makes the inner sine fall from 1 toward 0, so this loop fades out
      // between windowStart2 and windowEnd2 using the same squared-sine shape.
      for (int i = windowStart2; i < windowEnd2; i++) {
        float windowValue = (float) Math.sin(1.5707963267948966 + 0.5 * pi * ((i - windowStart2 + 0.5) / windowMid2));
        blockBuffer[i] *= (float) Math.sin(1.5707963267948966 * windowValue * windowValue);
      }
    }

    /* ====================================================================
     * Phase 4: Overlap-add - mix with previous block
     * ==================================================================== */

    float[] outputSamples = null;
    // prevBlockSize is 0 before the first block, so the first decode returns null and only stores
    // its output for the next overlap.
    if (prevBlockSize > 0) {
      /* Allocate output for overlap + new samples */
      int overlapLen = (prevBlockSize + blockSize) >> 2;
      // A new zeroed array is made on every call, and the two adds below sum into it.
      outputSamples = new float[overlapLen]; 

      /* Mix previous block's overlap with current block */
      if (!noOverlap) {
        // Skipped when the previous block recorded no usable floor; for a previous short block of
        // 256 this adds overlapBuffer[128..256) into output 0 to 127.
        for (int idx = 0; idx < overlapLength; idx++) {
          outputSamples[idx] += overlapBuffer[(prevBlockSize >> 1) + idx];
        }
      }

      /* Add left window samples from current block */
      if (floorState.checkEnabled((byte) 8)) {
        // The current block's left half from windowStart onward goes to the end of the output; for
        // long 2048 after short 256, indices 448 to 1023 land at 0 to 575, so 448 to 575 overlap
        // the previous tail.
        for (int idx = windowStart; idx < halfBlockSize; idx++) {
          outputSamples[overlapLen - halfBlockSize + idx] += blockBuffer[idx];
        }
      }
    }

    /* ====================================================================
     * Phase 5: Save state for next block's overlap-add
     * ==================================================================== */

    /* Swap overlap and block buffers */
    float[] temp = overlapBuffer;
    // This swap is what carries the decoded block into the next call, so it has to happen after
    // the overlap-add above.
    overlapBuffer = blockBuffer;
    blockBuffer = temp;

    /* Update block size and overlap length */
    prevBlockSize = blockSize;
    // The number of samples past the middle that the next block adds in: 128 for a short 256
    // block, and 576 for a long 2048 block with a short-shaped fade-out.
    overlapLength = windowEnd2 - halfBlockSize;

    /* Update overlap validity flag */
    noOverlap = !floorState.checkEnabled((byte) 91);

    // Returns null on the first block; otherwise the array holds (previous size + current size)/4
    // samples, which decodePcm may trim at the end of the sound.
    return outputSamples;
  }

  /**
   * Performs the same five steps as decodeBlock on this instance's fields, including the overlap
   * swap; only the trailing arguments passed to the helper calls differ.
   */
  float[] decodeBlock2(int packetIndex) {
    BitReader br = new BitReader();
    byte[] packet = packets[packetIndex];
    br.initBufferChecked(packet, 0, 2082203991);

    /* Allocate block buffer (sized for longest block) */
    blockBuffer = new float[longBlockSize];

    /* ====================================================================
     * Phase 1: Parse packet header
     * ==================================================================== */

    br.readBitF(1546124061);  /* Packet type bit (ignored) */
    // The mode field width depends on the setup's mode count, so packets must be decoded with the
    // setup they were written for.
    int modeIndex = BitReader.readBitsStatic(br, LevelTier.log2(modeMappings.length - 1, (byte) 54), -1725945139);
    boolean isLongBlock = blockFlags[modeIndex];
    int blockSize = isLongBlock ? longBlockSize : shortBlockSize;


    int prevWindowFlag, nextWindowFlag;
    if (isLongBlock) {

      prevWindowFlag = br.readBitF(1558616009) != 0 ? 1 : 0;
      nextWindowFlag = br.readBitF(2002643423) != 0 ? 1 : 0;
    } else {
      prevWindowFlag = nextWindowFlag = 0;
    }

    /* Calculate window bounds for overlap-add */
    int halfBlockSize = blockSize >> 1;
    int windowStart, windowMid, windowEnd;

    /* Left window: from left half of block or fade from short block */
    if (!isLongBlock || prevWindowFlag != 0) {
      windowEnd = halfBlockSize;
      windowMid = halfBlockSize;
      windowStart = 0;
    } else {
      int midPoint = blockSize >> 2;
      windowStart = midPoint - (shortBlockSize >> 2);
      windowEnd = midPoint + (shortBlockSize >> 2);
      windowMid = shortBlockSize >> 1;
    }

    /* Right window: to right half of block or fade to short block */
    int windowStart2, windowMid2, windowEnd2;
    if (!isLongBlock || nextWindowFlag != 0) {
      windowStart2 = halfBlockSize;
      windowMid2 = halfBlockSize;
      windowEnd2 = blockSize;
    } else {
      int midPoint2 = blockSize - (blockSize >> 2);
      windowStart2 = midPoint2 - (shortBlockSize >> 2);
      windowEnd2 = midPoint2 + (shortBlockSize >> 2);
      windowMid2 = shortBlockSize >> 1;
    }

    /* ====================================================================
     * Phase 2: Decode spectral data
     * ==================================================================== */

    /* Get the mapping for this mode */
    VorbisMappingHeader mapping = mappings[modeMappings[modeIndex]];

    /* Read floor state for the main floor */
    int floorIndex = mapping.submapFloors[mapping.couplingStep];
    SampleMixer floorState = Floor.readFloorState(floors[floorIndex], br);
    // The residue flag is taken from the floor state before any residue is read, exactly as in
    // decodeBlock.
    boolean residueDecoded = !floorState.checkEnabled((byte) 92);  /* True when the floor is unused */

    /* Decode residues for all channels */
    for (int ch = 0; ch < mapping.channels; ch++) {
      residues[mapping.submapResidues[ch]].decodeFormat2(blockBuffer, halfBlockSize, residueDecoded, br);
    }

    /* Apply the floor to the decoded spectrum */
    if (floorState.checkEnabled((byte) 18)) {
      floorIndex = mapping.submapFloors[mapping.couplingStep];
      floorState.mixRange(blockBuffer, halfBlockSize, 405196784);
    }

    /* ====================================================================
     * Phase 3: Inverse FFT and synthesis
     * ==================================================================== */

    if (!floorState.checkEnabled((byte) 41)) {
      /* Floor unused: clear the upper half */
      for (int i = halfBlockSize; i < blockSize; i++) {
        blockBuffer[i] = 0.0f;
      }
    } else {
      int quarterBlockSize = blockSize >> 2;
      int eighthBlockSize = blockSize >> 3;
      float[] buffer = blockBuffer;

      /* --- Preprocessing: rearrange and scale --- */
      for (int idx = 0; idx < halfBlockSize; idx++) {
        buffer[idx] *= 0.5f;
      }
      for (int idx = halfBlockSize; idx < blockSize; idx++) {
        buffer[idx] = -buffer[blockSize - idx - 1];
      }

      /* --- FFT butterfly stage --- */
      float[] twiddle = isLongBlock ? longTwiddle : shortTwiddle;
      float[] twiddleRot = isLongBlock ? longTwiddleRot : shortTwiddleRot;
      float[] twiddleB = isLongBlock ? longTwiddleB : shortTwiddleB;
      int[] bitReverseTable = isLongBlock ? longBitReverse : shortBitReverse;

      /* Butterfly 1: complex multiply with main twiddle */
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        int idx4 = idx * 4;
        float v0 = buffer[idx4] - buffer[blockSize - idx4 - 1];
        float v1 = buffer[idx4 + 2] - buffer[blockSize - idx4 - 3];
        float w0 = twiddle[idx * 2];
        float w1 = twiddle[idx * 2 + 1];
        buffer[blockSize - idx4 - 1] = v0 * w0 - v1 * w1;
        buffer[blockSize - idx4 - 3] = v0 * w1 + v1 * w0;
      }

      /* Butterfly 2: alternate twiddle */
      for (int idx = 0; idx < eighthBlockSize; idx++) {
        int idx4 = idx * 4;
        float v0 = buffer[halfBlockSize + 3 + idx4];
        float v1 = buffer[halfBlockSize + 1 + idx4];
        float v2 = buffer[idx4 + 3];
        float v3 = buffer[idx4 + 1];

        buffer[halfBlockSize + 3 + idx4] = v0 + v2;
        buffer[halfBlockSize + 1 + idx4] = v1 + v3;
        float res0 = v0 - v2;
        float res1 = v1 - v3;

        int twiddleIdx = (halfBlockSize - 4 - idx4);
        float w0 = twiddle[twiddleIdx];
        float w1 = twiddle[twiddleIdx + 1];

        buffer[idx4 + 3] = res0 * w0 - res1 * w1;
        buffer[idx4 + 1] = res0 * w1 + res1 * w0;
      }

      /* Remaining FFT stages */
      int logStages = LevelTier.log2(blockSize - 1, (byte) 96);
      for (int stage = 0; stage < logStages - 3; stage++) {
        int stageSize = 8 << stage;
        int skipCount = blockSize >> (stage + 2);
        int butterflies = 2 << stage;

        for (int bf = 0; bf < butterflies; bf++) {
          int start1 = blockSize - bf * 2 * skipCount;
          int start2 = blockSize - (bf * 2 + 1) * skipCount;

          for (int i = 0; i < blockSize >> (stage + 4); i++) {
            int twiddleIdx = i * stageSize;

            int idx0 = start1 - 1 - i * 4;
            float v0 = buffer[idx0];
            float v1 = buffer[start1 - 3 - i * 4];
            float v2 = buffer[start2 - 1 - i * 4];
            float v3 = buffer[start2 - 3 - i * 4];

            buffer[start1 - 1 - i * 4] = v0 + v2;
            buffer[start1 - 3 - i * 4] = v1 + v3;

            float w0 = twiddle[twiddleIdx];
            float w1 = twiddle[twiddleIdx + 1];
            float diff0 = v0 - v2;
            float diff1 = v1 - v3;

            buffer[start2 - 1 - i * 4] = diff0 * w0 - diff1 * w1;
            buffer[start2 - 3 - i * 4] = diff0 * w1 + diff1 * w0;
          }
        }
      }

      /* Bit-reversal permutation */
      for (int idx = 1; idx < eighthBlockSize - 1; idx++) {
        int reversed = bitReverseTable[idx];
        if (idx < reversed) {
          int idx8 = idx * 8;
          int ref8 = reversed * 8;
          float t;

          t = buffer[idx8 + 1];
          buffer[idx8 + 1] = buffer[ref8 + 1];
          buffer[ref8 + 1] = t;

          t = buffer[idx8 + 3];
          buffer[idx8 + 3] = buffer[ref8 + 3];
          buffer[ref8 + 3] = t;

          t = buffer[idx8 + 5];
          buffer[idx8 + 5] = buffer[ref8 + 5];
          buffer[ref8 + 5] = t;

          t = buffer[idx8 + 7];
          buffer[idx8 + 7] = buffer[ref8 + 7];
          buffer[ref8 + 7] = t;
        }
      }

      /* --- Post-processing: rearrange output --- */
      for (int idx = 0; idx < halfBlockSize; idx++) {
        buffer[idx] = buffer[idx * 2 + 1];
      }
      for (int idx = 0; idx < eighthBlockSize; idx++) {
        buffer[blockSize - 1 - idx * 2] = buffer[idx * 4];
        buffer[blockSize - 2 - idx * 2] = buffer[idx * 4 + 1];
        buffer[blockSize - quarterBlockSize - 1 - idx * 2] = buffer[idx * 4 + 2];
        buffer[blockSize - quarterBlockSize - 2 - idx * 2] = buffer[idx * 4 + 3];
      }

      /* Rotation with twiddle factors */
      for (int idx = 0; idx < eighthBlockSize; idx++) {
        float w0 = twiddleB[idx * 2];
        float w1 = twiddleB[idx * 2 + 1];
        int idxB = halfBlockSize + idx * 2;
        float v0 = buffer[idxB];
        float v1 = buffer[idxB + 1];
        float v2 = buffer[blockSize - 2 - idx * 2];
        float v3 = buffer[blockSize - 1 - idx * 2];

        float r0 = v0 - v2;
        float r1 = v1 + v3;
        float r2 = w1 * r0 + w0 * r1;

        buffer[idxB] = (v0 + v2 + r2) * 0.5f;
        buffer[blockSize - 2 - idx * 2] = (v0 + v2 - r2) * 0.5f;

        r2 = w1 * r1 - w0 * r0;
        buffer[idxB + 1] = (v1 - v3 + r2) * 0.5f;
        buffer[blockSize - 1 - idx * 2] = (-v1 + v3 + r2) * 0.5f;
      }

      /* Final stage of post-processing */
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        int idx2 = idx * 2;
        float v0 = buffer[idx2 + halfBlockSize];
        float v1 = buffer[idx2 + halfBlockSize + 1];

        buffer[idx] = v0 * twiddleRot[idx2] + v1 * twiddleRot[idx2 + 1];
        buffer[halfBlockSize - 1 - idx] = v0 * twiddleRot[idx2 + 1] - v1 * twiddleRot[idx2];
      }

      /* --- Shifting for window overlap --- */
      /* Negate and shift for phase reconstruction */
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        buffer[blockSize - quarterBlockSize + idx] = -buffer[idx];
      }
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        buffer[idx] = buffer[quarterBlockSize + idx];
      }
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        buffer[quarterBlockSize + idx] = -buffer[quarterBlockSize - idx - 1];
      }
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        buffer[halfBlockSize + idx] = buffer[blockSize - idx - 1];
      }

      /* --- Apply windowing functions --- */
      double pi = 3.141592653589793;
      for (int i = windowStart; i < windowEnd; i++) {
        float windowValue = (float) Math.sin(0.5 * pi * ((i - windowStart + 0.5) / windowMid));
        blockBuffer[i] *= (float) Math.sin(1.5707963267948966 * windowValue * windowValue);
      }
      for (int i = windowStart2; i < windowEnd2; i++) {
        float windowValue = (float) Math.sin(1.5707963267948966 + 0.5 * pi * ((i - windowStart2 + 0.5) / windowMid2));
        blockBuffer[i] *= (float) Math.sin(1.5707963267948966 * windowValue * windowValue);
      }
    }

    /* ====================================================================
     * Phase 4: Overlap-add - mix with previous block
     * ==================================================================== */

    float[] outputSamples = null;
    if (prevBlockSize > 0) {
      /* Allocate output for overlap + new samples */
      int overlapLen = (prevBlockSize + blockSize) >> 2;
      // Same output length rule as decodeBlock: (prevBlockSize + blockSize) >> 2, for example 1024
      // for two long blocks of 2048.
      outputSamples = new float[overlapLen]; 

      /* Mix previous block's overlap with current block */
      if (!noOverlap) {
        for (int idx = 0; idx < overlapLength; idx++) {
          outputSamples[idx] += overlapBuffer[(prevBlockSize >> 1) + idx];
        }
      }

      /* Add left window samples from current block */
      if (floorState.checkEnabled((byte) 46)) {
        for (int idx = windowStart; idx < halfBlockSize; idx++) {
          outputSamples[overlapLen - halfBlockSize + idx] += blockBuffer[idx];
        }
      }
    }

    /* ====================================================================
     * Phase 5: Save state for next block's overlap-add
     * ==================================================================== */

    /* Swap overlap and block buffers */
    float[] temp = overlapBuffer;
    overlapBuffer = blockBuffer;
    blockBuffer = temp;

    /* Update block size and overlap length */
    prevBlockSize = blockSize;
    // Sets how many samples the next call adds from the middle of this block onward.
    overlapLength = windowEnd2 - halfBlockSize;

    /* Update overlap validity flag */
    noOverlap = !floorState.checkEnabled((byte) 64);

    return outputSamples;
  }

  /**
   * Matches decodeBlock step for step, with the same window bounds, transform and overlap rules.
   */
  float[] decodeBlock3(int packetIndex) {
    BitReader br = new BitReader();
    byte[] packet = packets[packetIndex];
    br.initBufferChecked(packet, 0, 2077402116);

    /* Allocate block buffer (sized for longest block) */
    blockBuffer = new float[longBlockSize];

    /* ====================================================================
     * Phase 1: Parse packet header
     * ==================================================================== */

    br.readBitF(1128093600);  /* Packet type bit (ignored) */
    int modeIndex = BitReader.readBitsStatic(br, LevelTier.log2(modeMappings.length - 1, (byte) 90), -1279831819);
    boolean isLongBlock = blockFlags[modeIndex];
    int blockSize = isLongBlock ? longBlockSize : shortBlockSize;


    int prevWindowFlag, nextWindowFlag;
    if (isLongBlock) {

      prevWindowFlag = br.readBitF(973738017) != 0 ? 1 : 0;
      nextWindowFlag = br.readBitF(1158804585) != 0 ? 1 : 0;
    } else {
      prevWindowFlag = nextWindowFlag = 0;
    }

    /* Calculate window bounds for overlap-add */
    int halfBlockSize = blockSize >> 1;
    int windowStart, windowMid, windowEnd;

    /* Left window: from left half of block or fade from short block */
    if (!isLongBlock || prevWindowFlag != 0) {
      windowEnd = halfBlockSize;
      windowMid = halfBlockSize;
      windowStart = 0;
    } else {
      int midPoint = blockSize >> 2;
      windowStart = midPoint - (shortBlockSize >> 2);
      windowEnd = midPoint + (shortBlockSize >> 2);
      windowMid = shortBlockSize >> 1;
    }

    /* Right window: to right half of block or fade to short block */
    int windowStart2, windowMid2, windowEnd2;
    if (!isLongBlock || nextWindowFlag != 0) {
      windowStart2 = halfBlockSize;
      windowMid2 = halfBlockSize;
      windowEnd2 = blockSize;
    } else {
      int midPoint2 = blockSize - (blockSize >> 2);
      windowStart2 = midPoint2 - (shortBlockSize >> 2);
      windowEnd2 = midPoint2 + (shortBlockSize >> 2);
      windowMid2 = shortBlockSize >> 1;
    }

    /* ====================================================================
     * Phase 2: Decode spectral data
     * ==================================================================== */

    /* Get the mapping for this mode */
    VorbisMappingHeader mapping = mappings[modeMappings[modeIndex]];

    /* Read floor state for the main floor */
    int floorIndex = mapping.submapFloors[mapping.couplingStep];
    SampleMixer floorState = Floor.readFloorState(floors[floorIndex], br);
    // Read before the residue loop, because the floor data comes earlier in the packet's bit
    // stream.
    boolean residueDecoded = !floorState.checkEnabled((byte) 72);  /* True when the floor is unused */

    /* Decode residues for all channels */
    for (int ch = 0; ch < mapping.channels; ch++) {
      residues[mapping.submapResidues[ch]].decodeFormat2(blockBuffer, halfBlockSize, residueDecoded, br);
    }

    /* Apply the floor to the decoded spectrum */
    if (floorState.checkEnabled((byte) 7)) {
      floorIndex = mapping.submapFloors[mapping.couplingStep];
      floorState.mixRange(blockBuffer, halfBlockSize, 1345669582);
    }

    /* ====================================================================
     * Phase 3: Inverse FFT and synthesis
     * ==================================================================== */

    if (!floorState.checkEnabled((byte) 102)) {
      /* Floor unused: clear the upper half */
      for (int i = halfBlockSize; i < blockSize; i++) {
        blockBuffer[i] = 0.0f;
      }
    } else {
      int quarterBlockSize = blockSize >> 2;
      int eighthBlockSize = blockSize >> 3;
      float[] buffer = blockBuffer;

      /* --- Preprocessing: rearrange and scale --- */
      for (int idx = 0; idx < halfBlockSize; idx++) {
        buffer[idx] *= 0.5f;
      }
      for (int idx = halfBlockSize; idx < blockSize; idx++) {
        buffer[idx] = -buffer[blockSize - idx - 1];
      }

      /* --- FFT butterfly stage --- */
      float[] twiddle = isLongBlock ? longTwiddle : shortTwiddle;
      float[] twiddleRot = isLongBlock ? longTwiddleRot : shortTwiddleRot;
      float[] twiddleB = isLongBlock ? longTwiddleB : shortTwiddleB;
      int[] bitReverseTable = isLongBlock ? longBitReverse : shortBitReverse;

      /* Butterfly 1: complex multiply with main twiddle */
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        int idx4 = idx * 4;
        float v0 = buffer[idx4] - buffer[blockSize - idx4 - 1];
        float v1 = buffer[idx4 + 2] - buffer[blockSize - idx4 - 3];
        float w0 = twiddle[idx * 2];
        float w1 = twiddle[idx * 2 + 1];
        buffer[blockSize - idx4 - 1] = v0 * w0 - v1 * w1;
        buffer[blockSize - idx4 - 3] = v0 * w1 + v1 * w0;
      }

      /* Butterfly 2: alternate twiddle */
      for (int idx = 0; idx < eighthBlockSize; idx++) {
        int idx4 = idx * 4;
        float v0 = buffer[halfBlockSize + 3 + idx4];
        float v1 = buffer[halfBlockSize + 1 + idx4];
        float v2 = buffer[idx4 + 3];
        float v3 = buffer[idx4 + 1];

        buffer[halfBlockSize + 3 + idx4] = v0 + v2;
        buffer[halfBlockSize + 1 + idx4] = v1 + v3;
        float res0 = v0 - v2;
        float res1 = v1 - v3;

        int twiddleIdx = (halfBlockSize - 4 - idx4);
        float w0 = twiddle[twiddleIdx];
        float w1 = twiddle[twiddleIdx + 1];

        buffer[idx4 + 3] = res0 * w0 - res1 * w1;
        buffer[idx4 + 1] = res0 * w1 + res1 * w0;
      }

      /* Remaining FFT stages */
      int logStages = LevelTier.log2(blockSize - 1, (byte) 101);
      for (int stage = 0; stage < logStages - 3; stage++) {
        int stageSize = 8 << stage;
        int skipCount = blockSize >> (stage + 2);
        int butterflies = 2 << stage;

        for (int bf = 0; bf < butterflies; bf++) {
          int start1 = blockSize - bf * 2 * skipCount;
          int start2 = blockSize - (bf * 2 + 1) * skipCount;

          for (int i = 0; i < blockSize >> (stage + 4); i++) {
            int twiddleIdx = i * stageSize;

            int idx0 = start1 - 1 - i * 4;
            float v0 = buffer[idx0];
            float v1 = buffer[start1 - 3 - i * 4];
            float v2 = buffer[start2 - 1 - i * 4];
            float v3 = buffer[start2 - 3 - i * 4];

            buffer[start1 - 1 - i * 4] = v0 + v2;
            buffer[start1 - 3 - i * 4] = v1 + v3;

            float w0 = twiddle[twiddleIdx];
            float w1 = twiddle[twiddleIdx + 1];
            float diff0 = v0 - v2;
            float diff1 = v1 - v3;

            buffer[start2 - 1 - i * 4] = diff0 * w0 - diff1 * w1;
            buffer[start2 - 3 - i * 4] = diff0 * w1 + diff1 * w0;
          }
        }
      }

      /* Bit-reversal permutation */
      for (int idx = 1; idx < eighthBlockSize - 1; idx++) {
        int reversed = bitReverseTable[idx];
        if (idx < reversed) {
          int idx8 = idx * 8;
          int ref8 = reversed * 8;
          float t;

          t = buffer[idx8 + 1];
          buffer[idx8 + 1] = buffer[ref8 + 1];
          buffer[ref8 + 1] = t;

          t = buffer[idx8 + 3];
          buffer[idx8 + 3] = buffer[ref8 + 3];
          buffer[ref8 + 3] = t;

          t = buffer[idx8 + 5];
          buffer[idx8 + 5] = buffer[ref8 + 5];
          buffer[ref8 + 5] = t;

          t = buffer[idx8 + 7];
          buffer[idx8 + 7] = buffer[ref8 + 7];
          buffer[ref8 + 7] = t;
        }
      }

      /* --- Post-processing: rearrange output --- */
      for (int idx = 0; idx < halfBlockSize; idx++) {
        buffer[idx] = buffer[idx * 2 + 1];
      }
      for (int idx = 0; idx < eighthBlockSize; idx++) {
        buffer[blockSize - 1 - idx * 2] = buffer[idx * 4];
        buffer[blockSize - 2 - idx * 2] = buffer[idx * 4 + 1];
        buffer[blockSize - quarterBlockSize - 1 - idx * 2] = buffer[idx * 4 + 2];
        buffer[blockSize - quarterBlockSize - 2 - idx * 2] = buffer[idx * 4 + 3];
      }

      /* Rotation with twiddle factors */
      for (int idx = 0; idx < eighthBlockSize; idx++) {
        float w0 = twiddleB[idx * 2];
        float w1 = twiddleB[idx * 2 + 1];
        int idxB = halfBlockSize + idx * 2;
        float v0 = buffer[idxB];
        float v1 = buffer[idxB + 1];
        float v2 = buffer[blockSize - 2 - idx * 2];
        float v3 = buffer[blockSize - 1 - idx * 2];

        float r0 = v0 - v2;
        float r1 = v1 + v3;
        float r2 = w1 * r0 + w0 * r1;

        buffer[idxB] = (v0 + v2 + r2) * 0.5f;
        buffer[blockSize - 2 - idx * 2] = (v0 + v2 - r2) * 0.5f;

        r2 = w1 * r1 - w0 * r0;
        buffer[idxB + 1] = (v1 - v3 + r2) * 0.5f;
        buffer[blockSize - 1 - idx * 2] = (-v1 + v3 + r2) * 0.5f;
      }

      /* Final stage of post-processing */
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        int idx2 = idx * 2;
        float v0 = buffer[idx2 + halfBlockSize];
        float v1 = buffer[idx2 + halfBlockSize + 1];

        buffer[idx] = v0 * twiddleRot[idx2] + v1 * twiddleRot[idx2 + 1];
        buffer[halfBlockSize - 1 - idx] = v0 * twiddleRot[idx2 + 1] - v1 * twiddleRot[idx2];
      }

      /* --- Shifting for window overlap --- */
      /* Negate and shift for phase reconstruction */
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        buffer[blockSize - quarterBlockSize + idx] = -buffer[idx];
      }
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        buffer[idx] = buffer[quarterBlockSize + idx];
      }
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        buffer[quarterBlockSize + idx] = -buffer[quarterBlockSize - idx - 1];
      }
      for (int idx = 0; idx < quarterBlockSize; idx++) {
        buffer[halfBlockSize + idx] = buffer[blockSize - idx - 1];
      }

      /* --- Apply windowing functions --- */
      double pi = 3.141592653589793;
      for (int i = windowStart; i < windowEnd; i++) {
        float windowValue = (float) Math.sin(0.5 * pi * ((i - windowStart + 0.5) / windowMid));
        blockBuffer[i] *= (float) Math.sin(1.5707963267948966 * windowValue * windowValue);
      }
      for (int i = windowStart2; i < windowEnd2; i++) {
        float windowValue = (float) Math.sin(1.5707963267948966 + 0.5 * pi * ((i - windowStart2 + 0.5) / windowMid2));
        blockBuffer[i] *= (float) Math.sin(1.5707963267948966 * windowValue * windowValue);
      }
    }

    /* ====================================================================
     * Phase 4: Overlap-add - mix with previous block
     * ==================================================================== */

    float[] outputSamples = null;
    if (prevBlockSize > 0) {
      /* Allocate output for overlap + new samples */
      int overlapLen = (prevBlockSize + blockSize) >> 2;
      // Each call allocates a new output array, so the caller may keep the returned samples
      // without them being changed later.
      outputSamples = new float[overlapLen]; 

      /* Mix previous block's overlap with current block */
      if (!noOverlap) {
        for (int idx = 0; idx < overlapLength; idx++) {
          outputSamples[idx] += overlapBuffer[(prevBlockSize >> 1) + idx];
        }
      }

      /* Add left window samples from current block */
      if (floorState.checkEnabled((byte) 6)) {
        for (int idx = windowStart; idx < halfBlockSize; idx++) {
          outputSamples[overlapLen - halfBlockSize + idx] += blockBuffer[idx];
        }
      }
    }

    /* ====================================================================
     * Phase 5: Save state for next block's overlap-add
     * ==================================================================== */

    /* Swap overlap and block buffers */
    float[] temp = overlapBuffer;
    overlapBuffer = blockBuffer;
    blockBuffer = temp;

    /* Update block size and overlap length */
    prevBlockSize = blockSize;
    // overlapLength never exceeds half the block, and the next call's output is always at least
    // that long, so the add loop stays in range.
    overlapLength = windowEnd2 - halfBlockSize;

    /* Update overlap validity flag */
    noOverlap = !floorState.checkEnabled((byte) 118);

    return outputSamples;
  }

  /**
   * Decodes the remaining packets into 16-bit samples and returns them as a SavedState once every
   * packet is done. A non-null one-element budget makes it return null when the budget runs out; a
   * later call resumes from nextPacket and pcmPos.
   */
  SavedState decodePcm(int[] remainingBudget) {
    // A budget already at zero or below returns null before any state is created or changed.
    if (remainingBudget != null && remainingBudget[0] <= 0) {
      return null;
    } else {
      float[] blockPCM;

      if (pcmBuffer == null) {
        // The sum is done in long, so a large packet count times half the long block cannot
        // overflow; for 100 packets and a long size of 2048 the limit is 102400.
        if (totalSamples < 0 || totalSamples > (long) packets.length * (longBlockSize >> 1)) {
          throw new IllegalStateException("totalSamples " + totalSamples);
        }
        // Resetting prevBlockSize makes the first packet only prime the overlap buffer, and the
        // fresh overlapBuffer is sized for the longest block.
        prevBlockSize = 0;
        overlapBuffer = new float[longBlockSize];
        pcmBuffer = new short[totalSamples];
        pcmPos = 0;
        nextPacket = 0;
      }

      while (nextPacket < packets.length) {
        // The budget is checked only between packets, so one packet may push it below zero before
        // the method returns.
        if (remainingBudget != null && remainingBudget[0] <= 0) {
          return null;
        }

        // decodeBlock updates the overlap fields on each call, so packets have to be decoded
        // strictly in order with nothing skipped.
        blockPCM = decodeBlock(nextPacket);
        if (blockPCM != null) {

          int writePos = pcmPos;
          int samplesToWrite = blockPCM.length;
          // Clamps writes to the space left in pcmBuffer; for example, with 100 slots left and 576
          // samples decoded, only 100 are written.
          if (samplesToWrite > totalSamples - writePos) {
            samplesToWrite = totalSamples - writePos;
          }

          for (int k = 0; k < samplesToWrite; k++) {
            // Scales to 16 bits and clamps after truncation toward zero: 0.5 gives 16384, 1.2
            // gives 39321 and is held at 32767, and -1.0 gives -32768.
            int sampleI32 = (int) (blockPCM[k] * 32768.0f);
            if (sampleI32 < -32768) sampleI32 = -32768;
            else if (sampleI32 > 32767) sampleI32 = 32767;
            pcmBuffer[writePos] = (short) sampleI32;
            writePos++;
          }

          if (remainingBudget != null) {
            int samplesDecoded = writePos - pcmPos;
            // Charges only the samples actually written, so clamped and null blocks cost nothing
            // from the budget.
            remainingBudget[0] -= samplesDecoded;
          }

          pcmPos = writePos;
        }

        // The packet index advances even when decodeBlock returns null, which is how the first
        // packet is used up.
        nextPacket++;
      }

      // Clearing these fields frees the buffers and hands the samples to the caller; afterwards
      // nextPacket still equals packets.length, so a later call goes straight to building a
      // SavedState.
      overlapBuffer = null;
      short[] samples = pcmBuffer;
      pcmBuffer = null;
      // The final boolean passed to SavedState is always false here.
      return new SavedState(channels, samples, sampleRate, loopStart, loopFlag, false);
    }
  }

  /**
   * Passes the window-open event to the client's own windowOpened, and does nothing when the
   * client is null.
   */
  public static void windowOpened(GameClient client, WindowEvent event) {
    if (client != null) {
      client.windowOpened(event);
    }
  }
}

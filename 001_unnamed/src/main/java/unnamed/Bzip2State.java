package unnamed;

/**
 * Decoder state for one bzip2 stream. It holds 6 coding tables of up to 258 code lengths each, and
 * 256 byte-use flags grouped 16 per entry of inUse16.
 */
public final class Bzip2State {
	final int bufferSize = 4096;
	final int	groupSize = 16;
	byte[]	inputBuffer;
	int inputPos;
	int inputBitCount;
	int blockSize;
	byte[]	outputBuffer;
	int outputPos;
	int	runLength	   ;
	int	selectorCount;
	int	tableIndex   ;

	int	originPointer;
	byte	lastByte	   ;

	int	unzftab	   ;
	int	nInUse	   ;
	int	groupPos	  ;
	int	groupNo	 ;

	int	blockRandomised;
	final int maxMatch  = 258;
	final int	tableCount   = 6;
	final int	maxIterations = 50;
	final int	blockCapacity = 18002;
	/**
	 * tt and ll8 share blockCapacity, so one block holds at most 18002 bytes.
	 */
	byte[]	   tt  = new byte[blockCapacity];
	byte[]	   ll8 = new byte[blockCapacity];

	int        nblock = 0;
	int nMTF = 0;
	int[]	   cftab = new int[256];
	int[]       seqToUnseq = new int[257];
	boolean[]   inUse = new boolean[256];
	boolean[]   inUse16 = new boolean[groupSize];
	byte[]	   selectorMtf = new byte[256];

	byte[]	   selector = new byte[bufferSize];
	int[]       pos = new int[groupSize];
	byte[][] len  = new byte[tableCount][maxMatch];

	int[][] limit = new int[tableCount][maxMatch];
	int[][] base = new int[tableCount][maxMatch];
	int[][]   perm	  = new int[tableCount][maxMatch]   ;
	int[]       minLens   = new int[tableCount]    ;

	Bzip2State() {
	}
}

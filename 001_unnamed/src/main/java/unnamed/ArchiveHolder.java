package unnamed;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Clan settings as the steps of an AnimationSequence change them: the member table (hash, name,
 * rank, join day, a word of packed bits and a flag per member), the banned table (hash and name),
 * the clan name in text, five settings bytes, one marked member, and parameters keyed by id
 * holding an int, a long or a string. key and revision are kept scaled, as AnimationSequence
 * compares them. The guard arguments are not read.
 */
public class ArchiveHolder {

	long key;
	int revision;
	public String text;
	public boolean enabled;
	public byte red;
	public byte green;
	public byte blue;
	public byte alpha;
	public int markedMember = -1;
	public int memberCount;
	long[] memberHashes = new long[0];
	String[] memberNames = new String[0];
	byte[] memberRanks = new byte[0];
	int[] joinDays = new int[0];
	int[] words = new int[0];
	boolean[] memberFlags = new boolean[0];
	public int bannedCount;
	long[] bannedHashes = new long[0];
	String[] bannedNames = new String[0];
	final HashMap<Integer, Object> params = new HashMap<>();

	public String[] getMemberNames() {
		return this.memberNames;
	}

	public byte[] getMemberRanks() {
		return this.memberRanks;
	}

	/**
	 * Appends a member with rank 0, its word 0 and its flag clear.
	 */
	void writeEntry(long hash, String name, int joinDay, int guard) {
		int n = this.memberCount;
		if (n == this.memberNames.length) {
			int size = n * 2 + 4;
			this.memberHashes = Arrays.copyOf(this.memberHashes, size);
			this.memberNames = Arrays.copyOf(this.memberNames, size);
			this.memberRanks = Arrays.copyOf(this.memberRanks, size);
			this.joinDays = Arrays.copyOf(this.joinDays, size);
			this.words = Arrays.copyOf(this.words, size);
			this.memberFlags = Arrays.copyOf(this.memberFlags, size);
		}
		this.memberHashes[n] = hash;
		this.memberNames[n] = name;
		this.memberRanks[n] = 0;
		this.joinDays[n] = joinDay;
		this.words[n] = 0;
		this.memberFlags[n] = false;
		this.memberCount = n + 1;
	}

	void setFileEntry(long hash, String name, int joinDay, int guard) {
		this.writeEntry(hash, name, joinDay, guard);
	}

	/**
	 * Removes the member at index; later members move down one place, and the marked member with
	 * them.
	 */
	void setValue(int index, int guard) {
		int tail = --this.memberCount - index;
		System.arraycopy(this.memberHashes, index + 1, this.memberHashes, index, tail);
		System.arraycopy(this.memberNames, index + 1, this.memberNames, index, tail);
		System.arraycopy(this.memberRanks, index + 1, this.memberRanks, index, tail);
		System.arraycopy(this.joinDays, index + 1, this.joinDays, index, tail);
		System.arraycopy(this.words, index + 1, this.words, index, tail);
		System.arraycopy(this.memberFlags, index + 1, this.memberFlags, index, tail);
		this.memberNames[this.memberCount] = null;
		if (this.markedMember == index) {
			this.markedMember = -1;
		} else if (this.markedMember > index) {
			--this.markedMember;
		}
	}

	void setEntry(int index, byte rank, int guard) {
		this.memberRanks[index] = rank;
	}

	void writeState(int index, boolean flag, int guard) {
		this.memberFlags[index] = flag;
	}

	void applyValue(int index, int guard) {
		this.markedMember = index;
	}

	void putEntry(long hash, String name, int guard) {
		int n = this.bannedCount;
		if (n == this.bannedNames.length) {
			this.bannedHashes = Arrays.copyOf(this.bannedHashes, n * 2 + 4);
			this.bannedNames = Arrays.copyOf(this.bannedNames, n * 2 + 4);
		}
		this.bannedHashes[n] = hash;
		this.bannedNames[n] = name;
		this.bannedCount = n + 1;
	}

	/**
	 * Removes the banned entry at index; later entries move down one place.
	 */
	void putInt(int index, byte guard) {
		int tail = --this.bannedCount - index;
		System.arraycopy(this.bannedHashes, index + 1, this.bannedHashes, index, tail);
		System.arraycopy(this.bannedNames, index + 1, this.bannedNames, index, tail);
		this.bannedNames[this.bannedCount] = null;
	}

	void putIntPair(int id, int value, short guard) {
		this.params.put(id, value);
	}

	static void putLong(ArchiveHolder holder, int id, long value) {
		holder.params.put(id, value);
	}

	void putString(int id, String value, byte guard) {
		this.params.put(id, value);
	}

	/**
	 * Bits firstBit to lastBit (both included) of the member's word take value; the other bits
	 * stay. GameCanvas.extractBits reads them back.
	 */
	static void writeScale(ArchiveHolder holder, int index, int value, int firstBit, int lastBit, byte guard) {
		holder.words[index] = setBits(holder.words[index], value, firstBit, lastBit);
	}

	/**
	 * Same bit update on the int parameter id; a parameter not yet set, or not an int, counts as 0.
	 */
	static void writeTransform(ArchiveHolder holder, int id, int value, int firstBit, int lastBit, int guard) {
		Object old = holder.params.get(id);
		holder.params.put(id, setBits(old instanceof Integer ? (Integer) old : 0, value, firstBit, lastBit));
	}

	static int setBits(int word, int value, int firstBit, int lastBit) {
		int mask = (lastBit == 31 ? -1 : (1 << lastBit + 1) - 1) & -1 << firstBit;
		return word & ~mask | value << firstBit & mask;
	}
}

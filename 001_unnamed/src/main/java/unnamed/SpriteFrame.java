/*
 * Holds a frame's fixed size and offsets, formats them as text, and hosts two static helpers: a
 * reference search over a node cache and an interpreter for array opcodes 8000 to 8029. The
 * interpreter pops operands from the shared ScriptStack stacks, hands the work to helper classes,
 * and pushes any result back onto the same stacks. Integer operands come from intStack, while
 * stringStack carries both strings and TypedArray references. executeOpcode returns 1 for a
 * handled opcode and 2 otherwise, so a caller can try another handler. Runtime failures in
 * toString and executeOpcode are rethrown through ErrorWrapper with a label.
 */
package unnamed;

public class SpriteFrame
{
	static final float DEFAULT_SIZE = 200.0f;

	/**
	 * Each field stores its constructor argument multiplied by a fixed constant; every read in
	 * this class multiplies by a second constant before use.
	 */
	final int width;
	final int height;
	final int offsetX;
	final int offsetY;
	final int centerX;
	final int centerY;

	SpriteFrame(int width, int height, int offsetX, int offsetY)
	{
		this.width = width * -655116037;
		this.height = height * -1659772267;
		this.offsetX = offsetX * -892504499;
		this.offsetY = offsetY * 1767267079;

		// The centre comes from the raw width and height arguments, halved with integer division
		// before the multiplication, so width 7 gives 3, not 3.5.
		this.centerX = width / 2 * 662128807;
		this.centerY = height / 2 * -27425345;
	}

	/**
	 * Formats width, height and both offsets as "WxH (offset X,Y)"; the centre values are not part
	 * of the text.
	 */
	public String describeRaw()
	{
		return String.format("%dx%d (offset %d,%d)", width * 1802080819, height * 1856428221,
			offsetX * 1660990085, offsetY * 1776427703);
	}

	/**
	 * Builds the same text as describeRaw and toString; no scaling is applied in this method.
	 */
	public String describeScaled()
	{
		return String.format("%dx%d (offset %d,%d)", width * 1802080819, height * 1856428221,
			offsetX * 1660990085, offsetY * 1776427703);
	}

	@Override
	public String toString()
	{
		// A runtime failure while formatting is rethrown through ErrorWrapper with the label
		// wn.toString().
		try
		{
			return String.format("%dx%d (offset %d,%d)", width * 1802080819, height * 1856428221,
				offsetX * 1660990085, offsetY * 1776427703);
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "wn.toString()");
		}
	}


	/**
	 * Compares by reference (==), not equals, and returns the first matching slot, so a node
	 * stored twice reports its lower index; an empty cache or a missing node gives -1.
	 */
	public static int indexOf(NodeCache cache, Node2 node)
	{
		// The bound is the stored count multiplied by a constant, so slots of elements beyond that
		// count are never examined.
		for (int i = 0; i < cache.count * 1334426563; ++i)
			if (cache.elements[i] == node)
				return i;

		return -1;
	}


	/**
	 * context and isAsync are not read here; flags is compared against one threshold in most
	 * cases, and the outcome of each opcode lives in ScriptStack rather than in the return value.
	 */
	static int executeOpcode(int opcode, ScriptDefinition context, boolean isAsync, int flags)
	{
		try
		{
			// Pushed in place of a missing string result in 8008 and 8009, and used as the fill
			// value for new string arrays in 8022.
			String defaultVal = "";
			switch (opcode)
			{
				// Sorting: with client.version at least 5 it sorts a values array in step with a
				// keys array; older versions pop an array id and sort that id's int array paired
				// with a fresh zero-filled int array of the same length.
				case 8000:
					if (client.version * -1185870791 >= 5)
					{
						if (flags <= -689584146)
							throw new IllegalStateException();

						// Both arrays are dropped in one step and then read upward from the new
						// top: keys at the lower slot, values at the slot above.
						ScriptStack.stringStackSize -= 511930982;
						TypedArray keys = BufferPool.castOrThrow(ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365], null, 1985635628);
						TypedArray values = (TypedArray) ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 1];
						ArraySorter.sortArrayByKeys(keys, values, -1071324675);
					}
					else
					{
						ScriptStack.intStackSize -= -1071324675;
						// The id indexes both ScriptStack.arrayLengths and ScriptStack.arrays, so
						// the sort covers only the first len entries even if the array is longer.
						int arrayId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
						int len = ScriptStack.arrayLengths[arrayId];
						int[] xs = ScriptStack.arrays[arrayId];

						PcmStreamRenderer.quickSortPairs(xs, new int[len], 0, len - 1, 1344331663);
					}

					return 1;
				// Shuffling: version 5 and later pops two seed ints and one array; older versions
				// pop an array id and two seeds and shuffle that id's int array up to its recorded
				// length.
				case 8001:
					if (client.version * -1185870791 >= 5)
					{
						ScriptStack.intStackSize -= -2142649350;
						int seedHigh = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
						int seedLow = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
						TypedArray shuffledArray = BufferPool.castOrThrow(ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], null, 1985635628);
						ArrayOps.shuffleRange(shuffledArray, seedHigh, seedLow);
					}
					else
					{
						ScriptStack.intStackSize -= 1080993271;
						int arrayId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
						int seedHigh = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
						int seedLow = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
						int len = ScriptStack.arrayLengths[arrayId];

						// With zero or one element there is nothing to reorder, so the opcode
						// finishes without calling the shuffler.
						if (len <= 1)
							if (flags <= -689584146)
								throw new IllegalStateException();
							else
								return 1;

						int[] xs = ScriptStack.arrays[arrayId];
						ArrayUtil2.shuffleInts(xs, len, seedHigh, seedLow);
					}

					return 1;
				case 8002:
					if (flags <= -689584146)
						throw new IllegalStateException();

					// A plain cast rather than castOrThrow, so a null slot passes through and
					// becomes the tested value.
					TypedArray recipient = (TypedArray) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];

					// pushes 1 when the popped array is null
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = recipient == null
						? (flags <= -689584146 ? 0 / 0 : 1)
						: 0;
					return 1;
				// Array length: pushes the size of the popped array, or 0 when the reference is
				// null, so a missing array reads as empty.
				case 8003:
					if (flags <= -689584146)
						throw new IllegalStateException();

					TypedArray x = (TypedArray) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];

					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] =
						x != null
							? (flags <= -689584146 ? 0 / 0 : x.getSize((byte) -65))
							: 0;
					return 1;
				// Compares two arrays with LabelComparator and pushes its int result; the lower
				// stack slot is the first argument and the upper slot the second.
				case 8004:
					if (flags <= -689584146)
						throw new IllegalStateException();

					ScriptStack.stringStackSize -= 511930982;
					TypedArray a = (TypedArray) ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365];
					TypedArray b = (TypedArray) ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 1];
					int res = LabelComparator.compareValues(a, b, -514255612);
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = res;
					return 1;
				// Forward search: pops start, end and a value id, turns the id into an object with
				// lookupSceneObject, pops the list, and pushes the first matching index, or -1
				// when the list is null.
				case 8005:
					if (flags <= -689584146)
						throw new IllegalStateException();

					ScriptStack.intStackSize -= 1080993271;
					int startIdx = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int endIdx = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];

					Object valueToSearch = MenuAction2.lookupSceneObject(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2], 2036939580);
					TypedArray list = (TypedArray) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
					// The result slot is claimed on intStack before the search runs, and the
					// computed index is stored into it afterwards.
					int foundIdxSlot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
					int foundIdx = list != null
						? (flags <= -689584146 ? 0 / 0 : SignComparator.indexOfValue(list, valueToSearch, startIdx, endIdx, 2068972439))
						: -1;
					ScriptStack.intStack[foundIdxSlot] = foundIdx;
					return 1;
				// Backward search with the same operand order as 8005; pushes the last matching
				// index, or -1 for a null list.
				case 8006:
					if (flags <= -689584146)
						throw new IllegalStateException();

					ScriptStack.intStackSize -= 1080993271;
					int lastStart = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int lastEnd = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];

					Object lastSearchValue = MenuAction2.lookupSceneObject(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2], 1701800571);
					TypedArray lastList = (TypedArray) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
					int lastIdxSlot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
					int lastIdx = lastList != null
						? (flags <= -689584146 ? 0 / 0 : SignComparator.lastIndexOfValue(lastList, lastSearchValue, lastStart, lastEnd, (byte) 1))
						: -1;
					ScriptStack.intStack[lastIdxSlot] = lastIdx;
					return 1;
				// Counting with the same operand order as 8005; pushes the number of matches in
				// the range, or 0 for a null list.
				case 8007:
					if (flags <= -689584146)
						throw new IllegalStateException();

					ScriptStack.intStackSize -= 1080993271;
					int countStart = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int countEnd = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];

					Object countSearchValue = MenuAction2.lookupSceneObject(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2], -212544770);
					TypedArray countList = (TypedArray) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
					int countSlot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
					int matchCount = countList != null
						? (flags <= -689584146 ? 0 / 0 : CellGrid.countMatches(countList, countSearchValue, countStart, countEnd, 607543817))
						: 0;
					ScriptStack.intStack[countSlot] = matchCount;
					return 1;
				// Minimum: pops one array, finds the index of its smallest element, and pushes
				// that element onto the stack that matches the array's type.
				case 8008:
					if (flags <= -689584146)
						throw new IllegalStateException();

					TypedArray minArray = BufferPool.castOrThrow(ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], null, 1985635628);
					int minIdx = Matrix.indexOfMinimum(minArray, (byte) 1);
					// Int arrays push to intStack with -1 when the index is negative; string
					// arrays push to stringStack with defaultVal for a negative index or null
					// element; any other element type throws.
					if (ValueType.INTEGER_TYPE == minArray.type)
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = minIdx >= 0
							? (flags <= -689584146 ? 0 / 0 : minArray.getIntArray((byte) -44)[minIdx])
							: -1;
					else if (ValueType.STRING_TYPE == minArray.type)
					{
						String minItem = minIdx >= 0
							? (flags <= -689584146 ? null : (String) minArray.getObjectArray((short) 3204)[minIdx])
							: null;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] =
							minItem != null
								? (flags <= -689584146 ? null : minItem)
								: defaultVal;
					}
					else
						throw new IllegalStateException();

					return 1;
				// Maximum: mirrors 8008, using indexOfMax and the same per-type pushes and
				// fallbacks.
				case 8009:
					if (flags <= -689584146)
						throw new IllegalStateException();

					TypedArray maxArray = BufferPool.castOrThrow(ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], null, 1985635628);
					int maxIdx = BaseComponent.indexOfMax(maxArray, 1841229055);
					if (ValueType.INTEGER_TYPE == maxArray.type)
						ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = maxIdx >= 0
							? (flags <= -689584146 ? 0 / 0 : maxArray.getIntArray((byte) -62)[maxIdx])
							: -1;
					else if (ValueType.STRING_TYPE == maxArray.type)
					{
						String maxItem = maxIdx >= 0
							? (flags <= -689584146 ? null : (String) maxArray.getObjectArray((short) 3204)[maxIdx])
							: null;
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] =
							maxItem != null
								? (flags <= -689584146 ? null : maxItem)
								: defaultVal;
					}
					else
						throw new IllegalStateException();

					return 1;
				// Fill: pops start, count and a value id from the lower slot upward, resolves the
				// id with lookupSceneObject, pops the array, and fills it through ArrayFiller.
				case 8010:
					ScriptStack.intStackSize -= 1080993271;
					int fillFrom = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int fillCount = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];

					Object newVal = MenuAction2.lookupSceneObject(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2], -21353857);
					TypedArray fillArray = BufferPool.castOrThrow(ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], null, 1985635628);
					ArrayFiller.fillRange(fillArray, newVal, fillFrom, fillCount, (byte) -95);

					return 1;
				// Integer fill: pops value, start and count from the lower slot upward and passes
				// them, together with a fixed 1, to AuthScheme.fillRange.
				case 8011:
					if (flags <= -689584146)
						throw new IllegalStateException();

					ScriptStack.intStackSize -= 1080993271;
					int intFillValue = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int intFillStart = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
					int intFillCount = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];
					TypedArray intFillArray = BufferPool.castOrThrow(ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], null, 1985635628);
					AuthScheme.fillRange(intFillArray, intFillValue, 1, intFillStart, intFillCount, 1087577696);
					return 1;
				// Reverses the popped array in place; nothing is pushed.
				case 8012:
					if (flags <= -689584146)
						throw new IllegalStateException();

					TypedArray reversedArray = BufferPool.castOrThrow(ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], null, 1985635628);
					SocketStream2.reverseElements(reversedArray, (byte) 3);
					return 1;
				// The rotation count is popped before the array, so a script must push the array
				// first and the count second.
				case 8013:
					if (flags <= -689584146)
						throw new IllegalStateException();

					int rotateCount = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					TypedArray rotatedArray = BufferPool.castOrThrow(ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], null, 1985635628);
					ArrayRotator.rotate(rotatedArray, rotateCount, 1749663243);

					return 1;
				// Swaps the elements at the two popped indices of the popped array; nothing is
				// pushed.
				case 8014:
					if (flags <= -689584146)
						throw new IllegalStateException();

					ScriptStack.intStackSize -= -2142649350;
					int swapA = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int swapB = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];

					TypedArray array = BufferPool.castOrThrow(ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], null, 1985635628);
					MapSquare.swapElements(array, swapA, swapB, (byte) 79);
					return 1;
				// Copy: pops source offset, target offset and length from intStack, then two
				// arrays with the source at the lower slot and the target above it.
				case 8015:
					if (flags <= -689584146)
						throw new IllegalStateException();

					ScriptStack.intStackSize -= 1080993271;
					int sourceOffset = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int targetOffset = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];

					int len = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];

					ScriptStack.stringStackSize -= 511930982;
					TypedArray copySource = BufferPool.castOrThrow(ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365], null, 1985635628);
					TypedArray copyTarget = BufferPool.castOrThrow(ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 1], null, 1985635628);
					PendingEntry.copyRange(copySource, copyTarget, sourceOffset, targetOffset, len, (byte) -20);

					return 1;
				case 8016:
					if (flags <= -689584146)
						throw new IllegalStateException();

					// The helper's result is narrowed by an (int) cast before it is pushed.
					TypedArray checksumArray = BufferPool.castOrThrow(ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], null, 1985635628);
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = (int) MovingEntity.sumChecksums(checksumArray, -1378414686);
					return 1;
				// Pops the array first and then one int, and pushes whatever PathGrid.findIndex
				// returns for that int.
				case 8017:
					if (flags <= -689584146)
						throw new IllegalStateException();

					TypedArray searchArray = BufferPool.castOrThrow(ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], null, 1985635628);
					int idxToFind = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = PathGrid.findIndex(searchArray, idxToFind, 1721632644);
					return 1;
				// Splits text on a delimiter and pushes the result onto stringStack; the text is
				// the lower of the two popped entries.
				case 8018:
					ScriptStack.stringStackSize -= 511930982;
					String splitText = (String) ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365];
					String splitDelimiter = (String) ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 1];

					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = AsciiSet.splitString(splitText, splitDelimiter, -1810322857);

					return 1;
				// Joins the popped array into one string using the separator above it, then pushes
				// that string onto stringStack.
				case 8019:
					if (flags <= -689584146)
						throw new IllegalStateException();

					ScriptStack.stringStackSize -= 511930982;
					TypedArray joinTypedArray = BufferPool.castOrThrow(ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365], null, 1985635628);
					String joinSeparator = (String) ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 1];

					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] =
						RestThreadFactory.join(joinTypedArray,
							joinSeparator, 818276252);

					return 1;
				// Key lookup: pops an expected key type and an entry id, fetches the cached entry,
				// and pushes its key array when the types agree.
				case 8020:
					ScriptStack.intStackSize -= -2142649350;
					int expectedKeyType = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int entryId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
					// The looked-up entry must have the expected key type. On a mismatch this throws
					// instead of pushing a value.
					FrameAvailability keyEntry = WorldEntry.lookupCachedEntry(entryId, (byte) 0);
					if (expectedKeyType != keyEntry.keyType)
						if (flags <= -689584146)
							throw new IllegalStateException();
						else
							throw new RuntimeException();

					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = keyEntry.getKeys(-1741019282);
					return 1;
				// Value lookup: the same as 8020, but checks valueType and pushes the entry's
				// values through FrameAvailability.getValues.
				case 8021:
					if (flags <= -689584146)
						throw new IllegalStateException();

					ScriptStack.intStackSize -= -2142649350;
					int expectedValueType = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int valueEntryId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
					FrameAvailability valueEntry = WorldEntry.lookupCachedEntry(valueEntryId, (byte) 0);
					if (valueEntry.valueType != expectedValueType)
						if (flags <= -689584146)
							throw new IllegalStateException();
						else
							throw new RuntimeException();

					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = FrameAvailability.getValues(valueEntry, -957403934);
					return 1;
				// Array creation: pops a type flag, an initial size and a capacity, in that order
				// from the lower slot upward.
				case 8022:
					if (flags <= -689584146)
						throw new IllegalStateException();

					ScriptStack.intStackSize -= 1080993271;
					int typeFlag = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int initialSize = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
					int capacity = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2];

					// A capacity below the initial size is raised to match it, so initialSize 10
					// with capacity 4 creates capacity 10.
					if (capacity < initialSize)
						if (flags <= -689584146)
							throw new IllegalStateException();
						else
							capacity = initialSize;

					// Both sizes must lie in 0..5000 after that adjustment; 5000 is accepted,
					// while 5001 or a negative value throws a RuntimeException.
					if (initialSize < 0 || 5000 < initialSize || capacity < 0 || 5000 < capacity)
						throw new RuntimeException();

					// Flag 115 creates a string array filled with defaultVal; 105 or 49 create an
					// int array filled with 0; any other flag creates an int array filled with -1.
					if (115 == typeFlag)
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] =
							new TypedArray(ValueType.STRING_TYPE, defaultVal, initialSize, capacity);
					else if (105 == typeFlag || 49 == typeFlag)
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] =
							new TypedArray(ValueType.INTEGER_TYPE, 0, initialSize, capacity);
					else
						ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] =
							new TypedArray(ValueType.INTEGER_TYPE, -1, initialSize, capacity);

					return 1;
				// Resize: the new size is popped before the array and checked against 0..5000
				// before setSize is called, so a rejected size leaves the array unchanged.
				case 8023:
					if (flags <= -689584146)
						throw new IllegalStateException();

					int newSize = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					TypedArray arr = BufferPool.castOrThrow(ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], null, 1985635628);

					if (newSize < 0 || 5000 < newSize)
						throw new RuntimeException();

					arr.setSize(newSize, -306311565);
					return 1;
				// Append: inserts the resolved value at an index equal to the current size, which
				// places it after the last element.
				case 8024:
					if (flags <= -689584146)
						throw new IllegalStateException();

					Object valItem = MenuAction2.lookupSceneObject(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], 1032523676);
					TypedArray appendArray = BufferPool.castOrThrow(ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], null, 1985635628);
					ValueType.insertElement(appendArray, appendArray.getSize((byte) -87), valItem, 2074141572);
					return 1;
				// Insert: pops an index and a value id from the lower slot upward, resolves the
				// id, and inserts the value at that index of the popped array.
				case 8025:
					if (flags <= -689584146)
						throw new IllegalStateException();

					ScriptStack.intStackSize -= -2142649350;
					int insertIndex = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					Object val = MenuAction2.lookupSceneObject(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1], 1865117662);
					TypedArray insertArray = BufferPool.castOrThrow(ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], null, 1985635628);
					ValueType.insertElement(insertArray, insertIndex, val, 2146201950);
					return 1;
				// Removes the element at the popped index and pushes it back through
				// pushValueOfType, which is passed the array's type to pick the stack.
				case 8026:
					if (flags <= -689584146)
						throw new IllegalStateException();

					int removeIndex = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
					TypedArray removeArray = BufferPool.castOrThrow(ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], null, 1985635628);
					Object componentToPush = ClientUtils6.removeAt(removeArray, removeIndex, -499677898);
					TextEditor.pushValueOfType(removeArray.type, componentToPush, (byte) 98);

					return 1;
				// Concatenation: inserts all of the upper array into the lower one at the lower
				// array's current size, that is, at its end.
				case 8027:
					if (flags <= -689584146)
						throw new IllegalStateException();

					ScriptStack.stringStackSize -= 511930982;

					TypedArray appendDest = BufferPool.castOrThrow(ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365], null, 1985635628);
					TypedArray appendSource = BufferPool.castOrThrow(ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 1], null, 1985635628);
					CacheL.appendBuffer(appendDest, appendSource, appendDest.getSize((byte) -110), 1694522883);

					return 1;
				// Like 8027, but the insertion point is an offset popped from intStack before the
				// two arrays.
				case 8028:
					if (flags <= -689584146)
						throw new IllegalStateException();

					int insertOffset = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];

					ScriptStack.stringStackSize -= 511930982;

					TypedArray insertDest = BufferPool.castOrThrow(ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365], null, 1985635628);
					TypedArray insertSource = BufferPool.castOrThrow(ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 1], null, 1985635628);

					CacheL.appendBuffer(insertDest, insertSource, insertOffset, 1694522883);
					return 1;
				// Range removal: pops two ints, named count then start, from the lower slot
				// upward, and passes them in that order to Code.removeRange.
				case 8029:
					if (flags <= -689584146)
						throw new IllegalStateException();

					ScriptStack.intStackSize -= -2142649350;
					int removeCount = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
					int removeStart = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];

					TypedArray removeRangeArray = BufferPool.castOrThrow(ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], null, 1985635628);
					Code.removeRange(removeRangeArray, removeCount, removeStart, -1023999147);
					return 1;
			}

			// Any opcode not matched above reaches this point and reports 2, leaving both stacks
			// as they were.
			return 2;
		}
		catch (RuntimeException e)
		{
			// Every runtime failure in the interpreter is rethrown through ErrorWrapper with the
			// label wn.ci().
			throw ErrorWrapper.wrap(e, "wn.ci()");
		}
	}
}

/*
 * Holds up to 100 chat lines, newest first at index 0, and exposes them through the RuneLite
 * ChatLineBuffer interface. Every insert variant shifts the stored lines down one slot and puts
 * the new line at the front. Once the buffer is full, the line evicted from slot 99 is unlinked
 * and reinitialised instead of allocating a new one. The size field is kept encoded and is capped
 * at 100 by the inserts. removeMessageNode and setSize are the only ways it shrinks.
 */
package unnamed;

import java.security.SecureRandom;

import net.runelite.api.ChatLineBuffer;
import net.runelite.api.MessageNode;

public class ChatMessageBuffer implements ChatLineBuffer {
	static final int FIVE = 5;

	public static final int NINETY_SEVEN = 97;

	/**
	 * Only empties ColorDefinition.cache, and wraps any RuntimeException with a tag.
	 */
	public static void resetBuffers(int opaque) {
		try {
			ColorDefinition.cache.clear();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "cd.aj(" + ')');
		}
	}

	/**
	 * Fixed 100-slot array. Slots at or past the decoded size are null or hold lines no longer
	 * counted.
	 */
	ChatLine[] lines;

	static SecureRandom soundSystems;

	// Stored encoded: multiply by -1886364519 to read, by -956418135 to write.
	int size;
	static int expandedScene;

	ChatMessageBuffer() {
		this.lines = new ChatLine[100];
	}

	public static ChatLine insertMessage(ChatMessageBuffer buffer, int type, String sender, String text, String prefix) {
		ChatLine copyOfForeground = buffer.lines[99];
		int index = -1886364519 * buffer.size;
		while (index > 0) {
			// Skips index 100 because that slot does not exist. A full buffer simply lets its
			// oldest line fall off the end.
			if (100 != index) {
				buffer.lines[index] = buffer.lines[index - 1];
			}
			--index;
		}
		if (copyOfForeground == null) {
			copyOfForeground = new ChatLine(type, sender, prefix, text);
		} else {
			// The recycled line is detached from both of its links before being reinitialised, so
			// it is not left in any list it belonged to as the old message.
			StartSongTask.unlinkNode(copyOfForeground);
			copyOfForeground.unlink2();
			copyOfForeground.initialise(type, sender, prefix, text, 1460775717);
		}
		buffer.lines[0] = copyOfForeground;
		index = buffer.size;
		// Once size reads 100 it stops growing. From then on each insert recycles the oldest line
		// instead of allocating.
		if (-1886364519 * index < 100) {
			// adds one to the encoded size
			buffer.size = index - 956418135;
		}
		return copyOfForeground;
	}


	/**
	 * Same algorithm as insertMessage; only the constant handed to initialise differs.
	 */
	public static ChatLine insertMessageCopy(ChatMessageBuffer buffer, int type, String sender, String text, String prefix) {
		ChatLine copyOfForeground = buffer.lines[99];
		int index = -1886364519 * buffer.size;
		while (index > 0) {
			if (100 != index) {
				buffer.lines[index] = buffer.lines[index - 1];
			}
			--index;
		}
		if (copyOfForeground == null) {
			copyOfForeground = new ChatLine(type, sender, prefix, text);
		} else {
			StartSongTask.unlinkNode(copyOfForeground);
			copyOfForeground.unlink2();
			copyOfForeground.initialise(type, sender, prefix, text, 2018740254);
		}
		buffer.lines[0] = copyOfForeground;
		index = buffer.size;
		if (-1886364519 * index < 100) {
			buffer.size = index - 956418135;
		}
		return copyOfForeground;
	}


	/**
	 * Instance form of insertMessage, with the same shift, recycle and size cap.
	 */
	ChatLine insertLine(int type, String sender, String text, String prefix) {
		ChatLine line = this.lines[99];
		int index = this.size * -1886364519;
		while (index > 0) {
			if (100 != index) {
				this.lines[index] = this.lines[index - 1];
			}

			--index;
		}
		if (line == null) {
			line = new ChatLine(type, sender, prefix, text);
		} else {
			StartSongTask.unlinkNode(line);
			line.unlink2();
			line.initialise(type, sender, prefix, text, 1935017272);
		}

		this.lines[0] = line;
		index = this.size;
		if (-1886364519 * index < 100) {
			this.size = index - 956418135;
		}

		return line;
	}
	/**
	 * Same as insertLine, but a check of 1 or less throws IllegalStateException, which the catch
	 * wraps with a tag.
	 */
	ChatLine insertLineChecked(int type, String sender, String text, String prefix, byte check) {
		try {
			ChatLine line = this.lines[99];
			int index = this.size * -1886364519;
			while (index > 0) {
				if (check <= 1) {
					throw new IllegalStateException();
				}

				if (100 != index) {
					this.lines[index] = this.lines[index - 1];
				} else if (check <= 1) {
					throw new IllegalStateException();
				}

				--index;
			}

			if (line == null) {
				if (check <= 1) {
					throw new IllegalStateException();
				}

				line = new ChatLine(type, sender, prefix, text);
			} else {
				StartSongTask.unlinkNode(line);
				line.unlink2();
				line.initialise(type, sender, prefix, text, 1239697184);
			}

			this.lines[0] = line;
			index = this.size;
			if (-1886364519 * index < 100) {
				if (check <= 1) {
					throw new IllegalStateException();
				}

				this.size = index - 956418135;
			}

			return line;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "cd.ap(" + ')');
		}
	}
	/**
	 * Returns lines[index] for 0 <= index < size and null for anything else. A non-negative index
	 * with a check of 1 or less throws instead.
	 */
	ChatLine getLineChecked(int index, byte check) {
		try {
			if (index >= 0) {
				if (check <= 1) {
					throw new IllegalStateException();
				}

				if (index < size * -1886364519) {
					return lines[index];
				}

				if (check <= 1) {
					throw new IllegalStateException();
				}
			}

			return null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "cd.aj(" + ')');
		}
	}


	ChatLine getLineAt(int index) {
		if (index >= 0 && index < size * -1886364519) {
			return lines[index];
		} else {
			return null;
		}
	}

	/**
	 * getLineCount, getLineTotal, getLineTotalLong, getSizeChecked and getLength all return the
	 * same decoded size.
	 */
	int getLineCount() {
		return this.size * -1886364519;
	}

	int getLineTotal() {
		return this.size * -1886364519;
	}

	int getLineTotalLong() {
		return this.size * -1886364519;
	}

	int getSizeChecked(byte check) {
		try {
			return this.size * -1886364519;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "cd.an(" + ')');
		}
	}

	public static boolean attachNode(CircularList list, LinkableNode node) {
		if (list == null) {
			return list.addFirstNode(node);
		}
		list.appendNode(node);
		return true;
	}

	/**
	 * Wraps the caller's array itself, not a copy, as a string-typed TypedArray. Size and capacity
	 * are both set, encoded, from its length.
	 */
	public static TypedArray createBuffer(String[] values, int opaque) {
		try {
			TypedArray array = new TypedArray(ValueType.STRING_TYPE, false);
			array.objectData = values;
			array.size = values.length * 1090132113;
			array.capacity = values.length * 451687193;
			return array;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "cd.af(" + ')');
		}
	}

	public void removeMessageNode(final MessageNode node) {
		final MessageNode[] lines = this.getLines();
		final int length = this.getLength();
		int i = 0;
		int found;
		while (true) {
			found = -1;
			if (i >= length) {
				break;
			}
			if (lines[i] == node) {
				found = i;
				break;
			}
			++i;
		}
		if (found == -1) {
			return;
		}
		assert length - 1 >= found;
		final int newLength = length - 1;
		System.arraycopy(lines, found + 1, lines, found, newLength - found);
		lines[newLength] = null;
		this.setSize(newLength);
		final LinkedNode linkedNode = (LinkedNode)node;
		linkedNode.evict();
		linkedNode.remove();
	}

	@Override
	public int getLength() {
		return this.size * -1886364519;
	}

	@Override
	public MessageNode[] getLines() {
		return lines;
	}

	/**
	 * Stores n encoded. The count is taken as given and is not compared with the 100-slot array.
	 */
	public void setSize(final int n) {
		this.size = n * -956418135;
	}
}

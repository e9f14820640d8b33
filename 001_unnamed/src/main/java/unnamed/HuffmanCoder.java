/*
 * Huffman-style coding of byte streams. The constructor turns a per-symbol code-length table into
 * left-aligned bit codes and a flat array tree. The encode methods pack those codes
 * most-significant-bit first into a destination array, and the decode methods walk the tree one
 * input bit at a time to recover the symbols. Encoding and decoding both read the fields the
 * constructor builds once, so both sides must build their instance from the same lengths. The
 * class also carries static helpers that advance a command queue, fetch cached sprite frames and
 * return a shared world map object.
 */
package unnamed;

public class HuffmanCoder {
	/**
	 * Bit length of each symbol's code, indexed by symbol; zero means the symbol has no code, and
	 * encoding it throws.
	 */
	byte[] codeLengths;
	/**
	 * Codes are stored left-aligned: a code of length L fills the top L bits of the int, and the
	 * lower bits are zero.
	 */
	int[] codes;
	/**
	 * Flat decoding tree. From node n, a 0 bit moves to n + 1 and a 1 bit moves to tree[n]. A
	 * negative entry is a leaf holding ~symbol, so symbol 0 is stored as -1 and can't be mistaken
	 * for an unset child, which is 0.
	 */
	int[] tree;
	public static final int MAX_CODE_BITS = 16;
	static ComponentDef sharedCache;

	// Builds the code for each symbol from its code length, plus the decoding tree
	// (leaf entries hold the complement of the symbol).
	public HuffmanCoder(byte[] lengths) {
		int count = lengths.length;
		this.codes = new int[count];
		this.codeLengths = lengths;
		// nextCodes[d] is the next free left-aligned code of length d. It has 33 slots so depths 1
		// to 32 index it directly; slot 0 stays 0 and is read when the depth-1 codes are used up.
		int[] nextCodes = new int[33];
		// Starts with 8 slots and doubles whenever a walk reaches past its end.
		this.tree = new int[8];
		// One past the highest node index written so far; a 1-branch taken for the first time gets
		// its child placed here.
		int nextNode = 0;
		for(int symbol = 0; symbol < count; ++symbol) {
			byte length = lengths[symbol];
			if(length != 0) {
				// Lowest bit of a length-L code in left-aligned form; for example, L = 3 gives 1
				// << 29.
				int bit = 1 << 32 - length;
				int code = nextCodes[length];
				this.codes[symbol] = code;
				int next;
				// If the code's last bit is 0, the next code of this length is its sibling, with
				// that bit set. Shorter lengths whose next code was this same prefix are advanced
				// too, so they can't hand out a prefix of the code just taken.
				if((code & bit) == 0) {
					next = code | bit;
					for(int depth = length - 1; depth >= 1; --depth) {
						int shorter = nextCodes[depth];
						if(code != shorter) {
							break;
						}
						// The walk stops at the first shorter length that had already moved on, or
						// after it sends one to its parent's next code.
						int depthBit = 1 << 32 - depth;
						if((shorter & depthBit) != 0) {
							nextCodes[depth] = nextCodes[depth - 1];
							break;
						}
						nextCodes[depth] = shorter | depthBit;
					}
				} else {
					// The last bit is already 1, so both children of the parent are taken, and
					// this length continues from the next free code one level up.
					next = nextCodes[length - 1];
				}
				nextCodes[length] = next;
				// Any longer length whose next code began with the code just taken moves to the
				// same replacement, so no later code starts with this one.
				for(int depth = length + 1; depth <= 32; ++depth) {
					if(code == nextCodes[depth]) {
						nextCodes[depth] = next;
					}
				}
				// Insert the code into the tree, reading its bits from the most significant end.
				int node = 0;
				for(int bitIndex = 0; bitIndex < length; ++bitIndex) {
					// Integer.MIN_VALUE >>> i isolates bit i, counted from the top.
					if((Integer.MIN_VALUE >>> bitIndex & code) != 0) {
						// First 1-branch through this node: its child is allocated at nextNode.
						if(this.tree[node] == 0) {
							this.tree[node] = nextNode;
						}
						node = this.tree[node];
					} else {
						++node;
					}
					// Checked after every step, so tree[node] is a valid index for both the next
					// step and the final leaf write.
					if(node >= this.tree.length) {
						int[] grown = new int[this.tree.length * 2];
						for(int k = 0; k < this.tree.length; ++k) {
							grown[k] = this.tree[k];
						}
						this.tree = grown;
					}
				}
				// The leaf stores the complement, so decoders can tell it apart by its sign.
				this.tree[node] = ~symbol;
				if(node >= nextNode) {
					nextNode = node + 1;
				}
			}
		}
	}

	/**
	 * Packs bits like encodeBytes, but rethrows any RuntimeException through ErrorWrapper with
	 * this method's label, including the one for a symbol with no code.
	 */
	int encodeChecked(byte[] source, int offset, int count, byte[] destination, int destOffset, int guard) {
		try {
			int bitPos = destOffset << 3;
			int end = count + offset;
			int current = 0;
			int code;
			int length;
			int bytePos;
			for(int pos = offset; pos < end; bitPos += length) {
				if(guard <= 551694217) {
					throw new IllegalStateException();
				}
				int symbol = 255 & source[pos];
				code = this.codes[symbol];
				length = this.codeLengths[symbol];
				if(length == 0) {
					if(guard <= 551694217) {
						throw new IllegalStateException();
					}
					throw new RuntimeException("" + symbol);
				}
				bytePos = bitPos >> 3;
				int shift = bitPos & 7;
				int lastByte = (shift + length - 1 >> 3) + bytePos;
				// -shift >> 31 is all ones when shift > 0 and zero when shift is 0. Bits already
				// placed in a partial byte are therefore kept only when the code starts mid-byte,
				// and the top of the code is shifted in below them.
				current = current & -shift >> 31 | code >>> 24 + shift;
				destination[bytePos] = (byte) current;
				if(bytePos >= lastByte) {
					if(guard <= 551694217) {
						throw new IllegalStateException();
					}
				} else {
					++bytePos;
					current = code >>> 16 + shift;
					destination[bytePos] = (byte) current;
					if(bytePos >= lastByte) {
						if(guard <= 551694217) {
							throw new IllegalStateException();
						}
					} else {
						++bytePos;
						current = code >>> shift + 8;
						destination[bytePos] = (byte) current;
						if(bytePos < lastByte) {
							++bytePos;
							current = code >>> shift;
							destination[bytePos] = (byte) current;
							if(bytePos >= lastByte) {
								if(guard <= 551694217) {
									throw new IllegalStateException();
								}
							} else {
								++bytePos;
								shift -= 8;
								current = code << -shift;
								destination[bytePos] = (byte) current;
							}
						}
					}
				}
				++pos;
			}
			bitPos += 7;
			return (bitPos >> 3) - destOffset;
		} catch(RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "na.ap()");
		}
	}

	/**
	 * Walks the source the same way as encodeBytes: one to five destination bytes per symbol, an
	 * exception for a byte with no code, and the touched byte count rounded up as the result.
	 */
	int encodeFast(byte[] source, int offset, int count, byte[] destination, int destOffset) {
		int bitPos = destOffset << 3;
		int end = count + offset;
		int current = 0;
		int code;
		int length;
		int bytePos;
		while(offset < end) {
			int symbol = 255 & source[offset];
			code = this.codes[symbol];
			length = this.codeLengths[symbol];
			if(length == 0) {
				throw new RuntimeException("" + symbol);
			}
			bytePos = bitPos >> 3;
			int shift = bitPos & 7;
			int lastByte = (shift + length - 1 >> 3) + bytePos;
			current = current & -shift >> 1743383273 | code >>> 24 + shift;
			destination[bytePos] = (byte) current;
			if(bytePos < lastByte) {
				++bytePos;
				current = code >>> 16 + shift;
				destination[bytePos] = (byte) current;
				if(bytePos < lastByte) {
					++bytePos;
					current = code >>> shift + 8;
					destination[bytePos] = (byte) current;
					if(bytePos < lastByte) {
						++bytePos;
						current = code >>> shift;
						destination[bytePos] = (byte) current;
						if(bytePos < lastByte) {
							++bytePos;
							shift -= 8;
							current = code << -shift;
							destination[bytePos] = (byte) current;
						}
					}
				}
			}
			bitPos += length;
			++offset;
		}
		bitPos += 7;
		return (bitPos >> 3) - destOffset;
	}

	/**
	 * Same walk and return value as encodeFast, using its own shift for carrying partial-byte
	 * bits.
	 */
	int encodeAlt(byte[] source, int offset, int count, byte[] destination, int destOffset) {
		int bitPos = destOffset << 3;
		int end = count + offset;
		int current = 0;
		int code;
		int length;
		int bytePos;
		while(offset < end) {
			int symbol = 255 & source[offset];
			code = this.codes[symbol];
			length = this.codeLengths[symbol];
			if(length == 0) {
				throw new RuntimeException("" + symbol);
			}
			bytePos = bitPos >> 3;
			int shift = bitPos & 7;
			int lastByte = (shift + length - 1 >> 3) + bytePos;
			current = current & -shift >> -1208184339 | code >>> 24 + shift;
			destination[bytePos] = (byte) current;
			if(bytePos < lastByte) {
				++bytePos;
				current = code >>> 16 + shift;
				destination[bytePos] = (byte) current;
				if(bytePos < lastByte) {
					++bytePos;
					current = code >>> shift + 8;
					destination[bytePos] = (byte) current;
					if(bytePos < lastByte) {
						++bytePos;
						current = code >>> shift;
						destination[bytePos] = (byte) current;
						if(bytePos < lastByte) {
							++bytePos;
							shift -= 8;
							current = code << -shift;
							destination[bytePos] = (byte) current;
						}
					}
				}
			}
			bitPos += length;
			++offset;
		}
		bitPos += 7;
		return (bitPos >> 3) - destOffset;
	}

	/**
	 * Replaces each of count source bytes with its code and writes the codes back to back into
	 * destination, starting at byte destOffset. Returns how many destination bytes were touched,
	 * including a final partial byte.
	 */
	int encodeBytes(byte[] source, int offset, int count, byte[] destination, int destOffset) {
		int bitPos = destOffset << 3;
		int end = count + offset;
		int current = 0;
		int code;
		int length;
		int bytePos;
		while(offset < end) {
			// Source bytes are read unsigned, so codes and codeLengths need an entry for every
			// byte value that occurs.
			int symbol = 255 & source[offset];
			code = this.codes[symbol];
			length = this.codeLengths[symbol];
			if(length == 0) {
				throw new RuntimeException("" + symbol);
			}
			bytePos = bitPos >> 3;
			int shift = bitPos & 7;
			// Index of the last byte this code reaches. For example, bit offset 5 with length 6
			// spans bits 5 to 10, so (5 + 6 - 1) >> 3 = 1 and two bytes are written.
			int lastByte = (shift + length - 1 >> 3) + bytePos;
			// Zero when shift is 0, so a byte-aligned code starts a fresh byte. Otherwise the
			// partial byte's earlier bits are kept, with the top of the code placed below them.
			current = current & -shift >> 31 | code >>> 24 + shift;
			destination[bytePos] = (byte) current;
			if(bytePos < lastByte) {
				++bytePos;
				current = code >>> 16 + shift;
				destination[bytePos] = (byte) current;
				if(bytePos < lastByte) {
					++bytePos;
					current = code >>> shift + 8;
					destination[bytePos] = (byte) current;
					if(bytePos < lastByte) {
						++bytePos;
						current = code >>> shift;
						destination[bytePos] = (byte) current;
						// A fifth byte is needed only when the code runs past 32 bits of position,
						// such as shift 7 with length 26 or more. Here shift - 8 is negative, so
						// code << -shift moves the bits not yet written up into this byte.
						if(bytePos < lastByte) {
							++bytePos;
							shift -= 8;
							current = code << -shift;
							destination[bytePos] = (byte) current;
						}
					}
				}
			}
			bitPos += length;
			++offset;
		}
		// Round the bit position up to whole bytes. For example, 19 bits from destOffset 0 gives
		// (19 + 7) >> 3 = 3 bytes.
		bitPos += 7;
		return (bitPos >> 3) - destOffset;
	}

	// Decodes length symbols into destination; returns the number of source bytes read.
	public static int decode(HuffmanCoder huffmanCoder, byte[] source, int src, byte[] destination, int dest, int length) {
		if(huffmanCoder == null) {
			huffmanCoder.encodeFast(source, src, src, source, src);
		}
		// An empty request reads nothing from source.
		if(length == 0) {
			return 0;
		}
		int end = dest + length;
		int pos = src;
		int index = 0;
		// Each pass takes one source byte and tests its bits from 128 down to 1, stopping mid-byte
		// once length symbols have been written. The source must hold complete codes for all of
		// them.
		while(true) {
			int input = source[pos];
			// A negative byte has its top bit, 128, set.
			if(input < 0) {
				index = huffmanCoder.tree[index];
			} else {
				++index;
			}

			// A negative tree entry is a leaf: its symbol is written and the walk restarts at the
			// root.
			int writeVal = huffmanCoder.tree[index];
			if(writeVal < 0) {
				destination[dest++] = (byte) ~writeVal;
				if(dest >= end) {
					break;
				}

				index = 0;
			}

			if((input & 64) != 0) {
				index = huffmanCoder.tree[index];
			} else {
				++index;
			}

			writeVal = huffmanCoder.tree[index];
			if(writeVal < 0) {
				destination[dest++] = (byte) ~writeVal;
				index = 0;
				if(dest >= end) {
					break;
				}
			}

			if((input & 32) != 0) {
				index = huffmanCoder.tree[index];
			} else {
				++index;
			}

			writeVal = huffmanCoder.tree[index];
			if(writeVal < 0) {
				destination[dest++] = (byte) ~writeVal;
				index = 0;
				if(dest >= end) {
					break;
				}
			}

			if((input & 16) != 0) {
				index = huffmanCoder.tree[index];
			} else {
				++index;
			}

			writeVal = huffmanCoder.tree[index];
			if(writeVal < 0) {
				destination[dest++] = (byte) ~writeVal;
				index = 0;
				if(dest >= end) {
					break;
				}
			}

			if((input & 8) != 0) {
				index = huffmanCoder.tree[index];
			} else {
				++index;
			}

			writeVal = huffmanCoder.tree[index];
			if(writeVal < 0) {
				destination[dest++] = (byte) ~writeVal;
				index = 0;
				if(dest >= end) {
					break;
				}
			}

			if((input & 4) != 0) {
				index = huffmanCoder.tree[index];
			} else {
				++index;
			}

			writeVal = huffmanCoder.tree[index];
			if(writeVal < 0) {
				destination[dest++] = (byte) ~writeVal;
				index = 0;
				if(dest >= end) {
					break;
				}
			}

			if((input & 2) != 0) {
				index = huffmanCoder.tree[index];
			} else {
				++index;
			}

			writeVal = huffmanCoder.tree[index];
			if(writeVal < 0) {
				destination[dest++] = (byte) ~writeVal;
				index = 0;
				if(dest >= end) {
					break;
				}
			}

			if((input & 1) != 0) {
				index = huffmanCoder.tree[index];
			} else {
				++index;
			}

			writeVal = huffmanCoder.tree[index];
			if(writeVal < 0) {
				destination[dest++] = (byte) ~writeVal;
				index = 0;
				if(dest >= end) {
					break;
				}
			}

			++pos;
		}

		// The byte in which decoding stopped counts as read, even if only some of its bits were
		// used. For example, three 3-bit codes end in the second byte, so the result is 2.
		++pos;
		return pos - src;
	}

	/**
	 * Does the same as decode but over this instance's tree, with the same bit order and return
	 * value. A zero sz returns 0, and RuntimeExceptions are rethrown through ErrorWrapper.
	 */
	int decodeChecked(byte[] src, int pos, byte[] dest, int dst, int sz, int cs) {
		try {
			if(sz == 0) {
				return 0;
			} else {
				int limit = dst + sz;
				int index = pos;
				int node = 0;
				while(true) {
					byte b = src[index];
					if(b < 0) {
						if(cs <= -1361635705) {
							throw new IllegalStateException();
						}

						node = this.tree[node];
					} else {
						++node;
					}

					int result = this.tree[node];
					if(result < 0) {
						if(cs <= -1361635705) {
							throw new IllegalStateException();
						}

						dest[dst++] = (byte) ~result;
						if(dst >= limit) {
							if(cs <= -1361635705) {
								throw new IllegalStateException();
							}
							break;
						}

						node = 0;
					}

					if((b & 64) != 0) {
						node = this.tree[node];
					} else {
						++node;
					}

					result = this.tree[node];
					if(result < 0) {
						if(cs <= -1361635705) {
							throw new IllegalStateException();
						}

						dest[dst++] = (byte) ~result;
						if(dst >= limit) {
							break;
						}

						node = 0;
					}

					if((b & 32) != 0) {
						if(cs <= -1361635705) {
							throw new IllegalStateException();
						}

						node = this.tree[node];
					} else {
						++node;
					}

					result = this.tree[node];
					if(result < 0) {
						if(cs <= -1361635705) {
							throw new IllegalStateException();
						}

						dest[dst++] = (byte) ~result;
						if(dst >= limit) {
							if(cs <= -1361635705) {
								throw new IllegalStateException();
							}
							break;
						}

						node = 0;
					}

					if((b & 16) != 0) {
						if(cs <= -1361635705) {
							throw new IllegalStateException();
						}

						node = this.tree[node];
					} else {
						++node;
					}

					result = this.tree[node];
					if(result < 0) {
						if(cs <= -1361635705) {
							throw new IllegalStateException();
						}

						dest[dst++] = (byte) ~result;
						if(dst >= limit) {
							break;
						}

						node = 0;
					}

					if((b & 8) != 0) {
						node = this.tree[node];
					} else {
						++node;
					}

					result = this.tree[node];
					if(result < 0) {
						dest[dst++] = (byte) ~result;
						if(dst >= limit) {
							if(cs <= -1361635705) {
								throw new IllegalStateException();
							}
							break;
						}

						node = 0;
					}

					if((b & 4) != 0) {
						if(cs <= -1361635705) {
							throw new IllegalStateException();
						}

						node = this.tree[node];
					} else {
						++node;
					}

					result = this.tree[node];
					if(result < 0) {
						if(cs <= -1361635705) {
							throw new IllegalStateException();
						}

						dest[dst++] = (byte) ~result;
						if(dst >= limit) {
							if(cs <= -1361635705) {
								throw new IllegalStateException();
							}
							break;
						}

						node = 0;
					}

					if((b & 2) != 0) {
						if(cs <= -1361635705) {
							throw new IllegalStateException();
						}

						node = this.tree[node];
					} else {
						++node;
					}

					result = this.tree[node];
					if(result < 0) {
						if(cs <= -1361635705) {
							throw new IllegalStateException();
						}

						dest[dst++] = (byte) ~result;
						if(dst >= limit) {
							if(cs <= -1361635705) {
								throw new IllegalStateException();
							}
							break;
						}

						node = 0;
					}

					if((b & 1) != 0) {
						if(cs <= -1361635705) {
							throw new IllegalStateException();
						}

						node = this.tree[node];
					} else {
						++node;
					}

					result = this.tree[node];
					if(result < 0) {
						if(cs <= -1361635705) {
							throw new IllegalStateException();
						}

						dest[dst++] = (byte) ~result;
						if(dst >= limit) {
							if(cs <= -1361635705) {
								throw new IllegalStateException();
							}
							break;
						}

						node = 0;
					}

					++index;
				}

				index++;
				return index - pos;
			}
		} catch(RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "na.aj()");
		}
	}

	/**
	 * Advances the command at the head of MidiManager.commands and returns that command's result.
	 */
	public static boolean drainQueue(short b) {
		try {
			boolean result = false;
			boolean failed = false;
			if(!MidiManager.commands.isEmpty()) {
				if(b >= 255) {
					throw new IllegalStateException();
				}
				Task command = (Task) MidiManager.commands.get(0);
				// A null entry is dropped and false is returned, so the next call sees the
				// following command.
				if(command == null) {
					if(b >= 255) {
						throw new IllegalStateException();
					}
					MidiManager.commands.remove(0);
					return result;
				}
				// A true result from update means the head command has finished; it is removed
				// once its outcome is handled.
				if(command.update(1822823713)) {
					if(b >= 255) {
						throw new IllegalStateException();
					}
					boolean hasFailed = command.hasFailed((byte) -68);
					failed = true;
					if(hasFailed) {
						if(b >= 255) {
							throw new IllegalStateException();
						}
						System.out.println("Error in midimanager.service: " + command.getError(613479130));
						result = false;
					} else {
						if(command.getNext(-1526635376) != null) {
							if(b >= 255) {
								throw new IllegalStateException();
							}
							// The follow-up goes to index 1 so that it becomes the new head once
							// the finished command is removed.
							MidiManager.commands.add(1, command.getNext(-1427406340));
						}
						result = command.getResult(608601100);
						failed = false;
					}
					MidiManager.commands.remove(0);
				} else {
					// Still running: the command stays at the head and reports its current result.
					result = command.getResult(-1131207223);
				}

				// A failed command discards everything still queued.
				if(failed) {
					if(b >= 255) {
						throw new IllegalStateException();
					}
					MidiManager.commands.clear();
					ComponentNode.clearPending(-39130042);
					return result;
				}
			}

			// Also reached when the queue is empty, returning false.
			return result;
		} catch(RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "na.ag()");
		}
	}

	/**
	 * Looks up a frame by a key derived from item.posX, first in ObjectDefinition3.modelCache and
	 * then in the sprite archive. A negative key returns null with no lookup, and a null load
	 * isn't cached, so it is retried on the next call.
	 */
	public static Frame2 getCachedItem(ObjectDefinition3 item) {
		if(item.posX * 323586839 < 0) {
			return null;
		} else {
			Frame2 cachedFrame = (Frame2) LruCache.get(ObjectDefinition3.modelCache, item.posX * 323586839);
			if(cachedFrame != null) {
				return cachedFrame;
			} else {
				Frame2 cached = IntHashIndex.loadSprite(HeapIterator.spriteArchive, item.posX * 323586839, 0, (byte) 68);
				if(cached != null) {
					ObjectDefinition3.modelCache.put(cached, item.posX * 323586839);
				}

				return cached;
			}
		}
	}

	/**
	 * Returns WavThreadFactory.worldMap; the argument isn't read.
	 */
	static WorldMapManager getSharedState(int guard) {
		try {
			return WavThreadFactory.worldMap;
		} catch(RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "na.gb()");
		}
	}
}

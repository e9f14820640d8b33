/*
 * Decodes a texture definition from a PacketBuffer2: one to four sprite layers with per-layer
 * tints and blend values, plus a scroll direction and speed. On demand, it builds a square pixel
 * array from an Archive and scrolls that array in place. The constructor only fills the
 * definition. loadPixels must succeed before any scroll method has an effect, since every scroll
 * returns at once while pixels is null, and clearPixels sets it back to null. All instances share
 * one static scratch array, and each scroll swaps it with its own pixels.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import net.runelite.api.Texture;

/**
 * Texture definition read from a buffer: sprite layers with blend and tint
 * parameters, plus scroll animation settings.
 */
public class AnimatedTexture extends LinkableNode implements Texture {
	static final int DIR_PING_PONG = 3;
	static final int DIR_FORWARD = 1;
	/**
	 * Shared by every instance and grown only when smaller than the pixels being scrolled. After a
	 * scroll it holds the previous pixel array of whichever texture scrolled last.
	 */
	static int[] scratchBuffer;
	static final int MODE_LOOP = 2;
	static final int MODE_NONE = 0;
	public float v;
	public float u;
	boolean loaded = false;
	int pixelFormat;
	boolean transparent;
	/**
	 * spriteIds and tintColors have one entry per layer. blendDepths and blendWeights have one
	 * fewer and stay null when there is a single layer.
	 */
	int[] spriteIds;
	int[] blendDepths;
	int[] blendWeights;
	int[] tintColors;
	/**
	 * Values 1 and 3 rotate whole rows and values 2 and 4 rotate columns within each row. Any
	 * other value leaves the pixels unchanged.
	 */
	int animationDirection;
	int animationSpeed;
	/**
	 * Null until loadPixels succeeds, then size*size colours in row-major order.
	 */
	int[] pixels;

	/**
	 * Reads in a fixed order: short, flag byte (1 means transparent), layer count, one short per
	 * layer, count-1 depth bytes, count-1 weight bytes, one int per layer, then direction and
	 * speed bytes. With count 2 that is 2+1+1+4+1+1+8+1+1 = 20 bytes. A count outside 1..4 throws
	 * after only the first four bytes have been read.
	 */
	AnimatedTexture(PacketBuffer2 buffer) {
		this.pixelFormat = buffer.readUnsignedShort(-420312251);
		this.transparent = PacketBuffer2.readUnsignedByte(buffer, (byte) 4) == 1;
		int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 46);
		if (count >= 1 && count <= 4) {
			this.spriteIds = new int[count];

			for (int i = 0; i < count; ++i) {
				this.spriteIds[i] = buffer.readUnsignedShort(-1681322876);
			}

			if (count > 1) {
				this.blendDepths = new int[count - 1];

				for (int i = 0; i < count - 1; ++i) {
					this.blendDepths[i] = PacketBuffer2.readUnsignedByte(buffer, (byte) -71);
				}
			}

			if (count > 1) {
				this.blendWeights = new int[count - 1];

				for (int i = 0; i < count - 1; ++i) {
					this.blendWeights[i] = PacketBuffer2.readUnsignedByte(buffer, (byte) 36);
				}
			}

			this.tintColors = new int[count];

			for (int i = 0; i < count; ++i) {
				this.tintColors[i] = PacketBuffer2.readInt(buffer, 1687107415);
			}

			this.animationDirection = PacketBuffer2.readUnsignedByte(buffer, (byte) 33);
			this.animationSpeed = PacketBuffer2.readUnsignedByte(buffer, (byte) 98);
			this.pixels = null;
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * A negative index is clamped to 0. The method then looks up the map at that position of
	 * registry.maps and returns the List stored under key, or null when the map has no such key.
	 */
	public static List getListEntry(Registry registry, Object key, int index) {
		if (registry == null) {
			registry.getList(key, index);
		}

		if (index < 0) {
			index = 0;
		}

		return (List)((Map)registry.maps.get(index)).get(key);
	}

	/**
	 * Returns false without allocating anything if any sprite is missing from the archive, so the
	 * caller can retry later. Otherwise it builds pixels from the layers and returns true. The
	 * tint and gamma steps write back into each sprite's palette array.
	 */
	boolean loadPixels(double brightness, int size, Archive archive) {
		int i;
		for (i = 0; i < this.spriteIds.length; ++i) {
			if (Archive.findEntry(archive, this.spriteIds[i], -995109373) == null) {
				return false;
			}
		}

		int area = size * size;
		this.pixels = new int[area];

		int layer;
		for (layer = 0; layer < this.spriteIds.length; ++layer) {
			Sprite sprite = Catalog.loadResource(archive, this.spriteIds[layer], 313341039);
			sprite.padToOriginal();
			byte[] indices = sprite.pixels2;
			int[] palette = sprite.palette;
			int tint = this.tintColors[layer];
			// Tint grey palette entries when the tint's top byte is 3
			if ((~16777215 & tint) == 50331648) {
				// Splits the tint into its red-and-blue channels and its green channel, so each
				// channel can be scaled by one multiply.
				int tintRedBlue = tint & 16711935;
				int tintGreen = tint >> 8 & 255;

				for (int p = 0; p < palette.length; ++p) {
					int color = palette[p];
					// True only when the red, green and blue bytes are equal and the top byte is
					// zero. For 0x808080, the low 16 bits are 0x8080, which equals 0x808080 >> 8.
					if ((65535 & color) == color >> 8) {
						int grey = color & 255;
						// Scales each tint channel by grey/256. For grey 0x80 and tint 0x03FF8040:
						// green 0x80*0x80 = 0x4000, red-blue (0xFF0040*0x80)>>8 masked = 0x7F0020,
						// giving 0x7F4020.
						palette[p] = grey * tintGreen & '\uff00' | tintRedBlue * grey >> 8 & 16711935;
					}
				}
			}

			for (int p = 0; p < palette.length; ++p) {
				// Runs after tinting, so tinted greys get the same brightness correction as the
				// other entries.
				palette[p] = Rasterizer2.gammaCorrect(palette[p], brightness);
			}

			// Layer 0 has no blend entry and always counts as depth 0. Only depth-0 layers write
			// pixels, and each one overwrites the whole array, so the last such layer decides the
			// result.
			int blendDepth = layer == 0 ? 0 : this.blendDepths[layer - 1];
			if (blendDepth == 0) {
				if (sprite.width2 == size) {
					for (int j = 0; j < area; ++j) {
						this.pixels[j] = palette[255 & indices[j]];
					}
				} else if (sprite.width2 == 64 && size == 128) {
					// Upscale a 64x64 sprite to 128x128
					int out = 0;

					for (int y = 0; y < size; ++y) {
						for (int x = 0; x < size; ++x) {
							// Each source pixel fills a 2x2 block. For x=5, y=3 the index is 2 +
							// (1<<6) = 66, which is row 1, column 2 of the 64-wide sprite.
							this.pixels[out] = palette[indices[(x >> 1) + ((y >> 1) << 6)] & 255];
							++out;
						}
					}
				} else {
					// Only equal widths, 64 to 128, and 128 to 64 are handled; any other pairing
					// throws.
					if (sprite.width2 != 128 || size != 64) {
						throw new RuntimeException();
					}

					// Downscale a 128x128 sprite to 64x64
					int out = 0;

					for (int y = 0; y < size; ++y) {
						for (int x = 0; x < size; ++x) {
							// Takes every other pixel of every other row. For x=5, y=3 the index
							// is 10 + 768 = 778, which is row 6, column 10 of the 128-wide sprite.
							this.pixels[out] = palette[indices[(x << 1) + (y << 8)] & 255];
							++out;
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * Once cleared, the scroll methods do nothing until loadPixels runs again.
	 */
	void clearPixels() {
		this.pixels = null;
	}

	void clearBlendWeights() {
		this.blendWeights = null;
	}

	/**
	 * Rotates the pixels by cycles*animationSpeed steps. Directions 1 and 3 shift whole rows and
	 * directions 2 and 4 shift columns within each row.
	 */
	void animateScrollSmall(int cycles) {
		if (this.pixels != null) {
			int rowWidth;
			int length;
			int offset;
			if (this.animationDirection == 1 || this.animationDirection == 3) {
				if (scratchBuffer == null || scratchBuffer.length < this.pixels.length) {
					scratchBuffer = new int[this.pixels.length];
				}

				// A length of 4096 means a 64x64 texture; any other length is treated as 128 wide.
				rowWidth = this.pixels.length == '\u1000' ? 64 : 128;
				length = this.pixels.length;
				offset = rowWidth * cycles * this.animationSpeed;
				// length-1 acts as a modulo only when length is a power of two, as 4096 and 16384
				// are.
				int mask = length - 1;
				if (this.animationDirection == DIR_FORWARD) {
					offset = -offset;
				}

				for (int j = 0; j < length; ++j) {
					// Width 64, speed 2, one cycle: direction 3 gives offset 128, so destination j
					// reads j+128 and the content moves up two rows. Direction 1 gives -128, so
					// row 0 receives row 62.
					scratchBuffer[j] = this.pixels[j + offset & mask];
				}

				// Swapping the arrays avoids allocating on every call. Any array taken from
				// getPixels before this call becomes the shared scratch, and the next scroll of
				// any texture overwrites it.
				int[] previous = this.pixels;
				this.pixels = scratchBuffer;
				scratchBuffer = previous;
			}

			if (this.animationDirection == MODE_LOOP || this.animationDirection == 4) {
				if (scratchBuffer == null || scratchBuffer.length < this.pixels.length) {
					scratchBuffer = new int[this.pixels.length];
				}

				rowWidth = this.pixels.length == '\u1000' ? 64 : 128;
				length = this.pixels.length;
				offset = cycles * this.animationSpeed;
				if (this.animationDirection == MODE_LOOP) {
					offset = -offset;
				}

				for (int row = 0; row < length; row += rowWidth) {
					for (int column = 0; column < rowWidth; ++column) {
						// Width 64, offset -3 (direction 2, speed 3): column 0 reads column 61, so
						// the row content moves right by 3 with wraparound. Direction 4 moves it
						// left.
						scratchBuffer[row + column] = this.pixels[(column + offset & rowWidth - 1) + row];
					}
				}

				int[] previous = this.pixels;
				this.pixels = scratchBuffer;
				scratchBuffer = previous;
			}

		}
	}

	/**
	 * Uses the same two-phase structure as animateScrollSmall, but takes its row widths from its
	 * own constants below.
	 */
	void animateScrollLarge(int cycles) {
		if (this.pixels != null) {
			int rowWidth;
			int length;
			int offset;
			if (this.animationDirection == 1 || this.animationDirection == 3) {
				if (scratchBuffer == null || scratchBuffer.length < this.pixels.length) {
					scratchBuffer = new int[this.pixels.length];
				}

				rowWidth = this.pixels.length == '\u1000' ? -1614666029 : -2014608246;
				length = this.pixels.length;
				offset = rowWidth * cycles * this.animationSpeed;
				int mask = length - 1;
				if (this.animationDirection == DIR_FORWARD) {
					offset = -offset;
				}

				for (int j = 0; j < length; ++j) {
					scratchBuffer[j] = this.pixels[j + offset & mask];
				}

				int[] previous = this.pixels;
				this.pixels = scratchBuffer;
				scratchBuffer = previous;
			}

			if (this.animationDirection == MODE_LOOP || this.animationDirection == 4) {
				if (scratchBuffer == null || scratchBuffer.length < this.pixels.length) {
					scratchBuffer = new int[this.pixels.length];
				}

				if (this.pixels.length == '\u1000') {
					rowWidth = 158784285;
				} else {
					rowWidth = 128;
				}

				length = this.pixels.length;
				offset = cycles * this.animationSpeed;
				if (this.animationDirection == MODE_LOOP) {
					offset = -offset;
				}

				for (int row = 0; row < length; row += rowWidth) {
					for (int column = 0; column < rowWidth; ++column) {
						scratchBuffer[row + column] = this.pixels[(column + offset & rowWidth - 1) + row];
					}
				}

				int[] previous = this.pixels;
				this.pixels = scratchBuffer;
				scratchBuffer = previous;
			}

		}
	}

	/**
	 * Uses the same two-phase structure as animateScrollSmall, with the length tests and widths
	 * given below.
	 */
	void animateScrollX(int cycles) {
		if (this.pixels != null) {
			int rowWidth;
			int length;
			int offset;
			if (this.animationDirection == 1 || this.animationDirection == 3) {
				if (scratchBuffer == null || scratchBuffer.length < this.pixels.length) {
					scratchBuffer = new int[this.pixels.length];
				}

				rowWidth = this.pixels.length == -827889277 ? -446158047 : 128;
				length = this.pixels.length;
				offset = rowWidth * cycles * this.animationSpeed;
				int mask = length - 1;
				if (this.animationDirection == DIR_FORWARD) {
					offset = -offset;
				}

				for (int j = 0; j < length; ++j) {
					scratchBuffer[j] = this.pixels[j + offset & mask];
				}

				int[] previous = this.pixels;
				this.pixels = scratchBuffer;
				scratchBuffer = previous;
			}

			if (this.animationDirection == MODE_LOOP || this.animationDirection == 4) {
				if (scratchBuffer == null || scratchBuffer.length < this.pixels.length) {
					scratchBuffer = new int[this.pixels.length];
				}

				if (this.pixels.length == 697071798) {
					rowWidth = 1007232628;
				} else {
					rowWidth = 2030351157;
				}

				length = this.pixels.length;
				offset = cycles * this.animationSpeed;
				if (this.animationDirection == MODE_LOOP) {
					offset = -offset;
				}

				for (int row = 0; row < length; row += rowWidth) {
					for (int column = 0; column < rowWidth; ++column) {
						scratchBuffer[row + column] = this.pixels[(column + offset & rowWidth - 1) + row];
					}
				}

				int[] previous = this.pixels;
				this.pixels = scratchBuffer;
				scratchBuffer = previous;
			}

		}
	}

	/**
	 * Uses the same two-phase structure as animateScrollSmall, with the length tests and widths
	 * given below.
	 */
	void animateScrollY(int cycles) {
		if (this.pixels != null) {
			int rowWidth;
			int length;
			int offset;
			if (this.animationDirection == 1 || this.animationDirection == 3) {
				if (scratchBuffer == null || scratchBuffer.length < this.pixels.length) {
					scratchBuffer = new int[this.pixels.length];
				}

				rowWidth = this.pixels.length == '\u1000' ? 649980552 : -1845671937;
				length = this.pixels.length;
				offset = rowWidth * cycles * this.animationSpeed;
				int mask = length - 1;
				if (this.animationDirection == DIR_FORWARD) {
					offset = -offset;
				}

				for (int j = 0; j < length; ++j) {
					scratchBuffer[j] = this.pixels[j + offset & mask];
				}

				int[] previous = this.pixels;
				this.pixels = scratchBuffer;
				scratchBuffer = previous;
			}

			if (this.animationDirection == MODE_LOOP || this.animationDirection == 4) {
				if (scratchBuffer == null || scratchBuffer.length < this.pixels.length) {
					scratchBuffer = new int[this.pixels.length];
				}

				if (this.pixels.length == 1531496980) {
					rowWidth = 64;
				} else {
					rowWidth = -460813006;
				}

				length = this.pixels.length;
				offset = cycles * this.animationSpeed;
				if (this.animationDirection == MODE_LOOP) {
					offset = -offset;
				}

				for (int row = 0; row < length; row += rowWidth) {
					for (int column = 0; column < rowWidth; ++column) {
						scratchBuffer[row + column] = this.pixels[(column + offset & rowWidth - 1) + row];
					}
				}

				int[] previous = this.pixels;
				this.pixels = scratchBuffer;
				scratchBuffer = previous;
			}

		}
	}

	/**
	 * Picks the same widths as animateScrollSmall, 64 for length 4096 and 128 otherwise, with an
	 * if in place of the conditional.
	 */
	void animateScrollSmallRows(int cycles) {
		if (this.pixels != null) {
			int rowWidth;
			int length;
			int offset;
			if (this.animationDirection == 1 || this.animationDirection == 3) {
				if (scratchBuffer == null || scratchBuffer.length < this.pixels.length) {
					scratchBuffer = new int[this.pixels.length];
				}

				rowWidth = this.pixels.length == '\u1000' ? 64 : 128;
				length = this.pixels.length;
				offset = rowWidth * cycles * this.animationSpeed;
				int mask = length - 1;
				if (this.animationDirection == DIR_FORWARD) {
					offset = -offset;
				}

				for (int j = 0; j < length; ++j) {
					scratchBuffer[j] = this.pixels[j + offset & mask];
				}

				int[] previous = this.pixels;
				this.pixels = scratchBuffer;
				scratchBuffer = previous;
			}

			if (this.animationDirection == MODE_LOOP || this.animationDirection == 4) {
				if (scratchBuffer == null || scratchBuffer.length < this.pixels.length) {
					scratchBuffer = new int[this.pixels.length];
				}

				rowWidth = 64;
				if (this.pixels.length != '\u1000') {
					rowWidth = 128;
				}

				length = this.pixels.length;
				offset = cycles * this.animationSpeed;
				if (this.animationDirection == MODE_LOOP) {
					offset = -offset;
				}

				for (int row = 0; row < length; row += rowWidth) {
					for (int column = 0; column < rowWidth; ++column) {
						scratchBuffer[row + column] = this.pixels[(column + offset & rowWidth - 1) + row];
					}
				}

				int[] previous = this.pixels;
				this.pixels = scratchBuffer;
				scratchBuffer = previous;
			}

		}
	}

	/**
	 * Passes the Integer in the first slot of editor.lineRange's result to setLeftFlag along with
	 * flag. Any other type in that slot throws ClassCastException.
	 */
	public static void applyFlag(TextEditor editor, boolean flag) {
		editor.setLeftFlag((Integer)editor.lineRange(editor.caretY * 1436928611, -290666808).first, flag, -958587369);
	}

	public float getU() {
		return this.u;
	}

	@Override
	public void setV(float v) {
		this.v = v;
	}

	@Override
	public void setU(float u) {
		this.u = u;
	}

	public float getV() {
		return this.v;
	}

	@Override
	public int getAnimationDirection()
	{
		return animationDirection;
	}

	@Override
	public int getAnimationSpeed()
	{
		return animationSpeed;
	}

	@Override
	public int[] getPixels()
	{
		// Returns the live field, which each scroll replaces with the swapped array.
		return pixels;
	}

	public boolean isLoaded() {
		return loaded;
	}
}

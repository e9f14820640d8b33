/*
 * Client helpers for three jobs: picking the logo sprite from mode flag bits, removing one element
 * from a TypedArray by shifting its tail left, and resetting client state back to game state 10.
 * Each method rethrows RuntimeExceptions through ErrorWrapper.wrap with a label string.
 */
package unnamed;

public class ClientUtils6 {
	public static final int MASK_A = 128;
	public static final int MASK_B = 4;
	static final int SEVEN = 7;
	static final int ZERO_BR = 0;

	static {
		Math.sqrt(8192.0);
	}

	ClientUtils6() throws Throwable {
		throw new Error();
	}

	/**
	 * Checks the flags in a fixed priority: the FLAG_536870912 bit wins over FLAG_1073741824,
	 * which wins over FLAG_256. When none of them is set in modeFlags, the plain logo is loaded.
	 * The chosen sprite is stored in AsciiSet.logoSprite.
	 */
	static void selectLogo(Archive archive, int modeFlags, int guard) {
		try {
			if ((ClientFlags.FLAG_536870912.valueAByte((byte) 31) & modeFlags) != 0) {
				if (guard <= 1816932183) {
					throw new IllegalStateException();
				}

				AsciiSet.logoSprite = RegionLoader3.lookupEntry(archive, "logo_deadman_mode", "", -1163989366);
			} else if ((ClientFlags.FLAG_1073741824.valueAByte((byte) 67) & modeFlags) != 0) {
				AsciiSet.logoSprite = RegionLoader3.lookupEntry(archive, "logo_seasonal_mode", "", -1685914448);
			} else if ((modeFlags & ClientFlags.FLAG_256.valueAByte((byte) 50)) != 0) {
				// In the speedrunning branch, a guard at or below 1816932183 returns early,
				// leaving whatever logo sprite was set before.
				if (guard <= 1816932183) {
					return;
				}

				AsciiSet.logoSprite = RegionLoader3.lookupEntry(archive, "logo_speedrunning", "", -2117460523);
			} else {
				AsciiSet.logoSprite = RegionLoader3.lookupEntry(archive, "logo", "", -1500421335);
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "or.al(" + ')');
		}
	}

	/**
	 * Accepts indexes 0 to size-1, with size read through its scaling constant. For example, with
	 * size 5 and index 1, elements 2..4 are copied down to 1..3 and size becomes 4. Removing the
	 * last index skips the copy and only shrinks the size. The removed element is returned.
	 */
	public static Object removeAt(TypedArray array, int index, int guard) {
		try {
			TileTypes.dispatch(array, (byte) -69);
			if (index >= 0) {
				if (guard == 1516019759) {
					throw new IllegalStateException();
				}

				if (index < array.size * 935110769) {
					Object removed = TypedArray.readElement(array, index, 1408382303);
					if (index < array.size * 935110769 - 1) {
						if (guard == 1516019759) {
							throw new IllegalStateException();
						}

						ArrayOps.copyElements(array, index + 1, array, index, array.size * 935110769 - index - 1);
					}

					array.updateSize(array.size * 935110769 - 1, (byte) -20);
					return removed;
				} else if (guard == 1516019759) {
					throw new IllegalStateException();
				}
			}

			// Reached for a negative or out-of-range index. The catch below wraps it like any
			// other runtime failure.
			throw new RuntimeException();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "or.av(" + ')');
		}
	}

	static final void resetClient(int guard) {
		try {
			// Closes the packet connection before any caches or world state are cleared. The game
			// state switches to 10 only after that, and the default config's name and args are
			// cleared last.
			NetworkManager.closeChannelInt(client.packetWriter, 327180984);
			UrlHolder.resetAll(1531496980);
			client.worldViews.reset(1513560792);
			client.pendingRequests.clear();
			client.playerIndexList.clearAll(-1267110262);
			client.pathFinder.reset(-1287748450);
			// Asks the VM for a collection once the large structures above have been reset.
			System.gc();
			MidiManager.setOrigin(0, 0);
			PopulatedText.clearCache((byte) -35);
			client.regionReady = false;
			WorldMapArea.clearPending(-1103271143);
			client.setGameState(10);
			client.loadStage = 0;
			client.releaseResources();
			ConfigFactory.getDefaultConfig(-1251008331).clearName(-1907213508);
			ConfigFactory.getDefaultConfig(-1101729872).clearArgs(355831671);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "or.hb(" + ')');
		}
	}
}

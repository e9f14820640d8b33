/*
 * Point2 holds a grid point and exposes a single shared instance, and it also carries unrelated
 * static client routines. These routines copy pending pointer input into polled state under a
 * lock, fold accented Latin characters to ASCII, and reset session state across the client. Others
 * project an actor onto the screen, apply an NPC update packet to a world view, and push a
 * brightness value through the palette, textures and caches. The routines work only through static
 * fields of other classes, not through Point2 instances. Several take a guard argument that must
 * match a fixed constant, or they throw or return early.
 */
package unnamed;

import java.util.Arrays;
import net.runelite.api.events.NpcDespawned;

public class Point2 implements Sized {
	static final int DEFAULT_ID = 1;
	public static final int TYPE_ID = 28;
	static long lastTime;
	static int cameraX;
	static Archive archive;
	/**
	 * ORIGIN is the only instance handed out. values(), allValues() and list() each build a new
	 * one-element array holding it, so a caller changing its array does not affect other callers.
	 */
	static final Point2 ORIGIN = new Point2(0, 0);
	public final int gridX;
	final int gridY;

	public static Point2[] values() {
		return new Point2[]{ORIGIN};
	}

	public static Point2[] allValues() {
		return new Point2[]{ORIGIN};
	}

	public static Point2[] list() {
		return new Point2[]{ORIGIN};
	}

	/**
	 * Both coordinates are stored multiplied by fixed constants. The getters read gridY only
	 * through the multiplier -97929993, and gridX is never read in this class.
	 */
	Point2(int i, int j) {
		gridX = i * 587954869;
		gridY = j * -12759865;
	}

	/**
	 * valueA, valueC and valueAByte return the same gridY-derived value. None of them uses gridX,
	 * and valueAByte ignores its guard byte.
	 */
	@Override
	public int valueA() {
		return gridY * -97929993;
	}

	@Override
	public int valueC() {
		return gridY * -97929993;
	}

	@Override
	public int valueAByte(byte guard) {
		try {
			return gridY * -97929993;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "aa.aj(" + ')');
		}
	}

	// Copies the pending input values into the polled ones and clears the pending button. A press
	// shows one poll late, after a frame drawn since the poll that gave the pointer where it was
	// pressed: the scene's picks then are the ones under it (a tap moves the pointer there with the
	// press), so the click's menu entries and Walk here tile are the tapped point's.
	static void resetCounters(int guard) {
		try {
			synchronized (InputState.lock) {
				// press is true only if a press was already being held and a frame was drawn since
				// the previous poll. Example: on poll 1 a button is pending and nothing is held,
				// so lastButton becomes 0 and pressHeld becomes true. On poll 2, if a frame was
				// drawn, press is true, so lastButton is published and pressHeld is cleared. If no
				// frame was drawn, the press keeps waiting.
				boolean press = InputState.pressHeld && InputState.drawn;
				InputState.pressHeld = InputState.lastButtonVolatile != 0 && !press;
				// Clearing drawn here means the next publication needs another frame drawn after
				// this poll.
				InputState.drawn = false;
				InputState.mouseButton = InputState.buttonVolatile * 117282851;
				InputState.mouseX = InputState.xVolatile * 1404146261;
				InputState.mouseY = InputState.yVolatile * -1423545557;
				InputState.time = InputState.millisVolatile * 8450793421353065585L;
				InputState.lastButton = press ? InputState.lastButtonVolatile * -2039459719 : 0;
				InputState.lastPressedX = InputState.lastPressedXVolatile * 701363381;
				InputState.lastPressedY = InputState.lastPressedYVolatile * -1901643931;
				InputState.lastPressedMillis = InputState.lastPressedMillisVolatile * 4577002666813065293L;
				// The pending button survives only while it is still being held for publication,
				// so after it is published (or when none is pending) it is zeroed.
				InputState.lastButtonVolatile = InputState.pressHeld ? InputState.lastButtonVolatile : 0;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "aa.aj(" + ')');
		}

	}

	// Maps accented Latin letters to their unaccented ASCII form.
	static char foldAccent(char inputChar, Language unicodeEncoding, int guard) {
		try {
			// Characters from 192 up require guard -888727155, otherwise this throws. Below 192
			// the guard is not checked and the character comes back unchanged.
			if (inputChar >= 192 && guard != -888727155) {
				throw new IllegalStateException();
			}

			if (inputChar >= 192 && inputChar <= 255) {
				if (inputChar <= 198) {
					return 'A';
				}

				if (inputChar == 199) {
					return 'C';
				}

				if (inputChar >= 200 && inputChar <= 203) {
					return 'E';
				}

				if (inputChar >= 204 && inputChar <= 207) {
					return 'I';
				}

				// For Spanish, 209 and 241 pass every remaining test and return unchanged. The
				// same happens to unlisted Latin-1 codes such as 208, 215, 216, 222, 240, 247, 248
				// and 254. Example: 201 gives 'E', and 223 gives 's'.
				if (inputChar == 209 && unicodeEncoding != Language.SPANISH) {
					return 'N';
				}

				if (inputChar >= 210 && inputChar <= 214) {
					return 'O';
				}

				if (inputChar >= 217 && inputChar <= 220) {
					return 'U';
				}

				if (inputChar == 221) {
					return 'Y';
				}

				if (inputChar == 223) {
					return 's';
				}

				if (inputChar >= 224 && inputChar <= 230) {
					return 'a';
				}

				if (inputChar == 231) {
					return 'c';
				}

				if (inputChar >= 232 && inputChar <= 235) {
					return 'e';
				}

				if (inputChar >= 236 && inputChar <= 239) {
					return 'i';
				}

				if (inputChar == 241 && unicodeEncoding != Language.SPANISH) {
					return 'n';
				}

				if (inputChar >= 242 && inputChar <= 246) {
					return 'o';
				}

				if (inputChar >= 249 && inputChar <= 252) {
					return 'u';
				}

				if (inputChar == 253) {
					return 'y';
				}

				if (inputChar == 255) {
					return 'y';
				}
			}

			// These three checks handle codes above Latin-1, which the range test above skips.
			if (inputChar == 338) {
				return 'O';
			}

			if (inputChar == 339) {
				return 'o';
			}

			if (inputChar == 376) {
				return 'Y';
			}

			return inputChar;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "aa.aj(" + ')');
		}
	}

	/**
	 * guard must be 1551218912. With any other value the first check reached returns or throws,
	 * which leaves the state only partly reset, since earlier steps have already run.
	 */
	static void resetClientState(int guard) {
		try {
			client.sessionTimestamp = 4635754108454754739L;
			if (ScreenMode.sceneState != null) {
				if (guard != 1551218912) {
					return;
				}
				ScreenMode.sceneState.count = 0;
			}

			client.redrawRequested = true;
			client.resetPending = true;
			client.lastResetTime = 4313877157477346649L;
			AmbientSound.initialise(502005707);
			NetworkManager.clearOutgoing(client.packetWriter
				, (byte) 110);
			client.packetWriter.lastSize = 0;
			client.packetWriter.cache.position = 0;
			client.packetWriter.pending = null;
			client.packetWriter.primaryOutput = null;
			client.packetWriter.secondaryOutput = null;
			client.packetWriter.stream = null;
			client.packetWriter.bytesSent = 0;
			client.packetWriter.bytesReceived = 0;
			client.packetCount = 0;
			client.idleCounter = 0;
			client.tickCount = 0;
			client.textInput.setCursor(0, 0, -686256690);
			client.textInput.replaceText("", (byte) 1);
			client.textInputActive = false;
			PlayerGroup.setGlobalIndex(0, -981801792);
			RenderCache.groupsByKey.clear();
			RenderCache.nodeTable.clear();
			NodeList.clearList(RenderCache.listHead);
			RenderCache.seed = 0;
			client.hintCount = 0;
			client.hintActive = false;
			SoundQueue.soundCount = 0;
			client.resetCamera(-1);
			client.cameraOffset = 0;
			client.cameraShake = 0;
			Matrix.playerPositions =
				null;
			client.selectedCount = 0;
			client.selectedIndex = 1557761453;
			client.selectedX = 0;
			client.selectedY = 0;
			client.primaryMode = Mode.THREE;
			client.secondaryMode = Mode.THREE;
			client.menu.reset(102645349);
			client.interfaceState = 1511140419;
			client.objectCache.clear();
			client.npcCache.clear((byte) -759356320);
			Actor.friendManager.resetAll(-1450686127);
			if (NpcReset.archiveFlags * 1189518373 > 5000 && guard != 1551218912) {
				throw new IllegalStateException();
			}

			// A full reset zeroes both stores wholesale. Otherwise only indices below the
			// archiveFlags count whose definition loads non-null are zeroed, and each of them also
			// gets resetVarp.
			if (client.fullReset) {
				if (guard != 1551218912) {
					throw new IllegalStateException();
				}
				Arrays.fill(BitPacker.bitStoreAux, 0);
				Arrays.fill(BitPacker.bitStore, 0);
			} else {
				for (int index = 0; index < NpcReset.archiveFlags * 1189518373; ++index) {
					if (guard != 1551218912) {
						throw new IllegalStateException();
					}
					if (FriendsChatManager2.loadDefinition(index,
						-1333180455) != null) {
						if (guard != 1551218912) {
							return;
						}
						BitPacker.bitStoreAux[index] = 0;
						BitPacker.bitStore[index] = 0;
						client.resetVarp(index);
					}
				}
			}

			if (SortItem.clientVarStore != null) {
				if (guard != 1551218912) {
					return;
				}
				VarStore.clearTransient(SortItem.clientVarStore, (byte) 29);
			}

			client.rootInterfaceId = 608185183;
			if (-1 != client.openInterfaceId
				* 905001027) {
				if (guard != 1551218912) {
					throw new IllegalStateException();
				}
				UserSettings.fontSprite.unloadModelChecked(client.openInterfaceId * 905001027,
					-2038463720);
			}

			// Every component node's sprite is removed before componentNodes is replaced with an
			// empty 8-bucket table, because the old nodes cannot be reached once the table is
			// swapped.
			for (WidgetNodeImpl spriteHolder = (WidgetNodeImpl) client.componentNodes
				.firstNode(); spriteHolder != null; spriteHolder = (WidgetNodeImpl) client.componentNodes
				.nextNode()) {
				if (guard != 1551218912) {
					throw new IllegalStateException();
				}
				CookieState.removeSprite(
					spriteHolder, true, (byte) 0);
			}

			client.openInterfaceId = -1907545195;
			client.componentNodes = new ChainedHashTable(8);
			client.lastSubInterface = null;
			client.textInput.setCursor(0, 0, -686256690);
			client.textInput.replaceText("", (byte) 1);
			client.textInputActive = false;
			PlayerAppearance.applyComposition(client.localAppearance, null, null, new int[]{0, 0, 0, 0, 0}, 0, -1,
				(byte) -77);

			// Clears all 8 player option slots, along with their priority flags.
			for (int index = 0; index < 8; ++index) {
				if (guard != 1551218912) {
					throw new IllegalStateException();
				}
				client.playerOptions[index] = null;
				client.clearPlayerOption(index);
				client.playerOptionPriority[index] = false;
			}

			ItemStorage.itemCaches = new ChainedHashTable(32);
			client.fullRedraw = true;

			// Marks the first 100 component slots dirty, together with fullRedraw, so that
			// everything is drawn again.
			for (int index = 0; index < 100; ++index) {
				if (guard != 1551218912) {
					throw new IllegalStateException();
				}
				client.componentDirty[index] = true;
			}

			ComparatorByPriority.sendHeartbeat((byte) -57);
			ParamMapUtils.friendsChat = null;
			client.clearHighlights(-1);
			client.se_2 = null;
			Arrays.fill(client.cachedSprites, null);
			FlagTable.shared = null;
			client.resetSprites(-1);
			Arrays.fill(client.cachedModels, null);

			// Each of the 8 exchange slots gets a fresh offer object before
			// resetGrandExchangeOffer is called on that index.
			for (int index = 0; index < 8; ++index) {
				if (guard != 1551218912) {
					throw new IllegalStateException();
				}
				client.grandExchangeOffers[index] = new GrandExchangeOfferImpl();
				client.resetGrandExchangeOffer(index);
			}

			AnimMaya.exchangeOffers =
				null;
			client.exchangeStatus = 0;
			client.exchangeItem = 0;
			client.exchangeQuantity = 0;
			client.exchangePrice = 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "aa.hd(" + ')');
		}
	}

	/**
	 * The shift binds after the subtraction, so (size−1)·64 is added to both the X and the Y
	 * position. A size-1 actor gets offset 0, and a size-3 actor gets 128. The tile's local
	 * coordinates, this target and heightOffset are then passed to projectPoint.
	 */
	static void projectActor(WorldViewImpl worldView, Actor actor, int heightOffset, byte guard) {
		try {
			Tile2 tile = actor.getTile(worldView, -1382608674);
			int targetX = (actor.x * 1601824715 + (actor.size * 1972277415 - 1 << 6));
			int targetY = (actor.y * -1516248195 + (actor.size * 1972277415 - 1 << 6));
			WidgetLoader.projectPoint(
				worldView, tile.localX * 1137350719, tile.localY * -1165521101, targetX, targetY, heightOffset, (byte) 0);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "aa.jv(" + ')');
		}
	}

	/**
	 * Reads NPC movement, then new NPCs, then per-actor updates from the buffer, and this order
	 * has to match the packet layout. NPCs flagged for removal are despawned afterwards, and the
	 * whole packet must then have been consumed. The guard 1076101432 makes it throw.
	 */
	static final void rebuildScene(WorldViewImpl worldView, boolean fullUpdate, BitPacketBuffer buffer, int guard) {
		// This runs outside the try, so its exceptions are not wrapped by ErrorWrapper.
		client.beforeSceneUpdate(worldView, fullUpdate, buffer);
		try {
			client.pendingLocCount = 0;
			client.npcUpdateCount = 0;
			ColorDefinition.readNpcMovement(worldView, buffer, (byte) 0);
			ColorDefinition.readNewNpcs(worldView, fullUpdate, buffer, (byte) 41);
			ColorDefinition.readActorUpdates(worldView, buffer, (byte) 71);

			for (int index = 0; index < client.pendingLocCount
				* 675119733; ++index) {
				if (guard == 1076101432) {
					throw new IllegalStateException();
				}
				int locIndex = client.pendingLocIndices[index];
				Npc loc =
					(Npc) worldView.npcs.getNode(locIndex);
				if (loc.pendingRemoval) {
					if (guard == 1076101432) {
						throw new IllegalStateException();
					}
					// The despawn event is posted before the definition is cleared and the node is
					// unlinked, so listeners still see the NPC with its definition and its place
					// in the table.
					client.post(new NpcDespawned(loc));
					loc.onDefinitionChanged(null);
					loc.definition = null;
					loc.unlink();
				}
			}

			// The buffer's read position must equal the length held in packetWriter.bytesSent. On
			// a mismatch this throws with "position,length" as the message, and afterSceneUpdate
			// is not called.
			if (client.packetWriter.bytesSent
				* -59638065 != buffer.position * -1275301079) {
				if (guard == 1076101432) {
					throw new IllegalStateException();
				}
				throw new RuntimeException(buffer.position * -1275301079 + TextTags.COMMA + client.packetWriter.bytesSent
					* -59638065);
			} else {
				client.afterSceneUpdate(worldView, fullUpdate, buffer);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "aa.le(" + ')');
		}
	}

	/**
	 * The same brightness value is applied to the gamma palette and to the textures behind the
	 * view bounds. The world map is refreshed only when it is loaded.
	 */
	static final void tickAll(double brightness) {
		try {
			Rasterizer2.buildGammaPalette(brightness);
			TextureLoader.applyBrightness((TextureLoader) Rasterizer2.viewBounds.target, brightness);
			if (WavThreadFactory.worldMap != null) {
				WavThreadFactory.worldMap.refresh((byte) -80);
			}

			// Cached item sprites are dropped, and the brightness is also passed to the display
			// cache's setVolumeScale.
			Item2.spriteCache.clear();
			ItemCategory.displayCache.setVolumeScale(brightness);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "aa.nv(" + ')');
		}
	}

	/**
	 * Converts sound effects from 22050 Hz to the output rate before they are played.
	 */
	static Resampler activeStream;

	/** The pending world-list request (WorldEntry, DefinitionLoader); null when none is running. */
	static UrlHolder worldListRequest;
}

/*
 * Stores an integer point with each coordinate scaled by a fixed factor, and also holds several
 * unrelated static client routines: Latin-1 accent folding, a locked copy of pending input into
 * published fields, a broad reset of client state, actor screen placement, region packet parsing
 * and brightness changes. Most static methods take a guard argument compared against fixed
 * constants; a mismatch either throws IllegalStateException, returns early or has no effect. Most
 * methods catch RuntimeException and rethrow it through ExceptionWrapper.wrap with a short label.
 * The routines share state only through static fields of other classes such as client and
 * GameState.
 */
import java.util.Arrays;

public class Point2 implements Measurable {
	/**
	 * Each coordinate is multiplied by its own fixed int factor, with int overflow wrapping, so a
	 * point built from (0, 0) holds zero in both fields.
	 */
	Point2(int x, int y) {
		this.x = x * 587954869;
		this.y = y * -12759865;
	}

	/**
	 * Each call builds a new one-element array holding the shared ZERO point; getAllCopy and
	 * getAllShared below do the same.
	 */
	public static Point2[] getAll() {
		Point2[] points = new Point2[] { ZERO };
		return points;
	}

	/**
	 * Width, height and scale all return the stored y times the same factor; x is not read by any
	 * of them.
	 */
	@Override
	public int getWidth() {
		return this.y * -97929993;
	}

	@Override
	public int getHeight() {
		return this.y * -97929993;
	}

	@Override
	public int getScale(byte guard) {
		try {
			return this.y * -97929993;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "aa.aj(" + ')');
		}
	}

	// Maps accented Latin letters to their plain ASCII forms.
	static char foldAccent(char ch, ConfigIndex config, int guard) {
		try {
			// Any char from 192 up throws IllegalStateException unless guard is exactly
			// -888727155; lower chars pass whatever the guard is.
			if (ch >= 192 && guard != -888727155) {
				throw new IllegalStateException();
			}

			// Within Latin-1, uppercase letters fold to uppercase and lowercase letters to
			// lowercase, and 223 becomes a single 's'. Codes with no branch, such as 215, 216, 247
			// and 248, come back unchanged.
			if (ch >= 192 && ch <= 255) {
				if (192 <= ch && ch <= 198) {
					return 'A';
				} else if (199 == ch) {
					return 'C';
				} else if (ch >= 200 && ch <= 203) {
					return 'E';
				} else if (ch >= 204 && ch <= 207) {
					return 'I';
				} else if (209 == ch && ConfigIndex.SPANISH != config) {
					return 'N';
				} else if (ch >= 210 && ch <= 214) {
					return 'O';
				} else if (ch >= 217 && ch <= 220) {
					return 'U';
				} else if (221 == ch) {
					return 'Y';
				} else if (ch == 223) {
					return 's';
				} else if (ch >= 224 && ch <= 230) {
					return 'a';
				} else if (231 == ch) {
					return 'c';
				} else if (ch >= 232 && ch <= 235) {
					return 'e';
				} else if (ch >= 236 && ch <= 239) {
					return 'i';
				} else if (ch == 241 && ConfigIndex.SPANISH != config) {
					return 'n';
				} else if (ch >= 242 && ch <= 246) {
					return 'o';
				} else if (ch >= 249 && ch <= 252) {
					return 'u';
				} else if (ch == 253) {
					return 'y';
				} else {
					return 255 == ch ? 'y' : ch;
				}
			} else if (338 == ch) {
				return 'O';
			} else if (ch == 339) {
				return 'o';
			} else {
				return 376 == ch ? 'Y' : ch;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "aa.aj(" + ')');
		}
	}

	// Copies the pending values into the published ones under the lock.
	public static void swapBuffers(int guard) {
		try {
			synchronized (GameState.lock) {
				// Each pending value is multiplied by a fixed factor as it is published. All the
				// fields are written in one block under the lock, so code that holds the same lock
				// sees them change together.
				GameState.idleTicks = 117282851 * GameState.pendingIdleTicks;
				GameState.cursorX = GameState.pendingCursorX * 1404146261;
				GameState.cursorY = GameState.pendingCursorY * -1423545557;
				GameState.lastMoveTime = 8450793421353065585L * GameState.pendingLastMoveTime;
				GameState.clickButton = -2039459719 * GameState.pendingClickButton;
				GameState.clickX = 701363381 * GameState.pendingClickX;
				GameState.clickY = GameState.pendingClickY * -1901643931;
				GameState.clickTime = GameState.pendingClickTime * 4577002666813065293L;
				// The pending button is cleared inside the lock, so a click is published once; a
				// later call with no new click publishes button 0.
				GameState.pendingClickButton = 0;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "aa.aj(" + ')');
		}
	}

	public static Point2[] getAllCopy() {
		Point2[] points = new Point2[] { ZERO };
		return points;
	}

	public static Point2[] getAllShared() {
		Point2[] points = new Point2[] { ZERO };
		return points;
	}

	/**
	 * Returns the client to a baseline by clearing connection counters, chat, the object registry,
	 * camera, variables, widgets, menu options, messages and offers, and then zeroing scroll and
	 * drag positions. The guard must be 1551218912. With any other guard the method returns or
	 * throws at the first guarded point it reaches, which leaves the reset partly done.
	 */
	static void resetClientState(int guard) {
		try {
			client.stateTimestamp = 4635754108454754739L;
			if (WidgetType.renderer != null) {
				if (1551218912 != guard) {
					return;
				}

				WidgetType.renderer.frameCount = 0;
			}

			client.redrawRequired = true;
			client.layoutDirty = true;
			client.lastPingTime = 4313877157477346649L;
			AmbientSound.initialise(502005707);
			// The connection object itself is kept; only its write count, buffer offset, recent
			// packet references, size and timeout counter are reset.
			OutgoingBuffer.clearPending(client.serverConnection, (byte) 110);
			client.serverConnection.pendingWrites = 0;
			client.serverConnection.outBuffer.offset = 0;
			client.serverConnection.currentPacket = null;
			client.serverConnection.lastPacket = null;
			client.serverConnection.secondLastPacket = null;
			client.serverConnection.thirdLastPacket = null;
			client.serverConnection.packetSize = 0;
			client.serverConnection.timeoutCounter = 0;
			client.actionCounter = 0;
			client.selectedIndex = 0;
			client.destinationX = 0;
			client.chatBuffer.length = 0;
			client.chatBuffer.clear(-1);
			client.chatDirty = false;
			EntityGroup.applyLayer(0, -981801792);
			ObjectRegistry.groupsByKey.clear();
			ObjectRegistry.entries.clear();
			NodeList.clearAll(ObjectRegistry.linkSentinel);
			ObjectRegistry.seedCounter = 0;
			client.minimapState = 0;
			client.tradeActive = false;
			SoundQueue.count = 0;
			client.resetCamera(-1);
			client.cameraPitch = 0;
			client.cameraYaw = 0;
			Transform.shared = null;
			client.hintType = 0;
			client.selectedSlot = 1557761453;
			client.dragCount = 0;
			client.dragState = 0;
			client.primaryMode = Mode.THREE;
			client.secondaryMode = Mode.THREE;
			client.chatHistory.clearAll(102645349);
			client.loadingStage = 1511140419;
			client.projectileQueue.clear();
			client.graphicsQueue.clear(-759356320);
			Actor.cache.clear(-1450686127);
			if (1189518373 * AnimDefs.count > 5000 && guard != 1551218912) {
				throw new IllegalStateException();
			}

			// With resetAllVars set, every entry of both bit arrays is zeroed at once. Otherwise
			// only indices below the definition count whose definition loads non-null are zeroed
			// and passed to refreshVar. For example, with a count of 3 and only index 1 defined,
			// just slot 1 is touched.
			if (client.resetAllVars) {
				if (guard != 1551218912) {
					throw new IllegalStateException();
				}

				Arrays.fill(BitFields.bitBuffer, 0);
				Arrays.fill(BitFields.packedBits, 0);
			} else {
				int i = 0;

				while (true) {
					if (i >= 1189518373 * AnimDefs.count) {
						break;
					}

					if (guard != 1551218912) {
						throw new IllegalStateException();
					}

					if (FriendManager.loadDefinition(i, -1333180455) != null) {
						if (guard != 1551218912) {
							return;
						}

						BitFields.bitBuffer[i] = 0;
						BitFields.packedBits[i] = 0;
						client.refreshVar(i);
					}

					++i;
				}
			}

			if (TransformState.secondary != null) {
				if (guard != 1551218912) {
					return;
				}

				VarStore.clearTransient(TransformState.secondary, (byte) 29);
			}

			client.topLevelState = 608185183;
			if (-1 != 905001027 * client.rootWidgetId) {
				if (guard != 1551218912) {
					throw new IllegalStateException();
				}

				// The root widget is released only when its scaled id is not -1; the id field is
				// overwritten further down.
				UserSettings.fontSprite.release(client.rootWidgetId * 905001027, -2038463720);
			}

			LinkableNode node;
			// Each open widget is removed while the old table is still in place; openWidgets is
			// replaced only after this loop, so the loop walks the old entries.
			for (node = client.openWidgets.first(); node != null; node = client.openWidgets.next()) {
				WidgetNodeImpl widget = (WidgetNodeImpl) node;
				if (guard != 1551218912) {
					throw new IllegalStateException();
				}

				ObjectTileFilter.removeEntity(widget, true, (byte) 0);
			}

			client.rootWidgetId = -1907545195;
			client.openWidgets = new CacheLookup(8);
			client.widgetFlags = null;
			client.chatBuffer.length = 0;
			client.chatBuffer.clear(-1);
			client.chatDirty = false;
			PlayerAppearance.applyComposition(client.localAppearance, null, null, new int[] { 0, 0, 0, 0, 0 },
					0, -1, (byte) -77);

			for (int i = 0; i < 8; ++i) {
				if (guard != 1551218912) {
					throw new IllegalStateException();
				}

				client.playerOptions[i] = null;
				client.clearOption(i);
				client.optionPriority[i] = false;
			}

			ItemContainerStore.itemCache = new CacheLookup(32);
			client.optionsDirty = true;

			for (int i = 0; i < 100; ++i) {
				if (guard != 1551218912) {
					throw new IllegalStateException();
				}

				client.widgetDirty[i] = true;
			}

			SlotComparator.sendReconnect((byte) -57);
			ParamMapUtils.sharedBuffer = null;
			client.clearSelection(-1);
			MapIconType.selected = null;
			Arrays.fill(client.messages, null);
			TokenConfig.configStore = null;
			client.clearMessages(-1);
			Arrays.fill(client.privateMessages, null);

			for (int i = 0; i < 8; ++i) {
				if (guard != 1551218912) {
					throw new IllegalStateException();
				}

				// Each of the eight offer slots gets a fresh GeOffer before updateOffer runs for
				// it, so the update sees the empty offer.
				client.geOffers[i] = new GeOffer();
				client.updateOffer(i);
			}

			AnimMaya.scratch = null;
			client.scrollX = 0;
			client.scrollY = 0;
			client.dragX = 0;
			client.dragY = 0;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "aa.hd(" + ')');
		}
	}

	static void drawLocation(Region region, Actor actor, int plane, byte guard) {
		try {
			// The bounds supply the x and z values passed on with the computed coordinates; region
			// and plane go through unchanged.
			BoundsData bounds = actor.getBounds(region, -1382608674);
			// Both axes use the same offset. Because the shift binds after the subtraction, a
			// scaled size s gives (s - 1) << 6, which is added to the scaled position: s = 2 adds
			// 64 and s = 1 adds 0.
			int screenX = (1972277415 * actor.size - 1 << 6) + actor.posX * 1601824715;
			int screenY = (actor.size * 1972277415 - 1 << 6) + actor.posY * -1516248195;
			ClientGraphicsObject.computeScreenOffset(region, bounds.x * 1137350719, bounds.z * -1165521101, screenX,
					screenY, plane, (byte) 0);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "aa.jv(" + ')');
		}
	}

	static final void loadRegion(Region region, boolean full, BitBuffer buffer, int guard) {
		// beginRegionLoad runs outside the try, so its exceptions propagate without the label
		// wrapping.
		client.beginRegionLoad(region, full, buffer);
		int i = 0;

		try {
			// The counters are zeroed before the three readers run in order, local data, then
			// movement, then masks, each given the same buffer.
			client.removedCount = 0;
			client.addedCount = 0;
			EntityAnimator.readLocal(region, buffer, (byte) 0);
			Archive.readMovement(region, full, buffer, (byte) 41);
			LocalPlayer.readMasks(region, buffer, (byte) 71);

			// Walks the ids collected in removedIds up to the scaled removedCount. Only tiles
			// flagged pendingRemoval lose their parent and model and are unlinked. A guard equal
			// to 1076101432 throws here.
			for (; i < 675119733 * client.removedCount; ++i) {
				if (guard == 1076101432) {
					throw new IllegalStateException();
				}

				int id = client.removedIds[i];
				CanvasTile tile = (CanvasTile) region.tiles.lookup(id);
				if (tile.pendingRemoval) {
					if (guard == 1076101432) {
						throw new IllegalStateException();
					}

					tile.setParent(null);
					tile.model = null;
					tile.unlink();
				}
			}

			// After parsing, the buffer offset must equal the packet size, and a mismatch throws a
			// message of offset, separator and size. For example, offset 40 against size 42 fails
			// before finishRegionLoad runs.
			if (-59638065 * client.serverConnection.packetSize != buffer.offset * -1275301079) {
				if (guard == 1076101432) {
					throw new IllegalStateException();
				}

				throw new RuntimeException(buffer.offset * -1275301079 + ColorTags.LIST_SEPARATOR
						+ client.serverConnection.packetSize * -59638065);
			}

			client.finishRegionLoad(region, full, buffer);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "aa.le(" + ')');
		}
	}

	static final void updateCamera(double brightness) {
		try {
			// Brightness goes first to the rasterizer and then to its texture loader, which must
			// be a TextureManager or the cast throws. The wav state is reset only when present,
			// the sprite cache is emptied, and the value is stored in settings.
			Rasterizer2.setBrightness(brightness);
			TextureManager.applyBrightness((TextureManager) Rasterizer2.textures.loader, brightness);
			if (SoundSystem.wavState != null) {
				SoundSystem.wavState.reset((byte) -80);
			}

			ConfigEntry.spriteCache.clear();
			Level2.settings.setBrightness(brightness);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "aa.nv(" + ')');
		}
	}

	 /**
	  * ZERO is built from (0, 0), so both scaled fields are 0, and it is the only element the
	  * getAll methods return.
	  */
	 static final Point2 ZERO = new Point2(0, 0);
	public final int x;
	final int y;
	 static UrlResource cache;
	 static long timestamp;
	 static final int BASE = 1;
	 static int counter;
	 public static final int SKILL_COUNT = 28;
	 static Resampler sound;

}

/**
 * Static client helpers that cannot be instantiated. They project a camera-view point onto a
 * horizontal plane, reset connection and session state, manage a listener list and look up
 * entries. Several methods take a flag that must match (or avoid) one fixed value, or they throw
 * IllegalStateException, which the catch rethrows wrapped.
 */
public class ClientUtil {
	static final int FLAG_SEVEN = 7;
	public static final int FLAG_SEVEN_PUBLIC = 7;
	static final int FLAG_FOUR = 4;
	static final int FLAG_TWO = 2;
	static final int FLAG_ONE = 1;
	public static int[] pixelBuffer;
	public static Archive2 spriteCache;

	ClientUtil() throws Throwable {
		throw new Error();
	}

	static final boolean isSpecialCode(int code) {
		// True for 14, 15, or any code from 44 to 901366724 inclusive; 43 and 16 give false.
		return 14 == code || code == 15 || code >= 44 && code <= 901366724;
	}

	public static final Bounds intersectPlane(CameraRay ray, int oy, int tx, int ty, int tz, int flag) {
		try {
			ViewportRenderer.renderViewport(ray.viewportX, ray.viewportY, ray.viewportWidth, ray.viewportHeight, (byte) 3);
			Bounds d = VectorFactory.acquireVector(0.0F, 1.0F, 0.0F, 1780929130);
			// With d = (0,1,0), denom is the y component of the view direction; below 1e-5 the
			// direction is treated as parallel to the plane and no point is returned.
			float denom = VectorMath.dot(d, CameraState.viewDirection, -1278347686);
			if (Math.abs(denom) < 1.0E-5F) {
				if (flag >= 777371169) {
					throw new IllegalStateException();
				} else {
					Bounds.release(d, -2074597560);
					return null;
				}
			} else {
				Bounds origin = VectorFactory.acquireVector(tx, ty, tz, 1392328286);
				Bounds normal = VectorFactory.acquireVector(origin.x, origin.y - oy, origin.z, 1729005119);
				// t = -(ty - oy) / denom, so origin + viewDirection * t lands on height oy.
				// Example: ty = 100, oy = 40 and a view y of -0.5 give t = 120 and y = 100 - 60 =
				// 40.
				float t = -VectorMath.dot(d, normal, 1924517112) / denom;
				Bounds.release(d, -2129723723);
				// A negative t puts the plane behind the start point, so this returns null after
				// releasing every pooled vector it took.
				if (t < 0.0F) {
					if (flag >= 777371169) {
						throw new IllegalStateException();
					} else {
						Bounds.release(normal, -1918590804);
						Bounds.release(origin, -2137177409);
						return null;
					}
				} else {
					Bounds scaled = VectorPool.poolObtain(CameraState.viewDirection, 69677009);
					scaled.scale(t, (byte) -14);
					Bounds result = VectorPool.poolObtain(origin, 69677009);
					Bounds.add(result, scaled, -1275301079);
					Bounds.release(scaled, -1870168309);
					Bounds.release(normal, -1879687808);
					Bounds.release(origin, -1940461902);
					// Every pooled vector except result has been released by now; result goes to
					// the caller to release.
					return result;
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "cw.ak(" + ')');
		}
	}

	public static void addIfAbsent(Listener listener, int flag) {
		try {
			// A listener already in the list is left as is, so repeat calls add no duplicate.
			if (!ListenerRegistry.listeners.contains(listener)) {
				if (flag == -616747997) {
					throw new IllegalStateException();
				} else {
					ListenerRegistry.listeners.add(listener);
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "cw.ap(" + ')');
		}
	}

	static void resetClientState(int flag) {
		try {
			PacketWriter.clearPending(client.packetWriter, (byte) 106);
			client.packetWriter.baseCount = 0;
			client.packetWriter.packetBuffer.offset = 0;
			client.packetWriter.currentBuffer = null;
			client.packetWriter.spareBuffer = null;
			client.packetWriter.altBuffer = null;
			client.packetWriter.tailBuffer = null;
			client.packetWriter.pendingCount = 0;
			client.packetWriter.remainingBytes = 0;
			client.packetTimer = 0;
			client.incomingBuffer.position = 0;
			client.incomingBuffer.reset(-1);
			client.rebuildPending = false;
			client.idleTicks = 0;
			client.logoutTimer = 0;
			ValueDefaults.DEFAULT_VALUES.reset((byte) -45);
			// Replacing the cache drops every container that ItemContainerStore held before the
			// reset.
			ItemContainerStore.itemCache = new CacheLookup(32);
			GameStateHandler.setGameState(30, (byte) 97);

			for (int i = 0; i < 100; ++i) {
				// The flag is checked inside the loop, so a wrong flag throws only after all the
				// earlier resets have already taken effect.
				if (flag != -1062153465) {
					throw new IllegalStateException();
				}

				client.redrawFlags[i] = true;
			}

			ReconnectHandler.sendReconnect((byte) -29);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "cw.hz(" + ')');
		}
	}

	static void markReady(int flag) {
		try {
			// Sets readyFlag only when the scaled loadState equals 1, and throws instead if flag
			// is -1077103818.
			if (1 == client.loadState * -196739047) {
				if (flag == -1077103818) {
					throw new IllegalStateException();
				}

				client.readyFlag = true;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "cw.ol(" + ')');
		}
	}

	public static float[] getFloatRow(BoneSkeleton skeleton, int index) {
		// Returns the stored row array itself, so writes to it change the skeleton.
		return skeleton.positions[index];
	}

	static IndexedListTable getOrCreateEntry(int key, int flag) {
		try {
			IndexedListTable entry = (IndexedListTable) TableLookup.lookup(client.entryTable, key);
			if (entry == null) {
				if (flag >= 471378907) {
					throw new IllegalStateException();
				}

				// The new entry is not put into client.entryTable here, so each miss for the same
				// key builds another one.
				entry = new IndexedListTable(ModelType.buffers, key);
			}

			return entry;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "cw.pc(" + ')');
		}
	}
}

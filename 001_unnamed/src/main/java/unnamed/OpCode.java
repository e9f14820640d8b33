/*
 * Describes request methods as constants, each with an id, a name and flags for whether a body and
 * a response are allowed. The id is stored multiplied by one constant, and the Sized accessors
 * return it multiplied by a second one. The class also holds two static helpers. One decodes a
 * 64-by-64 map area from a byte array into a world view. The other acts on an interface component
 * according to its content type.
 */
package unnamed;

public class OpCode implements Sized {
	static Sprite worldSelectButtonSprite;
	static int counter;
	public static final OpCode POST = new OpCode(0, "POST", true, true);
	public static final OpCode GET = new OpCode(1, "GET", true, false);
	static final OpCode PUT = new OpCode(2, "PUT", false, true);
	int opcode;
	String methodName;
	boolean bodyAllowed;
	boolean responseAllowed;
	static final OpCode PATCH = new OpCode(3, "PATCH", false, true);
	static final OpCode DELETE = new OpCode(4, "DELETE", false, true);
	static final int MAX_PRIORITY = 17;
	static final int TIMEOUT_MS = 360;

	OpCode(int id, String methodName, boolean bodyAllowed, boolean responseAllowed) {
		// The id is kept only in this scaled form, so read it through valueA, valueC or valueAByte
		// rather than this field.
		this.opcode = id * 981121855;
		this.methodName = methodName;
		this.bodyAllowed = bodyAllowed;
		this.responseAllowed = responseAllowed;
	}

	public static boolean isBodyAllowedFor(OpCode instance, int dummy) {
		if (instance == null) {
			return instance.isBodyAllowedChecked(dummy);
		}
		try {
			return instance.bodyAllowed;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ag.ap()");
		}
	}

	boolean isBodyAllowed() {
		return this.bodyAllowed;
	}

	public String getNameChecked(int arg) {
		try {
			return this.methodName;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ag.an()");
		}
	}

	public String getName() {
		return this.methodName;
	}

	boolean isBodyAllowedChecked(int arg) {
		try {
			return this.bodyAllowed;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ag.ap()");
		}
	}

	boolean isResponseAllowedChecked(int dummy) {
		try {
			return responseAllowed;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ag.ai()");
		}
	}

	public String getMethodName() {
		return this.methodName;
	}

	boolean isResponseAllowed() {
		return this.responseAllowed;
	}

	boolean allowsResponse() {
		return this.responseAllowed;
	}

	boolean canRespond() {
		return this.responseAllowed;
	}

	public String getLabel() {
		return this.methodName;
	}

	@Override
	public int valueA() {
		// valueA, valueC and valueAByte all apply the same multiplier, so any of them gives the
		// same result.
		return this.opcode * 968537279;
	}

	@Override
	public int valueC() {
		return this.opcode * 968537279;
	}

	@Override
	public int valueAByte(byte arg) {
		try {
			return this.opcode * 968537279;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ag.aj()");
		}
	}

	/**
	 * check must equal -1862927163; otherwise the clearing pass throws, and the decoding loop
	 * never runs.
	 */
	static final void decodeRegions(WorldViewImpl worldView, byte[] data, int baseX, int baseY, int offsetX, int offsetY, int check) {
		try {
			// Clear the flag on every tile of the region before decoding it
			if (worldView.collisionMaps != null) {
				if (check != -1862927163) {
					throw new IllegalStateException();
				}

				for (int plane = 0; plane < 4; ++plane) {
					CollisionMap2 collisionMap = worldView.collisionMaps[plane];

					for (int x = baseX; x < baseX + 64; ++x) {
						if (check != -1862927163) {
							throw new IllegalStateException();
						}

						for (int y = baseY; y < baseY + 64; ++y) {
							if (check != -1862927163) {
								throw new IllegalStateException();
							}

							// Only tiles that isBlockedAtStatic reports have the flag cleared; all
							// four planes are visited for x and y from the base up to base plus
							// 63.
							if (CollisionMap2.isBlockedAtStatic(collisionMap, x, y, -1845914854)) {
								if (check != -1862927163) {
									throw new IllegalStateException();
								}

								collisionMap.clearFlagAt(x, y, 1073741824, -1595343754);
							}
						}
					}
				}
			}

			// One buffer is shared by all 16384 tile decodes (4 planes, 64 by 64), so each call
			// consumes its bytes in plane, x, y order, and the loop order must match the data
			// layout.
			PacketBuffer2 buffer = new PacketBuffer2(data);

			for (int plane = 0; plane < 4 && check == -1862927163; ++plane) {
				for (int localX = 0; localX < 64; ++localX) {
					if (check != -1862927163) {
						throw new IllegalStateException();
					}

					for (int localY = 0; localY < 64; ++localY) {
						if (check != -1862927163) {
							throw new IllegalStateException();
						}

						int x = localX + baseX;
						int y = localY + baseY;
						// For local (3, 5) with base (3200, 3200) and offset (8, 0), this passes x
						// 3203, y 3205 and the offset pair 3211, 3205.
						FriendsChatManager2.decodeRegion(worldView, buffer, plane, x, y, x + offsetX, y + offsetY, 0, -1882954735);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ag.ai()");
		}
	}

	/**
	 * Content type 205 sets pendingFlag and returns true. Types 300 to 313 cycle a kit, and 314 to
	 * 323 cycle a colour, with index (type minus base) halved and odd types passing true: 307
	 * gives kit 3, true; 316 gives colour 1, false. Types 324 and 325 set gender 0 and 1. Type 326
	 * queues an appearance packet and returns true. Every other type, including those that acted,
	 * returns false. check must be below -1640094837.
	 */
	static final boolean handleComponentOp(ComponentDef component, int check) {
		try {
			int type = component.contentType * 1644965835;
			if (205 == type) {
				if (check >= -1640094837) {
					throw new IllegalStateException();
				} else {
					client.pendingFlag = -1761250506;
					return true;
				}
			} else {
				if (type >= 300) {
					if (check >= -1640094837) {
						throw new IllegalStateException();
					}

					if (type <= 313) {
						if (check >= -1640094837) {
							throw new IllegalStateException();
						}

						int index = (type - 300) / 2;
						PlayerAppearance settings = client.settings;
						boolean enabled;
						if ((type & 1) == 1) {
							if (check >= -1640094837) {
								throw new IllegalStateException();
							}

							enabled = true;
						} else {
							enabled = false;
						}

						settings.cycleKit(index, enabled, (byte) 93);
					}
				}

				if (type >= 314 && type <= 323) {
					if (check >= -1640094837) {
						throw new IllegalStateException();
					} else {
						int index = (type - 314) / 2;
						PlayerAppearance settings = client.settings;
						boolean enabled;
						if (1 == (type & 1)) {
							if (check >= -1640094837) {
								throw new IllegalStateException();
							}

							enabled = true;
						} else {
							enabled = false;
						}

						settings.cycleColor(index, enabled, (byte) 0);
					}
				}

				if (type == 324) {
					client.settings.changeGender(0, (byte) 1);
				}

				if (type == 325) {
					if (check >= -1640094837) {
						throw new IllegalStateException();
					}

					client.settings.changeGender(1, (byte) 1);
				}

				if (type == 326) {
					if (check >= -1640094837) {
						throw new IllegalStateException();
					} else {
						// The packet is built on the writer's connection, the current appearance
						// is encoded into its buffer, and only then is it queued, so the sent data
						// matches the settings at this moment.
						Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_16, client.packetWriter.connection, (byte) 21);
						client.settings.encodeAppearance(packet.buffer, -1723457576);
						client.packetWriter.queuePacket(packet, (byte) -128);
						return true;
					}
				} else {
					return false;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ag.nd()");
		}
	}


	/** The selected item's component and the selected spell's component (held scaled; read by the menu actions). */
	static int widgetId;
	static int sentCount;
}

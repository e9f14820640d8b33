/*
 * Holds one version value for a sequence step and copies it in both directions: the three decoders
 * read it as an unsigned short from a PacketBuffer2, and the three writers emit it with
 * ArchiveHolder.putInt. Static helpers alongside it work on client-wide state. executeOp answers
 * script opcodes in the 1700 range by reading one component chosen by useAlternate and storing
 * results on ScriptStack. smoothApproach eases three camera values toward their targets, and
 * updateView draws a model list between paired begin and end calls. getSceneAngle turns the mouse
 * offset from a region's centre into an angle relative to the view.
 */
package unnamed;

public class CacheIndexState extends SequenceStep {
	static final String indexFileName = "main_file_cache.idx";
	public static final int flagBit = 1073741824;
	final AnimationSequence owner;
	int version = -318244653;

	/**
	 * Returns null for a null band instead of throwing, and otherwise the title field as it is.
	 */
	public static String getName(ResourceData band) {
		return null == band ? null : band.title;
	}

	public static void setFlag(UserSettings actor, boolean flag) {
		if (null == actor) {
			actor.getDisplayModeRaw();
		}
		actor.hideUsername = flag;
		RenderCache.submitTask(-83752932);
	}

	CacheIndexState(AnimationSequence owner) {
		this.owner = owner;
	}

	/**
	 * decodeFields, decodeFieldsAlt and decode all read the same single unsigned short, so a
	 * format change must be made in all three and in the three writers below.
	 */
	@Override
	void decodeFields(PacketBuffer2 buffer) {
		this.version = buffer.readUnsignedShort(-219372053) * 318244653;
	}

	@Override
	void decodeFieldsAlt(PacketBuffer2 buffer) {
		this.version = buffer.readUnsignedShort(-1398582599) * 318244653;
	}

	/**
	 * execute, run and runPlain write the same stored version as an int and differ only in the
	 * byte argument passed to putInt.
	 */
	@Override
	void execute(ArchiveHolder writer) {
		writer.putInt(this.version * 684515493, (byte) -13);
	}

	@Override
	void decode(PacketBuffer2 buffer, int guard) {
		try {
			this.version = buffer.readUnsignedShort(-592887215) * 318244653;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gj.ap()");
		}
	}

	@Override
	void run(ArchiveHolder writer, int guard) {
		try {
			writer.putInt(this.version * 684515493, (byte) -44);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gj.aj()");
		}
	}

	@Override
	void runPlain(ArchiveHolder writer) {
		writer.putInt(this.version * 684515493, (byte) 15);
	}

	/**
	 * Returns 1 when the opcode is handled here and 2 for any other opcode, including 1705 and
	 * 1706, so the caller can try another handler. LinePath.component is used when useAlternate is
	 * true and HuffmanCoder.sharedCache otherwise, and every opcode below reads from that one
	 * widget.
	 */
	static int executeOp(int opcode, ScriptDefinition script,
					boolean useAlternate, int guard) {
		try {
			ComponentDef widget;
			if (useAlternate) {
				widget = LinePath.component;
			} else {
				widget = HuffmanCoder.sharedCache;
			}
			if (1700 == opcode) {
				if (guard >= 378013839) {
					throw new IllegalStateException();
				}
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675)
								* -1023999147 - 1] = widget.itemId * -876976075;
				return 1;
			}
			int result = 0;
			if (1701 == opcode) {
				if (guard >= 378013839) {
					throw new IllegalStateException();
				}
				// An itemId of -1 stores 0 instead of itemQuantity, so an empty slot reports 0
				// whatever itemQuantity holds.
				if (-1 != widget.itemId * -876976075) {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675)
									* -1023999147 - 1] = widget.itemQuantity
									* -756517917;
				} else {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675)
									* -1023999147 - 1] = 0;
				}
				return 1;
			}
			if (opcode == 1702) {
				if (guard >= 378013839) {
					throw new IllegalStateException();
				}
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675)
								* -1023999147 - 1] = widget.index
								* -744024149;
				return 1;
			}
			if (1703 == opcode) {
				// 1703 first takes the parameter key from the int stack. The definition's
				// checkFlag result then decides where the value goes: the string stack, with
				// definition.name passed to getStringParam, or the int stack, with the
				// scale-derived value passed to getIntParam.
				int paramKey = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675)
								* -1023999147];
				ObjectDefinition2 definition = TaskWorker.getDefinition(
								paramKey, (byte) 8);
				if (definition.checkFlag(-1117656565)) {
					if (guard >= 378013839) {
						throw new IllegalStateException();
					}
					ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491)
									* -486479365 - 1] = widget.getStringParam(
									paramKey, definition.name, -2015973166);
				} else {
					ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675)
									* -1023999147 - 1] = widget.getIntParam(
									paramKey, definition.scale * 116433547, (byte) 92);
				}
				return 1;
			}
			if (1704 == opcode) {
				// Two int stack values are consumed in order: the first is resolved to a scene
				// object, and the second is the key under which setParam stores it. Swapping the
				// two reads would swap their roles.
				Object object = MenuAction2.lookupSceneObject(
								ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675)
												* -1023999147], -525825899);
				widget.setParam(
								ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675)
												* -1023999147], object, -175970997);
				return 1;
			}
			if (opcode == 1707) {
				int[] stack = ScriptStack.intStack;
				// The slot is reserved before isActive is checked, so 0 is written whenever the
				// component is not enabled.
				int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
				if (widget.isActive(532478764)) {
					if (guard >= 378013839) {
						throw new IllegalStateException();
					}
					result = 1;
				}
				stack[slot] = result;
				return 1;
			}
			if (opcode == 1708) {
				if (guard >= 378013839) {
					throw new IllegalStateException();
				}
				// 1708 and 1709 pass the whole operation to other handlers and return whatever
				// those handlers return.
				return ScriptOpcodes.runStringOpcode(widget, 1230215838);
			}
			if (opcode == 1709) {
				return BitReader.runStringOp(widget, 277847933);
			}
			return 2;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gj.ao()");
		}
	}

	// Moves each value toward its target by a speed-scaled step, clamping at the target.
	static final void smoothApproach(int targetX, int targetHeight, int targetY,
					byte guard) {
		// On each axis the step is cameraMinStep plus cameraSpeedFactor times the remaining
		// distance divided by 1000, so the move shrinks near the target but never drops below the
		// minimum step. With a minimum step of 2, a speed factor of 100 and a distance of 1000,
		// the value moves by 102, and an overshoot is set back to the target.
		try {
			if (Point2.cameraX * 1902216119 < targetX) {
				Point2.cameraX += (IntSetting.cameraMinStep * -734235235
								+ MapLayerData.cameraSpeedFactor * 474088695
								* (targetX - Point2.cameraX * 1902216119) / 1000) * -187577849;
				if (Point2.cameraX * 1902216119 > targetX) {
					if (guard >= 6) {
						return;
					}
					Point2.cameraX = targetX * -187577849;
				}
			}
			// This check runs after the increase branch, so a value that was clamped exactly onto
			// the target does not enter it.
			if (Point2.cameraX * 1902216119 > targetX) {
				if (guard >= 6) {
					throw new IllegalStateException();
				}
				Point2.cameraX -= (IntSetting.cameraMinStep * -734235235
								+ MapLayerData.cameraSpeedFactor * 474088695
								* (Point2.cameraX * 1902216119 - targetX) / 1000) * -187577849;
				if (Point2.cameraX * 1902216119 < targetX) {
					if (guard >= 6) {
						throw new IllegalStateException();
					}
					Point2.cameraX = targetX * -187577849;
				}
			}
			// The same rule moves UserSettings.cameraHeight toward targetHeight and PfKeyComparator.cameraY toward targetY.
			if (UserSettings.cameraHeight * 2037321977 < targetHeight) {
				if (guard >= 6) {
					throw new IllegalStateException();
				}
				UserSettings.cameraHeight += (IntSetting.cameraMinStep * -734235235
								+ MapLayerData.cameraSpeedFactor * 474088695
								* (targetHeight - UserSettings.cameraHeight * 2037321977) / 1000) * 2002301257;
				if (UserSettings.cameraHeight * 2037321977 > targetHeight) {
					if (guard >= 6) {
						throw new IllegalStateException();
					}
					UserSettings.cameraHeight = targetHeight * 2002301257;
				}
			}
			if (UserSettings.cameraHeight * 2037321977 > targetHeight) {
				if (guard >= 6) {
					throw new IllegalStateException();
				}
				UserSettings.cameraHeight -= (IntSetting.cameraMinStep * -734235235
								+ MapLayerData.cameraSpeedFactor * 474088695
								* (UserSettings.cameraHeight * 2037321977 - targetHeight) / 1000) * 2002301257;
				if (UserSettings.cameraHeight * 2037321977 < targetHeight) {
					if (guard >= 6) {
						throw new IllegalStateException();
					}
					UserSettings.cameraHeight = targetHeight * 2002301257;
				}
			}
			if (PfKeyComparator.cameraY * -113374809 < targetY) {
				if (guard >= 6) {
					throw new IllegalStateException();
				}
				PfKeyComparator.cameraY += (MapLayerData.cameraSpeedFactor * 474088695
								* (targetY - PfKeyComparator.cameraY * -113374809) / 1000
								+ IntSetting.cameraMinStep * -734235235) * -2102784489;
				if (PfKeyComparator.cameraY * -113374809 > targetY) {
					if (guard >= 6) {
						return;
					}
					PfKeyComparator.cameraY = targetY * -2102784489;
				}
			}
			if (PfKeyComparator.cameraY * -113374809 > targetY && guard < 6) {
				PfKeyComparator.cameraY -= (MapLayerData.cameraSpeedFactor * 474088695
								* (PfKeyComparator.cameraY * -113374809 - targetY) / 1000
								+ IntSetting.cameraMinStep * -734235235) * -2102784489;
				if (PfKeyComparator.cameraY * -113374809 < targetY) {
					PfKeyComparator.cameraY = targetY * -2102784489;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gj.im()");
		}
	}

	static final void updateView(int id, int x, int y,
					int width, int height, int offsetX, int offsetY, int guard) {
		// beginViewDraw runs before the try, and endViewDraw is reached on both the load-failure
		// path and the drawing path, which keeps the two calls paired for this id.
		client.beginViewDraw(id, x, y, width, height, offsetX, offsetY);
		try {
			if (!ModelStore.tryLoadModel(UserSettings.fontSprite, id, (byte) 67)) {
				if (guard >= -1684225001) {
					client.endViewDraw(id, x, y, width, height, offsetX,
									offsetY);
					return;
				}
			} else {
				// This branch is reached only after tryLoadModel has succeeded for id, so
				// models[id] is read only then, and the whole list from index 0 to its last index
				// is drawn.
				ArchiveIndex.drawWidgetRange(UserSettings.fontSprite.models[id], 0,
								UserSettings.fontSprite.models[id].length - 1, -1, -1,
								x, y, width, height, offsetX, offsetY,
								(byte) -4);
			}
			client.endViewDraw(id, x, y, width, height, offsetX, offsetY);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gj.mu()");
		}
	}

	static int getSceneAngle(int x, int y, RangeMap size,
					byte guard) {
		try {
			// The centre is x plus half of the region's originX and y plus half of its originY,
			// using integer division.
			int midX = (x
							+ size.originX * 1125397623 / 2);
			int midY = (y
							+ size.originY * 2137417273 / 2);
			int dx = (InputState.mouseX * -41687009
							- midX);
			int dy = (InputState.mouseY * -1952176513
							- midY);
			int targetAngle = PriorityQueue2.angleIndex(dy, dx, (byte) -33);
			// Subtracting the view angle can give a negative result, and masking with 2047 wraps
			// it into 0..2047. For example, a target angle of 100 and a view angle of 300 give
			// -200, which becomes 1848 before quantizing.
			int relativeAngle = (targetAngle
							- client.viewAngle * -822079937);
			return ResourceUtils.quantizeAngle(relativeAngle & 2047,
							-845589785);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "gj.ns()");
		}
	}
}

/*
 * Projects scene tiles and models through one Matrix4 for a tile renderer, and also holds
 * unrelated static helpers: a base-37 name decoder, a handler for script opcodes that read widget
 * and text-editor state, and a parser that resolves a batch of class members by reflection. All
 * rendering methods share the instance scratch array projectedPoint. Every
 * Matrix4.transformPointInto call overwrites it, so each result is copied into locals before the
 * next call. Tile shadow methods project a tile's four corners and pass them to
 * drawTileShadowHelper. Vertex methods project each model vertex, divide by depth for screen
 * positions, and pass the model to drawTileModel. Static helpers rethrow runtime failures wrapped
 * by ExceptionWrapper with a tag.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import jvva.awt.Image;

import net.runelite.api.FloatProjection;

/**
 * Implements FloatProjection through getProjection and project, both backed by the renderer
 * matrix.
 */
public class ArrayUtil extends TileRendererBase implements FloatProjection {
	public static final int LIMIT = 30000;
	static final int FLAG_BITS = 19;
	static Image image;
	static final int COORD_MASK = 4095; // (1 << 12) - 1
	static int counter;

	/**
	 * Static, so getProjection on every instance fills and returns this same array, and a later
	 * call from any instance overwrites what an earlier call returned.
	 */
	public static final float[] projectionBuffer = new float[16];
	/**
	 * Per-instance scratch for one transformed point as three floats; each projection writes it in
	 * place and project returns it directly, so callers copy values before the next projection.
	 */
	float[] projectedPoint = new float[3];
	/**
	 * The matrix that every projection in this class goes through; assigned only in the
	 * constructor.
	 */
	Matrix4 renderer;

	ArrayUtil(Matrix4 renderer) {
		this.renderer = renderer;
	}

	/**
	 * Sets the current selection to 24, then installs the three endpoints from Strings into
	 * ClientOptions; runtime failures are rethrown wrapped with a tag.
	 */
	static final void initGraphics(byte unused) {
		try {
			ItemActionHandler.setCurrentSelection(24, (byte) 6);
			ClientOptions.setEndpoints(Strings.primaryEndpoint, Strings.secondaryEndpoint, Strings.tertiaryEndpoint, -1707812089);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ja.ab(" + ')');
		}
	}

	/**
	 * Clears the sprite cache held by RegionMapData; runtime failures are rethrown wrapped.
	 */
	public static final void resetSession(int unused) {
		try {
			RegionMapData.spriteCache.clear(5);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ja.ai(" + ')');
		}
	}

	/**
	 * Decodes a name packed as a base-37 number. Digits are taken lowest first by repeated
	 * division by 37 and mapped through Base37Names.CHARSET. The builder is then reversed and its
	 * first character upper-cased. Example: 38 has digits 1 and 1, so the result is CHARSET[1]
	 * twice, the first upper-cased.
	 */
	public static final String decodeBase37Name(long encoded) {
		try {
			char nbsp = '\u00a0';
			// Zero, negative values and values at or above the bound return null without decoding.
			if (encoded > 0L && encoded < 6582952005840035281L) {
				// The lowest digit becomes the last character after reversal, so a zero there,
				// meaning CHARSET[0] at the end, is rejected with null.
				if (0L == encoded % 37L) {
					return null;
				} else {
					int length = 0;

					// Counts base-37 digits so the builder is sized exactly; 38 divides to 1 and
					// then 0, giving length 2.
					for (long remaining = encoded; 0L != remaining; remaining /= 37L) {
						++length;
					}

					StringBuilder builder = new StringBuilder(length);

					while (0L != encoded) {
						long previous = encoded;
						encoded /= 37L;
						// The remainder is previous minus quotient times 37, which is the lowest
						// digit; for 38 this is 1, and the next pass gives 1 again.
						int charIndex = (int) (previous - encoded * 37L);
						char c = Base37Names.CHARSET[charIndex];
						// an underscore capitalises the preceding character and becomes a non-breaking space
						if ('_' == c) {
							// Digits come out last character first, so the character upper-cased
							// here ends up just after the non-breaking space once the builder is
							// reversed.
							c = nbsp;
							int lastIndex = builder.length() - 1;
							builder.setCharAt(lastIndex, Character.toUpperCase(builder.charAt(lastIndex)));
						}

						builder.append(c);
					}

					// Reversing restores reading order, and only then is the first character
					// upper-cased.
					builder.reverse();
					builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
					return builder.toString();
				}
			} else {
				return null;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ja.an(" + ')');
		}
	}

	/**
	 * Reads a batch of member-lookup entries into a new LandscapeDecoder, resolves each named
	 * field or method by reflection, and appends the batch to ClassLoaderUtil.cache. For each
	 * index, regionIds holds the entry type and indexBuffer an int value. fieldCache or
	 * methodCache holds the member found, heightTiles the argument bytes, and flagArray a negative
	 * code when a lookup failed.
	 */
	public static final void readReflectionMembers(Buffer2 buffer, int unused, byte guard) {
		try {
			LandscapeDecoder request = new LandscapeDecoder();
			// The entry count is one unsigned byte; each array length and the loop bound read it
			// through the same multiplier 963250083, so all six arrays have one slot per entry.
			request.pendingCount = Buffer2.readUnsignedByte(buffer, (byte) 44) * 1544709131;
			// The next four bytes are kept in regionCount.
			request.regionCount = Buffer2.readInt(buffer, 1687107415) * -159673163;
			request.regionIds = new int[request.pendingCount * 963250083];
			request.flagArray = new int[request.pendingCount * 963250083];
			request.fieldCache = new Field[request.pendingCount * 963250083];
			request.indexBuffer = new int[request.pendingCount * 963250083];
			request.methodCache = new Method[request.pendingCount * 963250083];
			request.heightTiles = new byte[request.pendingCount * 963250083][][];

			// Each entry is decoded inside its own try, so a failure records a code for that index
			// only and the loop moves on to the next entry.
			for (int index = 0; index < request.pendingCount * 963250083; ++index) {
				try {
					// The type byte picks the branch: 0, 1 and 2 reach the field lookup, 3 and 4
					// the method lookup. Any other value is skipped, with nothing more read and
					// every slot for that index left at its default.
					int type = Buffer2.readUnsignedByte(buffer, (byte) 10);
					if (type != 0) {
						// With guard at 62 or above, these checks either throw
						// IllegalStateException, which the catch below records as -4, or return
						// early without adding the request to the cache.
						if (guard >= 62) {
							throw new IllegalStateException();
						}

						if (type != 1) {
							if (guard >= 62) {
								throw new IllegalStateException();
							}

							if (type != 2) {
								if (type != 3) {
									if (guard >= 62) {
										throw new IllegalStateException();
									}

									if (type != 4) {
										continue;
									}

									if (guard >= 62) {
										return;
									}
								}

								// types 3 and 4 look up a method
								String className = buffer.readJStringAlt((byte) -24);
								String methodName = buffer.readJStringAlt((byte) -63);
								// Method entries read owner class, method name, argument count,
								// one type name per argument, then a return type name, in that
								// order.
								int argCount = Buffer2.readUnsignedByte(buffer, (byte) 34);
								String[] argTypeNames = new String[argCount];

								for (int arg = 0; arg < argCount; ++arg) {
									if (guard >= 62) {
										throw new IllegalStateException();
									}

									argTypeNames[arg] = buffer.readJStringAlt((byte) 65);
								}

								String returnTypeName = buffer.readJStringAlt((byte) 35);
								byte[][] argValues = new byte[argCount][];
								// Only type 3 carries argument values, each a four-byte length
								// followed by that many bytes; for type 4, argValues keeps
								// argCount null slots.
								if (3 == type) {
									if (guard >= 62) {
										throw new IllegalStateException();
									}

									for (int arg = 0; arg < argCount; ++arg) {
										int size = Buffer2.readInt(buffer, 1687107415);
										argValues[arg] = new byte[size];
										buffer.readBytes(argValues[arg], 0, size, (short) 255);
									}
								}

								// Every byte of the entry has been read before any class lookup,
								// so a lookup failure caught below still leaves the buffer at the
								// start of the next entry.
								request.regionIds[index] = type;
								Class[] argTypes = new Class[argCount];

								for (int arg = 0; arg < argCount; ++arg) {
									if (guard >= 62) {
										throw new IllegalStateException();
									}

									argTypes[arg] = ModeType.classForDescriptor(argTypeNames[arg], 1635272580);
								}

								Class returnType = ModeType.classForDescriptor(returnTypeName, 1416620693);
								Class ownerClass = ModeType.classForDescriptor(className, 1316841163);
								// An owner class with a null class loader is refused with
								// SecurityException, which the catch records as -2.
								if (ownerClass.getClassLoader() == null) {
									if (guard >= 62) {
										throw new IllegalStateException();
									}
									throw new SecurityException();
								}

								Class declaringClass = ModeType.classForDescriptor(className, -940977121);
								Method[] declaredMethods = declaringClass.getDeclaredMethods();

								// A method must match by name, parameter count, identical
								// parameter classes in order, and identical return type. The
								// search does not stop at a match, so when several qualify the
								// last one found is kept. When none does, methodCache stays null
								// and no error code is written.
								for (int m = 0; m < declaredMethods.length; ++m) {
									Method method = declaredMethods[m];
									if (method.getName().equals(methodName)) {
										Class[] parameterTypes = method.getParameterTypes();
										if (parameterTypes.length == argCount) {
											if (guard >= 62) {
												throw new IllegalStateException();
											}

											boolean matches = true;

											for (int arg = 0; arg < argCount; ++arg) {
												if (guard >= 62) {
													throw new IllegalStateException();
												}

												if (parameterTypes[arg] != argTypes[arg]) {
													matches = false;
													break;
												}
											}

											if (matches) {
												if (guard >= 62) {
													throw new IllegalStateException();
												}

												if (returnType == method.getReturnType()) {
													if (guard >= 62) {
														throw new IllegalStateException();
													}

													request.methodCache[index] = method;
												}
											}
										}
									}
								}

								// Argument values are stored even when no method matched.
								request.heightTiles[index] = argValues;
								continue;
							}

							if (guard >= 62) {
								throw new IllegalStateException();
							}
						}
					}

					// types 0, 1 and 2 look up a field
					String className = buffer.readJStringAlt((byte) -34);
					String fieldName = buffer.readJStringAlt((byte) 18);
					int value;
					// Type 1 reads a four-byte value; types 0 and 2 record 0.
					if (type == 1) {
						if (guard >= 62) {
							return;
						}
						value = Buffer2.readInt(buffer, 1687107415);
					} else {
						value = 0;
					}

					request.regionIds[index] = type;
					request.indexBuffer[index] = value;
					Class ownerClass = ModeType.classForDescriptor(className, 564155374);
					// With guard below 62 this throws SecurityException, code -2; otherwise the
					// method returns and the request is never cached.
					if (ownerClass.getClassLoader() == null) {
						if (guard < 62) {
							throw new SecurityException();
						}
						return;
					}

					Class declaringClass = ModeType.classForDescriptor(className, -2048213919);
					// getDeclaredField finds only fields declared on that class itself; a missing
					// name throws NoSuchFieldException, recorded as -4 by the Exception catch.
					request.fieldCache[index] = declaringClass.getDeclaredField(fieldName);
				} catch (ClassNotFoundException e) {
					// Codes are -1 class not found, -2 refused, -3 null pointer, -4 any other
					// exception, -5 any other throwable. The more specific catches must stay ahead
					// of Exception, or it would absorb them.
					request.flagArray[index] = -1;
					continue;
				} catch (SecurityException e) {
					request.flagArray[index] = -2;
					continue;
				} catch (NullPointerException e) {
					request.flagArray[index] = -3;
					continue;
				} catch (Exception e) {
					request.flagArray[index] = -4;
					continue;
				} catch (Throwable e) {
					request.flagArray[index] = -5;
					continue;
				}
			}

			// Queued only after every entry is processed; an early return above skips this.
			ClassLoaderUtil.cache.add(request);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ja.an(" + ')');
		}
	}

	/**
	 * Builds a new seven-element array on each call in the listed order, so a caller may modify
	 * its array without affecting other callers.
	 */
	static final KeySize[] getModelTypes(byte unused) {
		try {
			return new KeySize[] { KeySize.TINY, KeySize.MEDIUM_HIGH, KeySize.MEDIUM, KeySize.MEDIUM_LOW, KeySize.SMALL,
					KeySize.LARGE, KeySize.HUGE };
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ja.ap(" + ')');
		}
	}

	/**
	 * Handles widget-query opcodes 1600 to 1634, except 1615 and 1616, against one shared widget.
	 * Each writes its result to a script stack and returns 1. Any other opcode returns 2 without
	 * touching the stacks. Text-editor opcodes fall back to 0 or an empty string when the widget
	 * has no editor.
	 */
	static int executeScriptOp(int opcode, ScriptData script, boolean useLinear, byte mode) {
		try {
			Widget widget;
			// useLinear picks which shared widget is read; with mode 0 the linear choice throws
			// IllegalStateException, which the outer catch wraps.
			if (useLinear) {
				if ((mode == 0))
					throw new IllegalStateException();
				widget = LinearSegment.sharedCache;
			} else
				widget = CanonicalHuffman.sharedCache;
			if (opcode == 1600) {
				if ((mode == 0))
					throw new IllegalStateException();
				// Each integer opcode writes into intStack at the slot computed from intStackSize
				// after its update.
				ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1] = widget.scrollX * 127427793;
				return 1;
			} else if (1601 == opcode) {
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.scrollY * 178093445;
				return 1;
			} else if (1602 == opcode) {
				if ((mode == 0))
					throw new IllegalStateException();
				// The editor's text is used only when the type test passes and an editor exists;
				// otherwise widget.text is written.
				if (12 == widget.type * -985509085) {
					TextEditor textEditor = Widget.getTextEditor(widget, -63529068);
					if (textEditor != null) {
						if ((mode == 0))
							throw new IllegalStateException();
						// String results go to objectStack, indexed through
						// AnimLoadThreadFactory.counter rather than intStackSize.
						ScriptStack.objectStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365
								- 1] = textEditor.getText(2023924213).asString(-1321071810);
						return 1;
					}
				}
				ScriptStack.objectStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = widget.text;
				return 1;
			} else if (1603 == opcode) {
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.scrollWidth * -870665995;
				return 1;
			} else if (1604 == opcode) {
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.scrollHeight * 944072121;
				return 1;
			} else if (opcode == 1605) {
				if ((mode == 0))
					throw new IllegalStateException();
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.modelZoom * 1140657255;
				return 1;
			} else if (opcode == 1606) {
				if ((mode == 0))
					throw new IllegalStateException();
				ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1] = widget.modelAngleX * 633337365;
				return 1;
			} else if (opcode == 1607) {
				if ((mode == 0))
					throw new IllegalStateException();
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.modelAngleZ * -334271589;
				return 1;
			} else if (opcode == 1608) {
				if ((mode == 0))
					throw new IllegalStateException();
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.modelAngleY * 1024831575;
				return 1;
			} else if (1609 == opcode) {
				if ((mode == 0))
					throw new IllegalStateException();
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.transparencyTop * 505347959;
				return 1;
			} else if (opcode == 1610) {
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.transparencyBottom * -1269649303;
				return 1;
			} else if (opcode == 1611) {
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.color * -669158221;
				return 1;
			} else if (1612 == opcode) {
				if ((mode == 0))
					throw new IllegalStateException();
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.color2 * -685908593;
				return 1;
			} else if (1613 == opcode) {
				if ((mode == 0))
					throw new IllegalStateException();
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = widget.fillMode.getId((byte) 104);
				return 1;
			} else if (opcode == 1614) {
				if ((mode == 0))
					throw new IllegalStateException();
				// The boolean is written as 1 or 0.
				ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1] = widget.modelTransparent ? 1 : 0;
				return 1;
			} else if (opcode == 1617) {
				if ((mode == 0))
					throw new IllegalStateException();
				CacheKey2 cacheKey2 = widget.getCacheKey(1992212994);
				// A widget without a cache key yields 0 rather than an error; opcodes 1618 and
				// 1620 do the same for tileY and level.
				ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1] = null != cacheKey2 ? 168218257 * cacheKey2.tileX : 0;
				return 1;
			}
			if (1618 == opcode) {
				if ((mode == 0))
					throw new IllegalStateException();
				CacheKey2 cacheKey2 = widget.getCacheKey(1326341192);
				ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1] = null != cacheKey2 ? cacheKey2.tileY * -1420984831 : 0;
				return 1;
			} else if (1619 == opcode) {
				if ((mode == 0))
					throw new IllegalStateException();
				TextEditor textEditor = Widget.getTextEditor(widget, -245953373);
				// A missing editor yields an empty string.
				ScriptStack.objectStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365
						- 1] = null != textEditor ? textEditor.getHintText(653136662).asString(-1583775197) : "";
				return 1;
			} else if (1620 == opcode) {
				CacheKey2 cacheKey2 = widget.getCacheKey(625910350);
				ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1] = null != cacheKey2 ? cacheKey2.level * -2064503183 : 0;
				return 1;
			} else if (1621 == opcode) {
				TextEditor textEditor = Widget.getTextEditor(widget, -431075712);
				// The slot is taken before the editor is queried, so intStackSize has already
				// changed if mode 0 then throws.
				int stackIndex = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
				int value = 0;
				if (null != textEditor) {
					if ((mode == 0))
						throw new IllegalStateException();
					value = textEditor.getMaxLength((byte) -49);
				}
				ScriptStack.intStack[stackIndex] = value;
				return 1;
			} else if (opcode == 1622) {
				if ((mode == 0))
					throw new IllegalStateException();
				TextEditor textEditor = Widget.getTextEditor(widget, 544046694);
				ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1] = null != textEditor
						? textEditor.getMaxLines((byte) -23) : 0;
				return 1;
			} else if (1623 == opcode) {
				if ((mode == 0))
					throw new IllegalStateException();
				TextEditor textEditor = Widget.getTextEditor(widget, -376887876);
				ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675)
						- 1] = null != textEditor ? textEditor.getLineHeight(1936318916) : 0;
				return 1;
			} else if (1624 == opcode) {
				if ((mode == 0))
					throw new IllegalStateException();
				TextEditor textEditor = Widget.getTextEditor(widget, 836671045);
				ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675)
						- 1] = null != textEditor && textEditor.isMultiline(458318424) ? 1 : 0;
				return 1;
			} else if (1625 == opcode) {
				if ((mode == 0))
					throw new IllegalStateException();
				TextEditor textEditor = Widget.getTextEditor(widget, -63177680);
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = null != textEditor
						&& TextEditor.isEditable(textEditor, -549852146) ? 1 : 0;
				return 1;
			} else if (1626 == opcode) {
				if ((mode == 0))
					throw new IllegalStateException();
				TextEditor textEditor = Widget.getTextEditor(widget, 506565296);
				ScriptStack.objectStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365
						- 1] = null != textEditor ? textEditor.getDisplayText(863558138).asText(-2138583260) : "";
				return 1;
			} else if (opcode == 1627) {
				if ((mode == 0))
					throw new IllegalStateException();
				TextEditor textEditor = Widget.getTextEditor(widget, 1533133108);
				int caretStart;
				if (null != textEditor) {
					if ((mode == 0))
						throw new IllegalStateException();
					caretStart = TextEditor.getSelectionStart(textEditor, (short) 3955);
				} else
					caretStart = 0;
				int caretEnd = null == textEditor ? 0 : textEditor.getSelectionEnd(2137536385);
				// Two slots are written, lower bound first: with start 7 and end 3, the first
				// receives 3 and the second 7.
				ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1] = Math.min(caretStart, caretEnd);
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = Math.max(caretStart, caretEnd);
				return 1;
			} else if (opcode == 1628) {
				TextEditor textEditor = Widget.getTextEditor(widget, 680192014);
				int stackIndex = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
				int value = 0;
				if (null != textEditor) {
					if ((mode == 0))
						throw new IllegalStateException();
					value = textEditor.getSelectionEnd(2119873886);
				}
				ScriptStack.intStack[stackIndex] = value;
				return 1;
			} else if (opcode == 1629) {
				if ((mode == 0))
					throw new IllegalStateException();
				TextEditor textEditor = Widget.getTextEditor(widget, 348112546);
				ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675)
						- 1] = null != textEditor ? textEditor.getHorizontalAlignment((byte) 88) : 0;
				return 1;
			} else if (opcode == 1630) {
				TextEditor textEditor = Widget.getTextEditor(widget, 462473614);
				int stackIndex = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
				int value = 0;
				if (null != textEditor) {
					if ((mode == 0))
						throw new IllegalStateException();
					value = textEditor.getVerticalAlignment((short) 9063);
				}
				ScriptStack.intStack[stackIndex] = value;
				return 1;
			} else if (1631 == opcode) {
				TextEditor textEditor = Widget.getTextEditor(widget, 2058898072);
				int stackIndex = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
				int value = 0;
				if (null != textEditor) {
					if ((mode == 0))
						throw new IllegalStateException();
					value = TextEditor.getFontId(textEditor, 1002910562);
				}
				ScriptStack.intStack[stackIndex] = value;
				return 1;
			} else if (1632 == opcode) {
				if ((mode == 0))
					throw new IllegalStateException();
				TextEditor textEditor = Widget.getTextEditor(widget, 500230202);
				ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675)
						- 1] = null != textEditor ? textEditor.getScrollOffset(1306191244) : 0;
				return 1;
			} else if (opcode == 1633) {
				if ((mode == 0))
					throw new IllegalStateException();
				ArrayHolder arrayHolder = widget.getArrayHolder(-268186109);
				// Opcodes 1633 and 1634 read the top value and overwrite it in the same slot,
				// leaving intStackSize unchanged; with no ArrayHolder the result is 0.
				ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = null != arrayHolder
						? arrayHolder.mapIndex(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1], 1497564544)
								: 0;
				return 1;
			} else if (1634 == opcode) {
				if ((mode == 0))
					throw new IllegalStateException();
				ArrayHolder arrayHolder = widget.getArrayHolder(419981622);
				ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1] = null != arrayHolder
						? arrayHolder.mapChar((char) ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 - 1], 437049719)
								: 0;
				return 1;
			} else
				return 2;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ja.av(" + ')');
		}
	}

	/**
	 * Shifting by 7 turns grid position into scene units, 128 per tile: localX 3 gives x0 384 and
	 * x1 512. Corner heights need tileHeights entries at localX+1 and localZ+1. Corners are
	 * projected in order (x0,z0), (x1,z0), (x1,z1), (x0,z1). The helper receives the four x
	 * values, then the four y values, then the four depths.
	 */
	@Override
	void renderTileShadowA(CameraRay ray, TilePaint tile, int level, int localX, int localZ) {
		int x0 = localX << 7;
		int z0 = localZ << 7;
		int x1 = x0 + 128;
		int z1 = z0 + 128;
		int h0 = ray.tileHeights[level][localX][localZ];
		int h1 = ray.tileHeights[level][localX + 1][localZ];
		int h2 = ray.tileHeights[level][localX + 1][localZ + 1];
		int h3 = ray.tileHeights[level][localX][localZ + 1];
		Matrix4.transformPointInto(this.renderer, x0, h0, z0, this.projectedPoint, (byte) 0);
		int v3 = (int) this.projectedPoint[0];
		int v2 = (int) this.projectedPoint[1];
		// Or-ing with 1 makes every depth odd and never zero: 0 becomes 1 and 1000 becomes 1001.
		int v0 = (int) this.projectedPoint[2] | 1;
		
		Matrix4.transformPointInto(this.renderer, x1, h1, z0, this.projectedPoint, (byte) 0);
		int v7 = (int) this.projectedPoint[0];
		int v6 = (int) this.projectedPoint[1];
		int v4 = (int) this.projectedPoint[2] | 1;
		
		Matrix4.transformPointInto(this.renderer, x1, h2, z1, this.projectedPoint, (byte) 0);
		int v11 = (int) this.projectedPoint[0];
		int v10 = (int) this.projectedPoint[1];
		int v8 = (int) this.projectedPoint[2] | 1;
		
		Matrix4.transformPointInto(this.renderer, x0, h3, z1, this.projectedPoint, (byte) 0);
		int v15 = (int) this.projectedPoint[0];
		int v14 = (int) this.projectedPoint[1];
		int v12 = (int) this.projectedPoint[2] | 1;
		
		drawTileShadowHelper(ray, tile, localX, localZ, v3, v7, v11, v15, v2, v6, v10, v14, v0, v4, v8, v12, (byte) -118);
	}

	/**
	 * Draws the renderable with this instance's matrix; drawTileFaceB and drawTileFaceC do the
	 * same.
	 */
	@Override
	void drawTileFaceA(RenderableEntity renderable, int orientation, int x, int h, int z, long tag) {
		renderable.drawRenderable(orientation, this.renderer, x, h, z, tag);
	}

	/**
	 * Projects every vertex, so the vertex and screen arrays must be at least as long as vertexX.
	 * Camera coordinates are saved only when textureIds is set, and the saved depth is the raw
	 * value from before the odd-forcing. Screen position is center plus zoom times coordinate over
	 * depth. Center 256, zoom 512, cameraX 100 and depth 1000, forced to 1001, give 256 +
	 * 51200/1001 = 307.
	 */
	@Override
	void renderTileVerticesA(CameraRay ray, SceneTileModel2 tileModel, int flags, int reuseZ) {
		int count = tileModel.vertexX.length;

		for (int index = 0; index < count; ++index) {
			int vertexX = tileModel.vertexX[index];
			int vertexY = tileModel.vertexY[index];
			int vertexZ = tileModel.vertexZ[index];
			
			Matrix4.transformPointInto(this.renderer, vertexX, vertexY, vertexZ, projectedPoint, (byte) 0);

			int cameraX = (int) projectedPoint[0];
			int cameraY = (int) projectedPoint[1];
			int cameraZ = (int) projectedPoint[2];
			if (tileModel.textureIds != null) {
				tileModel.cameraX[index] = cameraX;
				tileModel.cameraY[index] = cameraY;
				tileModel.cameraZ[index] = cameraZ;
			}

			// avoid division by zero
			cameraZ |= 1;
			tileModel.screenX[index] = Rasterizer2.getCenterX() + Rasterizer2.getZoom() * cameraX / cameraZ;
			tileModel.screenY[index] = Rasterizer2.getCenterY() + cameraY * Rasterizer2.getZoom() / cameraZ;
			// Bits.toDepth receives the odd-forced depth, not the raw one saved above.
			tileModel.screenZ[index] = Bits.toDepth(cameraZ, 438565293);
		}

		drawTileModel(ray, tileModel, flags, reuseZ, -965612970);
	}

	/**
	 * Same corner projection as renderTileShadowA; only the trailing byte passed to
	 * drawTileShadowHelper differs.
	 */
	@Override
	void renderTileShadowB(CameraRay ray, TilePaint tile, int level, int localX, int localZ) {
		int x0 = localX << 7;
		int z0 = localZ << 7;
		int x1 = x0 + 128;
		int z1 = z0 + 128;
		int h0 = ray.tileHeights[level][localX][localZ];
		int h1 = ray.tileHeights[level][localX + 1][localZ];
		int h2 = ray.tileHeights[level][localX + 1][localZ + 1];
		int h3 = ray.tileHeights[level][localX][localZ + 1];
		Matrix4.transformPointInto(this.renderer, x0, h0, z0, this.projectedPoint, (byte) 0);
		int v3 = (int) this.projectedPoint[0];
		int v2 = (int) this.projectedPoint[1];
		int v0 = (int) this.projectedPoint[2] | 1;
		
		Matrix4.transformPointInto(this.renderer, x1, h1, z0, this.projectedPoint, (byte) 0);
		int v7 = (int) this.projectedPoint[0];
		int v6 = (int) this.projectedPoint[1];
		int v4 = (int) this.projectedPoint[2] | 1;
		
		Matrix4.transformPointInto(this.renderer, x1, h2, z1, this.projectedPoint, (byte) 0);
		int v11 = (int) this.projectedPoint[0];
		int v10 = (int) this.projectedPoint[1];
		int v8 = (int) this.projectedPoint[2] | 1;
		
		Matrix4.transformPointInto(this.renderer, x0, h3, z1, this.projectedPoint, (byte) 0);
		int v15 = (int) this.projectedPoint[0];
		int v14 = (int) this.projectedPoint[1];
		int v12 = (int) this.projectedPoint[2] | 1;
		
		drawTileShadowHelper(ray, tile, localX, localZ, v3, v7, v11, v15, v2, v6, v10, v14, v0, v4, v8, v12, (byte) -23);
	}

	@Override
	void drawTileFaceB(RenderableEntity renderable, int orientation, int x, int h, int z, long tag) {
		renderable.drawRenderable(orientation, this.renderer, x, h, z, tag);
	}

	/**
	 * Same corner projection as the other shadow variants, but runtime failures are rethrown
	 * wrapped with a tag; renderTileShadow forwards here.
	 */
	@Override
	void renderTileShadowC(CameraRay ray, TilePaint tile, int level, int localX, int localZ, byte unused) {
		try {
			int x0 = localX << 7;
			int z0 = localZ << 7;
			int x1 = x0 + 128;
			int z1 = z0 + 128;
			int h0 = ray.tileHeights[level][localX][localZ];
			int h1 = ray.tileHeights[level][localX + 1][localZ];
			int h2 = ray.tileHeights[level][localX + 1][localZ + 1];
			int h3 = ray.tileHeights[level][localX][localZ + 1];
			
			Matrix4.transformPointInto(this.renderer, x0, h0, z0, projectedPoint, (byte) 0);
			int sx0 = (int) projectedPoint[0];
			int sy0 = (int) projectedPoint[1];
			int sz0 = (int) projectedPoint[2] | 1;
			
			Matrix4.transformPointInto(this.renderer, x1, h1, z0, projectedPoint, (byte) 0);
			int sx1 = (int) projectedPoint[0];
			int sy1 = (int) projectedPoint[1];
			int sz1 = (int) projectedPoint[2] | 1;
			
			Matrix4.transformPointInto(this.renderer, x1, h2, z1, projectedPoint, (byte) 0);
			int sx2 = (int) projectedPoint[0];
			int sy2 = (int) projectedPoint[1];
			int sz2 = (int) projectedPoint[2] | 1;
			
			Matrix4.transformPointInto(this.renderer, x0, h3, z1, projectedPoint, (byte) 0);
			int sx3 = (int) projectedPoint[0];
			int sy3 = (int) projectedPoint[1];
			int sz3 = (int) projectedPoint[2] | 1;

			drawTileShadowHelper(ray, tile, localX, localZ, sx0, sx1, sx2, sx3, sy0, sy1, sy2, sy3, sz0, sz1, sz2, sz3, (byte) -39);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ja.aj(" + ')');
		}
	}

	@Override
	void drawTileFaceC(RenderableEntity renderable, int orientation, int x, int h, int z, long tag) {
		renderable.drawRenderable(orientation, this.renderer, x, h, z, tag);
	}

	/**
	 * Same corner projection as renderTileShadowA, with its own trailing byte for
	 * drawTileShadowHelper.
	 */
	@Override
	void renderTileShadowD(CameraRay ray, TilePaint tile, int level, int localX, int localZ) {
		int x0 = localX << 7;
		int z0 = localZ << 7;
		int x1 = x0 + 128;
		int z1 = z0 + 128;
		int h0 = ray.tileHeights[level][localX][localZ];
		int h1 = ray.tileHeights[level][localX + 1][localZ];
		int h2 = ray.tileHeights[level][localX + 1][localZ + 1];
		int h3 = ray.tileHeights[level][localX][localZ + 1];
		Matrix4.transformPointInto(this.renderer,x0, h0, z0, this.projectedPoint, (byte) 0);
		int v3 = (int) this.projectedPoint[0];
		int v2 = (int) this.projectedPoint[1];
		int v0 = (int) this.projectedPoint[2] | 1;
		
		Matrix4.transformPointInto(this.renderer, x1, h1, z0, this.projectedPoint, (byte) 0);
		int v7 = (int) this.projectedPoint[0];
		int v6 = (int) this.projectedPoint[1];
		int v4 = (int) this.projectedPoint[2] | 1;
		
		Matrix4.transformPointInto(this.renderer, x1, h2, z1, this.projectedPoint, (byte) 0);
		int v11 = (int) this.projectedPoint[0];
		int v10 = (int) this.projectedPoint[1];
		int v8 = (int) this.projectedPoint[2] | 1;
		
		Matrix4.transformPointInto(this.renderer, x0, h3, z1, this.projectedPoint, (byte) 0);
		int v15 = (int) this.projectedPoint[0];
		int v14 = (int) this.projectedPoint[1];
		int v12 = (int) this.projectedPoint[2] | 1;
		
		drawTileShadowHelper(ray, tile, localX, localZ, v3, v7, v11, v15, v2, v6, v10, v14, v0, v4, v8, v12, (byte) -4);
	}

	/**
	 * Same per-vertex projection as renderTileVerticesA, with runtime failures rethrown wrapped
	 * with a tag; the public renderTileVertices forwards here.
	 */
	@Override
	void renderTileVerticesB(CameraRay ray, SceneTileModel2 tileModel, int flags, int reuseZ, int unused) {
		try {
			int count = tileModel.vertexX.length;

			for (int index = 0; index < count; ++index) {
				int vertexX = tileModel.vertexX[index];
				int vertexY = tileModel.vertexY[index];
				int vertexZ = tileModel.vertexZ[index];
				Matrix4.transformPointInto(this.renderer, vertexX, vertexY, vertexZ, projectedPoint, (byte) 0);

				int cameraX = (int) projectedPoint[0];
				int cameraY = (int) projectedPoint[1];
				int cameraZ = (int) projectedPoint[2];
				if (tileModel.textureIds != null) {
					tileModel.cameraX[index] = cameraX;
					tileModel.cameraY[index] = cameraY;
					tileModel.cameraZ[index] = cameraZ;
				}

				cameraZ |= 1;
				tileModel.screenX[index] = Rasterizer2.getCenterX() + Rasterizer2.getZoom() * cameraX / cameraZ;
				tileModel.screenY[index] = Rasterizer2.getCenterY() + Rasterizer2.getZoom() * cameraY / cameraZ;
				tileModel.screenZ[index] = Bits.toDepth(cameraZ, 438565293);
			}

			drawTileModel(ray, tileModel, flags, reuseZ, -302086052);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ja.an(" + ')');
		}
	}

	/**
	 * Draws through renderPublic only when client.renderMode is 0; in any other mode nothing is
	 * drawn here.
	 */
	@Override
	void drawTileFaceD(RenderableEntity renderable, int flags, int x, int h, int z, long tag) {
		if ((0 == client.renderMode)) 
			renderable.renderPublic(flags, this.renderer, x, h, z, tag);
	}

	/**
	 * Same projection as renderTileVerticesA, with a different trailing argument to drawTileModel.
	 */
	@Override
	void renderTileVerticesC(CameraRay ray, SceneTileModel2 tileModel, int flags, int reuseZ) {
		int count = tileModel.vertexX.length;

		for (int index = 0; index < count; ++index) {
			int vertexX = tileModel.vertexX[index];
			int vertexY = tileModel.vertexY[index];
			int vertexZ = tileModel.vertexZ[index];
			Matrix4.transformPointInto(this.renderer, vertexX, vertexY, vertexZ, projectedPoint, (byte) 0);

			int cameraX = (int) projectedPoint[0];
			int cameraY = (int) projectedPoint[1];
			int cameraZ = (int) projectedPoint[2];
			if (tileModel.textureIds != null) {
				tileModel.cameraX[index] = cameraX;
				tileModel.cameraY[index] = cameraY;
				tileModel.cameraZ[index] = cameraZ;
			}

			cameraZ |= 1;
			tileModel.screenX[index] = Rasterizer2.getCenterX() + Rasterizer2.getZoom() * cameraX / cameraZ;
			tileModel.screenY[index] = Rasterizer2.getCenterY() + Rasterizer2.getZoom() * cameraY / cameraZ;
			tileModel.screenZ[index] = Bits.toDepth(cameraZ, 438565293);
		}

		drawTileModel(ray, tileModel, flags, reuseZ, -456214857);
	}

	/**
	 * Same projection as renderTileVerticesA, with a different trailing argument to drawTileModel.
	 */
	@Override
	void renderTileVerticesD(CameraRay ray, SceneTileModel2 tileModel, int flags, int reuseZ) {
		int count = tileModel.vertexX.length;

		for (int index = 0; index < count; ++index) {
			int vertexX = tileModel.vertexX[index];
			int vertexY = tileModel.vertexY[index];
			int vertexZ = tileModel.vertexZ[index];
			
			Matrix4.transformPointInto(this.renderer, vertexX, vertexY, vertexZ, projectedPoint, (byte) 0);

			int cameraX = (int) projectedPoint[0];
			int cameraY = (int) projectedPoint[1];
			int cameraZ = (int) projectedPoint[2];
			if (tileModel.textureIds != null) {
				tileModel.cameraX[index] = cameraX;
				tileModel.cameraY[index] = cameraY;
				tileModel.cameraZ[index] = cameraZ;
			}

			cameraZ |= 1;
			tileModel.screenX[index] = Rasterizer2.getCenterX() + Rasterizer2.getZoom() * cameraX / cameraZ;
			tileModel.screenY[index] = Rasterizer2.getCenterY() + Rasterizer2.getZoom() * cameraY / cameraZ;
			tileModel.screenZ[index] = Bits.toDepth(cameraZ, 438565293);
		}

		drawTileModel(ray, tileModel, flags, reuseZ, -1996233797);
	}

	/**
	 * Copies the renderer matrix into the shared static buffer and returns that buffer itself
	 * rather than a copy.
	 */
	@Override
	public float[] getProjection() {
		this.renderer.toArray(projectionBuffer);
		return projectionBuffer;
	}

	/**
	 * Public entry point that forwards to renderTileVerticesB.
	 */
	@Override
	public void renderTileVertices(CameraRay ray, SceneTileModel2 tileModel, int flags, int reuseZ) {
		renderTileVerticesB(ray, tileModel, flags, reuseZ, -1298388971);
	}

	/**
	 * Uses transformPointIntoB rather than the static transformPointInto of the tile paths. It
	 * returns the scratch array, which the next projection or tile render on this instance
	 * overwrites.
	 */
	@Override
	public float[] project(float x, float y, float z) {
		this.renderer.transformPointIntoB(x, y, z, this.projectedPoint);
		return this.projectedPoint;
	}

	/**
	 * Public entry point that forwards to renderTileShadowC.
	 */
	@Override
	public void renderTileShadow(CameraRay ray, TilePaint tile, int level, int localX, int localZ) {
		renderTileShadowC(ray, tile, level, localX, localZ, (byte) 83);
	}
}

/**
 * Routes keyboard events from the ValueMatcher callbacks to the text editor of one focused Widget
 * held in session, and tracks two modifier flags between key presses. Codes 81 and 82 set ctrlDown
 * and shiftDown when pressed and clear them when released; any other pressed code goes to a switch
 * that edits text, moves the caret, uses the clipboard or ends the session. Attaching, opening or
 * closing a session switches the widget's script state between active and inactive, and on that
 * switch may queue a Message carrying the script's scratch objects. The session is always cleared
 * before any such message is built, so a second close finds null and does nothing.
 */
public class InputHandler implements ValueMatcher {

	static final int SMALL_VALUE = 2;
	static final int LARGE_VALUE = 55;
	/**
	 * Widget whose text editor and key receiver get every event; null means no focus, and every
	 * accept method then returns false.
	 */
	Widget session = null;
	/**
	 * Set when key code 82 is pressed and cleared when it is released; the dispatch switches read
	 * it to pick the alternate action of each key.
	 */
	boolean shiftDown = false;
	/**
	 * Set when key code 81 is pressed and cleared when it is released; passed to the caret
	 * movement calls of the dispatch switches.
	 */
	boolean ctrlDown = false;

	/**
	 * Sets twelve static references in other classes to null; any RuntimeException is rethrown
	 * through ErrorReporter.wrap with the label "kp.aj()".
	 */
	static void clearStaticRefs(int guard) {
		try {
			SharedData.sharedData = null;
			ScratchData.scratch = null;
			TempTables.tempTable = null;
			WorkBuffers.workBuffer = null;
			RegionData.regionFlags = null;
			BufferPool.buffers = null;
			ShadeData.shadeGrid = null;
			TableData.tableSizes = null;
			TrigTables.cosineTable = null;
			OrderData.tempOrder = null;
			GameShell.staticBuffer = null;
			SortData.sortOrder = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "kp.aj(" + ')');
		}
	}

	/**
	 * Ends the handler's session the same way as closeSession, but takes the handler as an
	 * argument and uses no guard value.
	 */
	public static void releaseSession(InputHandler handler) {
		// a null handler fails here with a NullPointerException
		if (handler == null) {
			handler.close();
		}
		if (handler.session == null) {
			return;
		} else {
			// The script context and the widget are read before session is cleared, because the
			// message below still needs the widget as its source.
			ScriptContext script = handler.session.getScriptContext(1863327827);
			Widget source = handler.session;
			handler.session = null;
			if(script == null) {
				return;
			}

			// A message goes out only if the script was active and has scratch objects; the script
			// is deactivated in every case that gets this far.
			if(script.scriptState.isActive(340679446)) {
				if(script.objectScratch != null) {
					Message message = new Message();
					message.setSource(source, -1871940737);
					message.setArguments(script.objectScratch, (byte) 32);
					RequestQueue.submit(ClientLoader.getClient(-439643546), message);
				}
			}

			script.scriptState.setActive(false, (byte) 1);
		}
	}

	/**
	 * Takes a typed character only when a session exists, the character passes CharFilter, and the
	 * session has an editable text editor and a key receiver. The && means typeChar runs only if
	 * the receiver accepted the press, and the widget is marked dirty only if both steps
	 * succeeded. The return value comes from the receiver's handleCharResult, not from the edit.
	 */
	@Override
	public boolean acceptChar(char symbol) {
		if (this.session == null) {
			return false;
		} else if (!CharFilter.isAllowed(symbol, 699353887)) {
			return false;
		} else {
			TextEditor textArea = Widget.getTextEditor(this.session, 1104467310);
			if (textArea != null && textArea.isEditable((byte) 0)) {
				KeyReceiver receiver = this.session.getKeyReceiver(-878369040);
				if (receiver == null) {
					return false;
				}

				if (receiver.handleCharPress(symbol, -1905819896) && textArea.typeChar(symbol, -458698353)) {
					ComponentState.markDirty(this.session, -6953634);
				}

				return receiver.handleCharResult(symbol, -1243263995);
			}

			return false;
		}
	}

	/**
	 * Handles a key release: code 81 clears ctrlDown, 82 clears shiftDown, and any other code is
	 * ignored. It returns false in every case, so releases are never reported as consumed.
	 */
	@Override
	public boolean acceptCode(int keyCode) {
		if (keyCode == 81) {
			this.ctrlDown = false;
		} else if (keyCode == 82) {
			this.shiftDown = false;
		}

		return false;
	}

	/**
	 * Maps a pressed key code to one editor action and returns true when the code was taken. With
	 * session null it returns false only when expected equals 384027461, and with no text editor
	 * it returns false before expected is checked. A non-editable editor yields false, as does any
	 * code the switch does not list. Worked example: code 96 with shiftDown false calls
	 * moveBackPage(ctrlDown) and returns true; the same code with shiftDown true calls
	 * movePrevious instead. Any RuntimeException is rethrown wrapped with the label "kp.ad()".
	 */
	boolean handleKeyDownChecked(int code, int expected) {
		try {
			if (this.session == null) {
				if (expected == 384027461) {
					return false;
				}

				throw new IllegalStateException();
			}

			TextEditor textArea = Widget.getTextEditor(this.session, -698804656);
			if (textArea == null) {
				return false;
			}
			// the expected argument is an integrity check; any other value throws
			if (expected != 384027461) {
				throw new IllegalStateException();
			}

			if (textArea.isEditable((byte) 0)) {
				boolean rv;

				switch (code) {
					// Code 13 ends the session at once and counts as consumed.
					case 13:
						closeSession(-2033261522);
						rv = true;
						return rv;
					// For codes 48, 65, 66 and 67 the action runs only with shiftDown set, yet the
					// code is reported as consumed even without it.
					case 48:
						if (this.shiftDown) {
							if (expected != 384027461) {
								throw new IllegalStateException();
							}

							textArea.moveToTextStart(2141211753);
						}

						rv = true;
						break;
					case 65:
						if (this.shiftDown) {
							if (expected != 384027461) {
								throw new IllegalStateException();
							}

							textArea.copyIfActive(GameShell.getClipboard(ClassLoaderUtil.client, -1835886088), -861855548);
						}

						rv = true;
						break;
					case 66:
						if (this.shiftDown) {
							TextEditor.pasteFromClipboard(textArea, GameShell.getClipboard(ClassLoaderUtil.client,
									-1662102096), 1474840361);
						}

						rv = true;
						break;
					case 67:
						if (this.shiftDown) {
							textArea.pasteText(GameShell.getClipboard(ClassLoaderUtil.client, -1964094890), 695037232);
						}

						rv = true;
						break;
					// Code 84: if getPendingOffsetValue returns 0, character code 10 (line feed)
					// is typed. Otherwise ctrlDown with a multi-row editor also types it, and
					// every other case sends the stack contents to the request queue and closes
					// the session.
					case 84:
						if (textArea.getPendingOffsetValue((short) 7015) == 0) {
							if (expected != 384027461) {
								throw new IllegalStateException();
							}

							textArea.typeChar(10, 1367483373);
						} else {
							if (this.ctrlDown) {
								if (expected != 384027461) {
									throw new IllegalStateException();
								}

								if (textArea.hasMultipleRows((byte) 90)) {
									if (expected != 384027461) {
										throw new IllegalStateException();
									}

									// Returns here so that the submit-and-close path below is
									// skipped after the line feed is typed.
									textArea.typeChar(10, -1412842172);
									return true;
								}
							}

							// The message is built and queued before closeSession runs, because
							// closeSession sets session to null and this.session would then no
							// longer name the source.
							ScriptContext script = this.session.getScriptContext(-623229618);
							Message message = new Message();
							message.setSource(this.session, -1813232884);
							message.setArguments(script.objectStack, (byte) 73);
							RequestQueue.submit(ClientLoader.getClient(735711302), message);
							closeSession(-851526037);
						}

						rv = true;
						break;
					// For codes 85 and above, shiftDown picks between two editor calls, and most
					// of them also pass ctrlDown.
					case 85:
						if (this.shiftDown) {
							if (expected != 384027461) {
								throw new IllegalStateException();
							}

							textArea.backspace(510585660);
						} else {
							textArea.backspaceLine((byte) -23);
						}

						rv = true;
						break;
					case 96:
						if (this.shiftDown) {
							if (expected != 384027461) {
								throw new IllegalStateException();
							}

							TextEditor.movePrevious(textArea, this.ctrlDown, (byte) -96);
						} else {
							textArea.moveBackPage(this.ctrlDown, -158017368);
						}

						rv = true;
						break;
					case 97:
						if (this.shiftDown) {
							if (expected != 384027461) {
								throw new IllegalStateException();
							}

							textArea.moveNextStep(this.ctrlDown, (byte) 93);
						} else {
							textArea.pageDown(this.ctrlDown, 974803781);
						}

						rv = true;
						break;
					case 98:
						if (this.shiftDown) {
							if (expected != 384027461) {
								throw new IllegalStateException();
							}

							textArea.scrollUp(560851405);
						} else {
							textArea.moveUpOne(this.ctrlDown, (short) 8220);
						}

						rv = true;
						break;
					case 99:
						if (this.shiftDown) {
							if (expected != 384027461) {
								throw new IllegalStateException();
							}

							textArea.scrollDown(143282957);
						} else {
							TextEditor.moveNext(textArea, this.ctrlDown, -766864718);
						}

						rv = true;
						break;
					case 101:
						if (this.shiftDown) {
							textArea.deleteLine(375710087);
						} else {
							textArea.deleteForward(73104931);
						}

						rv = true;
						break;
					case 102:
						if (this.shiftDown) {
							if (expected != 384027461) {
								throw new IllegalStateException();
							}

							TextEditor.resetCaretToStart(textArea, this.ctrlDown, 2078190668);
						} else {
							textArea.moveToLineStart(this.ctrlDown, (byte) 1);
						}

						rv = true;
						break;
					case 103:
						if (this.shiftDown) {
							if (expected != 384027461) {
								throw new IllegalStateException();
							}

							textArea.moveToLast(this.ctrlDown, (byte) 0);
						} else {
							textArea.moveToEndOfLine(this.ctrlDown, (byte) 49);
						}

						rv = true;
						break;
					case 104:
						if (this.shiftDown) {
							if (expected != 384027461) {
								throw new IllegalStateException();
							}

							textArea.moveToLineEndAlt(this.ctrlDown, (byte) -34);
						} else {
							TextEditor.movePageUp(textArea, this.ctrlDown, 1664348731);
						}

						rv = true;
						break;
					case 105:
						if (this.shiftDown) {
							if (expected != 384027461) {
								throw new IllegalStateException();
							}

							textArea.moveToLineEdge(this.ctrlDown, 636097359);
						} else {
							textArea.moveUpOnePage(this.ctrlDown, -1189458116);
						}

						rv = true;
						break;
					// Any unlisted code returns false so the receiver can treat it as not handled.
					default:
						rv = false;
				}

				return rv;
			} else {
				if (expected != 384027461) {
					throw new IllegalStateException();
				}

				return false;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "kp.ad(" + ')');
		}
	}

	/**
	 * Uses the same key-code-to-action table as handleKeyDownChecked but checks no expected value
	 * and wraps no exceptions. It returns false when there is no session, no text editor or a
	 * non-editable one, and for unlisted codes.
	 */
	boolean handleKeyDown(int code) {
		if (this.session == null) {
			return false;
		}

		TextEditor textArea = Widget.getTextEditor(this.session, 1880732297);
		if (textArea == null) {
			return false;
		}

		if (textArea.isEditable((byte) 0)) {
			boolean rv;

			switch (code) {
				case 13:
					closeSession(-1356573904);
					rv = true;
					break;
				case 48:
					if (this.shiftDown) {
						textArea.moveToTextStart(2107600521);
					}

					rv = true;
					break;
				case 65:
					if (this.shiftDown) {
						textArea.copyIfActive(GameShell.getClipboard(ClassLoaderUtil.client, -1266622633), -2113258280);
					}

					rv = true;
					break;
				case 66:
					if (this.shiftDown) {
						TextEditor.pasteFromClipboard(textArea, GameShell.getClipboard(ClassLoaderUtil.client,
								-1853808451), -669020710);
					}

					rv = true;
					break;
				case 67:
					if (this.shiftDown) {
						textArea.pasteText(GameShell.getClipboard(ClassLoaderUtil.client, -1185468938), 239994609);
					}

					rv = true;
					break;
				// If getPendingOffsetValue is 0, or ctrlDown is set and the editor has several
				// rows, a line feed (code 10) is typed; otherwise the stack is submitted and the
				// session closed.
				case 84:
					if (textArea.getPendingOffsetValue((short) 25370) == 0) {
						textArea.typeChar(10, -352429771);
					} else if (this.ctrlDown && textArea.hasMultipleRows((byte) 65)) {
						textArea.typeChar(10, -335325425);
					} else {
						// Submits before closeSession because closeSession clears this.session,
						// which is the message source.
						ScriptContext script = this.session.getScriptContext(1181663367);
						Message message = new Message();
						message.setSource(this.session, -1031616237);
						message.setArguments(script.objectStack, (byte) 59);
						RequestQueue.submit(ClientLoader.getClient(733452090), message);
						closeSession(-1775414092);
					}

					rv = true;
					break;
				case 85:
					if (this.shiftDown) {
						textArea.backspace(-469852983);
					} else {
						textArea.backspaceLine((byte) 90);
					}

					rv = true;
					break;
				case 96:
					if (this.shiftDown) {
						TextEditor.movePrevious(textArea, this.ctrlDown, (byte) -16);
					} else {
						textArea.moveBackPage(this.ctrlDown, -1271071818);
					}

					rv = true;
					break;
				case 97:
					if (this.shiftDown) {
						textArea.moveNextStep(this.ctrlDown, (byte) 102);
					} else {
						textArea.pageDown(this.ctrlDown, 216453407);
					}

					rv = true;
					break;
				case 98:
					if (this.shiftDown) {
						textArea.scrollUp(641585774);
					} else {
						textArea.moveUpOne(this.ctrlDown, (short) 8220);
					}

					rv = true;
					break;
				case 99:
					if (this.shiftDown) {
						textArea.scrollDown(143282957);
					} else {
						TextEditor.moveNext(textArea, this.ctrlDown, -766864718);
					}

					rv = true;
					break;
				case 101:
					if (this.shiftDown) {
						textArea.deleteLine(1861687722);
					} else {
						textArea.deleteForward(73104931);
					}

					rv = true;
					break;
				case 102:
					if (this.shiftDown) {
						TextEditor.resetCaretToStart(textArea, this.ctrlDown, 1952745991);
					} else {
						textArea.moveToLineStart(this.ctrlDown, (byte) 1);
					}

					rv = true;
					break;
				// The flags are copied into locals first, but the editor calls get the same values
				// they would get from the fields.
				case 103:
					boolean shift0 = this.shiftDown;
					boolean ctrl0 = this.ctrlDown;
					if (shift0) {
						textArea.moveToLast(ctrl0, (byte) 0);
					} else {
						textArea.moveToEndOfLine(ctrl0, (byte) 49);
					}

					rv = true;
					break;
				case 104:
					if (this.shiftDown) {
						textArea.moveToLineEndAlt(this.ctrlDown, (byte) -34);
					} else {
						TextEditor.movePageUp(textArea, this.ctrlDown, 984674505);
					}

					rv = true;
					break;
				case 105:
					boolean shift1 = this.shiftDown;
					boolean ctrl1 = this.ctrlDown;
					if (shift1) {
						textArea.moveToLineEdge(ctrl1, -919090706);
					} else {
						textArea.moveUpOnePage(this.ctrlDown, -1189458116);
					}

					rv = true;
					break;
				default:
					rv = false;
			}

			return rv;
		} else {
			return false;
		}
	}

	/**
	 * Returns the focused widget, or null when none is attached.
	 */
	public Widget getSession() {
		return this.session;
	}

	/**
	 * Returns the same value as getSession; the guard argument is not read.
	 */
	public Widget getSessionChecked(int guard) {
		try {
			return this.session;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "kp.ag(" + ')');
		}
	}

	/**
	 * Flag events are never consumed, so they reach whatever handles them next.
	 */
	@Override
	public boolean acceptFlag(boolean capsLockOn) {
		return false;
	}

	@Override
	public boolean acceptFlagAt(boolean caps, int index) {
		return false;
	}

	/**
	 * Same release handling as acceptCode (81 clears ctrlDown, 82 clears shiftDown) and likewise
	 * returns false, with exceptions rethrown under "kp.aj()".
	 */
	@Override
	public boolean acceptPair(int keyCode, int guard) {
		try {
			if (keyCode == 81) {
				this.ctrlDown = false;
			} else if (keyCode == 82) {
				this.shiftDown = false;
			}

			return false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "kp.aj(" + ')');
		}
	}

	public Widget getActiveSession() {
		return this.session;
	}

	/**
	 * Handles a key press. When the receiver's handleKeyPress accepts it, code 81 sets ctrlDown,
	 * code 82 sets shiftDown, and other codes go through handleKeyDownChecked; modifier codes
	 * never reach the switch. The widget is marked dirty only when the switch took the code, and
	 * the result comes from handleKeyResult whether or not anything changed.
	 */
	@Override
	public boolean acceptValue(int value) {
		if (this.session == null) {
			return false;
		} else {
			KeyReceiver receiver = this.session.getKeyReceiver(-272592301);
			if (receiver == null) {
				return false;
			} else {
				if (receiver.handleKeyPress(value, (byte) -29)) {
					if (value == 81) {
						this.ctrlDown = true;
					} else if (value == 82) {
						this.shiftDown = true;
					} else if (this.handleKeyDownChecked(value, 384027461)) {
						ComponentState.markDirty(this.session, 2051571145);
					}
				}

				return receiver.handleKeyResult(value, -783098919);
			}
		}
	}

	/**
	 * Same steps as acceptChar, but a missing and a non-editable editor are tested one at a time,
	 * each returning false.
	 */
	@Override
	public boolean acceptSymbol(char symbol) {
		if (this.session == null) {
			return false;
		} else if (!CharFilter.isAllowed(symbol, -1247182531)) {
			return false;
		} else {
			TextEditor textArea = Widget.getTextEditor(this.session, 453283034);
			if (textArea == null) {
				return false;
			} else if (!textArea.isEditable((byte) 0)) {
				return false;
			} else {
				KeyReceiver receiver = this.session.getKeyReceiver(-1838402547);
				if (receiver == null) {
					return false;
				} else {
					if (receiver.handleCharPress(symbol, 216128412)) {
						if (textArea.typeChar(symbol, -672181503)) {
							ComponentState.markDirty(this.session, -600217717);
						}
					}

					return receiver.handleCharResult(symbol, -1243263995);
				}
			}
		}
	}

	/**
	 * Same character path as acceptSymbol, but on most branches idx must equal -1362136571 or an
	 * IllegalStateException is thrown and rethrown wrapped as "kp.an()". A missing text editor
	 * returns false before idx is checked.
	 */
	@Override
	public boolean acceptSymbolAt(char sym, int idx) {
		try {
			if (this.session == null) {
				if (idx != -1362136571) {
					throw new IllegalStateException();
				}

				return false;
			} else if (!CharFilter.isAllowed(sym, -1652971352)) {
				if (idx != -1362136571) {
					throw new IllegalStateException();
				}

				return false;
			} else {
				TextEditor textArea = Widget.getTextEditor(this.session, 29908838);
				if (textArea == null) {
					return false;
				} else {
					if (idx != -1362136571) {
						throw new IllegalStateException();
					}

					if (!textArea.isEditable((byte) 0)) {
						if (idx != -1362136571) {
							throw new IllegalStateException();
						}

						return false;
					} else {
						KeyReceiver receiver = this.session.getKeyReceiver(-1244426891);
						if (receiver == null) {
							if (idx != -1362136571) {
								throw new IllegalStateException();
							} else {
								return false;
							}
						} else {
							if (receiver.handleCharPress(sym, 1282664652)) {
								if (idx != -1362136571) {
									throw new IllegalStateException();
								}

								if (textArea.typeChar(sym, -588414067)) {
									if (idx != -1362136571) {
										throw new IllegalStateException();
									}

									ComponentState.markDirty(this.session, -1450358564);
								}
							}

							return receiver.handleCharResult(sym, -1243263995);
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "kp.an(" + ')');
		}
	}

	/**
	 * Same key press path as acceptValue, with exceptions rethrown as "kp.ap()". The guard value
	 * is compared only when the session has no key receiver: a guard at or below 1169964509 then
	 * throws.
	 */
	@Override
	public boolean acceptRange(int code, int guard) {
		try {
			if (this.session == null) {
				return false;
			}

			KeyReceiver receiver = this.session.getKeyReceiver(208431443);
			if (receiver == null) {
				if (guard <= 1169964509) {
					throw new IllegalStateException();
				}

				return false;
			}

			if (receiver.handleKeyPress(code, (byte) 78)) {
				if (code == 81) {
					this.ctrlDown = true;
				} else if (code == 82) {
					this.shiftDown = true;
				} else if (this.handleKeyDownChecked(code, 384027461)) {
					ComponentState.markDirty(this.session, 363788879);
				}
			}

			return receiver.handleKeyResult(code, -107984970);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "kp.ap(" + ')');
		}
	}

	/**
	 * Detaches the current widget and deactivates its script. session is cleared before the
	 * message step, so a second call returns at once. With a guard at or above -310768181, a
	 * missing script throws, and an active script returns without being deactivated or sent. With
	 * a lower guard, an active script that has scratch objects queues one message with the old
	 * widget as source, and then the script is set inactive. Exceptions are rethrown as "kp.ar()".
	 */
	public void closeSession(int guard) {
		try {
			if (this.session == null) {
				return;
			}

			ScriptContext script = this.session.getScriptContext(591921840);
			Widget source = this.session;
			this.session = null;
			if (script == null) {
				if (guard >= -310768181) {
					throw new IllegalStateException();
				}

				return;
			}

			if (script.scriptState.isActive(-391484751)) {
				if (guard >= -310768181) {
					return;
				}

				if (script.objectScratch != null) {
					if (guard >= -310768181) {
						throw new IllegalStateException();
					}

					Message message = new Message();
					message.setSource(source, -1876854781);
					message.setArguments(script.objectScratch, (byte) 124);
					RequestQueue.submit(ClientLoader.getClient(-2060372641), message);
				}
			}

			script.scriptState.setActive(false, (byte) 1);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "kp.ar(" + ')');
		}
	}

	/**
	 * Same steps as closeSession without a guard, except that the message is gated on
	 * scriptState.isOpen instead of isActive; the script is set inactive whenever it exists.
	 */
	public void close() {
		if (this.session == null) {
			return;
		} else {
			ScriptContext script = this.session.getScriptContext(1863327827);
			Widget source = this.session;
			this.session = null;
			if (script == null) {
				return;
			} else {
				if (script.scriptState.isOpen(340679446)) {
					if (script.objectScratch != null) {
						Message message = new Message();
						message.setSource(source, -1871940737);
						message.setArguments(script.objectScratch, (byte) 32);
						RequestQueue.submit(ClientLoader.getClient(-439643546), message);
					}
				}

				script.scriptState.setActive(false, (byte) 1);
			}
		}
	}

	/**
	 * Focuses a widget and activates its script; a null widget closes the current session instead.
	 * A priority at or below 2086850911 returns before anything changes. A different widget first
	 * closes the old one, which may queue a message for it, and then becomes session. The
	 * activation message is sent only while the script is inactive, and the script is then set
	 * active. Calling twice with the same widget therefore queues at most one message. Exceptions
	 * are rethrown as "kp.au()".
	 */
	public void openSession(Widget session, int priority) {
		try {
			if (session == null) {
				this.closeSession(-564430136);
			} else {
				if (priority <= 2086850911) {
					return;
				}

				// A widget that is already the session is kept without being closed, so its script
				// is not deactivated and reactivated.
				if (this.session != session) {
					if (priority <= 2086850911) {
						throw new IllegalStateException();
					}

					this.closeSession(-415344306);
					this.session = session;
				}

				ScriptContext script = session.getScriptContext(1664094290);
				if (script == null) {
					return;
				}

				if (priority <= 2086850911) {
					throw new IllegalStateException();
				}

				if (!script.scriptState.isActive(1285481850)) {
					if (priority <= 2086850911) {
						throw new IllegalStateException();
					}

					if (script.objectScratch != null) {
						if (priority <= 2086850911) {
							return;
						}

						Message message = new Message();
						message.setSource(session, -1605970309);
						message.setArguments(script.objectScratch, (byte) 75);
						RequestQueue.submit(ClientLoader.getClient(-1666467891), message);
					}
				}

				script.scriptState.setActive(true, (byte) 1);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "kp.au(" + ')');
		}
	}

	/**
	 * Uses the same key-code-to-action table as handleKeyDown with no checks; it returns true for
	 * each listed code while the editor is editable, and false otherwise.
	 */
	boolean handleKeyAction(int code) {
		if (this.session == null) {
			return false;
		}

		TextEditor textArea = Widget.getTextEditor(this.session, 1846356433);
		if (textArea == null) {
			return false;
		}

		if (textArea.isEditable((byte) 0)) {
			boolean rv;

			switch (code) {
				case 13:
					closeSession(-658475240);
					rv = true;
					break;
				case 48:
					if (this.shiftDown) {
						textArea.moveToTextStart(2103337503);
					}

					rv = true;
					break;
				case 65:
					if (this.shiftDown) {
						textArea.copyIfActive(GameShell.getClipboard(ClassLoaderUtil.client, -2034098293), -1077753332);
					}

					rv = true;
					break;
				case 66:
					if (this.shiftDown) {
						TextEditor.pasteFromClipboard(textArea, GameShell.getClipboard(ClassLoaderUtil.client,
								-1065677069), -429083680);
					}

					rv = true;
					break;
				case 67:
					if (this.shiftDown) {
						textArea.pasteText(GameShell.getClipboard(ClassLoaderUtil.client, -1674600650), 1539583660);
					}

					rv = true;
					break;
				case 84:
					if (textArea.getPendingOffsetValue((short) 26214) == 0) {
						textArea.typeChar(10, -787733896);
					} else if (this.ctrlDown && textArea.hasMultipleRows((byte) 95)) {
						textArea.typeChar(10, 2126205963);
					} else {
						// The stack goes out before closeSession, which clears this.session, the
						// message source.
						ScriptContext script = this.session.getScriptContext(-92932715);
						Message message = new Message();
						message.setSource(this.session, -1874244127);
						message.setArguments(script.objectStack, (byte) 80);
						RequestQueue.submit(ClientLoader.getClient(739931967), message);
						closeSession(-1941182296);
					}

					rv = true;
					break;
				case 85:
					if (this.shiftDown) {
						textArea.backspace(-1295038176);
					} else {
						textArea.backspaceLine((byte) -23);
					}

					rv = true;
					break;
				case 96:
					boolean shift0 = this.shiftDown;
					boolean ctrl0 = this.ctrlDown;
					if (shift0) {
						TextEditor.movePrevious(textArea, ctrl0, (byte) -51);
					} else {
						textArea.moveBackPage(ctrl0, -862018447);
					}

					rv = true;
					break;
				case 97:
					if (this.shiftDown) {
						textArea.moveNextStep(this.ctrlDown, (byte) 105);
					} else {
						textArea.pageDown(this.ctrlDown, 1230985795);
					}

					rv = true;
					break;
				case 98:
					if (this.shiftDown) {
						textArea.scrollUp(569389461);
					} else {
						textArea.moveUpOne(this.ctrlDown, (short) 8220);
					}

					rv = true;
					break;
				case 99:
					if (this.shiftDown) {
						textArea.scrollDown(143282957);
					} else {
						TextEditor.moveNext(textArea, this.ctrlDown, -766864718);
					}

					rv = true;
					break;
				case 101:
					if (this.shiftDown) {
						textArea.deleteLine(-154101408);
					} else {
						textArea.deleteForward(73104931);
					}

					rv = true;
					break;
				case 102:
					boolean shift1 = this.shiftDown;
					boolean ctrl1 = this.ctrlDown;
					if (shift1) {
						TextEditor.resetCaretToStart(textArea, ctrl1, 1773770556);
					} else {
						textArea.moveToLineStart(ctrl1, (byte) 1);
					}

					rv = true;
					break;
				case 103:
					if (this.shiftDown) {
						textArea.moveToLast(this.ctrlDown, (byte) 0);
					} else {
						textArea.moveToEndOfLine(this.ctrlDown, (byte) 49);
					}

					rv = true;
					break;
				case 104:
					boolean shift2 = this.shiftDown;
					boolean ctrl2 = this.ctrlDown;
					if (shift2) {
						textArea.moveToLineEndAlt(ctrl2, (byte) 23);
					} else {
						TextEditor.movePageUp(textArea, ctrl2, 1299816086);
					}

					rv = true;
					break;
				case 105:
					if (this.shiftDown) {
						textArea.moveToLineEdge(this.ctrlDown, -668682026);
					} else {
						textArea.moveUpOnePage(this.ctrlDown, -1189458116);
					}

					rv = true;
					break;
				default:
					rv = false;
			}

			return rv;
		} else {
			return false;
		}
	}

	/**
	 * Focuses a widget like openSession without a priority check: null closes the session, a new
	 * widget replaces the old after closing it, and an inactive script with scratch objects queues
	 * one message before it is set active.
	 */
	public void attachSession(Widget widget) {
		if (widget == null) {
			this.closeSession(-1640032143);
		} else {
			if (this.session != widget) {
				this.closeSession(-2099839269);
				this.session = widget;
			}

			ScriptContext script = widget.getScriptContext(-747313610);
			if (script != null) {
				if (!script.scriptState.isActive(576328023)) {
					if (script.objectScratch != null) {
						Message message = new Message();
						message.setSource(widget, -1523722883);
						message.setArguments(script.objectScratch, (byte) 45);
						RequestQueue.submit(ClientLoader.getClient(1079393557), message);
					}
				}

				script.scriptState.setActive(true, (byte) 1);
			}
		}
	}

	/**
	 * Same steps as attachSession; the two differ only in the constant arguments passed to the
	 * calls.
	 */
	public void bindSession(Widget widget) {
		if (widget == null) {
			this.closeSession(-321550691);
		} else {
			if (this.session != widget) {
				this.closeSession(-349227512);
				this.session = widget;
			}

			ScriptContext script = widget.getScriptContext(429514000);
			if (script != null) {
				if (!script.scriptState.isActive(1996009065)) {
					if (script.objectScratch != null) {
						Message message = new Message();
						message.setSource(widget, -1302413250);
						message.setArguments(script.objectScratch, (byte) 32);
						RequestQueue.submit(ClientLoader.getClient(529250207), message);
					}
				}

				script.scriptState.setActive(true, (byte) 1);
			}
		}
	}
}

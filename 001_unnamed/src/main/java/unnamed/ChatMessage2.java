/*
 * Decodes a step holding an optional long key and a text from a packet buffer, and writes that
 * pair into an archive entry when the step is applied. The decode variants all read the same
 * layout, and the apply variants write the same entry. The variants that take an extra argument
 * wrap any RuntimeException with a location tag. Static helpers test whether a text range may be
 * selected, add chat menu entries for a player actor, convert HSL to packed RGB and pack two
 * values into one int.
 */
package unnamed;

public class ChatMessage2 extends SequenceStep {

	public static final int MAX_ROWS = 8;

	final AnimationSequence outer;

	long timeKey = 703408428279702213L;

	String text = null;

	static final int DEFAULT_ROW = 7;

	static int lastRow;

	public static final int PANEL_WIDTH = 82;

	/**
	 * Cursor state 2 always allows selection. State 1 allows it when the text is not editable or
	 * when candidate differs from the range's end value less one. Any other state refuses.
	 */
	public static boolean canSelect(TextRange range, int candidate) {
		int stateVal = TextBuffer.getCursorOf(range.text, -1074436534);
		if (stateVal == 2) {
			return true;
		} else {
			boolean special = TextBuffer.getCursorOf(range.text, -1074436534) == 1;
			if (special && (!range.text.editable || range.end * 277099519 - 1 != candidate)) {
				return true;
			} else {
				return false;
			}
		}
	}

	ChatMessage2(AnimationSequence outer) {
		this.outer = outer;
	}

	/**
	 * A first unsigned byte of 255 marks an absent key and leaves timeKey as it was. Any other
	 * byte makes the position be adjusted and a long be read as the key. The text is read in both
	 * cases, so the buffer always advances past it.
	 */
	@Override
	void decodeFields(PacketBuffer2 buffer) {
		int preview = PacketBuffer2.readUnsignedByte(buffer, (byte) 26);
		if (preview != 255) {
			buffer.position -= 1396955417;
			this.timeKey = buffer.readLong(1407561406) * -703408428279702213L;
		}

		this.text = buffer.readJStringAlt((byte) -84);
	}

	@Override
	void decodeFieldsAlt(PacketBuffer2 buffer) {
		int gate = PacketBuffer2.readUnsignedByte(buffer, (byte) 102);
		if (gate != 255) {
			buffer.position -= 1396955417;
			this.timeKey = buffer.readLong(1858349021) * -703408428279702213L;
		}

		this.text = buffer.readJStringAlt((byte) -84);
	}

	@Override
	void decode(PacketBuffer2 buffer, int dummy) {
		try {
			int preview = PacketBuffer2.readUnsignedByte(buffer, (byte) 1);
			if (preview != 255) {
				if (dummy >= 774071844) {
					throw new IllegalStateException();
				}

				buffer.position -= 1396955417;
				this.timeKey = buffer.readLong(1780081304) * -703408428279702213L;
			}

			this.text = buffer.readJStringAlt((byte) -84);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fe.ap()");
		}
	}

	@Override
	void execute(ArchiveHolder archive) {
		archive.writeEntry(this.timeKey * 3986657128780362739L, this.text, 0, -460392841);
	}

	@Override
	void run(ArchiveHolder archive, int dummy) {
		try {
			archive.writeEntry(this.timeKey * 3986657128780362739L, this.text, 0, 1118505887);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fe.aj()");
		}
	}

	@Override
	void runPlain(ArchiveHolder archive) {
		archive.writeEntry(this.timeKey * 3986657128780362739L, this.text, 0, 1269937038);
	}

	/**
	 * Adds entries only when the actor is visible, is not the local player and the menu holds
	 * fewer than 400 entries. The message shows a combat level coloured against the local player's
	 * level when headIconIndex is 0, and otherwise shows that rank value.
	 */
	static final void drawChatMessages(PlayerActor event, int anchor, int x, int y, int width, byte flag) {
		if (EntityVisibility.isVisible(event, false)) {
			try {
				if (client.localPlayerId * 1658742543 == event.index * -133638623) {
					return;
				}

				if (client.menu.count * -1865588633 >= 400) {
					return;
				}

				String message;
				if (event.headIconIndex * -747621259 == 0) {
					message = event.options[0] + event.name + event.options[1]
						+ SignComparator.colorForDelta(event.combatLevel * -569942195, AnimationSequence.localPlayer.combatLevel * -569942195, -346950824) + " " + TextTags.OPEN_PAREN
						+ Constants2.LEVEL_LABEL + event.combatLevel * -569942195 + TextTags.CLOSE_PAREN + event.options[2];
				} else {
					message = event.options[0] + event.name + event.options[1] + " " + TextTags.OPEN_PAREN + Constants2.RANK_LABEL + event.headIconIndex * -747621259
						+ TextTags.CLOSE_PAREN + event.options[2];
				}

				int n;
				// Chat mode 1 yields one channel entry passing 14 where the slot loop passes its
				// display rank. Private mode yields one entry passing 15, and only when bit value
				// 8 of Matrix.count is set. Otherwise the eight chat slots are offered from 7 down
				// to 0.
				if (client.chatMode * 1538387369 == 1) {
					ObjectSorter.addEntryIfAllowed(Constants2.CHANNEL_LABEL, client.playerName + " " + TextTags.ARROW + " " + WorldMapElement.toColourTag(16777215, 128598371) + message,
						14, anchor, x, y, -1, false, width, 1894960746);
				} else if (client.isPrivateMode) {
					n = Matrix.count * -805103121;
					if (8 == (n & 8)) {
						ObjectSorter.addEntryIfAllowed(client.privateTarget, client.privateName + " " + TextTags.ARROW + " " + WorldMapElement.toColourTag(16777215, 128598371) + message,
							15, anchor, x, y, -1, false, width, 2099500297);
					}
				} else {
					for (n = 7; n >= 0; --n) {
						if (null != client.chatNames[n]) {
							int rankBonus = 0;
							// In the owner slot, a chatRank of THREE skips the slot, while ONE, or
							// ZERO with the actor's level above the local player's, gives 2000.
							// When both players have a nonzero team, the team alone decides: the
							// same team gives 2000 and a different team gives 0. Otherwise FOUR
							// with the clan member flag gives 2000.
							if (client.chatNames[n].equalsIgnoreCase(Constants2.OWNER_NAME)) {
								if (ItemLookup.THREE == client.chatRank) {
									continue;
								}

								if (ItemLookup.ONE == client.chatRank
									|| client.chatRank == ItemLookup.ZERO && event.combatLevel * -569942195 > AnimationSequence.localPlayer.combatLevel * -569942195) {
									rankBonus = 2000;
								}

								if (0 != AnimationSequence.localPlayer.team * 2133757471 && event.team * 2133757471 != 0) {
									if (AnimationSequence.localPlayer.team * 2133757471 != event.team * 2133757471) {
										rankBonus = 0;
									} else {
										rankBonus = 2000;
									}
								} else if (client.chatRank == ItemLookup.FOUR && event.isClanMemberFlag((byte) 7)) {
									rankBonus = 2000;
								}
							} else if (client.chatFlags[n]) {
								rankBonus = 2000;
							}

							// The bonus stacks on the slot's offset, e.g. offset 3 gives 2003 with
							// the bonus and 3 without it.
							int displayRank = rankBonus + client.chatOffsets[n];
							ObjectSorter.addEntryIfAllowed(client.chatNames[n], WorldMapElement.toColourTag(16777215, 128598371) + message, displayRank, anchor, x,
								y, -1, false, width, 1432181521);
						}
					}
				}

				// Only the first entry with opcode 23 gets its target replaced by the coloured
				// message.
				for (n = 0; n < client.menu.count * -1865588633; ++n) {
					if (client.menu.opcodes[n] == 23) {
						client.menu.targets[n] = WorldMapElement.toColourTag(16777215, 128598371) + message;
						break;
					}
				}

			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "fe.mp()");
			}
		}
	}

	/**
	 * Converts hue a, saturation b and lightness c, each expected in 0..1, to red<<16 | green<<8 |
	 * blue, reusing c, a and b as the red, green and blue results. Red samples the hue a third
	 * ahead and blue a third behind, each wrapped into 0..1. For example a=0, b=1, c=0.25 gives
	 * q=0.5 and p=0, so red is q=0.5, green and blue are p=0, and the result is 128<<16, i.e.
	 * 8388608.
	 */
	public static final int hslToRgb(double a, double b, double c) {
		if (b != 0.0D) {
			double q;
			if (c < 0.5D) {
				q = (b + 1.0D) * c;
			} else {
				q = c + b - c * b;
			}

			double p = 2.0D * c - q;
			double hueR = a + 0.3333333333333333D;
			if (hueR > 1.0D) {
				--hueR;
			}

			double hueB = a - 0.3333333333333333D;
			if (hueB < 0.0D) {
				++hueB;
			}

			if (6.0D * hueR < 1.0D) {
				c = p + hueR * ((q - p) * 6.0D);
			} else if (2.0D * hueR < 1.0D) {
				c = q;
			} else if (3.0D * hueR < 2.0D) {
				c = p + (0.6666666666666666D - hueR) * (q - p) * 6.0D;
			} else {
				c = p;
			}

			if (a * 6.0D < 1.0D) {
				a = p + (q - p) * 6.0D * a;
			} else if (a * 2.0D < 1.0D) {
				a = q;
			} else if (a * 3.0D < 2.0D) {
				a = p + (0.6666666666666666D - a) * (q - p) * 6.0D;
			} else {
				a = p;
			}

			if (6.0D * hueB < 1.0D) {
				b = p + 6.0D * (q - p) * hueB;
			} else if (2.0D * hueB < 1.0D) {
				b = q;
			} else if (3.0D * hueB < 2.0D) {
				b = p + (0.6666666666666666D - hueB) * (q - p) * 6.0D;
			} else {
				b = p;
			}
		} else {
			// no saturation: every channel takes the lightness
			b = c;
			a = c;
		}

		return (int) (256.0D * b) + (((int) (256.0D * c) << 16) + (((int) (a * 256.0D)) << 8));
	}

	/**
	 * Shifts high left by eight bits and adds low, e.g. 3 and 4 give 772. Low must stay within
	 * 0..255, or it spills into the high part.
	 */
	public static int packPair(int high, int low, int dummy) {
		return (high << 8) + low;
	}
}

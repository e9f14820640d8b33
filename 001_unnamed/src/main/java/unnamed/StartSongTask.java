/*
 * Runs a task that walks the shared MidiManager.tracks list and starts each pending track's song,
 * and holds several static client helpers beside it. The four track methods (stopAll, cancelAll,
 * finishAll, update) share one sequence and the per-track done flag, so a track finished by any
 * one of them is skipped by all the others. drawSongScreen paints the title and login screen from
 * static ClientState and client fields, first deriving xOffset, then panelX, then loginContentX,
 * then choosing a section by gameState and a panel by screenIndex. lookupValue reads item ids out
 * of a cached hash table, unlinkNode detaches a node from a doubly linked list, and sendMessage
 * queues a chat packet. Every runtime failure in the static helpers and in update is rethrown
 * through ErrorWrapper with a short tag string.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A Task subclass whose track methods set the inherited result field to true only after a full
 * pass over the track list ends without a caught exception. A pass that stops early after
 * reporting an error leaves result as it was.
 */
public class StartSongTask extends Task
{
	static String	lastSongName;

	public StartSongTask(Task parent)
	{
		super(parent);

		// The name is assigned only after super(parent) returns, so the Task constructor still
		// sees the field's earlier value.
		this.name = "StartSongTask";
	}

	/**
	 * Detaches a node from a doubly linked list in place. dispose runs before the link check, so a
	 * node whose prev is null is still disposed. Example: with A <-> N <-> B, the call leaves A
	 * <-> B, and N has both links cleared.
	 */
	public static void unlinkNode(LinkableNode node)
	{
		if (node == null) {
			return;
		}

		node.dispose();
		// A null prev is taken to mean the node is not in a list, so only dispose has run by the
		// time this returns.
		if (node.prev == null) {
			return;
		}

		// The neighbours are joined first, and only then are N's own links cleared, because the
		// two joining lines read node.prev and node.next.
		node.prev.next = node.next;
		node.next.prev = node.prev;
		// After the links are cleared, a second call on the same node disposes it again and then
		// returns at the prev check without touching any list.
		node.next = null;
		node.prev = null;
	}

	/**
	 * Returns itemIds[index] of the ItemStorage stored under key, or -1 when no storage exists,
	 * when index is negative or when index is past the end. Example: with itemIds of length 3,
	 * index 2 gives itemIds[2] and index 3 gives -1.
	 */
	static int lookupValue(int key, int index, int guard)
	{
		try {
			// The found node is cast to ItemStorage. A node of another type would raise
			// ClassCastException, which is a RuntimeException and so is caught and wrapped below.
			ItemStorage itemStorage = (ItemStorage) ChainedHashTable.findNodeIn(ItemStorage.itemCaches, key);
			if (itemStorage == null) {
				// Any guard at or above 1163248669 throws on this path instead of returning -1,
				// and the catch below wraps the exception.
				if (guard >= 1163248669) {
					throw new IllegalStateException();
				}
				return -1;
			}

			// A negative index skips the array read entirely and falls through to the final return
			// of -1.
			if (index >= 0) {
				// This check comes before the bounds test, so a guard at or above the threshold
				// throws even when index is in range.
				if (guard >= 1163248669) {
					throw new IllegalStateException();
				}

				if (index < itemStorage.itemIds.length) {
					return itemStorage.itemIds[index];
				}
				else {
					if (guard >= 1163248669) {
						throw new IllegalStateException();
					}
					return -1;
				}
			}

			return -1;
		}
		catch (RuntimeException exception) {
			// Any runtime failure is rethrown through ErrorWrapper with this method's tag
			// string attached.
			throw ErrorWrapper.wrap(exception, "ra.ap()");
		}
	}

	/**
	 * Starts every track's song at level 0. A track is handled only when it is non-null, not yet
	 * done and has a stream. A track with a null stream is skipped and stays not done. The first
	 * exception is logged and reported through reportError, and the method returns at once. Later
	 * tracks are left untouched and done stays false.
	 */
	public boolean stopAll()
	{
		// Iterates the shared list through an unchecked cast to ArrayList<TrackState>. Null
		// entries and tracks already marked done by any of the four methods are passed over.
		for (TrackState state : (ArrayList<TrackState>) MidiManager.tracks) {
			if (state != null) {
				if (!state.done) {
					// A track with no stream is neither started nor marked done, so every later
					// pass looks at it again.
					if (state.stream != null) {
						try {
							// The stream is stopped and set to level 0 before beginPlaybackChecked
							// runs. Playback therefore starts on a stopped stream at level 0 and
							// carries the track's looping flag.
							state.stream.stop(354234421);
							state.stream.setLevel(0, 97217937);
							if (state.playback != null) {
								MidiSynthesizer.beginPlaybackChecked(state.stream, state.playback, state.looping, 1396955417);
							}

							// done is set only after every earlier call succeeded. A track
							// that throws part way keeps done false, so the next pass tries it
							// again.
							state.playback = null;
							// trackData and trackInfo are cleared together with playback, so a
							// track marked done keeps no reference to its song data.
							state.trackData = null;
							state.trackInfo = null;
							state.done = true;
						}
						catch (Exception exception) {
							// The exception's message can be null, and reportError receives it as
							// it is. The return that follows skips the assignment to result.
							ErrorLogger.logClientError(null, exception, (byte) 74);
							this.reportError(exception.getMessage(), (byte) 170);
							return true;
						}
					}
				}
			}
		}

		// This line is reached only when no track raised an exception during the loop.
		this.result = true;
		return true;
	}

	/**
	 * Same start sequence as stopAll. Only the guard values passed to setLevel and
	 * reportError differ.
	 */
	public boolean cancelAll()
	{
		// Tracks that stopAll, finishAll or update has already marked done are skipped here,
		// because all four methods test the same done field.
		for (TrackState state : (ArrayList<TrackState>) MidiManager.tracks) {
			if (state != null) {
				if (!state.done) {
					if (state.stream != null) {
						try {
							state.stream.stop(354234421);
							state.stream.setLevel(0, 697979225);
							if (state.playback != null) {
								MidiSynthesizer.beginPlaybackChecked(state.stream, state.playback, state.looping, 1396955417);
							}

							state.playback = null;
							state.trackData = null;
							state.trackInfo = null;
							state.done = true;
						}
						catch (Exception exception) {
							ErrorLogger.logClientError(null, exception, (byte) 74);
							this.reportError(exception.getMessage(), (byte) 200);
							return true;
						}
					}
				}
			}
		}

		// As in stopAll, result becomes true only after the whole list has been walked without a
		// caught exception.
		this.result = true;
		return true;
	}

	/**
	 * Same start sequence as stopAll. Only the guard values passed to setLevel and
	 * reportError differ.
	 */
	public boolean finishAll()
	{
		// Follows the same per-track order as stopAll: stop, set level 0, start playback if
		// present, clear references, then mark done.
		for (TrackState state : (ArrayList<TrackState>) MidiManager.tracks) {
			if (state != null) {
				if (!state.done) {
					if (state.stream != null) {
						try {
							state.stream.stop(354234421);
							state.stream.setLevel(0, 1076061054);
							if (state.playback != null) {
								MidiSynthesizer.beginPlaybackChecked(state.stream, state.playback, state.looping, 1396955417);
							}

							state.playback = null;
							state.trackData = null;
							state.trackInfo = null;
							state.done = true;
						}
						catch (Exception exception) {
							ErrorLogger.logClientError(null, exception, (byte) 74);
							this.reportError(exception.getMessage(), (byte) 196);
							return true;
						}
					}
				}
			}
		}

		// A track whose stream is null still counts as a completed pass, so result can be true
		// while some tracks remain not done.
		this.result = true;
		return true;
	}

	/**
	 * Same start sequence as stopAll, but mode is checked for every non-null track. With an
	 * empty list, or only null entries, mode is never checked. A mismatch outside the inner try
	 * reaches the outer handler and is rethrown wrapped.
	 */
	@Override
	public boolean update(int mode)
	{
		try {
			// Two handlers are nested here. The outer one catches the IllegalStateException from a
			// mode check made outside the per-track try and wraps it with the tag. The inner one
			// logs and reports failures from the stream calls.
			for (TrackState state : (ArrayList<TrackState>) MidiManager.tracks) {
				if (state != null) {
					// With a wrong mode, the first non-null track throws here before its stream is
					// touched. Tracks handled earlier in the same pass stay done.
					if (mode != 1822823713) {
						throw new IllegalStateException();
					}

					if (!state.done) {
						if (mode != 1822823713) {
							throw new IllegalStateException();
						}

						if (state.stream != null) {
							try {
								state.stream.stop(354234421);
								state.stream.setLevel(0, 581295381);
								if (state.playback != null) {
									// This check sits inside the inner try. A mismatch here is
									// caught by the inner handler and reported through reportError, not
									// rethrown.
									if (mode != 1822823713) {
										throw new IllegalStateException();
									}

									MidiSynthesizer.beginPlaybackChecked(state.stream, state.playback, state.looping, 1396955417);
								}

								state.playback = null;
								state.trackData = null;
								state.trackInfo = null;
								state.done = true;
							}
							catch (Exception exception) {
								// This handler also catches the IllegalStateException from the
								// mode check beside beginPlaybackChecked. That case is reported
								// through reportError, and the method returns true.
								ErrorLogger.logClientError(null, exception, (byte) 74);
								this.reportError(exception.getMessage(), (byte) 212);
								return true;
							}
						}
						else {
							if (mode != 1822823713) {
								throw new IllegalStateException();
							}
						}
					}
				}
			}

			this.result = true;
			return true;
		}
		catch (RuntimeException exception) {
			// This is the same tag string that lookupValue uses, so a wrapped error from either
			// method carries the same tag.
			throw ErrorWrapper.wrap(exception, "ra.ap()");
		}
	}

	/**
	 * Draws the start screen. The gameState picks the section and the screenIndex picks the panel
	 * inside it. The alternate layout hands all drawing to drawInterface and returns before
	 * anything below.
	 */
	static void drawSongScreen(ClippedRasterizer canvas1, ClippedRasterizer canvas2, ClippedRasterizer canvas3, int guard)
	{
		// Whenever guard equals -1179148562, several branches below return part way through, and
		// the frame is left partly drawn.
		try {
			// panelX and contentX are both derived from xOffset, so xOffset must be set first in
			// each frame. The 765 subtracted here matches the clip width used near the end.
			ClientState.xOffset = ((client.frameWidth * -250679513) - 765) / 2 * 1958836289;
			ClientState.panelX = ClientState.xOffset * 949791079 + 1394035910;
			// loginContentX is computed from panelX, not directly from xOffset, so these three
			// assignments must keep this order.
			MapLayerData.loginContentX = ClientState.panelX * 800611273 + 2078836684;

			// In the alternate layout the title sprites, every gameState section, the clipped side
			// drawing and the mute button are all skipped.
			if (ClientState.sidePanelActive) {
				RegionBounds.drawInterface(canvas1, canvas2, 1701118053);
				return;
			}

			WidgetNodeImpl.leftTitleSprite.drawAt(ClientState.xOffset * -558458943, 0);
			SpriteSizeComparator.rightTitleSprite.drawAt((ClientState.xOffset * -558458943) + 382, 0);
			// The logo is centred on xOffset + 382, the left edge of the right title sprite, by
			// subtracting half its width2. Example: with width2 100 it is drawn at xOffset + 332,
			// y 18.
			Sprite.drawSprite(AsciiSet.logoSprite, (ClientState.xOffset * -558458943) + 382 - AsciiSet.logoSprite.width2 / 2, 18);

			// gameState 0 and 5 show the loading bar: an outer frame of 304 by 34, an inner frame
			// of 302 by 32, then a 300 px track.
			if (client.gameState * 2062449695 == 0 || 5 == client.gameState * 2062449695) {
				canvas1.drawCentered(Constants2.TEXT_LOADING, ClientState.panelX * 1117025431 + 180, 225, 0xFFFFFF, -1);
				Rasterizer3.drawRect(ClientState.panelX * 1117025431 + 28, 233, 304, 34, 9179409);
				Rasterizer3.drawRect(ClientState.panelX * 1117025431 + 29, 234, 302, 32, 0);
				// The lit part is as wide as the product loadingPercent * 1066384097, and the dark
				// part fills the rest of the 300 px. Example: a product of 120 lights x offsets 30
				// to 150 and leaves 180 px dark from offset 150.
				Rasterizer3.fillRect(ClientState.panelX * 1117025431 + 30, 235, ClientState.loadingPercent * 1066384097, 30, 9179409);
				Rasterizer3.fillRect(ClientState.panelX * 1117025431 + 30 + ClientState.loadingPercent * 1066384097, 235, 300 - ClientState.loadingPercent * 1066384097, 30, 0);
				canvas1.drawCentered(ClientState.loadingText, ClientState.panelX * 1117025431 + 180, 256, 0xFFFFFF, -1);
			}

			// In gameState 20 the title box is centred on (panelX + 180, 271) and the three
			// message lines are drawn 15 px apart from y 201.
			if (client.gameState * 2062449695 == 20) {
				Sprite.drawSprite(TimedPositionState.titleBoxSprite, ClientState.panelX * 1117025431 + 180 - TimedPositionState.titleBoxSprite.width2 / 2, 271 - TimedPositionState.titleBoxSprite.height2 / 2);
				canvas1.drawCentered(ClientState.messageLine1, ClientState.panelX * 1117025431 + 180, 201, 0xFFFF00, 0);
				canvas1.drawCentered(ClientState.messageLine2, ClientState.panelX * 1117025431 + 180, 216, 0xFFFF00, 0);
				canvas1.drawCentered(ClientState.messageLine3, ClientState.panelX * 1117025431 + 180, 231, 0xFFFF00, 0);

				// The name and password fields are hidden in screenIndex 4, 10 and 1.
				if (ClientState.screenIndex * -63164875 != 4 && 10 != ClientState.screenIndex * -63164875 && 1 != ClientState.screenIndex * -63164875) {
					canvas1.drawString(Constants2.TEXT_NAME_LABEL, ClientState.panelX * 1117025431 + 70, 253, 0xFFFFFF, 0);

					String nameText;
					// When hidesUsernameOf is true, the name is shown as one asterisk per
					// character, so its width still tracks the length of the real name.
					if (UserSettings.hidesUsernameOf(ItemCategory.displayCache, (byte) 106)) {
						if (guard == -1179148562) {
							return;
						}

						// mask the entered name with asterisks
						int length = ClientState.username.length();
						char[] chars = new char[length];

						for (int i = 0; i < length; i++) {
							chars[i] = '*';
						}

						nameText = new String(chars);
					}
					else {
						nameText = ClientState.username;
					}

					// Here the name is cut from its end until it measures at most 200 px, so its
					// first characters stay visible.
					while (canvas1.textWidth(nameText) > 200) {
						nameText = nameText.substring(0, nameText.length() - 1);
					}

					canvas1.drawString(StringHasher.escape(nameText), ClientState.panelX * 1117025431 + 110, 253, 0xFFFFFF, 0);
					int length = ClientState.password.length();
					char[] chars = new char[length];
					for (int i = 0; i < length; i++) {
						chars[i] = '*';
					}

					String passwordText = new String(chars);
					while (canvas1.textWidth(passwordText) > 200) {
						// The password mask is cut from its start instead, so the newest
						// characters at the end stay in view.
						passwordText = passwordText.substring(1);
					}

					canvas1.drawString(Constants2.TEXT_PASSWORD_LABEL + passwordText, ClientState.panelX * 1117025431 + 72, 268, 0xFFFFFF, 0);
				}
			}

			// gameState 10, 11 and 50 share the panel drawing chosen by screenIndex. Only state 50
			// takes the early return for the guard value.
			if (10 == client.gameState * 2062449695 || 11 == client.gameState * 2062449695 || 50 == client.gameState * 2062449695) {
				if (50 == client.gameState * 2062449695 && guard == -1179148562) {
					return;
				}

				// Unlike in gameState 20, the title box is placed by its top-left corner at
				// (panelX, 171) and is not centred.
				Sprite.drawSprite(TimedPositionState.titleBoxSprite, ClientState.panelX * 1117025431, 171);

				if (ClientState.screenIndex * -63164875 == 0) {
					canvas1.drawCentered(Constants2.TEXT_HEADING, ClientState.panelX * 1117025431 + 180, 251, 0xFFFF00, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 27, 271);
					// Each choice label is drawn in a 144 by 40 box with the same origin as its
					// button sprite, so the text sits over the button.
					canvas1.drawInBox(Constants2.TEXT_FIRST_CHOICE, ClientState.panelX * 1117025431 + 27, 271, 144, 40, 0xFFFFFF, 0, 1, 1, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 187, 271);
					canvas1.drawInBox(Constants2.TEXT_SECOND_CHOICE, ClientState.panelX * 1117025431 + 187, 271, 144, 40, 0xFFFFFF, 0, 1, 1, 0);
				}
				else if (ClientState.screenIndex * -63164875 == 1) {
					canvas1.drawCentered(ClientState.screenHeader, ClientState.panelX * 1117025431 + 180, 201, 0xFFFF00, 0);
					canvas1.drawCentered(ClientState.messageLine1, ClientState.panelX * 1117025431 + 180, 236, 0xFFFFFF, 0);
					canvas1.drawCentered(ClientState.messageLine2, ClientState.panelX * 1117025431 + 180, 251, 0xFFFFFF, 0);
					canvas1.drawCentered(ClientState.messageLine3, ClientState.panelX * 1117025431 + 180, 266, 0xFFFFFF, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 27, 301);
					canvas1.drawCentered(Constants2.TEXT_CONTINUE, ClientState.panelX * 1117025431 + 100, 326, 0xFFFFFF, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 187, 301);
					canvas1.drawCentered(Constants2.TEXT_CANCEL, ClientState.panelX * 1117025431 + 260, 326, 0xFFFFFF, 0);
				}
				else if (2 == ClientState.screenIndex * -63164875) {
					// screenIndex 2 centres its content on loginContentX, whereas most other
					// panels centre on panelX + 180.
					canvas1.drawCentered(ClientState.messageLine1, MapLayerData.loginContentX * -1682981537, 201, 0xFFFF00, 0);
					canvas1.drawCentered(ClientState.messageLine2, MapLayerData.loginContentX * -1682981537, 216, 0xFFFF00, 0);
					canvas1.drawCentered(ClientState.messageLine3, MapLayerData.loginContentX * -1682981537, 231, 0xFFFF00, 0);
					canvas1.drawString(Constants2.TEXT_NAME_LABEL, MapLayerData.loginContentX * -1682981537 - 110, 253, 0xFFFFFF, 0);

					String nameText;
					if (UserSettings.hidesUsernameOf(ItemCategory.displayCache, (byte) 35)) {
						if (guard == -1179148562) {
							return;
						}

						int length = ClientState.username.length();
						char[] chars = new char[length];

						for (int i = 0; i < length; i++) {
							chars[i] = '*';
						}

						nameText = new String(chars);
					}
					else {
						nameText = ClientState.username;
					}

					while (canvas1.textWidth(nameText) > 200) {
						// Unlike the gameState 20 field, the name here is cut from its start,
						// which keeps the end of a long name next to the cursor.
						nameText = nameText.substring(1);
					}

					// blinking cursor after the active field
					canvas1.drawString(
							StringHasher.escape(nameText)
									+ ((ClientState.focusedField * -1097018047 == 0 & client.cycle * -195102339 % 40 < 20) ? WorldMapElement.toColourTag(0xFFFF00, 128598371) + TextTags.PIPE : ""),
							MapLayerData.loginContentX * -1682981537 - 70,
							253,
							0xFFFFFF,
							0);

					int length = ClientState.password.length();
					char[] chars = new char[length];
					for (int i = 0; i < length; i++) {
						chars[i] = '*';
					}

					String passwordText = new String(chars);
					while (canvas1.textWidth(passwordText) > 200) {
						passwordText = passwordText.substring(1);
					}

					// Cursor placement follows focusedField. At 0 the cursor goes after the name,
					// at 1 after the password.
					if (1 == ClientState.focusedField * -1097018047 && guard == -1179148562) {
						return;
					}

					canvas1.drawString(
							Constants2.TEXT_PASSWORD_LABEL + passwordText
									+ ((1 == ClientState.focusedField * -1097018047 & client.cycle * -195102339 % 40 < 20) ? WorldMapElement.toColourTag(0xFFFF00, 128598371) + TextTags.PIPE : ""),
							MapLayerData.loginContentX * -1682981537 - 108,
							268,
							0xFFFFFF,
							0);

					// Each checkbox label starts 5 px after the right edge of its sprite. Example:
					// a sprite with width2 13 at loginContentX - 117 puts the label at
					// loginContentX - 99.
					int optionX = MapLayerData.loginContentX * -1682981537 - 117;
					Sprite sprite1 = SizeTier.pickCheckboxSprite(client.firstCheckboxChecked, ClientState.firstCheckboxHovered, (byte) 238);
					Sprite.drawSprite(sprite1, optionX, 277);
					optionX += sprite1.width2 + 5;
					canvas2.drawString(Constants2.TEXT_FIRST_OPTION, optionX, 290, 0xFFFF00, 0);

					optionX = MapLayerData.loginContentX * -1682981537 + 24;
					// The second checkbox shows the same hidesUsernameOf setting that decides
					// whether the name above is masked.
					Sprite sprite2 = SizeTier.pickCheckboxSprite(UserSettings.hidesUsernameOf(ItemCategory.displayCache, (byte) 33), ClientState.secondCheckboxHovered, (byte) 176);
					Sprite.drawSprite(sprite2, optionX, 277);
					optionX += sprite2.width2 + 5;
					canvas2.drawString(Constants2.TEXT_SECOND_OPTION, optionX, 290, 0xFFFF00, 0);

					Sprite.drawSprite(KeyFrame.titleButtonSprite, MapLayerData.loginContentX * -1682981537 - 153, 301);
					canvas1.drawCentered(Constants2.TEXT_LOGIN, MapLayerData.loginContentX * -1682981537 - 80, 326, 0xFFFFFF, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, MapLayerData.loginContentX * -1682981537 + 7, 301);
					canvas1.drawCentered(Constants2.TEXT_CANCEL, MapLayerData.loginContentX * -1682981537 + 80, 326, 0xFFFFFF, 0);

					// The footer label changes only when bottomLinkMode is 2. Both hit boxes are
					// recorded at the same spot, 11 px high and as wide as their measured text.
					if (ClientState.bottomLinkMode * -45553965 != 2) {
						MapRegion.debugName = Constants2.TEXT_FOOTER_LINK;
					}
					else {
						MapRegion.debugName = Constants2.TEXT_FOOTER_LINK_ALT;
					}

					TaskWorker.sharedContext = new Context3(MapLayerData.loginContentX * -1682981537, 357, canvas2.textWidth(MapRegion.debugName), 11);
					// This second box is sized from TEXT_SECONDARY_LINK, the text that screenIndex
					// 5 draws near the same centre, at y 356.
					ScreenState.loaderRef = new Context3(MapLayerData.loginContentX * -1682981537, 357, canvas2.textWidth(Constants2.TEXT_SECONDARY_LINK), 11);
					canvas2.drawCentered(MapRegion.debugName, MapLayerData.loginContentX * -1682981537, 357, 0xFFFFFF, 0);
				}
				else if (3 == ClientState.screenIndex * -63164875) {
					// screenIndex 3 spreads its text over all three canvases: the title on
					// canvas1, two lines on canvas2 and both button labels on canvas3.
					canvas1.drawCentered(Constants2.TEXT_WARNING_TITLE, ClientState.panelX * 1117025431 + 180, 201, 0xFFFF00, 0);
					canvas2.drawCentered(Constants2.TEXT_WARNING_LINE1, ClientState.panelX * 1117025431 + 180, 221, 0xFFFF00, 0);
					canvas2.drawCentered(Constants2.TEXT_WARNING_LINE2, ClientState.panelX * 1117025431 + 180, 241, 0xFFFF00, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 107, 256);
					canvas3.drawCentered(Constants2.TEXT_CONFIRM, ClientState.panelX * 1117025431 + 180, 281, 0xFFFFFF, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 107, 306);
					canvas3.drawCentered(Constants2.TEXT_ALTERNATIVE, ClientState.panelX * 1117025431 + 180, 331, 0xFFFFFF, 0);
				}
				else if (ClientState.screenIndex * -63164875 == 4) {
					if (guard == -1179148562) {
						return;
					}

					canvas1.drawCentered(Constants2.TEXT_CODE_TITLE, ClientState.panelX * 1117025431 + 180, 201, 0xFFFF00, 0);
					canvas1.drawCentered(ClientState.messageLine1, ClientState.panelX * 1117025431 + 180, 236, 0xFFFFFF, 0);
					canvas1.drawCentered(ClientState.messageLine2, ClientState.panelX * 1117025431 + 180, 251, 0xFFFFFF, 0);
					canvas1.drawCentered(ClientState.messageLine3, ClientState.panelX * 1117025431 + 180, 266, 0xFFFFFF, 0);

					String prefix = Constants2.TEXT_CODE_LABEL;
					// The code is shown as one asterisk per character of Bounds2.currentLabel. Its
					// cursor blinks with no focus check, because this panel has only this one
					// field.
					int length = Bounds2.currentLabel.length();
					char[] chars = new char[length];

					for (int i = 0; i < length; i++) {
						chars[i] = '*';
					}

					String maskedCode = new String(chars);
					canvas1.drawString(
							prefix + maskedCode + ((client.cycle * -195102339 % 40 < 20) ? WorldMapElement.toColourTag(0xFFFF00, 128598371) + TextTags.PIPE : ""),
							ClientState.panelX * 1117025431 + 72,
							281,
							0xFFFFFF,
							0);

					canvas1.drawString(Constants2.TEXT_CHECKBOX_LINE1, ClientState.panelX * 1117025431 + 171, 273, 0xFFFF00, 0);
					canvas1.drawString(Constants2.TEXT_CHECKBOX_LINE2, ClientState.panelX * 1117025431 + 171, 288, 0xFFFF00, 0);

					// The checkbox sits 15 px to the right of the end of the second line, with its
					// top at the line's baseline of 288 minus the font ascent.
					int linkX = ClientState.panelX * 1117025431 + 171 + canvas1.textWidth(Constants2.TEXT_CHECKBOX_LINE2) + 15;
					int linkY = 288 - canvas1.ascent;
					Sprite.drawSprite(ClientState.toggleEnabled ? Bounds2.checkboxCheckedSprite : CacheFileEntry.checkboxSprite, linkX, linkY);

					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 27, 301);
					canvas1.drawCentered(Constants2.TEXT_CONTINUE, ClientState.panelX * 1117025431 + 100, 326, 0xFFFFFF, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 187, 301);
					canvas1.drawCentered(Constants2.TEXT_CANCEL, ClientState.panelX * 1117025431 + 260, 326, 0xFFFFFF, 0);
					canvas2.drawCentered(Constants2.TEXT_FOOTER_LINK, ClientState.panelX * 1117025431 + 180, 357, 0xFFFFFF, 0);
				}
				else if (ClientState.screenIndex * -63164875 == 5) {
					// screenIndex 5 starts its name field at x + 146, so the name is trimmed to
					// 174 px instead of 200, keeping its end.
					canvas1.drawCentered(Constants2.TEXT_ENTRY_TITLE, ClientState.panelX * 1117025431 + 180, 201, 0xFFFF00, 0);
					canvas3.drawCentered(ClientState.messageLine1, ClientState.panelX * 1117025431 + 180, 221, 0xFFFF00, 0);
					canvas3.drawCentered(ClientState.messageLine2, ClientState.panelX * 1117025431 + 180, 236, 0xFFFF00, 0);
					canvas3.drawCentered(ClientState.messageLine3, ClientState.panelX * 1117025431 + 180, 251, 0xFFFF00, 0);

					canvas1.drawString(Constants2.TEXT_ENTRY_LABEL, ClientState.panelX * 1117025431 + 35, 280, 0xFFFFFF, 0);

					String nameText;
					if (UserSettings.hidesUsernameOf(ItemCategory.displayCache, (byte) 76)) {
						if (guard == -1179148562) {
							return;
						}

						int length = ClientState.username.length();
						char[] chars = new char[length];

						for (int i = 0; i < length; i++) {
							chars[i] = '*';
						}

						nameText = new String(chars);
					}
					else {
						nameText = ClientState.username;
					}

					while (canvas1.textWidth(nameText) > 174) {
						nameText = nameText.substring(1);
					}

					canvas1.drawString(
							StringHasher.escape(nameText) + ((client.cycle * -195102339 % 40 < 20) ? WorldMapElement.toColourTag(0xFFFF00, 128598371) + TextTags.PIPE : ""),
							ClientState.panelX * 1117025431 + 146,
							280,
							0xFFFFFF,
							0);


					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 27, 301);
					canvas1.drawCentered(Constants2.TEXT_SEND, ClientState.panelX * 1117025431 + 100, 326, 0xFFFFFF, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 187, 301);
					canvas1.drawCentered(Constants2.TEXT_BACK, ClientState.panelX * 1117025431 + 260, 326, 0xFFFFFF, 0);
					canvas2.drawCentered(Constants2.TEXT_SECONDARY_LINK, MapLayerData.loginContentX * -1682981537, 356, 0xFFFFFFF, 0);
				}
				else if (6 == ClientState.screenIndex * -63164875) {
					canvas1.drawCentered(ClientState.messageLine1, ClientState.panelX * 1117025431 + 180, 201, 0xFFFF00, 0);
					canvas1.drawCentered(ClientState.messageLine2, ClientState.panelX * 1117025431 + 180, 216, 0xFFFF00, 0);
					canvas1.drawCentered(ClientState.messageLine3, ClientState.panelX * 1117025431 + 180, 231, 0xFFFF00, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 107, 301);
					canvas1.drawCentered(Constants2.TEXT_BACK, ClientState.panelX * 1117025431 + 180, 326, 0xFFFFFF, 0);
				}
				else if (7 == ClientState.screenIndex * -63164875) {
					// The eight-box entry form is drawn only when tickFlag is set and the client
					// is not offline. Otherwise the fixed info text and its two buttons are drawn.
					if (HighlightDrawer.tickFlag && !client.offline) {
						canvas1.drawCentered(ClientState.messageLine1, MapLayerData.loginContentX * -1682981537, 201, 0xFFFF00, 0);
						canvas1.drawCentered(ClientState.messageLine2, MapLayerData.loginContentX * -1682981537, 216, 0xFFFF00, 0);
						canvas1.drawCentered(ClientState.messageLine3, MapLayerData.loginContentX * -1682981537, 231, 0xFFFF00, 0);

						// Each box is 30 px wide, with a step of 35 px, or 50 px after boxes 1 and
						// 3. Relative to loginContentX, the boxes start at -150, -115, -65, -30,
						// 20, 55, 90 and 125.
						int fieldX = MapLayerData.loginContentX * -1682981537 - 150;

						for (int i = 0; i < 8; i++) {
							if (guard == -1179148562) {
								return;
							}

							Sprite.drawScaledSprite(KeyFrame.titleButtonSprite, fieldX, 241, 30, 40);
							// The cursor shows only on the selected field, and only during the
							// "on" half of the blink. The cycle mod 40 below 20 gives 20 frames
							// on, then 20 frames off.
							int selected = ClientState.focusedBox * -691955639 == i ? 1 : 0;
							selected &= (client.cycle * -195102339 % 40 < 20) ? 1 : 0;
							// A null entry in boxValues is drawn as an empty box, and it can still
							// show the cursor.
							String suffix = ClientState.boxValues[i] == null ? "" : ClientState.boxValues[i];
							canvas1.drawString(suffix + (selected != 0 ? WorldMapElement.toColourTag(0xFFFF00, 128598371) + TextTags.PIPE : ""), fieldX + 10, 268, 0xFFFFFF, 0);

							// separators after the second and fourth field
							if (i == 1 || 3 == i) {
								if (guard == -1179148562) {
									return;
								}

								// The slash goes at fieldX + 37, inside the 20 px gap that the
								// wider 50 px step leaves after the box.
								canvas1.drawString(StringHasher.escape("/"), fieldX + 37, 268, 0xFFFFFF, 0);
								fieldX += 50;
							}
							else {
								fieldX += 35;
							}
						}

						Sprite.drawSprite(KeyFrame.titleButtonSprite, MapLayerData.loginContentX * -1682981537 - 153, 301);
						canvas1.drawCentered("Submit", MapLayerData.loginContentX * -1682981537 - 80, 326, 0xFFFFFF, 0);
						Sprite.drawSprite(KeyFrame.titleButtonSprite, MapLayerData.loginContentX * -1682981537 + 7, 301);
						canvas1.drawCentered(Constants2.TEXT_CANCEL, MapLayerData.loginContentX * -1682981537 + 80, 326, 0xFFFFFF, 0);
					}
					else {
						// This fallback uses the same info text and buttons as screenIndex 32.
						canvas1.drawCentered(Constants2.TEXT_INFO_LINE1, ClientState.panelX * 1117025431 + 180, 216, 0xFFFF00, 0);
						canvas3.drawCentered(Constants2.TEXT_INFO_LINE2, ClientState.panelX * 1117025431 + 180, 231, 0xFFFF00, 0);
						canvas3.drawCentered(Constants2.TEXT_INFO_LINE3, ClientState.panelX * 1117025431 + 180, 246, 0xFFFF00, 0);
						Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 27, 301);
						canvas1.drawCentered(Constants2.TEXT_INFO_BUTTON, ClientState.panelX * 1117025431 + 100, 326, 0xFFFFFF, 0);
						Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 187, 301);
						canvas1.drawCentered(Constants2.TEXT_BACK, ClientState.panelX * 1117025431 + 260, 326, 0xFFFFFF, 0);
					}
				}
				else if (ClientState.screenIndex * -63164875 == 8) {
					// screenIndex 8 has fixed alert text and two buttons, with the first label on
					// canvas1 and the next two lines on canvas3.
					canvas1.drawCentered(Constants2.TEXT_ALERT_LINE1, ClientState.panelX * 1117025431 + 180, 216, 0xFFFF00, 0);
					canvas3.drawCentered(Constants2.TEXT_ALERT_LINE2, ClientState.panelX * 1117025431 + 180, 231, 0xFFFF00, 0);
					canvas3.drawCentered(Constants2.TEXT_ALERT_LINE3, ClientState.panelX * 1117025431 + 180, 246, 0xFFFF00, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 27, 301);
					canvas1.drawCentered(Constants2.TEXT_ALERT_BUTTON, ClientState.panelX * 1117025431 + 100, 326, 0xFFFFFF, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 187, 301);
					canvas1.drawCentered(Constants2.TEXT_BACK, ClientState.panelX * 1117025431 + 260, 326, 0xFFFFFF, 0);
				}
				else if (9 == ClientState.screenIndex * -63164875) {
					canvas1.drawCentered(ClientState.messageLine1, ClientState.panelX * 1117025431 + 180, 221, 0xFFFF00, 0);
					canvas1.drawCentered(ClientState.messageLine2, ClientState.panelX * 1117025431 + 180, 246, 0xFFFF00, 0);
					canvas1.drawCentered(ClientState.messageLine3, ClientState.panelX * 1117025431 + 180, 271, 0xFFFF00, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 107, 291);
					canvas1.drawCentered(Constants2.TEXT_CONFIRM, ClientState.panelX * 1117025431 + 180, 316, 0xFFFFFF, 0);
				}
				else if (ClientState.screenIndex * -63164875 == 10) {
					// In screenIndex 10 the play-now sprite moves up from y 247 to y 234 whenever
					// statusText is not empty, leaving room for the status line at y 282.
					// statusText must not be null here.
					int centerX = ClientState.panelX * 1117025431 + 180;
					canvas1.drawCentered(Constants2.TEXT_HEADING, ClientState.panelX * 1117025431 + 180, 209, 0xFFFF00, 0);
					Sprite.drawSprite(ClientState.bannerSprite, ClientState.panelX * 1117025431 + 71, 229);

					if (ClientState.statusText.isEmpty()) {
						Sprite.drawSprite(FileCache.playNowTextSprite, ClientState.panelX * 1117025431 + 132, 247);
					}
					else {
						Sprite.drawSprite(FileCache.playNowTextSprite, ClientState.panelX * 1117025431 + 132, 234);
						canvas1.drawCentered(ClientState.statusText, centerX, 282, 0xFFFF00, 0);
					}
				}
				else if (12 == ClientState.screenIndex * -63164875) {
					int x = MapLayerData.loginContentX * -1682981537;
					canvas3.drawCentered(Constants2.TEXT_PROMPT_LINE1, x, 216, 0xFFFFFF, 0);
					canvas3.drawCentered(Constants2.TEXT_PROMPT_LINE2, x, 233, 0xFFFFFF, 0);
					canvas3.drawCentered(Constants2.TEXT_PROMPT_LINE3, x, 250, 0xFFFFFF, 0);
					canvas3.drawCentered(Constants2.TEXT_PROMPT_LINE4, x, 267, 0xFFFFFF, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, MapLayerData.loginContentX * -1682981537 - 153, 291);
					canvas1.drawCentered(Constants2.TEXT_PROMPT_ACCEPT, MapLayerData.loginContentX * -1682981537 - 80, 316, 0xFFFFFF, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, MapLayerData.loginContentX * -1682981537 + 7, 291);
					canvas1.drawCentered(Constants2.TEXT_PROMPT_DECLINE, MapLayerData.loginContentX * -1682981537 + 80, 316, 0xFFFFFF, 0);
				}
				else if (ClientState.screenIndex * -63164875 == 13) {
					// screenIndex 13 draws two note lines and a single Back button.
					canvas3.drawCentered(Constants2.TEXT_NOTE_LINE1, ClientState.panelX * 1117025431 + 180, 231, 0xFFFFFF, 0);
					canvas3.drawCentered(Constants2.TEXT_NOTE_LINE2, ClientState.panelX * 1117025431 + 180, 251, 0xFFFFFF, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 107, 291);
					canvas1.drawCentered(Constants2.TEXT_BACK, ClientState.panelX * 1117025431 + 180, 316, 0xFFFFFF, 0);
				}
				else if (ClientState.screenIndex * -63164875 == 14) {
					String line2;
					String line3;
					String line1;
					// Any messageVariant other than 0 to 2 opens the credentials screen (typed text kept)
					// and draws three blank lines. Only the buttons stay.
					switch (ClientState.messageVariant * 1788265615) {
						default:
							// openCredentials runs on each call that meets an unknown
							// messageVariant, so drawing this panel also switches screens.
							ClientState.openCredentials(false, 1760833524);
							line1 = "";
							line2 = "";
							line3 = "";
							break;

						case 0:
							line1 = Constants2.TEXT_NOTICE0_LINE1;
							line2 = Constants2.TEXT_NOTICE0_LINE2;
							line3 = Constants2.TEXT_NOTICE0_LINE3;
							break;

						case 1:
							line1 = Constants2.TEXT_NOTICE1_LINE1;
							line2 = Constants2.TEXT_NOTICE1_LINE2;
							line3 = Constants2.TEXT_NOTICE1_LINE3;
							break;

						case 2:
							line1 = Constants2.TEXT_NOTICE2_LINE1;
							line2 = Constants2.TEXT_NOTICE2_LINE2;
							line3 = Constants2.TEXT_NOTICE2_LINE3;
							break;
					}

					canvas1.drawCentered(line1, ClientState.panelX * 1117025431 + 180, 201, 0xFFFF00, 0);
					canvas1.drawCentered(line2, ClientState.panelX * 1117025431 + 180, 221, 0xFFFF00, 0);
					canvas1.drawCentered(line3, ClientState.panelX * 1117025431 + 180, 241, 0xFFFF00, 0);

					int centerX = ClientState.panelX * 1117025431 + 180;

					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 107, 256);

					// messageVariant 1 is the only one with the alternate button label.
					if (ClientState.messageVariant * 1788265615 == 1) {
						canvas1.drawCentered(Constants2.TEXT_NOTICE_BUTTON_ALT, centerX, 281, 0xFFFFFF, 0);
					}
					else {
						canvas1.drawCentered(Constants2.TEXT_NOTICE_BUTTON, centerX, 281, 0xFFFFFF, 0);
					}

					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 107, 306);
					canvas1.drawCentered(Constants2.TEXT_BACK, ClientState.panelX * 1117025431 + 180, 331, 0xFFFFFF, 0);
				}
				else if (ClientState.screenIndex * -63164875 == 24) {
					// screenIndex 24 draws three white message lines and one acknowledge button.
					canvas1.drawCentered(ClientState.messageLine1, ClientState.panelX * 1117025431 + 180, 221, 0xFFFFFF, 0);
					canvas1.drawCentered(ClientState.messageLine2, ClientState.panelX * 1117025431 + 180, 236, 0xFFFFFF, 0);
					canvas1.drawCentered(ClientState.messageLine3, ClientState.panelX * 1117025431 + 180, 251, 0xFFFFFF, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 107, 281);
					canvas1.drawCentered(Constants2.TEXT_ACKNOWLEDGE, ClientState.panelX * 1117025431 + 180, 306, 0xFFFFFF, 0);
				}
				else if (32 == ClientState.screenIndex * -63164875) {
					// This guard value returns before anything in screenIndex 32 is drawn.
					if (guard == -1179148562) {
						return;
					}

					canvas1.drawCentered(Constants2.TEXT_INFO_LINE1, ClientState.panelX * 1117025431 + 180, 216, 0xFFFF00, 0);
					canvas3.drawCentered(Constants2.TEXT_INFO_LINE2, ClientState.panelX * 1117025431 + 180, 231, 0xFFFF00, 0);
					canvas3.drawCentered(Constants2.TEXT_INFO_LINE3, ClientState.panelX * 1117025431 + 180, 246, 0xFFFF00, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 27, 301);
					canvas1.drawCentered(Constants2.TEXT_INFO_BUTTON, ClientState.panelX * 1117025431 + 100, 326, 0xFFFFFF, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 187, 301);
					canvas1.drawCentered(Constants2.TEXT_BACK, ClientState.panelX * 1117025431 + 260, 326, 0xFFFFFF, 0);
				}
				else if (ClientState.screenIndex * -63164875 == 33) {
					// screenIndex 33 draws the first line on canvas1, the next two on canvas2, and
					// both button labels on canvas3.
					canvas1.drawCentered(ClientState.messageLine1, ClientState.panelX * 1117025431 + 180, 201, 0xFFFF00, 0);
					canvas2.drawCentered(ClientState.messageLine2, ClientState.panelX * 1117025431 + 180, 221, 0xFFFF00, 0);
					canvas2.drawCentered(ClientState.messageLine3, ClientState.panelX * 1117025431 + 180, 241, 0xFFFF00, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 107, 256);
					canvas3.drawCentered(Constants2.TEXT_DETAILS, ClientState.panelX * 1117025431 + 180, 281, 0xFFFFFF, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 107, 306);
					canvas3.drawCentered(Constants2.TEXT_BACK, ClientState.panelX * 1117025431 + 180, 331, 0xFFFFFF, 0);
				}
				else if (ClientState.screenIndex * -63164875 == 34) {
					canvas1.drawCentered(ClientState.messageLine1, ClientState.panelX * 1117025431 + 180, 201, 0xFFFF00, 0);
					canvas2.drawCentered(ClientState.messageLine2, ClientState.panelX * 1117025431 + 180, 221, 0xFFFF00, 0);
					canvas2.drawCentered(ClientState.messageLine3, ClientState.panelX * 1117025431 + 180, 241, 0xFFFF00, 0);
					int centerX = ClientState.panelX * 1117025431 + 180;
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 107, 256);
					String modeLabel;
					// The upper button reads TEXT_ACTIVE while a world list request exists, and
					// TEXT_ACTIVATE otherwise.
					if (Point2.worldListRequest != null) {
						if (guard == -1179148562) {
							return;
						}

						modeLabel = Constants2.TEXT_ACTIVE;
					}
					else {
						modeLabel = Constants2.TEXT_ACTIVATE;
					}

					canvas3.drawCentered(modeLabel, centerX, 281, 0xFFFFFF, 0);
					Sprite.drawSprite(KeyFrame.titleButtonSprite, ClientState.panelX * 1117025431 + 107, 306);
					canvas3.drawCentered(Constants2.TEXT_BACK, ClientState.panelX * 1117025431 + 180, 331, 0xFFFFFF, 0);
				}
			}

			// Side panels are clipped to the 765-wide strip starting at xOffset. The previous clip
			// is saved first and restored afterwards, because anything drawn later would otherwise
			// stay clipped.
			if (client.gameState * 2062449695 >= 10) {
				// saveClip fills this four-element array, and loadClip later restores the clip
				// from it.
				int[] clip = new int[4];
				Rasterizer3.saveClip(clip);
				Rasterizer3.setClip(ClientState.xOffset * -558458943, 0, ClientState.xOffset * -558458943 + 765, client.viewHeight * -1725306701);
				// The two side drawings are placed at xOffset - 22 and xOffset + 659, are both
				// given the current cycle, and are skipped in the loading states 0 and 5.
				ConfigType.sharedCallback.safeDraw((ClientState.xOffset * -558458943) - 22, client.cycle * -195102339, -1859968506);
				ConfigType.sharedCallback.safeDraw(ClientState.xOffset * -558458943 + 659, client.cycle * -195102339, 157004944);
				Rasterizer3.loadClip(clip);
			}

			// Index 1 of titleMuteSprites is used when muted and index 0 otherwise, so the array
			// needs at least two entries. It is drawn in every gameState unless the alternate
			// layout returned early.
			Sprite.drawSprite(BoundedRegion.titleMuteSprites[UserSettings.isMutedOf(ItemCategory.displayCache, 109) ? 1 : 0], (ClientState.xOffset * -558458943) + 725, 463);
			// The world select button appears only past gameState 5 and only when the language is
			// English.
			if (client.gameState * 2062449695 > 5 && Config.language == Language.ENGLISH) {
				if (OpCode.worldSelectButtonSprite != null) {
					int buttonX = ClientState.xOffset * -558458943;
					Sprite.drawSprite(OpCode.worldSelectButtonSprite, buttonX + 5, 463);
					// The label shows the product sessionCount * -71837669 after the count label,
					// centred 50 px right of the button's left edge.
					canvas1.drawCentered(Constants2.TEXT_COUNT_LABEL + " " + client.sessionCount * -71837669, buttonX + 55, 478, 0xFFFFFF, 0);

					if (Point2.worldListRequest != null) {
						canvas2.drawCentered(Constants2.TEXT_ACTIVE, buttonX + 55, 492, 0xFFFFFF, 0);
					}
					else {
						canvas2.drawCentered(Constants2.TEXT_INACTIVE, buttonX + 55, 492, 0xFFFFFF, 0);
					}
				}
				else {
					// The button sprite is loaded lazily. On the call that loads it nothing is
					// drawn, and it shows from the next call if the lookup returned a sprite.
					OpCode.worldSelectButtonSprite = RegionLoader3.lookupEntry(PfKeyComparator.spriteArchive, "sl_button", "", -1867353056);
				}
			}
		}
		catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ra.aw()");
		}
	}

	static final void sendMessage(String message, int guard)
	{
		try {
			// With no friends chat session, the message is dropped without any packet being built,
			// unless guard reaches the threshold and throws.
			if (ParamMapUtils.friendsChat == null) {
				if (guard >= 1302364483) {
					throw new IllegalStateException();
				}
				return;
			}

			// A packet of category CATEGORY_79 is created on the packet writer's connection, and
			// its body is written before it is queued.
			Packet packet = ChunkFactory.createLoader(ItemCategory.CATEGORY_79, client.packetWriter.connection, (byte) -3);
			// The size from FriendsChatSession.sizeOf is written as one byte before the string, so
			// it must stay ahead of the C-string write.
			packet.buffer.writeByte(FriendsChatSession.sizeOf(message, -557013825), (byte) 15);
			PacketBuffer2.writeCString(packet.buffer, message, -1559098139);
			// The finished packet is handed to the client's packet writer. A runtime failure in
			// any of these steps is wrapped with the tag string.
			client.packetWriter.queuePacket(packet, (byte) -128);
		}
		catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ra.ox()");
		}
	}
}

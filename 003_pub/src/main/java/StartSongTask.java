/*
 * StartSongTask is a SongTask whose finish, cancel, release and close hooks tear down the players
 * in MidiManager.channels. Each one stops every unreleased channel that has a player, resets it,
 * clears its track fields, marks it released and then sets finished. The class also holds static
 * helpers: one reads an item id from an ItemContainerStore, one unlinks a LinkableNode, one sends
 * a text message over client.connection, and one renders the pre-game screens from
 * client.gameState and Settings.screenIndex. The renderer first recomputes Settings.xOffset,
 * Settings.panelX and MapChunk.loadCount and places everything from them, so those writes must
 * stay ahead of any drawing. Three of the four static methods rewrap any RuntimeException with
 * ExceptionWrapper.wrap and a short label.
 */
import java.util.ArrayList;

public class StartSongTask extends SongTask {

   static String sharedLabel;

   /**
    * Builds the task under parent by passing it straight to the SongTask constructor, then sets
    * taskName to the class's own name.
    */
   public StartSongTask(SongTask parent) {
      super(parent);
      this.taskName = "StartSongTask";
   }

   /**
    * Finds the ItemContainerStore for id in ItemContainerStore.table through NodeLookup.find and
    * returns its itemIds entry at index, or -1 when the store is absent or index is outside
    * 0..length-1. Example: with itemIds of length 3, index 2 returns itemIds[2], while index 3 or
    * -1 returns -1. The guard decides whether the bad cases return or throw. Below 1163248669 they
    * return -1. At or above it, a missing store or any non-negative index throws
    * IllegalStateException, which the catch rewraps. A negative index with a found store returns
    * -1 for any guard.
    */
   static int lookupValue(int id, int index, int guard) {
      try {
         ItemContainerStore store = (ItemContainerStore) NodeLookup.find(ItemContainerStore.table, id);
         // A missing store is not an error when guard is below the threshold, and callers get -1,
         // the same value as an out-of-range index.
         if(store == null) {
            if(guard < 1163248669) {
               return -1;
            }

            throw new IllegalStateException();
         } else {
            // Negative indexes skip straight to the final -1, so no array access is tried for
            // them.
            if(index >= 0) {
               if(guard >= 1163248669) {
                  throw new IllegalStateException();
               }

               // The upper bound check keeps index inside itemIds; without it itemIds[index] would
               // throw ArrayIndexOutOfBoundsException, which the catch would then wrap.
               if(index < store.itemIds.length) {
                  return store.itemIds[index];
               }

               if(guard >= 1163248669) {
                  throw new IllegalStateException();
               }
            }

            return -1;
         }
      } catch (RuntimeException e) {
         // The label passed on is the concatenation "ra.ap()", which is attached to the wrapped
         // exception.
         throw ExceptionWrapper.wrap(e, "ra.ap(" + ')');
      }
   }

   // A guard equal to -1179148562 stops drawing early at fixed points.
   static void drawSelectionScreen(ClippedRenderer font, ClippedRenderer smallFont, ClippedRenderer altFont, int guard) {
      // Renders one frame of the pre-game screen. When Settings.sidePanelActive is set,
      // CollisionMap2.drawSidePanel draws instead. Otherwise it draws the background and a top
      // sprite, then state-specific parts in order: a progress bar for gameState 0 or 5, messages
      // and credential fields for 20, a panel chosen by Settings.screenIndex for 10, 11 and 50,
      // and side animations for 10 and above. A sound tile follows every time. For gameState above
      // 5 with Config.activeIndex equal to ConfigIndex.defaultIndex, a world button is added.
      // Exceptions are rewrapped under "ra.aw()".
      try {
         // Centre the 765 pixel wide screen within the canvas.
         Settings.xOffset = (client.canvasWidth * -250679513 - 765) / 2 * 1958836289;
         // panelX is derived from xOffset and MapChunk.loadCount from panelX, in this order, and
         // the panels below are positioned from these values, so both assignments must precede any
         // drawing that reads them.
         Settings.panelX = Settings.xOffset * 949791079 + 1394035910;
         MapChunk.loadCount = Settings.panelX * 800611273 + 2078836684;
         // With the side panel active, only drawSidePanel runs, so the background, the panels, the
         // sound tile and the world button are all skipped for this frame.
         if(Settings.sidePanelActive) {
            CollisionMap2.drawSidePanel(font, smallFont, 1701118053);
         } else {
            WidgetNodeImpl.widgetCache.drawAt(Settings.xOffset * -558458943, 0);
            // The sprite is centred on x offset + 382 by subtracting half its width; a sprite 200
            // pixels wide gets its left edge at offset + 282.
            PaletteSprite.drawClipped(StringSplitter.helper, Settings.xOffset * -558458943 + 382 - StringSplitter.helper.width / 2, 18);
            // The progress bar is an outer outline 304 wide starting 152 left of the centre, an
            // inner outline 302 wide starting 151 left, and two fills inside a 300 pixel track
            // starting 150 left of the centre.
            if(client.gameState * 2062449695 == 0 || 5 == client.gameState * 2062449695) {
               font.drawCentered(Strings.loadingTitle, Settings.panelX * 1117025431 + 180, 225, 16777215, -1);
               Rasterizer2D.drawRectOutline(Settings.panelX * 1117025431 + 180 - 152, 233, 304, 34, 9179409);
               Rasterizer2D.drawRectOutline(Settings.panelX * 1117025431 + 180 - 151, 234, 302, 32, 0);
               // The first fill is as wide as the loading term and the second covers the remaining
               // 300 minus that term. With a term of 120, the first fill spans centre-150 to
               // centre-30 and the second spans the following 180 pixels.
               Rasterizer2D.fillRectOpaque(Settings.panelX * 1117025431 + 180 - 150, 235, Settings.loadingPercent * 1066384097, 30, 9179409);
               Rasterizer2D.fillRectOpaque(Settings.panelX * 1117025431 + 180 - 150 + Settings.loadingPercent * 1066384097, 235, 300 - Settings.loadingPercent * 1066384097, 30, 0);
               // The loading text is drawn after both fills so it lies on top of the bar rather
               // than under it.
               font.drawCentered(Settings.loadingText, Settings.panelX * 1117025431 + 180, 256, 16777215, -1);
            }

            // State 20 shows a centred sprite, three message lines and, except on screens 1, 4 and
            // 10, the username and password rows.
            if(client.gameState * 2062449695 == 20) {
               // The sprite is centred on the point (centre, 271) by subtracting half its width
               // and half its height.
               PaletteSprite.drawClipped(TimestampedValue.sharedHandle, Settings.panelX * 1117025431 + 180 - TimestampedValue.sharedHandle.width / 2, 271 - TimestampedValue.sharedHandle.height / 2);
               font.drawCentered(Settings.messageLine1, Settings.panelX * 1117025431 + 180, 201, 16776960, 0);
               font.drawCentered(Settings.messageLine2, Settings.panelX * 1117025431 + 180, 216, 16776960, 0);
               font.drawCentered(Settings.messageLine3, Settings.panelX * 1117025431 + 180, 231, 16776960, 0);
               if(Settings.screenIndex * -63164875 != 4 && 10 != Settings.screenIndex * -63164875 && 1 != Settings.screenIndex * -63164875) {
                  font.drawLeft(Strings.usernameLabel, Settings.panelX * 1117025431 + 180 - 110, 253, 16777215, 0);
                  String shownName;
                  // When the hide-username setting is on, the name is replaced by a string of the
                  // same length made of char 42, the asterisk, so the width limit below applies to
                  // the mask and not to the real name.
                  if(UserSettings.isHideUsernameOf(Level2.settings, (byte)106)) {
                     if(guard == -1179148562) {
                        return;
                     }

                     int nameLength = Settings.username.length();
                     char[] nameMask = new char[nameLength];

                     for(int i = 0; i < nameLength; ++i) {
                        nameMask[i] = 42;
                     }

                     shownName = new String(nameMask);
                  } else {
                     shownName = Settings.username;
                  }

                  // Trims one character from the end per pass until the width is at most 200
                  // pixels, so this row keeps the start of the name visible.
                  while(font.textWidth(shownName) > 200) {
                     shownName = shownName.substring(0, shownName.length() - 1);
                  }

                  // The name passes through FontMetrics2.escape only for drawing; the width check
                  // above measured the unescaped text.
                  font.drawLeft(FontMetrics2.escape(shownName), Settings.panelX * 1117025431 + 180 - 70, 253, 16777215, 0);
                  // The password is never drawn in clear: it becomes asterisks of the same length,
                  // and the loop below drops leading asterisks until the mask fits in 200 pixels.
                  int passwordLength = Settings.password.length();
                  char[] passwordMask = new char[passwordLength];

                  for(int i = 0; i < passwordLength; ++i) {
                     passwordMask[i] = 42;
                  }

                  String shownPassword;
                  for(shownPassword = new String(passwordMask); font.textWidth(shownPassword) > 200; shownPassword = shownPassword.substring(1)) {
                     ;
                  }

                  font.drawLeft(Strings.passwordLabel + shownPassword, Settings.panelX * 1117025431 + 180 - 108, 268, 16777215, 0);
               }
            }

            // States 10, 11 and 50 share the panel drawing; in state 50 the guard return comes
            // before any part of the panel is drawn.
            if(10 == client.gameState * 2062449695 || 11 == client.gameState * 2062449695 || 50 == client.gameState * 2062449695) {
               if(50 == client.gameState * 2062449695 && guard == -1179148562) {
                  return;
               }

               // The panel background is drawn at the panel's left x and y 171 before any screen
               // content, so everything below is painted over it.
               PaletteSprite.drawClipped(TimestampedValue.sharedHandle, Settings.panelX * 1117025431, 171);
               // Screen 0 draws a title and two button sprites whose left edges sit 73 pixels left
               // of points 80 pixels either side of the centre. Their labels are laid out by
               // drawInBox in a 144 by 40 box starting at the same corner.
               if(Settings.screenIndex * -63164875 == 0) {
                  font.drawCentered(Strings.screenTitle, Settings.panelX * 1117025431 + 180, 251, 16776960, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 80 - 73, 271);
                  font.drawInBox(Strings.firstChoiceButton, Settings.panelX * 1117025431 + 180 - 80 - 73, 271, 144, 40, 16777215, 0, 1, 1, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 + 80 - 73, 271);
                  font.drawInBox(Strings.secondChoiceButton, Settings.panelX * 1117025431 + 180 + 80 - 73, 271, 144, 40, 16777215, 0, 1, 1, 0);
               } else if(Settings.screenIndex * -63164875 == 1) {
                  font.drawCentered(Settings.screenHeader, Settings.panelX * 1117025431 + 180, 201, 16776960, 0);
                  font.drawCentered(Settings.messageLine1, Settings.panelX * 1117025431 + 180, 236, 16777215, 0);
                  font.drawCentered(Settings.messageLine2, Settings.panelX * 1117025431 + 180, 251, 16777215, 0);
                  font.drawCentered(Settings.messageLine3, Settings.panelX * 1117025431 + 180, 266, 16777215, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 80 - 73, 301);
                  font.drawCentered(Strings.confirmButton, Settings.panelX * 1117025431 + 180 - 80, 326, 16777215, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 + 80 - 73, 301);
                  font.drawCentered(Strings.cancelButton, Settings.panelX * 1117025431 + 180 + 80, 326, 16777215, 0);
               } else if(2 == Settings.screenIndex * -63164875) {
                  // Screen 2 centres its content on the MapChunk.loadCount term rather than panelX
                  // + 180. It lays out the username and password rows, two checkboxes, login and
                  // cancel buttons and a bottom link.
                  font.drawCentered(Settings.messageLine1, MapChunk.loadCount * -1682981537, 201, 16776960, 0);
                  font.drawCentered(Settings.messageLine2, MapChunk.loadCount * -1682981537, 216, 16776960, 0);
                  font.drawCentered(Settings.messageLine3, MapChunk.loadCount * -1682981537, 231, 16776960, 0);
                  font.drawLeft(Strings.usernameLabel, MapChunk.loadCount * -1682981537 - 110, 253, 16777215, 0);
                  String shownName;
                  if(UserSettings.isHideUsernameOf(Level2.settings, (byte)35)) {
                     if(guard == -1179148562) {
                        return;
                     }

                     int nameLength = Settings.username.length();
                     char[] nameMask = new char[nameLength];

                     for(int i = 0; i < nameLength; ++i) {
                        nameMask[i] = 42;
                     }

                     shownName = new String(nameMask);
                  } else {
                     shownName = Settings.username;
                  }

                  // Unlike state 20, this trim drops characters from the front, so the end of the
                  // name, where the caret is appended, stays visible.
                  while(font.textWidth(shownName) > 200) {
                     shownName = shownName.substring(1);
                  }

                  StringBuilder nameBuilder = (new StringBuilder()).append(FontMetrics2.escape(shownName));
                  String nameCaret = "";
                  // The caret shows only on the focused row: focus 0 is the name row and focus 1
                  // the password row. It blinks with the cycle term modulo 40: remainders 0..19
                  // show it and 20..39 hide it. The non-short-circuit & evaluates both boolean
                  // sides but gives the same result as && here.
                  if(0 == Settings.focusedField * -1097018047 & client.cycle * -195102339 % 40 < 20) {
                     // The caret text is the string from WorldMapArea2.formatColorTag joined with
                     // ColorTags.caret, appended after the escaped name before drawing.
                     nameCaret = WorldMapArea2.formatColorTag(16776960, 128598371) + ColorTags.caret;
                  }

                  font.drawLeft(nameBuilder.append(nameCaret).toString(), MapChunk.loadCount * -1682981537 - 70, 253, 16777215, 0);
                  int passwordLength = Settings.password.length();
                  char[] passwordMask = new char[passwordLength];

                  for(int i = 0; i < passwordLength; ++i) {
                     passwordMask[i] = 42;
                  }

                  String shownPassword;
                  for(shownPassword = new String(passwordMask); font.textWidth(shownPassword) > 200; shownPassword = shownPassword.substring(1)) {
                     ;
                  }

                  StringBuilder passwordBuilder = (new StringBuilder()).append(Strings.passwordLabel).append(shownPassword);
                  if(1 == Settings.focusedField * -1097018047 && guard == -1179148562) {
                     return;
                  }

                  String passwordCaret = "";
                  if(1 == Settings.focusedField * -1097018047 & client.cycle * -195102339 % 40 < 20) {
                     passwordCaret = WorldMapArea2.formatColorTag(16776960, 128598371) + ColorTags.caret;
                  }

                  font.drawLeft(passwordBuilder.append(passwordCaret).toString(), MapChunk.loadCount * -1682981537 - 108, 268, 16777215, 0);
                  // Each checkbox sprite comes from KeySize.pickDefault using a checked flag and a
                  // hovered flag, and its label starts 5 pixels past the sprite's width. The first
                  // box reflects client.firstCheckboxChecked and the second the hide-username
                  // setting.
                  int firstBoxX = MapChunk.loadCount * -1682981537 - 117;
                  PaletteSprite firstBox = KeySize.pickDefault(client.firstCheckboxChecked, Settings.firstCheckboxHovered, (byte)-18);
                  PaletteSprite.drawClipped(firstBox, firstBoxX, 277);
                  smallFont.drawLeft(Strings.firstCheckboxLabel, firstBoxX + firstBox.width + 5, 290, 16776960, 0);
                  int secondBoxX = MapChunk.loadCount * -1682981537 + 24;
                  PaletteSprite secondBox = KeySize.pickDefault(UserSettings.isHideUsernameOf(Level2.settings, (byte)33), Settings.secondCheckboxHovered, (byte)-80);
                  PaletteSprite.drawClipped(secondBox, secondBoxX, 277);
                  smallFont.drawLeft(Strings.secondCheckboxLabel, secondBoxX + secondBox.width + 5, 290, 16776960, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, MapChunk.loadCount * -1682981537 - 80 - 73, 301);
                  font.drawCentered(Strings.loginButton, MapChunk.loadCount * -1682981537 - 80, 326, 16777215, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, MapChunk.loadCount * -1682981537 + 80 - 73, 301);
                  font.drawCentered(Strings.cancelButton, MapChunk.loadCount * -1682981537 + 80, 326, 16777215, 0);
                  // bottomLinkMode 2 selects the alternative link text, and every other value
                  // falls to the default text. The choice is kept in RegionMapData.debugTag, which
                  // is then measured and drawn.
                  switch(Settings.bottomLinkMode * -45553965) {
                  case 2:
                     RegionMapData.debugTag = Strings.bottomLinkAltText;
                     break;
                  default:
                     RegionMapData.debugTag = Strings.bottomLinkText;
                  }

                  // Two rectangles 11 pixels tall at y 357 are stored in shared fields. Each is as
                  // wide as the small font's measure of a text: the first uses the chosen link
                  // text and the second uses Strings.lowerLinkText.
                  TaskScheduler.pendingTasks = new IntRect(MapChunk.loadCount * -1682981537, 357, smallFont.textWidth(RegionMapData.debugTag), 11);
                  UiStates.renderer = new IntRect(MapChunk.loadCount * -1682981537, 357, smallFont.textWidth(Strings.lowerLinkText), 11);
                  smallFont.drawCentered(RegionMapData.debugTag, MapChunk.loadCount * -1682981537, 357, 16777215, 0);
               } else if(3 == Settings.screenIndex * -63164875) {
                  // Screen 3 is a single column with two stacked buttons, sprites at y 256 and
                  // 306, whose labels use altFont.
                  font.drawCentered(Strings.screen3Title, Settings.panelX * 1117025431 + 180, 201, 16776960, 0);
                  smallFont.drawCentered(Strings.screen3Line1, Settings.panelX * 1117025431 + 180, 221, 16776960, 0);
                  smallFont.drawCentered(Strings.screen3Line2, Settings.panelX * 1117025431 + 180, 241, 16776960, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 73, 256);
                  altFont.drawCentered(Strings.primaryButton, Settings.panelX * 1117025431 + 180, 281, 16777215, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 73, 306);
                  altFont.drawCentered(Strings.secondaryButton, Settings.panelX * 1117025431 + 180, 331, 16777215, 0);
               } else if(Settings.screenIndex * -63164875 == 4) {
                  if(guard == -1179148562) {
                     return;
                  }

                  // Screen 4 draws messages, a masked code row, a toggle and confirm/cancel
                  // buttons. The code is masked with asterisks to the length of
                  // Rectangle2.sharedName. Unlike the name rows, it is not trimmed to a width, and
                  // its caret blinks without any focus check.
                  font.drawCentered(Strings.codeScreenTitle, Settings.panelX * 1117025431 + 180, 201, 16776960, 0);
                  font.drawCentered(Settings.messageLine1, Settings.panelX * 1117025431 + 180, 236, 16777215, 0);
                  font.drawCentered(Settings.messageLine2, Settings.panelX * 1117025431 + 180, 251, 16777215, 0);
                  font.drawCentered(Settings.messageLine3, Settings.panelX * 1117025431 + 180, 266, 16777215, 0);
                  String codeLabel = Strings.codeLabel;
                  int codeLength = Rectangle2.sharedName.length();
                  char[] codeMask = new char[codeLength];

                  for(int i = 0; i < codeLength; ++i) {
                     codeMask[i] = 42;
                  }

                  String shownCode = new String(codeMask);
                  StringBuilder codeBuilder = (new StringBuilder()).append(codeLabel).append(shownCode);
                  String codeCaret = "";
                  if(client.cycle * -195102339 % 40 < 20) {
                     codeCaret = WorldMapArea2.formatColorTag(16776960, 128598371) + ColorTags.caret;
                  }

                  font.drawLeft(codeBuilder.append(codeCaret).toString(), Settings.panelX * 1117025431 + 180 - 108, 281, 16777215, 0);
                  font.drawLeft(Strings.toggleHeader, Settings.panelX * 1117025431 + 180 - 9, 273, 16776960, 0);
                  font.drawLeft(Strings.toggleLabel, Settings.panelX * 1117025431 + 180 - 9, 288, 16776960, 0);
                  // Settings.toggleEnabled selects between the two sprites. The sprite is placed
                  // 15 pixels past the end of the toggle label, and toggleY raises it by the
                  // font's ascent from the label's y of 288.
                  PaletteSprite toggleSprite = Settings.toggleEnabled?Rectangle2.sharedCache:ActiveHandler.toggleOffSprite;
                  int toggleX = Settings.panelX * 1117025431 + 180 - 9 + font.textWidth(Strings.toggleLabel) + 15;
                  int toggleY = 288 - font.ascent;
                  PaletteSprite.drawClipped(toggleSprite, toggleX, toggleY);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 80 - 73, 301);
                  font.drawCentered(Strings.confirmButton, Settings.panelX * 1117025431 + 180 - 80, 326, 16777215, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 + 80 - 73, 301);
                  font.drawCentered(Strings.cancelButton, Settings.panelX * 1117025431 + 180 + 80, 326, 16777215, 0);
                  smallFont.drawCentered(Strings.bottomLinkText, Settings.panelX * 1117025431 + 180, 357, 16777215, 0);
               } else if(Settings.screenIndex * -63164875 == 5) {
                  // Screen 5 is a single username field with a 174 pixel width limit instead of
                  // 200. The field is trimmed from the front and its caret blinks without needing
                  // focus.
                  font.drawCentered(Strings.usernameScreenTitle, Settings.panelX * 1117025431 + 180, 201, 16776960, 0);
                  altFont.drawCentered(Settings.messageLine1, Settings.panelX * 1117025431 + 180, 221, 16776960, 0);
                  altFont.drawCentered(Settings.messageLine2, Settings.panelX * 1117025431 + 180, 236, 16776960, 0);
                  altFont.drawCentered(Settings.messageLine3, Settings.panelX * 1117025431 + 180, 251, 16776960, 0);
                  font.drawLeft(Strings.usernameFieldLabel, Settings.panelX * 1117025431 + 180 - 145, 280, 16777215, 0);
                  String shownName;
                  if(UserSettings.isHideUsernameOf(Level2.settings, (byte)76)) {
                     if(guard == -1179148562) {
                        return;
                     }

                     int nameLength = Settings.username.length();
                     char[] nameMask = new char[nameLength];

                     for(int i = 0; i < nameLength; ++i) {
                        nameMask[i] = 42;
                     }

                     shownName = new String(nameMask);
                  } else {
                     shownName = Settings.username;
                  }

                  while(font.textWidth(shownName) > 174) {
                     shownName = shownName.substring(1);
                  }

                  StringBuilder nameBuilder = (new StringBuilder()).append(FontMetrics2.escape(shownName));
                  String nameCaret = "";
                  if(client.cycle * -195102339 % 40 < 20) {
                     nameCaret = WorldMapArea2.formatColorTag(16776960, 128598371) + ColorTags.caret;
                  }

                  font.drawLeft(nameBuilder.append(nameCaret).toString(), Settings.panelX * 1117025431 + 180 - 34, 280, 16777215, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 80 - 73, 301);
                  font.drawCentered(Strings.submitButton, Settings.panelX * 1117025431 + 180 - 80, 326, 16777215, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 + 80 - 73, 301);
                  font.drawCentered(Strings.backButton, Settings.panelX * 1117025431 + 180 + 80, 326, 16777215, 0);
                  smallFont.drawCentered(Strings.lowerLinkText, MapChunk.loadCount * -1682981537, 356, 268435455, 0);
               } else if(6 == Settings.screenIndex * -63164875) {
                  // Screen 6 shows only the three message lines and a single back button.
                  font.drawCentered(Settings.messageLine1, Settings.panelX * 1117025431 + 180, 201, 16776960, 0);
                  font.drawCentered(Settings.messageLine2, Settings.panelX * 1117025431 + 180, 216, 16776960, 0);
                  font.drawCentered(Settings.messageLine3, Settings.panelX * 1117025431 + 180, 231, 16776960, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 73, 301);
                  font.drawCentered(Strings.backButton, Settings.panelX * 1117025431 + 180, 326, 16777215, 0);
               } else if(7 == Settings.screenIndex * -63164875) {
                  // Screen 7 shows eight entry boxes only when MarkRenderer.drawing is set and
                  // client.boxEntryDisabled is clear; otherwise it falls back to a three-line
                  // prompt with two buttons.
                  if(MarkRenderer.drawing && !client.boxEntryDisabled) {
                     font.drawCentered(Settings.messageLine1, MapChunk.loadCount * -1682981537, 201, 16776960, 0);
                     font.drawCentered(Settings.messageLine2, MapChunk.loadCount * -1682981537, 216, 16776960, 0);
                     font.drawCentered(Settings.messageLine3, MapChunk.loadCount * -1682981537, 231, 16776960, 0);
                     int boxX = MapChunk.loadCount * -1682981537 - 150;

                     // Boxes step 35 pixels apart, but after boxes 1 and 3 the step is 50 and a
                     // "/" is drawn 13 pixels left of the next box. Starting from centre-150, the
                     // boxes land at -150, -115, -65, -30, 20, 55, 90 and 125, with slashes at -78
                     // and 7, giving groups of 2, 2 and 4.
                     for(int box = 0; box < 8; ++box) {
                        if(guard == -1179148562) {
                           return;
                        }

                        // Each box background is the button sprite scaled to 30 by 40, and its
                        // text starts 10 pixels inside it.
                        PaletteSprite.drawScaled(Point3.sharedState, boxX, 241, 30, 40);
                        // Only the box whose index equals the focused-box term gets the blinking
                        // caret.
                        boolean showCaret = Settings.focusedBox * -691955639 == box & client.cycle * -195102339 % 40 < 20;
                        // A null entry in Settings.boxValues is drawn as an empty string, so an
                        // unset box shows only its background and, if focused, the caret.
                        String boxText = Settings.boxValues[box] == null?"":Settings.boxValues[box];
                        String caret = "";
                        if(showCaret) {
                           caret = WorldMapArea2.formatColorTag(16776960, 128598371) + ColorTags.caret;
                        }

                        font.drawLeft(boxText + caret, boxX + 10, 268, 16777215, 0);
                        if(box != 1 && 3 != box) {
                           boxX += 35;
                        } else {
                           boxX += 50;
                           font.drawLeft(FontMetrics2.escape("/"), boxX - 13, 268, 16777215, 0);
                        }
                     }

                     PaletteSprite.drawClipped(Point3.sharedState, MapChunk.loadCount * -1682981537 - 80 - 73, 301);
                     font.drawCentered("Submit", MapChunk.loadCount * -1682981537 - 80, 326, 16777215, 0);
                     PaletteSprite.drawClipped(Point3.sharedState, MapChunk.loadCount * -1682981537 + 80 - 73, 301);
                     font.drawCentered(Strings.cancelButton, MapChunk.loadCount * -1682981537 + 80, 326, 16777215, 0);
                  } else {
                     font.drawCentered(Strings.promptLine1, Settings.panelX * 1117025431 + 180, 216, 16776960, 0);
                     altFont.drawCentered(Strings.promptLine2, Settings.panelX * 1117025431 + 180, 231, 16776960, 0);
                     altFont.drawCentered(Strings.promptLine3, Settings.panelX * 1117025431 + 180, 246, 16776960, 0);
                     PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 80 - 73, 301);
                     font.drawCentered(Strings.promptButton, Settings.panelX * 1117025431 + 180 - 80, 326, 16777215, 0);
                     PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 + 80 - 73, 301);
                     font.drawCentered(Strings.backButton, Settings.panelX * 1117025431 + 180 + 80, 326, 16777215, 0);
                  }
               } else if(Settings.screenIndex * -63164875 == 8) {
                  // Screen 8 shows three notice lines from Strings and the usual two-button row.
                  font.drawCentered(Strings.noticeLine1, Settings.panelX * 1117025431 + 180, 216, 16776960, 0);
                  altFont.drawCentered(Strings.noticeLine2, Settings.panelX * 1117025431 + 180, 231, 16776960, 0);
                  altFont.drawCentered(Strings.noticeLine3, Settings.panelX * 1117025431 + 180, 246, 16776960, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 80 - 73, 301);
                  font.drawCentered(Strings.noticeButton, Settings.panelX * 1117025431 + 180 - 80, 326, 16777215, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 + 80 - 73, 301);
                  font.drawCentered(Strings.backButton, Settings.panelX * 1117025431 + 180 + 80, 326, 16777215, 0);
               } else if(9 == Settings.screenIndex * -63164875) {
                  // Screen 9 shows three message lines spaced 25 pixels apart and one centred
                  // button.
                  font.drawCentered(Settings.messageLine1, Settings.panelX * 1117025431 + 180, 221, 16776960, 0);
                  font.drawCentered(Settings.messageLine2, Settings.panelX * 1117025431 + 180, 246, 16776960, 0);
                  font.drawCentered(Settings.messageLine3, Settings.panelX * 1117025431 + 180, 271, 16776960, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 73, 291);
                  font.drawCentered(Strings.primaryButton, Settings.panelX * 1117025431 + 180, 316, 16777215, 0);
               } else if(Settings.screenIndex * -63164875 == 10) {
                  // Screen 10 draws a title, a banner and a sprite from FileCache.sharedStore
                  // whose height depends on the status text.
                  int centerX = Settings.panelX * 1117025431 + 180;
                  font.drawCentered(Strings.screenTitle, Settings.panelX * 1117025431 + 180, 209, 16776960, 0);
                  PaletteSprite.drawClipped(Settings.bannerSprite, centerX - 109, 229);
                  // With an empty Settings.statusText the sprite drops to y 247; otherwise it sits
                  // at 234 so the status line fits beneath it at 282.
                  if(Settings.statusText.isEmpty()) {
                     PaletteSprite.drawClipped(FileCache.sharedStore, centerX - 48, 247);
                  } else {
                     PaletteSprite.drawClipped(FileCache.sharedStore, centerX - 48, 234);
                     font.drawCentered(Settings.statusText, centerX, 282, 16776960, 0);
                  }
               } else if(12 == Settings.screenIndex * -63164875) {
                  // Screen 12 shows four info lines on the MapChunk.loadCount centre, with accept
                  // and decline buttons whose sprites sit at y 291.
                  int centerX = MapChunk.loadCount * -1682981537;
                  altFont.drawCentered(Strings.infoLine1, centerX, 216, 16777215, 0);
                  altFont.drawCentered(Strings.infoLine2, centerX, 233, 16777215, 0);
                  altFont.drawCentered(Strings.infoLine3, centerX, 250, 16777215, 0);
                  altFont.drawCentered(Strings.infoLine4, centerX, 267, 16777215, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, MapChunk.loadCount * -1682981537 - 80 - 73, 291);
                  font.drawCentered(Strings.acceptButton, centerX - 80, 316, 16777215, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, MapChunk.loadCount * -1682981537 + 80 - 73, 291);
                  font.drawCentered(Strings.declineButton, MapChunk.loadCount * -1682981537 + 80, 316, 16777215, 0);
               } else if(Settings.screenIndex * -63164875 == 13) {
                  // Screen 13 shows two status lines and a single back button.
                  altFont.drawCentered(Strings.statusLine1, Settings.panelX * 1117025431 + 180, 231, 16777215, 0);
                  altFont.drawCentered(Strings.statusLine2, Settings.panelX * 1117025431 + 180, 251, 16777215, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 73, 291);
                  font.drawCentered(Strings.backButton, Settings.panelX * 1117025431 + 180, 316, 16777215, 0);
               } else if(Settings.screenIndex * -63164875 == 14) {
                  String firstLine;
                  String secondLine;
                  String thirdLine;
                  // Settings.messageVariant picks one of three line sets. Any other value calls
                  // FadeItem.verify(false, ...) and then sets all three lines to empty strings.
                  // That assignment also keeps the three locals definitely assigned, which Java
                  // requires before the drawCentered calls below.
                  switch(Settings.messageVariant * 1788265615) {
                  case 0:
                     firstLine = Strings.variant0Line1;
                     secondLine = Strings.variant0Line2;
                     thirdLine = Strings.variant0Line3;
                     break;
                  case 1:
                     firstLine = Strings.variant1Line1;
                     secondLine = Strings.variant1Line2;
                     thirdLine = Strings.variant1Line3;
                     break;
                  case 2:
                     firstLine = Strings.variant2Line1;
                     secondLine = Strings.variant2Line2;
                     thirdLine = Strings.variant2Line3;
                     break;
                  default:
                     FadeItem.verify(false, 1760833524);
                     secondLine = firstLine = thirdLine = "";
                  }

                  font.drawCentered(firstLine, Settings.panelX * 1117025431 + 180, 201, 16776960, 0);
                  font.drawCentered(secondLine, Settings.panelX * 1117025431 + 180, 221, 16776960, 0);
                  font.drawCentered(thirdLine, Settings.panelX * 1117025431 + 180, 241, 16776960, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 73, 256);
                  // Variant 1 gets its own button label; variants 0 and 2 and the default case
                  // share Strings.variantButton.
                  if(Settings.messageVariant * 1788265615 == 1) {
                     font.drawCentered(Strings.variant1Button, Settings.panelX * 1117025431 + 180, 281, 16777215, 0);
                  } else {
                     font.drawCentered(Strings.variantButton, Settings.panelX * 1117025431 + 180, 281, 16777215, 0);
                  }

                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 73, 306);
                  font.drawCentered(Strings.backButton, Settings.panelX * 1117025431 + 180, 331, 16777215, 0);
               } else if(Settings.screenIndex * -63164875 == 24) {
                  // Screen 24 shows three message lines and one dismiss button.
                  font.drawCentered(Settings.messageLine1, Settings.panelX * 1117025431 + 180, 221, 16777215, 0);
                  font.drawCentered(Settings.messageLine2, Settings.panelX * 1117025431 + 180, 236, 16777215, 0);
                  font.drawCentered(Settings.messageLine3, Settings.panelX * 1117025431 + 180, 251, 16777215, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 73, 281);
                  font.drawCentered(Strings.dismissButton, Settings.panelX * 1117025431 + 180, 306, 16777215, 0);
               } else if(32 == Settings.screenIndex * -63164875) {
                  if(guard == -1179148562) {
                     return;
                  }

                  // Screen 32 repeats the prompt layout of the screen 7 fallback; its guard return
                  // comes before any of it is drawn.
                  font.drawCentered(Strings.promptLine1, Settings.panelX * 1117025431 + 180, 216, 16776960, 0);
                  altFont.drawCentered(Strings.promptLine2, Settings.panelX * 1117025431 + 180, 231, 16776960, 0);
                  altFont.drawCentered(Strings.promptLine3, Settings.panelX * 1117025431 + 180, 246, 16776960, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 80 - 73, 301);
                  font.drawCentered(Strings.promptButton, Settings.panelX * 1117025431 + 180 - 80, 326, 16777215, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 + 80 - 73, 301);
                  font.drawCentered(Strings.backButton, Settings.panelX * 1117025431 + 180 + 80, 326, 16777215, 0);
               } else if(Settings.screenIndex * -63164875 == 33) {
                  // Screens 33 and 34 share a layout of one line in the main font, two in
                  // smallFont and two stacked buttons labelled with altFont.
                  font.drawCentered(Settings.messageLine1, Settings.panelX * 1117025431 + 180, 201, 16776960, 0);
                  smallFont.drawCentered(Settings.messageLine2, Settings.panelX * 1117025431 + 180, 221, 16776960, 0);
                  smallFont.drawCentered(Settings.messageLine3, Settings.panelX * 1117025431 + 180, 241, 16776960, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 73, 256);
                  altFont.drawCentered(Strings.linkButton, Settings.panelX * 1117025431 + 180, 281, 16777215, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 73, 306);
                  altFont.drawCentered(Strings.backButton, Settings.panelX * 1117025431 + 180, 331, 16777215, 0);
               } else if(Settings.screenIndex * -63164875 == 34) {
                  font.drawCentered(Settings.messageLine1, Settings.panelX * 1117025431 + 180, 201, 16776960, 0);
                  smallFont.drawCentered(Settings.messageLine2, Settings.panelX * 1117025431 + 180, 221, 16776960, 0);
                  smallFont.drawCentered(Settings.messageLine3, Settings.panelX * 1117025431 + 180, 241, 16776960, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 73, 256);
                  if(null != Point2.cache && guard == -1179148562) {
                     return;
                  }

                  // The top button label depends on whether Point2.cache is set, the same test the
                  // world button at the end of this method uses.
                  String stateText = null != Point2.cache?Strings.activeStateText:Strings.inactiveStateText;
                  altFont.drawCentered(stateText, Settings.panelX * 1117025431 + 180, 281, 16777215, 0);
                  PaletteSprite.drawClipped(Point3.sharedState, Settings.panelX * 1117025431 + 180 - 73, 306);
                  altFont.drawCentered(Strings.backButton, Settings.panelX * 1117025431 + 180, 331, 16777215, 0);
               }
            }

            // For states 10 and above, the clip is saved into a four-int array, narrowed to the
            // 765 pixel area, used for both side animations and then restored. The restore keeps
            // later drawing, such as the sound tile, free of this clip.
            if(client.gameState * 2062449695 >= 10) {
               int[] savedClip = new int[4];
               Rasterizer2D.saveClip(savedClip);
               Rasterizer2D.setClipRect(Settings.xOffset * -558458943, 0, 765 + Settings.xOffset * -558458943, client.canvasHeight * -1725306701);
               LoginAnimations.sideAnimation.draw(Settings.xOffset * -558458943 - 22, client.cycle * -195102339, -1859968506);
               // The right animation starts at offset + 765 + 22 - 128, that is offset + 659,
               // while the left one starts at offset - 22.
               LoginAnimations.sideAnimation.draw(Settings.xOffset * -558458943 + 765 + 22 - 128, client.cycle * -195102339, 157004944);
               Rasterizer2D.loadClip(savedClip);
            }

            // The tile index is 1 & (enabled ? 1 : 0), so tiles[1] is drawn when area sound is
            // enabled and tiles[0] otherwise, 40 pixels in from the right edge.
            PaletteSprite.drawClipped(ArchiveStore.tiles[1 & (!UserSettings.isAreaSoundEnabledOf(Level2.settings, (byte)109)?0:1)], Settings.xOffset * -558458943 + 765 - 40, 463);
            // The world button is skipped for states 5 and below and whenever Config.activeIndex
            // is not ConfigIndex.defaultIndex.
            if(client.gameState * 2062449695 <= 5 || Config.activeIndex != ConfigIndex.defaultIndex) {
               return;
            }

            // The button sprite is loaded lazily. A null HttpMethod.sharedState makes this frame
            // call SceneLoader.loadScene with "sl_button" and draw nothing, and later frames draw
            // the sprite, the world number and a status line under it.
            if(HttpMethod.sharedState != null) {
               int buttonX = Settings.xOffset * -558458943 + 5;
               PaletteSprite.drawClipped(HttpMethod.sharedState, buttonX, 463);
               font.drawCentered(Strings.worldLabel + " " + client.worldId * -71837669, buttonX + 50, 478, 16777215, 0);
               if(Point2.cache != null) {
                  smallFont.drawCentered(Strings.activeStateText, buttonX + 50, 492, 16777215, 0);
               } else {
                  smallFont.drawCentered(Strings.inactiveStatusText, buttonX + 50, 492, 16777215, 0);
               }
            } else {
               HttpMethod.sharedState = SceneLoader.loadScene(OfferComparator.pendingCallbacks, "sl_button", "", -1867353056);
            }

            return;
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ra.aw(" + ')');
      }
   }

   /**
    * Removes node from its list; a null node is ignored. After node.detach(), if node.previous is
    * still set, the neighbours are linked around the node and both of its links are cleared. At
    * that point node.next must be non-null whenever node.previous is, since it is dereferenced.
    */
   public static void unlinkNode(LinkableNode node) {
      if(node == null) {
         return;
      } else {
         node.detach();
         if(node.previous != null) {
            node.previous.next = node.next;
            node.next.previous = node.previous;
            node.next = null;
            node.previous = null;
         }
      }
   }

   /**
    * Sends message as one packet on client.connection when ParamMapUtils.sharedBuffer is set.
    * PacketBuilder.createBuffer builds it with Level2.level79 and the connection's cipher, one
    * byte holds the length from FriendsChatState.stringLength, and Buffer2.writeCString writes the
    * text. With no shared buffer and guard below 1302364483, nothing is sent and no error is
    * raised. A higher guard throws, and the exception is rewrapped as "ra.ox()".
    */
   static final void sendChatMessage(String message, int guard) {
      try {
         if(ParamMapUtils.sharedBuffer == null) {
            if(guard >= 1302364483) {
               throw new IllegalStateException();
            }
         } else {
            PooledBuffer packet = PacketBuilder.createBuffer(Level2.level79, client.connection.cipher, (byte)-3);
            packet.codec.writeByte(FriendsChatState.stringLength(message, -557013825), (byte)15);
            Buffer2.writeCString(packet.codec, message, -1559098139);
            client.connection.send(packet, (byte)-128);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ra.ox(" + ')');
      }
   }

   /**
    * Stops and releases each unreleased channel in MidiManager.channels that has a player. Each
    * gets stopPlayer, a reset to 0 and restoreTrack when a track is set, then has its track,
    * pendingTrack and pendingData fields cleared and released set. On the first exception it logs
    * through BitUtils2.logError, reports the message through reportError and returns at once,
    * leaving later channels as they were and finished unset. Every return yields true.
    */
   @Override
   public boolean finishTasks() {
      // MidiManager.channels must be an ArrayList holding only FadeItem elements or nulls;
      // otherwise a ClassCastException is thrown outside the try and leaves this method.
      for (FadeItem channel : (ArrayList<FadeItem>) MidiManager.channels) {
         if (channel != null && !channel.released && channel.player != null) {
            try {
               StreamMixer.stopPlayer(channel.player, (byte) -50);
               channel.player.reset(0, 97217937);
               if (channel.track != null) {
                  StreamMixer.restoreTrack(channel.player, channel.track, channel.trackData, 1396955417);
               }

               channel.track = null;
               channel.pendingTrack = null;
               channel.pendingData = null;
               // Setting released last means a channel whose teardown threw stays unreleased, so a
               // later call to any of the teardown hooks tries it again.
               channel.released = true;
            } catch (Exception e) {
               // logError receives a null message and the exception, while the exception's own
               // message goes to reportError.
               BitUtils2.logError((String) null, e, (byte) 74);
               this.reportError(e.getMessage(), (byte) -86);
               return true;
            }
         }
      }

      this.finished = true;
      return true;
   }

   /**
    * Performs the same teardown as finishTasks, differing only in the byte values passed to
    * stopPlayer, reset and reportError. A failure likewise returns true at once with finished
    * unset and later channels untouched.
    */
   @Override
   public boolean cancelTasks() {
      for (FadeItem channel : (ArrayList<FadeItem>) MidiManager.channels) {
         if (channel != null && !channel.released && channel.player != null) {
            try {
               StreamMixer.stopPlayer(channel.player, (byte) -105);
               channel.player.reset(0, 697979225);
               if (channel.track != null) {
                  StreamMixer.restoreTrack(channel.player, channel.track, channel.trackData, 1396955417);
               }

               channel.track = null;
               channel.pendingTrack = null;
               channel.pendingData = null;
               channel.released = true;
            } catch (Exception e) {
               BitUtils2.logError((String) null, e, (byte) 74);
               this.reportError(e.getMessage(), (byte) -56);
               return true;
            }
         }
      }

      this.finished = true;
      return true;
   }

   /**
    * Performs the same teardown as finishTasks and cancelTasks with its own byte arguments, so a
    * change to one of the three hooks usually belongs in all of them.
    */
   @Override
   public boolean releaseTasks() {
      for (FadeItem channel : (ArrayList<FadeItem>) MidiManager.channels) {
         if (channel != null && !channel.released && channel.player != null) {
            try {
               StreamMixer.stopPlayer(channel.player, (byte) -122);
               channel.player.reset(0, 1076061054);
               if (channel.track != null) {
                  StreamMixer.restoreTrack(channel.player, channel.track, channel.trackData, 1396955417);
               }

               channel.track = null;
               channel.pendingTrack = null;
               channel.pendingData = null;
               channel.released = true;
            } catch (Exception e) {
               BitUtils2.logError((String) null, e, (byte) 74);
               this.reportError(e.getMessage(), (byte) -60);
               return true;
            }
         }
      }

      this.finished = true;
      return true;
   }

   /**
    * Performs a guarded teardown: non-null channels are handled only when guard is 1822823713. Any
    * other guard throws IllegalStateException at the first non-null channel, and the exception is
    * rewrapped as "ra.ap()". Channels that have a player get the same teardown as finishTasks. An
    * empty list or one holding only nulls sets finished and returns true for any guard.
    */
   @Override
   public boolean closeTasks(int guard) {
      try {
         for (FadeItem channel : (ArrayList<FadeItem>) MidiManager.channels) {
            if (channel != null) {
               // Released channels are skipped, so repeated calls leave them untouched and only
               // retry channels whose earlier teardown failed.
               if (channel.released) {
                  if (guard == 1822823713) {
                     continue;
                  }

                  throw new IllegalStateException();
               }

               if (guard != 1822823713) {
                  throw new IllegalStateException();
               }

               // A channel with no player is left unreleased here, as in the other three hooks,
               // which also release only channels that have a player.
               if (channel.player != null) {
                  try {
                     StreamMixer.stopPlayer(channel.player, (byte) 28);
                     channel.player.reset(0, 581295381);
                     if (guard != 1822823713) {
                        throw new IllegalStateException();
                     }

                     if (channel.track != null) {
                        StreamMixer.restoreTrack(channel.player, channel.track, channel.trackData, 1396955417);
                     }

                     channel.track = null;
                     channel.pendingTrack = null;
                     channel.pendingData = null;
                     channel.released = true;
                  } catch (Exception e) {
                     BitUtils2.logError((String) null, e, (byte) 74);
                     this.reportError(e.getMessage(), (byte) -44);
                     return true;
                  }
               } else {
                  if (guard != 1822823713) {
                     throw new IllegalStateException();
                  }
               }
            }
         }

         // Reached only after every channel has been skipped or torn down without error.
         this.finished = true;
         return true;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ra.ap(" + ')');
      }
   }

}

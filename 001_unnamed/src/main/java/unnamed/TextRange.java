/*
 * Represents a span of cells in a TextBuffer from start inclusive to end exclusive. It answers
 * queries for the span's text, length and emptiness, gives access to single cells and measures the
 * width of its last character and the point just after it. It also runs checks driven by the
 * buffer's cursor mode and flags. Both bounds are stored multiplied by one constant and every read
 * multiplies by another, so any code touching start or end must use the same factors. Many methods
 * are duplicates that differ only in a guard argument, which throws IllegalStateException for some
 * values; the catch blocks rewrap that through ErrorWrapper.
 */
package unnamed;

public class TextRange {
   static final int MAX_WIDTH = 57;
   /**
    * Buffer whose cells this range indexes; all character, width and flag lookups go through it.
    */
   TextBuffer text;
   // start and end are stored multiplied by obfuscation keys and decoded on every read
   int start;
   int end;

   /**
    * Bounds are scaled on the way in; every reader below applies the matching read factor.
    */
   TextRange(TextBuffer text, int start, int end) {
      this.text = text;
      this.start = start * -1333302203;
      this.end = end * 82562047;
   }

   public static String textOf(TextRange range) {
      range.isEmpty();
      if(range.isBlank(-1951608937)) {
         return "";
      } else {
         // Capacity is the range length; the loop appends the character of each cell from start up
         // to end, e.g. start 2 and end 5 copy cells 2, 3 and 4.
         StringBuilder builder = new StringBuilder(range.length(1191436836));

         for(int index = range.start * 1102890637; index < range.end * 277099519; ++index) {
            builder.append(TextBuffer.cellOf(range.text, index, 1157310996).ch);
         }

         return builder.toString();
      }
   }

   public String getText(int guard) {
      try {
         if(this.isBlank(1116445836)) {
            if(guard >= -2133076468) {
               throw new IllegalStateException();
            }

            return "";
         }

         StringBuilder builder = new StringBuilder(this.length(-694406901));

         for(int index = this.start * 1102890637; index < this.end * 277099519; ++index) {
            if(guard >= -2133076468) {
               throw new IllegalStateException();
            }

            builder.append(TextBuffer.cellOf(this.text, index, 1157310996).ch);
         }

         return builder.toString();
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rs.ap(" + ')');
      }
   }

   public static boolean needsBreak(TextRange range, int index) {
      // Cursor mode 2 always answers true; mode 1 answers true when the buffer is not editable or
      // index is not the last cell (end - 1); every other mode answers false. E.g. end 5,
      // editable, index 4 gives false.
      return TextBuffer.getCursorOf(range.text, -1074436534) == 2?true:(TextBuffer.getCursorOf(range.text, -1074436534) == 1?(!range.text.editable?true:range.end * 277099519 - 1 != index):false);
   }

   boolean needsWrap(int index, int guard) {
      try {
         // Same decision as needsBreak, with guard checks added.
         if(TextBuffer.getCursorOf(this.text, -1074436534) != 2) {
            if(guard == -1192548268) {
               throw new IllegalStateException();
            }

            if(TextBuffer.getCursorOf(this.text, -1074436534) == 1) {
               if(guard == -1192548268) {
                  throw new IllegalStateException();
               }

               if(!this.text.editable) {
                  return true;
               }

               if(this.end * 277099519 - 1 != index) {
                  if(guard == -1192548268) {
                     throw new IllegalStateException();
                  }

                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rs.aj(" + ')');
      }
   }

   public boolean isZeroLength() {
      // The several emptiness methods below all reduce to the same test of end against start.
      return this.end * 277099519 == this.start * 1102890637;
   }

   public boolean isNothing() {
      return this.end * 277099519 == this.start * 1102890637;
   }

   public boolean isEmptyAtStart() {
      return this.end * 277099519 == this.start * 1102890637;
   }

   public boolean isBlank(int guard) {
      try {
         if(this.end * 277099519 == this.start * 1102890637) {
            if(guard >= 1320487133) {
               throw new IllegalStateException();
            } else {
               return true;
            }
         } else {
            return false;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rs.an(" + ')');
      }
   }

   public boolean isEmpty() {
      return this.end * 277099519 == this.start * 1102890637;
   }

   public int length(int guard) {
      try {
         // Length is end minus start after both are read back through their factors.
         return this.end * 277099519 - this.start * 1102890637;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rs.ai(" + ')');
      }
   }

   public int spanLength() {
      return this.end * 277099519 - this.start * 1102890637;
   }

   public int rangeLength() {
      return this.end * 277099519 - this.start * 1102890637;
   }

   boolean needsUpdate(Cell cell) {
      // Flag value 2 always needs an update and 0 never does; any other value needs one only when
      // the given cell differs from the buffer's lastCellChecked.
      return this.text.flags * -711471679 == 2?true:(this.text.flags * -711471679 == 0?false:this.text.lastCellChecked((byte)80) != cell);
   }

   boolean needsRelayout(Cell cell, byte guard) {
      try {
         // Same three-way flag rule as needsUpdate, with the guard choosing whether to throw.
         if(this.text.flags * -711471679 == 2) {
            if(guard >= 71) {
               throw new IllegalStateException();
            } else {
               return true;
            }
         } else if(this.text.flags * -711471679 == 0) {
            if(guard >= 71) {
               throw new IllegalStateException();
            } else {
               return false;
            }
         } else {
            if(this.text.lastCellChecked((byte)9) != cell) {
               if(guard < 71) {
                  return true;
               } else {
                  throw new IllegalStateException();
               }
            } else {
               return false;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rs.al(" + ')');
      }
   }

   boolean needsRefresh(Cell cell) {
      return this.text.flags * -711471679 == 2?true:(this.text.flags * -711471679 == 0?false:this.text.lastCellChecked((byte)114) != cell);
   }

   boolean needsReflow(Cell cell) {
      return this.text.flags * -711471679 == 2?true:(this.text.flags * -711471679 == 0?false:this.text.lastCellChecked((byte)31) != cell);
   }

   boolean needsLayout(Cell cell) {
      return this.text.flags * -711471679 == 2?true:(this.text.flags * -711471679 == 0?false:this.text.lastCellChecked((byte)54) != cell);
   }

   int lastCharWidth(int guard) {
      try {
         if(this.isBlank(-510872320)) {
            // Every caller shown in this class passes a guard above this bound, so they reach the
            // return values.
            if(guard <= 2123542845) {
               throw new IllegalStateException();
            } else {
               return 0;
            }
         } else {
            Cell last = TextBuffer.cellOf(this.text, this.end * 277099519 - 1, 1157310996);
            if(last.ch == 10) {
               if(guard <= 2123542845) {
                  throw new IllegalStateException();
               } else {
                  return 0;
               }
            } else if(this.needsRelayout(last, (byte)-39)) {
               if(guard <= 2123542845) {
                  throw new IllegalStateException();
               } else {
                  return this.text.style.charWidths[42];
               }
            } else {
               int width = this.text.style.charWidths[last.ch];
               // A zero stored width falls back to the width of code 32; code 9 gets three of
               // those instead, e.g. width 4 at code 32 gives 12.
               if(width == 0) {
                  if(last.ch == 9) {
                     return this.text.style.charWidths[32] * 3;
                  } else {
                     width = this.text.style.charWidths[32];
                  }
               }

               return width;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rs.ac(" + ')');
      }
   }

   int measureLastChar() {
      // Duplicate of lastCharWidth without the guard: 0 for a blank range or a final code 10.
      if(this.isBlank(-1128376666)) {
         return 0;
      } else {
         Cell last = TextBuffer.cellOf(this.text, this.end * 277099519 - 1, 1157310996);
         if(last.ch == 10) {
            return 0;
         } else if(this.needsRelayout(last, (byte)34)) {
            return this.text.style.charWidths[42];
         } else {
            int width = this.text.style.charWidths[last.ch];
            if(width == 0) {
               if(last.ch == 9) {
                  return this.text.style.charWidths[32] * 3;
               } else {
                  width = this.text.style.charWidths[32];
               }
            }

            return width;
         }
      }
   }

   int lastCharAdvance() {
      // A further guard-free copy of the same width rule.
      if(this.isBlank(-1532763370)) {
         return 0;
      } else {
         Cell last = TextBuffer.cellOf(this.text, this.end * 277099519 - 1, 1157310996);
         if(last.ch == 10) {
            return 0;
         } else if(this.needsRelayout(last, (byte)36)) {
            return this.text.style.charWidths[42];
         } else {
            int width = this.text.style.charWidths[last.ch];
            if(width == 0) {
               if(last.ch == 9) {
                  return this.text.style.charWidths[32] * 3;
               } else {
                  width = this.text.style.charWidths[32];
               }
            }

            return width;
         }
      }
   }

   public static DefinitionTable endPosition(TextRange range) {
      range.isEmptyAtStart();
      if(range.isBlank(1147634579)) {
         return new DefinitionTable(0, 0);
      } else {
         Cell last = TextBuffer.cellOf(range.text, range.end * 277099519 - 1, 1157310996);
         // Right edge of the last cell: its x plus its width, at its y. E.g. x 20 with width 6
         // gives (26, y); a blank range gives (0, 0).
         return new DefinitionTable(last.x * -1333754181 + range.lastCharWidth(2136587888), last.y * -861789389);
      }
   }

   public DefinitionTable caretPosition(int guard) {
      try {
         if(this.isBlank(-203988779)) {
            // For a blank range only this exact guard value returns (0, 0); any other value throws
            // and is rewrapped.
            if(guard != -1917036672) {
               throw new IllegalStateException();
            } else {
               return new DefinitionTable(0, 0);
            }
         } else {
            Cell last = TextBuffer.cellOf(this.text, this.end * 277099519 - 1, 1157310996);
            return new DefinitionTable(last.x * -1333754181 + this.lastCharWidth(2135245945), last.y * -861789389);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rs.aa(" + ')');
      }
   }

   public DefinitionTable cursorPosition() {
      if(this.isBlank(218000769)) {
         return new DefinitionTable(0, 0);
      } else {
         Cell last = TextBuffer.cellOf(this.text, this.end * 277099519 - 1, 1157310996);
         return new DefinitionTable(last.x * -1333754181 + this.lastCharWidth(2127329510), last.y * -861789389);
      }
   }

   public static int countLinks(CircularList list) {
      if(list == null) {
         list.newNodeIterator();
      }

      // Walks from the node after the sentinel until it comes back to the sentinel, so an empty
      // list counts 0.
      LinkableNode node = list.sentinel.next;

      int count;
      for(count = 0; node != list.sentinel; ++count) {
         node = node.next;
      }

      return count;
   }

   public Cell charAt(int index, int guard) {
      // The index is relative to start; negative or too large indexes return null instead of a
      // cell.
      if(index >= 0) {
         try {
            // Any guard at or above this bound throws even for a valid index.
            if(guard >= -57951534) {
               throw new IllegalStateException();
            }

            if(index < this.length(1644239159)) {
               return TextBuffer.cellOf(this.text, this.start * 1102890637 + index, 1157310996);
            }

            if(guard >= -57951534) {
               throw new IllegalStateException();
            }
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rs.am(" + ')');
         }
      }

      return null;
   }

   public static Cell charAtIndex(TextRange range, int index) {
      range.isEmpty();
      // Static form of charAt: the cell at start + index, or null when index is outside 0 to
      // length - 1.
      return index >= 0 && index < range.length(-720260151)?TextBuffer.cellOf(range.text, range.start * 1102890637 + index, 1157310996):null;
   }
}

/*
 * Decodes a bundle's binary description into two sets and an entry list, and adds static helpers
 * that read an archive entry, open a URL and decode UTF-8 bytes. Each set reader first lets
 * WorldMapArea.decodeInto fill inherited state from a header buffer. It then reads a second buffer
 * in this order: a count and that many MapChunk records, a count and that many CameraState
 * records, then the entry list of SceneObject2 records. The variants differ only in how counts and
 * ids are encoded and in whether an int check argument must hold a set value. Every read replaces
 * the fields rather than adding to them.
 */
import java.net.URI;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import jvva.awt.Desktop;

public class ResourceBundle extends WorldMapArea {
   public static final int MAX_SIZE = 32;
   static boolean enabled = false;
   /**
    * Filled with MapChunk objects by the set readers; it is sized from the decoded count, and
    * chunks whose header read throws are left out.
    */
   HashSet primaryKeys;
   /**
    * Filled with CameraState objects the same way, after the primary set.
    */
   HashSet secondaryKeys;
   /**
    * SceneObject2 records built from the entry list; a new LinkedList replaces the old one on
    * every read.
    */
   List entries;

   ResourceBundle() {
   }

   /**
    * Returns null when Archive2.readFile yields no bytes, unless check equals -1807423427, which
    * throws instead. Otherwise the bytes go to Util.loadEntryData before EntryFactory.createEntry
    * is called, and that call receives none of the bytes, so the order of these two calls must
    * stay. Any RuntimeException is passed to Util.wrapException with a tag, and what it returns is
    * thrown.
    */
   public static ArchiveEntry readEntry(Archive2 archive, int fileId, int check) {
      try {
         byte[] data = Archive2.readFile(archive, fileId, -1058312743);
         boolean loaded;
         if (data == null) {
            if (check == -1807423427) {
               throw new IllegalStateException();
            }

            loaded = false;
         } else {
            Util.loadEntryData(data, 1517681272);
            loaded = true;
         }

         // The same null test is made twice; both paths lead to the same outcome, so the first
         // branch only decides the flag.
         boolean found = loaded;
         if (!found) {
            if (check == -1807423427) {
               throw new IllegalStateException();
            }

            return null;
         } else {
            return EntryFactory.createEntry(-699949419);
         }
      } catch (RuntimeException e) {
         throw Util.wrapException(e, "ls.ah(" + ')');
      }
   }

   /**
    * Tries the platform Desktop browse action first and then falls back to
    * ScanlineEncoder.openLink with a mode number. Mode 3 is used when useSystemBrowser is false.
    * On Windows without forceScript it uses mode 0 with "openjs". On macOS it uses mode 1 with
    * macTarget as the target. Any other case uses mode 2. A Windows call with forceScript set
    * therefore reaches mode 2, because the mac test fails.
    */
   static void openUrl(String url, boolean useSystemBrowser, String macTarget, boolean forceScript, int check) {
      try {
         if (useSystemBrowser) {
            if (check == -121408475) {
               throw new IllegalStateException();
            }

            // When check equals -121408475, the method returns from inside this branch without
            // opening anything.
            if (!forceScript && Desktop.isDesktopSupported()) {
               if (check == -121408475) {
                  return;
               }

               if (Desktop.getDesktop().isSupported(jvva.awt.Desktop.Action.BROWSE)) {
                  if (check == -121408475) {
                     throw new IllegalStateException();
                  }

                  // Any exception here, including a malformed URI, is swallowed and control falls
                  // through to the openLink fallbacks below, so a failed browse still tries a
                  // second route.
                  try {
                     Desktop.getDesktop().browse(new URI(url));
                     return;
                  } catch (Exception ignored) {
                  }
               }
            }

            if (Browser.osName.startsWith("win")) {
               if (check == -121408475) {
                  throw new IllegalStateException();
               }

               if (!forceScript) {
                  if (check == -121408475) {
                     throw new IllegalStateException();
                  }

                  ScanlineEncoder.openLink(url, 0, "openjs", (byte)-1);
                  return;
               }
            }

            if (Browser.osName.startsWith("mac")) {
               ScanlineEncoder.openLink(url, 1, macTarget, (byte)-1);
            } else {
               ScanlineEncoder.openLink(url, 2, "openjs", (byte)-1);
            }
         } else {
            ScanlineEncoder.openLink(url, 3, "openjs", (byte)-1);
         }

      } catch (RuntimeException e) {
         throw Util.wrapException(e, "ls.aj(" + ')');
      }
   }

   /**
    * Decodes length bytes starting at offset into a String, one char per sequence. Every
    * malformed, overlong or truncated sequence becomes U+FFFD (65533). The char array is sized to
    * length, which is enough because each output char consumes at least one byte. A check at or
    * below 1246775550 makes the branches that test it throw.
    */
   public static String decodeUtf8(byte[] bytes, int offset, int length, int check) {
      try {
         char[] chars = new char[length];
         int end = offset + length;
         int count = 0;

         int codePoint;
         while(offset < end) {
            int next = offset + 1;
            int value = bytes[offset] & 255;
            if (value < 128) {
               if (check <= 1246775550) {
                  throw new IllegalStateException();
               }

               // A zero byte is not kept: it becomes 65533, so the result never contains NUL.
               if (value == 0) {
                  value = 65533;
               }

               codePoint = value;
               offset = next;
            } else if (value < 192) {
               if (check <= 1246775550) {
                  throw new IllegalStateException();
               }

               codePoint = 65533;
               offset = next;
            } else if (value < 224) {
               if (next < end) {
                  if (check <= 1246775550) {
                     throw new IllegalStateException();
                  }

                  if (128 == (192 & bytes[next])) {
                     if (check <= 1246775550) {
                        throw new IllegalStateException();
                     }

                     int afterSecond = next + 1;
                     value = (value & 31) << 6 | bytes[next] & 63;
                     // An overlong form such as 0xC0 0x80 decodes to 0, below 128, and is rejected
                     // with 65533; both bytes are consumed.
                     if (value < 128) {
                        if (check <= 1246775550) {
                           throw new IllegalStateException();
                        }

                        value = 65533;
                        offset = afterSecond;
                        codePoint = value;
                     } else {
                        offset = afterSecond;
                        codePoint = value;
                     }
                  } else {
                     codePoint = 65533;
                     offset = next;
                  }
               } else {
                  codePoint = 65533;
                  offset = next;
               }
            } else if (value < 240) {
               if (check <= 1246775550) {
                  throw new IllegalStateException();
               }

               int thirdIndex = next + 1;
               if (thirdIndex < end && 128 == (bytes[next] & 192)) {
                  if (check <= 1246775550) {
                     throw new IllegalStateException();
                  }

                  if ((192 & bytes[thirdIndex]) == 128) {
                     if (check <= 1246775550) {
                        throw new IllegalStateException();
                     }

                     value = (value & 15) << 12 | (bytes[next] & 63) << 6;
                     next = thirdIndex + 1;
                     value |= bytes[thirdIndex] & 63;
                     // Values below 2048 could have been written in two bytes, so they are
                     // overlong and replaced; all three bytes are consumed.
                     if (value < 2048) {
                        if (check <= 1246775550) {
                           throw new IllegalStateException();
                        }

                        value = 65533;
                        offset = next;
                        codePoint = value;
                     } else {
                        offset = next;
                        codePoint = value;
                     }
                  } else {
                     codePoint = 65533;
                     offset = next;
                  }
               } else {
                  codePoint = 65533;
                  offset = next;
               }
            } else if (value < 248) {
               int fourthIndex = next + 2;
               if (fourthIndex < end) {
                  if (check <= 1246775550) {
                     throw new IllegalStateException();
                  }

                  if ((bytes[next] & 192) != 128) {
                     codePoint = 65533;
                     offset = next;
                  } else {
                     if (check <= 1246775550) {
                        throw new IllegalStateException();
                     }

                     if (128 != (bytes[next + 1] & 192)) {
                        codePoint = 65533;
                        offset = next;
                     } else {
                        if (check <= 1246775550) {
                           throw new IllegalStateException();
                        }

                        if ((192 & bytes[fourthIndex]) == 128) {
                           value = (value & 7) << 18 | (bytes[next] & 63) << 12;
                           value |= (bytes[next + 1] & 63) << 6;
                           value |= bytes[next + 2] & 63;
                           // All four bytes are consumed here before the range tests.
                           offset = next + 3;
                           if (value >= 65536) {
                              if (check <= 1246775550) {
                                 throw new IllegalStateException();
                              }

                              if (value > 1114111) {
                                 if (check <= 1246775550) {
                                    throw new IllegalStateException();
                                 }
                              }
                           }

                           // a four-byte sequence never fits into a single char, so it is always replaced
                           codePoint = 65533;
                        } else {
                           codePoint = 65533;
                           offset = next;
                        }
                     }
                  }
               } else {
                  codePoint = 65533;
                  offset = next;
               }
            } else {
               codePoint = 65533;
               offset = next;
            }

            chars[count++] = (char)codePoint;
         }

         // The count can be less than length when multi-byte sequences were merged, so only the
         // filled prefix is used.
         return new String(chars, 0, count);
      } catch (RuntimeException e) {
         throw Util.wrapException(e, "ls.an(" + ')');
      }
   }

   /**
    * Reads an unsigned-short count and then, for each record, an unsigned smart id, an int for
    * BoundsData and a flag byte whose value 1 means flagged. When includeFlagged is false, flagged
    * records are read but dropped, which keeps the buffer position aligned. Any check other than
    * 213471121 throws as soon as a flagged record appears or includeFlagged is false.
    */
   public static void readEntryList(ResourceBundle bundle, Buffer2 buffer, boolean includeFlagged, int check) {
      if (bundle == null) {
         bundle.readEntries(buffer, includeFlagged, check);
      }

      try {
         // Set before the count is read, so with a count of zero the bundle still ends up with an
         // empty list.
         bundle.entries = new LinkedList();
         int count = buffer.readUnsignedShort(-580790751);

         for(int index = 0; index < count; ++index) {
            int id = buffer.readUnsignedSmart(428808784);
            BoundsData bounds = new BoundsData(Buffer2.readInt(buffer, 1687107415));
            boolean flagged = Buffer2.readUnsignedByte(buffer, (byte)-16) == 1;
            if (flagged && check != 213471121) {
               throw new IllegalStateException();
            }

            IllegalStateException error;
            if (!includeFlagged) {
               if (check != 213471121) {
                  error = new IllegalStateException();
                  throw error;
               }

               if (flagged) {
                  continue;
               }

               if (check != 213471121) {
                  error = new IllegalStateException();
                  throw error;
               }
            }

            bundle.entries.add(new SceneObject2(null, bounds, id, null));
         }

      } catch (RuntimeException e) {
         throw Util.wrapException(e, "ls.cv(" + ')');
      }
   }

   /**
    * Null is ignored; any other instance is told to refresh.
    */
   public static void refreshClient(client instance) {
      if (instance != null) {
         instance.refresh();
      }

   }

   /**
    * Decodes inherited fields from header, then the primary set, the secondary set and the entry
    * list, all from buffer in that order. Because the buffer is read in sequence, the three parts
    * cannot be reordered. A check at or below -1540998577 throws on the first element of either
    * set.
    */
   public static void readSets(ResourceBundle bundle, Buffer2 header, Buffer2 buffer, int value, boolean includeFlagged, int check) {
      if (bundle == null) {
         bundle.readSetsWithCount(header, header, value, includeFlagged, value);
         return;
      }

      try {
         WorldMapArea.decodeInto(bundle, header, value, 336452102);
         int count = buffer.readUnsignedShort(1345658382);
         bundle.primaryKeys = new HashSet(count);

         int index;
         for(index = 0; index < count; ++index) {
            if (check <= -1540998577) {
               throw new IllegalStateException();
            }

            MapChunk chunk = new MapChunk();

            // A chunk whose readOptionalHeader throws IllegalStateException is skipped, and the
            // loop moves on to the next one. The HashSet also merges elements that compare equal,
            // so the set can end up smaller than count.
            try {
               chunk.readOptionalHeader(buffer, (byte)0);
            } catch (IllegalStateException ignored) {
               continue;
            }

            bundle.primaryKeys.add(chunk);
         }

         count = buffer.readUnsignedShort(-35803319);
         bundle.secondaryKeys = new HashSet(count);

         for(index = 0; index < count; ++index) {
            if (check <= -1540998577) {
               throw new IllegalStateException();
            }

            CameraState state = new CameraState();

            try {
               state.decode(buffer, (byte)-103);
            } catch (IllegalStateException ignored) {
               continue;
            }

            bundle.secondaryKeys.add(state);
         }

         // The fixed value 213471121 meets every check in readEntryList, so only includeFlagged
         // decides which records are kept.
         readEntryList(bundle, buffer, includeFlagged, 213471121);
      } catch (RuntimeException e) {
         throw Util.wrapException(e, "ls.cn(" + ')');
      }
   }

   /**
    * Same layout and order as readSets, with no check argument; it differs only in the constants
    * passed to the buffer calls.
    */
   void readBundleA(Buffer2 header, Buffer2 buffer, int value, boolean includeFlagged) {
      WorldMapArea.decodeInto(this, header, value, 547729197);
      int count = buffer.readUnsignedShort(947687648);
      this.primaryKeys = new HashSet(count);

      int index;
      for(index = 0; index < count; ++index) {
         MapChunk chunk = new MapChunk();

         try {
            chunk.readOptionalHeader(buffer, (byte)0);
         } catch (IllegalStateException ignored) {
            continue;
         }

         this.primaryKeys.add(chunk);
      }

      count = buffer.readUnsignedShort(-1662390646);
      this.secondaryKeys = new HashSet(count);

      for(index = 0; index < count; ++index) {
         CameraState state = new CameraState();

         try {
            state.decode(buffer, (byte)-117);
         } catch (IllegalStateException ignored) {
            continue;
         }

         this.secondaryKeys.add(state);
      }

      readEntryList(this, buffer, includeFlagged, 213471121);
   }

   /**
    * Identical in steps to readBundleA; only the constants passed to the reads differ.
    */
   void readBundleB(Buffer2 header, Buffer2 buffer, int value, boolean includeFlagged) {
      WorldMapArea.decodeInto(this, header, value, 1763303172);
      int count = buffer.readUnsignedShort(-802906172);
      this.primaryKeys = new HashSet(count);

      int index;
      for(index = 0; index < count; ++index) {
         MapChunk chunk = new MapChunk();

         try {
            chunk.readOptionalHeader(buffer, (byte)0);
         } catch (IllegalStateException ignored) {
            continue;
         }

         this.primaryKeys.add(chunk);
      }

      count = buffer.readUnsignedShort(-2043416858);
      this.secondaryKeys = new HashSet(count);

      for(index = 0; index < count; ++index) {
         CameraState state = new CameraState();

         try {
            state.decode(buffer, (byte)-88);
         } catch (IllegalStateException ignored) {
            continue;
         }

         this.secondaryKeys.add(state);
      }

      readEntryList(this, buffer, includeFlagged, 213471121);
   }

   /**
    * Same steps as readSets, but the first count is read with readSmartUnsignedAlt and the second
    * with readUByteNegAlt. It therefore expects a different byte encoding of the counts, and the
    * second count is read as a single byte.
    */
   void readSetsWithCount(Buffer2 header, Buffer2 buffer, int value, boolean includeFlagged, int check) {
      try {
         WorldMapArea.decodeInto(this, header, value, 336452102);
         int count = buffer.readSmartUnsignedAlt(1345658382);
         this.primaryKeys = new HashSet(count);

         int index;
         for(index = 0; index < count; ++index) {
            if (check <= -1540998577) {
               throw new IllegalStateException();
            }

            MapChunk chunk = new MapChunk();

            try {
               chunk.readOptionalHeader(buffer, (byte)0);
            } catch (IllegalStateException ignored) {
               continue;
            }

            this.primaryKeys.add(chunk);
         }

         count = buffer.readUByteNegAlt(-35803319);
         this.secondaryKeys = new HashSet(count);

         for(index = 0; index < count; ++index) {
            if (check <= -1540998577) {
               throw new IllegalStateException();
            }

            CameraState state = new CameraState();

            try {
               state.decode(buffer, (byte)-103);
            } catch (IllegalStateException ignored) {
               continue;
            }

            this.secondaryKeys.add(state);
         }

         readEntryList(this, buffer, includeFlagged, 213471121);
      } catch (RuntimeException e) {
         throw Util.wrapException(e, "ls.cn(" + ')');
      }
   }

   /**
    * Same record loop and check rules as readEntryList, but the count is read with readShortMixed
    * and each id with readSmartUnsignedAlt, so it suits a different encoding of the same fields.
    */
   void readEntries(Buffer2 buffer, boolean includeFlagged, int check) {
      try {
         this.entries = new LinkedList();
         int count = buffer.readShortMixed(-580790751);

         for(int index = 0; index < count; ++index) {
            int id = buffer.readSmartUnsignedAlt(428808784);
            BoundsData bounds = new BoundsData(Buffer2.readInt(buffer, 1687107415));
            boolean flagged = Buffer2.readUnsignedByte(buffer, (byte)-16) == 1;
            if (flagged && check != 213471121) {
               throw new IllegalStateException();
            }

            IllegalStateException error;
            if (!includeFlagged) {
               if (check != 213471121) {
                  error = new IllegalStateException();
                  throw error;
               }

               if (flagged) {
                  continue;
               }

               if (check != 213471121) {
                  error = new IllegalStateException();
                  throw error;
               }
            }

            this.entries.add(new SceneObject2(null, bounds, id, null));
         }

      } catch (RuntimeException e) {
         throw Util.wrapException(e, "ls.cv(" + ')');
      }
   }

   /**
    * Same record layout as readEntryList with no check argument: a record is kept when
    * includeFlagged is true or its flag byte is not 1.
    */
   void readEntriesPlain(Buffer2 buffer, boolean includeFlagged) {
      this.entries = new LinkedList();
      int count = buffer.readUnsignedShort(163465347);

      for(int index = 0; index < count; ++index) {
         int id = buffer.readUnsignedSmart(-547803505);
         BoundsData bounds = new BoundsData(Buffer2.readInt(buffer, 1687107415));
         boolean flagged = Buffer2.readUnsignedByte(buffer, (byte)11) == 1;
         if (includeFlagged || !flagged) {
            this.entries.add(new SceneObject2(null, bounds, id, null));
         }
      }

   }
}

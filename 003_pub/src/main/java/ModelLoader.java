/**
 * Static helpers that read variable-width values from a Buffer2, place a WorldPosition from a
 * region base plus optional deltas, assemble cache entries from archive files, and queue load and
 * close events across a widget tree. The readSelector variants turn one 2-bit field of a flag byte
 * into a read of 0, 1, 2 or 4 bytes, and the buildSprite variants consume a mask byte followed by
 * up to four values. loadCachedEntry checks SequenceDefinition.entryCache before touching the
 * archives. The constructor always throws, so the class is never instantiated.
 */
public class ModelLoader {
   static final int TEXTURE_ID_BASE = 33;
   static final int MODEL_ID_BASE = 52;
   static int cachedCount;
   public static final int NO_VALUE = -2;

   ModelLoader() throws Throwable {
      throw new Error();
   }

   /**
    * Takes the 2-bit field of flags that starts at bit shift: 3 reads an int, 2 a short and 1 a
    * byte, while 0 reads nothing and returns 0. For flags 0b00001101 and shift 2, (13 >> 2) & 3 is
    * 3, so four bytes are consumed. The byte is sign-extended before the shift, but masking with 3
    * still gives the original two bits for shifts 0 to 6.
    */
   public static int readSelector(Buffer2 buffer, byte flags, int shift) {
      shift = flags >> shift & 3;
      if(3 == shift) {
         return Buffer2.readInt(buffer, 1687107415);
      } else if(2 == shift) {
         return buffer.readShort(1658634997);
      } else {
         return shift == 1?buffer.readByte(587875902):0;
      }
   }

   /**
    * Same decoding as readSelector; only the argument passed to readShort differs.
    */
   public static int readSelectorAlt(Buffer2 buffer, byte flags, int shift) {
      shift = flags >> shift & 3;
      if(3 == shift) {
         return Buffer2.readInt(buffer, 1687107415);
      } else if(2 == shift) {
         return buffer.readShort(1860555082);
      } else {
         return shift == 1?buffer.readByte(587875902):0;
      }
   }

   /**
    * Behaves like readSelector; the size chosen per field value is the same.
    */
   public static int readSelectorB(Buffer2 buffer, byte flags, int shift) {
      shift = flags >> shift & 3;
      if(3 == shift) {
         return Buffer2.readInt(buffer, 1687107415);
      } else if(2 == shift) {
         return buffer.readShort(-259429154);
      } else {
         return shift == 1?buffer.readByte(587875902):0;
      }
   }

   /**
    * Same selector decoding again, differing only in the readShort argument.
    */
   public static int readSelectorC(Buffer2 buffer, byte flags, int shift) {
      shift = flags >> shift & 3;
      if(3 == shift) {
         return Buffer2.readInt(buffer, 1687107415);
      } else if(2 == shift) {
         return buffer.readShort(1933101932);
      } else {
         return shift == 1?buffer.readByte(587875902):0;
      }
   }

   /**
    * Sets X and Z from the shifted region bases of x and z and resets Y and facing to 0, so every
    * call starts from a known position. A zero mask byte ends the read after that one byte.
    * Otherwise the four readValue calls run left to right in Java argument order, consuming the
    * fields at shifts 0, 2, 4 and 6 in that order before moveBy applies them.
    */
   public static void buildSprite(Buffer2 buffer, WorldPosition position, int x, int z) {
      position.setXZRaw(BoundsData.shiftRegionBase(x, (byte)1), BoundsData.shiftRegionBase(z, (byte)1), (byte)7);
      position.setY(0, -1858390628);
      position.setFacing(0, (byte)55);
      byte mask = buffer.readByte(587875902);
      if(mask != 0) {
         position.moveBy(ValueReader.readValue(buffer, mask, 0, -1985791585), ValueReader.readValue(buffer, mask, 2, -2019110252), ValueReader.readValue(buffer, mask, 4, -2064931188), ValueReader.readValue(buffer, mask, 6, -2038678930), -2144446115);
      }

   }

   /**
    * Same steps and stream layout as buildSprite; only the trailing constant arguments differ.
    */
   public static void buildSpriteAlt(Buffer2 buffer, WorldPosition position, int x, int z) {
      position.setXZRaw(BoundsData.shiftRegionBase(x, (byte)1), BoundsData.shiftRegionBase(z, (byte)1), (byte)69);
      position.setY(0, -1858390628);
      position.setFacing(0, (byte)122);
      byte mask = buffer.readByte(587875902);
      if(mask != 0) {
         position.moveBy(ValueReader.readValue(buffer, mask, 0, -1968538664), ValueReader.readValue(buffer, mask, 2, -1968837566), ValueReader.readValue(buffer, mask, 4, -1932789752), ValueReader.readValue(buffer, mask, 6, -2139736955), -2146942809);
      }

   }

   /**
    * Another copy of the selector decoding with a different readShort argument.
    */
   public static int readSelectorD(Buffer2 buffer, byte flags, int shift) {
      shift = flags >> shift & 3;
      if(3 == shift) {
         return Buffer2.readInt(buffer, 1687107415);
      } else if(2 == shift) {
         return buffer.readShort(-875146320);
      } else {
         return shift == 1?buffer.readByte(587875902):0;
      }
   }

   /**
    * Returns the cached entry for id, or builds one once every file of the group and the base file
    * it references are loaded. If anything is still missing, or if the EntityCacheSet constructor
    * throws, it returns null and caches nothing, so a later call with the same id runs the whole
    * check again.
    */
   static EntityCacheSet loadCachedEntry(int id, int check) {
      try {
         NodeCache cache = SequenceDefinition.entryCache;
         long key = (long)id;
         EntityCacheSet entry = (EntityCacheSet)NodeCache.get(cache, key);
         if(entry != null) {
            if(check >= -51294888) {
               throw new IllegalStateException();
            }

            return entry;
         } else {
            Archive2 archive = SequenceDefinition.entryArchive;
            Archive2 baseArchive = ArchiveStore.baseArchive;
            int[] fileIds = archive.getFileIds(id, (byte)124);
            int baseId = -1;
            boolean allLoaded = true;

            byte[] file;
            // A missing file clears allLoaded but the loop keeps going, so the base id can still
            // come from a later loaded file; an empty group leaves baseId at -1 and the method
            // returns null.
            for(int i = 0; i < fileIds.length; ++i) {
               if(check >= -51294888) {
                  throw new IllegalStateException();
               }

               file = archive.getFile(id, fileIds[i], -1626650413);
               if(file == null) {
                  if(check >= -51294888) {
                     throw new IllegalStateException();
                  }

                  allLoaded = false;
               } else if(baseId == -1) {
                  if(check >= -51294888) {
                     throw new IllegalStateException();
                  }

                  // The base id is the first two bytes of the first loaded file read as a
                  // big-endian unsigned short; bytes 0x01 0x2C give 300. A file shorter than two
                  // bytes throws ArrayIndexOutOfBoundsException, which the outer catch wraps.
                  baseId = (file[0] & 255) << 8 | file[1] & 255;
               }
            }

            // ready only when a base file was referenced and it is loaded
            boolean ready = false;
            if(baseId != -1) {
               if(check >= -51294888) {
                  throw new IllegalStateException();
               }

               // File 0 of group baseId in the base archive must be loaded as well before the
               // entry counts as ready.
               byte[] baseFile = baseArchive.getFile(baseId, 0, -1626650413);
               if(baseFile == null) {
                  if(check >= -51294888) {
                     throw new IllegalStateException();
                  }
               } else {
                  ready = allLoaded;
               }
            }

            entry = null;
            if(!ready) {
               if(check >= -51294888) {
                  throw new IllegalStateException();
               }
            } else {
               try {
                  // Any exception from the constructor is swallowed and leaves entry null, so a
                  // failed build looks the same as a not-ready one.
                  entry = new EntityCacheSet(archive, baseArchive, id);
               } catch (Exception e) {
               }
            }

            if(entry != null) {
               if(check >= -51294888) {
                  throw new IllegalStateException();
               }

               // Stored under the same long key the lookup used, so the next call with this id
               // returns from the first branch.
               SequenceDefinition.entryCache.put(entry, key);
            }

            return entry;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuilder().append("kv.an(").append(')').toString());
      }
   }

   public static void buildSpriteB(Buffer2 buffer, WorldPosition position, int x, int z) {
      position.setXZRaw(BoundsData.shiftRegionBase(x, (byte)1), BoundsData.shiftRegionBase(z, (byte)1), (byte)-46);
      position.setY(0, -1858390628);
      position.setFacing(0, (byte)82);
      byte mask = buffer.readByte(587875902);
      if(mask != 0) {
         position.moveBy(ValueReader.readValue(buffer, mask, 0, -2107037285), ValueReader.readValue(buffer, mask, 2, -2115804999), ValueReader.readValue(buffer, mask, 4, -2093193886), ValueReader.readValue(buffer, mask, 6, -2060300415), -2145011027);
      }

   }

   /**
    * Same 2-bit selector decoding as the other readSelector methods.
    */
   public static int readSelectorE(Buffer2 buffer, byte flags, int shift) {
      shift = flags >> shift & 3;
      if(3 == shift) {
         return Buffer2.readInt(buffer, 1687107415);
      } else if(2 == shift) {
         return buffer.readShort(-375188812);
      } else {
         return shift == 1?buffer.readByte(587875902):0;
      }
   }

   /**
    * Visits each widget in the array and skips nulls. Mode 0 queues a load event for each widget
    * that has a loadHandler, and mode 1 queues a close event for each that has a closeHandler.
    * Children are handled before their parent's own events, so their events reach EventQueue2
    * first. The recursive call passes -23 for check because a value of 16 makes the method throw
    * or stop.
    */
   static final void processWidgets(Widget[] widgets, int mode, byte check) {
      try {
         for(int index = 0; index < widgets.length; ++index) {
            if(check == 16) {
               throw new IllegalStateException();
            }

            Widget widget = widgets[index];
            if(widget == null) {
               if(check == 16) {
                  throw new IllegalStateException();
               }
            } else {
               if(widget.contentType * -985509085 == 0) {
                  if(check == 16) {
                     break;
                  }

                  // Recursion into children happens only for widgets whose contentType field reads
                  // as zero, and it uses the same mode.
                  if(widget.children != null) {
                     if(check == 16) {
                        throw new IllegalStateException();
                     }

                     processWidgets(widget.children, mode, (byte)-23);
                  }

                  // When childIndex reads as -1, parentId keys a lookup in client.widgetNodes, and
                  // any node found has its widget id passed to SlotComparator.updateSlot with the
                  // same mode.
                  if(-1 == widget.childIndex * -744024149) {
                     if(check == 16) {
                        break;
                     }

                     WidgetNodeImpl node = (WidgetNodeImpl)CacheLookup.lookup(client.widgetNodes, widget.parentId * 171818037);
                     if(node != null) {
                        if(check == 16) {
                           throw new IllegalStateException();
                        }

                        SlotComparator.updateSlot(node.widgetId * -450283911, mode, -376284385);
                     }
                  }
               }

               if(mode == 0 && widget.loadHandler != null) {
                  if(check == 16) {
                     throw new IllegalStateException();
                  }

                  // Each event carries both the widget and the handler taken from that widget.
                  Message loadEvent = new Message();
                  loadEvent.widget = widget;
                  loadEvent.handler = widget.loadHandler;
                  EventQueue2.enqueue(loadEvent, 518781276);
               }

               if(1 == mode) {
                  if(check == 16) {
                     throw new IllegalStateException();
                  }

                  if(widget.closeHandler == null) {
                     continue;
                  }

                  if(check == 16) {
                     throw new IllegalStateException();
                  }

                  // A widget with a non-negative childIndex gets its close event only if its
                  // parent still holds it at that index. A missing parent, a null children array,
                  // an index past the end or a different widget in that slot each skip it.
                  if(widget.childIndex * -744024149 >= 0) {
                     if(check == 16) {
                        throw new IllegalStateException();
                     }

                     Widget parent = UserSettings.fontSprite.getWidget(widget.parentId * 171818037, (byte)-24);
                     if(parent == null) {
                        continue;
                     }

                     if(check == 16) {
                        throw new IllegalStateException();
                     }

                     if(parent.children == null) {
                        continue;
                     }

                     if(check == 16) {
                        throw new IllegalStateException();
                     }

                     if(widget.childIndex * -744024149 >= parent.children.length) {
                        continue;
                     }

                     if(check == 16) {
                        throw new IllegalStateException();
                     }

                     if(parent.children[widget.childIndex * -744024149] != widget) {
                        if(check == 16) {
                           throw new IllegalStateException();
                        }
                        continue;
                     }
                  }

                  // Reached for top-level widgets and for children confirmed to still sit in their
                  // parent's slot.
                  Message closeEvent = new Message();
                  closeEvent.widget = widget;
                  closeEvent.handler = widget.closeHandler;
                  EventQueue2.enqueue(closeEvent, 518781276);
               }
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuilder().append("kv.nl(").append(')').toString());
      }

   }
}

/*
 * Resets the FadeItems held in MidiManager.selection and passes them to
 * ScriptOpcodes2.rebuildLayout along with MidiManager's tick, pitch and duration values. It also
 * builds a script packet for a widget child and queues it on client.packetWriter: the widget is
 * resolved, its flags are checked, a header is written, each argument is encoded by its runtime
 * type, and the leading length is filled in last. Three methods share one 64-entry LruCache, and
 * each of them only empties it.
 */
import java.util.ArrayList;
import java.util.Iterator;

public class ClientScriptSender extends LinkNode2 {
	static LruCache cache = new LruCache(64);
  static PaletteSprite pendingLoader;

  ClientScriptSender() throws Throwable {
    throw new Error();
  }

  /**
   * An empty selection returns before rebuildLayout is called. Otherwise each item has its four
   * flags cleared and its alpha set to 0, takes the given archive and a scaled index, and all
   * items are rebuilt in a single call. A guard of 12 throws once the selection has an item.
   */
  public static void resetEntries(Archive2 archive, int index, byte guard) {
    try {
      if(MidiManager.selection.isEmpty()) {
         return;
      }

      ArrayList items = new ArrayList();
      Iterator iterator = MidiManager.selection.iterator();

      // This outer loop runs only once, because the inner loop drains the iterator and the rebuild
      // then returns.
      while (true) {
         while (iterator.hasNext()) {
        	 if (guard == 12) {
        		 throw new IllegalStateException();
        	 }
            FadeItem item = (FadeItem)iterator.next();
            item.active = false;
            item.visible = false;
            item.dirty = false;
            item.locked = false;
            item.archive = archive;
            item.index = index * -1471545367;
            item.alpha = 0.0F;
            items.add(item);
         }

         ScriptOpcodes2.rebuildLayout(items, MidiManager.startTick * -1560560503, MidiManager.endTick * -1085459079, MidiManager.pitch * 274586177, MidiManager.duration * -201002495, false, 1476265596);
         return;
      }
    } catch (RuntimeException exception) {
      throw ExceptionWrapper.wrap(exception, "hg.ah(" + ')');
    }
  }

  public static void flushCache() {
    cache.clear();
  }

  public static void clearCache() {
	    cache.clear();
	  }

  public static void resetCache() {
	    cache.clear();
	  }

  static void sendScriptPacket(int widgetId, int childIndex, int itemId, int itemCount, Object[] arguments, byte guard) {
	    try {
	      // Any guard other than 8 throws right after the lookup, so callers must pass 8.
	      Widget widget = ConfigStore.getDefinitionChild(UserSettings.fontSprite, widgetId, childIndex, (byte)109);
	      if(guard != 8) {
	    	  throw new IllegalStateException();
	      }
	      // The method returns quietly for a missing widget or for one whose flags have bit 23
	      // clear; for example, flags 0x00800000 pass and 0x007FFFFF do not.
	      if(widget == null) {
	    	  if (guard != 8 ) {
                return;
	    	  }
	    	  return;
	      } else if (guard != 8) {
	    	  return;
	      } else if (((ProjectionMath.computeEntityFlags(widget, 1213224984) >> 23 & 1) != 0) ) {
	    	   if (guard != 8) {
	               return;
		       }
	      } else {
	    	  return;
	      }

	      PooledBuffer packet = PacketBuilder.createBuffer(Level2.scriptPacket, client.packetWriter.cipher, (byte)-16);
	      // Placeholder for the payload length, patched in after the arguments are written
	      packet.codec.writeShortOffset(0, (byte)87);
	      // start is taken after the placeholder is written, so the length counts only the bytes
	      // from the child index onward. With no arguments it equals the size of the four header
	      // writes.
	      int start = packet.codec.position * -1275301079;
	      packet.codec.writeShortOffset(childIndex, (byte)-72);
	      Buffer2.writeIntMixed(packet.codec, widgetId, (byte)-60);
	      packet.codec.writeShortAdd(itemId, -797100921);
	      packet.codec.writeIntLEAlt(itemCount, (byte)-11);

	      // Integers are written as smarts, Strings as C strings, a PackedArray as its size
	      // followed by each value, and null as one zero byte; any other type adds nothing.
	      for(int argIndex = 0; argIndex < arguments.length; ++argIndex) {
	    	 if(guard != 8) {
	    		 return;
	    	 }
	         Object argument = arguments[argIndex];
	         if(argument instanceof Integer) {
	        	 if (guard != 8) {
	        		 return;
	        	 } else {
	        		 packet.codec.writeSmart((Integer)argument, (byte)7);
	        	 }
	         } else if(argument instanceof String) {
	            Buffer2.writeCString(packet.codec, (String)argument, -1559098139);
	         } else if(argument instanceof PackedArray) {
	        	if ( guard != 8) {
	        		throw new IllegalStateException();
	        	}
	            PackedArray array = (PackedArray)argument;
	            int size = array.getSize((byte)-118);
	            packet.codec.writeSmartSmall(size, (byte)110);
	            if(ValueType.INTEGER == array.type) {
	            	if (guard != 8 ){
	            		throw new IllegalStateException();
	            	}
	               int[] values = array.getIntData((byte)-118);

	               for(int valueIndex = 0; valueIndex < size; ++valueIndex) {
	            	  if(guard != 8) {
	            		  return;
	            	  }
	            	  packet.codec.writeSmart(values[valueIndex], (byte)7);
	               }
	            } else {
	               // Any array type other than INTEGER is written as strings, taking the first
	               // size entries.
	               Object[] strings = array.objectsChecked((short)3204);

	               for(int stringIndex = 0; stringIndex < size; ++stringIndex) {
	                  Buffer2.writeCString(packet.codec, (String)strings[stringIndex], -1559098139);
	               }
	            }
	         } else if(argument == null ) {
	        	 if (guard != 8) {
	        		 throw new IllegalStateException();
	        	 }
	            packet.codec.writeByte(0, (byte)75);
	         }
	      }

	      packet.codec.writeShortLength(packet.codec.position * -1275301079 - start, (byte)52);
	      client.packetWriter.addPacket(packet, (byte)-128);
	   } catch (RuntimeException exception) {
	      throw ExceptionWrapper.wrap(exception, "hg.lr(" + ')');
	   }
	}

}

/*
 * Static helpers that decode position updates from a PacketBuffer2, load frame data through a
 * cache, and walk widget component trees. The three applyVariant methods reset a Position to
 * scaled tile coordinates with zero height and orientation. They then read one mask byte whose
 * four two-bit fields, at shifts 0, 2, 4 and 6, supply the four arguments of updateAll. The
 * readOperand methods decode one such field into 0, a byte, a short or an int. loadCachedEntry
 * serves FrameLoader objects from AnimationSequence2.modelCache and builds one only when every
 * needed file is present. updateWidgetTree queues onLoad or onSubChange script calls across a
 * component tree depending on mode.
 */
package unnamed;

public class WidgetUtils {
	
	public static final int NO_INDEX = -2;
	static int loadDepth;
	final static int LEGACY_ID = 52;
	final static int ATTRIBUTE_FLAG = 33;

	/**
	 * Always throws Error, so the class can never be instantiated.
	 */
	WidgetUtils() throws Throwable {
        throw new Error();
    }
	
	/**
	 * The position is reset before the mask is read, so a zero mask still leaves it at the base
	 * tile with z and orientation set to 0.
	 */
	public static void applyVariantA(PacketBuffer2 buf, Position position, int x, int y) {
		position.setPosition(Tile2.scaleBy128(x, (byte) 1), Tile2.scaleBy128(y, (byte) 1), (byte) 7);
		position.setZFromInt(0, -1858390628);
		position.setOrientation(0, (byte)55);
		byte mask = buf.readByte(587875902);
		// A zero mask carries no fields, so updateAll is skipped and no further bytes are read.
		if (mask == 0) {
			return;
		}
		position.updateAll(QueueWorker.readTwoBits(buf, mask, 0, -1985791585), QueueWorker.readTwoBits(buf, mask, 2, -2019110252),
				QueueWorker.readTwoBits(buf, mask, 4, -2064931188), QueueWorker.readTwoBits(buf, mask, 6, -2038678930), -2144446115);
	}
	
	/**
	 * Same decoding as applyVariantA; only the constant arguments passed to the calls differ.
	 */
	public static void applyVariantL(PacketBuffer2 buf, Position position, int x, int y) {
		position.setPosition(Tile2.scaleBy128(x, (byte) 1), Tile2.scaleBy128(y, (byte) 1), (byte) 69);
		position.setZFromInt(0, -1858390628);
		position.setOrientation(0, (byte) 122);
		byte mask = buf.readByte(587875902);
		if (mask == 0) {
			return;
		}
		position.updateAll(QueueWorker.readTwoBits(buf, mask, 0, -1968538664), QueueWorker.readTwoBits(buf, mask, 2, -1968837566),
				QueueWorker.readTwoBits(buf, mask, 4, -1932789752), QueueWorker.readTwoBits(buf, mask, 6, -2139736955), -2146942809);
	}
	
	/**
	 * Same decoding as applyVariantA; only the constant arguments passed to the calls differ.
	 */
	public static void applyVariantN(PacketBuffer2 buf, Position position, int x, int y) {
		position.setPosition(Tile2.scaleBy128(x, (byte) 1), Tile2.scaleBy128(y, (byte) 1), (byte) -46);
		position.setZFromInt(0, -1858390628);
		position.setOrientation(0, (byte) 82);
		byte mask = buf.readByte(587875902);
		if (mask == 0) {
			return;
		}
		position.updateAll(QueueWorker.readTwoBits(buf, mask, 0, -2107037285), QueueWorker.readTwoBits(buf, mask, 2, -2115804999),
				QueueWorker.readTwoBits(buf, mask, 4, -2093193886), QueueWorker.readTwoBits(buf, mask, 6, -2060300415), -2145011027);
	}
	
	 /**
	  * Field value 3 reads an int, 2 a short, 1 a byte, and 0 returns 0 without reading. For mask
	  * 13 with shift 2, (13 >> 2) & 3 = 3, so an int is read. A negative mask still works: -64 >>
	  * 6 is -1, and & 3 gives 3.
	  */
	 public static int readOperandA(PacketBuffer2 buf, byte mask, int shift) {
	      int bits = mask >> shift & 3;
	      if(3 == bits) {
	         return PacketBuffer2.readInt(buf, 1687107415);
	      } else if(2 == bits) {
	         return buf.readShort(1658634997);
	      } else {
	         return bits == 1?buf.readByte(587875902):0;
	      }
	   }
	 
	 /**
	  * Decodes a field the same way as readOperandA; only the constant passed to readShort
	  * differs.
	  */
	 public static int readOperandC(PacketBuffer2 buf, byte mask, int shift) {
	      int bits = mask >> shift & 3;
	      if(3 == bits) {
	         return PacketBuffer2.readInt(buf, 1687107415);
	      } else if(2 == bits) {
	         return buf.readShort(1860555082);
	      } else {
	         return bits == 1?buf.readByte(587875902):0;
	      }
	   }
	 
	 /**
	  * Decodes a field the same way as readOperandA; only the constant passed to readShort
	  * differs.
	  */
	 public static int readOperandG(PacketBuffer2 buf, byte mask, int shift) {
	      int bits = mask >> shift & 3;
	      if(3 == bits) {
	         return PacketBuffer2.readInt(buf, 1687107415);
	      } else if(2 == bits) {
	         return buf.readShort(-259429154);
	      } else {
	         return bits == 1?buf.readByte(587875902):0;
	      }
	   }
	 
	 /**
	  * Decodes a field the same way as readOperandA; only the constant passed to readShort
	  * differs.
	  */
	 public static int readOperandH(PacketBuffer2 buf, byte mask, int shift) {
	      int bits = mask >> shift & 3;
	      if(3 == bits) {
	         return PacketBuffer2.readInt(buf, 1687107415);
	      } else if(2 == bits) {
	         return buf.readShort(1933101932);
	      } else {
	         return bits == 1?buf.readByte(587875902):0;
	      }
	   }
	 
	 /**
	  * Decodes a field the same way as readOperandA; only the constant passed to readShort
	  * differs.
	  */
	 public static int readOperandM(PacketBuffer2 buf, byte mask, int shift) {
	      int bits = mask >> shift & 3;
	      if(3 == bits) {
	         return PacketBuffer2.readInt(buf, 1687107415);
	      } else if(2 == bits) {
	         return buf.readShort(-875146320);
	      } else {
	         return bits == 1?buf.readByte(587875902):0;
	      }
	   }
	 
	 /**
	  * Decodes a field the same way as readOperandA; only the constant passed to readShort
	  * differs.
	  */
	 public static int readOperandU(PacketBuffer2 buf, byte mask, int shift) {
	      int bits = mask >> shift & 3;
	      if(3 == bits) {
	         return PacketBuffer2.readInt(buf, 1687107415);
	      } else if(2 == bits) {
	         return buf.readShort(-375188812);
	      } else {
	         return bits == 1?buf.readByte(587875902):0;
	      }
	   }
	 
	 /**
	  * Returns the cached FrameLoader for id, or builds one from modelStore and skeletonArchive
	  * when all of id's files and the shared header are present. Returns null when anything is
	  * missing or construction fails. guard values at or above the threshold throw
	  * IllegalStateException on every path, including a cache hit.
	  */
	 static FrameLoader loadCachedEntry(int id, int guard) {
		    try {
		       LruCache modelCache = AnimationSequence2.modelCache;
		       long key = id;
		       FrameLoader cached = (FrameLoader) LruCache.get(modelCache, key);
		       if (cached != null) {
		    	   if(guard >= -51294888) {
		        	   throw new IllegalStateException();
		           }
		    	   
		          return cached;
		       } else {
		          Archive modelStoreArchive = AnimationSequence2.modelStore;
		          Archive sharedArchive = BoundedRegion.skeletonArchive;
		          int[] fileIds = modelStoreArchive.getFileIds(id, (byte) 124);
		          int found = 0;
		          int firstGroup = -1;
		          // complete becomes 0 as soon as any file of the group is missing, and it stays
		          // 0.
		          int complete = 1;

		          for (int index = 0; index < fileIds.length; ++index) {
		        	  if(guard >= -51294888) {
			        	   throw new IllegalStateException();
			           }
		        	  
		             byte[] fileData = modelStoreArchive.peekFile(id, fileIds[index], -1626650413);
		             if (fileData == null) {
		            	 if(guard >= -51294888) {
				        	   throw new IllegalStateException();
				           }
		            	 
		                complete = 0;
		             } else {
		                if (firstGroup == -1) {
		                	if(guard >= -51294888) {
					        	   throw new IllegalStateException();
					           }
		                	
		                   // Only the first present file is read for the header: bytes 0x01 then
		                   // 0x2C give group 300 in skeletonArchive.
		                   firstGroup = fileData[1] & 0xff | (fileData[0] & 0xff) << 8;
		                }
		             }
		          }

		          if (firstGroup != -1) {
		        	  if(guard >= -51294888) {
			        	   throw new IllegalStateException();
			           }
		        	  
		             byte[] header = sharedArchive.peekFile(firstGroup, 0, -1626650413);
		             if (header == null) {
		            	 if(guard >= -51294888) {
				        	   throw new IllegalStateException();
				           }
		             } else {
		            	 // found is nonzero only if the header file exists and no model file was
		            	 // missing.
		            	 found = complete;
		             }
		          }

		          FrameLoader loader = null;

		          if (found == 0) {
		        	  if(guard >= -51294888) {
			        	   throw new IllegalStateException();
			           }
		          } else {
		             // A failed construction is swallowed and leaves loader null, so nothing is
		             // cached and a later call looks the id up again.
		             try {
		                loader = new FrameLoader(modelStoreArchive, sharedArchive, id);
		             } catch (Exception e) {
		             }
		          }

		          if (loader != null) {
		        	  if(guard >= -51294888) {
			        	   throw new IllegalStateException();
			           }
		        	  
		             // The cache key is id widened to long, the same key used for the lookup
		             // above.
		             AnimationSequence2.modelCache.put(loader, key);
		          }

		          return loader;
		       }
		    } catch (RuntimeException e) {
		       throw ErrorWrapper.wrap(e, "kv.an(" + ')');
		    }
		 }
	 
	 /**
	  * Visits each non-null component in the array. For a component whose type evaluates to 0, it
	  * recurses into the children and, when the index evaluates to -1, passes the matching
	  * componentNodes entry's widgetId to processRegion. Mode 0 queues onLoad and mode 1 queues
	  * onSubChange. guard 16 throws or returns at each check.
	  */
	 static final void updateWidgetTree(ComponentDef[] components, int mode, byte guard) {
		    try {
		       for(int i = 0; i < components.length; ++i) {
		    	  if(guard == 16) {
	        		  throw new IllegalStateException();
	        	  }
		    	  
		          ComponentDef component = components[i];
		          if(component == null) {
		        	  if(guard == 16) {
		        		  throw new IllegalStateException();
		        	  }
		        	  
		          } else {
		             if(0 == component.type * -985509085) {
		            	 if(guard == 16) {
		            		 return;
		            	 }
		            	 
		                if(component.children != null) {
		                	if(guard == 16) {
			            		 throw new IllegalStateException();
			            	 }
		                	
		                    // The recursive call passes -23, so the guard-16 checks never fire
		                    // inside nested calls.
		                    updateWidgetTree(component.children, mode, (byte) -23);
		                }

		                if(-1 == component.index * -744024149) {
		                	if(guard == 16) {
			            		 return;
			            	 }
		                	
		                	WidgetNodeImpl holder = (WidgetNodeImpl)ChainedHashTable.findNodeIn(client.componentNodes, component.id * 171818037);
		                   if(holder != null) {
		                	   if(guard == 16) {
		          	        	  throw new IllegalStateException();
		          	          }
		                       
		                	   ComparatorByPriority.processRegion(holder.widgetId * -450283911, mode, -376284385);
		                   }
		                }
		             }

		             if(0 == mode && null != component.onLoad) {
		            	 if(guard == 16) {
		        			throw new IllegalStateException();
		        		 }
		            	 
		                ScriptCall call = new ScriptCall();
		                call.source = component;
		                call.arguments = component.onLoad;
		                // Category2.applyDefaults receives the new call; the component becomes its
		                // source and onLoad its arguments.
		                Category2.applyDefaults(call, 518781276);
		             }

		             if(1 == mode) {
		            	 if(guard == 16) {
		        			throw new IllegalStateException();
		        		 }
		            	 
		            	 if(component.onSubChange != null) {
		            		 if(guard == 16) {
				        		  throw new IllegalStateException();
				        	 }
		            		 
		                     boolean valid = true;
		                     // A component with no index (negative) always runs onSubChange. One
		                     // with an index runs it only if that index is in range and the parent
		                     // model from getModel still holds this exact component in that slot.
		                     if(component.index * -744024149 >= 0) {
		                    	 if(guard == 16) {
				        			throw new IllegalStateException();
				        		 }
		                    	 
		                        valid = false;
		                        ComponentDef parent = UserSettings.fontSprite.getModel(component.id * 171818037, (byte) -24);
		                        if(parent != null && parent.children != null && component.index * -744024149 < parent.children.length) {
		                        	if(guard == 16) {
					        			throw new IllegalStateException();
					        		 }
			                        
		                            if(parent.children[component.index * -744024149] == component) {
		                               valid = true;
		                            }
		                        }
		                     }

		                     if(valid) {
		                         ScriptCall call = new ScriptCall();
		                         call.source = component;
		                         call.arguments = component.onSubChange;
		                         Category2.applyDefaults(call, 518781276);
		                     }
		                  }
		               }
		            }
		         } 
		    } catch (RuntimeException e) {
		       throw ErrorWrapper.wrap(e, "kv.nl(" + ')');
		    }
	 }
}

/**
 * Defines five request-method constants, each carrying a code, a name, a cacheable flag and a body
 * flag, with several accessors returning the same fields. Two static client routines sit
 * alongside. One clears collision flags over a 64x64 tile block and then loads terrain for four
 * planes from a byte array. The other maps a widget's content type to appearance-editor actions
 * and sends an appearance packet for one type. Every method that catches RuntimeException rethrows
 * it through ExceptionWrapper.wrap with a fixed tag string.
 */
public class HttpMethod implements Measurable {

   static final int MAX_ANGLE = 360;
   static PaletteSprite sharedState;
   int code;
   static final int DEFAULT_PRIORITY = 17;
   boolean cacheable;
   String name;
   /**
    * Codes run 0 to 4 in declaration order; only POST and GET are cacheable, and every constant
    * except GET has the body flag set.
    */
   public static final HttpMethod POST_METHOD = new HttpMethod(0, "POST", true, true);
   public static final HttpMethod GET_METHOD = new HttpMethod(1, "GET", true, false);
   static final HttpMethod PUT_METHOD = new HttpMethod(2, "PUT", false, true);
   static final HttpMethod PATCH_METHOD = new HttpMethod(3, "PATCH", false, true);
   static final HttpMethod DELETE_METHOD = new HttpMethod(4, "DELETE", false, true);
   boolean hasBody;
   static int counter;

   HttpMethod(int code, String name, boolean cacheable, boolean hasBody) {
      // The field holds the code times this constant, and getWidth, getHeight and getScale return
      // the field times a second constant rather than the field itself.
      this.code = code * 981121855;
      this.name = name;
      this.cacheable = cacheable;
      this.hasBody = hasBody;
   }

   // Clears the flags of the 64x64 block in every collision map, then loads the terrain of each plane from the map data.
   static final void renderRegion(Region region, byte[] map, int topLeftX,
                                 int topLeftY, int baseX, int baseY, int isLoaded) {
      try {
         if(region.collisionMaps != null) {
            // isLoaded must equal this exact constant or IllegalStateException is thrown; the same
            // check is repeated inside each loop.
            if(isLoaded != -1862927163) {
               throw new IllegalStateException();
            }

            // One collision map per plane, four in all; the x and y loops cover the 64 tiles
            // starting at topLeftX and topLeftY.
            for(int i = 0; i < 4; ++i) {
               CollisionMap collisionMap = region.collisionMaps[i];
               int x;
               int y;
               for(x = topLeftX; x < topLeftX + 64; ++x) {
                  if(isLoaded != -1862927163) {
                     throw new IllegalStateException();
                  }

                  for(y = topLeftY; y < topLeftY + 64; ++y) {
                     if(isLoaded != -1862927163) {
                        throw new IllegalStateException();
                     }

                     // Tiles that isInsideLocal rejects for this map are skipped, so a block
                     // reaching past the map is only partly cleared.
                     if(CollisionMap.isInsideLocal(collisionMap, x, y, -1845914854)) {
                        if(isLoaded != -1862927163) {
                           throw new IllegalStateException();
                        }

                        collisionMap.clearFlag(x, y, 1073741824, -1595343754);
                     }
                  }
               }
            }
         }

         // A single Buffer2 over map is handed to every loadTerrain call, in plane, then x, then y
         // order, 4 x 64 x 64 = 16384 calls in all.
         Buffer2 buffer = new Buffer2(map);

         for(int plane = 0; plane < 4; ++plane) {
            // Unlike the other checks, this one returns quietly, so when collisionMaps is null a
            // wrong isLoaded skips all loading without an exception.
            if(isLoaded != -1862927163) {
               return;
            }

            for(int x = 0; x < 64; ++x) {
               if(isLoaded != -1862927163) {
                  throw new IllegalStateException();
               }

               for(int y = 0; y < 64; ++y) {
                  if(isLoaded != -1862927163) {
                     throw new IllegalStateException();
                  }

                  // For example x 3 with topLeftX 64 and baseX 3200 gives tile 67 and world
                  // coordinate 3267.
                  int tileX1 = x + topLeftX;
                  int tileY1 = y + topLeftY;
                  FriendManager.loadTerrain(region, buffer, plane, tileX1, tileY1, baseX + tileX1, baseY + tileY1, 0, -1882954735);
               }
            }
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ag.ai(" + ')');
      }
   }

   // Handles the appearance editor buttons: kit and colour cycling, gender and submitting the appearance.
   static final boolean processPacket(Widget widget, int guard) {
      try {
         // Handled codes are 205 for the action timer, 300 to 313 for kits, 314 to 323 for
         // colours, 324 and 325 for gender 0 and 1, and 326 for sending; only 205 and 326 return
         // true.
         int code = widget.contentType * 1644965835;
         int index;
         if(205 == code) {
            // A guard at or above this constant throws whenever a handled branch is reached; code
            // 324 is the only handled code with no such check.
            if(guard >= -1640094837) {
               throw new IllegalStateException();
            }

            client.widgetActionTimer = -1761250506;
            return true;
         }

         PlayerAppearance appearance;
         boolean result;
         if(code >= 300) {
            if(guard >= -1640094837) {
               throw new IllegalStateException();
            }

            if(code <= 313) {
               if(guard >= -1640094837) {
                  throw new IllegalStateException();
               }

               // Each kit index has two codes, even for false and odd for true: 307 gives index 3
               // with true and 306 gives index 3 with false.
               index = (code - 300) / 2;
               appearance = client.playerAppearance;
               if((code & 1) == 1) {
                  if(guard >= -1640094837) {
                     throw new IllegalStateException();
                  }

                  result = true;
               } else {
                  result = false;
               }

               appearance.cycleKit(index, result, (byte)93);
            }
         }

         if(code >= 314 && code <= 323) {
            if(guard >= -1640094837) {
               throw new IllegalStateException();
            }

            // Colours pair the same way: 314 to 323 give indexes 0 to 4, so 321 gives (321 - 314)
            // / 2 = 3 with true.
            index = (code - 314) / 2;
            appearance = client.playerAppearance;
            if(1 == (code & 1)) {
               if(guard >= -1640094837) {
                  throw new IllegalStateException();
               }

               result = true;
            } else {
               result = false;
            }

            appearance.cycleColor(index, result, (byte)0);
         }

         if(code == 324) {
            client.playerAppearance.changeGender(0, (byte)1);
         }

         if(code == 325) {
            if(guard >= -1640094837) {
               throw new IllegalStateException();
            }

            client.playerAppearance.changeGender(1, (byte)1);
         }

         PooledBuffer packet;
         if(code == 326) {
            if(guard >= -1640094837) {
               throw new IllegalStateException();
            }

            // The packet is built with the writer's cipher, filled by encodeAppearance and only
            // then queued, so the queued packet already holds the encoded appearance.
            packet = PacketBuilder.createBuffer(ClientPacket.APPEARANCE, client.packetWriter.cipher, (byte)21);
            client.playerAppearance.encodeAppearance(packet.codec, -1723457576);
            client.packetWriter.addPacket(packet, (byte)-128);

            result = true;
         } else {
            result = false;
         }

         return result;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ag.nd(" + ')');
      }
   }

   public static boolean isCacheableFor(HttpMethod method, int guard) {
      if(method == null) {
         return method.isCacheable(guard);
      }

      try {
         return method.cacheable;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ag.ap(" + ')');
      }
   }

   @Override
   public int getWidth() {
      // getWidth, getHeight and getScale return the same product, so the reported width and height
      // are always equal.
      return this.code * 968537279;
   }

   @Override
   public int getHeight() {
      return this.code * 968537279;
   }

   /**
    * requiresBody, allowsBody, hasBody and hasBodyChecked all return the same hasBody flag.
    */
   boolean requiresBody() {
      return this.hasBody;
   }

   /**
    * getName, getLabel, getToken and getTag all return the same name.
    */
   public String getName() {
      return this.name;
   }

   public String getLabel() {
      return this.name;
   }

   boolean allowsBody() {
      return this.hasBody;
   }

   @Override
   public int getScale(byte guard) {
      try {
         return this.code * 968537279;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ag.aj(" + ')');
      }
   }

   boolean isCacheable() {
      return this.cacheable;
   }

   public String getToken() {
      return this.name;
   }

   public String getTag(int guard) {
      try {
         return this.name;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ag.an(" + ')');
      }
   }

   boolean isCacheable(int guard) {
      try {
         return this.cacheable;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ag.ap(" + ')');
      }
   }

   boolean hasBodyChecked(int guard) {
      try {
         return this.hasBody;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ag.ai(" + ')');
      }
   }

   boolean hasBody() {
      return this.hasBody;
   }
}

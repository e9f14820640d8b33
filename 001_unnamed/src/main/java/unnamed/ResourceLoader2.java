/*
 * Loads a JSON resource description, either from a URL through UrlRequestLoader or from a string,
 * and exposes the parsed ResourceData through getters. The load methods store the URL, submit a
 * request into response and set state to 0. The caller then polls processResponse: at state 0 it
 * runs parseResponse, and at state 1 it runs verifyAssets. parseResponse waits for the request,
 * parses the bytes as JSON and branches on the "version" field, then records whether the item list
 * is empty. Progress lives in the encoded state field, which getStatus decodes. The class also
 * carries unrelated static helpers for transforms, overlay projection and UV clamping.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ResourceLoader2 {

   static final double EPSILON = 0.0003834951969714103;
   public static final int STATE_TWO = 2;
   static final int STATE_ZERO = 0;
   public static final int STATE_THREE = 3;
   public static final int STATE_NONE = -1;
   static CacheGroup musicArchive;
   // Stored encoded; multiply by 211326051 to get the plain state.
   int state = 876180149;
   /**
    * Stored as 1574746731 times the parsed version and read back by multiplying by 195764803.
    * parseResponseInstance compares 195764803 * version with 2 where the other parsers use
    * parsedVersion, so the two multipliers cancel.
    */
   int version = 0;
   /**
    * Replaced with ConfigFactory.getDefaultConfig by each of the load-setup methods, and shared by
    * reference with copies made by the copy constructor.
    */
   CacheA config;
   /**
    * A response with version below 2 fills this existing object, so it must already be non-null
    * then. Version 2 replaces it with DataParser output. The getters dereference it with no null
    * test, so calling them before a load throws NullPointerException.
    */
   ResourceData data;
   String url;
   String resourceName;
   /**
    * Changed only when a load method gets a non-empty key. It is passed to DataParser.build, and
    * setupLoad passes it to config.load.
    */
   String cacheKey;
   /**
    * The pending request, or null. resetResponse clears it, as does each parse that reaches the
    * end of a received response.
    */
   UrlHolder response;

   // Maps modes 0 and 1 to 0 and every other mode to -1.
   public static int normalizeMode(int mode, int check) {
      // A nonzero mode only gets a result when check is -609126342. Any other check throws an
      // IllegalStateException, which is wrapped. Example: mode 2 with the matching check reaches
      // the else branch and returns -1.
      if(mode != 0) {
         RuntimeException error;
         if(check == -609126342) {
            if(mode == 1) {
               if(check == -609126342) {
                  return 0;
               }

               try {
                  throw new IllegalStateException();
               } catch (RuntimeException e) {
                  error = e;
               }
            } else {
               try {
                  return -1;
               } catch (RuntimeException e) {
                  error = e;
               }
            }
         } else {
            try {
               throw new IllegalStateException();
            } catch (RuntimeException e) {
               error = e;
            }
         }

         // Every RuntimeException in this class is rethrown through ErrorWrapper.wrap with a short
         // tag string, so callers see the wrapped exception rather than the raw one.
         throw ErrorWrapper.wrap(error, "is.ap(" + ')');
      }

      return 0;
   }

   public ResourceLoader2() {
   }

   /**
    * Copies every field except response, so the copy shares config, data and the decoded state but
    * not a request still in flight. A null argument leaves the defaults from the field
    * initializers.
    */
   public ResourceLoader2(ResourceLoader2 other) {
      if(other == null) {
         return;
      }

      this.config = other.config;
      this.data = other.data;
      this.state = other.state;
      this.url = other.url;
      this.resourceName = other.resourceName;
      this.cacheKey = other.cacheKey;
      this.response = null;
      this.version = other.version;
   }

   public CacheA getConfig() {
      return this.config;
   }

   public CacheA getConfigValue() {
      return this.config;
   }

   public CacheA getConfigAt(int check) {
      try {
         return this.config;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.ap(" + ')');
      }
   }

   public CacheA getConfigOrNull() {
      return this.config;
   }

   /**
    * Returns false without touching any field for a null or empty url or a null loader. Otherwise
    * it starts a new request and returns true, or returns false on a malformed URL.
    */
   public boolean loadFromUrl(String url, String key, UrlRequestLoader loader) {
      if(url != null && !url.isEmpty()) {
         if(loader == null) {
            return false;
         } else {
            // Drops the old request first, so a malformed URL leaves response null rather than
            // pointing at the previous request.
            this.resetResponse((short)-22933);

            try {
               // url is assigned before new URL is built, so after a MalformedURLException
               // this.url still holds the rejected string.
               this.url = url;
               this.response = UrlRequestLoader.submitRequest(loader, new URL(this.url), -40082993);
               // State 0 is what makes processResponse route to parseResponse on the next poll.
               this.state = 0;
            } catch (MalformedURLException e) {
               this.resetResponse((short)14378);
               this.state = 790246700;
               return false;
            }

            // key must be non-null, since isEmpty is called on it. An empty key keeps the previous
            // cacheKey.
            if(!key.isEmpty()) {
               this.cacheKey = key;
            }

            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Same flow as loadFromUrl, but for a non-null url any check of -84129033 or more throws before
    * work starts. The throw is wrapped by the outer catch. A null url returns false regardless of
    * check.
    */
   public boolean loadFromUrlChecked(String url, String key, UrlRequestLoader loader, int check) {
      if(url != null) {
         try {
            if(check >= -84129033) {
               throw new IllegalStateException();
            }

            if(!url.isEmpty()) {
               if(loader == null) {
                  if(check >= -84129033) {
                     throw new IllegalStateException();
                  }

                  return false;
               }

               this.resetResponse((short)-10449);

               try {
                  this.url = url;
                  this.response = UrlRequestLoader.submitRequest(loader, new URL(this.url), -1352286354);
                  this.state = 0;
               } catch (MalformedURLException e) {
                  this.resetResponse((short)-19888);
                  this.state = 790246700;
                  return false;
               }

               if(!key.isEmpty()) {
                  if(check >= -84129033) {
                     throw new IllegalStateException();
                  }

                  this.cacheKey = key;
               }

               return true;
            }
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "is.aj(" + ')');
         }
      }

      return false;
   }

   /**
    * Same steps as loadFromUrl. Only the int handed to submitRequest differs, and the short given
    * to resetResponse, which that method ignores.
    */
   public boolean reloadFromUrl(String url, String key, UrlRequestLoader loader) {
      if(url != null && !url.isEmpty()) {
         if(loader == null) {
            return false;
         } else {
            this.resetResponse((short)14055);

            try {
               this.url = url;
               this.response = UrlRequestLoader.submitRequest(loader, new URL(this.url), 424241908);
               this.state = 0;
            } catch (MalformedURLException e) {
               this.resetResponse((short)-2760);
               this.state = 790246700;
               return false;
            }

            if(!key.isEmpty()) {
               this.cacheKey = key;
            }

            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Same steps as loadFromUrl except for the int passed to submitRequest.
    */
   public boolean fetchFromUrl(String url, String key, UrlRequestLoader loader) {
      if(url != null && !url.isEmpty()) {
         if(loader == null) {
            return false;
         } else {
            this.resetResponse((short)5537);

            try {
               this.url = url;
               this.response = UrlRequestLoader.submitRequest(loader, new URL(this.url), 2135158677);
               this.state = 0;
            } catch (MalformedURLException e) {
               this.resetResponse((short)5895);
               this.state = 790246700;
               return false;
            }

            if(!key.isEmpty()) {
               this.cacheKey = key;
            }

            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Same steps as loadFromUrl except for the int passed to submitRequest.
    */
   public boolean refreshFromUrl(String url, String key, UrlRequestLoader loader) {
      if(url != null && !url.isEmpty()) {
         if(loader == null) {
            return false;
         } else {
            this.resetResponse((short)-6514);

            try {
               this.url = url;
               this.response = UrlRequestLoader.submitRequest(loader, new URL(this.url), 187892849);
               this.state = 0;
            } catch (MalformedURLException e) {
               this.resetResponse((short)2870);
               this.state = 790246700;
               return false;
            }

            if(!key.isEmpty()) {
               this.cacheKey = key;
            }

            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Parameter order is dx, dz, dy. Each delta is scaled by its own fixed multiplier before it is
    * added. The new orientation is the decoded stored orientation plus orientationDelta.
    */
   public static void translateTransform(Position position, int dx, int dz, int dy, int orientationDelta) {
      if(position == null) {
         position.getOrientationScaled();
      }

      position.x += dx * -1034761509;
      position.z += dz * 1355309627;
      position.y += dy * -164180635;
      // The stored orientation is multiplied by 1903007061 to get its plain value. The delta is
      // added to that value before setOrientation stores the result.
      position.setOrientation(orientationDelta + position.orientation * 1903007061, (byte)31);
   }

   /**
    * Installs a fresh default config, records name as resourceName and loads name with the two
    * arguments. check is not used.
    */
   public static void initStatic(ResourceLoader2 loader, String name, String firstArg, String secondArg, int check) {
      if(loader == null) {
         loader.setupLoad(name, name, name, check);
      }

      try {
         loader.config = ConfigFactory.getDefaultConfig(-660598148);
         loader.resourceName = name;
         loader.config.load(name, firstArg, secondArg, (byte)-22);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.an(" + ')');
      }
   }

   /**
    * Unlike initStatic, this stores its first argument in url rather than resourceName, and passes
    * the current cacheKey, not that argument, to config.load.
    */
   public void setupLoad(String url, String firstArg, String secondArg, int check) {
      try {
         this.config = ConfigFactory.getDefaultConfig(-660598148);
         this.url = url;
         this.config.load(this.cacheKey, firstArg, secondArg, (byte)-22);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.an(" + ')');
      }
   }

   /**
    * Same as initStatic except for the value given to getDefaultConfig and the byte given to load.
    * resumeLoad, restartLoad and queueLoad differ from it only in those two values.
    */
   public void beginLoad(String name, String firstArg, String secondArg) {
      this.config = ConfigFactory.getDefaultConfig(1260647130);
      this.resourceName = name;
      this.config.load(name, firstArg, secondArg, (byte)4);
   }

   public void resumeLoad(String name, String firstArg, String secondArg) {
      this.config = ConfigFactory.getDefaultConfig(-1077258377);
      this.resourceName = name;
      this.config.load(name, firstArg, secondArg, (byte)54);
   }

   public void restartLoad(String name, String firstArg, String secondArg) {
      this.config = ConfigFactory.getDefaultConfig(916203401);
      this.resourceName = name;
      this.config.load(name, firstArg, secondArg, (byte)-16);
   }

   public void queueLoad(String name, String firstArg, String secondArg) {
      this.config = ConfigFactory.getDefaultConfig(1343622983);
      this.resourceName = name;
      this.config.load(name, firstArg, secondArg, (byte)49);
   }

   /**
    * Decodes state and dispatches. At 0 a request is pending, so parseResponse runs. At 1 items
    * exist, so verifyAssets runs. Any other state is left alone, so polling after a failure does
    * nothing.
    */
   public void processResponse(UrlRequestLoader requestLoader, int check) {
      try {
         int currentState = this.state * 211326051;
         if(currentState != 0) {
            if(currentState != 1) {
               return;
            }

            verifyAssets(this, -985247295);
            return;
         }

         // 1587902701 is the only check value for which parseResponse does any work.
         parseResponse(this, requestLoader, 1587902701);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.ai(" + ')');
      }

   }

   public void processResponseNow(UrlRequestLoader requestLoader) {
      int currentState = this.state * 211326051;
      if(currentState != 0) {
         if(currentState != 1) {
            return;
         }

         verifyAssets(this, -1613243204);
         return;
      }

      parseResponse(this, requestLoader, 1587902701);
   }

   public void processResponseLater(UrlRequestLoader requestLoader) {
      int currentState = this.state * 211326051;
      if(currentState != 0) {
         if(currentState != 1) {
            return;
         }

         verifyAssets(this, -1550431238);
         return;
      }

      parseResponse(this, requestLoader, 1587902701);
   }

   /**
    * check is not used. The result is the same decoded state that getStatus returns.
    */
   public int getStatusFor(int check) {
      int encodedState;
      try {
         encodedState = this.state;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.al(" + ')');
      }

      return encodedState * 211326051;
   }

   public int getStatus() {
      return this.state * 211326051;
   }

   /**
    * Returns whether data is present. With data present, a check of -1314133683 or less throws a
    * wrapped IllegalStateException instead of returning true.
    */
   public boolean hasDataChecked(int check) {
      try {
         if(this.data != null) {
            if(check <= -1314133683) {
               throw new IllegalStateException();
            } else {
               return true;
            }
         } else {
            return false;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.ac(" + ')');
      }
   }

   /**
    * isLoaded, isReady and isPopulated all return the same test. None of them looks at state, so
    * they can be true while a newer request is still pending.
    */
   public boolean isLoaded() {
      return this.data != null;
   }

   public boolean isReady() {
      return this.data != null;
   }

   public boolean isPopulated() {
      return this.data != null;
   }

   /**
    * Looks up key in data.intValues. A missing key gives -1, so a stored -1 cannot be told apart
    * from an absent key. A check of 1947738874 throws when the key is present.
    */
   public int getIntValue(String key, int check) {
      try {
         if(this.data.intValues.containsKey(key)) {
            if(check == 1947738874) {
               throw new IllegalStateException();
            } else {
               // A stored value that is not an Integer throws ClassCastException, which the catch
               // wraps.
               return ((Integer)this.data.intValues.get(key)).intValue();
            }
         } else {
            return -1;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.aa(" + ')');
      }
   }

   public int getIntValueUnchecked(String key) {
      return this.data.intValues.containsKey(key)?((Integer)this.data.intValues.get(key)).intValue():-1;
   }

   /**
    * Returns the stored string, or null for a missing key. A check of -324652543 throws only when
    * the key is present.
    */
   public String getStringValue(String key, int check) {
      try {
         Object value;
         if(this.data.stringValues.containsKey(key)) {
            if(check == -324652543) {
               throw new IllegalStateException();
            }

            value = this.data.stringValues.get(key);
         } else {
            value = null;
         }

         return (String)value;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.am(" + ')');
      }
   }

   /**
    * Returns null for a missing key. A non-String stored value fails at the cast with
    * ClassCastException.
    */
   public String getStringValueUnchecked(String key) {
      Object value = this.data.stringValues.containsKey(key)?this.data.stringValues.get(key):null;
      return (String)value;
   }

   /**
    * Returns the live items list of data, not a copy. A non-null loader whose data is null throws
    * a wrapped NullPointerException.
    */
   public static ArrayList getItemsStatic(ResourceLoader2 loader, byte check) {
      if(loader == null) {
         return loader.getItems(check);
      }

      try {
         return loader.data.items;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.ah(" + ')');
      }
   }

   public static ArrayList getItemListStatic(ResourceLoader2 loader) {
      return loader.data.items;
   }

   public ArrayList getItems(byte check) {
      try {
         return this.data.items;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.ah(" + ')');
      }
   }

   public ArrayList getItemList() {
      return this.data.items;
   }

   /**
    * Builds a near point at depth 50 and a far point at depth RenderBase.getCounter() from the
    * cursor, then passes both to SpriteRenderer.setCenterAndExtents. Does nothing while
    * Geometry.suspended is set.
    */
   static final void renderOverlay(int pitchSin, int pitchCos, int yawSin, int yawCos, byte check) {
      try {
         if(Geometry.suspended) {
            return;
         }

         // The far depth comes from RenderBase.getCounter, while the near depth is fixed at 50.
         int farDistance = RenderBase.getCounter();
         // The cursor fields are multiplied by 317529445 and 1184550409 to get plain screen
         // coordinates. Each offset from the rasterizer centre is scaled by depth over zoom.
         // Example: an offset of 100, depth 50 and zoom 512 give 100 * 50 / 512 = 9, using integer
         // division.
         int nearX = (Geometry.cursorX * 317529445 - Rasterizer2.getCenterX()) * 50 / Rasterizer2.getZoom();
         int nearY = (1184550409 * Geometry.cursorY - Rasterizer2.getCenterY()) * 50 / Rasterizer2.getZoom();
         int farX = (317529445 * Geometry.cursorX - Rasterizer2.getCenterX()) * farDistance / Rasterizer2.getZoom();
         int farY = (1184550409 * Geometry.cursorY - Rasterizer2.getCenterY()) * farDistance / Rasterizer2.getZoom();
         // The pitch sine and cosine are applied to each point's (y, depth) pair, giving a new y
         // and depth.
         int nearRotY = ChatLine.blendFixed(nearY, 50, pitchCos, pitchSin, -1879055796);
         int nearRotZ = RowComparator.mulFixed16(nearY, 50, pitchCos, pitchSin, -1404145908);
         int farRotY = ChatLine.blendFixed(farY, farDistance, pitchCos, pitchSin, -1482495259);
         int farRotZ = RowComparator.mulFixed16(farY, farDistance, pitchCos, pitchSin, -410276945);
         // The yaw sine and cosine are then applied to each point's x and rotated depth.
         // SpriteRenderer gets near x, y, depth followed by far x, y, depth.
         SpriteRenderer.setCenterAndExtents(DisplayMode2.rotateX(nearX, nearRotZ, yawCos, yawSin, (byte)1), nearRotY, DisplayMode2.interpolate(nearX, nearRotZ, yawCos, yawSin, (byte)100), DisplayMode2.rotateX(farX, farRotZ, yawCos, yawSin, (byte)1), farRotY, DisplayMode2.interpolate(farX, farRotZ, yawCos, yawSin, (byte)100), (byte)-22);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.ar(" + ')');
      }
   }

   /**
    * Returns data.labels itself. getLabelList and getLabelEntries return the same list.
    */
   public ArrayList getLabels(int check) {
      try {
         return this.data.labels;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.ag(" + ')');
      }
   }

   public ArrayList getLabelList() {
      return this.data.labels;
   }

   public ArrayList getLabelEntries() {
      return this.data.labels;
   }

   /**
    * Returns data.items, the same list as getItems, not a separate layer list. getLayerList and
    * getLayerEntries do the same.
    */
   public ArrayList getLayers(int check) {
      try {
         return this.data.items;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.au(" + ')');
      }
   }

   public ArrayList getLayerList() {
      return this.data.items;
   }

   public ArrayList getLayerEntries() {
      return this.data.items;
   }

   /**
    * Reads data.title directly. getTitle, getTitleText, getTitleValue and getTitleOrEmpty return
    * the same field, and none of them replaces null with an empty string.
    */
   public static String getTitleStatic(ResourceLoader2 loader) {
      return loader.data.title;
   }

   public String getTitle(int check) {
      try {
         return this.data.title;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.ar(" + ')');
      }
   }

   public String getTitleText() {
      return this.data.title;
   }

   public String getTitleValue() {
      return this.data.title;
   }

   public String getTitleOrEmpty() {
      return this.data.title;
   }

   /**
    * Returns data.bounds itself. The instance getters below return the same array.
    */
   public static float[] getMatrixStatic(ResourceLoader2 loader, int check) {
      if(loader == null) {
         return loader.getMatrix(check);
      }

      try {
         return loader.data.bounds;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.ad(" + ')');
      }
   }

   public float[] getMatrix(int check) {
      try {
         return this.data.bounds;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.ad(" + ')');
      }
   }

   public float[] getMatrixValues() {
      return this.data.bounds;
   }

   /**
    * Returns the stored array itself, not a copy, so writes to it change data.bounds.
    */
   public float[] getMatrixCopy() {
      return this.data.bounds;
   }

   public float[] getMatrixRaw() {
      return this.data.bounds;
   }

   /**
    * Delegates to data.getLabel. check is not used.
    */
   public String getLabel(byte check) {
      try {
         return this.data.getLabel(1926869057);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.af(" + ')');
      }
   }

   public String getLabelText() {
      return this.data.getLabel(1244655205);
   }

   /**
    * Only clears response. The short argument is ignored.
    */
   void resetResponse(short s) {
      try {
         this.response = null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.ak(" + ')');
      }
   }

   /**
    * Does nothing unless response is set and check is 1587902701. It also returns early while
    * UrlHolder.isStateChanged reports that the request has not changed state, so repeated polls
    * wait without side effects.
    */
   public static void parseResponse(ResourceLoader2 loader, UrlRequestLoader requestLoader, int check) {
      if(loader == null) {
         loader.parseResponseInstance(requestLoader, check);
         return;
      }

      try {
         UrlHolder response = loader.response;
         if(response != null && check == 1587902701) {
            if(UrlHolder.isStateChanged(response, 1788804344)) {
               // A null byte array means the request produced no data. The request is dropped and
               // a different encoded state is stored, so processResponse stops calling back here.
               byte[] bytes = loader.response.getDataSafe(1987208244);
               if(bytes == null) {
                  if(check != 1587902701) {
                     throw new IllegalStateException();
                  }

                  loader.resetResponse((short)16780);
                  loader.state = 790246700;
                  return;
               }

               try {
                  JsonContent reader = new JsonContent(bytes);
                  JSONObject json = reader.getJsonObject((byte)1);
                  // A null JSON object returns without clearing response or state, so the next
                  // poll reads and parses the same bytes again.
                  if(json == null) {
                     if(check != 1587902701) {
                        throw new IllegalStateException();
                     }

                     return;
                  }

                  int parsedVersion;
                  try {
                     // A missing or non-integer "version" makes getInt throw. The catch drops the
                     // request and stores a different state.
                     parsedVersion = json.getInt("version");
                     loader.version = 1574746731 * parsedVersion;
                  } catch (Exception e) {
                     loader.resetResponse((short)5504);
                     loader.state = -962113598;
                     return;
                  }

                  // Versions below 2 are merged into the existing data by populate, so data must
                  // be non-null here or the call throws.
                  if(parsedVersion < 2) {
                     if(check != 1587902701) {
                        throw new IllegalStateException();
                     }

                     // A failed populate stores a different state, but data stays non-null on this
                     // path, so the items test below sets the final state.
                     if(!loader.data.populate(json, parsedVersion, requestLoader, (byte)-1)) {
                        loader.state = -962113598;
                     }
                  } else if(parsedVersion == 2) {
                     if(check != 1587902701) {
                        throw new IllegalStateException();
                     }

                     DataParser parser = new DataParser();
                     parser.parse(json, 195764803 * loader.version, requestLoader, -467091703);
                     loader.data = parser.build(loader.cacheKey, (byte)94);
                     if(loader.data != null) {
                        if(check != 1587902701) {
                           throw new IllegalStateException();
                        }

                        // verifyAssets may write its own state here. The assignment after it and
                        // the items test below then decide the state that remains.
                        verifyAssets(loader, -307518633);
                        loader.state = -876180149;
                     } else {
                        // A null build result skips the items test below, so this state stays. The
                        // request is still cleared.
                        loader.state = -1838293747;
                     }
                  }
               } catch (UnsupportedEncodingException e) {
                  loader.resetResponse((short)3286);
                  loader.state = -962113598;
                  return;
               }

               if(loader.data != null) {
                  if(check != 1587902701) {
                     throw new IllegalStateException();
                  }

                  // An empty item list stores -876180149 * 2 and a non-empty one stores
                  // -876180149. These decode to 2 and 1, and at 1 processResponse will verify
                  // assets.
                  loader.state = loader.data.items.isEmpty()?-876180149 * 2:-876180149;
               }

               // Clearing response on every path that reaches here means a parsed response is
               // handled once. A later poll finds response null and returns.
               loader.response = null;
               return;
            }

            if(check != 1587902701) {
               throw new IllegalStateException();
            }
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.az(" + ')');
      }
   }

   /**
    * Same flow as parseResponse without the check gate, polling while UrlHolder.isStateChanged is
    * false.
    */
   public static void parseResponseStatic(ResourceLoader2 loader, UrlRequestLoader requestLoader) {
      if(loader.response != null && UrlHolder.isStateChanged(loader.response, -541086548)) {
         byte[] bytes = loader.response.getDataSafe(2099598285);
         if(bytes == null) {
            loader.resetResponse((short)-5704);
            loader.state = 790246700;
            return;
         }

         int emptyState;
         try {
            JSONObject json = new JsonContent(bytes).getJsonObject((byte)-111);
            if(json == null) {
               return;
            }

            int parsedVersion;
            try {
               parsedVersion = json.getInt("version");
               loader.version = 1574746731 * parsedVersion;
            } catch (Exception e) {
               loader.resetResponse((short)-18007);
               loader.state = -962113598;
               return;
            }

            // emptyState is the code for an empty item list, 2. It is multiplied by -876180149
            // below, as parseResponse does with its literal.
            emptyState = 2;
            if(parsedVersion < 2) {
               if(!loader.data.populate(json, parsedVersion, requestLoader, (byte)-1)) {
                  loader.state = -962113598;
               }
            } else if(parsedVersion == 2) {
               DataParser parser = new DataParser();
               parser.parse(json, loader.version * 195764803, requestLoader, -467091703);
               loader.data = parser.build(loader.cacheKey, (byte)-13);
               if(loader.data != null) {
                  verifyAssets(loader, 1952429106);
                  loader.state = -876180149;
               } else {
                  loader.state = -1838293747;
               }
            }
         } catch (UnsupportedEncodingException e) {
            loader.resetResponse((short)192);
            loader.state = -962113598;
            return;
         }

         if(loader.data != null) {
            // Example: three items give 1 * -876180149, and no items give 2 * -876180149.
            loader.state = (!loader.data.items.isEmpty()?1:emptyState) * -876180149;
         }

         loader.response = null;
      }

   }

   /**
    * Instance form of parseResponse, gated on check 1587902701 in the same way. It keeps the
    * version in encoded form and decodes it inline for each comparison.
    */
   void parseResponseInstance(UrlRequestLoader requestLoader, int check) {
      try {
         if(this.response != null && check == 1587902701) {
            if(UrlHolder.isStateChanged(this.response, 1788804344)) {
               byte[] bytes = this.response.getDataSafe(1987208244);
               if(bytes == null) {
                  if(check != 1587902701) {
                     throw new IllegalStateException();
                  }

                  this.resetResponse((short)16780);
                  this.state = 790246700;
                  return;
               }

               try {
                  JsonContent reader = new JsonContent(bytes);
                  JSONObject json = reader.getJsonObject((byte)1);
                  if(json == null) {
                     if(check != 1587902701) {
                        throw new IllegalStateException();
                     }

                     return;
                  }

                  try {
                     this.version = json.getInt("version") * 1574746731;
                  } catch (Exception e) {
                     this.resetResponse((short)5504);
                     this.state = -962113598;
                     return;
                  }

                  // 195764803 * version recovers the parsed value. For example, a stored
                  // 1574746731 * 1 decodes back to 1 and takes this branch.
                  if(195764803 * this.version < 2) {
                     if(check != 1587902701) {
                        throw new IllegalStateException();
                     }

                     if(!this.data.populate(json, 195764803 * this.version, requestLoader, (byte)-1)) {
                        this.state = -962113598;
                     }
                  } else if(195764803 * this.version == 2) {
                     if(check != 1587902701) {
                        throw new IllegalStateException();
                     }

                     DataParser parser = new DataParser();
                     parser.parse(json, this.version * 195764803, requestLoader, -467091703);
                     this.data = parser.build(this.cacheKey, (byte)94);
                     if(this.data != null) {
                        if(check != 1587902701) {
                           throw new IllegalStateException();
                        }

                        verifyAssets(this, -307518633);
                        this.state = -876180149;
                     } else {
                        this.state = -1838293747;
                     }
                  }
               } catch (UnsupportedEncodingException e) {
                  this.resetResponse((short)3286);
                  this.state = -962113598;
                  return;
               }

               if(this.data != null) {
                  if(check != 1587902701) {
                     throw new IllegalStateException();
                  }

                  this.state = this.data.items.isEmpty()?-876180149 * 2:-876180149;
               }

               this.response = null;
               return;
            } else if(check != 1587902701) {
               throw new IllegalStateException();
            }
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.az(" + ')');
      }
   }

   /**
    * Instance form of parseResponseStatic, with no check gate. It tracks the empty-list code in
    * emptyState.
    */
   void parseResponseDirect(UrlRequestLoader requestLoader) {
      if(this.response != null && UrlHolder.isStateChanged(this.response, 838239999)) {
         byte[] bytes = this.response.getDataSafe(-1860511057);
         if(bytes == null) {
            this.resetResponse((short)1099);
            this.state = 790246700;
            return;
         }

         int emptyState;
         try {
            JSONObject json = new JsonContent(bytes).getJsonObject((byte)-113);
            if(json == null) {
               return;
            }

            int parsedVersion;
            try {
               parsedVersion = json.getInt("version");
               this.version = 1574746731 * parsedVersion;
            } catch (Exception e) {
               this.resetResponse((short)1474);
               this.state = -962113598;
               return;
            }

            emptyState = 2;
            if(parsedVersion < 2) {
               if(!this.data.populate(json, parsedVersion, requestLoader, (byte)-1)) {
                  this.state = -962113598;
               }
            } else if(parsedVersion == 2) {
               DataParser parser = new DataParser();
               parser.parse(json, this.version * 195764803, requestLoader, -467091703);
               this.data = parser.build(this.cacheKey, (byte)-85);
               if(this.data != null) {
                  verifyAssets(this, 2132954785);
                  this.state = -876180149;
               } else {
                  this.state = -1838293747;
               }
            }
         } catch (UnsupportedEncodingException e) {
            this.resetResponse((short)10398);
            this.state = -962113598;
            return;
         }

         if(this.data != null) {
            this.state = (!this.data.items.isEmpty()?1:emptyState) * -876180149;
         }

         this.response = null;
      }

   }

   /**
    * Runs in two passes over data.items. The first pass returns with state unchanged while any
    * entry's table request has not yet changed state, so polling keeps calling back. Once none is
    * pending, the second pass looks for an entry with a non-empty payload.
    */
   public static void verifyAssets(ResourceLoader2 loader, int check) {
      if(loader == null) {
         loader.verifyAssetsInstance(check);
         return;
      }

      try {
         Iterator iterator = loader.data.items.iterator();

         ArrayFiller entry;
         while(iterator.hasNext()) {
            if(check == 2133757471) {
               throw new IllegalStateException();
            }

            // Every element of items is cast to ArrayFiller, so any other type throws a wrapped
            // ClassCastException.
            entry = (ArrayFiller)iterator.next();
            if(entry.table != null && !UrlHolder.isStateChanged(entry.table, -386298731)) {
               if(check == 2133757471) {
                  throw new IllegalStateException();
               }

               return;
            }
         }

         // Runs only when no table request is still pending, including when no entry has a table
         // or items is empty.
         Iterator secondPass = loader.data.items.iterator();

         while(secondPass.hasNext()) {
            if(check == 2133757471) {
               throw new IllegalStateException();
            }

            entry = (ArrayFiller)secondPass.next();
            if(entry.table != null) {
               byte[] bytes = entry.table.getDataSafe(410976648);
               if(bytes != null && bytes.length > 0) {
                  if(check == 2133757471) {
                     throw new IllegalStateException();
                  }

                  // The first non-empty payload stops the scan and stores this state, leaving
                  // response as it is.
                  loader.state = -1752360298;
                  return;
               }
            }
         }

         // No entry had a non-empty payload, so response is cleared and a different state stored.
         loader.resetResponse((short)-1564);
         loader.state = -85933449;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.aw(" + ')');
      }
   }

   /**
    * Same two passes as verifyAssets, as an instance method.
    */
   void verifyAssetsInstance(int check) {
      try {
         Iterator iterator = this.data.items.iterator();

         ArrayFiller entry;
         while(iterator.hasNext()) {
            if(check == 2133757471) {
               throw new IllegalStateException();
            }

            entry = (ArrayFiller)iterator.next();
            if(entry.table != null && !UrlHolder.isStateChanged(entry.table, -386298731)) {
               if(check == 2133757471) {
                  throw new IllegalStateException();
               }

               return;
            }
         }

         iterator = this.data.items.iterator();

         while(iterator.hasNext()) {
            if(check == 2133757471) {
               throw new IllegalStateException();
            }

            entry = (ArrayFiller)iterator.next();
            if(entry.table != null) {
               byte[] bytes = entry.table.getDataSafe(410976648);
               if(bytes != null && bytes.length > 0) {
                  if(check == 2133757471) {
                     throw new IllegalStateException();
                  }

                  this.state = -1752360298;
                  return;
               }
            }
         }

         this.resetResponse((short)-1564);
         this.state = -85933449;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.aw(" + ')');
      }
   }

   /**
    * Same two passes as verifyAssets with no check argument. The do-while skips entries whose
    * table is null or has changed state.
    */
   void verifyAllAssets() {
      Iterator iterator = this.data.items.iterator();

      while(true) {
         ArrayFiller entry;
         do {
            if(!iterator.hasNext()) {
               iterator = this.data.items.iterator();

               while(iterator.hasNext()) {
                  entry = (ArrayFiller)iterator.next();
                  if(entry.table != null) {
                     byte[] bytes = entry.table.getDataSafe(447715771);
                     if(bytes != null && bytes.length > 0) {
                        this.state = -1752360298;
                        return;
                     }
                  }
               }

               this.resetResponse((short)-603);
               this.state = -85933449;
               return;
            }

            // Leaving the do-while means this entry's table is still pending, so the method
            // returns without changing state.
            entry = (ArrayFiller)iterator.next();
         } while(entry.table == null || UrlHolder.isStateChanged(entry.table, 1734167813));

         return;
      }
   }

   /**
    * Parses text as JSON synchronously and fills the existing data, so data must be non-null.
    * text.getBytes() uses the platform default charset. A null object from getJsonObject makes getInt
    * throw NullPointerException, which the catch turns into a failure state and false.
    */
   public static boolean parseJsonStatic(ResourceLoader2 loader, String text, UrlRequestLoader requestLoader, int check) {
      if(loader == null) {
         loader.parseJsonText(text, requestLoader, check);
      }

      boolean result = true;

      try {
         try {
            // JsonContent throws UnsupportedEncodingException, which is caught below and sets a
            // different state.
            JsonContent reader = new JsonContent(text.getBytes());
            JSONObject json = reader.getJsonObject((byte)-3);

            int parsedVersion;
            try {
               parsedVersion = json.getInt("version");
               loader.version = 1574746731 * parsedVersion;
            } catch (Exception e) {
               loader.resetResponse((short)-9699);
               loader.state = -962113598;
               return false;
            }

            if(!loader.data.populate(json, parsedVersion, requestLoader, (byte)-1)) {
               // With check at 2146000916 or less, a failed populate throws a wrapped
               // IllegalStateException. So do a non-empty item list and a final decoded state
               // below 3.
               if(check <= 2146000916) {
                  throw new IllegalStateException();
               }

               loader.state = -962113598;
            }

            // Any state written after populate is overwritten here by 1 or 2, encoded, depending
            // on whether items is empty.
            int loadedState;
            if(!loader.data.items.isEmpty()) {
               if(check <= 2146000916) {
                  throw new IllegalStateException();
               }

               loadedState = 1;
            } else {
               loadedState = 2;
            }

            loader.state = -876180149 * loadedState;
         } catch (UnsupportedEncodingException e) {
            loader.state = -962113598;
         }

         // The result turns false only when the decoded state is 3 or more. With a large check, a
         // normal parse leaves 1 or 2 and returns true.
         if(211326051 * loader.state < 3) {
            if(check <= 2146000916) {
               throw new IllegalStateException();
            }
         } else {
            result = false;
         }

         return result;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.at(" + ')');
      }
   }

   /**
    * Same flow as parseJsonStatic without the check argument.
    */
   public static boolean parseJsonQuiet(ResourceLoader2 loader, String text, UrlRequestLoader requestLoader) {
      if(loader == null) {
         loader.getIntValueUnchecked(text);
      }

      boolean result = true;

      try {
         JsonContent reader = new JsonContent(text.getBytes());
         JSONObject json = reader.getJsonObject((byte)-55);

         int parsedVersion;
         try {
            parsedVersion = json.getInt("version");
            loader.version = 1574746731 * parsedVersion;
         } catch (Exception e) {
            loader.resetResponse((short)-16683);
            loader.state = -962113598;
            return false;
         }

         if(!loader.data.populate(json, parsedVersion, requestLoader, (byte)-1)) {
            loader.state = -962113598;
         }

         int loadedState;
         if(!loader.data.items.isEmpty()) {
            loadedState = 1;
         } else {
            loadedState = 2;
         }

         loader.state = -876180149 * loadedState;
      } catch (UnsupportedEncodingException e) {
         loader.state = -962113598;
      }

      // Returns false when the decoded state is 3 or more, otherwise true.
      return loader.state * 211326051 >= 3 ? false : result;
   }

   /**
    * Instance form of parseJsonStatic, testing data.items, with the same rule on check values of
    * 2146000916 or less.
    */
   public boolean parseJsonText(String text, UrlRequestLoader requestLoader, int check) {
      boolean result = true;

      try {
         try {
            JsonContent reader = new JsonContent(text.getBytes());
            JSONObject json = reader.getJsonObject((byte) -3);

            int parsedVersion;
            try {
               parsedVersion = json.getInt("version");
               this.version = 1574746731 * parsedVersion;
            } catch (Exception e) {
               this.resetResponse((short) -9699);
               this.state = -962113598;
               return false;
            }

            if (!this.data.populate(json, parsedVersion, requestLoader, (byte) -1)) {
               if (check <= 2146000916) {
                  throw new IllegalStateException();
               }

               this.state = -962113598;
            }

            int loadedState;
            if (!this.data.items.isEmpty()) {
               if (check <= 2146000916) {
                  throw new IllegalStateException();
               }

               loadedState = 1;
            } else {
               loadedState = 2;
            }

            this.state = -876180149 * loadedState;
         } catch (UnsupportedEncodingException e) {
            this.state = -962113598;
         }

         // Same decoded-state test as parseJsonStatic. The result is false only at 3 or more.
         if (211326051 * this.state < 3) {
            if (check <= 2146000916) {
               throw new IllegalStateException();
            }
         } else {
            result = false;
         }

         return result;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.at(" + ')');
      }
   }

   /**
    * Same flow as parseJsonQuiet on this object's own fields. data must be non-null, and a missing
    * "version" clears response and returns false.
    */
   public boolean parseJsonBody(String text, UrlRequestLoader requestLoader) {
      boolean result = true;

      try {
         JsonContent reader = new JsonContent(text.getBytes());
         JSONObject json = reader.getJsonObject((byte) -64);

         int parsedVersion;
         try {
            parsedVersion = json.getInt("version");
            this.version = 1574746731 * parsedVersion;
         } catch (Exception e) {
            this.resetResponse((short) 14861);
            this.state = -962113598;
            return false;
         }

         if (!this.data.populate(json, parsedVersion, requestLoader, (byte) -1)) {
            this.state = -962113598;
         }

         int loadedState;
         if (!this.data.items.isEmpty()) {
            loadedState = 1;
         } else {
            loadedState = 2;
         }

         this.state = -876180149 * loadedState;
      } catch (UnsupportedEncodingException e) {
         this.state = -962113598;
      }

      return 211326051 * this.state >= 3 ? false : result;
   }

   /**
    * Flips v to 1 - v and clamps u and the flipped v at 0. If either lies above 1, it tests the
    * expression below and may pass the array to AudioStream.clampSample. It then flips v back. Any
    * check of 1 or more returns or throws at the first branch it reaches; an early return leaves
    * uv[1] in flipped form.
    */
   static void clampUv(float[] uv, byte check) {
      try {
         // flippedV keeps the value before clamping, so the test after it compares the flipped v,
         // not the clamped one.
         float flippedV = uv[1] = 1.0F - uv[1];
         if (uv[0] < 0.0F) {
            if (check >= 1) {
               return;
            }

            uv[0] = 0.0F;
         }

         if (flippedV < 0.0F) {
            if (check >= 1) {
               return;
            }

            uv[1] = 0.0F;
         }

         float u = uv[0];
         // The negated test also holds for NaN, so a NaN u takes this path.
         if (!(u > 1.0F)) {
            if (check >= 1) {
               return;
            }

            // Both coordinates at or below 1 need no further work. Flipping uv[1] back restores
            // the original orientation.
            if (!(uv[1] > 1.0F)) {
               uv[1] = 1.0F - uv[1];
               return;
            }

            if (check >= 1) {
               throw new IllegalStateException();
            }
         }

         float v = uv[1];
         // With v already flipped, this is u² + v² + uv − 2u − 2v + 1 plus AnimMaya.epsilon.
         // For example, u = 1.5 and v = 0.5 give 2.25 + 0.25 + 0.75 − 3 − 1 + 1 = 0.25 before
         // epsilon, so clampSample runs.
         if (AnimMaya.epsilon + ((v - 2.0F) * v + (v + (u - 2.0F)) * u + 1.0F) > 0.0F) {
            if (check >= 1) {
               throw new IllegalStateException();
            }

            // clampSample works on the array while v is still flipped. The flip after it maps the
            // result back.
            AudioStream.clampSample(uv, (byte)-22);
         }

         // Reached after the expression test whether or not clampSample ran, so uv always leaves
         // this path with v unflipped.
         uv[1] = 1.0F - uv[1];
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "is.al(" + ')');
      }
   }
}

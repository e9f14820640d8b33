/*
 * Loads named ClippedRenderer resources from two Archive2 stores through
 * ResourceBuilder.buildFromCache and keeps each built one in a HashMap, so later requests for the
 * same key skip the archives. loadResourcesStatic, loadResources, loadResourcesFromCache and
 * loadResourcesChecked run the same loop. Cached keys are copied straight into the result; others
 * are looked up by name in the primary store and built from both stores. setDelayTicks is an
 * unrelated static helper.
 */
import java.util.HashMap;

public class ResourceCache2 {
   static byte[][] scratchBuffers;
   /**
    * Answers the name, group and file lookups and is passed first to the builder; the secondary
    * store is only passed through to the builder.
    */
   Archive2 primaryStore;
   Archive2 secondaryStore;
   /**
    * Holds only resources that were built; names absent from the primary store, or that build to
    * null, are not recorded and are retried on every call.
    */
   HashMap cache;

   public ResourceCache2(Archive2 primaryStore, Archive2 secondaryStore) {
      this.primaryStore = primaryStore;
      this.secondaryStore = secondaryStore;
      this.cache = new HashMap();
   }

   public static void setDelayTicks(Element element, int ticks) {
      if(element == null) {
         element.resize(ticks, ticks, ticks);
      }

      // Ticks below 1 leave the element's delay as it was; otherwise the value is stored
      // scrambled.
      if(ticks >= 1) {
         element.delayTicks = 1365849437 * ticks;
      }

   }

   public static HashMap loadResourcesStatic(ResourceCache2 resourceCache, ClientConstants[] keys) {
      if(resourceCache == null) {
         resourceCache.loadResources(keys);
      }

      HashMap result = new HashMap();

      // The returned map omits keys that did not resolve; a key repeated in the array is built on
      // its first occurrence and then served from the cache.
      for(int i = 0; i < keys.length; ++i) {
         ClientConstants key = keys[i];
         if(resourceCache.cache.containsKey(key)) {
            result.put(key, resourceCache.cache.get(key));
         } else {
            Archive2 primary = resourceCache.primaryStore;
            Archive2 secondary = resourceCache.secondaryStore;
            ClippedRenderer resource;
            String name = key.name;
            if(!primary.hasGroup(name, "", -1698005900)) {
               resource = null;
            } else {
               // The group id comes from the name and the file id from that group, and both feed
               // buildFromCache together with the two stores.
               int groupId = primary.getGroupId(name, (byte)-125);
               resource = ResourceBuilder.buildFromCache(primary, secondary, groupId, primary.getFileId(groupId, "", -241100093), (byte)1);
            }

            if(resource != null) {
               resourceCache.cache.put(key, resource);
               result.put(key, resource);
            }
         }
      }

      return result;
   }

   public HashMap loadResources(ClientConstants[] keys) {
      HashMap result = new HashMap();

      for(int i = 0; i < keys.length; ++i) {
         ClientConstants key = keys[i];
         // A cache hit copies the stored resource without touching either store.
         if(this.cache.containsKey(key)) {
            result.put(key, this.cache.get(key));
         } else {
            Archive2 primary = this.primaryStore;
            Archive2 secondary = this.secondaryStore;
            ClippedRenderer resource;
            String name = key.name;
            if(!primary.hasGroup(name, "", 1264577170)) {
               resource = null;
            } else {
               int groupId = primary.getGroupId(name, (byte)-57);
               resource = ResourceBuilder.buildFromCache(primary, secondary, groupId, primary.getFileId(groupId, "", -440093784), (byte)1);
            }

            if(resource != null) {
               this.cache.put(key, resource);
               result.put(key, resource);
            }
         }
      }

      return result;
   }

   public HashMap loadResourcesFromCache(ClientConstants[] keys) {
      HashMap result = new HashMap();

      for(int i = 0; i < keys.length; ++i) {
         ClientConstants key = keys[i];
         if(this.cache.containsKey(key)) {
            result.put(key, this.cache.get(key));
         } else {
            Archive2 primary = this.primaryStore;
            Archive2 secondary = this.secondaryStore;
            ClippedRenderer resource;
            String name = key.name;
            if(!primary.hasGroup(name, "", -100309156)) {
               resource = null;
            } else {
               int groupId = primary.getGroupId(name, (byte)-84);
               resource = ResourceBuilder.buildFromCache(primary, secondary, groupId, primary.getFileId(groupId, "", -2028377809), (byte)1);
            }

            if(resource != null) {
               this.cache.put(key, resource);
               result.put(key, resource);
            }
         }
      }

      return result;
   }

   public HashMap loadResourcesChecked(ClientConstants[] keys, int guard) {
      try {
         HashMap result = new HashMap();

         for(int i = 0; i < keys.length; ++i) {
            // Any guard other than 1975308889 throws IllegalStateException on the first key; an
            // empty keys array returns an empty map whatever the guard.
            if(guard != 1975308889) {
               throw new IllegalStateException();
            }

            ClientConstants key = keys[i];
            if(this.cache.containsKey(key)) {
               if(guard != 1975308889) {
                  throw new IllegalStateException();
               }

               result.put(key, this.cache.get(key));
            } else {
               Archive2 primary = this.primaryStore;
               Archive2 secondary = this.secondaryStore;
               ClippedRenderer resource;
               String name = key.name;
               if(!primary.hasGroup(name, "", 1066668321)) {
                  if(guard != 1975308889) {
                     throw new IllegalStateException();
                  }

                  resource = null;
               } else {
                  int groupId = primary.getGroupId(name, (byte)-19);
                  resource = ResourceBuilder.buildFromCache(primary, secondary, groupId, primary.getFileId(groupId, "", -1344474253), (byte)1);
               }

               if(resource != null) {
                  if(guard != 1975308889) {
                     throw new IllegalStateException();
                  }

                  this.cache.put(key, resource);
                  result.put(key, resource);
               }
            }
         }

         return result;
      } catch (RuntimeException e) {
         // Failures, the guard's exception included, are rewrapped by ExceptionReporter.
         throw ExceptionReporter.wrap(e, "uo.ap(" + ')');
      }
   }
}

/*
 * Fills a ResourceData from a scene JSON object, reading each section in its own try block so that
 * a bad section is reset while the other sections still load.
 */
package unnamed;

import org.json.JSONObject;

public abstract class SceneJsonParser {

   public static final int MAX_SIZE = 1024;
   static String cachedText;
   public int startX;
   public int startY;
   public int sizeX;
   public int sizeY;


   protected SceneJsonParser() {
   }

   /**
    * Returns false only when a version below 2 has no readable message object, and marks the
    * resource failed in that case. Any other failure resets that section and parsing continues, so
    * a true result does not mean every section loaded.
    */
   public static boolean parseScene(ResourceData resource, JSONObject json, int version, UrlRequestLoader fetcher) {
   	if(resource == null) {
    	resource.markFailed((byte)-1);
   	}

   	// Versions below 2 wrap their content in message and hold images and labels arrays; later
   	// versions hold single image and label objects.
   	if(version < 2) {
    	try {
        	json = json.getJSONObject("message");
    	} catch (Exception e) {
        	resource.markFailed((byte)-1);
        	return false;
    	}

    	try {
        	resource.readImages(json.getJSONArray("images"), fetcher, -755065702);
    	} catch (Exception e) {
        	resource.items.clear();
    	}

    	try {
        	resource.readLabels(json.getJSONArray("labels"), 786164144);
    	} catch (Exception e) {
        	resource.labels.clear();
    	}
   	} else {
    	try {
        	ResourceData.readImage(resource, json.getJSONObject("image"), fetcher, (short)16256);
    	} catch (Exception e) {
        	resource.items.clear();
    	}

    	try {
        	resource.readLabel(json.getJSONObject("label"), -1522939766);
    	} catch (Exception e) {
        	resource.labels.clear();
    	}
   	}
		
   	// A bad or missing behaviour section resets bounds to 0, 0, 1, 1 and clears behaviourData.
   	try {
    	resource.readBehaviour(json.getJSONObject("behaviour"), -1680833943);
   	} catch (Exception e) {
    	resource.behaviour = null;
    	resource.bounds[0] = 0.0F;
    	resource.bounds[1] = 0.0F;
    	resource.bounds[2] = 1.0F;
    	resource.bounds[3] = 1.0F;
    	resource.behaviourData.clear();
   	}

   	try {
    	// meta is optional: if it is absent it is skipped, while a failed read clears intValues
    	// and stringValues.
    	if(json.optJSONObject("meta") != null) {
       	resource.readMeta(json.getJSONObject("meta"), (byte)124);
    	}
   	} catch (Exception e) {
    	resource.intValues.clear();
    	resource.stringValues.clear();
   	}

   	// Only version 2 reads id and priority. id is assigned first, so if priority fails to parse,
   	// the new id stays with the old priority.
   	if(2 == version) {
    	try {
        	resource.id = json.getString("id");
        	resource.priority = Integer.parseInt(json.getString("priority")) * 1129763915;
    	} catch (Exception e) {
        	;
    	}
   	}

   	return true;
	}

   protected abstract boolean onEntryA(int x, int y, int z, CollisionMap2 collisionMap);

   protected abstract boolean onEntryB(int x, int y, int z, CollisionMap2 collisionMap);

   protected abstract boolean onEntryC(int x, int y, int z, CollisionMap2 collisionMap, int check);

   /** The game world's host, set when a world is selected (ColorUtils.applyWorld). */
   static String worldAddress;
}

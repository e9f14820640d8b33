package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content a type-11 component loads as JSON (ResourceLoader2): images fetched by URL, text
 * labels, a behaviour with its bounds and actions, meta values, and an id with a priority.
 * SceneJsonParser.parseScene walks the sections; no file holds the inner layout, so it is the
 * plainest one the callers need: an image is {"url": s, "area": [4 floats]}, a label
 * {"text": s, "area": [4 floats]}, the behaviour {"type": s, "bounds": [4 floats], "actions":
 * [s, ...]}, and meta maps names to ints or strings. A click in the behaviour's bounds (left, top,
 * right, bottom as fractions of the component) of type "link" opens its first action as a URL;
 * of type "select" it sends its first three actions as ints (ComponentDef.getClickType).
 */
public class ResourceData {

	public final ArrayList items = new ArrayList();
	public final ArrayList labels = new ArrayList();
	public String behaviour;
	public final float[] bounds = {0.0F, 0.0F, 1.0F, 1.0F};
	public final ArrayList behaviourData = new ArrayList();
	public final HashMap intValues = new HashMap();
	public final HashMap stringValues = new HashMap();
	/** Text of the first label read. */
	public String title;
	public String id;
	int priority;

	boolean populate(JSONObject json, int version, UrlRequestLoader loader, byte guard) {
		return SceneJsonParser.parseScene(this, json, version, loader);
	}

	/**
	 * Drops everything read so far; parseScene calls it when the message section is missing.
	 */
	void markFailed(byte guard) {
		this.items.clear();
		this.labels.clear();
		this.behaviour = null;
		readArea(null, this.bounds);
		this.behaviourData.clear();
		this.intValues.clear();
		this.stringValues.clear();
		this.title = null;
	}

	/** The behaviour type, which script opcode 1152 compares with the item type. */
	public String getLabel(int guard) {
		return this.behaviour;
	}

	void readImages(JSONArray images, UrlRequestLoader loader, int guard) throws JSONException, MalformedURLException {
		for (int i = 0; i < images.length(); ++i) {
			readImage(this, images.getJSONObject(i), loader, (short) 16256);
		}
	}

	static void readImage(ResourceData data, JSONObject json, UrlRequestLoader loader, short guard) throws JSONException, MalformedURLException {
		ArrayFiller image = new ArrayFiller(data);
		image.table = UrlRequestLoader.submitRequest(loader, new URL(json.getString("url")), -40082993);
		readArea(json.optJSONArray("area"), image.weights);
		data.items.add(image);
	}

	void readLabels(JSONArray labels, int guard) throws JSONException {
		for (int i = 0; i < labels.length(); ++i) {
			this.readLabel(labels.getJSONObject(i), guard);
		}
	}

	void readLabel(JSONObject json, int guard) throws JSONException {
		RenderConfig2 label = new RenderConfig2(this);
		label.label = json.getString("text");
		readArea(json.optJSONArray("area"), label.values);
		if (this.labels.isEmpty()) {
			this.title = label.label;
		}
		this.labels.add(label);
	}

	void readBehaviour(JSONObject json, int guard) throws JSONException {
		this.behaviour = json.getString("type");
		readArea(json.optJSONArray("bounds"), this.bounds);
		this.behaviourData.clear();
		JSONArray actions = json.optJSONArray("actions");
		for (int i = 0; actions != null && i < actions.length(); ++i) {
			this.behaviourData.add(actions.getString(i));
		}
	}

	void readMeta(JSONObject json, byte guard) throws JSONException {
		for (Iterator keys = json.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			Object value = json.get(key);
			if (value instanceof Integer) {
				this.intValues.put(key, value);
			} else {
				this.stringValues.put(key, json.getString(key));
			}
		}
	}

	/** Copies four floats into area; a missing array gives 0, 0, 1, 1. */
	static void readArea(JSONArray json, float[] area) {
		for (int i = 0; i < 4; ++i) {
			area[i] = json != null ? (float) json.optDouble(i, 0.0D) : (i < 2 ? 0.0F : 1.0F);
		}
	}
}

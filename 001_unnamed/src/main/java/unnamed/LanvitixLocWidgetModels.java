/*
 * Shows a scene object's model in a widget. handle pops a model id and, for one opcode, a widget
 * id from the client's int stack, marks the widget as model type 8, and records it. supports tells
 * the renderer to use this path for recorded type-8 widgets, and render builds the object's lit
 * base model, caches it, and applies any animation frame. The two static maps are shared across
 * calls with no locking.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.WeakHashMap;

import net.runelite.api.Client;
import net.runelite.api.ModelData;

public final class LanvitixLocWidgetModels {
    private static final int MAX_BASE_MODELS = 256;
    /**
     * The access-order flag is true, so iteration starts at the least recently used object, which
     * is the entry render evicts.
     */
    private static final LinkedHashMap<MapSceneObject, Model3> BASE = new LinkedHashMap<>(32, 0.75f, true);
    /**
     * Used as a set: only the keys matter, and weak keys let widgets the client drops leave the
     * set.
     */
    private static final WeakHashMap<ComponentDef, Boolean> LOC_WIDGETS = new WeakHashMap<>();

    private LanvitixLocWidgetModels() {
    }

    /**
     * Returns -1 for any other opcode so the caller can handle it, and 1 once the widget is set
     * up.
     */
    public static int handle(int opcode, boolean childProvided) {
        if (opcode != 1214 && opcode != 2214) {
            return -1;
        }
        Client client = ReflectionPacker.client;
        int[] stack = client.getIntStack();
        int size = client.getIntStackSize();
        ComponentDef widget;
        // For 2214 the widget id is on top of the stack, above the model id; for 1214 the widget
        // comes from shared component state chosen by childProvided.
        if (opcode == 2214) {
            widget = (ComponentDef) client.getWidget(stack[--size]);
        } else {
            widget = childProvided ? LinePath.component : HuffmanCoder.sharedCache;
        }
        int modelId = stack[--size];
        // The stack size is written back before the null check, so both operands are consumed even
        // when the call throws.
        client.setIntStackSize(size);
        if (widget == null) {
            throw new IllegalStateException("Missing loc preview widget");
        }
        widget.setModelType(8).setModelId(modelId).setItemId(-1);
        LOC_WIDGETS.put(widget, true);
        ModelRefresher.refreshComponent(widget, 690905080);
        return 1;
    }

    /**
     * True only when original is false, the widget is still model type 8, and handle has recorded
     * it.
     */
    public static boolean supports(ComponentDef widget, boolean original) {
        return !original && widget.getModelType() == 8
                && LOC_WIDGETS.containsKey(widget);
    }

    public static Model3 render(ComponentDef widget, AnimationSequence2 sequence, int frame) {
        // Cleared on every call so the flag is set only when this call lacked model data.
        ComponentDef.debugEnabled = false;
        MapSceneObject object = ReflectionPacker.client.getObjectDefinition(widget.getModelId());
        LinkedHashMap<MapSceneObject, Model3> cache = BASE;
        Model3 model = cache.get(object);
        if (model == null) {
            ModelData data = object.getModelData(10, 0);
            if (data == null) {
                // Model data is not loaded yet; flag it so the widget is drawn again.
                ComponentDef.debugEnabled = true;
                return null;
            }
            model = (Model3) data.light(object.ambient * 2049883451 + 64, object.contrast * -1611090707 + 768, -50, -10, -50);
            cache.put(object, model);
            // Caps the cache at 256: the 257th distinct object evicts the least recently used one.
            if (cache.size() > MAX_BASE_MODELS) {
                cache.remove(cache.keySet().iterator().next());
            }
        }
        // The cached base model is returned as is when there is no animation; otherwise the
        // sequence builds a model for that frame from it.
        return sequence == null ? model : sequence.buildCombined(model, frame, -123374290);
    }
}

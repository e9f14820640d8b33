/*
 * Decides whether one widget is a direct child of another, and reads a component's child index.
 * direct first tries the native path: when both widgets are exactly ComponentDef,
 * ComponentDef.$assertionsOff holds and a client exists, it finds the parent's registered
 * component by id and checks that the child sits at its own index in that component's children. A
 * child found at its slot then passes only if it points back at the parent's index. Otherwise it
 * falls back to an identity scan of the parent's dynamic children.
 */
package unnamed;

import net.runelite.api.widgets.Widget;

/** Reads component child indices and checks direct parent-child links. */
public final class Native629OverlayAttachment {

    private Native629OverlayAttachment() {
    }

    public static boolean direct(final Widget parent, final Widget child) {
        if (parent != null && child != null
                && parent.getClass() == ComponentDef.class
                && child.getClass() == ComponentDef.class
                && ComponentDef.$assertionsOff
                && ReflectionPacker.client != null) {
            final ComponentDef owner = (ComponentDef) parent;
            final ComponentDef requested = (ComponentDef) child;
            final ComponentDef actualParent =
                    ReflectionPacker.client.findComponent(owner.id * 171818037);
            final ComponentDef[] children = actualParent == null
                    ? null : actualParent.children;
            final int index = requested.index * -744024149;
            if (index >= 0
                    && children != null && index < children.length
                    && children[index] == requested) {
                // Once the child is found at its slot, this comparison alone decides the result
                // and the dynamic-children scan is skipped.
                return requested.parentIndex * -1883874225 == owner.index * -744024149;
            }
        }
        // Otherwise look the child up among the parent's dynamic children.
        final Widget[] dynamicChildren = parent == null ? null : parent.getDynamicChildren();
        if (dynamicChildren != null) {
            // Identity comparison; a null parent or a null dynamic array leads to false.
            for (final Widget candidate : dynamicChildren) {
                if (candidate == child) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns -1 for null or for any widget whose class is not exactly ComponentDef, subclasses
     * included.
     */
    public static int index(final Widget child) {
        return child != null && child.getClass() == ComponentDef.class
                ? ((ComponentDef) child).index * -744024149 : -1;
    }
}

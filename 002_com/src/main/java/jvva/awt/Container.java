package jvva.awt;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds child components in the order they were added.
 */
public class Container extends Component {
    private final List<Component> children = new ArrayList<Component>();

    /**
     * A child already in another container is moved here.
     */
    public Component add(Component component) {
        synchronized (getTreeLock()) {
            Container oldParent = component.getParent();
            if (oldParent != null) {
                oldParent.remove(component);
            }
            children.add(component);
            component.setParent(this);
        }
        return component;
    }

    /**
     * A component that is not a child here is ignored.
     */
    public void remove(Component component) {
        synchronized (getTreeLock()) {
            if (children.remove(component)) {
                component.setParent(null);
            }
        }
    }

    /**
     * Children keep the bounds they are given, so null and any other manager act alike.
     */
    public void setLayout(LayoutManager layout) {
    }

    /**
     * There are no window decorations, so every inset is zero.
     */
    public Insets getInsets() {
        return new Insets(0, 0, 0, 0);
    }
}

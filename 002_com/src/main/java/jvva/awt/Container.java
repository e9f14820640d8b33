package jvva.awt;

/**
 * Parent of the components added to it. No layout happens: children keep the bounds they are
 * given.
 */
public class Container extends Component {
    /**
     * A child of another container is taken from it first.
     */
    public Component add(Component component) {
        synchronized (getTreeLock()) {
            Container oldParent = component.getParent();
            if (oldParent != null) {
                oldParent.remove(component);
            }
            component.setParent(this);
        }
        return component;
    }

    /**
     * A component that is not a child here is left alone.
     */
    public void remove(Component component) {
        synchronized (getTreeLock()) {
            if (component.getParent() == this) {
                component.setParent(null);
            }
        }
    }

    public void setLayout(LayoutManager layout) {
    }

    /**
     * There are no window decorations, so every inset is zero.
     */
    public Insets getInsets() {
        return new Insets(0, 0, 0, 0);
    }
}

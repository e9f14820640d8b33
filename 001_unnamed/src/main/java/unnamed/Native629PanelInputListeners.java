package unnamed;

public final class Native629PanelInputListeners {
  private Native629PanelInputListeners() {}

  /**
   * Null unless given a component and trigger 1436 or 1438; 1436 selects the primary listeners,
   * 1438 the secondary.
   */
  public static Object[] get(Object widgetValue, int trigger) {
    if (!(widgetValue instanceof ComponentNode) || trigger != 1436 && trigger != 1438)
      return null;
    ComponentNode component = (ComponentNode) widgetValue;
    SceneNode holder = component.getListenerHolder(-630911474);
    if (holder == null) return null;
    return trigger == 1436 ? holder.primaryListeners : holder.secondaryListeners;
  }
}

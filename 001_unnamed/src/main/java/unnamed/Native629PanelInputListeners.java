package unnamed;

public final class Native629PanelInputListeners {
  private Native629PanelInputListeners() {}

  /**
   * Null unless given a component and trigger 1436 or 1438; 1436 selects its text editor's
   * text-change listener, 1438 its focus listener.
   */
  public static Object[] get(Object widgetValue, int trigger) {
    if (!(widgetValue instanceof ComponentDef) || trigger != 1436 && trigger != 1438)
      return null;
    ComponentDef component = (ComponentDef) widgetValue;
    ScriptState2 holder = component.getScriptState(-630911474);
    if (holder == null) return null;
    return trigger == 1436 ? holder.localsB : holder.localsD;
  }
}

package com.lanvitix.mobile.panels;

/**
 * Panel policy. This tree pins no panel scope checksum, CALL graph, declarations or static
 * bindings, so the policy is the closed one: its scope is the all-zero placeholder, which no
 * cache proposal or server challenge names, every table is empty and every predicate is false.
 * Panel admission therefore never succeeds and the panels stay closed.
 */
public final class OriginalMobilePanelBindings implements OriginalMobilePanelController.Policy {
  /** Placeholder in the 64-hex shape the readiness and transport require; not a checksum. */
  public static final String SCOPE_SHA =
      "0000000000000000000000000000000000000000000000000000000000000000";
  public static final OriginalMobilePanelBindings INSTANCE = new OriginalMobilePanelBindings();

  private OriginalMobilePanelBindings() {}

  @Override
  public String scopeSha() {
    return SCOPE_SHA;
  }

  /**
   * The listener setter opcodes the panel controller authenticates (its slot table without the
   * onLoad slot); a fresh array on every call.
   */
  @Override
  public int[] nativeRequired() {
    return new int[] {1400, 1401, 1402, 1403, 1404, 1405, 1406, 1407, 1408, 1409, 1410, 1411,
        1412, 1414, 1415, 1416, 1417, 1418, 1419, 1420, 1421, 1422, 1423, 1424, 1425, 1426, 1427,
        1428, 1429, 1430, 1431, 1436, 1438};
  }

  @Override
  public int[][] callEdges() {
    return new int[0][];
  }

  @Override
  public int[][] enhancedPaths() {
    return new int[0][];
  }

  @Override
  public boolean staticBinding(int component, int slot, Object[] args) {
    return false;
  }

  @Override
  public boolean declared(int script, int callback) {
    return false;
  }

  @Override
  public boolean serverRoot(int script, Object[] args) {
    return false;
  }
}

package unnamed;

/**
 * Pinned SHA-256 of the panel scripts. This tree pins none, so every id answers null, which
 * Native629PanelBridge reads as unverified.
 */
final class OriginalMobilePanelScriptHashes {
  private OriginalMobilePanelScriptHashes() {}

  static String get(int script) {
    return null;
  }
}

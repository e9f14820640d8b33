/*
 * Runs one panel session per scope as a state machine driven by server text through probe and by
 * the client tick through tickEnd. A "panels-challenge" with the matching scope and a fresh nonce
 * opens a session bound to the current account object. tickEnd then sends prepare. Once
 * initializerStarted/initializerReturned have recorded the initializer scripts and the server's
 * layout probe has arrived, it sends ready, and a "panels-ready" reply makes active() true.
 * Account changes, fail() or a cache thaw from cacheAdmission turn the session into sending
 * revoke, then one renew after the server acknowledges and the cache is regranted.
 */
package com.lanvitix.mobile.panels;

/** Panel session transport: parses server challenges and sends prepare/ready/revoke/renew commands. */
public final class OriginalMobilePanelTransport {
  private final Endpoint endpoint;
  private final String scope;

  /**
   * Both are compared by identity (==) with endpoint.accountIdentity(), so an equal but distinct
   * identity object counts as a different account.
   */
  private Object account, cacheAccount;
  /**
   * Incremented on each accepted challenge and kept by resetSession, so callers can detect that a
   * newer session replaced the one they saw.
   */
  private long sessionSerial;
  private String nonce;
  private boolean prepared, popoutObserved, xpObserved, layoutProbe, readySent, ready;
  private boolean failed, revokeRequested, revokeSent, revokeAcknowledged, cacheRevoked;
  private boolean cacheRegranted, renewSent;
  private Object preferenceEvent, popoutEvent, xpEvent;

  public OriginalMobilePanelTransport(Endpoint endpoint, String scope) {
    // The scope must be exactly 64 lowercase hex characters; it is echoed in every outgoing
    // command and compared with the third field of each incoming message.
    if (endpoint == null || scope == null || !scope.matches("[0-9a-f]{64}"))
      throw new IllegalArgumentException(
          "Exact independent panel scope and live endpoint required");
    this.endpoint = endpoint;
    this.scope = scope;
  }

  /** Parses a "command nonce scope" message from the server. */
  public void probe(String message) {
    if (!endpoint.clientThread() || message == null || message.length() > 180) return;
    // The -1 limit keeps trailing empty fields, so "cmd nonce scope " splits into 4 parts and is
    // rejected rather than trimmed to 3.
    String[] parts = message.split(" ", -1);
    if (parts.length != 3 || !parts[1].matches("[0-9a-f]{32}")) return;
    if (parts[0].equals("panels-challenge")) {
      // A challenge repeating the current nonce is ignored, so it cannot restart a session already
      // under way.
      if (!scope.equals(parts[2]) || parts[1].equals(nonce) || !available()) return;
      // With no open session and the cache still revoked for this same account, only session state
      // is reset so the cache-edge flags survive; any other challenge also clears them through
      // reset().
      boolean checksumBoundary = nonce == null && cacheRevoked && cacheAccount == endpoint.accountIdentity();
      if (checksumBoundary) resetSession();
      else reset();
      account = endpoint.accountIdentity();
      nonce = parts[1];
      sessionSerial++;
      if (checksumBoundary) {
        // The cache was revoked for this account: open the session only to revoke it.
        failed = true;
        revokeRequested = true;
      }
    } else if (parts[1].equals(nonce) && scope.equals(parts[2])
        && account != null && account == endpoint.accountIdentity()) {
      if (parts[0].equals("panels-revoked")) {
        // A revoked reply counts only after this session actually sent its revoke.
        if (revokeRequested && revokeSent) {
          fail();
          revokeRequested = true; // fail() only keeps it for prepared sessions
          revokeAcknowledged = true;
        }
      } else if (live()) {
        // The layout probe counts only after prepare was sent; ready counts only after our ready
        // was sent and the layout is still earned.
        if (parts[0].equals("panels-layout") && prepared) layoutProbe = true;
        else if (parts[0].equals("panels-ready") && readySent && layoutEarned()) ready = true;
      }
    }
  }

  private boolean available() {
    return endpoint.clientThread() && endpoint.accountIdentity() != null
        && endpoint.coreHudActive() && endpoint.providersAvailable() && endpoint.scriptsVerified();
  }

  private boolean live() {
    // A login switch cannot inherit the prior account's panel proof.
    return account != null && account == endpoint.accountIdentity() && available();
  }

  public boolean sessionPrepared() {
    return prepared && !failed && !revokeRequested && live();
  }

  public boolean permitsInstaller(int script, Object[] args) {
    // args[0] must be a boxed Integer equal to script: {202} passes for 202, but {202L} fails
    // because a Long never equals an Integer.
    if (!sessionPrepared() || args == null || args.length == 0 || !Integer.valueOf(script).equals(args[0]))
      return false;
    // Each script is admitted only while it has no bound event: 202 while the endpoint preference
    // is not yet ready, 24452 and 5450 until their returns are observed; any other script number
    // is refused.
    if (script == 202)
      return !endpoint.preferenceReady() && preferenceEvent == null && args.length == 1;
    if (script == 24452)
      return !popoutObserved && popoutEvent == null && args.length == 1;
    return script == 5450 && !xpObserved && xpEvent == null
        && args.length == 4 && args[1] instanceof Integer && args[2] instanceof String && args[3] instanceof String;
  }

  /** Binds a permitted initializer's event object to its script. */
  public void initializerStarted(int script, Object event, Object[] args) {
    // Throws instead of returning false, so callers must check permitsInstaller first.
    if (event == null || !permitsInstaller(script, args))
      throw new IllegalStateException("Actual authorized panel initializer event required");
    if (script == 202) preferenceEvent = event;
    else if (script == 24452) popoutEvent = event;
    else if (script == 5450) xpEvent = event;
  }

  /** Records a bound initializer's return; any mismatch fails the session. */
  public void initializerReturned(int script, Object event) {
    if (!sessionPrepared()) return;
    if (script == 202) {
      // The returning event must be the very object bound at start; 202 sets no observed flag
      // because layoutEarned reads endpoint.preferenceReady() directly.
      if (event == null || event != preferenceEvent || !endpoint.preferenceReady()) fail();
      else preferenceEvent = null;
    } else if (script == 24452) {
      if (event == null || event != popoutEvent || !endpoint.popoutLayoutReady()) fail();
      else { popoutObserved = true; popoutEvent = null; }
    } else if (script == 5450) {
      if (event == null || event != xpEvent || !endpoint.xpLoginReady()) fail();
      else { xpObserved = true; xpEvent = null; }
    }
  }

  /**
   * Requires all three initializers, the server's layout probe, and the endpoint still reporting
   * both layouts ready.
   */
  public boolean layoutEarned() {
    return sessionPrepared() && endpoint.preferenceReady()
        && layoutProbe && popoutObserved && xpObserved
        && endpoint.popoutLayoutReady() && endpoint.xpLoginReady();
  }

  public boolean active() { return ready && layoutEarned(); }

  public void tickEnd() {
    if (!endpoint.clientThread()) return;
    // A prepared session that is no longer live, or whose account's cache was revoked, gets revoked.
    if (prepared && !live()) { revokeRequested = true; ready = false; }
    if (cacheRevoked && cacheAccount == account && account == endpoint.accountIdentity() && nonce != null)
      revokeRequested = true;
    if (revokeRequested) {
      // Revoke is sent at most once per session and needs a nonce to name the session.
      if (!revokeSent && nonce != null && endpoint.scriptsVerified() && endpoint.canSend()) {
        endpoint.send("mobilepanels-v1 revoke " + nonce + " " + scope);
        revokeSent = true;
      }
      // Renew needs the acknowledged revoke plus a cache revoked and then regranted for this same
      // account, and is sent at most once.
      if (revokeSent && revokeAcknowledged && cacheRevoked && cacheRegranted && !renewSent
          && cacheAccount == account && live() && endpoint.canSend()) {
        endpoint.send("mobilepanels-v1 renew " + nonce + " " + scope);
        renewSent = true;
      }
      return;
    }
    if (nonce == null || failed || !live() || !endpoint.canSend()) return;
    if (!prepared) {
      // The last field is "1" when the endpoint needs its preference restored, otherwise "0".
      endpoint.send("mobilepanels-v1 prepare " + nonce + " " + scope + " "
          + (endpoint.preferenceRestoreNeeded() ? "1" : "0"));
      prepared = true;
    }
    if (layoutEarned() && !readySent) {
      endpoint.send("mobilepanels-v1 ready " + nonce + " " + scope);
      readySent = true;
    }
  }

  /**
   * An unprepared session is only marked failed; revoke is requested only if prepare was already
   * sent.
   */
  public void fail() { failed = true; ready = false; revokeRequested = prepared;
    preferenceEvent = popoutEvent = xpEvent = null; }

  public String diagnostics() {
    return "panelsChallenge=" + (nonce != null)
        + " panelsPrepared=" + prepared
        + " panelsPopout=" + popoutObserved
        + " panelsXpLogin=" + xpObserved
        + " panelsLayoutProbe=" + layoutProbe
        + " panelsServerReady=" + ready
        + " panelsFailed=" + failed
        + " panelsRevoked=" + revokeRequested;
  }

  public void cacheAdmission(boolean thawingEdge, boolean freezingEdge) {
    if (!endpoint.clientThread()) throw new IllegalStateException("Actual panel cache edge requires client thread");
    Object currentAccount = endpoint.accountIdentity();
    // A cache edge recorded for another account is dropped before the new edge is applied.
    if (cacheAccount != null && cacheAccount != currentAccount) clearCacheEdge();
    if (currentAccount == null) return;
    // A thaw alone marks the cache revoked and fails this account's open session, requesting
    // revoke even if it was never prepared.
    if (thawingEdge && !freezingEdge) {
      cacheAccount = currentAccount;
      cacheRevoked = true; cacheRegranted = false;
      if (account == currentAccount && nonce != null) {
        fail();
        revokeRequested = true;
      }
      return;
    }
    // A freeze regrants only after a thaw for the same account; when both edges arrive together,
    // only this line can apply.
    if (freezingEdge && cacheRevoked && cacheAccount == currentAccount) cacheRegranted = true;
  }

  public long sessionSerial() { return sessionSerial; }

  public boolean cacheRevokedForAccount() {
    return endpoint.clientThread() && cacheRevoked && cacheAccount != null
        && cacheAccount == endpoint.accountIdentity();
  }

  private void clearCacheEdge() {
    cacheAccount = null; cacheRevoked = cacheRegranted = false;
    revokeAcknowledged = renewSent = false;
  }

  public void reset() { resetSession(); clearCacheEdge(); }

  /**
   * Keeps sessionSerial and the cache-edge state (cacheAccount, cacheRevoked, cacheRegranted,
   * revokeAcknowledged, renewSent).
   */
  private void resetSession() {
    account = nonce = null; prepared = popoutObserved = xpObserved = layoutProbe = readySent = ready = false;
    failed = revokeRequested = revokeSent = false;
    preferenceEvent = popoutEvent = xpEvent = null;
  }

  /** Client-side operations the transport depends on. */
  public interface Endpoint {
    boolean clientThread();
    Object accountIdentity();
    boolean coreHudActive();
    boolean providersAvailable();
    boolean scriptsVerified();
    boolean canSend();
    boolean preferenceReady();
    boolean preferenceRestoreNeeded();
    boolean popoutLayoutReady();
    boolean xpLoginReady();
    void send(String message);
  }
}

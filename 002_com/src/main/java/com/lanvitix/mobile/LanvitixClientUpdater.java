/*
 * Checks a fixed HTTPS manifest for a newer build of the running app, downloads and verifies the
 * APK on a worker thread, and offers it in a dialog before handing it to the platform
 * PackageInstaller. onResume drives the flow in order: it consumes an installer callback intent,
 * resumes a queued install, re-offers after a settings visit, and finally runs a throttled check
 * that parses a Release, compares it with the installed package and fills the cache directory. All
 * mutable state is static and shared between the UI thread and at most one worker guarded by BUSY.
 * Focus regain and worker completion both call continueRequestedInstall, so a deferred install
 * proceeds once the window is focused and idle. An install streams the file into a session, stores
 * a random token and session id in preferences, and commits with a PendingIntent back to
 * MainActivity, where the token must match.
 */
package com.lanvitix.mobile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

final class LanvitixClientUpdater {
  /**
   * Ten minutes, compared against elapsedRealtime so wall-clock changes do not shorten or stretch
   * the gap.
   */
  private static final long CHECK_INTERVAL_MS = 10L * 60L * 1000L;
  private static final String PREFS = "lanvitix_apk_updates";
  /**
   * Extra name carrying the per-install random token in the installer result intent.
   */
  private static final String TOKEN =
      "com.lanvitix.mobile.APK_UPDATE_TOKEN";
  /**
   * consumeInstallResult ignores any activity intent whose action differs from this.
   */
  private static final String RESULT_ACTION =
      "com.lanvitix.mobile.APK_UPDATE_RESULT";

  static final String PRODUCTION_PACKAGE = "com.lanvitix.mobile";
  /**
   * 128 shifted left 20 bits is 134,217,728 bytes; the upper bound for the manifest apkSize and
   * for any file sha256 will hash.
   */
  static final long MAX_APK_BYTES = 128L << 20;
  /**
   * Lowercase hex SHA-256 of the one signing certificate that the manifest, the installed app and
   * each downloaded archive must all report.
   */
  static final String PRODUCTION_SIGNER =
      "67d8904ad3a951ea05bdb3ca6f33acb84ba8636a01b0baa8c89602d9706d35ac";

  /**
   * One release as declared by the manifest; parse validates every field, and instances are
   * compared by reference in requestInstall.
   */
  static final class Release {
    final String packageName;
    final long versionCode;
    final String versionName;
    final String apkUrl;
    final String apkSha256;
    final long apkSize;
    final String signerSha256;

    Release(String packageName, long versionCode, String versionName,
        String apkUrl, String apkSha256, long apkSize, String signerSha256) {
      this.packageName = packageName;
      this.versionCode = versionCode;
      this.versionName = versionName;
      this.apkUrl = apkUrl;
      this.apkSha256 = apkSha256;
      this.apkSize = apkSize;
      this.signerSha256 = signerSha256;
    }

    /**
     * onResume uses this to keep the existing instance when a recheck returns identical data, so a
     * queued install still passes the reference check in requestInstall.
     */
    boolean sameMetadata(Release other) {
      return packageName.equals(other.packageName)
          && versionCode == other.versionCode
          && versionName.equals(other.versionName)
          && apkUrl.equals(other.apkUrl)
          && apkSha256.equals(other.apkSha256)
          && apkSize == other.apkSize
          && signerSha256.equals(other.signerSha256);
    }

    /**
     * value is the manifest body; manifestUrl is the location whose host apkUrl must share.
     */
    static Release parse(String value, String manifestUrl) throws Exception {
      JSONObject json = new JSONObject(value);
      // integer throws for a missing or non-integral field, so 1.0 fails here just as 2 does.
      if (integer(json, "schemaVersion") != 1) throw new IOException("Unsupported update manifest");
      Release release = new Release(
          json.getString("packageName"),
          integer(json, "versionCode"),
          json.getString("versionName"),
          json.getString("apkUrl"),
          json.getString("apkSha256"),
          integer(json, "apkSize"),
          json.getString("signerSha256"));
      // Rules: versionName is 1 to 80 characters with no control characters since it appears in
      // the dialog; apkSha256 is exactly 64 lowercase hex digits, so an uppercase digest fails;
      // apkSize lies in 1..MAX_APK_BYTES.
      if (!PRODUCTION_PACKAGE.equals(release.packageName)
          || release.versionCode <= 0
          || release.versionName.isEmpty()
          || release.versionName.length() > 80
          || release.versionName.matches(".*[\\p{Cntrl}].*")
          || !release.apkSha256.matches("[0-9a-f]{64}")
          || !PRODUCTION_SIGNER.equals(release.signerSha256)
          || release.apkSize <= 0
          || release.apkSize > MAX_APK_BYTES) {
        throw new IOException("Invalid update manifest");
      }
      // Throws unless apkUrl is HTTPS on the manifest host, port default or 443, with no user info
      // or fragment.
      trustedUrl(release.apkUrl, manifestUrl);
      return release;
    }

    /**
     * JSONObject.get throws when the key is absent; doubles and quoted numbers such as "5" fail
     * the type check.
     */
    private static long integer(JSONObject json, String name) throws Exception {
      Object value = json.get(name);
      if (!(value instanceof Integer) && !(value instanceof Long)) {
        throw new IOException("Invalid update number");
      }
      return ((Number) value).longValue();
    }
  }

  /**
   * True while a background job runs; a second background call is dropped, not queued.
   */
  private static final AtomicBoolean BUSY = new AtomicBoolean();
  /**
   * visible requires the caller to be this exact instance, so callbacks captured by an older
   * activity do nothing.
   */
  private static WeakReference<Activity> activity = new WeakReference<>(null);
  /**
   * Newest release above the installed version, or null; written by the worker and read on the UI
   * thread.
   */
  private static volatile Release available;
  /**
   * Cached APK that passed verifyArchive for available; offer shows nothing until it is set.
   */
  private static volatile File verifiedApk;
  /**
   * Release whose install was deferred for lack of focus or a busy worker;
   * continueRequestedInstall clears it and retries.
   */
  private static Release pendingInstall;
  /**
   * Digest the user postponed or cancelled; suppresses automatic offers and downloads of that APK
   * until a different digest arrives.
   */
  private static volatile String declinedSha = "";
  /**
   * Digest for which Install was pressed, so regaining focus does not show the same dialog again.
   */
  private static String promptedSha = "";
  /**
   * elapsedRealtime of the last check; zero means no check yet.
   */
  private static long lastCheck;
  /**
   * Set when the user is sent to the install-permission screen so the next onResume re-offers the
   * release.
   */
  private static boolean returningFromSettings;
  /**
   * Prevents stacked dialogs; cleared by the dismiss listener and here in onCreate, since a new
   * activity starts without one.
   */
  private static boolean dialogVisible;

  private LanvitixClientUpdater() {}

  /**
   * Whenever the window regains focus, for example after a dialog closes, a queued install is
   * resumed first and then an automatic offer is tried.
   */
  static void onCreate(Activity host) {
    if (!enabled(host.getPackageName(), "https://www.ravenmoor.example/assets/mobile/manifest.json")) return;
    dialogVisible = false;
    activity = new WeakReference<>(host);
    host.getWindow().getDecorView().getViewTreeObserver()
        .addOnWindowFocusChangeListener(hasFocus -> {
          if (hasFocus) {
            continueRequestedInstall(host);
            offer(host, false);
          }
        });
  }

  static void onResume(Activity host) {
    if (!enabled(host.getPackageName(), "https://www.ravenmoor.example/assets/mobile/manifest.json")) return;
    activity = new WeakReference<>(host);
    try {
      // A matching installer callback ends this resume so no dialog competes with the system
      // confirmation; a runtime error reading the intent also ends it.
      if (consumeInstallResult(host)) return;
    } catch (RuntimeException ignored) {
      return;
    }
    // A deferred install takes precedence; posting lets the resumed view settle before the focus
    // check.
    if (pendingInstall != null) {
      host.getWindow().getDecorView().post(() -> continueRequestedInstall(host));
      return;
    }
    // Clearing promptedSha and passing userRequested true let the same release be offered again
    // after the settings visit, even if it was declined.
    if (returningFromSettings) {
      returningFromSettings = false;
      promptedSha = "";
      offer(host, true);
      return;
    }
    // Re-shows a release already known after a short delay; offer returns early if the file is not
    // yet verified.
    if (available != null && !declinedSha.equals(available.apkSha256)) {
      host.getWindow().getDecorView().postDelayed(() -> offer(host, false), 250);
    }
    long now = SystemClock.elapsedRealtime();
    // Example: with lastCheck at 1,000,000 ms, a resume at 1,300,000 returns here, one at
    // 1,600,001 checks again; the re-offer above runs either way.
    if (lastCheck != 0 && now - lastCheck < CHECK_INTERVAL_MS) return;
    lastCheck = now;
    // reportFailure is false, so network or verification errors in routine checks end silently.
    background(host, false, () -> {
      Context appContext = host.getApplicationContext();
      // Throws if updates are disabled, the signer differs, splits are installed or the install
      // permission is not declared.
      PackageInfo installedPackage = installed(appContext);
      Release release = Release.parse(
          readManifest(), "https://www.ravenmoor.example/assets/mobile/manifest.json");
      // Reusing the old instance keeps a pending install valid across rechecks.
      if (available != null && available.sameMetadata(release)) release = available;
      // Installed build is already this version or newer, so any offer is withdrawn.
      if (release.versionCode <= version(installedPackage)) {
        available = null;
        verifiedApk = null;
        return;
      }
      // Hash of the running base APK; changed rejects a release with identical bytes.
      String installedSha = sha256(new File(appContext.getApplicationInfo().sourceDir));
      if (!changed(release, installedPackage.packageName, version(installedPackage),
          installedSha, signer(installedPackage))) {
        available = null;
        verifiedApk = null;
        return;
      }
      // verifiedApk is cleared so offer waits until the file for this release is verified again.
      available = release;
      File previousVerified = verifiedApk;
      verifiedApk = null;
      File directory = updateDirectory(appContext);
      // The cache name is the digest, so files of different releases never collide; the contents
      // are still re-hashed below.
      File verified = new File(directory, release.apkSha256 + ".apk");
      if (verified.isFile()) {
        try {
          verifyArchive(appContext, verified, release);
          // Keeps the previous File object when it names the same path; either way the checked
          // file is published.
          verifiedApk = previousVerified != null && previousVerified.equals(verified)
              ? previousVerified
              : verified;
        } catch (Exception ignored) {
          // A cached file failing verification is deleted so download can replace it; if deletion
          // fails the check ends.
          if (!verified.delete()) throw new IOException("Invalid download could not be removed");
        }
      }
      // A declined release is not downloaded; downloading resumes when a new digest appears.
      if (verifiedApk == null && !declinedSha.equals(release.apkSha256)) {
        verifiedApk = download(appContext, release, directory);
      }
      // The dialog must be built on the UI thread.
      host.runOnUiThread(() -> offer(host, false));
    });
  }

  /**
   * Each entry point and installed() require the production package and a non-empty manifest URL.
   */
  static boolean enabled(String packageName, String manifestUrl) {
    return PRODUCTION_PACKAGE.equals(packageName)
        && manifestUrl != null && !manifestUrl.isEmpty();
  }

  /**
   * Example: installed version 41 with release 42 and a different digest passes; release 41, a
   * foreign signer or a digest equal to the installed one fails.
   */
  static boolean changed(
      Release release,
      String installedPackage,
      long installedVersion,
      String installedSha,
      String installedSigner) {
    return PRODUCTION_PACKAGE.equals(installedPackage)
        && release.packageName.equals(installedPackage)
        && PRODUCTION_SIGNER.equals(installedSigner)
        && release.signerSha256.equals(installedSigner)
        && release.versionCode > installedVersion
        && !release.apkSha256.equals(installedSha);
  }

  /**
   * Any split name fails, since only a single base.apk is written into the session.
   */
  static boolean archiveMatches(
      Release release,
      String packageName,
      long versionCode,
      String versionName,
      String apkSha256,
      long apkSize,
      String signerSha256,
      boolean splitApk) {
    return release.packageName.equals(packageName)
        && release.versionCode == versionCode
        && release.versionName.equals(versionName)
        && release.apkSha256.equals(apkSha256)
        && release.apkSize == apkSize
        && release.signerSha256.equals(signerSha256)
        && !splitApk;
  }

  /**
   * Missing stored state reads as -2 and a missing intent session as -1; an empty token or a
   * negative expected session never matches, so no callback is accepted without a stored install.
   */
  static boolean callbackMatches(
      String expectedToken, String intentToken,
      int expectedSession, int intentSession) {
    return expectedToken != null && !expectedToken.isEmpty()
        && expectedToken.equals(intentToken)
        && expectedSession >= 0
        && expectedSession == intentSession;
  }

  /**
   * userRequested skips only the declined and prompted checks; focus, no open dialog, a release
   * and a verified file are always required.
   */
  private static void offer(Activity host, boolean userRequested) {
    Release release = available;
    if (!visible(host) || dialogVisible || release == null
        || verifiedApk == null
        || (!userRequested && (
          declinedSha.equals(release.apkSha256)
          || promptedSha.equals(release.apkSha256)))) return;
    // Set before show so a focus change while showing cannot stack a second dialog.
    dialogVisible = true;
    new AlertDialog.Builder(host)
        .setTitle("Client update ready")
        .setMessage("Ravenmoor " + release.versionName
            + " is verified and ready. Android will ask you to confirm installation.")
        .setPositiveButton("Install", (dialog, which) -> {
          // Recorded first so the focus regained when this dialog closes does not re-offer the
          // same release.
          promptedSha = release.apkSha256;
          requestInstall(host, release);
        })
        .setNegativeButton("Later", (dialog, which) ->
            declinedSha = release.apkSha256)
        .setOnCancelListener(dialog -> declinedSha = release.apkSha256)
        .setOnDismissListener(dialog -> dialogVisible = false)
        .show();
  }

  private static File updateDirectory(Context context) throws IOException {
    // Under the app cache; if the file disappears, isFile fails in onResume and the APK is
    // downloaded again.
    File directory = new File(context.getCacheDir(), "mobile-client-update");
    if (!directory.isDirectory() && !directory.mkdirs()) {
      throw new IOException("Update storage unavailable");
    }
    return directory;
  }

  private static File download(
      Context context, Release release, File directory) throws Exception {
    // Revalidates the installed client before any network use and throws if it is ineligible.
    installed(context);
    // A temporary file in the same directory keeps renameTo on one filesystem and never leaves a
    // partial file under the final name.
    File temporary = File.createTempFile("download-", ".tmp", directory);
    try {
      HttpsURLConnection connection =
          connection(release.apkUrl, "application/vnd.android.package-archive");
      try {
        String contentLength = connection.getHeaderField("Content-Length");
        // A missing header reads as -1 and is allowed because copy enforces the exact size; a
        // non-numeric header throws.
        long declaredLength = contentLength == null
            ? -1 : Long.parseLong(contentLength);
        if (declaredLength >= 0 && declaredLength != release.apkSize) {
          throw new IOException("APK size mismatch");
        }
        try (InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(temporary)) {
          // copy throws for a body longer or shorter than apkSize.
          copy(input, output, release.apkSize);
        }
      } finally {
        connection.disconnect();
      }
      // Digest, size, package identity and signer are all checked before the file gets its final
      // name.
      verifyArchive(context, temporary, release);
      File verified = new File(directory, release.apkSha256 + ".apk");
      // Any existing file with that name is removed first so renameTo does not collide with it.
      if (verified.exists() && !verified.delete()) {
        throw new IOException("Previous download unavailable");
      }
      if (!temporary.renameTo(verified)) throw new IOException("Update storage unavailable");
      return verified;
    } finally {
      // After a successful rename the temporary path no longer exists; after any failure the
      // partial file is removed.
      if (temporary.exists()) temporary.delete();
    }
  }

  private static void requestInstall(Activity host, Release release) {
    // Reference comparison drops a release replaced by a newer check after the dialog was shown.
    if (available != release) return;
    // Without window focus (the dialog may still hold it), the install is queued for focus return.
    if (!visible(host)) {
      pendingInstall = release;
      return;
    }
    // A running job will call continueRequestedInstall from its finally block, which retries this
    // queued release.
    if (BUSY.get()) {
      pendingInstall = release;
      return;
    }
    File verified = verifiedApk;
    if (verified == null) return;
    // From API 26 the user must grant this app permission to install packages;
    // returningFromSettings makes the next onResume offer again.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        && !host.getPackageManager().canRequestPackageInstalls())  {
      new AlertDialog.Builder(host)
          .setTitle("Allow client updates")
          .setMessage("Allow Ravenmoor to install its verified client update in"
              + " Android settings. Installation still requires your confirmation.")
          .setPositiveButton("Open settings", (dialog, which) -> {
            returningFromSettings = true;
            try {
              host.startActivity(new Intent(
                  Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                  Uri.parse("package:" + host.getPackageName())));
            } catch (RuntimeException ignored) {
              // The settings screen could not open, so the flag is undone and no re-offer happens.
              returningFromSettings = false;
              failed(host);
            }
          })
          .setNegativeButton("Later", null)
          .show();
      return;
    }
    // reportFailure is true, so any exception here shows the failure toast.
    background(host, true, () -> {
      Context appContext = host.getApplicationContext();
      PackageInfo installedPackage = installed(appContext);
      // Rechecks against the live installed package, which may have changed since the offer;
      // returns silently if the release is no longer newer.
      if (!changed(release, installedPackage.packageName,
          version(installedPackage), sha256(new File(appContext.getApplicationInfo().sourceDir)),
          signer(installedPackage))) return;
      // The file is verified again right before streaming it.
      verifyArchive(appContext, verified, release);
      PackageInstaller installer =
          appContext.getPackageManager().getPackageInstaller();
      PackageInstaller.SessionParams parameters =
          new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
      parameters.setAppPackageName(PRODUCTION_PACKAGE);
      parameters.setSize(release.apkSize);
      if (Build.VERSION.SDK_INT >= 31) {
        // From API 31 the session asks the platform to require user confirmation.
        parameters.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_REQUIRED);
      }
      // From here the session must be committed or abandoned; committed drives the finally block.
      int sessionId = installer.createSession(parameters);
      boolean committed = false;
      try (PackageInstaller.Session session = installer.openSession(sessionId)) {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        long written = 0;
        // Hashes the very bytes written into the session, so a file changed after verifyArchive is
        // still caught.
        try (InputStream input = new FileInputStream(verified);
             OutputStream output = session.openWrite(
                 "base.apk", 0, release.apkSize)) {
          byte[] buffer = new byte[32768];
          int read;
          while ((read = input.read(buffer)) != -1) {
            written += read;
            // Aborts as soon as the file grows past the declared size, before writing the extra
            // bytes.
            if (written > release.apkSize) {
              throw new IOException("APK changed before installation");
            }
            digest.update(buffer, 0, read);
            output.write(buffer, 0, read);
          }
          // A shorter file or a different digest also aborts, and the session is abandoned.
          if (written != release.apkSize
              || !release.apkSha256.equals(hex(digest.digest()))) {
            throw new IOException("APK changed before installation");
          }
          session.fsync(output);
        }
        // 24 random bytes become 48 hex characters; stored with the session id and sent in the
        // result intent so only this session's callback matches.
        byte[] suppliedToken = new byte[24];
        new SecureRandom().nextBytes(suppliedToken);
        String token = hex(suppliedToken);
        // commit writes synchronously, so the token is stored before the installer can call back.
        if (!appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putInt("session", sessionId)
            .putString("token", token)
            .commit()) {
          throw new IOException("Update state unavailable");
        }
        // Installer status is delivered to MainActivity; consumeInstallResult reads it through
        // host.getIntent().
        Intent result = new Intent(appContext, MainActivity.class)
            .setAction(RESULT_ACTION)
            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra(TOKEN, token);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? 0x02000000 : 0);
        // Using sessionId as request code keeps PendingIntents of different sessions apart, and
        // FLAG_UPDATE_CURRENT refreshes the token extra of a matching one.
        session.commit(PendingIntent.getActivity(
            appContext, sessionId, result, flags).getIntentSender());
        committed = true;
      } finally {
        // Abandoning releases the staged data whenever commit was not reached.
        if (!committed) installer.abandonSession(sessionId);
      }
    });
  }

  /**
   * pendingInstall is cleared before requestInstall so that method can queue it again if needed.
   */
  private static void continueRequestedInstall(Activity host) {
    if (pendingInstall == null || BUSY.get() || !visible(host)) return;
    Release release = pendingInstall;
    pendingInstall = null;
    requestInstall(host, release);
  }

  /**
   * Returns true only for a callback matching the stored token and session; false otherwise.
   */
  private static boolean consumeInstallResult(Activity host) {
    Intent intent = host.getIntent();
    if (intent == null || !RESULT_ACTION.equals(intent.getAction())) {
      return false;
    }
    SharedPreferences state =
        host.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    if (!callbackMatches(
        state.getString("token", ""),
        intent.getStringExtra(TOKEN),
        state.getInt("session", -2),
        intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1))) {
      return false;
    }
    // With the token removed, a later resume that sees this same intent fails callbackMatches.
    Intent clean = new Intent(intent);
    clean.removeExtra(TOKEN);
    host.setIntent(clean);
    // A missing status counts as failure.
    int status = intent.getIntExtra(
        PackageInstaller.EXTRA_STATUS,
        PackageInstaller.STATUS_FAILURE);
    // Stored state is kept here for the final status callback after the user confirms in the
    // system screen.
    if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
      @SuppressWarnings("deprecation")
      Intent confirmation = intent.getParcelableExtra(Intent.EXTRA_INTENT);
      if (confirmation != null) {
        try {
          host.startActivity(confirmation);
        } catch (RuntimeException ignored) {
          failed(host);
        }
      } else {
        failed(host);
      }
      return true;
    }
    // Final status: the stored token is cleared so it cannot match again.
    state.edit().remove("session").remove("token").apply();
    if (status != PackageInstaller.STATUS_SUCCESS) failed(host);
    return true;
  }

  /**
   * GET_PERMISSIONS fills requestedPermissions for the check below.
   */
  private static PackageInfo installed(Context context) throws Exception {
    if (!enabled(context.getPackageName(), "https://www.ravenmoor.example/assets/mobile/manifest.json")) {
      throw new IOException("Updates disabled");
    }
    PackageInfo info = context.getPackageManager().getPackageInfo(
        context.getPackageName(), signatureFlags() | PackageManager.GET_PERMISSIONS);
    // && binds tighter than ||, so the last clause fails only for a non-empty splitNames array.
    if (!PRODUCTION_PACKAGE.equals(info.packageName)
        || !PRODUCTION_SIGNER.equals(signer(info))
        || info.splitNames != null && info.splitNames.length != 0) {
      throw new IOException("Unsupported installed client");
    }
    // From API 26 the manifest must declare REQUEST_INSTALL_PACKAGES or the client is rejected.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      boolean permitted = false;
      if (info.requestedPermissions != null) {
        for (String permission : info.requestedPermissions) {
          permitted |= Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission);
        }
      }
      if (!permitted) throw new IOException("Client update permission unavailable");
    }
    return info;
  }

  /**
   * Size and digest are checked first so the package manager parses only bytes matching the
   * manifest.
   */
  private static void verifyArchive(
      Context context, File file, Release release) throws Exception {
    if (file.length() != release.apkSize
        || !release.apkSha256.equals(sha256(file))) {
      throw new IOException("APK checksum mismatch");
    }
    PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(
        file.getAbsolutePath(), signatureFlags());
    if (archive == null
        || !archiveMatches(release, archive.packageName,
          version(archive), archive.versionName, release.apkSha256,
          file.length(), signer(archive),
          archive.splitNames != null && archive.splitNames.length != 0)) {
      throw new IOException("APK identity mismatch");
    }
  }

  /**
   * API 28 and later use signing-certificate info; signer reads the field that matches.
   */
  private static int signatureFlags() {
    if (Build.VERSION.SDK_INT >= 28) {
      return PackageManager.GET_SIGNING_CERTIFICATES;
    }
    return PackageManager.GET_SIGNATURES;
  }

  /**
   * Returns the lowercase hex SHA-256 of the sole signer, or "" for zero or several signers, which
   * never equals PRODUCTION_SIGNER.
   */
  private static String signer(PackageInfo info) throws Exception {
    Signature[] signers = Build.VERSION.SDK_INT >= 28
        ? info.signingInfo == null
            ? null : info.signingInfo.getApkContentsSigners()
        : info.signatures;
    if (signers == null || signers.length != 1) return "";
    return hex(MessageDigest.getInstance("SHA-256").digest(signers[0].toByteArray()));
  }

  /**
   * Long version code from API 28, legacy int before.
   */
  private static long version(PackageInfo info) {
    return Build.VERSION.SDK_INT >= 28
        ? info.getLongVersionCode() : info.versionCode;
  }

  /**
   * Limits the body to 64 KiB and 30 seconds; the deadline is checked after each read, and each
   * blocked read is bounded by the 15-second read timeout.
   */
  private static String readManifest() throws Exception {
    HttpsURLConnection connection = connection(
        "https://www.ravenmoor.example/assets/mobile/manifest.json", "application/json");
    try (InputStream input = connection.getInputStream();
         ByteArrayOutputStream output = new ByteArrayOutputStream()) {
      byte[] buffer = new byte[4096];
      int read;
      long deadline = System.nanoTime() + 30_000_000_000L;
      while ((read = input.read(buffer)) != -1) {
        if (System.nanoTime() > deadline) {
          throw new IOException("Update check timed out");
        }
        // Example: 61,440 bytes held plus a 4,096-byte read is 65,536 and allowed; one byte more
        // throws.
        if (output.size() + read > 64 * 1024) {
          throw new IOException("Update manifest too large");
        }
        output.write(buffer, 0, read);
      }
      return new String(output.toByteArray(), StandardCharsets.UTF_8);
    } finally {
      connection.disconnect();
    }
  }

  /**
   * Checks the URL before opening; with redirects off, any 3xx reply fails the 200 check instead
   * of moving to another host. The caller reads and disconnects the returned connection.
   */
  private static HttpsURLConnection connection(String url, String accept)
      throws Exception {
    trustedUrl(url, "https://www.ravenmoor.example/assets/mobile/manifest.json");
    HttpsURLConnection connection =
        (HttpsURLConnection) new URL(url).openConnection();
    connection.setInstanceFollowRedirects(false);
    connection.setUseCaches(false);
    connection.setConnectTimeout(5_000);
    connection.setReadTimeout(15_000);
    connection.setRequestProperty("Accept", accept);
    try {
      if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
        throw new IOException("Update unavailable");
      }
      return connection;
    } catch (Exception error) {
      connection.disconnect();
      throw error;
    }
  }

  /**
   * Path and query are not checked. Example: https on the manifest host at port 443 passes; http,
   * port 8443 or a fragment throws.
   */
  static void trustedUrl(String candidate, String configured)
      throws Exception {
    URI uri = new URI(candidate);
    URI expected = new URI(configured);
    if (!"https".equals(uri.getScheme()) || !"https".equals(expected.getScheme())
        || uri.getHost() == null
        || !uri.getHost().equalsIgnoreCase(expected.getHost())
        || uri.getRawUserInfo() != null
        || uri.getRawFragment() != null
        || (uri.getPort() != -1 && uri.getPort() != 443)
        || (expected.getPort() != -1 && expected.getPort() != 443)) {
      throw new IOException("Untrusted update URL");
    }
  }

  /**
   * Requires exactly maxBytes within 120 seconds overall, checked between reads.
   */
  private static void copy(
      InputStream input, OutputStream output, long maxBytes)
      throws IOException {
    byte[] buffer = new byte[32768];
    int n;
    long total = 0;
    long deadline = System.nanoTime() + 120_000_000_000L;
    while ((n = input.read(buffer)) != -1) {
      if (System.nanoTime() > deadline) {
        throw new IOException("Update download timed out");
      }
      total += n;
      if (total > maxBytes) throw new IOException("APK size mismatch");
      output.write(buffer, 0, n);
    }
    if (total != maxBytes) throw new IOException("APK size mismatch");
  }

  /**
   * Empty or oversized files throw before hashing; this also bounds the installed base APK hashed
   * in onResume and requestInstall.
   */
  private static String sha256(File file) throws Exception {
    if (file.length() <= 0 || file.length() > MAX_APK_BYTES) {
      throw new IOException("Unsupported APK size");
    }
    MessageDigest digest = MessageDigest.getInstance("SHA-256");
    try (InputStream input = new FileInputStream(file)) {
      byte[] buffer = new byte[32768];
      int read;
      while ((read = input.read(buffer)) != -1) digest.update(buffer, 0, read);
    }
    return hex(digest.digest());
  }

  /**
   * Two lowercase characters per byte: byte 0xA5 gives 'a' then '5', matching the form parse
   * requires.
   */
  private static String hex(byte[] bytes) {
    char[] out = new char[bytes.length * 2];
    char[] table = "0123456789abcdef".toCharArray();
    for (int i = 0; i < bytes.length; i++) {
      int value = bytes[i] & 0xff;
      out[i * 2] = table[value >>> 4];
      out[i * 2 + 1] = table[value & 0x0f];
    }
    return new String(out);
  }

  /**
   * True only for the registered activity while alive and focused.
   */
  private static boolean visible(Activity host) {
    return activity.get() == host
        && !host.isFinishing() && !host.isDestroyed()
        && host.hasWindowFocus();
  }

  /**
   * Shows the toast only when the host is visible.
   */
  private static void failed(Activity host) {
    if (visible(host)) {
      Toast.makeText(host,
          "Client update unavailable. Please try again later.",
          Toast.LENGTH_LONG).show();
    }
  }

  private interface Job {
    void run() throws Exception;
  }

  /**
   * compareAndSet drops a job while another runs. The daemon worker swallows exceptions, toasting
   * only if reportFailure, and clears BUSY before posting continueRequestedInstall so that retry
   * can start its own job.
   */
  private static void background(Activity host, boolean reportFailure, Job work) {
    if (!BUSY.compareAndSet(false, true)) return;
    Thread thread = new Thread(() -> {
      try {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        work.run();
      } catch (Exception ignored) {
        if (reportFailure) host.runOnUiThread(() -> failed(host));
      } finally {
        BUSY.set(false);
        host.runOnUiThread(() -> continueRequestedInstall(host));
      }
    }, "RavenmoorClientUpdate");
    thread.setDaemon(true);
    thread.start();
  }
}

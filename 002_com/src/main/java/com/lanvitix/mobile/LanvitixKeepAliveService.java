/*
 * Foreground service that keeps the process and the game client alive in the background. Each
 * accepted onStartCommand and each 60-second heartbeat re-posts the notification and holds a
 * partial wake lock; a system restart and every heartbeat also try to reboot the client on a
 * background thread when conditions allow. Shared preferences carry two flags across process
 * deaths, user-closed-task and client-was-booted, while a process-wide visible-activity count
 * decides whether removing the task kills the process. A pending native failure or a failed
 * foreground promotion stops the service with no restart.
 */
package com.lanvitix.mobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import java.util.concurrent.atomic.AtomicInteger;

public final class LanvitixKeepAliveService extends Service {
  private static final String CHANNEL_ID = "lanvitix_keep_alive";
  private static final String ACTION_KEEP_ALIVE = "com.lanvitix.mobile.KEEP_ALIVE";
  private static final String PREFS_NAME = "lanvitix_mobile";
  private static final String PREF_USER_CLOSED_TASK = "keepAliveUserClosedTask";
  private static final String PREF_CLIENT_WAS_BOOTED = "keepAliveClientWasBooted";
  private static final int NOTIFICATION_ID = 43594;
  private static final long HEARTBEAT_INTERVAL_MS = 60_000L;
  private static final long CLIENT_RESTART_RETRY_MS = 120_000L;
  private static final long TASK_REMOVAL_SHUTDOWN_GRACE_MS = 750L;
  /**
   * Process-wide count of visible activities, raised by markActivityVisible and lowered, never
   * below zero, by markActivityHidden.
   */
  private static final AtomicInteger VISIBLE_ACTIVITY_COUNT = new AtomicInteger();
  private PowerManager.WakeLock wakeLock;
  private Handler handler;
  /**
   * Set before the restart thread starts and cleared in its finally, so a second boot is not
   * launched while one is still running.
   */
  private volatile boolean clientRestartInProgress;
  /**
   * Zero until the first attempt; it spaces restart attempts at least two minutes apart.
   */
  private volatile long lastClientRestartAttemptAt;

  /**
   * Runs on the main looper; each run either stops the service or re-promotes it, tries a restart
   * and schedules the next run, so the chain ends only through a stop or cancelHeartbeat.
   */
  private final Runnable heartbeat = new Runnable() {
    @Override public void run() {
      if (AppCrashReporter.hasPendingNativeFailure(LanvitixKeepAliveService.this)) {
        stopServiceWithoutRestart();
      } else if (!pulseKeepAlive()) {
        stopServiceWithoutRestart();
      } else {
        ensureBackgroundClientRunning();
        scheduleHeartbeat();
      }
    }
  };

  static void start(Context context) {
    if (context == null || AppCrashReporter.hasPendingNativeFailure(context)) {
      return;
    }

    Intent intent = new Intent(context, LanvitixKeepAliveService.class);
    intent.setAction(ACTION_KEEP_ALIVE);
    try {
      // From API 26 a background start needs startForegroundService; if either call throws, a
      // plain startService is tried once, and a second failure is swallowed.
      if (Build.VERSION.SDK_INT >= 26) {
        context.startForegroundService(intent);
      } else {
        context.startService(intent);
      }
    } catch (RuntimeException ignored) {
      try {
        context.startService(intent);
      } catch (RuntimeException ignoredAgain) {
        // Start failures are ignored; keep-alive must never turn into a crash.
      }
    }
  }

  static void stop(Context context) {
    if (context == null) {
      return;
    }

    context.stopService(new Intent(context, LanvitixKeepAliveService.class));
  }


  /**
   * Clears the user-closed flag, so later starts and restarts are no longer refused.
   */
  static void markAppOpened(Context context) {
    if (context == null) {
      return;
    }

    getPrefs(context)
        .edit()
        .putBoolean(PREF_USER_CLOSED_TASK, false)
        .apply();
  }

  static void markActivityVisible(Context context) {
    VISIBLE_ACTIVITY_COUNT.incrementAndGet();
    markAppOpened(context);
  }

  static void markActivityHidden() {
    // Compare-and-set loop: it retries when another thread changed the count between get and set,
    // and it stops at zero, so unmatched hide calls cannot drive the count negative.
    for (;;) {
      int current = VISIBLE_ACTIVITY_COUNT.get();
      if (current <= 0 || VISIBLE_ACTIVITY_COUNT.compareAndSet(current, current - 1)) {
        return;
      }
    }
  }

  private static boolean hasVisibleActivity() {
    return VISIBLE_ACTIVITY_COUNT.get() > 0;
  }


  /**
   * ensureBackgroundClientRunning restarts a client only while this flag is set.
   */
  static void markClientBooted(Context context) {
    if (context == null) {
      return;
    }
    getPrefs(context)
        .edit()
        .putBoolean(PREF_CLIENT_WAS_BOOTED, true)
        .apply();
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onCreate() {
    super.onCreate();
    handler = new Handler(Looper.getMainLooper());
    createNotificationChannel();
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // The checks run in order (pending failure, user closed, foreground promotion); any one of
    // them stops the service and returns START_NOT_STICKY, so the system does not recreate it.
    if (AppCrashReporter.hasPendingNativeFailure(this)) {
      stopServiceWithoutRestart();
      return START_NOT_STICKY;
    }

    if (wasClosedByUser()) {
      stopServiceWithoutRestart();
      return START_NOT_STICKY;
    }

    if (!pulseKeepAlive()) {
      stopServiceWithoutRestart();
      return START_NOT_STICKY;
    }

    // A null intent means the system restarted the service.
    if (intent == null) {
      ensureBackgroundClientRunning();
    }
    // Every accepted start reschedules the heartbeat, replacing any pending one.
    scheduleHeartbeat();

    // START_STICKY lets the system recreate the service with a null intent, which takes the
    // restart branch above.
    return START_STICKY;
  }

  @Override public void onDestroy() {
    cancelHeartbeat();
    releaseWakeLock();
    super.onDestroy();
  }

  @Override public void onTaskRemoved(Intent rootIntent) {
    if (hasVisibleActivity()) {
      // An activity is still visible, so the service keeps running.
      super.onTaskRemoved(rootIntent);
      return;
    }

    // With no visible activity, removing the task records a user close and clears the booted flag,
    // then shuts down and schedules a process kill.
    markClosedByUser();
    shutdownAfterTaskRemoval();
    super.onTaskRemoved(rootIntent);
  }

  private boolean pulseKeepAlive() {
    try {
      // Runs on every start and heartbeat, so the notification is re-posted each time; a throw is
      // recorded as a diagnostic and the caller stops the service.
      startForeground(NOTIFICATION_ID, buildNotification());
    } catch (RuntimeException e) {
      AppCrashReporter.recordDiagnostic(this, "Keep-alive foreground promotion failed", e.toString());
      return false;
    }
    acquireWakeLock();
    return true;
  }

  /**
   * A held lock is reused. Because the lock is not reference counted, one release frees it however
   * many times acquire ran. Any runtime failure leaves wakeLock null.
   */
  private void acquireWakeLock() {
    try {
      if (wakeLock != null && wakeLock.isHeld()) {
        return;
      }

      PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
      if (powerManager == null) {
        return;
      }

      wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Lanvitix:KeepAlive");
      wakeLock.setReferenceCounted(false);
      wakeLock.acquire();
    } catch (RuntimeException ignored) {
      wakeLock = null;
    }
  }

  private void scheduleHeartbeat() {
    if (handler == null) {
      return;
    }
    // Removing first keeps at most one heartbeat pending.
    handler.removeCallbacks(heartbeat);
    handler.postDelayed(heartbeat, HEARTBEAT_INTERVAL_MS);
  }

  private void cancelHeartbeat() {
    if (handler != null) {
      handler.removeCallbacks(heartbeat);
    }
  }

  private void releaseWakeLock() {
    try {
      if (wakeLock != null && wakeLock.isHeld()) {
        wakeLock.release();
      }
    } catch (RuntimeException ignored) {
    } finally {
      wakeLock = null;
    }
  }

  private void ensureBackgroundClientRunning() {
    if (AppCrashReporter.hasPendingNativeFailure(this)) {
      return;
    }

    AndroidGameClientBootstrap.BootOutcome clientState = AndroidGameClientBootstrap.clientStateSnapshot();
    // Returns early if the user closed the task, no client was booted before, a restart is in
    // flight, or the client is already running or booting.
    if (wasClosedByUser() || !wasClientBootedBefore() || clientRestartInProgress
        || clientState.status == AndroidGameClientBootstrap.BootOutcome.Status.RUNNING
        || clientState.status == AndroidGameClientBootstrap.BootOutcome.Status.BOOTING) {
      return;
    }

    long now = System.currentTimeMillis();
    // For example, an attempt at t=0 blocks retries until t=120000 ms, and an attempt at t=130000
    // ms proceeds.
    if (lastClientRestartAttemptAt > 0L
        && now - lastClientRestartAttemptAt < CLIENT_RESTART_RETRY_MS) {
      return;
    }
    lastClientRestartAttemptAt = now;

    Context appContext = getApplicationContext();
    SharedPreferences prefs = getPrefs(this);
    // Stored values are validated, and rejected ones are replaced by fixed defaults before the
    // boot thread captures them.
    String worldHost = validWorldHost(prefs.getString("worldHost", "203.0.113.10"));
    int worldPort = validWorldPort(prefs.getInt("worldPort", AppConfig.DEFAULT_WORLD_PORT));
    boolean mobileUi = prefs.getBoolean("mobileUi", true);
    boolean tapControls = prefs.getBoolean("tapControls", true);

    clientRestartInProgress = true;
    // The boot runs off the main thread; the flag is cleared in finally even if boot throws.
    Thread restart = new Thread(() -> {
      try {
        new AndroidGameClientBootstrap(appContext, mobileUi, tapControls).boot(worldHost, worldPort);
      } finally {
        clientRestartInProgress = false;
      }
    }, "LanvitixBackgroundClientBoot");
    restart.start();
  }

  private String validWorldHost(String value) {
    // Null, blank and a few fixed placeholder or loopback hosts map to the fixed default host; any
    // other value comes back trimmed.
    String host = value == null ? "" : value.trim();
    if (host.isEmpty() || host.equals("203.0.113.20")
        || host.equals("your-lanvitix-domain.example") || host.equals("localhost")
        || host.equals("127.0.0.1")) {
      return "203.0.113.10";
    }
    return host;
  }

  private boolean wasClosedByUser() {
    return getPrefs(this).getBoolean(PREF_USER_CLOSED_TASK, false);
  }


  private boolean wasClientBootedBefore() {
    return getPrefs(this).getBoolean(PREF_CLIENT_WAS_BOOTED, false);
  }

  private void markClosedByUser() {
    // Clearing the booted flag as well stops later heartbeats from restarting the client until
    // markClientBooted runs again.
    getPrefs(this)
        .edit()
        .putBoolean(PREF_USER_CLOSED_TASK, true)
        .putBoolean(PREF_CLIENT_WAS_BOOTED, false)
        .apply();
  }

  private static SharedPreferences getPrefs(Context context) {
    return context.getApplicationContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
  }

  /**
   * Unlike onDestroy, this also removes the notification and calls stopSelf; callers pair it with
   * START_NOT_STICKY or end the heartbeat chain.
   */
  private void stopServiceWithoutRestart() {
    cancelHeartbeat();
    releaseWakeLock();
    stopForegroundNotification();
    stopSelf();
  }

  private void stopForegroundNotification() {
    try {
      if (Build.VERSION.SDK_INT >= 24) {
        stopForeground(STOP_FOREGROUND_REMOVE);
      } else {
        stopForeground(true);
      }
    } catch (RuntimeException ignored) {
    }
  }

  /**
   * After stopping, it waits 750 ms and kills the process only if no activity became visible and
   * the closed flag is still set, so reopening the app within that window keeps the process alive.
   */
  private void shutdownAfterTaskRemoval() {
    cancelHeartbeat();
    releaseWakeLock();
    stopForegroundNotification();
    stopSelf();

    // handler is null if onCreate has not run, so a main-looper handler is made in that case.
    Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
    h.postDelayed(() -> {
      if (!hasVisibleActivity() && wasClosedByUser()) {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
      }
    }, TASK_REMOVAL_SHUTDOWN_GRACE_MS);
  }

  private Notification buildNotification() {
    Intent launch = new Intent(this, MainActivity.class);
    // These flags bring an existing activity to the front instead of stacking a new one.
    launch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    PendingIntent pendingIntent = PendingIntent.getActivity(
        this,
        0,
        launch,
        Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

    Notification.Builder builder = Build.VERSION.SDK_INT >= 26
        ? new Notification.Builder(this, CHANNEL_ID)
        : new Notification.Builder(this);

    return builder
        .setSmallIcon(R.drawable.ic_launcher)
        .setContentTitle("Lanvitix is running in the background")
        .setContentText("Your client stays online while you use another app.")
        .setContentIntent(pendingIntent)
        .setOngoing(true)
        .setShowWhen(false)
        .setCategory(Notification.CATEGORY_SERVICE)
        .setPriority(Notification.PRIORITY_LOW)
        .build();
  }

  private void createNotificationChannel() {
    if (Build.VERSION.SDK_INT < 26) {
      return;
    }

    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    if (manager == null) {
      return;
    }

    // An existing channel is reused with its description refreshed; creating a channel with an
    // existing id updates it rather than adding a second one.
    NotificationChannel channel = manager.getNotificationChannel(CHANNEL_ID);
    if (channel == null) {
      channel = new NotificationChannel(CHANNEL_ID, "Lanvitix background", NotificationManager.IMPORTANCE_LOW);
    }
    channel.setDescription("Keep Lanvitix online while the app is in the background.");
    manager.createNotificationChannel(channel);
  }


  private int validWorldPort(int value) {
    // Zero, negative values, values above 65535 and 45569 (the value the applet stub publishes
    // under key 4) all fall back to the default port.
    if (value <= 0 || value > 65535 || value == 45569) {
      return AppConfig.DEFAULT_WORLD_PORT;
    }
    return value;
  }
}

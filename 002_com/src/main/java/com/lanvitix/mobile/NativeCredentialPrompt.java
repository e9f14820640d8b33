/*
 * Opens the client's own login form on request and keeps the platform keyboard matched to the
 * focused login field. bind ties all state to one client and generation. request may be called
 * from any thread and only marks a pending open. frameCommitted runs on every frame: it first
 * syncs the keyboard, and then, on the client thread, runs the pending open through static methods
 * that method resolves by reflection. It records either the resulting login index or the name of
 * the exception. All state is guarded by the class lock.
 */
package com.lanvitix.mobile;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import com.lanvitix.mobile.platform.OriginalMobilePlatform;

import net.runelite.api.Client;
import net.runelite.api.GameState;

/**
 * Accepts a request from any thread and performs it on the client thread after the next committed
 * frame. Each committed frame also opens the keyboard for a login field that took focus.
 */
public final class NativeCredentialPrompt {
    /**
     * Set by bind; request, frameCommitted and focusKeyboard act only when both the client and the
     * generation match, so calls from a replaced client are dropped.
     */
    private static Client boundClient;
    private static long boundGeneration;
    private static boolean pending;
    /**
     * Login index read after the last successful open; it stays -1 after bind until an open
     * succeeds.
     */
    private static int lastResultIndex = -1;
    /**
     * Simple class name of the last failure, or "none". Both the open and the keyboard sync write
     * it, and request resets it.
     */
    private static String lastFailure = "none";
    /** The login field (0 name, 1 password) the keyboard was opened for; -1 when none. */
    private static int keyboardField = -1;

    private NativeCredentialPrompt() {
    }

    static synchronized void bind(Client client, long generation) {
        boundClient = client;
        boundGeneration = generation;
        pending = false;
        lastResultIndex = -1;
        lastFailure = "none";
        keyboardField = -1;
    }

    /**
     * Returns false and leaves pending unchanged when the client is stale or is not on the login
     * screen at login index 0. Several true calls before one frame still produce a single open.
     */
    static synchronized boolean request(Client client, long generation) {
        if (client == null || client != boundClient || generation != boundGeneration) {
            return false;
        }
        if (client.getGameState() != GameState.LOGIN_SCREEN || client.getLoginIndex() != 0) {
            return false;
        }
        pending = true;
        lastFailure = "none";
        return true;
    }

    static synchronized void frameCommitted(Client client, long generation) {
        focusKeyboard(client, generation);
        // The keyboard sync runs every frame, even when no open is pending.
        if (!pending) {
            return;
        }
        // A stale client drops the pending open instead of keeping it for a later bind.
        if (client == null || client != boundClient || generation != boundGeneration) {
            pending = false;
            return;
        }
        // Off the client thread the open stays pending for a later frame.
        if (!client.isClientThread()) {
            return;
        }
        // Pending is cleared before the screen check, so an open whose screen has changed by this
        // frame is dropped, not retried.
        pending = false;
        if (client.getGameState() != GameState.LOGIN_SCREEN || client.getLoginIndex() != 0) {
            return;
        }
        try {
            // All three methods are resolved before any is invoked, so a mismatch in any of them
            // throws before the client is touched.
            ClassLoader loader = client.getClass().getClassLoader();
            Method supportsNew = method(loader, "unnamed.IntStack", "applyClientState", boolean.class, byte.class);
            Method selectNew = method(loader, "unnamed.MouseRecorder", "syncFlag", void.class, int.class);
            Method refresh = method(loader, "unnamed.ClientState", "openCredentials", void.class, boolean.class, int.class);
            // The boolean returned by the first method picks which of the other two runs; a null
            // or false result takes the refresh path.
            boolean newSurface = Boolean.TRUE.equals(supportsNew.invoke(null, (byte) 36));
            if (newSurface) {
                selectNew.invoke(null, 805476268);
            } else {
                refresh.invoke(null, true, 2088902592);
            }
            lastResultIndex = client.getLoginIndex();
            System.out.println("LANVITIX_MANUAL_LOGIN_FORM nativeIndex=" + lastResultIndex);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError throwable) {
            // Unwraps InvocationTargetException so the logged name is the exception thrown inside
            // the invoked method, and falls back to the wrapper when it has no cause.
            Throwable cause = throwable instanceof InvocationTargetException
                && ((InvocationTargetException) throwable).getCause() != null
                    ? ((InvocationTargetException) throwable).getCause()
                    : throwable;
            lastFailure = cause.getClass().getSimpleName();
            System.out.println("LANVITIX_MANUAL_LOGIN_FORM failed=" + lastFailure);
        }
    }

    /**
     * On the client thread: a login field taking focus on the credentials screen (login index 2)
     * opens the platform keyboard on the field's text, as the mobile scripts open it for theirs;
     * leaving that screen closes it. The client's login fields have no length limit.
     */
    private static void focusKeyboard(Client client, long generation) {
        if (client == null || client != boundClient || generation != boundGeneration
                || !client.isClientThread()) {
            return;
        }
        try {
            // Outside login index 2 the field is -1, so leaving that screen compares as a change
            // and hides the keyboard.
            int field = client.getGameState() == GameState.LOGIN_SCREEN && client.getLoginIndex() == 2
                ? (Integer) client.getClass().getMethod("getCurrentLoginField").invoke(client) : -1;
            // The keyboard is touched only when the focused field changes, so the same field
            // staying focused does not reopen it on every frame.
            if (field == keyboardField) {
                return;
            }
            // Captured before the overwrite: the keyboard is hidden only if it had been opened.
            // Switching from field 0 to field 1 opens it again without hiding it first.
            boolean shown = keyboardField >= 0;
            keyboardField = field;
            if (field >= 0) {
                // Field 0 reads username; any other non-negative field reads password.
                Field text = Class.forName("unnamed.ClientState", false, client.getClass().getClassLoader())
                    .getDeclaredField(field == 0 ? "username" : "password");
                text.setAccessible(true);
                OriginalMobilePlatform.showKeyboard((String) text.get(null), Integer.MAX_VALUE, false);
            } else if (shown) {
                OriginalMobilePlatform.hideKeyboard();
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError throwable) {
            // A failure before keyboardField is updated repeats the attempt on the next frame; a
            // later failure does not.
            lastFailure = throwable.getClass().getSimpleName();
        }
    }

    /**
     * Resolves a declared method without initializing its class. It throws NoSuchMethodException
     * when the method is not static or its return type differs, so the callers'
     * ReflectiveOperationException handling also covers that mismatch.
     */
    private static Method method(ClassLoader loader, String owner, String name,
        Class<?> returnType, Class<?>... parameters) throws ReflectiveOperationException {
        Class<?> ownerType = Class.forName(owner, false, loader);
        Method method = ownerType.getDeclaredMethod(name, parameters);
        if (!Modifier.isStatic(method.getModifiers())
                || method.getReturnType() != returnType) {
            throw new NoSuchMethodException("Native Existing User UI ABI differs");
        }
        method.setAccessible(true);
        return method;
    }
}

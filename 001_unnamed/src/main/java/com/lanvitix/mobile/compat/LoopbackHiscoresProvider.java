/*
 * Runs each Hiscores lookup as a task on one worker thread and returns its Future at once, so the
 * caller does not wait on the network. A task sends an HTTP request to a fixed loopback address,
 * with the name URL-encoded and the two ints as query values. A non-200 status fails the task. The
 * body is read through a 2 MiB limit and handed to PublicHiscoresCodec.read with the same name and
 * ints.
 */
package com.lanvitix.mobile.compat;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Local-service provider that runs lookups off the client thread. */
public final class LoopbackHiscoresProvider implements OriginalHiscores.Provider {
    /**
     * With a single thread, lookups run one at a time in submission order, and the daemon flag
     * keeps this thread from holding the JVM open.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "LanvitixLocalPublicHiscores");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public Future<OriginalHiscores.Snapshot> request(String name, int player, int type) {
        if (name == null) {
            throw new IllegalArgumentException("Actual Hiscores name required");
        }
        // Only a null name throws here. Errors inside the task, including IOException and codec
        // errors, come out of Future.get as an ExecutionException.
        return worker.submit(() -> {
            URL url = new URL("http://127.0.0.1:18096/mobile/hiscores?name="
                    + URLEncoder.encode(name, "UTF-8")
                    + "&type=" + player + "&api=" + type);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Redirects are not followed, so any 3xx response counts as non-200 and fails.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(3_000);
            connection.setReadTimeout(5_000);
            try {
                if (connection.getResponseCode() != 200) {
                    throw new IOException("Public local Hiscores service rejected lookup");
                }
                // getContentLength returns -1 when the length is unknown, which passes this check;
                // Bounded then applies the same limit while reading.
                if (connection.getContentLength() > 2 * 1024 * 1024) {
                    throw new IOException("Public Hiscores response too large");
                }
                try (InputStream stream = new BufferedInputStream(connection.getInputStream())) {
                    return PublicHiscoresCodec.read(new Bounded(stream, 2 * 1024 * 1024),
                            name, player, type);
                }
            } finally {
                // disconnect runs whether the body was parsed or an exception was thrown.
                connection.disconnect();
            }
        });
    }

    /**
     * Counts the bytes actually read and throws once the budget reaches zero. Reads are shortened
     * to the remaining budget, so with 10 bytes left a 4096-byte request returns at most 10.
     */
    private static final class Bounded extends FilterInputStream {
        private int remaining;

        Bounded(InputStream delegate, int remaining) {
            super(delegate);
            this.remaining = remaining;
        }

        @Override
        public int read() throws IOException {
            if (remaining == 0) {
                throw new IOException("Public Hiscores body exceeds limit");
            }
            int value = super.read();
            if (value >= 0) {
                remaining--;
            }
            return value;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (remaining == 0) {
                throw new IOException("Public Hiscores body exceeds limit");
            }
            int count = super.read(buffer, offset, Math.min(length, remaining));
            if (count > 0) {
                remaining -= count;
            }
            return count;
        }
    }
}

/*
 * Fetches a binary price table from a loopback HTTP endpoint and decodes it into an
 * OriginalMarketPrices.Snapshot. load streams the body under a size cap and hands the bytes to
 * decode. decode expects a 16-byte header (a 4-byte schema tag, an 8-byte fetch time and a 4-byte
 * row count) followed by exactly count rows of 8 bytes, each holding an item ID and a price.
 */
package com.lanvitix.mobile.market;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class LoopbackMarketProvider implements OriginalMarketPrices.Provider {
    @Override public OriginalMarketPrices.Snapshot load() throws IOException {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://127.0.0.1:18096/mobile/prices.bin").openConnection();
        // A redirect is not followed; its non-200 code makes load throw.
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("Public price service unavailable");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream input = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int read; (read = input.read(buffer)) != -1;) {
                    // The cap is 16 + 800,000 = 800,016 bytes, the largest body decode accepts,
                    // and it is checked before each chunk is appended.
                    if (body.size() + read > 16 + 100_000 * 8)
                        throw new IOException("Oversized price dataset");
                    body.write(buffer, 0, read);
                }
            }
            return decode(body.toByteArray());
        } finally {
            connection.disconnect();
        }
    }

    public static OriginalMarketPrices.Snapshot decode(byte[] value) throws IOException {
        if (value == null || value.length < 16 || value.length > 16 + 100_000 * 8)
            throw new IOException("Invalid price response length");
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(value));
        if (input.readInt() != 0x53504D31)
            throw new IOException("Price response schema differs");
        long fetched = input.readLong();
        int count = input.readInt();
        // The length must match the row count exactly: count 3 needs 16 + 24 = 40 bytes. count * 8
        // cannot overflow because count is at most 100,000.
        if (fetched <= 0 || count < 1 || count > 100_000 ||
                value.length != 16 + count * 8)
            throw new IOException("Invalid price response envelope");
        Map<Integer,Integer> prices = new HashMap<>();
        for (int i = 0; i < count; i++) {
            int item = input.readInt(), price = input.readInt();
            // put returns the earlier price for a repeated item, so duplicates are rejected;
            // negative item IDs fail, while any int price is accepted.
            if (item < 0 || prices.put(item, price) != null)
                throw new IOException("Invalid or repeated price row");
        }
        return new OriginalMarketPrices.Snapshot(fetched, prices);
    }
}

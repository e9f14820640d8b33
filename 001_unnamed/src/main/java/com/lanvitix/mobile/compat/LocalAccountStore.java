/*
 * Keeps one checksummed binary profile per account in a subdirectory of the app's private files
 * directory. Each file is named from a SHA-256 key of the normalized display name. save writes the
 * whole payload plus its digest to a .tmp file, moves a still-valid current file to .bak, then
 * renames the temp file into place. load tries the main file first and then the backup. The
 * Android Context is reached by reflection through a static view held by a bridge class, and both
 * load and save are synchronized on the store.
 */
package com.lanvitix.mobile.compat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Atomic, checksummed private store. */
public final class LocalAccountStore {
    /**
     * First int of every payload. read rejects any file whose magic differs or whose version is
     * not 2.
     */
    private static final int MAGIC = 1397574740;
    /**
     * Cap on the payload before the 32-byte digest trailer; read therefore allows up to MAX_BYTES
     * + 32 bytes on disk.
     */
    private static final int MAX_BYTES = 32 * 1024 * 1024;
    private final File directory;

    /**
     * Accepts only two fixed package names and a files directory that exists. It then creates the
     * subdirectory if it is absent.
     */
    public LocalAccountStore(File filesDirectory, String packageName) throws IOException {
        if (!"com.lanvitix.mobile.localtest".equals(packageName)
                && !"com.lanvitix.mobile".equals(packageName)) {
            throw new IOException("Compatibility storage requires the isolated local-test package");
        }
        if (filesDirectory == null || !filesDirectory.isDirectory()) {
            throw new IOException("Private application files directory unavailable");
        }
        directory = new File(filesDirectory.getCanonicalFile(), "osrs-mobile-compat");
        if (!directory.isDirectory() && !directory.mkdir()) {
            throw new IOException("Cannot create private compatibility storage");
        }
        // Compares canonical paths, so a subdirectory that resolves, for example through a
        // symbolic link, to somewhere other than directly under the files root fails construction.
        if (!directory.getCanonicalFile().getParentFile()
                .equals(filesDirectory.getCanonicalFile())) {
            throw new IOException("Private compatibility directory escaped files root");
        }
    }

    /**
     * Gets the Context from androidContext and calls getFilesDir and getPackageName reflectively,
     * so this class compiles without Android classes. Any reflection failure becomes an
     * IOException.
     */
    public static LocalAccountStore fromAndroid() throws IOException {
        Object context = androidContext();
        try {
            Class<?> contextClass = Class.forName("android.content.Context", false,
                    LocalAccountStore.class.getClassLoader());
            File files = (File) contextClass.getMethod("getFilesDir").invoke(context);
            String packageName = (String) contextClass.getMethod("getPackageName").invoke(context);
            return new LocalAccountStore(files, packageName);
        } catch (ReflectiveOperationException exception) {
            throw new IOException("Owned Android private-storage bridge unavailable",
                    exception);
        }
    }

    /**
     * Only one fixed asset name is allowed, and any other name is refused before any Android
     * lookup. The caller owns the returned stream and must close it.
     */
    public static InputStream openAndroidAsset(String name) throws IOException {
        if (!"osrs-mobile-ground/font495.bin".equals(name)) {
            throw new IOException("Unexpected compatibility asset");
        }
        Object context = androidContext();
        try {
            Class<?> contextClass = Class.forName("android.content.Context", false,
                    LocalAccountStore.class.getClassLoader());
            Object assets = contextClass.getMethod("getAssets").invoke(context);
            Class<?> assetsClass = Class.forName("android.content.res.AssetManager", false,
                    LocalAccountStore.class.getClassLoader());
            return (InputStream) assetsClass.getMethod("open", String.class)
                    .invoke(assets, name);
        } catch (ReflectiveOperationException exception) {
            throw new IOException("Authenticated Ground font APK asset unavailable",
                    exception);
        }
    }

    /**
     * Reads the static sink field of the bridge class, treats it as an android View and takes its
     * Context. It repeats the constructor's package-name rule, so fromAndroid and openAndroidAsset
     * both refuse other applications.
     */
    private static Object androidContext() throws IOException {
        try {
            Class<?> bridge = Class.forName("jvva.awt.AndroidAwtBridge", false,
                    LocalAccountStore.class.getClassLoader());
            Field field = bridge.getDeclaredField("sink");
            // getDeclaredField sees only fields declared on the bridge class itself, and
            // setAccessible allows reading the field even if it is not public.
            field.setAccessible(true);
            Object view = field.get(null);
            if (view == null) {
                throw new IOException("Actual Android surface sink unavailable");
            }
            Class<?> viewClass = Class.forName("android.view.View", false,
                    LocalAccountStore.class.getClassLoader());
            Object context = viewClass.getMethod("getContext").invoke(view);
            Class<?> contextClass = Class.forName("android.content.Context", false,
                    LocalAccountStore.class.getClassLoader());
            String packageName = (String) contextClass.getMethod("getPackageName")
                    .invoke(context);
            if (!"com.lanvitix.mobile.localtest".equals(packageName)
                    && !"com.lanvitix.mobile".equals(packageName)) {
                throw new IOException("Refusing compatibility storage outside local-test application");
            }
            return context;
        } catch (ReflectiveOperationException exception) {
            throw new IOException("Owned Android private-storage bridge unavailable",
                    exception);
        }
    }

    /**
     * Trims, lowercases in the root locale and turns underscores into spaces, so " Foo_Bar" and
     * "foo bar" give the same key: 64 lowercase hex characters of SHA-256 over the UTF-8 bytes. A
     * null, empty or blank name throws.
     */
    public String accountKey(String displayName) throws IOException {
        if (displayName == null || displayName.trim().isEmpty()) {
            throw new IOException("Actual logged-in account name unavailable");
        }
        String canonical = displayName.trim().toLowerCase(Locale.ROOT)
                .replace('_', ' ');
        return hex(digest(canonical.getBytes("UTF-8")));
    }

    private File target(String key) throws IOException {
        // Only exactly what accountKey produces passes this check, which also keeps slashes and
        // dots out of the file name.
        if (key == null || !key.matches("[0-9a-f]{64}")) {
            throw new IOException("Invalid local account key");
        }
        return new File(directory, "account-" + key + ".dat");
    }

    /**
     * Calls target only to validate the key. The ground and features files are not handled by
     * load, save or the backup rotation.
     */
    public File groundPreferencesFile(String key) throws IOException {
        target(key); // validates the key format
        return new File(directory, "ground-" + key + ".dat");
    }

    public File featurePreferencesFile(String key) throws IOException {
        target(key);
        return new File(directory, "features-" + key + ".dat");
    }

    /**
     * When neither the main file nor the backup exists, this returns an empty profile. Otherwise
     * the main file is read first and the .bak second. If both fail, the first failure is thrown
     * with the second attached as suppressed.
     */
    public synchronized Profile load(String key) throws IOException {
        File canonical = target(key);
        File old = new File(canonical.getPath() + ".bak");
        if (!canonical.exists() && !old.exists()) {
            return new Profile(new SourceIndexedLootLedger(), new HashSet<String>(),
                    emptyVectors());
        }
        IOException last = null;
        if (canonical.exists()) {
            try {
                return read(canonical);
            } catch (IOException exception) {
                last = exception;
            }
        }
        if (old.exists()) {
            try {
                return read(old);
            } catch (IOException exception) {
                if (last == null) {
                    last = exception;
                } else {
                    last.addSuppressed(exception);
                }
            }
        }
        // last can be null only if both files existed at the first check but vanished before their
        // own exists checks.
        throw last == null ? new IOException("Private compatibility store unavailable") : last;
    }

    /**
     * Encodes everything in memory first, so nothing touches the disk until vectors and size pass
     * validation. The vectors map must hold exactly keys 3 and 4, each a list of at most 100000
     * non-null strings, and they are written in order 3 then 4. writeUTF throws for any string
     * whose modified UTF-8 form exceeds 65535 bytes.
     */
    public synchronized void save(String key, SourceIndexedLootLedger loot,
                                  Set<String> marks,
                                  Map<Integer, List<String>> vectors) throws IOException {
        File canonical = target(key);
        File temporary = new File(canonical.getPath() + ".tmp");
        File old = new File(canonical.getPath() + ".bak");
        ByteArrayOutputStream memory = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(memory);
        out.writeInt(MAGIC);
        out.writeInt(2);
        loot.writeTo(out);
        out.writeInt(marks.size());
        for (String mark : marks) {
            out.writeUTF(mark);
        }
        if (vectors == null || vectors.size() != 2 || !vectors.containsKey(3)
                || !vectors.containsKey(4)) {
            throw new IOException("Only original persistent vectors3/4 may be stored");
        }
        for (int vector = 3; vector <= 4; vector++) {
            List<String> value = vectors.get(vector);
            if (value == null || value.size() > 100000) {
                throw new IOException("Invalid persistent vector length");
            }
            out.writeInt(value.size());
            for (String item : value) {
                if (item == null) {
                    throw new IOException("Null persistent vector value");
                }
                out.writeUTF(item);
            }
        }
        out.flush();
        byte[] payload = memory.toByteArray();
        if (payload.length > MAX_BYTES) {
            throw new IOException("Private compatibility store exceeds bounded format");
        }
        // The temp file holds the payload followed by its 32-byte SHA-256 and is synced to the
        // device before any rename, so the later rename publishes bytes that are fully written.
        try (FileOutputStream stream = new FileOutputStream(temporary)) {
            stream.write(payload);
            stream.write(digest(payload));
            stream.getFD().sync();
        }
        // The current file is moved to .bak only if it still passes read. A damaged file is
        // deleted instead, so it never replaces a good backup.
        boolean hadValidPrevious = false;
        if (canonical.exists()) {
            try {
                read(canonical);
                hadValidPrevious = true;
            } catch (IOException ignored) {
                hadValidPrevious = false;
            }
        }
        if (hadValidPrevious && old.exists() && !old.delete()) {
            throw new IOException("Cannot rotate private compatibility backup");
        }
        if (!hadValidPrevious && canonical.exists() && !canonical.delete()) {
            throw new IOException("Cannot replace damaged private compatibility store");
        }
        if (hadValidPrevious && !canonical.renameTo(old)) {
            throw new IOException("Cannot rotate private compatibility store");
        }
        // If promotion fails after rotation, the backup is renamed back so the main file is
        // restored. The exception is thrown in both cases.
        if (!temporary.renameTo(canonical)) {
            if (hadValidPrevious && !old.renameTo(canonical)) {
                throw new IOException("Cannot promote or recover private compatibility store");
            }
            throw new IOException("Cannot promote private compatibility store");
        }
    }

    /**
     * The layout is the payload followed by a 32-byte SHA-256 of that payload. The 40-byte minimum
     * is the 8-byte magic and version header plus the digest.
     */
    private static Profile read(File file) throws IOException {
        long length = file.length();
        if (length < 40 || length > MAX_BYTES + 32L) {
            throw new IOException("Invalid private compatibility store length");
        }
        byte[] contents = new byte[(int) length];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(contents);
            // Any byte after readFully means the file grew after its length was taken.
            if (in.read() != -1) {
                throw new IOException("Private compatibility file changed during read");
            }
        }
        int payloadLength = contents.length - 32;
        byte[] payload = Arrays.copyOf(contents, payloadLength);
        byte[] stored = Arrays.copyOfRange(contents, payloadLength, contents.length);
        // MessageDigest.isEqual compares the computed digest with the stored one, and only a full
        // match lets parsing begin.
        if (!MessageDigest.isEqual(digest(payload), stored)) {
            throw new IOException("Private compatibility checksum mismatch");
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
        int magic = in.readInt();
        int version = in.readInt();
        if (magic != MAGIC || version != 2) {
            throw new IOException("Unknown private compatibility store");
        }
        SourceIndexedLootLedger loot = SourceIndexedLootLedger.readFrom(in);
        int marks = in.readInt();
        if (marks < 0 || marks > 100000) {
            throw new IOException("Invalid private tile-mark count");
        }
        Set<String> tileMarks = new HashSet<String>();
        for (int i = 0; i < marks; i++) {
            String value = in.readUTF();
            // Each mark must be three signed integers joined by colons, such as "3200:-12:0". A
            // repeated mark fails because add returns false.
            if (!value.matches("-?[0-9]+:-?[0-9]+:-?[0-9]+")
                    || !tileMarks.add(value)) {
                throw new IOException("Invalid private tile mark");
            }
        }
        Map<Integer, List<String>> vectors = emptyVectors();
        for (int vector = 3; vector <= 4; vector++) {
            int count = in.readInt();
            if (count < 0 || count > 100000) {
                throw new IOException("Invalid persistent vector length");
            }
            List<String> value = vectors.get(vector);
            for (int i = 0; i < count; i++) {
                value.add(in.readUTF());
            }
        }
        // Any byte left after the last vector fails the read, so the payload must match the format
        // exactly.
        if (in.read() != -1) {
            throw new IOException("Trailing private compatibility content");
        }
        return new Profile(loot, tileMarks, vectors);
    }

    /**
     * LinkedHashMap keeps the keys in order 3 then 4, the same order that save and read use.
     */
    private static Map<Integer, List<String>> emptyVectors() {
        Map<Integer, List<String>> vectors = new LinkedHashMap<Integer, List<String>>();
        vectors.put(3, new ArrayList<String>());
        vectors.put(4, new ArrayList<String>());
        return vectors;
    }

    private static byte[] digest(byte[] value) throws IOException {
        try {
            return MessageDigest.getInstance("SHA-256").digest(value);
        } catch (NoSuchAlgorithmException exception) {
            throw new IOException(exception);
        }
    }

    /**
     * Masking with 0xFF avoids sign extension, so the byte -1 prints as "ff" and each byte gives
     * exactly two lowercase digits.
     */
    private static String hex(byte[] value) {
        StringBuilder builder = new StringBuilder();
        for (byte item : value) {
            builder.append(String.format(Locale.ROOT, "%02x", item & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Holds the collections that read decoded, or empty ones for a new account. The fields refer
     * to those same objects.
     */
    public static final class Profile {
        public final SourceIndexedLootLedger loot;
        public final Set<String> marks;
        public final Map<Integer, List<String>> vectors;

        Profile(SourceIndexedLootLedger loot, Set<String> marks,
                Map<Integer, List<String>> vectors) {
            this.loot = loot;
            this.marks = marks;
            this.vectors = vectors;
        }
    }
}

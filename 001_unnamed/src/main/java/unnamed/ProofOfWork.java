/*
 * Checks a proof of work with SHA-256. The input data is followed by the hex form of a nonce, the
 * result is hashed, and its leading zero bits are counted against a required number. Every hash
 * call on one instance resets and reuses the single digest field, so calls on the same instance
 * must not overlap. The constructor ignores its fingerprint argument. Several methods share the
 * same bodies: the counters, the byte helpers and the digest factories.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ProofOfWork implements ClientRedrawer {
    static final String algorithm = "SHA-256";

    /**
     * Created once per instance; it is null if getInstance throws NoSuchAlgorithmException.
     */
    final MessageDigest digest = createDigestDefault();

    ProofOfWork(Fingerprint fingerprint) {
        // no init
    }

    // Counts the leading zero bits of the whole array, stopping at the first non-zero byte
    static int countLeadingZeros(byte[] hash) {
        int total = 0;
        for (int i = 0; i < hash.length; i++) {
            int b = leadingZeroBitsOfByteCopy(hash[i]);
            total += b;
            if (b != 8) {
                break;
            }
        }
        return total;
    }

    static int countLeadingZerosInBytes(byte[] arr) {
        int total = 0;
        for (int i = 0; i < arr.length; i++) {
            int b = leadingZeroBitsOfByteCopy(arr[i]);
            total += b;
            if (b != 8) {
                break;
            }
        }
        return total;
    }

    static int countLeadingZerosOfArray(byte[] b) {
        int total = 0;
        for (int i = 0; i < b.length; i++) {
            byte value = b[i];
            int leadingZeros = leadingZeroBitsOfByteCopy(value);
            total += leadingZeros;
            if (leadingZeros != 8) {
                break;
            }
        }
        return total;
    }

    /**
     * Bytes 00, 00, 1F give 8 + 8 + 3 = 19, and counting stops at 1F, so later bytes never matter;
     * an empty array gives 0.
     */
    static int countLeadingZeroBits(byte[] arr) {
        int count = 0;
        for (int i = 0; i < arr.length; i++) {
            byte b = arr[i];
            int zeros = leadingZeroBitsOfByteCopy(b);
            count += zeros;
            if (zeros != 8) {
                break;
            }
        }
        return count;
    }

    /**
     * With the hash above, 19 bits passes and 20 fails; a bits value of 0 or less always passes.
     */
    boolean meetsDifficulty(int bits, String data, long nonce) {
        byte[] hash = computeHash(data, nonce);
        return countLeadingZeroBits(hash) >= bits;
    }

    boolean meetsDifficultyCheck(int bits, String data, long nonce) {
        byte[] hash = computeHash(data, nonce);
        return countLeadingZeroBits(hash) >= bits;
    }

    /**
     * Hashes the same way as computeHash but through the given instance, sharing its digest.
     */
    public static byte[] hashWith(ProofOfWork outer, String data, long seed) {
        if (outer == null) {
            outer.computeHash(data, seed);
        }
        StringBuilder sb = new StringBuilder();
        // Long.toHexString gives lowercase hex with no padding: data "abc" and nonce 255 hash
        // "abcff", and a negative nonce adds 16 hex digits.
        sb.append(data).append(Long.toHexString(seed));
        outer.digest.reset();
        try {
            // If UTF-8 encoding failed, the trace is printed and the digest is then taken over no
            // input, because the reset above already cleared it.
            outer.digest.update(sb.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return outer.digest.digest();
    }

    public static byte[] hashWithDefault(ProofOfWork outer, String data, long seed) {
        if (outer == null) {
            outer.createDigest();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(data).append(Long.toHexString(seed));
        outer.digest.reset();
        try {
            outer.digest.update(sb.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return outer.digest.digest();
    }

    // Hashes the data followed by the hex form of the seed
    byte[] computeHash(String data, long seed) {
        StringBuilder sb = new StringBuilder();
        sb.append(data).append(Long.toHexString(seed));
        // Reset discards any partial input left on the shared digest, so each hash covers only
        // this data and nonce.
        digest.reset();
        try {
            digest.update(sb.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return digest.digest();
    }

    /**
     * Each call returns a new digest that is not stored; the digest field is set only by
     * createDigestDefault.
     */
    MessageDigest createDigest() {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    MessageDigest createDigestDefault() {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    MessageDigest createSha256Digest() {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A zero byte must return early, because the shift loop would never find a set top bit and
     * would not end. Masking with 255 makes negative bytes have their top bit set, so they give 0;
     * 0x10 takes 3 shifts and gives 3.
     */
    static int leadingZeroBitsOfByte(byte b) {
        if (b == 0) {
            return 8;
        }
        int temp = b & 255;
        int zeros = 0;
        while ((temp & 128) == 0) {
            zeros++;
            temp = temp << 1;
        }
        return zeros;
    }

    static int leadingZeroBitsOfByteAlt(byte b) {
        int leadingZeros = 0;
        if (b == 0) {
            return 8;
        }
        int value = b & 0xFF;
        while ((value & 128) == 0) {
            leadingZeros++;
            value <<= 1;
        }
        return leadingZeros;
    }

    /**
     * This is the variant that every counter in this class calls.
     */
    static int leadingZeroBitsOfByteCopy(byte b) {
        if (b == 0) {
            return 8;
        }
        int temp = b & 0xFF;
        int zeros = 0;
        while ((temp & 0x80) == 0) {
            zeros++;
            temp = temp << 1;
        }
        return zeros;
    }

    static int leadingZeroBitsOfByteFallback(byte b) {
        if (b == 0) {
            return 8;
        }
        int temp = b & 0xFF;
        int zeros = 0;
        while ((temp & 0x80) == 0) {
            zeros++;
            temp <<= 1;
        }
        return zeros;
    }
}

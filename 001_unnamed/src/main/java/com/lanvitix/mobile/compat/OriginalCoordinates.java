package com.lanvitix.mobile.compat;

/**
 * Passes plain coordinates through unchanged and rejects the encoded
 * coordinate domains that have no bound conversion.
 */
public final class OriginalCoordinates {
    private OriginalCoordinates() {
    }

    public static int normalize(int encoded, boolean worldEntity) {
        // Either of the top two bits set marks an encoded domain, which is rejected.
        if ((encoded & 0xC0000000) != 0) {
            throw new UnsupportedOperationException(
                    "Original cached/special coordinate provider is not bound");
        }
        // For world entities, bits 14 to 27 holding 6400 or more are rejected.
        if (worldEntity && ((encoded >>> 14) & 0x3FFF) >= 6400) {
            throw new UnsupportedOperationException(
                    "Original worldentity coordinate conversion is not bound");
        }
        return encoded;
    }
}

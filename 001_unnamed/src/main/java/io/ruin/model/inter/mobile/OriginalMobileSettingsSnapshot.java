/*
 * Static checks over a six-slot array of native option readbacks. validate requires slots 0 to 3
 * to be 0 or 1 and slot 5 to lie in 25..400, and leaves slot 4 unchecked. The other methods
 * validate first and then report whether a setting id can be represented by those readbacks.
 */
package io.ruin.model.inter.mobile;

/** Validates six native option readbacks and checks which settings they can represent. */
public final class OriginalMobileSettingsSnapshot {
    private OriginalMobileSettingsSnapshot() { }

    public static void validate(int[] actual) {
        if (actual == null || actual.length != 6) {
            throw new IllegalArgumentException(
                    "Six actual native option readbacks required");
        }
        for (int index = 0; index < 4; index++) {
            int haptic = actual[index];
            if (haptic < 0 || haptic > 1) {
                throw new IllegalArgumentException(
                        "Actual haptic readback must be0or1");
            }
        }
        int scale = actual[5];
        if (scale < 25 || scale > 400) {
            throw new IllegalArgumentException(
                    "Actual native device27 readback outside25..400");
        }
    }

    public static boolean longPressRepresented(int[] actual) {
        validate(actual);
        // validate does not range-check slot 4, so an out-of-range value gives false here instead
        // of throwing.
        return actual[4] >= 0 && actual[4] <= 1023;
    }

    public static boolean scaleRepresented(int[] actual) {
        validate(actual);
        int scale = actual[5];
        // Only multiples of ten from 100 to 400 pass: 130 gives true, while 125 or 50 give false.
        return scale >= 100 && scale <= 400 && (scale - 100) % 10 == 0;
    }

    public static int scaleNotch(int[] actual) {
        if (!scaleRepresented(actual)) {
            throw new IllegalArgumentException(
                    "Native scale has no exact retained31-notch representation");
        }
        // Maps 100..400 to notches 0..30; for example 250 gives 15.
        return (actual[5] - 100) / 10;
    }

    public static boolean represented(int settingId, int[] actual) {
        validate(actual);
        if (settingId >= 4281 && settingId <= 4284) { return true; }
        if (settingId == 4285) { return longPressRepresented(actual); }
        if (settingId == 2852) { return scaleRepresented(actual); }
        // Once validation passes, 2853 is always true and unlisted ids are false.
        return settingId == 2853;
    }
}

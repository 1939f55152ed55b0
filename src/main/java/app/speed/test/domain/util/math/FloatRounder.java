/*
 * Rounds floats half up to a chosen number of decimals.
 */
package app.speed.test.domain.util.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class FloatRounder {
    private FloatRounder() {
    }

    /**
     * Rounds half up to the given number of decimals, e.g. 2.345 with 2 gives 2.35.
     */
    public static float round(float value, int decimals) {
        // Float.toString gives the shortest decimal form, so half-up acts on the printed digits
        // rather than on the exact binary value.
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }
}

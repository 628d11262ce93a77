/*
 * Rounds scores to two decimals by scaling by 100, rounding to an int and scaling back.
 */
package pk.lanvivo.app.qcacalc;

public class MathUtils {

    private MathUtils() {
    }

    /**
     * Rounds to two decimals, for example 2.6666 to 2.67.
     */
    public static float round(float value) {
        return Math.round(value * 100f) / 100f;
    }
}

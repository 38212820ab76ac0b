/*
 * Checks that extractDate keeps only the date part of a timestamp. Also checks that
 * getCorrectedCurrent leaves a current measured at 20 °C unchanged and scales one measured at 27
 * °C to 0.5688 of its value.
 */
package guiUtilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DaveUtilsTest {
    @Test
    public void extractDateKeepsTheDateOfADateOrATimestamp() {
        assertEquals("2004-03-15", DaveUtils.extractDate("2004-03-15"));
        assertEquals("2004-03-15", DaveUtils.extractDate("2004-03-15 10:22:01.0"));
    }

    @Test
    public void leakageCurrentIsScaledTo20C() {
        assertEquals(1.5, DaveUtils.getCorrectedCurrent(1.5, 20.0), 1e-12);
        // 7 K warmer: (293.15/300.15)^2 * exp(-Eg/2k (1/293.15 - 1/300.15)) = 0.5688
        assertEquals(0.5688, DaveUtils.getCorrectedCurrent(1.0, 27.0), 1e-4);
    }
}

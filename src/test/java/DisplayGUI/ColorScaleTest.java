/*
 * Checks how ColorScale turns values into colours and labels: a solid scale built from points
 * added out of order, a two-point gradient that is clamped at both ends, the same gradient read on
 * a log10 axis, and the label shown for a value that is or is not one of the points.
 */
package DisplayGUI;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

public class ColorScaleTest {
    @Test
    public void solidScaleTakesTheFirstPointAtOrAbove() {
        ColorScale s = new ColorScale(0.0, Color.green, "Pass");
        s.add(2.0, Color.red, "Fail");
        // The point at 1.0 is added after the one at 2.0, and the expectations below show it is
        // still found by its value.
        s.add(1.0, Color.orange, "Problem");
        assertEquals(Color.green, s.getColor(-1.0));
        assertEquals(Color.green, s.getColor(0.0));
        // 0.5 lies between the points at 0 and 1, so it takes the colour of the point at 1.0.
        assertEquals(Color.orange, s.getColor(0.5));
        assertEquals(Color.red, s.getColor(5.0));
    }

    @Test
    public void gradientScaleInterpolatesAndClamps() {
        ColorScale s = new ColorScale(0.0, new Color(0, 0, 0), "0", 10.0, new Color(100, 200, 40), "10");
        // 5.0 is halfway from 0 to 10, so each channel is halved: 100 to 50, 200 to 100 and 40 to
        // 20.
        assertEquals(new Color(50, 100, 20), s.getColor(5.0));
        assertEquals(new Color(0, 0, 0), s.getColor(-3.0));
        assertEquals(new Color(100, 200, 40), s.getColor(20.0));
    }

    @Test
    public void logScaleInterpolatesInLog10() {
        ColorScale s = new ColorScale(1.0, Color.black, "1", 100.0, new Color(200, 0, 0), "100");
        s.setLogScale();
        // log10 of 10 is 1, halfway between log10(1) = 0 and log10(100) = 2, so red goes from 200
        // to 100.
        assertEquals(new Color(100, 0, 0), s.getColor(10.0));
    }

    @Test
    public void labelOfAnExactValueUnlessItHoldsAComparison() {
        ColorScale s = new ColorScale(0.0, Color.green, "Pass");
        s.add(20.0, Color.red, ">20");
        assertEquals("Pass", s.getLabel("0"));
        // The point's label ">20" holds a comparison, so the value keeps its own text rather than
        // taking that label.
        assertEquals("20", s.getLabel("20"));
        assertEquals("5", s.getLabel("5"));
        assertEquals("n/a", s.getLabel("n/a"));
    }
}

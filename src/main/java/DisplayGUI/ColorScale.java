/*
 * Builds and draws a horizontal color legend that maps numeric values to colors, and looks up the
 * color or label for a given value. Three parallel vectors hold each stop's value, color and label
 * at the same index, and add keeps them in ascending value order. The two-stop constructor makes a
 * gradient scale: drawColorScale spaces the stops by value along a 250-pixel bar, and getColor
 * blends RGB between neighbouring stops. The one-stop constructor makes a solid scale of
 * equal-width boxes with stepwise lookup. setLogScale makes gradient placement and blending use
 * base-10 logarithms, and drawAxisLabel draws every tick and label using font and color constants
 * from displayParams.
 */
package DisplayGUI;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class ColorScale implements displayParams
{
    /**
     * Index i in all three vectors describes the same stop, so every insert must touch all three
     * at the same position.
     */
    Vector values, colors, labels;
    /**
     * The smallest and largest stored values, which give the span the gradient bar is scaled to.
     */
    double firstDataPoint, lastDataPoint;
    boolean isGradientPaint;
    boolean logScale;

    public ColorScale(double first, Color firstColor, String firstLabel, double last, Color lastColor, String lastLabel) {
        values = new Vector();
        colors = new Vector();
        labels = new Vector();

        values.addElement(new Double(first));
        values.addElement(new Double (last));

        firstDataPoint = first;
        lastDataPoint = last;

        colors.addElement(firstColor);
        colors.addElement(lastColor);

        labels.addElement(firstLabel);
        labels.addElement(lastLabel);

        isGradientPaint = true;
        logScale = false;
    }

    public ColorScale(double first, Color firstColor, String firstLabel) {
        values = new Vector();
        colors = new Vector();
        labels = new Vector();

        values.addElement(new Double(first));

        firstDataPoint = first;
        lastDataPoint = first;

        colors.addElement(firstColor);
        labels.addElement(firstLabel);

        isGradientPaint = false;
        logScale = false;
    }

    public void setLogScale() {
        logScale = true;
    }

    /**
     * Inserts the stop before the first larger value, so order stays ascending. For example, with
     * stops 0 and 10, adding 5 lands at index 1. A value equal to an existing stop returns early,
     * so the earlier color and label are kept.
     */
    public void add(double value, Color color, String label) {
        boolean added = false;

        for (int i = 0; i < values.size(); i++) {
            double tempValue = ((Double)values.elementAt(i)).doubleValue();
            
            if (value == tempValue)
                return;
            else if (value < tempValue) {
                values.insertElementAt(new Double(value), i);
                colors.insertElementAt(color, i);
                labels.insertElementAt(label, i);

                if (value < firstDataPoint)
                    firstDataPoint = value;

                added = true;

                break;
            }
        }

        // Reached only when no stored value is larger, so the stop goes at the end and may become
        // the new maximum.
        if (!added) {
            values.addElement(new Double(value));
            colors.addElement(color);
            labels.addElement(label);

            if (value > lastDataPoint)
                lastDataPoint = value;
        }
    }

    public void drawColorScale(Graphics2D g, int x, int y) {
        if ( !isGradientPaint) {
            drawSolidColorScale(g, x, y);
            return;
        }

        // Do scaling
        double first = firstDataPoint;
        double last = lastDataPoint;
        // With log scale, every stop must be positive, since Math.log gives -Infinity for zero and
        // NaN for negatives.
        if (logScale) {
            last = Math.log(last)/Math.log(10);
            first = Math.log(first)/Math.log(10);
        }
        
        // Start from the first value and its color
        double prevValue = ((Double)values.elementAt(0)).doubleValue();
        if (logScale)
            prevValue = Math.log(prevValue)/Math.log(10);
        
        Color prevColor = (Color)colors.elementAt(0);
        String prevLabel = (String)labels.elementAt(0);
        drawAxisLabel(g, x, y, prevLabel);

        int startX = x;

        for (int i = 1; i < values.size(); i++) {
            double value = ((Double)values.elementAt(i)).doubleValue();
            if (logScale)
                value = Math.log(value)/Math.log(10);
            
            Color color = (Color)colors.elementAt(i);
            String label = (String)labels.elementAt(i);

            // Shape
            int width = (int)((value - prevValue)/(last - first)*(250.0));
            drawAxisLabel(g, startX+width, y, label);

            // Draw each box
            // GradientPaint runs from startX to the end of this segment, so the color blends
            // across the box. Equal colors use a plain fill instead.
            if (!color.equals(prevColor))
                g.setPaint(new GradientPaint(startX, y, prevColor, width+startX, y, color));
            else
                g.setPaint(prevColor);

            // The last box fills up the rest of the scale
            if (i == values.size() - 1)
                width = x + 250 - startX;

            // Forcing the last width to reach x+250 takes up the pixels lost when earlier widths
            // were truncated to int.
            g.fill(new Rectangle2D.Double(startX, y, width, 10.0));

            // Update for next iteration
            prevColor = color;
            prevLabel = label;
            prevValue = value;

            startX += width;

        }

        // The outline always spans the full 250 pixels, matching where the last box ends.
        Rectangle2D.Double rect = new Rectangle2D.Double(x, y, 250.0, 10.0);
                g.setPaint(Color.black);
                g.draw(rect);
    }

    public void drawSolidColorScale(Graphics2D g, int x, int y) {
        int numSegments = values.size();
        // Integer division can leave the bar short. With 3 stops, each box is 83 pixels and the
        // bar is 249 wide, which is why the outline below uses numSegments*width.
        int width = (int)(250.0/numSegments);
        // startX is an offset from x here, unlike in the gradient drawing, where it is an absolute
        // coordinate.
        int startX = 0;

        for (int i = 0; i < values.size(); i++) {
            Color color = (Color)colors.elementAt(i);
            String label = (String)labels.elementAt(i);

            // Shape
            drawAxisLabel(g, x+startX+width/2, y, label);

            // Draw each box
            g.setPaint(color);
            g.fill(new Rectangle2D.Double(x+startX, y, width, 10.0));

            startX += width;
        }

        Rectangle2D.Double rect = new Rectangle2D.Double(x, y, numSegments*width, 10.0);
        g.setPaint(Color.black);
        g.draw(rect);
    }

    public void drawAxisLabel(Graphics2D g, int labelX, int y, String label) {
        // Print label
        g.setPaint(Color.black);
        
        // The tick rises 5 pixels above the bar's top edge.
        Line2D.Double tick = new Line2D.Double(labelX, y, labelX, y-5);
        g.draw(tick);

        g.setFont(displayScaleFont);
        g.setPaint(darkBlueColor);
        FontMetrics fm = g.getFontMetrics();
        int width = fm.stringWidth( label );

        // The label is centred on the tick and sits 2 pixels above its top.
        g.drawString(label, labelX-width/2, y - 5 - 2);
    }

    /**
     * In solid mode, returns the color of the first stop whose value is at least the given value,
     * or the last color if the value is larger than every stop.
     */
    public Color getColor(double value) {
        if ( !isGradientPaint) {
            for (int i = 0; i < values.size(); i++) {
                double tempValue = ((Double)values.elementAt(i)).doubleValue();
                
                if (value <= tempValue)
                    return (Color)colors.elementAt(i);
            }

            return (Color)colors.lastElement();
        }
    

        if (logScale)
            value = Math.log(value)/Math.log(10);
        
        Color pastColor = (Color)colors.elementAt(0);
        double pastValue;
        
        if (logScale)
            pastValue = Math.log(((Double)values.elementAt(0)).doubleValue())/Math.log(10);
        else
            pastValue = ((Double)values.elementAt(0)).doubleValue();



        // Values at or below the first stop take its color. Values above the last stop fall
        // through the loop and take the last color.
        if (value <= pastValue)
            return pastColor;
        
        for (int i = 1; i < values.size(); i++) {
            double newValue;
            if (logScale)
                newValue = Math.log(((Double)values.elementAt(i)).doubleValue())/Math.log(10);
            else
                newValue = ((Double)values.elementAt(i)).doubleValue();
            
            Color newColor = (Color)colors.elementAt(i);

            if (value <= newValue) {
                int r1 = pastColor.getRed();
                int r2 = newColor.getRed();

                int b1 = pastColor.getBlue();
                int b2 = newColor.getBlue();

                int g1 = pastColor.getGreen();
                int g2 = newColor.getGreen();

                // The factor is the position between the two neighbouring stops. With black at 0
                // and white at 10, a value of 5 gives 0.5, and each channel becomes 0 +
                // (int)(0.5*255) = 127. Clamping keeps the factor in 0..1.
                double factor = (value - pastValue)/(newValue-pastValue);
                
                if(factor < 0)
                	factor = 0;
                if(factor > 1)
                	factor = 1;
                
                int red = r1 + (int)(factor*(r2 - r1));
                int blue = b1 + (int)(factor*(b2 - b1));
                int green = g1 + (int)(factor*(g2 - g1));

                return new Color(red, green, blue);
            }

            pastColor = newColor;
            pastValue = newValue;

            
        }

        return pastColor;
    }
    
    /**
     * Returns the label of the stop whose value exactly equals the parsed val, skipping labels
     * that contain < or >. It returns val itself when no stop matches or when val can't be parsed
     * as a number.
     */
    public String getLabel(String val) {
    	try {
	        for (int i = 0; i < values.size(); i++) {	        
	            double tempValue = ((Double)values.elementAt(i)).doubleValue();
	            
	            if (Double.parseDouble(val) == tempValue) {
	            	// Skip labels containing '<' or '>'
	            	if ( !((String)labels.elementAt(i)).matches(".*[<>]+.*")) {
	            		return (String)labels.elementAt(i);
	            	}
	            }
	        }
        }
        catch (Exception e) {}

        return val;
    }
}

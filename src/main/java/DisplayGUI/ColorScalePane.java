/*
 * Builds and draws a colour-scale legend for the main display, choosing the scale from the GUI's
 * current display status and, for test or SCTDB data, from the selected test and display
 * parameter. setColorScale() reads the state held by the parent gui object, stores a ColorScale
 * and a matching description in this pane's fields, then calls repaint(). For status 3 (display
 * options 0 and 1) and status 4 it hands off to setTestDataScales(), which also reads the selector
 * pane's parameter index. paintComponent() then draws whatever scale and description are stored,
 * at a position fixed on its first call.
 */
package DisplayGUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The colour scale pane draws the current colour scale on screen for a selected test or the 'grouping' 
 * colour scale
 */
class ColorScalePane
        extends JPanel
        implements MouseListener, MouseMotionListener, displayParams
  {
  /**
   * Read on every rebuild of the scale, for its displayStatus, isInterface, selectorPane,
   * displayPane, testDataInterface and sctdbDataInterface members, so it must be fully built
   * before setColorScale() is called.
   */
  gui guiControl;                  // parent

  /**
   * Reassigned on every paint that has a description, so it always reflects the font most recently
   * set on the graphics context.
   */
  FontMetrics metrics;
  /**
   * Set from getSize() in the constructor, which is 0x0 until Swing lays the panel out;
   * paintComponent() overwrites it with the real width on its first call.
   */
  int maxWidth;
  int maxHeight;
  Dimension dim;
  /**
   * Rectangle at the origin with the pane's size, taken on the first paint and filled white on
   * every paint.
   */
  Rectangle area;
  Rectangle2D.Double drawRect;
  GradientPaint colorGradient;
  /**
   * Guards the one-time capture of size, area and scale origin; after the first paint, resizing
   * the pane does not move the drawing.
   */
  boolean firstTime = true;
  
  /**
   * Top-left point passed to ColorScale.drawColorScale(), set on the first paint from the pane's
   * centre.
   */
  int x,y;

  /**
   * A null value means nothing is drawn; it is null whenever the status or parameter has no
   * defined scale.
   */
  ColorScale colorScale;  // colour scale
  /**
   * Shown as "Scale: " plus this text below the scale; null suppresses the caption.
   */
  String scaleDescription; // description of the scale
  
  /**
   * Constructor
   * Initialises the pane with the parent gui object passed as a parameter. 
   */
  public ColorScalePane(gui guiControl)
    {
    this.guiControl = guiControl;
    // Constants used unqualified here and in paintComponent(), such as backgroundColor and the
    // display fonts, come from the implemented displayParams interface.
    setBackground(backgroundColor);
    // Both listener registrations lead to empty handlers, so mouse input has no effect on the
    // pane.
    addMouseMotionListener(this);
    addMouseListener(this);
    dim = getSize();
    maxWidth = (int)dim.getWidth();
    // The minimum and preferred sizes are both 300x60, so a layout that honours them gives a first
    // paint at that size.
    setMinimumSize(new Dimension(300,60));
    setPreferredSize(new Dimension(300,60));
    setBorder( new TitledBorder(null, "Display Colour Scale", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN, 11), new Color(0,0,153)));
    }

  /**
   * Initialises the colour scale according to the current display status
   */
  public void setColorScale()
    {
    // Status codes: 1 module groupings, 2 available IS data, 3 test data, 4 SCTDB data; any other
    // value clears the scale and caption.
    switch(guiControl.displayStatus.getStatus())
      {
      case 1:   // module groupings
        // Three discrete values: -1 for modules in no group, 0 and 1 for the two groups.
        colorScale = new ColorScale(-1.0, Color.white, "None");
        colorScale.add(0.0, Color.ORANGE, "Group 1");  
        colorScale.add(1.0, Color.cyan, "Group 2");  
        scaleDescription = new String("Selected module grouping");
        break;
        
      case 2:   // available IS data
        // With zero scans there is nothing to show, so both the scale and the caption are cleared.
        int noScans = guiControl.isInterface.getNoScans();
        if ( noScans == 0 )
          {
          colorScale = null;
          scaleDescription = null;
          break;
          } 
        // When the selected parameter name contains "Analysed", the count is forced to 1, so the
        // simple 0/1 scale is used whatever the scan count.
        if ( guiControl.selectorPane.getDisplayParameter().indexOf("Analysed") != -1 )
          {
          noScans = 1;
          }
        if ( noScans == 1 )
          {
          colorScale = new ColorScale(0, Color.red, "0");  
          colorScale.add(1, Color.green, "1");  
          scaleDescription = new String("Number of IS data objects");
          }
        else
          {
          // Two-point scale from 0 (red) to the scan count (green); for example, 4 scans gives end
          // points labelled "0" and "4".
          colorScale = new ColorScale(0, Color.red, "0", noScans, Color.green, Integer.toString(noScans));  
          scaleDescription = new String("Number of IS data objects");
          }
        break;
        
      case 3:   // test data
        // Every branch of this inner switch returns, so control never falls through into case 4
        // despite the missing break.
        switch ( guiControl.displayPane.getDisplayOption() )
          {
          case 0:
          case 1:
            // setTestDataScales() does not repaint, so the repaint here is required to show the
            // new scale.
            setTestDataScales(guiControl.testDataInterface.getTestIndex());
            repaint();
            return;  
            
          default:
            // Any other display option is a comparison view: -1 no data, 1 good, 2 poor.
            colorScale = new ColorScale(-1.0, Color.white, "No Data");
            colorScale.add(1.0, Color.green, "Good");  
            colorScale.add(2.0, Color.red, "Poor");  
            scaleDescription = new String("Comparison with SCTDB Reference");
            repaint();
            return;  
          }
          
      case 4:   // SCTDB data
        // SCTDB data reuses the test-data scales, keyed by the SCTDB interface's test index; the
        // repaint after the switch shows the result.
        setTestDataScales(guiControl.sctdbDataInterface.getTestIndex());
        break;
        
      default:
        colorScale = null;
        scaleDescription = null;
        break;
      }
    // The paths that reach here are status 1, status 2 (including the zero-scan case), status 4
    // and unknown statuses; status 3 has already returned.
    repaint();
    }

  /**
   * Initialises the set of colour scales for a TestData set described by the given index
   * @param testIndex The index of the required TestData object
   */
  public void setTestDataScales(int testIndex)
    {
    // The meaning of this index depends on testIndex; for every handled test, index 0 is test
    // status and index 1 is the defective-channel count.
    int displayParameterIndex = guiControl.selectorPane.getDisplayParameterIndex();

    // Handled test indices are 2 to 9 and 12; any other index clears both the scale and the
    // caption. This method does not call repaint(), so a direct caller must repaint to show the
    // change.
    switch ( testIndex )
      {

      case 2:
        switch ( displayParameterIndex )
          {
          case 0:
            // Discrete status scale shared by every test: 0 pass, 1 problem, 2 fail.
            colorScale = new ColorScale(0.0, Color.green, "Pass");  
            colorScale.add(1.0, Color.orange, "Problem");  
            colorScale.add(2.0, Color.red, "Fail");  
            scaleDescription = new String("Test Status");
            break;

          case 1:
            // Two-point scale from 0 defective channels (green) to 15 (red), repeated for every
            // test.
            colorScale = new ColorScale(0.0, Color.green, "0", 15.0, Color.red, "15");  
            scaleDescription = new String("Number of defective channels");
            break;
            
          case 2:
            colorScale = new ColorScale(0.0, Color.orange, "0",5.0, Color.green, "5.0");
            scaleDescription = new String("Token");
            break;

          case 3:
            colorScale = new ColorScale(0.0, Color.orange, "0",5.0, Color.green, "5.0");
            scaleDescription = new String("R-Token");
            break;
            
          default:
            colorScale = null;
            scaleDescription = null;
            break;
          }
        break;

      case 3:
        switch ( displayParameterIndex )
          {
          case 0:
            colorScale = new ColorScale(0.0, Color.green, "Pass");  
            colorScale.add(1.0, Color.orange, "Problem");  
            colorScale.add(2.0, Color.red, "Fail");  
            scaleDescription = new String("Test Status");
            break;

          case 1:
            colorScale = new ColorScale(0.0, Color.green, "0", 15.0, Color.red, "15");  
            scaleDescription = new String("Number of defective channels");
            break;
            
          case 2:
            // Only two values are marked, 0 and 1, with 1 labelled ">0".
            colorScale = new ColorScale(0.0, Color.green, "0");
            colorScale.add(1.0, Color.red, ">0");  
            scaleDescription = new String("Number of defective pipelines");
            break;
            
          default:
            colorScale = null;
            scaleDescription = null;
            break;
          }
        break;    
            
      case 4:
        switch ( displayParameterIndex )
          {
          case 0:
            colorScale = new ColorScale(0.0, Color.green, "Pass");  
            colorScale.add(1.0, Color.orange, "Problem");  
            colorScale.add(2.0, Color.red, "Fail");  
            scaleDescription = new String("Test Status");
            break;

          case 1:
            colorScale = new ColorScale(0.0, Color.green, "0", 15.0, Color.red, "15");  
            scaleDescription = new String("Number of defective channels");
            break;
            
          case 2:
            // Both ends are red at 0 and 20, with green points added at 10 and 15 to mark the
            // preferred band between them.
            colorScale = new ColorScale(0.0, Color.red, "0", 20.0, Color.red, "20");
            colorScale.add(10.0, Color.green, "10");  
            colorScale.add(15.0, Color.green, "15");  
            scaleDescription = new String("Strobe Delay");
            break;

          default:
            colorScale = null;
            scaleDescription = null;
            break;
          }
        break;    
            
      case 5:
      // Tests 5 and 7 share one set of scales.
      case 7:
        switch ( displayParameterIndex )
          {
          case 0:
            colorScale = new ColorScale(0.0, Color.green, "Pass");  
            colorScale.add(1.0, Color.orange, "Problem");  
            colorScale.add(2.0, Color.red, "Fail");  
            scaleDescription = new String("Test Status");
            break;

          case 1:
            colorScale = new ColorScale(0.0, Color.green, "0", 15.0, Color.red, "15");  
            scaleDescription = new String("Number of defective channels");
            break;
            
          case 2:
            colorScale = new ColorScale(0.0, Color.red, "0", 300.0, Color.red, "300.");
            colorScale.add(100.0, Color.green, "100.");  
            colorScale.add(200.0, Color.green, "200.");  
            scaleDescription = new String("VT50 point at 2fC");
            break;

          case 3:
            // This and the other rms scales mark a low value in blue, green points at 1 and 5, and
            // red at 10.
            colorScale = new ColorScale(0.0, Color.blue, "0", 10.0, Color.red, "10.");
            colorScale.add(1.0, Color.green, "1.");  
            colorScale.add(5.0, Color.green, "5.");  
            scaleDescription = new String("VT50 rms at 2fC");
            break;

          case 4:
            // Red ends at 30 and 70 with green points at 40 and 60 bracket the preferred gain.
            colorScale = new ColorScale(30.0, Color.red, "30", 70.0, Color.red, "70");
            colorScale.add(40.0, Color.green, "40");  
            colorScale.add(60.0, Color.green, "60");  
            scaleDescription = new String("Gain at 2fC");
            break;

          case 5:
            colorScale = new ColorScale(0.0, Color.blue, "0", 10.0, Color.red, "10.");
            colorScale.add(1.0, Color.green, "1.");  
            colorScale.add(5.0, Color.green, "5.");  
            scaleDescription = new String("Gain rms at 2fC");
            break;

          case 6:
            colorScale = new ColorScale(0.0, Color.red, "0.", 100.0, Color.red, "100.");
            colorScale.add(10.0, Color.green, "10");  
            colorScale.add(90.0, Color.green, "90");  
            scaleDescription = new String("Offset at 2fC");
            break;

          case 7:
            colorScale = new ColorScale(0.0, Color.blue, "0", 10.0, Color.red, "10.");
            colorScale.add(1.0, Color.green, "1.");  
            colorScale.add(5.0, Color.green, "5.");  
            scaleDescription = new String("Offset rms at 2fC");
            break;

          case 8:
            colorScale = new ColorScale(10.0, Color.blue, "10.", 16.0, Color.red, "16.");
            colorScale.add(12.0, Color.green, "12.");  
            colorScale.add(14.0, Color.green, "14.");  
            scaleDescription = new String("Output Noise at 2fC");
            break;

          case 9:
            colorScale = new ColorScale(1000.0, Color.blue, "1000", 2000.0, Color.red, "2000");
            colorScale.add(1300.0, Color.green, "1300");  
            colorScale.add(1600.0, Color.green, "1600");  
            scaleDescription = new String("Input noise (ENC) at 2fC");
            break;
            
          case 10:
            colorScale = new ColorScale(0.0, Color.blue, "0.", 100.0, Color.red, "100");
            colorScale.add(30.0, Color.green, "30.");  
            colorScale.add(80.0, Color.green, "80.");  
            scaleDescription = new String("Input noise rms (ENC) at 2fC");
            break;

          default:
            colorScale = null;
            scaleDescription = null;
            break;
          }
        break;    
            
      case 6:
        switch ( displayParameterIndex )
          {
          case 0:
            colorScale = new ColorScale(0.0, Color.green, "Pass");  
            colorScale.add(1.0, Color.orange, "Problem");  
            colorScale.add(2.0, Color.red, "Fail");  
            scaleDescription = new String("Test Status");
            break;

          case 1:
            colorScale = new ColorScale(0.0, Color.green, "0", 15.0, Color.red, "15");  
            scaleDescription = new String("Number of defective channels");
            break;
            
          case 2:
            // Four discrete trim ranges, 0 to 3, each with its own colour.
            colorScale = new ColorScale(0.0, Color.blue, "0");
            colorScale.add(1.0, Color.green, "1");  
            colorScale.add(2.0, Color.red, "2");  
            colorScale.add(3.0, Color.yellow, "3");  
            scaleDescription = new String("Trim Range");
            break;

          case 3:
            colorScale = new ColorScale(0.0, Color.blue, "0.", 250.0, Color.red, "250");
            colorScale.add(50.0, Color.green, "50.");  
            colorScale.add(200.0, Color.green, "200.");  
            scaleDescription = new String("Target");
            break;

          case 4:
            // Value 0 is labelled "100%" and value 1 "<100%", so 0 marks a module with all
            // channels trimmed.
            colorScale = new ColorScale(0.0, Color.green, "100%");
            colorScale.add(1.0, Color.red, "<100%");  
            scaleDescription = new String("Number of trimmed channels");
            break;

          case 5:
            colorScale = new ColorScale(0.0, Color.red, "0", 300.0, Color.red, "300.");
            colorScale.add(100.0, Color.green, "100.");  
            colorScale.add(200.0, Color.green, "200.");  
            scaleDescription = new String("VT50 point");
            break;

          case 6:
            colorScale = new ColorScale(0.0, Color.blue, "0", 10.0, Color.red, "10.");
            colorScale.add(1.0, Color.green, "1.");  
            colorScale.add(5.0, Color.green, "5.");  
            scaleDescription = new String("VT50 rms");
            break;

          case 7:
            // The only scale here with a negative range, from -20 (blue) to 0 (green).
            colorScale = new ColorScale(-20.0, Color.blue, "-20.", 0.0, Color.green, "0.");
            scaleDescription = new String("Trim offset");
            break;

          case 8:
            colorScale = new ColorScale(0.0, Color.blue, "0", 2.0, Color.green, "2.");
            scaleDescription = new String("Trim offset rms");
            break;

          case 9:
            colorScale = new ColorScale(0.0, Color.blue, "0", 20.0, Color.green, "20.");
            scaleDescription = new String("Trim step size");
            break;
            
          case 10:
            colorScale = new ColorScale(0.0, Color.blue, "0", 1.0, Color.green, "1.");
            scaleDescription = new String("Trim step size rms");
            break;
            
          default:
            colorScale = null;
            scaleDescription = null;
            break;
          }
        break;    
            
      case 8:
        switch ( displayParameterIndex )
          {
          case 0:
            colorScale = new ColorScale(0.0, Color.green, "Pass");  
            colorScale.add(1.0, Color.orange, "Problem");  
            colorScale.add(2.0, Color.red, "Fail");  
            scaleDescription = new String("Test Status");
            break;

          case 1:
            colorScale = new ColorScale(0.0, Color.green, "0", 15.0, Color.red, "15");  
            scaleDescription = new String("Number of defective channels");
            break;
            
          case 2:
            colorScale = new ColorScale(0.0, Color.red, "0.", 100.0, Color.red, "100.");
            colorScale.add(10.0, Color.green, "10");  
            colorScale.add(90.0, Color.green, "90");  
            scaleDescription = new String("Offset");
            break;

          case 3:
            // setLogScale() is applied after the points are added; the four points span three
            // decades, 1E-7 to 1E-4.
            colorScale = new ColorScale(0.0000001, Color.blue, "1E-7", 0.0001, Color.red, "1E-4");
            colorScale.add(0.000001, Color.green, "1E-6");  
            colorScale.add(0.00001, Color.green, "1E-5");  
            colorScale.setLogScale();
            scaleDescription = new String("Noise Occupancy");
            break;

          case 4:
            // Same range and logarithmic setting as the noise-occupancy scale above.
            colorScale = new ColorScale(0.0000001, Color.blue, "1E-7", 0.0001, Color.red, "1E-4");
            colorScale.add(0.000001, Color.green, "1E-6");  
            colorScale.add(0.00001, Color.green, "1E-5");  
            colorScale.setLogScale();
            scaleDescription = new String("Noise Occupancy RMS");
            break;

          case 5:
            colorScale = new ColorScale(1000.0, Color.blue, "1000", 2000.0, Color.red, "2000");
            colorScale.add(1300.0, Color.green, "1300");  
            colorScale.add(1600.0, Color.green, "1600");  
            scaleDescription = new String("Noise (ENC)");
            break;

          default:
            colorScale = null;
            scaleDescription = null;
            break;
          }
        break;    
            
      case 9:
        switch ( displayParameterIndex )
          {
          case 0:
            colorScale = new ColorScale(0.0, Color.green, "Pass");  
            colorScale.add(1.0, Color.orange, "Problem");  
            colorScale.add(2.0, Color.red, "Fail");  
            scaleDescription = new String("Test Status");
            break;

          case 1:
            colorScale = new ColorScale(0.0, Color.green, "0", 15.0, Color.red, "15");  
            scaleDescription = new String("Number of defective channels");
            break;
            
          case 2:
            // Red at 0 and 20 with green at 10 and 12 marks a green window between 10 and 12 ns.
            colorScale = new ColorScale(0.0, Color.red, "0", 10.0, Color.green, "10");
            colorScale.add(12.0, Color.green, "12");  
            colorScale.add(20.0, Color.red, "20");  
            scaleDescription = new String("TimeWalk (ns)");
            break;

          case 3:
            // The same pattern as TimeWalk: red at 20 and 30 around a green window from 24 to 26.
            colorScale = new ColorScale(20.0, Color.red, "20", 24.0, Color.green, "24");
            colorScale.add(26.0, Color.green, "26");  
            colorScale.add(30.0, Color.red, "30");  
            scaleDescription = new String("TCal");
            break;

          default:
            colorScale = null;
            scaleDescription = null;
            break;
          }
        break;    
            
      case 12:
        switch ( displayParameterIndex )
          {
          // Test 12 defines only the status and defective-channel scales; any other parameter
          // index clears the display.
          case 0:
            colorScale = new ColorScale(0.0, Color.green, "Pass");  
            colorScale.add(1.0, Color.orange, "Problem");  
            colorScale.add(2.0, Color.red, "Fail");  
            scaleDescription = new String("Test Status");
            break;

          case 1:
            colorScale = new ColorScale(0.0, Color.green, "0", 15.0, Color.red, "15");  
            scaleDescription = new String("Number of defective channels");
            break;

          default:
            colorScale = null;
            scaleDescription = null;
            break;
          }
        break;    
            
      default:
        colorScale = null;
        scaleDescription = null;
        break;
      }
    }
  
  /**
   * Applies the given colour scale object to the display
   * @param colorScale The ColorScale object required
   */
  public void setColorScale(ColorScale colorScale)
    {
    // The stored description is left unchanged, so the previous caption stays under a scale set
    // this way.
    this.colorScale = colorScale;
    repaint();    
    }
  
  /**
   * Returns the current ColorScale object being used
   * @return The ColorScale object currently in use
   */
  public ColorScale getColorScale()
    {
    // Returns the live field, which is null when no scale applies.
    return colorScale;
    }

  /* mouseclick methods */

  public void mousePressed(MouseEvent event)
    {
    }
    
  /**
   * These handlers, together with mousePressed above, have empty bodies and exist to satisfy
   * MouseListener and MouseMotionListener.
   */
  public void mouseDragged(MouseEvent event)
    {
    }
  
  public void mouseReleased(MouseEvent event)
    {
    }
  
  public void mouseMoved(MouseEvent event)
    {
    }
  
  public void mouseClicked(MouseEvent event)
    {
    }
  
  public void mouseExited(MouseEvent event)
    {
    }
  
  public void mouseEntered(MouseEvent event)
    {
    }
  
  /**
   * Paints the component. On the first call it records the pane size and the scale position, then draws the 
   * current colour scale and its description 
   * @param g The Graphics environment to paint within
   */
  public void paintComponent(Graphics g)
    {
    // The superclass paint fills the pane with its background colour before the white fill below
    // covers it.
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g;
    g2.setStroke(new BasicStroke(1.0f));
    // Runs once, on the first paint, when the laid-out size is known. Later size changes leave
    // area, maxWidth, maxHeight, x and y as they were.
    if ( firstTime )
      {
      dim = getSize();
      area = new Rectangle(dim);
      maxWidth = (int)dim.getWidth();
      maxHeight = (int)dim.getHeight();
      firstTime = false;
      // These metrics are not used before the caption code replaces them with metrics for
      // displayScaleFont.
      g2.setFont(displayTextFont);
      metrics = g2.getFontMetrics();
      // The origin sits 125 pixels left of and 5 above the centre; for a 300x60 pane, x = 150 -
      // 125 = 25 and y = 30 - 5 = 25.
      x = (int)(maxWidth/2.0) - 125;
      y = (int)(maxHeight/2.0) - 5;
      }
    g2.setPaint(Color.white);
    // Filling area paints the whole first-paint rectangle white, including under the border, which
    // Swing paints after paintComponent().
    g2.fill(area);
    if ( colorScale != null )
      colorScale.drawColorScale(g2, x,y);
    
    if ( scaleDescription != null )
      {
      g2.setFont(displayScaleFont);
      g2.setPaint(darkBlueColor);
      metrics = g2.getFontMetrics(); 
      String s = "Scale: " + scaleDescription;
      int stringWidth = metrics.stringWidth(s);  
      int height = metrics.getHeight();
      // The caption is centred horizontally on the first-paint width; its baseline is at the
      // vertical centre plus 5, plus the font height, plus 2. For example, with height 60 and a
      // 14-pixel font, the baseline is at 30 + 5 + 14 + 2 = 51.
      g2.drawString(s, (int)(maxWidth/2.0) - stringWidth/2, (int)(maxHeight/2.0) + 5 + height + 2);
      } 
    }
  }

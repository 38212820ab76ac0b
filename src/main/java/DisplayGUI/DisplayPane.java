package DisplayGUI;

import SummaryReader.Reader;
import ZenveRio.ReportDownloader;
import ZenveRio.SCTDBInfo;

import guiUtilities.HTMLViewer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.border.TitledBorder;

/**
 * The display pane draws one cell per module in a grid, each with its serial number. The
 * "Modules" view fills a cell with one colour, the "Chips" view draws the module's 12 chips (the
 * M0 side chips 0-5 over the M8 side chips 6-11). A click on a cell does the selected mouse option
 * of the display mode.
 */
public class DisplayPane extends JPanel implements Scrollable, displayParams {

    /**
     * The sizes fit the chips view: 6 chips of 20 px take 120 of the 132 px width, leaving 6 px on
     * each side. The two chip rows take 36 px, and with 4 px below them that leaves 22 px for the
     * serial number.
     */
    private static final int CELL_WIDTH  = 132;
    private static final int CELL_HEIGHT = 62;
    private static final int GAP         = 8;
    private static final int CHIP_WIDTH  = 20;
    private static final int CHIP_HEIGHT = 18;

    private gui        guiControl;
    /**
     * The order of this vector fixes each cell's grid position. addModule keeps the serial numbers
     * in it unique.
     */
    private Vector     cells = new Vector();
    private int        sctView = 0;
    private ModuleCell lastClickedCell;

    /**
     * Construction.
     */
    public DisplayPane(gui runControl) {
        guiControl = runControl;
        setBackground(backgroundColor);
        setBorder(new TitledBorder(null, "Modules", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, displayScaleFont, darkBlueColor));
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                cellClicked(event.getX(), event.getY());
            }
        });
    }

    /**
     * Add a module to the display; a module already shown keeps its cell.
     * @param serialNo The module serial number.
     * @return The module's cell.
     */
    public ModuleCell addModule(String serialNo) {
        // A module added twice keeps its first cell, and so keeps its group and colours.
        ModuleCell cell = getCell(serialNo);
        if (cell == null) {
            cell = new ModuleCell(serialNo);
            cells.addElement(cell);
            layoutCells();
        }
        return cell;
    }

    /**
     * Get the cell of a module.
     * @return The cell, or null when the module is not in the display.
     */
    public ModuleCell getCell(String serialNo) {
        for (int i = 0; i < cells.size(); i++) {
            ModuleCell cell = (ModuleCell) cells.elementAt(i);
            if (cell.getSerialNo().equals(serialNo)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Get the cells of the display, in the order they were added.
     */
    public Vector getCells() {
        // This is the live vector, not a copy. Changes made through it bypass addModule's
        // duplicate check and layoutCells.
        return cells;
    }

    /**
     * Select the view, 0 "Modules" or 1 "Chips", and redraw.
     */
    public void setSCTView(int view) {
        sctView = view;
        // The colours are recomputed before the repaint, so the new view draws the current values.
        setDisplayColors();
        refreshDisplay();
    }

    /**
     * Get the selected view.
     * @return 0 "Modules", 1 "Chips".
     */
    public int getDisplayOption() {
        return sctView;
    }

    public ModuleCell getLastClickedCell() {
        return lastClickedCell;
    }

    /**
     * Get a module's values in the current display mode: its group (status 1), its number of IS
     * objects (status 2), or the values of the selected parameter of the loaded test (status 3)
     * or of its latest SCTDB test (status 4).
     * @return One module value or 12 chip values, or null when there is none.
     */
    public String[] getValues(ModuleCell cell) throws Exception {
        String serialNo = cell.getSerialNo();
        int    parameter = guiControl.selectorPane.getDisplayParameterIndex();

        // Status 0, and any value other than 1 to 4, gives null, so the cell is drawn white.
        switch (guiControl.displayStatus.getStatus()) {
            case 1:
                return new String[] {Integer.toString(cell.getGroup())};
            case 2:
                return new String[] {Integer.toString(guiControl.isInterface.getNoObjects(serialNo))};
            case 3:
                return guiControl.testDataInterface.getValues(serialNo, parameter);
            case 4:
                return guiControl.sctdbDataInterface.getValues(serialNo, parameter);
            default:
                return null;
        }
    }

    /**
     * Colour every cell and chip from its values with the colour scale pane's scale; no scale or
     * no value leaves it white. A module value colours all 12 chips, chip values colour the
     * module by their mean.
     */
    public void setDisplayColors() {
        ColorScale colorScale = guiControl.colorScalePane.getColorScale();
        // After the first failed read no more values are read. A lost connection then prints one
        // message instead of one per module.
        boolean    failed     = false;

        for (int i = 0; i < cells.size(); i++) {
            ModuleCell cell   = (ModuleCell) cells.elementAt(i);
            String[]   values = null;

            // Without a colour scale no values are read, and every cell turns white.
            if (colorScale != null && !failed) {
                try {
                    values = getValues(cell);
                } catch (Exception e) {
                    // One message for the whole display: the cells left are white.
                    System.err.println("Cannot read the display values: " + e.toString());
                    failed = true;
                }
            }
            if (values == null) {
                cell.setColors(Color.white);
            } else if (values.length == 1) {
                double value = toDouble(values[0]);
                cell.setColors(Double.isNaN(value) ? Color.white : colorScale.getColor(value));
            } else {
                Color[] chipColors = new Color[12];
                double  sum = 0.0;
                int     noValues = 0;
                for (int chip = 0; chip < 12; chip++) {
                    double value = toDouble(values[chip]);
                    if (Double.isNaN(value)) {
                        chipColors[chip] = Color.white;
                    } else {
                        chipColors[chip] = colorScale.getColor(value);
                        sum += value;
                        noValues++;
                    }
                }
                // For example, chip values 2 and 4 with ten chips missing colour the module by the
                // mean 3. With all 12 missing, the module is white.
                cell.setColors(noValues == 0 ? Color.white : colorScale.getColor(sum / noValues),
                        chipColors);
            }
        }
    }

    /**
     * Null, empty and non-numeric strings give NaN (null through the caught exception), so a
     * missing value is drawn white.
     */
    private static double toDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /**
     * Redraw the display.
     */
    public void refreshDisplay() {
        layoutCells();
        // revalidate picks up the new preferred size, for example an extra row after a module is
        // added.
        revalidate();
        repaint();
    }

    /**
     * Make the cell under a point the last clicked cell and do the selected mouse option.
     */
    void cellClicked(int x, int y) {
        ModuleCell cell = null;

        // The bounds are laid out again because the pane may have been resized since the last
        // paint.
        layoutCells();
        for (int i = 0; i < cells.size(); i++) {
            // Cells never overlap, so at most one cell contains the point.
            if (((ModuleCell) cells.elementAt(i)).getBounds().contains(x, y)) {
                cell = (ModuleCell) cells.elementAt(i);
            }
        }
        // A click on a gap or the border does nothing and keeps the last clicked cell.
        if (cell == null) {
            return;
        }
        lastClickedCell = cell;
        String option = guiControl.selectorPane.getOption();

        switch (guiControl.displayStatus.getStatus()) {
            case 1:
                int group = guiControl.selectorPane.getMouseClickIndex();
                // Index 0 is Group 1 and index 1 is Group 2. Any other index leaves the group
                // unchanged but still recolours the display.
                if (group == 0 || group == 1) {
                    cell.setGroup(group);
                }
                setDisplayColors();
                break;
            case 2:
                if ("List Data objects".equals(option)) {
                    guiControl.tablesDisplayPane.listISObjects(cell);
                }
                break;
            case 3:
            case 4:
                // Test data and SCTDB data modes share the same two mouse options.
                if (TestDataInfo.chipOptions[0].equals(option)) {
                    showTestReport(cell);
                } else if (TestDataInfo.chipOptions[1].equals(option)) {
                    // The module summary report is fetched by serial number, always with test
                    // index 0.
                    startDownload(new ReportDownloader(HTMLViewer.MODULESUMMARY, cell.getSerialNo(), 0));
                }
                break;
            default:
                break;
        }
        // The redraw moves the thick frame to the newly clicked cell.
        refreshDisplay();
    }

    /**
     * Show the report of the module's test: the loaded summary's page (status 3) or the SCTDB
     * report of its latest test (status 4).
     */
    private void showTestReport(ModuleCell cell) {
        String serialNo = cell.getSerialNo();

        if (guiControl.displayStatus.getStatus() == 3) {
            String text = guiControl.testDataInterface.getSummary(serialNo);
            if (text == null) {
                JOptionPane.showMessageDialog(this, "No test data loaded for " + serialNo,
                        "No Data", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Every loaded summary belongs to this one test, so its index names the report.
            int testIndex = guiControl.testDataInterface.getTestIndex();
            HTMLViewer.getInstance().show(new Reader(text).getTest().getSummaryTable(),
                    SCTDBInfo.sctdaqNormalTestNames[testIndex] + " test of " + serialNo);
            return;
        }
        int testIndex = guiControl.sctdbDataInterface.getTestIndex();
        // Before an SCTDB test is chosen, a click does nothing.
        if (testIndex == -1) {
            return;
        }
        String testNo = null;
        try {
            testNo = guiControl.sctdbDataInterface.getTestNo(serialNo);
        } catch (Exception e) {
            // A database error is only printed; no dialog is shown.
            System.err.println("Cannot find the test: " + e.toString());
            return;
        }
        if (testNo == null) {
            JOptionPane.showMessageDialog(this, "No " + SCTDBInfo.sctdaqDBTestNames[testIndex]
                    + " test of " + serialNo + " in SCTDB", "No Data",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        startDownload(new ReportDownloader(HTMLViewer.SCTDAQTESTDATA, testNo, testIndex));
    }

    private void startDownload(ReportDownloader downloader) {
        if (downloader.isOkToStart()) {
            downloader.start();
        }
    }

    /**
     * The number of cell columns that fit the pane's width.
     */
    private int getColumns() {
        int width = getWidth();
        // The width is 0 before the pane is shown. The default 568 px gives (568 - 16) / 140 = 3
        // columns.
        if (width == 0) {
            width = 4 * (CELL_WIDTH + GAP) + GAP;
        }
        // There is at least one column even when the pane is narrower than a cell.
        return Math.max(1, (width - 2 * GAP) / (CELL_WIDTH + GAP));
    }

    /**
     * Place the cells in rows, in the order they were added.
     */
    private void layoutCells() {
        int columns = getColumns();
        for (int i = 0; i < cells.size(); i++) {
            ModuleCell cell = (ModuleCell) cells.elementAt(i);
            // Cell i sits at x = 8 + column * 140 and y = 24 + row * 70. With 3 columns, cell 5 is
            // at column 2, row 1, which is x 288, y 94.
            cell.getBounds().setBounds(GAP + (i % columns) * (CELL_WIDTH + GAP),
                    3 * GAP + (i / columns) * (CELL_HEIGHT + GAP), CELL_WIDTH, CELL_HEIGHT);
        }
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        // The layout is repeated here because the width can change between paints.
        layoutCells();
        g2.setFont(displayTextFont);
        FontMetrics metrics = g2.getFontMetrics();

        for (int i = 0; i < cells.size(); i++) {
            ModuleCell cell   = (ModuleCell) cells.elementAt(i);
            Rectangle  bounds = cell.getBounds();
            int        textY;

            // The stroke is reset for every cell because the last clicked cell leaves it at 3 px.
            g2.setStroke(new BasicStroke(1.0f));
            if (sctView == 0) {
                g2.setPaint(cell.getColor());
                g2.fill(bounds);
                // This centres the text vertically. With an ascent of 12, the baseline is y + (62
                // + 12) / 2 - 1 = y + 36.
                textY = bounds.y + (bounds.height + metrics.getAscent()) / 2 - 1;
            } else {
                g2.setPaint(Color.white);
                g2.fill(bounds);
                // The chips are centred across the cell: (132 - 120) / 2 = 6 px. Their top is 62 -
                // 36 - 4 = 22 px below the cell top. Chips 0-5 form the upper row and chips 6-11
                // the lower row.
                int chipsX = bounds.x + (bounds.width - 6 * CHIP_WIDTH) / 2;
                int chipsY = bounds.y + bounds.height - 2 * CHIP_HEIGHT - 4;
                for (int chip = 0; chip < 12; chip++) {
                    Rectangle chipRect = new Rectangle(chipsX + (chip % 6) * CHIP_WIDTH,
                            chipsY + (chip / 6) * CHIP_HEIGHT, CHIP_WIDTH, CHIP_HEIGHT);
                    g2.setPaint(cell.getChipColor(chip));
                    g2.fill(chipRect);
                    g2.setPaint(Color.gray);
                    g2.draw(chipRect);
                }
                // In the chips view the serial number goes above the chips.
                textY = bounds.y + metrics.getAscent() + 3;
            }
            g2.setPaint(Color.black);
            g2.drawString(cell.getSerialNo(),
                    bounds.x + (bounds.width - metrics.stringWidth(cell.getSerialNo())) / 2, textY);
            // The last clicked cell has a thicker frame.
            if (cell == lastClickedCell) {
                g2.setPaint(darkBlueColor);
                g2.setStroke(new BasicStroke(3.0f));
            }
            // Every other cell gets a 1 px frame in the serial number's black.
            g2.draw(bounds);
        }
    }

    public Dimension getPreferredSize() {
        int columns = getColumns();
        // The row count rounds up: 7 cells in 3 columns make 3 rows. The height is at least 300
        // px.
        int rows    = (cells.size() + columns - 1) / columns;
        return new Dimension(columns * (CELL_WIDTH + GAP) + 2 * GAP,
                Math.max(300, 4 * GAP + rows * (CELL_HEIGHT + GAP)));
    }

    /* Scrollable: the pane takes the width of its scroll pane and grows downwards. */

    public Dimension getPreferredScrollableViewportSize() {
        // The viewport starts at 4 columns by 5 rows: 4 * 140 + 16 = 576 px by 5 * 70 + 32 = 382
        // px.
        return new Dimension(4 * (CELL_WIDTH + GAP) + 2 * GAP, 5 * (CELL_HEIGHT + GAP) + 4 * GAP);
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // One scroll unit moves one row of cells.
        return CELL_HEIGHT + GAP;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return visibleRect.height;
    }

    public boolean getScrollableTracksViewportWidth() {
        // The columns follow the scroll pane's width, so the pane only ever scrolls vertically.
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        // The pane stretches to the viewport only when the viewport is taller than the cells;
        // otherwise it scrolls.
        Container parent = getParent();
        return (parent instanceof JViewport)
                && parent.getHeight() > getPreferredSize().height;
    }
}

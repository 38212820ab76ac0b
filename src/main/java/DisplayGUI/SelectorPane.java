/*
 * A Swing panel stacks three single-selection lists (parameters, click options and views) in
 * nested vertical split panes and fills the first two according to the display status held by the
 * gui controller. initParamList has to be called after that status changes to reload the lists.
 * valueChanged then turns user selections into calls on the controller's panes: a view row goes to
 * the display pane, while parameter or option rows recolour and redraw the display in statuses 2
 * to 4. The selectionListenerIsActive flag is shared between the two methods so the selections
 * initParamList makes itself are not handled as user choices.
 */
package DisplayGUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This option pane is used to select the display and cell click
 * parameters depending on the display mode.
 */
public class SelectorPane
        extends JPanel
        implements ListSelectionListener, displayParams, SCTInfo, TestDataInfo {

    private JList            displayParameters;
    private JList            sctViews;
    private JList            mouseOptions;
    private JSplitPane       splitPane;
    /**
     * Single placeholder row shown in a list when the current status supplies no entries for it.
     */
    private String[]         defaultString            = {"...None"};
    /**
     * Indexed by display status: row 0 is empty and rows 1 and 2 are read by initParamList, while
     * statuses 3 and 4 take their parameters from TestDataInfo instead.
     */
    private String[][]       displayParameterStrings  = {new String[0],
            {"Module Group"},
            {"Raw Data", "Fitted Data", "Analysed Data"}
            };
    /**
     * Indexed by display status like displayParameterStrings; initParamList reads only rows 1 and
     * 2 of it.
     */
    private String[][]       mouseOptionStrings       = {new String[0],
            {"Add to Group 1", "Add to Group 2"},
            {"List Data objects"},
            new String[0],
            new String[0]
            };
    private gui              guiControl;
    /**
     * initParamList clears this just before a programmatic selection; valueChanged then swallows
     * the one event that selection fires and sets the flag back to true.
     */
    private boolean          selectionListenerIsActive = true;

    /**
     * Construction.
     */
    public SelectorPane(gui runControl) {

        guiControl   = runControl;

        // The first view is selected before the listener is added, so this initial selection never
        // reaches valueChanged.
        sctViews     = new JList(SCTViewNames);
        sctViews.setFont(displayParams.displayScaleFont);
        sctViews.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sctViews.setSelectedIndex(0);
        sctViews.addListSelectionListener(this);
        JScrollPane sctViewsListScrollPane = new JScrollPane(sctViews);
        JLabel sctViewsLabel       = new JLabel("Views");
        sctViewsLabel.setForeground(darkBlueColor);
        sctViewsLabel.setBackground(backgroundColor);
        sctViewsLabel.setFont(displayParams.displayTextFont);
        sctViewsListScrollPane.setColumnHeaderView(sctViewsLabel);
        sctViewsListScrollPane.getColumnHeader().setBackground(backgroundColor);
        sctViewsListScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        sctViewsListScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        sctViewsListScrollPane.getVerticalScrollBar().setBackground(backgroundColor);

        // Starts with no rows; initParamList supplies the rows once a display status is known.
        displayParameters = new JList();
        displayParameters.setFont(displayParams.displayScaleFont);
        displayParameters.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        displayParameters.addListSelectionListener(this);
        JScrollPane parametersListScrollPane = new JScrollPane(displayParameters);
        JLabel parametersLabel       = new JLabel("Parameters");
        parametersLabel.setForeground(darkBlueColor);
        parametersLabel.setBackground(backgroundColor);
        parametersLabel.setFont(displayParams.displayTextFont);
        parametersListScrollPane.setColumnHeaderView(parametersLabel);
        parametersListScrollPane.getColumnHeader().setBackground(backgroundColor);
        parametersListScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        parametersListScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        parametersListScrollPane.getVerticalScrollBar().setBackground(backgroundColor);

        mouseOptions       = new JList();
        mouseOptions.setFont(displayParams.displayScaleFont);
        mouseOptions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mouseOptions.addListSelectionListener(this);
        JScrollPane mouseListScrollPane    = new JScrollPane(mouseOptions);
        JLabel mouseLabel  = new JLabel("Options");
        mouseLabel.setForeground(darkBlueColor);
        mouseLabel.setBackground(backgroundColor);
        mouseLabel.setFont(displayParams.displayTextFont);
        mouseListScrollPane.setColumnHeaderView(mouseLabel);
        mouseListScrollPane.getColumnHeader().setBackground(backgroundColor);
        mouseListScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        mouseListScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        mouseListScrollPane.getVerticalScrollBar().setBackground(backgroundColor);

        // Parameters sit above options in the inner split, which is in turn placed above the views
        // list in the outer split.
        JSplitPane leftSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                parametersListScrollPane, mouseListScrollPane);
        leftSplitPane.setDividerSize(8);
        leftSplitPane.setDividerLocation(0.5);
        leftSplitPane.setBorder(new EmptyBorder(0, 0, 0, 0));

        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                leftSplitPane, sctViewsListScrollPane);
        splitPane.setDividerLocation(0.65);
        splitPane.setDividerSize(8);
        splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));

        // The same minimum is given to each of the three scroll panes, which limits how far a
        // divider drag can squeeze any one list.
        Dimension minDim = new Dimension(95, 16);
        parametersListScrollPane.setMinimumSize(minDim);
        mouseListScrollPane.setMinimumSize(minDim);
        sctViewsListScrollPane.setMinimumSize(minDim);
        splitPane.setPreferredSize(new Dimension(95, 717));

        add(splitPane);

        setBackground(backgroundColor);
        setBorder(new TitledBorder(null,
                "Display",
                TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION,
                new Font("Arial", Font.PLAIN, 11),
                new Color(0, 0, 153)));
    }

    /**
     * Init the param list when the user selects a different mode.
     */
    public void initParamList() {

        // The usingDefault and defaultOptions flags stay true unless a branch below fills the
        // matching list; status 0 skips all reloading.
        int             paramStatus      = guiControl.displayStatus.getStatus();
        boolean         usingDefault    = true;
        boolean         defaultOptions  = true;
        int             testIndex       = -1;


        if (paramStatus != 0) {

            switch(paramStatus) {
                case 3:

                    // A test index of -1 leaves the parameters list for the placeholder; for
                    // example, an index of 2 shows TestDataInfo.testParameters[2] instead.
                    if ((testIndex = guiControl.testDataInterface.getTestIndex()) != -1) {
                        displayParameters.setListData(TestDataInfo.testParameters[testIndex]);
                        usingDefault = false;
                    }
                    // In statuses 3 and 4 the options list always shows chipOptions, even when no
                    // test is selected.
                    mouseOptions.setListData(TestDataInfo.chipOptions);
                    defaultOptions = false;
                    break;

                case 4:
                    if ((testIndex = guiControl.sctdbDataInterface.getTestIndex()) != -1) {
                        displayParameters.setListData(TestDataInfo.testParameters[testIndex]);
                        usingDefault = false;
                    }
                    mouseOptions.setListData(TestDataInfo.chipOptions);
                    defaultOptions = false;
                    break;

                case 1:
                case 2:
                    // For status 1 this shows "Module Group" with the two group options, and for
                    // status 2 the raw, fitted and analysed choices with "List Data objects".
                    displayParameters.setListData(displayParameterStrings[paramStatus]);
                    mouseOptions.setListData(mouseOptionStrings[paramStatus]);
                    usingDefault = defaultOptions = false;
                    break;
                default:
                    // Any other nonzero status leaves both flags true, so both lists end up
                    // showing only the placeholder.
                    displayParameters = new JList();
                    mouseOptions      = new JList();
                    break;
            }

            // selecting the first entry programmatically must not trigger the listener
            if (displayParameters.getModel().getSize() > 0) {
                selectionListenerIsActive = false;
                displayParameters.setSelectedIndex(0);
            }

            // Each list is selected right after the flag is cleared, because the change event is
            // delivered synchronously inside setSelectedIndex and must be the one that
            // valueChanged skips.
            if (mouseOptions.getModel().getSize() > 0){
                selectionListenerIsActive = false;
                mouseOptions.setSelectedIndex(0);
            }

            // The placeholder is installed after the selection step, and setListData replaces the
            // model and clears the selection, so "...None" is shown but not selected.
            if (usingDefault) {
                displayParameters.setListData(defaultString);
            }

            if (defaultOptions) {
                mouseOptions.setListData(defaultString);
            }

            setVisible(true);
        }
    }

    /**
     * Get the index of the selected display mode parameter.
     * @return The index of the selected parameter.
     */
    public int getDisplayParameterIndex() {
        // Returns -1 when no row is selected, for example while the placeholder is showing.
        return (displayParameters.getSelectedIndex());
    }

    /**
     * Get the index of the selected mouse-click option.
     * @return The index of the selected option.
     */
    public int getMouseClickIndex() {
        return mouseOptions.getSelectedIndex();
    }

    /**
     * Get the selected option.
     * @return The string of the selected option.
     */
    public String getOption() {
        // Returns null when no option is selected.
        return (String) mouseOptions.getSelectedValue();
    }

    /**
     * Get the selected display mode parameter.
     * @return The string of the selected parameter.
     */
    public String getDisplayParameter() {
        return (String) displayParameters.getSelectedValue();
    }

    /**
     * Get this selector pane's splitpane.
     * @return The selectors associated splitpane container.
     */
    public JSplitPane getSplitPane() {
        return splitPane;
    }

    /**
     * Listen for parameter changes.
     * @param event The selected parameter event.
     */
    public void valueChanged(ListSelectionEvent event) {

        JList source;
        int    selectedRow;

        // Intermediate events fired while a selection is still being adjusted are ignored, so each
        // choice is handled once, when it settles.
        if (event.getValueIsAdjusting()) {
            return;
        }
        source = (JList) event.getSource();
        // Events that leave a list with no selection, such as the one fired when its data is
        // replaced, do nothing.
        if (!source.isSelectionEmpty()) {
            //skip the event caused by a programmatic selection
            if (!selectionListenerIsActive) {
                selectionListenerIsActive = true;
                return;
            }
            selectedRow = source.getSelectedIndex();
            // A view row is passed straight to the display pane as an index in every display
            // status.
            if (source == sctViews) {
                guiControl.displayPane.setSCTView(selectedRow);
            }
            else {
                // The status is read again here, so a parameter or option row is interpreted
                // according to the mode in force when it was clicked.
                switch(guiControl.displayStatus.getStatus()) {
                    case 2:
                        // In status 2 a selected parameter row is passed on as a server index, so
                        // the order of the parameter strings for that status must match the order
                        // the interface expects; an options row leaves the server as it is.
                        if (source == displayParameters) {
                            guiControl.isInterface.setServerName(selectedRow);
                        }
                        // The colour scale is recomputed first, then cell colours are set from it,
                        // and only then is the display repainted.
                        guiControl.colorScalePane.setColorScale();
                        guiControl.displayPane.setDisplayColors();
                        guiControl.displayPane.refreshDisplay();
                        // If a cell was clicked earlier, its objects are listed again so the
                        // tables follow the newly chosen parameter or server.
                        ModuleCell lastClicked;
                        if ((lastClicked =
                                guiControl.displayPane.getLastClickedCell()) != null) {
                            guiControl.tablesDisplayPane.listISObjects(lastClicked);
                        }
                        break;
                    case 3:
                    case 4:
                        guiControl.colorScalePane.setColorScale();
                        guiControl.displayPane.setDisplayColors();
                        guiControl.displayPane.refreshDisplay();
                        // In test modes the results table is rebuilt after each parameter or
                        // option change.
                        guiControl.tablesDisplayPane.listTestResults();
                        break;
                    // In statuses 0 and 1 only the views list has an effect; other rows are simply
                    // kept as the current selection for the getters.
                    default:
                        break;
                }
            }
        }
    }
}

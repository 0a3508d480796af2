/*
 * Builds the Swing page for device sync settings and moves values between its controls and a
 * DeviceSettings object. The constructor creates the editors and lays them out in a two-column
 * grid inside a group box on optionsPanel. It wires item listeners so the enable check-box
 * switches the whole options panel on or off, while each of the two grouped radio buttons switches
 * only the labels and editors recorded in its own component list. loadSettings copies a
 * DeviceSettings into the controls with data-change events switched off, and fillSettings reads
 * every control back, including those of the mode not selected. The layout helpers take and return
 * a running row index, so each call places its row below the previous one.
 */
package com.dalrenix.manager.gui.settings;

import com.dalrenix.manager.gui.util.ApplyException;
import com.dalrenix.manager.gui.util.DeepEnablingPanel;
import com.dalrenix.manager.gui.util.IPAddressEditor;
import com.dalrenix.manager.gui.util.IntegerEditor;
import com.dalrenix.manager.gui.util.LayoutUtils;
import com.dalrenix.manager.gui.util.SecondsEditor;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.DeviceSettings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Page of global settings.
 */
public final class SyncSettingsPage extends GlobalSettingsPage
{

  /**
   * Check-box for enabling/disabling synchronization.
   */
  private final JCheckBox syncEnabledCheckBox;

  /**
   * Panel with UI elements for configuring sync.
   */
  private final DeepEnablingPanel optionsPanel;

  /**
   * Editor for {@link DeviceSettings#syncStatusInfoDelay}.
   */
  private final SecondsEditor statusInfoDelaySecondsEditor;

  /**
   * Editor for {@link DeviceSettings#syncNetworkStartTimeout}.
   */
  private final SecondsEditor networkStartTimeoutSecondsEditor;

  /**
   * Radio button for {@link com.dalrenix.manager.model.DeviceSettings.SyncType#SERVER} sync type.
   */
  private final JRadioButton modeServerRadioButton;

  /**
   * Radio button for {@link com.dalrenix.manager.model.DeviceSettings.SyncType#NO_SERVER} sync
   * type.
   */
  private final JRadioButton modeNoServerRadioButton;

  /**
   * UI components that depend on the {@link #modeServerRadioButton} selection status. These
   * components are considered as enabled iff this radio button is selected.
   */
  private final List<Component> modeServerComponents = new ArrayList<Component>();

  /**
   * UI components that depend on the {@link #modeNoServerRadioButton} selection status. These
   * components are considered as enabled iff this radio button is selected.
   */
  private final List<Component> modeNoServerComponents = new ArrayList<Component>();

  /**
   * Editor for {@link DeviceSettings#syncServerAddress}.
   */
  private final IPAddressEditor serverIPAddressEditor;

  /**
   * Editor for {@link DeviceSettings#syncServerMaxClientsNumber}.
   */
  private final IntegerEditor serverMaxClientsNumberIntegerEditor;

  /**
   * Editor for {@link DeviceSettings#syncServerStartupTimeout}.
   */
  private final SecondsEditor serverStartupTimeoutSecondsEditor;

  /**
   * Editor for {@link DeviceSettings#syncServerInvalidateTimeout}.
   */
  private final SecondsEditor serverInvalidateTimeoutSecondsEditor;

  /**
   * Editor for {@link DeviceSettings#syncNumDevices}.
   */
  private final IntegerEditor numDevicesIntegerEditor;

  /**
   * Initializes a page of global settings.
   */
  public SyncSettingsPage()
  {
    // The check-box is selected before its listener is added, so no event fires here; the listener
    // reads optionsPanel, which is not assigned until later in the constructor, so it must not run
    // before then.
    syncEnabledCheckBox = createCheckBox(T.t("Settings.Sync.enable"));
    syncEnabledCheckBox.setSelected(true);
    syncEnabledCheckBox.addItemListener(new ItemListener()
    {
      // Runs when the check-box becomes selected or cleared, enabling optionsPanel when selected
      // and disabling it when cleared; the event fires only on a change of state, so setting the
      // same value again does nothing.
      @Override
      public void itemStateChanged(ItemEvent ev)
      {
        optionsPanel.setEnabled(syncEnabledCheckBox.isSelected());
      }
    });

    // Every editor on the page is built with a listener from getDataChangeFiringListener, so
    // changes in any of them are reported the same way.
    statusInfoDelaySecondsEditor = new SecondsEditor(1, getDataChangeFiringListener());
    networkStartTimeoutSecondsEditor = new SecondsEditor(0, getDataChangeFiringListener());

    modeNoServerRadioButton = createRadioButton(T.t("Settings.Sync.modeNoServer"));
    modeNoServerRadioButton.addItemListener(new ItemListener()
    {
      // Both buttons share a ButtonGroup, so selecting the other button deselects this one; this
      // listener therefore fires on both selection and deselection and turns its components on or
      // off to match.
      @Override
      public void itemStateChanged(ItemEvent ev)
      {
        updateRadioButtonComponents(modeNoServerComponents, modeNoServerRadioButton.isSelected());
      }
    });
    
    modeServerRadioButton = createRadioButton(T.t("Settings.Sync.modeServer"));
    modeServerRadioButton.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent ev)
      {
        updateRadioButtonComponents(modeServerComponents, modeServerRadioButton.isSelected());
      }
    });
    

    // The group keeps at most one of the two buttons selected, but until one is chosen neither is;
    // that is why the constructor selects the server button below and fillSettings throws
    // IllegalStateException when neither is set.
    final ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(modeServerRadioButton);
    buttonGroup.add(modeNoServerRadioButton);
    
    serverIPAddressEditor = new IPAddressEditor(getDataChangeFiringListener());
    serverMaxClientsNumberIntegerEditor = new IntegerEditor(1, Integer.MAX_VALUE, getDataChangeFiringListener());
    serverStartupTimeoutSecondsEditor = new SecondsEditor(0, getDataChangeFiringListener());
    serverInvalidateTimeoutSecondsEditor = new SecondsEditor(5, getDataChangeFiringListener());

    numDevicesIntegerEditor = new IntegerEditor(2, Integer.MAX_VALUE, getDataChangeFiringListener());

    optionsPanel = new DeepEnablingPanel();
    // The group box is built around optionsPanel and given a GridBagLayout, so the y values passed
    // to the helpers below become grid rows.
    final JComponent groupBox =
      LayoutUtils.createVerticalGroupBox(optionsPanel, T.t("Settings.Sync.options"));
    groupBox.setLayout(new GridBagLayout());
    {
      // y is the next free row; each helper places one row and returns y + 1. Traced: delay row 0,
      // network timeout 1, server button 2, the four server settings 3 to 6, no-server button 7,
      // device count 8.
      int y = 0;
      y = addGlobalSetting(groupBox, y, T.t("Settings.Sync.statusInfoDelay"), statusInfoDelaySecondsEditor);
      y = addGlobalSetting(groupBox, y, T.t("Settings.Sync.networkStartTimeout"), networkStartTimeoutSecondsEditor);
      y = addRadioButton(groupBox, y, modeServerRadioButton);
      {
        // addInnerSetting records the label and editor in modeServerComponents, which is what lets
        // the server radio listener enable or disable them later.
        y = addInnerSetting(groupBox, y, modeServerComponents, T.t("Settings.Sync.serverIPAddress"), serverIPAddressEditor);
        y = addInnerSetting(groupBox, y, modeServerComponents, T.t("Settings.Sync.serverMaxClientsNumber"), serverMaxClientsNumberIntegerEditor);
        y = addInnerSetting(groupBox, y, modeServerComponents, T.t("Settings.Sync.serverStartupTimeout"), serverStartupTimeoutSecondsEditor);
        y = addInnerSetting(groupBox, y, modeServerComponents, T.t("Settings.Sync.serverInvalidateTimeout"), serverInvalidateTimeoutSecondsEditor);
      }
      y = addRadioButton(groupBox, y, modeNoServerRadioButton);
      {
        // This is the last row, so the returned row index is not needed.
        addInnerSetting(groupBox, y, modeNoServerComponents, T.t("Settings.Sync.numDevices"), numDevicesIntegerEditor);
      }
    }

    // This fires the server listener, but the next line sets that state explicitly as well.
    modeServerRadioButton.setSelected(true);
    // The no-server button was never selected, so selecting the server button sends it no deselect
    // event; without the no-server call its components would keep Swing's default enabled state.
    updateRadioButtonComponents(modeServerComponents, true);
    updateRadioButtonComponents(modeNoServerComponents, false);
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    setLayout(new GridBagLayout());
    // The check-box sits outside optionsPanel, so clearing it disables the options but leaves the
    // check-box itself usable.
    addHorizontalComponent(syncEnabledCheckBox);
    addHorizontalComponent(optionsPanel);

    // The description is a read-only text area given the font of a fresh JTextField, the page
    // background and no border, so it reads as plain text rather than an input box.
    final JTextArea descriptionTextArea = new JTextArea(T.t("Settings.Sync.description"));
    descriptionTextArea.setFont(new JTextField().getFont());
    descriptionTextArea.setEditable(false);
    descriptionTextArea.setBackground(getBackground());
    descriptionTextArea.setBorder(BorderFactory.createEmptyBorder());
    // A gridy of GridBagConstraints.RELATIVE puts the separator below the previous row. A gridwidth
    // of 2 spans both columns.
    add(new JSeparator(), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 2, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    // Its weighty of 1.0 is the only non-zero vertical weight on the page, so the description row
    // takes the spare height and the rows above stay packed at the top.
    add(descriptionTextArea, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 2, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
  }

  // GlobalSettingsPage

  @Override
  public String getTitle()
  {
    return T.t("Settings.Sync.title");
  }

  @Override
  protected void handleAvailableItemsInfoSet()
  {
  }

  @Override
  protected void loadSettings(DeviceSettings settings)
  {
    // Events are switched off before every setData and selection change below and switched on
    // again at the end.
    setDataChangeEventsEnabled(false);

    statusInfoDelaySecondsEditor.setData(settings.getSyncStatusInfoDelay());
    networkStartTimeoutSecondsEditor.setData(settings.getSyncNetworkStartTimeout());
    // Through the ButtonGroup, selecting one button deselects the other, so both listeners run and
    // each mode's rows follow the loaded type; any other enum value throws IllegalStateException,
    // and a null type makes the switch itself throw NullPointerException.
    switch (settings.getSyncType())
    {
    case SERVER:
      modeServerRadioButton.setSelected(true);
      break;
    case NO_SERVER:
      modeNoServerRadioButton.setSelected(true);
      break;
    default:
      throw new IllegalStateException();
    }
    // Values for both modes are loaded whatever the type, so the rows of the inactive mode still
    // show their stored values while disabled.
    serverIPAddressEditor.setData(settings.getSyncServerAddress());
    serverMaxClientsNumberIntegerEditor.setData(settings.getSyncServerMaxClientsNumber());
    serverStartupTimeoutSecondsEditor.setData(settings.getSyncServerStartupTimeout());
    serverInvalidateTimeoutSecondsEditor.setData(settings.getSyncServerInvalidateTimeout());

    numDevicesIntegerEditor.setData(settings.getSyncNumDevices());

    // This is set last, and its listener runs only if the stored value differs from the current
    // state; for example, a page showing enabled that loads false disables optionsPanel.
    syncEnabledCheckBox.setSelected(settings.isSyncEnabled());

    setDataChangeEventsEnabled(true);
  }

  @Override
  protected void fillSettings(DeviceSettings settings) throws ApplyException
  {
    // Each getData below is passed the row's caption plus a trailing space. The setters run in
    // order, so if a getData throws ApplyException, the values already written above it remain in
    // settings.
    settings.setSyncEnabled(syncEnabledCheckBox.isSelected());

    settings.setSyncStatusInfoDelay(statusInfoDelaySecondsEditor.getData(T.t("Settings.Sync.statusInfoDelay") + " "));
    settings.setSyncNetworkStartTimeout(networkStartTimeoutSecondsEditor.getData(T.t("Settings.Sync.networkStartTimeout") + " "));
    // Exactly one button is expected to be selected; when assertions are on, the asserts check
    // that the other is clear, and the final branch throws if neither is selected.
    if (modeServerRadioButton.isSelected())
    {
      assert !modeNoServerRadioButton.isSelected();
      settings.setSyncType(DeviceSettings.SyncType.SERVER);
    }
    else
    {
      if (modeNoServerRadioButton.isSelected())
      {
        assert !modeServerRadioButton.isSelected();
        settings.setSyncType(DeviceSettings.SyncType.NO_SERVER);
      }
      else
      {
        throw new IllegalStateException();
      }
    }
    // Server and device-count values are read back even when their mode is not selected, so a
    // disabled editor's contents still reach the settings.
    settings.setSyncServerAddress(serverIPAddressEditor.getData(T.t("Settings.Sync.serverIPAddress") + " "));
    settings.setSyncServerMaxClientsNumber(serverMaxClientsNumberIntegerEditor.getData(T.t("Settings.Sync.serverMaxClientsNumber") + " "));
    settings.setSyncServerStartupTimeout(serverStartupTimeoutSecondsEditor.getData(T.t("Settings.Sync.serverStartupTimeout") + " "));
    settings.setSyncServerInvalidateTimeout(serverInvalidateTimeoutSecondsEditor.getData(T.t("Settings.Sync.serverInvalidateTimeout") + " "));
    settings.setSyncNumDevices(numDevicesIntegerEditor.getData(T.t("Settings.Sync.numDevices") + " "));
  }

  // Private members

  /**
   * Prints the enabled and selection state of the page's components to stdout for debugging.
   */
  private void dumpState(String message) {
    System.out.println("########################## " + message + ":");
    dumpState("syncEnabledCheckBox", syncEnabledCheckBox);
    dumpState("optionsPanel", optionsPanel);
    dumpState("networkStartTimeoutSecondsEditor", networkStartTimeoutSecondsEditor);
    dumpState("statusInfoDelaySecondsEditor", statusInfoDelaySecondsEditor);
    dumpState("modeServerRadioButton", modeServerRadioButton);
    dumpState("    serverIPAddressEditor", serverIPAddressEditor);
    dumpState("    serverMaxClientsNumberIntegerEditor", serverMaxClientsNumberIntegerEditor);
    dumpState("    serverStartupTimeoutSecondsEditor", serverStartupTimeoutSecondsEditor);
    dumpState("    serverInvalidateTimeoutSecondsEditor", serverInvalidateTimeoutSecondsEditor);
    dumpState("modeNoServerRadioButton", modeNoServerRadioButton);
    dumpState("    numDevicesIntegerEditor", numDevicesIntegerEditor);
  }

  private static void dumpState(String name, Component component) {
    System.out.print(name + " ");
    if (component.isEnabled()) System.out.print("+"); else System.out.print("-");
    if (component instanceof JRadioButton) {
      if (((JRadioButton)component).isSelected()) System.out.print("(o)"); else System.out.print("( )");
    } else if (component instanceof AbstractButton) { // Note that radio buttons are instances of abstract button
      if (((AbstractButton)component).isSelected()) System.out.print("[x]"); else System.out.print("[ ]");
    }
    System.out.println();
  }

  /**
   * Sets every listed component to the same enabled state; an empty list changes nothing.
   */
  private static void updateRadioButtonComponents(List<Component> components, boolean selected)
  {
    for (Component component : components) component.setEnabled(selected);
  }

  private void addHorizontalComponent(Component component)
  {
    // A RELATIVE gridy stacks each component under the one before it, with a 10-pixel gap below.
    add(component, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
  }

  /**
   * Puts the caption in column 0 with a 20-pixel left inset, indenting it under its radio button,
   * and the editor in column 1, both in row y, then records both in components. For y = 3, the
   * label and editor go to cells (0,3) and (1,3), and 4 is returned.
   */
  private static int addInnerSetting(JComponent parent, int y, List<Component> components, String caption,
    Component editor)
  {
    final JLabel label = new JLabel(caption);
    components.add(label);
    components.add(editor);
    parent.add(label, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(0, 20, 5, 0), 0, 0));
    parent.add(editor, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
    return y + 1;
  }

  /**
   * Builds the same two-column row as addInnerSetting but without the indent and without recording
   * the components, so these rows follow only the check-box, not the radio buttons.
   */
  private static int addGlobalSetting(JComponent parent, int y, String caption, Component editor)
  {
    parent.add(new JLabel(caption), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    parent.add(editor, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
    return y + 1;
  }

  /**
   * The button spans both columns with a gridwidth of 2 and sits flush left, so its indented inner
   * rows line up beneath it.
   */
  private static int addRadioButton(JComponent parent, int y, JRadioButton radioButton)
  {
    parent.add(radioButton, new GridBagConstraints(0, y, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    return y + 1;
  }

}

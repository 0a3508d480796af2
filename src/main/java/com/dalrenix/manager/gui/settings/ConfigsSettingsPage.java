/*
 * Edits the named device configs. A combo box holds deep-copied working configs sorted by name,
 * and the tabbed pages edit whichever one is selected. Changing the selection first applies the
 * pages to the outgoing config; if a page rejects its values, an error is shown and the old
 * selection is restored. Rename, delete, duplicate and add-new change only the combo box entries.
 * fillSettings then replaces every config in the settings with them.
 * configsComboBoxChangeEventEnabled gates the item listener, so that programmatic combo box
 * changes neither apply nor reload the pages.
 */
package com.dalrenix.manager.gui.settings;

import com.dalrenix.manager.gui.util.ApplyException;
import com.dalrenix.manager.gui.util.DataChangeListener;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.DeviceSettings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

public final class ConfigsSettingsPage extends GlobalSettingsPage
{

    /**
     * Every page edits the same selected config on its own tab, and the order of this list sets
     * the tab order.
     */
    private final List<ConfigSettingsPage> pages = new ArrayList<ConfigSettingsPage>(Arrays.asList(
        new ClipsConfigSettingsPage(),
        new MessagesConfigSettingsPage(),
        new LogosConfigSettingsPage()
    ));

    // ----------------------------------------------------------------------------------------------------------------- //

    private final JComboBox configsComboBox;

    private final JButton renameConfigButton;
    private final JButton deleteConfigButton;
    private final JButton duplicateConfigButton;
    private final JButton addNewConfigButton;

    private final JTabbedPane tabbedPane;

    // ----------------------------------------------------------------------------------------------------------------- //

    private boolean configsComboBoxChangeEventEnabled = false;

    /**
     * The names are read from the combo box entries on each call into a new list, so they include
     * renamed and added configs that have not been saved yet.
     */
    private final ConfigNamesProvider configNamesProvider = new ConfigNamesProvider()
    {
        public Collection<String> getConfigNames()
        {
            List<String> configNames = new ArrayList<String>();
            for (int i = 0; i < configsComboBox.getItemCount(); i++)
                configNames.add(((ConfigsComboBoxObject)configsComboBox.getItemAt(i)).configName);

            return configNames;
        }
    };


    // ----------------------------------------------------------------------------------------------------------------- //

    public ConfigsSettingsPage()
    {
        configsComboBox = new JComboBox();
        configsComboBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(final ItemEvent ev)
            {
                // Events that arrive while the flag is off come from programmatic changes, and the
                // pages must not be touched during them.
                if (!configsComboBoxChangeEventEnabled)
                    return;

                // JComboBox fires DESELECTED for the old item before SELECTED for the new one, so
                // the pages are applied to the outgoing config while they are still bound to it.
                if (ev.getStateChange() == ItemEvent.DESELECTED)
                {
                    // The outgoing entry is captured here so that it can be selected again if
                    // applying fails.
                    final ConfigsComboBoxObject configsComboBoxObject = (ConfigsComboBoxObject)ev.getItem();
                    if (!performConfigDeselected())
                    {
                        // Restore the previous selection when the current config has invalid settings
                        configsComboBoxChangeEventEnabled = false;
                        // The flag stays off until this later run, so the SELECTED event for the
                        // new item is ignored and the pages stay bound to the old config. The
                        // selection is then restored without applying or reloading, and the flag
                        // is switched back on.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                configsComboBox.setSelectedItem(configsComboBoxObject);
                                configsComboBoxChangeEventEnabled = true;
                            }
                        });
                    }
                }
                else if (ev.getStateChange() == ItemEvent.SELECTED)
                {
                    // This binds the pages to the newly selected working config.
                    performConfigSelected();
                }
            }
        });
        tabbedPane = new JTabbedPane();

        for (ConfigSettingsPage page : pages)
        {
            // Edits on any page are reported through this page's own data-change listener.
            page.setListener(new DataChangeListener()
            {
                public void dataChanged()
                {
                    fireDataChanged();
                }
            });

            // Each page is added as a tab under its own title.
            tabbedPane.add(page.getTitle(), page);
        }
        renameConfigButton = new JButton(T.t("Settings.Configs.rename"));
        renameConfigButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev) { performRenameConfig(); }
        });
        deleteConfigButton = new JButton(T.t("Settings.Configs.delete"));
        deleteConfigButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev) { performDeleteConfig(); }
        });
        duplicateConfigButton = new JButton(T.t("Settings.Configs.duplicate"));
        duplicateConfigButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev) { performDuplicateConfig(); }
        });
        addNewConfigButton = new JButton(T.t("Settings.Configs.addNew"));
        addNewConfigButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev) { performAddNewConfig(); }
        });
        // Make layout
        makeLayout();
    }

    // ----------------------------------------------------------------------------------------------------------------- //

    public ConfigNamesProvider getConfigNamesProvider()
    {
        return configNamesProvider;
    }

    // ----------------------------------------------------------------------------------------------------------------- //

    private void makeLayout()
    {
        setLayout(new BorderLayout());
        // Add configs panel
        Box configsBox = Box.createHorizontalBox();
        configsBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        configsBox.add(new JLabel(T.t("Settings.Configs.configsListCaption")));
        configsBox.add(Box.createHorizontalStrut(5));
        configsBox.add(configsComboBox);
        configsBox.add(Box.createHorizontalStrut(10));
        configsBox.add(renameConfigButton);
        configsBox.add(Box.createHorizontalStrut(10));
        configsBox.add(deleteConfigButton);
        configsBox.add(Box.createHorizontalStrut(10));
        configsBox.add(duplicateConfigButton);
        configsBox.add(Box.createHorizontalStrut(10));
        configsBox.add(addNewConfigButton);
        // Add configsBox to top panel
        Box topBox = Box.createVerticalBox();
        topBox.add(configsBox);
        topBox.add(new JSeparator());
        // The config selector sits at the top, and the tabs fill the rest of the page.
        add(topBox, BorderLayout.PAGE_START);
        // Add tabbed pane
        tabbedPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        add(tabbedPane, BorderLayout.CENTER);
    }

    // ----------------------------------------------------------------------------------------------------------------- //

    private static final class ConfigsComboBoxObject
    {

        /**
         * The config is the working copy that the pages edit. configName is not final, so a rename
         * can change the entry in place.
         */
        public final DeviceSettings.Config config;
        public String configName;

        // -------------------------------------------------------------------------------------- //

        public ConfigsComboBoxObject(DeviceSettings.Config config, String configName)
        {
            this.config = config;
            this.configName = configName;
        }

        // -------------------------------------------------------------------------------------- //

        @Override
        public String toString()
        {
            // An empty name marks the default config, which is shown with a localised caption
            // instead of a blank entry.
            if (configName.isEmpty())
                return T.t("Settings.Configs.defaultConfigCaption");
            else
                return configName;
        }

    }

    // ----------------------------------------------------------------------------------------------------------------- //

    private boolean performConfigDeselected()
    {
        // Applies each page in order to the currently bound config. At the first failure it
        // switches to that page's tab, shows the error and returns false, and the pages after it
        // are not applied. It returns true only when every page applies.
        for (ConfigSettingsPage page : pages)
        {
            try
            {
                page.apply();
            }
            catch (ApplyException ex)
            {
                tabbedPane.setSelectedComponent(page);

                JOptionPane.showMessageDialog(	tabbedPane.getTopLevelAncestor(),
                                                T.t("Settings.Error.invalidSettingsOnPage", page.getTitle(), ex.getMessage()),
                                                T.t("Error.title"),
                                                JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        return true;
    }

    // ----------------------------------------------------------------------------------------------------------------- //

    private void performConfigSelected()
    {
        // Rebinds every page to the selected entry's config and then refreshes which buttons are
        // enabled.
        ConfigsComboBoxObject configsComboBoxObject = (ConfigsComboBoxObject)configsComboBox.getSelectedItem();
        assert configsComboBoxObject != null;

        for (ConfigSettingsPage page : pages)
            page.setConfig(configsComboBoxObject.config);

        updateButtonsState();
    }

    // ----------------------------------------------------------------------------------------------------------------- //

    @Override
    public String getTitle() { return T.t("Settings.Configs.title"); }

    // ----------------------------------------------------------------------------------------------------------------- //

    @Override
    protected void handleAvailableItemsInfoSet()
    {
        // The available clips and logo file names are forwarded to every page.
        for (ConfigSettingsPage page : pages)
            page.setAvailableItemsInfo(getAvailableClipsInfo(), getAvailableLogoFileNames());
    }

    // ----------------------------------------------------------------------------------------------------------------- //

    @Override
    protected void loadSettings(DeviceSettings settings)
    {
        // Data-change events are suppressed while loading, so that filling the controls is not
        // reported as an edit.
        setDataChangeEventsEnabled(false);

        configsComboBoxChangeEventEnabled = false;

        // The flag is already off here, so clearing the items does not apply the pages to a stale
        // config.
        configsComboBox.removeAllItems();

        List<String> configNames = new ArrayList<String>(settings.getConfigNames());
        // Natural String order puts the empty default name first, and this matches the order used
        // by sortConfigsComboBox.
        Collections.sort(configNames);

        for (String configName : configNames)
        {
            // Each config is deep-copied, so edits reach the settings only through fillSettings.
            DeviceSettings.Config config = settings.getConfig(configName).createDeepCopy();

            configsComboBox.addItem(new ConfigsComboBoxObject(config, configName));
        }

        // When the model is empty, adding the first item auto-selects it. Clearing the selection
        // ensures that the select below fires SELECTED and binds the pages, even though the
        // default entry is already first.
        configsComboBox.setSelectedIndex(-1);
        configsComboBoxChangeEventEnabled = true;

        for (int i = 0; i < configsComboBox.getItemCount(); i++)
        {
            if (((ConfigsComboBoxObject)configsComboBox.getItemAt(i)).configName.isEmpty())
            {
                configsComboBox.setSelectedIndex(i);
                break;
            }
        }

        // A config with an empty name is expected to exist, since the loop above is the only place
        // where a selection is made.
        assert configsComboBox.getSelectedIndex() != -1;

        setDataChangeEventsEnabled(true);
    }

    // ----------------------------------------------------------------------------------------------------------------- //

    @Override
    protected void fillSettings(DeviceSettings settings) throws ApplyException
    {
        // Applies the pages to the current config first. If one fails, its tab is shown and the
        // error is rethrown with the page title, before the settings are changed at all.
        for (ConfigSettingsPage page : pages)
        {
            try
            {
                page.apply();
            }
            catch (ApplyException ex)
            {
                tabbedPane.setSelectedComponent(page);
                throw new ApplyException(T.t("Settings.Error.invalidSettingsOnPage", page.getTitle(), ex.getMessage()));
            }
        }
        
        // The settings are cleared and refilled from the combo box, so deleted and renamed configs
        // are carried over, added in sorted order.
        settings.deleteAllConfigs();

        for (int i = 0; i < configsComboBox.getItemCount(); i++)
        {
            ConfigsComboBoxObject configsComboBoxObject = (ConfigsComboBoxObject)configsComboBox.getItemAt(i);
            settings.addConfig(configsComboBoxObject.configName, configsComboBoxObject.config);
        }
    }

    // ----------------------------------------------------------------------------------------------------------------- //

    private void updateButtonsState()
    {
        // With nothing selected, every button is disabled. The default config can be duplicated,
        // but it cannot be renamed or deleted.
        ConfigsComboBoxObject configsComboBoxObject = (ConfigsComboBoxObject)configsComboBox.getSelectedItem();

        if (configsComboBoxObject == null)
        {
            renameConfigButton.setEnabled(false);
            deleteConfigButton.setEnabled(false);
            duplicateConfigButton.setEnabled(false);
            addNewConfigButton.setEnabled(false);
        }
        else
        {
            addNewConfigButton.setEnabled(true);
            duplicateConfigButton.setEnabled(true);

            if (configsComboBoxObject.configName.isEmpty())
            {
                renameConfigButton.setEnabled(false);
                deleteConfigButton.setEnabled(false);
            }
            else
            {
                renameConfigButton.setEnabled(true);
                deleteConfigButton.setEnabled(true);
            }
        }
    }

    // ----------------------------------------------------------------------------------------------------------------- //

    private void performRenameConfig()
    {
        ConfigsComboBoxObject configsComboBoxObject = (ConfigsComboBoxObject)configsComboBox.getSelectedItem();
        assert configsComboBoxObject != null;
        assert !configsComboBoxObject.configName.isEmpty();

        // Passing true lets the user confirm the current name unchanged, without it being reported
        // as already existing.
        String newConfigName = inputNewConfigName(T.t("Settings.Configs.Rename.title"),
                                                  T.t("Settings.Configs.Rename.name"),
                                                  configsComboBoxObject.configName,
                                                  true);
        if (newConfigName == null)
            return;

        // The entry keeps its config object, so sorting without change events leaves the pages
        // bound to it. The new name shows up through toString.
        configsComboBoxObject.configName = newConfigName;
        sortConfigsComboBox(configsComboBoxObject, false);

        fireDataChanged();
    }

    // ----------------------------------------------------------------------------------------------------------------- //

    private void performDeleteConfig()
    {
        ConfigsComboBoxObject configsComboBoxObject = (ConfigsComboBoxObject)configsComboBox.getSelectedItem();
        assert configsComboBoxObject != null;
        assert !configsComboBoxObject.configName.isEmpty();

        int result = JOptionPane.showConfirmDialog(	getTopLevelAncestor(),
                                                    T.t("Settings.Configs.Delete.confirmation"),
                                                    T.t("Settings.Configs.Delete.title"),
                                                    JOptionPane.OK_CANCEL_OPTION,
                                                    JOptionPane.WARNING_MESSAGE);
        // Anything other than OK, including closing the dialog, leaves the config in place.
        if (result != JOptionPane.OK_OPTION)
            return;

        // The old index is kept so that the entry which moves into the deleted slot gets selected.
        int index = configsComboBox.getSelectedIndex();

        // With the flag off, the selection change caused by the removal neither applies the pages
        // into the deleted config nor loads another config.
        configsComboBoxChangeEventEnabled = false;
        configsComboBox.removeItem(configsComboBoxObject);
        configsComboBox.setSelectedIndex(-1);
        configsComboBoxChangeEventEnabled = true;

        // With three entries, deleting index 2 leaves two, so index 2 is not less than 2 and index
        // 1 is selected. Because the selection was cleared, this fires SELECTED and the pages
        // rebind.
        if (index < configsComboBox.getItemCount())
            configsComboBox.setSelectedIndex(index);
        else
            configsComboBox.setSelectedIndex(configsComboBox.getItemCount()-1);

        fireDataChanged();
    }

    // ----------------------------------------------------------------------------------------------------------------- //

    private void performDuplicateConfig()
    {
        ConfigsComboBoxObject configsComboBoxObject = (ConfigsComboBoxObject)configsComboBox.getSelectedItem();
        assert configsComboBoxObject != null;

        // The pages are applied first, so the copy includes edits still on screen. Invalid values
        // cancel the duplicate.
        if (!performConfigDeselected())
            return;

        String proposedName;
        // The default config is offered with no proposed name, so the user has to type one.
        if (configsComboBoxObject.configName.isEmpty())
            proposedName = "";
        else
            proposedName = T.t("Settings.Configs.Duplicate.newName", configsComboBoxObject.configName);

        String newConfigName = inputNewConfigName(T.t("Settings.Configs.Duplicate.title"),
                                                  T.t("Settings.Configs.Duplicate.name"),
                                                  proposedName,
                                                  false);
        if (newConfigName == null)
            return;

        // A deep copy lets the original and the duplicate be edited independently.
        ConfigsComboBoxObject newComboBoxObject = new ConfigsComboBoxObject(configsComboBoxObject.config.createDeepCopy(), newConfigName);
        configsComboBox.addItem(newComboBoxObject);

        // Selecting with events enabled binds the pages to the new entry. The old entry's edits
        // were already applied above.
        sortConfigsComboBox(newComboBoxObject, true);

        fireDataChanged();
    }

    // ----------------------------------------------------------------------------------------------------------------- //

    private void performAddNewConfig()
    {
        ConfigsComboBoxObject configsComboBoxObject = (ConfigsComboBoxObject)configsComboBox.getSelectedItem();
        assert configsComboBoxObject != null;

        // The current config is applied before switching away to the new one. If it is invalid,
        // nothing is added.
        if (!performConfigDeselected())
            return;

        String newConfigName = inputNewConfigName(T.t("Settings.Configs.AddNew.title"),
                                                  T.t("Settings.Configs.AddNew.name"),
                                                  T.t("Settings.Configs.AddNew.newName"),
                                                  false);
        if (newConfigName == null)
            return;

        // The new entry starts from a freshly constructed config, not from a copy of the selected
        // one.
        ConfigsComboBoxObject newComboBoxObject = new ConfigsComboBoxObject(new DeviceSettings.Config(), newConfigName);
        configsComboBox.addItem(newComboBoxObject);

        sortConfigsComboBox(newComboBoxObject, true);

        fireDataChanged();
    }

    // ----------------------------------------------------------------------------------------------------------------- //

    private String inputNewConfigName(@NotNull String title, @NotNull String caption, @NotNull String oldConfigName, boolean renaming)
    {
        // Returns the trimmed name, or null when the dialog is cancelled or the name is rejected.
        // A rejection is shown to the user here. Only a rename may keep the name it starts with.
        String newConfigName = (String)JOptionPane.showInputDialog(	tabbedPane.getTopLevelAncestor(),
                                                        			caption,
                                                      				title,
                                                                   	JOptionPane.QUESTION_MESSAGE,
                                                                   	null,
                                                                    null,
                                                                   	oldConfigName);
        // Cancelling the dialog gives null, which is passed on as is.
        if (newConfigName == null)
            return null;

        // Trimming happens before any check, so "  Night " is validated and stored as "Night".
        newConfigName = newConfigName.trim();

        String errorMessage = null;

        // For a rename that keeps its old name, only the empty check applies. For duplicate and
        // add-new, even the proposed name must pass every check, including uniqueness.
        if (newConfigName.isEmpty())
            errorMessage = T.t("Settings.Configs.Error.configNameEmpty");
        else if (!renaming || !newConfigName.equals(oldConfigName))
        {
            // The length limit is checked on the trimmed name.
            if (newConfigName.length() > DeviceSettings.MAX_CONFIG_NAME_LENGTH)
                errorMessage = T.t("Settings.Configs.Error.configNameTooLong", DeviceSettings.MAX_CONFIG_NAME_LENGTH);
            else if (newConfigName.contains("\""))
                errorMessage = T.t("Settings.Configs.Error.configNameContainsQuote");
            else
            {
                // Names are compared exactly and case-sensitively, so "night" and "Night" can
                // coexist.
                for (int i = 0; i < configsComboBox.getItemCount(); i++)
                {
                    if (((ConfigsComboBoxObject)configsComboBox.getItemAt(i)).configName.equals(newConfigName))
                    {
                        errorMessage = T.t("Settings.Configs.Error.configNameExists");
                        break;
                    }
                }
            }
        }

        if (errorMessage != null)
        {
            JOptionPane.showMessageDialog(tabbedPane.getTopLevelAncestor(), errorMessage, T.t("Error.title"), JOptionPane.ERROR_MESSAGE);
            return null;
        }

        return newConfigName;
    }

    // ----------------------------------------------------------------------------------------------------------------- //

    private void sortConfigsComboBox(ConfigsComboBoxObject configsComboBoxObjectToSelect, boolean fireChangeEventOnSelection)
    {
        // The current entries are collected so they can be re-added in name order.
        List<ConfigsComboBoxObject> configsComboBoxObjects = new ArrayList<ConfigsComboBoxObject>();
        for (int i = 0; i < configsComboBox.getItemCount(); i++)
            configsComboBoxObjects.add((ConfigsComboBoxObject)configsComboBox.getItemAt(i));

        Collections.sort(configsComboBoxObjects, new Comparator<ConfigsComboBoxObject>()
        {
            public int compare(ConfigsComboBoxObject o1, ConfigsComboBoxObject o2)
            {
                return o1.configName.compareTo(o2.configName);
            }
        });

        // With the flag off, removing and re-adding items triggers neither applying nor loading.
        configsComboBoxChangeEventEnabled = false;

        configsComboBox.removeAllItems();
        for (ConfigsComboBoxObject configsComboBoxObject : configsComboBoxObjects)
            configsComboBox.addItem(configsComboBoxObject);

        // Clearing the selection ensures that the select below counts as a change, because the
        // first re-added item is selected automatically.
        configsComboBox.setSelectedIndex(-1);
        // With true, the select runs performConfigSelected and the pages rebind. With false, as
        // after a rename, the flag comes back on only after the select, so the pages keep their
        // binding.
        if (fireChangeEventOnSelection)
            configsComboBoxChangeEventEnabled = true;
        configsComboBox.setSelectedItem(configsComboBoxObjectToSelect);
        if (!fireChangeEventOnSelection)
            configsComboBoxChangeEventEnabled = true;

        // The repaint refreshes the displayed text, which may show a renamed entry whose object
        // did not change.
        configsComboBox.repaint();
    }

    // ----------------------------------------------------------------------------------------------------------------- //

}

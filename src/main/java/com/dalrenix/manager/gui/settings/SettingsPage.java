/*
 * Base for one settings tab: it owns the page-wide data-change gate and widget factories that
 * route user edits into it. Each factory attaches a listener that calls fireDataChanged, which
 * forwards to the page listener only while events are enabled and a listener is set. Subclasses
 * mute events while filling widgets in code. setAvailableItemsInfo stores the clip and logo lists
 * and then calls the subclass hook.
 */
package com.dalrenix.manager.gui.settings;

import com.dalrenix.manager.gui.util.ApplyException;
import com.dalrenix.manager.gui.util.DataChangeDocumentListener;
import com.dalrenix.manager.gui.util.DataChangeItemListener;
import com.dalrenix.manager.gui.util.DataChangeListener;
import com.dalrenix.manager.gui.util.DeepEnablingPanel;
import com.dalrenix.manager.model.ClipInfo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Represents one tab in tabbed settings editor.
 */
public abstract class SettingsPage extends DeepEnablingPanel {
    /**
     * Starts true. Subclasses set it to false around updates made in code so that only user edits
     * are reported.
     */
    private boolean dataChangeEventsEnabled = true;
    private DataChangeListener listener;
    private List<ClipInfo> availableClipsInfo;
    private List<String> availableLogoFileNames;

    /**
     * One shared instance, so every widget change passes the same enabled check and null-listener
     * check in fireDataChanged.
     */
    private final DataChangeListener dataChangeFiringListener = new DataChangeListener() {
        @Override
        public void dataChanged() {
            SettingsPage.this.fireDataChanged();
        }
    };

    public DataChangeListener getDataChangeFiringListener() {
        return dataChangeFiringListener;
    }

    protected final void setListener(DataChangeListener listener) {
        this.listener = listener;
    }

    protected final void setDataChangeEventsEnabled(boolean enabled) {
        dataChangeEventsEnabled = enabled;
    }

    protected final void fireDataChanged() {
        // Returns silently while the listener is unset, which covers everything done before
        // setListener, including construction.
        if (dataChangeEventsEnabled && listener != null) {
            listener.dataChanged();
        }
    }

    protected final JTextField createTextField() {
        JTextField textField = new JTextField();
        textField.getDocument().addDocumentListener(new DataChangeDocumentListener(dataChangeFiringListener));
        return textField;
    }

    protected final JTextArea createTextArea() {
        JTextArea textArea = new JTextArea();
        textArea.getDocument().addDocumentListener(new DataChangeDocumentListener(dataChangeFiringListener));
        return textArea;
    }

    protected final JCheckBox createCheckBox(String text) {
        JCheckBox checkBox = new JCheckBox(text);
        checkBox.addItemListener(new DataChangeItemListener(getDataChangeFiringListener()));
        return checkBox;
    }

    protected final JRadioButton createRadioButton(String text) {
        JRadioButton radioButton = new JRadioButton(text);
        radioButton.addItemListener(new DataChangeItemListener(getDataChangeFiringListener()));
        return radioButton;
    }

    protected final JComboBox createComboBox() {
        return createComboBox(new Object[0]);
    }

    protected final JComboBox createComboBox(Object[] items) {
        final JComboBox comboBox = new JComboBox(items);
        // Clears the selection before the listener is attached, so the combo starts empty without
        // reporting. Switching from A to B fires DESELECTED while B is already selected, so it is
        // not reported, and then SELECTED, which is reported once. Clearing to none fires only
        // DESELECTED with index -1, which is reported.
        comboBox.setSelectedIndex(-1);
        comboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ev) {
                if (ev.getStateChange() == ItemEvent.SELECTED || comboBox.getSelectedIndex() == -1) {
                    fireDataChanged();
                }
            }
        });

        return comboBox;
    }

    /**
     * Returns null until setAvailableItemsInfo has been called. The same holds for the logo list.
     */
    protected final List<ClipInfo> getAvailableClipsInfo() {
        return availableClipsInfo;
    }

    protected final List<String> getAvailableLogoFileNames() {
        return availableLogoFileNames;
    }


    public abstract String getTitle();

    protected abstract void handleAvailableItemsInfoSet();

    /**
     * The lists are stored before the hook runs, so handleAvailableItemsInfoSet can read them
     * through the getters.
     */
    public final void setAvailableItemsInfo(List<ClipInfo> clipsInfo, List<String> logoFileNames) {
        availableClipsInfo = clipsInfo;
        availableLogoFileNames = logoFileNames;
        handleAvailableItemsInfoSet();
    }


    public abstract void apply() throws ApplyException;
}

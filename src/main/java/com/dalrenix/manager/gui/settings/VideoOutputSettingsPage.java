/*
 * Video output is edited here in two interchangeable views. The simple view has three combo boxes
 * for connector, mode and aspect ratio. The advanced view has two free-text fields and two integer
 * editors holding the raw connector option, the mode code and a numeric ratio. Toggling the
 * advanced checkbox swaps which panel is visible and converts the current values across:
 * createAdvancedSettings maps the enum choices to fixed strings and numbers, and
 * createSimpleSettings maps them back, or yields null when they match no simple choice.
 * loadSettings, fillSettings and handleAvailableItemsInfoSet have empty bodies, so no
 * DeviceSettings values are read into or written from these controls here.
 */
package com.dalrenix.manager.gui.settings;

import com.dalrenix.manager.gui.util.ApplyException;
import com.dalrenix.manager.gui.util.IntegerEditor;
import com.dalrenix.manager.gui.util.LayoutUtils;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.DeviceSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoOutputSettingsPage extends GlobalSettingsPage {
    /**
     * Connector choices offered by the simple view; toString returns the translated caption so the
     * combo box shows readable text instead of the constant name.
     */
    private enum VideoConnector {
        HDMI(T.t("Settings.VideoOutput.hdmi")),
        COMPONENT(T.t("Settings.VideoOutput.component")),
        COMPOSITE(T.t("Settings.VideoOutput.composite")),
        S_VIDEO(T.t("Settings.VideoOutput.svideo"));

        private final String caption;

        private VideoConnector(final String caption) {
            this.caption = caption;
        }

        @Override
        public String toString() {
            return this.caption;
        }
    }

    /**
     * Exact connector string put into and compared against the advanced connector text field for
     * HDMI; the other three connector strings are declared with the mode codes below.
     */
    private static final String VIDEO_CONNECTOR_HDMI = "-o dvi_24";

    /**
     * Mode choices for the simple view; which of them are offered depends on the selected
     * connector, see repopulateVideoModeComboBox.
     */
    private enum VideoMode {
        NTSC(T.t("Settings.VideoOutput.ntsc")),
        PAL(T.t("Settings.VideoOutput.pal")),
        HD_720P(T.t("Settings.VideoOutput.720p")),
        HD_1080I(T.t("Settings.VideoOutput.1080i")),
        HD_1080P(T.t("Settings.VideoOutput.1080p"));

        private final String caption;

        private VideoMode(final String caption) {
            this.caption = caption;
        }

        @Override
        public String toString() {
            return this.caption;
        }
    }

    /**
     * Mode codes used only when the connector is HDMI; the same VideoMode maps to a different
     * string for the analog connectors.
     */
    private static final String VIDEO_MODE_HDMI_NTSC = "HDMI_480i60";
    private static final String VIDEO_MODE_HDMI_PAL = "HDMI_576i50";
    private static final String VIDEO_MODE_HDMI_720P = "HDMI_720p60";
    private static final String VIDEO_MODE_HDMI_1080I = "HDMI_1080i60";
    private static final String VIDEO_MODE_HDMI_1080P = "HDMI_1080p60";
    private static final String VIDEO_CONNECTOR_COMPONENT = "-o component_yuv_m2";
    private static final String VIDEO_CONNECTOR_COMPOSITE = "-o composite";
    private static final String VIDEO_CONNECTOR_S_VIDEO = "-o svideo";
    /**
     * Analog mode codes shared by component, composite and S-Video; composite and S-Video only
     * ever use the NTSC and PAL codes.
     */
    private static final String VIDEO_MODE_ANALOG_NTSC = "NTSC_M";
    private static final String VIDEO_MODE_ANALOG_PAL = "PAL_BG";
    private static final String VIDEO_MODE_ANALOG_720P = "720p60";
    private static final String VIDEO_MODE_ANALOG_1080I = "1080i60";
    private static final String VIDEO_MODE_ANALOG_1080P = "1080p60";

    /**
     * Aspect ratio choices; unlike the other enums, the caption is literal text, not a translation
     * key.
     */
    private enum AspectRatio {
        X4Y3("4:3"),
        X16Y9("16:9");

        private final String caption;

        private AspectRatio(final String caption) {
            this.caption = caption;
        }

        @Override
        public String toString() {
            return this.caption;
        }
    }

    /**
     * Raw values as shown in the advanced panel; nothing here checks them, so the strings may hold
     * any text the user typed.
     */
    private static final class AdvancedSettings {
        public final String videoConnector;
        public final String videoMode;
        public final int aspectRatioX;
        public final int aspectRatioY;

        public AdvancedSettings(@NotNull final String videoConnector,
                                @NotNull final String videoMode,
                                final int aspectRatioX,
                                final int aspectRatioY) {
            this.videoConnector = videoConnector;
            this.videoMode = videoMode;
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
        }
    }

    /**
     * Enum form of the same settings; a combination such as COMPOSITE with HD_720P can be built
     * here but is rejected by createAdvancedSettings.
     */
    private static final class SimpleSettings {
        public final VideoConnector videoConnector;
        public final VideoMode videoMode;
        public final AspectRatio aspectRatio;

        private SimpleSettings(@NotNull final VideoConnector videoConnector,
                               @NotNull final VideoMode videoMode,
                               @NotNull final AspectRatio aspectRatio) {

            this.videoConnector = videoConnector;
            this.videoMode = videoMode;
            this.aspectRatio = aspectRatio;
        }
    }

    /**
     * Converts simple choices to raw values; for example HDMI, HD_720P and X16Y9 give
     * VIDEO_CONNECTOR_HDMI, VIDEO_MODE_HDMI_720P, 16 and 9, while COMPONENT with HD_720P gives
     * VIDEO_MODE_ANALOG_720P instead.
     */
    @NotNull
    private static AdvancedSettings createAdvancedSettings(@NotNull final SimpleSettings simpleSettings) {
        final int aspectRatioX;
        final int aspectRatioY;
        switch (simpleSettings.aspectRatio) {
            case X4Y3:
                aspectRatioX = 4;
                aspectRatioY = 3;
                break;
            case X16Y9:
                aspectRatioX = 16;
                aspectRatioY = 9;
                break;
            // Reached only if an AspectRatio constant is added without a case here; the same holds
            // for the other IllegalStateException defaults below.
            default:
                throw new IllegalStateException();
        }
        final String videoConnector;
        final String videoMode;
        switch (simpleSettings.videoConnector) {
            case HDMI:
                videoConnector = VIDEO_CONNECTOR_HDMI;
                // HDMI is the only connector that takes its codes from the HDMI mode table.
                switch (simpleSettings.videoMode) {
                    case NTSC:
                        videoMode = VIDEO_MODE_HDMI_NTSC;
                        break;
                    case PAL:
                        videoMode = VIDEO_MODE_HDMI_PAL;
                        break;
                    case HD_720P:
                        videoMode = VIDEO_MODE_HDMI_720P;
                        break;
                    case HD_1080I:
                        videoMode = VIDEO_MODE_HDMI_1080I;
                        break;
                    case HD_1080P:
                        videoMode = VIDEO_MODE_HDMI_1080P;
                        break;
                    default:
                        throw new IllegalStateException();
                }
                break;
            case COMPONENT:
                videoConnector = VIDEO_CONNECTOR_COMPONENT;
                switch (simpleSettings.videoMode) {
                    case NTSC:
                        videoMode = VIDEO_MODE_ANALOG_NTSC;
                        break;
                    case PAL:
                        videoMode = VIDEO_MODE_ANALOG_PAL;
                        break;
                    case HD_720P:
                        videoMode = VIDEO_MODE_ANALOG_720P;
                        break;
                    case HD_1080I:
                        videoMode = VIDEO_MODE_ANALOG_1080I;
                        break;
                    case HD_1080P:
                        videoMode = VIDEO_MODE_ANALOG_1080P;
                        break;
                    default:
                        throw new IllegalStateException();
                }
                break;
            case COMPOSITE:
                videoConnector = VIDEO_CONNECTOR_COMPOSITE;
                switch (simpleSettings.videoMode) {
                    case NTSC:
                        videoMode = VIDEO_MODE_ANALOG_NTSC;
                        break;
                    case PAL:
                        videoMode = VIDEO_MODE_ANALOG_PAL;
                        break;
                    // HD modes have no composite code, so the combination is rejected; the mode
                    // list for composite and S-Video is filled with only NTSC and PAL, so the UI
                    // path normally never builds it.
                    case HD_720P:
                    case HD_1080I:
                    case HD_1080P:
                        throw new IllegalArgumentException();
                    default:
                        throw new IllegalStateException();
                }
                break;
            case S_VIDEO:
                videoConnector = VIDEO_CONNECTOR_S_VIDEO;
                switch (simpleSettings.videoMode) {
                    case NTSC:
                        videoMode = VIDEO_MODE_ANALOG_NTSC;
                        break;
                    case PAL:
                        videoMode = VIDEO_MODE_ANALOG_PAL;
                        break;
                    case HD_720P:
                    case HD_1080I:
                    case HD_1080P:
                        throw new IllegalArgumentException();
                    default:
                        throw new IllegalStateException();
                }
                break;
            default:
                throw new IllegalStateException();
        }
        return new AdvancedSettings(videoConnector, videoMode, aspectRatioX, aspectRatioY);
    }

    /**
     * Inverse of createAdvancedSettings. Matching uses exact equals with no trimming or case
     * folding, and only the ratios 4:3 and 16:9 are recognised. So 8:6 returns null even though it
     * is the same shape, as does a connector string with a trailing space. The caller treats null
     * as no simple equivalent.
     */
    @Nullable
    private static SimpleSettings createSimpleSettings(@NotNull final AdvancedSettings advancedSettings) {
        final AspectRatio aspectRatio;
        if (advancedSettings.aspectRatioX == 4 && advancedSettings.aspectRatioY == 3) {
            aspectRatio = AspectRatio.X4Y3;
        } else if (advancedSettings.aspectRatioX == 16 && advancedSettings.aspectRatioY == 9) {
            aspectRatio = AspectRatio.X16Y9;
        } else {
            return null;
        }
        final VideoConnector videoConnector;
        final VideoMode videoMode;
        // The connector decides which mode table is consulted, so VIDEO_MODE_HDMI_NTSC paired with
        // the component connector falls through to null.
        if (advancedSettings.videoConnector.equals(VIDEO_CONNECTOR_HDMI)) {
            videoConnector = VideoConnector.HDMI;
            if (advancedSettings.videoMode.equals(VIDEO_MODE_HDMI_NTSC)) {
                videoMode = VideoMode.NTSC;
            } else if (advancedSettings.videoMode.equals(VIDEO_MODE_HDMI_PAL)) {
                videoMode = VideoMode.PAL;
            } else if (advancedSettings.videoMode.equals(VIDEO_MODE_HDMI_720P)) {
                videoMode = VideoMode.HD_720P;
            } else if (advancedSettings.videoMode.equals(VIDEO_MODE_HDMI_1080I)) {
                videoMode = VideoMode.HD_1080I;
            } else if (advancedSettings.videoMode.equals(VIDEO_MODE_HDMI_1080P)) {
                videoMode = VideoMode.HD_1080P;
            } else {
                return null;
            }
        } else if (advancedSettings.videoConnector.equals(VIDEO_CONNECTOR_COMPONENT)) {
            videoConnector = VideoConnector.COMPONENT;
            if (advancedSettings.videoMode.equals(VIDEO_MODE_ANALOG_NTSC)) {
                videoMode = VideoMode.NTSC;
            } else if (advancedSettings.videoMode.equals(VIDEO_MODE_ANALOG_PAL)) {
                videoMode = VideoMode.PAL;
            } else if (advancedSettings.videoMode.equals(VIDEO_MODE_ANALOG_720P)) {
                videoMode = VideoMode.HD_720P;
            } else if (advancedSettings.videoMode.equals(VIDEO_MODE_ANALOG_1080I)) {
                videoMode = VideoMode.HD_1080I;
            } else if (advancedSettings.videoMode.equals(VIDEO_MODE_ANALOG_1080P)) {
                videoMode = VideoMode.HD_1080P;
            } else {
                return null;
            }
        } else if (advancedSettings.videoConnector.equals(VIDEO_CONNECTOR_COMPOSITE)) {
            videoConnector = VideoConnector.COMPOSITE;
            if (advancedSettings.videoMode.equals(VIDEO_MODE_ANALOG_NTSC)) {
                videoMode = VideoMode.NTSC;
            } else if (advancedSettings.videoMode.equals(VIDEO_MODE_ANALOG_PAL)) {
                videoMode = VideoMode.PAL;
            } else {
                return null;
            }
        } else if (advancedSettings.videoConnector.equals(VIDEO_CONNECTOR_S_VIDEO)) {
            videoConnector = VideoConnector.S_VIDEO;
            if (advancedSettings.videoMode.equals(VIDEO_MODE_ANALOG_NTSC)) {
                videoMode = VideoMode.NTSC;
            } else if (advancedSettings.videoMode.equals(VIDEO_MODE_ANALOG_PAL)) {
                videoMode = VideoMode.PAL;
            } else {
                return null;
            }
        } else {
            return null;
        }
        return new SimpleSettings(videoConnector, videoMode, aspectRatio);
    }

    /**
     * Every labelled row of both group boxes is added through here so they all get the same left X
     * alignment; the struts are added directly because they have no visible content to align.
     */
    private static void addComponent(final JComponent container, final JComponent child) {
        container.add(child);
        child.setAlignmentX(Component.LEFT_ALIGNMENT);
    }

    private final JPanel simplePanel;
    /**
     * Assigned at declaration so the constructor can attach its listener before the other combo
     * boxes are created; it lists every connector.
     */
    private final JComboBox videoConnectorComboBox = createComboBox(VideoConnector.values());
    /**
     * Its items are supplied by repopulateVideoModeComboBox whenever the connector selection
     * changes.
     */
    private final JComboBox videoModeComboBox;
    private final JComboBox aspectRatioComboBox;

    private final JPanel advancedPanel;
    private final JTextField advancedVideoConnectorTextField;
    private final JTextField advancedVideoModeTextField;
    private final IntegerEditor advancedAspectRatioXIntegerEditor;
    private final IntegerEditor advancedAspectRatioYIntegerEditor;

    /**
     * Selecting or clearing this box switches between the simple and advanced panels and converts
     * the values.
     */
    private final JCheckBox advancedCheckBox;

    public VideoOutputSettingsPage() {
        // A change between two connectors fires DESELECTED for the old item and then SELECTED for
        // the new one, so acting only on SELECTED rebuilds the mode list once. Clearing the
        // selection to index -1 fires only DESELECTED, so the index check catches that case and
        // empties the mode list.
        this.videoConnectorComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent ev) {
                if (ev.getStateChange() == ItemEvent.SELECTED ||
                    VideoOutputSettingsPage.this.videoConnectorComboBox.getSelectedIndex() == -1) {

                    VideoOutputSettingsPage.this.repopulateVideoModeComboBox();
                }
            }
        });
        this.videoModeComboBox = createComboBox();
        this.aspectRatioComboBox = createComboBox(AspectRatio.values());

        this.simplePanel = new JPanel();

        final JComponent simpleGroupBox = LayoutUtils.createVerticalGroupBox(this.simplePanel, T.t("Settings.VideoOutput.options"));

        addComponent(simpleGroupBox, new JLabel(T.t("Settings.VideoOutput.type")));
        simpleGroupBox.add(Box.createVerticalStrut(5));
        // All three combo boxes get the same fixed width of 200, so the column does not resize as
        // captions or the mode list change.
        LayoutUtils.setFixedWidth(this.videoConnectorComboBox, 200);
        addComponent(simpleGroupBox, this.videoConnectorComboBox);
        simpleGroupBox.add(Box.createVerticalStrut(10));
        addComponent(simpleGroupBox, new JLabel(T.t("Settings.VideoOutput.mode")));
        simpleGroupBox.add(Box.createVerticalStrut(5));
        LayoutUtils.setFixedWidth(this.videoModeComboBox, 200);
        addComponent(simpleGroupBox, this.videoModeComboBox);
        simpleGroupBox.add(Box.createVerticalStrut(10));
        addComponent(simpleGroupBox, new JLabel(T.t("Settings.VideoOutput.aspectRatio")));
        simpleGroupBox.add(Box.createVerticalStrut(5));
        LayoutUtils.setFixedWidth(this.aspectRatioComboBox, 200);
        addComponent(simpleGroupBox, this.aspectRatioComboBox);

        this.advancedVideoConnectorTextField = createTextField();
        this.advancedVideoModeTextField = createTextField();
        // Both editors take the bounds 1 and Integer.MAX_VALUE and report edits through the page's
        // data-change listener; performAdvancedModeOn also falls back to 1:1.
        this.advancedAspectRatioXIntegerEditor = new IntegerEditor(1, Integer.MAX_VALUE, getDataChangeFiringListener());
        this.advancedAspectRatioYIntegerEditor = new IntegerEditor(1, Integer.MAX_VALUE, getDataChangeFiringListener());

        this.advancedPanel = new JPanel();

        final JComponent advancedGroupBox = LayoutUtils.createVerticalGroupBox(this.advancedPanel, T.t("Settings.VideoOutput.options"));

        final Box advancedAspectRatioBox = Box.createHorizontalBox();
        advancedAspectRatioBox.add(this.advancedAspectRatioXIntegerEditor);
        advancedAspectRatioBox.add(Box.createHorizontalStrut(5));
        advancedAspectRatioBox.add(new JLabel(":"));
        advancedAspectRatioBox.add(Box.createHorizontalStrut(5));
        advancedAspectRatioBox.add(this.advancedAspectRatioYIntegerEditor);
        // Placing the box at LINE_START of a BorderLayout keeps the ratio row at its preferred
        // width on the left instead of stretching the two editors across the panel.
        final JPanel advancedAspectRatioPanel = new JPanel(new BorderLayout());
        advancedAspectRatioPanel.add(advancedAspectRatioBox, BorderLayout.LINE_START);

        addComponent(advancedGroupBox, new JLabel(T.t("Settings.VideoOutput.extra")));
        advancedGroupBox.add(Box.createVerticalStrut(5));
        addComponent(advancedGroupBox, this.advancedVideoConnectorTextField);
        advancedGroupBox.add(Box.createVerticalStrut(10));
        addComponent(advancedGroupBox, new JLabel(T.t("Settings.VideoOutput.modeCode")));
        advancedGroupBox.add(Box.createVerticalStrut(5));
        addComponent(advancedGroupBox, this.advancedVideoModeTextField);
        advancedGroupBox.add(Box.createVerticalStrut(10));
        addComponent(advancedGroupBox, new JLabel(T.t("Settings.VideoOutput.aspectRatio")));
        advancedGroupBox.add(Box.createVerticalStrut(5));
        addComponent(advancedGroupBox, advancedAspectRatioPanel);

        // The page starts in the simple view, matching the checkbox, which is created unselected.
        this.advancedPanel.setVisible(false);

        this.advancedCheckBox = new JCheckBox(T.t("Settings.VideoOutput.advanced"));
        // Both selecting and clearing the box trigger a conversion, so values edited in one view
        // are carried into the other on every toggle.
        this.advancedCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent ev) {
                if (VideoOutputSettingsPage.this.advancedCheckBox.isSelected()) {
                    VideoOutputSettingsPage.this.performAdvancedModeOn();
                } else {
                    VideoOutputSettingsPage.this.performAdvancedModeOff();
                }
            }
        });

        this.setLayout(new GridBagLayout());

        // simplePanel and advancedPanel share grid cell 0,0, and only one of them is visible at a
        // time, so they take turns in the same place above the checkbox.
        this.add(this.simplePanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        // The advanced panel has horizontal weight 1 and HORIZONTAL fill so its text fields
        // stretch with the page; the simple panel keeps NONE and stays at its fixed width.
        this.add(this.advancedPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        this.add(this.simplePanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10),  0, 0));
        // The checkbox sits in row 1, directly under whichever panel is visible, with no top inset
        // so it stays close to it.
        this.add(this.advancedCheckBox, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
        // An empty filler with weights 1,1 and BOTH fill takes all spare space, pushing the
        // visible content to the top-left; RELATIVE puts it in the row after the checkbox.
        this.add(new JPanel(), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    }

    @NotNull
    @Override
    public String getTitle() {
        return T.t("Settings.VideoOutput.title");
    }

    /**
     * Rebuilds the mode list for the current connector while trying to keep the chosen mode.
     * Adding the first item to an empty DefaultComboBoxModel selects it automatically, so the
     * index is reset to -1 before the saved mode is reselected. If the saved mode is not in the
     * new list, the reselection does not find it. For example, switching from HDMI with HD_1080I
     * to S-Video offers only NTSC and PAL, and 1080i is not among them. With no connector
     * selected, the list is simply emptied.
     */
    private void repopulateVideoModeComboBox() {
        final VideoMode selectedVideoMode = (VideoMode) this.videoModeComboBox.getSelectedItem();
        this.videoModeComboBox.removeAllItems();
        if (this.videoConnectorComboBox.getSelectedIndex() != -1) {
            switch ((VideoConnector) this.videoConnectorComboBox.getSelectedItem()) {
                case HDMI:
                case COMPONENT:
                    for (final VideoMode videoMode : VideoMode.values()) {
                        this.videoModeComboBox.addItem(videoMode);
                    }
                    break;
                case COMPOSITE:
                case S_VIDEO:
                    this.videoModeComboBox.addItem(VideoMode.NTSC);
                    this.videoModeComboBox.addItem(VideoMode.PAL);
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
        this.videoModeComboBox.setSelectedIndex(-1);
        this.videoModeComboBox.setSelectedItem(selectedVideoMode);
    }

    /**
     * The fields are filled only when all three combo boxes have a selection; otherwise they get
     * blank strings and a 1:1 ratio. For example, COMPONENT, PAL and 4:3 become
     * VIDEO_CONNECTOR_COMPONENT, VIDEO_MODE_ANALOG_PAL, 4 and 3.
     */
    private void performAdvancedModeOn() {
        this.simplePanel.setVisible(false);
        this.advancedPanel.setVisible(true);
        final AdvancedSettings advancedSettings;
        if (this.videoConnectorComboBox.getSelectedIndex() != -1 &&
            this.videoModeComboBox.getSelectedIndex() != -1 &&
            this.aspectRatioComboBox.getSelectedIndex() != -1) {

            advancedSettings = createAdvancedSettings(new SimpleSettings(
                    (VideoConnector) this.videoConnectorComboBox.getSelectedItem(),
                    (VideoMode) this.videoModeComboBox.getSelectedItem(),
                    (AspectRatio) this.aspectRatioComboBox.getSelectedItem()));

        } else {
            advancedSettings = new AdvancedSettings("", "", 1, 1);
        }
        this.advancedVideoConnectorTextField.setText(advancedSettings.videoConnector);
        this.advancedVideoModeTextField.setText(advancedSettings.videoMode);
        this.advancedAspectRatioXIntegerEditor.setData(advancedSettings.aspectRatioX);
        this.advancedAspectRatioYIntegerEditor.setData(advancedSettings.aspectRatioY);
    }

    /**
     * If either editor's getData throws ApplyException, or createSimpleSettings finds no match,
     * the three combo boxes are cleared; clearing the connector also empties the mode list through
     * its listener.
     */
    private void performAdvancedModeOff() {
        this.advancedPanel.setVisible(false);
        this.simplePanel.setVisible(true);
        SimpleSettings simpleSettings;
        try {
            simpleSettings = createSimpleSettings(new AdvancedSettings(
                    this.advancedVideoConnectorTextField.getText(),
                    this.advancedVideoModeTextField.getText(),
                    this.advancedAspectRatioXIntegerEditor.getData(""),
                    this.advancedAspectRatioYIntegerEditor.getData("")));
        } catch (final ApplyException ex) {
            simpleSettings = null;
        }
        if (simpleSettings == null) {
            this.videoConnectorComboBox.setSelectedIndex(-1);
            this.videoModeComboBox.setSelectedIndex(-1);
            this.aspectRatioComboBox.setSelectedIndex(-1);
        } else {
            // The connector is selected first so its listener rebuilds the mode list before the
            // mode is chosen. The asserts hold because createSimpleSettings pairs HD modes only
            // with HDMI or component, whose lists contain every mode.
            this.videoConnectorComboBox.setSelectedItem(simpleSettings.videoConnector);
            assert this.videoConnectorComboBox.getSelectedIndex() != -1;
            this.videoModeComboBox.setSelectedItem(simpleSettings.videoMode);
            assert this.videoModeComboBox.getSelectedIndex() != -1;
            this.aspectRatioComboBox.setSelectedItem(simpleSettings.aspectRatio);
            assert this.aspectRatioComboBox.getSelectedIndex() != -1;
        }
    }

    /**
     * Intentionally empty: the available-items info does not affect any control on this page.
     */
    @Override
    protected void handleAvailableItemsInfoSet() {

    }

    /**
     * Empty body, so opening the page leaves the controls as they are instead of reading
     * DeviceSettings, and fillSettings below writes nothing back.
     */
    @Override
    protected void loadSettings(@NotNull final DeviceSettings settings) {

    }

    @Override
    protected void fillSettings(@NotNull final DeviceSettings settings) throws ApplyException {

    }
}

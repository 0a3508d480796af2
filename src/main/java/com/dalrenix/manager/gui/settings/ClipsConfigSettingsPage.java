/*
 * Settings page that edits a device configuration's clip playlist and its static-image delay. Each
 * of two tables shares a backing list with its model: the available clips, refilled in loadConfig
 * from getAvailableClipsInfo, and the playlist, rebuilt there from the config's clip file names.
 * The add, remove, up and down handlers change those lists directly, call fireTableDataChanged,
 * restore the selection and then call fireDataChanged. Selection listeners enable each button only
 * when its handler can act. fillConfig writes the playlist order and the delay back, with 0
 * meaning the delay checkbox is off.
 */
package com.dalrenix.manager.gui.settings;

import com.dalrenix.manager.gui.util.ApplyException;
import com.dalrenix.manager.gui.util.LayoutUtils;
import com.dalrenix.manager.gui.util.SecondsEditor;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.ClipInfo;
import com.dalrenix.manager.model.DeviceSettings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTableHeader;

@SuppressWarnings("serial")
public final class ClipsConfigSettingsPage extends ConfigSettingsPage {
    /**
     * Backing list handed to the available-clips table model, so filling or clearing it changes
     * what that table shows once fireTableDataChanged is called.
     */
    private final List<ClipInfo> availableClipsInfo = new ArrayList<>();
    private final ClipsInfoTableModel availableClipsInfoTableModel;
    private final JXTable availableClipsInfoTable;

    /**
     * Backing list for the playlist table; its order is exactly the clip order written to the
     * config by fillConfig.
     */
    private final List<ClipInfo> playlistClipsInfo = new ArrayList<>();
    private final ClipsInfoTableModel playlistClipsInfoTableModel;
    private final JXTable playlistClipsInfoTable;

    private final JButton addToPlaylistButton;
    private final JButton removePlaylistItemButton;
    private final JButton upPlaylistItemButton;
    private final JButton downPlaylistItemButton;

    private final JCheckBox imageDelayCheckBox;
    private final SecondsEditor imageDelaySecondsEditor;

    public ClipsConfigSettingsPage() {
        availableClipsInfoTableModel = new ClipsInfoTableModel(availableClipsInfo, new ClipsInfoTableColumnModel());
        playlistClipsInfoTableModel = new ClipsInfoTableModel(playlistClipsInfo, new ClipsInfoTableColumnModel());
        addToPlaylistButton = new JButton(T.t("Settings.Clips.add") + " >>");
        addToPlaylistButton.setEnabled(false);
        addToPlaylistButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                performAddToPlaylist();
            }
        });
        removePlaylistItemButton = new JButton(T.t("Settings.Clips.remove"));
        removePlaylistItemButton.setEnabled(false);
        removePlaylistItemButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                performRemovePlaylistItem();
            }
        });
        upPlaylistItemButton = LayoutUtils.createIconButton("UpArrowIcon");
        upPlaylistItemButton.setEnabled(false);
        upPlaylistItemButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                performUpPlaylistItem();
            }
        });
        downPlaylistItemButton = LayoutUtils.createIconButton("DownArrowIcon");
        downPlaylistItemButton.setEnabled(false);
        downPlaylistItemButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                performDownPlaylistItem();
            }
        });

        availableClipsInfoTable = createClipsTable(availableClipsInfoTableModel, new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent ev) {
                updateAvailableClipsButtons();
            }
        });
        availableClipsInfoTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent ev) {
                // A double-click adds a clip only when exactly one row is selected, which keeps
                // the non-empty-selection assertion in performAddToPlaylist true.
                if (ev.getClickCount() == 2 && availableClipsInfoTable.getSelectedRowCount() == 1) {
                    performAddToPlaylist();
                }
            }
        });

        playlistClipsInfoTable = createClipsTable(playlistClipsInfoTableModel, new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent ev) {
                updatePlaylistClipsButtons();
            }
        });
        // Sorting is turned off so the playlist rows stay in list order, which the up and down
        // buttons and the saved order depend on.
        playlistClipsInfoTable.setSortable(false);

        // Available clips on one side with the add button, playlist on the other with remove
        // beside it and the up and down arrows.
        Component twoPaneComponent = LayoutUtils.createTwoPaneComponent(new JLabel(T.t("Settings.Clips.availableClips")),
                new JScrollPane(availableClipsInfoTable), new Component[0], new Component[] { addToPlaylistButton },
                new JLabel(T.t("Settings.Clips.playlist")),
                new JScrollPane(playlistClipsInfoTable), new Component[] { removePlaylistItemButton },
                new Component[] { upPlaylistItemButton, downPlaylistItemButton });
        setLayout(new GridBagLayout());
        // Weight 1 on both axes lets the two tables take all spare space, while the rows added
        // later get weighty 0.
        add(twoPaneComponent, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

        // The checkbox is selected before its listener is added, so construction never runs the
        // listener while imageDelaySecondsEditor is still unassigned.
        imageDelayCheckBox = createCheckBox(T.t("Settings.Clips.ImageDelay.prefix"));
        imageDelayCheckBox.setSelected(true);
        imageDelayCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ev) {
                imageDelaySecondsEditor.setEnabled(imageDelayCheckBox.isSelected());
            }
        });
        // Passing the data-change-firing listener makes edits to the delay value notify the page.
        imageDelaySecondsEditor = new SecondsEditor(1, getDataChangeFiringListener());
        addHorizontalComponent(createImageDelayComponent(), GridBagConstraints.NONE);
    }

    private Component createImageDelayComponent() {
        JPanel panel = new JPanel();
        JComponent groupBox = LayoutUtils.createHorizontalGroupBox(panel, T.t("Settings.Clips.showStaticImages"));
        groupBox.add(imageDelayCheckBox);
        groupBox.add(Box.createHorizontalStrut(5));
        groupBox.add(imageDelaySecondsEditor);
        return panel;
    }

    private void addHorizontalComponent(Component component, int fill) {
        // A RELATIVE gridy stacks each added component below the previous one.
        add(component, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                fill, new Insets(0, 10, 10, 10), 0, 0));
    }

    @Override
    public String getTitle() {
        return T.t("Settings.Clips.title");
    }

    @Override
    protected void handleAvailableItemsInfoSet() {
        // do nothing
    }

    @Override
    protected void loadConfig(DeviceSettings.Config config) {
        // Events are off while the lists and widgets are filled programmatically, so loading does
        // not count as a user change; they are turned back on at the end.
        setDataChangeEventsEnabled(false);
        availableClipsInfo.clear();
        availableClipsInfo.addAll(getAvailableClipsInfo());
        playlistClipsInfo.clear();
        for (String clipFileName: config.getClips()) {
            // A configured file name missing from the available clips still gets a ClipInfo with
            // -1 as its second value, so it stays in the playlist and is saved again by
            // fillConfig.
            ClipInfo clipInfo = findClipInfoByFileName(availableClipsInfo, clipFileName);
            if (clipInfo == null) {
                playlistClipsInfo.add(new ClipInfo(clipFileName, -1L));
            } else {
                // The playlist holds copies, so its entries are separate objects from those in the
                // available list.
                playlistClipsInfo.add(clipInfo.createDeepCopy());
            }
        }
        availableClipsInfoTableModel.fireTableDataChanged();
        playlistClipsInfoTableModel.fireTableDataChanged();
        // A delay of 0 means static images are off; the editor keeps its previous value in that
        // case.
        if (config.getImageDelaySeconds() == 0) {
            imageDelayCheckBox.setSelected(false);
        } else {
            imageDelayCheckBox.setSelected(true);
            imageDelaySecondsEditor.setData(config.getImageDelaySeconds());
        }
        setDataChangeEventsEnabled(true);
    }

    @Override
    protected void fillConfig(DeviceSettings.Config config) throws ApplyException {
        // Only file names are stored, in playlist order, replacing whatever list the config held
        // before.
        config.getClips().clear();
        for (ClipInfo clipInfo: playlistClipsInfo) {
            config.getClips().add(clipInfo.getFileName());
        }
        if (imageDelayCheckBox.isSelected()) {
            // Any ApplyException raised here leaves fillConfig uncaught.
            config.setImageDelaySeconds(imageDelaySecondsEditor.getData(
                    T.t("Settings.Clips.imageDelay") + " "));
        } else {
            config.setImageDelaySeconds(0);
        }
    }

    private static JXTable createClipsTable(ClipsInfoTableModel tableModel, ListSelectionListener
            listSelectionListener) {
        // The header is built on the model's own column model, so header and columns share one set
        // of columns.
        TableColumnModel tableColumnModel = tableModel.getTableColumnModel();
        JXTable table = new JXTable();
        table.setModel(tableModel);
        table.setColumnModel(tableColumnModel);
        table.setTableHeader(new JXTableHeader(tableColumnModel));
        table.setColumnControlVisible(false);
        // The table is stretched to fill the viewport height even with few rows.
        table.setFillsViewportHeight(true);
        table.getSelectionModel().addListSelectionListener(listSelectionListener);
        return table;
    }

    /**
     * Linear search returning the first clip whose file name equals the given name, or null when
     * none does.
     */
    private static ClipInfo findClipInfoByFileName(List<ClipInfo> clipsInfo, String clipFileName) {
        for (ClipInfo clipInfo: clipsInfo) {
            if (clipInfo.getFileName().equals(clipFileName)) {
                return clipInfo;
            }
        }
        return null;
    }

    private void updateAvailableClipsButtons() {
        if (availableClipsInfoTable.getSelectedRowCount() == 0) {
            addToPlaylistButton.setEnabled(false);
        } else {
            addToPlaylistButton.setEnabled(true);
        }
    }

    private void updatePlaylistClipsButtons() {
        removePlaylistItemButton.setEnabled(playlistClipsInfoTable.getSelectedRowCount() >= 1);
        // Up needs a single selected row that is not the first; down needs one that is not the
        // last. With 5 rows and row 4 selected, 4 < 4 is false, so down is disabled.
        upPlaylistItemButton.setEnabled(playlistClipsInfoTable.getSelectedRowCount() == 1
                && playlistClipsInfoTable.getSelectedRow() > 0);
        downPlaylistItemButton.setEnabled(playlistClipsInfoTable.getSelectedRowCount() == 1
                && playlistClipsInfoTable.getSelectedRow() < playlistClipsInfoTable.getRowCount() - 1);
    }

    private void performAddToPlaylist() {
        List<ClipInfo> clipsInfoToInsert= new ArrayList<>();
        for (int row: availableClipsInfoTable.getSelectedRows()) {
            // The available table can be sorted, so each view row is mapped to its model index
            // before reading the backing list.
            ClipInfo clipInfo = availableClipsInfo.get(availableClipsInfoTable.getFilters().convertRowIndexToModel(row));
            clipsInfoToInsert.add(clipInfo.createDeepCopy());
        }
        assert !clipsInfoToInsert.isEmpty();

        int indexToInsertAt;
        // With no playlist selection the clips are appended; a playlist of 3 clips gets them from
        // index 3 on.
        if (playlistClipsInfoTable.getSelectedRowCount() == 0) {
            indexToInsertAt = playlistClipsInfo.size();
        } else {
            int firstSelectedRow = playlistClipsInfoTable.getSelectedRow();
            assert firstSelectedRow >= 0;
            // Otherwise the new clips go in just after the first selected playlist row.
            indexToInsertAt = playlistClipsInfoTable.getFilters().convertRowIndexToModel(firstSelectedRow + 1);
        }

        playlistClipsInfo.addAll(indexToInsertAt, clipsInfoToInsert);
        playlistClipsInfoTableModel.fireTableDataChanged();
        // The selection is cleared so that only the newly inserted rows end up selected.
        playlistClipsInfoTable.removeRowSelectionInterval(0, playlistClipsInfoTable.getRowCount() - 1);

        // Each inserted model index is mapped back to a view row and selected, and the table
        // scrolls to the first one.
        for (int row = indexToInsertAt; row < indexToInsertAt + clipsInfoToInsert.size(); ++row) {
            int viewRow = playlistClipsInfoTable.getFilters().convertRowIndexToView(row);
            playlistClipsInfoTable.addRowSelectionInterval(viewRow, viewRow);
            if (row == indexToInsertAt) {
                playlistClipsInfoTable.scrollRowToVisible(viewRow);
            }
        }

        // Tells the page's listeners that the settings were changed by the user.
        fireDataChanged();
    }

    private void performRemovePlaylistItem() {
        assert playlistClipsInfoTable.getSelectedRowCount() > 0;
        // Removal needs confirmation; Cancel or closing the dialog leaves the playlist untouched.
        int result = JOptionPane.showConfirmDialog(getTopLevelAncestor(),
                T.t("Settings.Clips.Remove.confirmation"), T.t("Settings.Clips.Remove.title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        if (result != JOptionPane.OK_OPTION) {
            return;
        }

        Collection<ClipInfo> clipsInfoToDelete = new ArrayList<>();
        // The first selected row is kept so a nearby row can be selected after the removal.
        int firstSelectedRow = playlistClipsInfoTable.getSelectedRow();
        for (int row: playlistClipsInfoTable.getSelectedRows()) {
            clipsInfoToDelete.add(playlistClipsInfo.get(playlistClipsInfoTable.getFilters().convertRowIndexToModel(row)));
        }

        playlistClipsInfo.removeAll(clipsInfoToDelete);
        // JTable clears its selection when all data changes, so the selection is set again below.
        playlistClipsInfoTableModel.fireTableDataChanged();

        if (!playlistClipsInfo.isEmpty()) {
            // If rows remain, the same position is reselected, or the last row when that position
            // is past the end. With 4 rows and rows 2 and 3 removed, 2 rows remain, row 2 is out
            // of range and row 1 gets selected.
            if (firstSelectedRow < playlistClipsInfoTable.getRowCount()) {
                playlistClipsInfoTable.addRowSelectionInterval(firstSelectedRow, firstSelectedRow);
            } else {
                playlistClipsInfoTable.addRowSelectionInterval(playlistClipsInfoTable.getRowCount() - 1,
                        playlistClipsInfoTable.getRowCount() - 1);
            }
        }

        fireDataChanged();
    }

    private void performUpPlaylistItem() {
        assert playlistClipsInfoTable.getSelectedRowCount() == 1 && playlistClipsInfoTable.getSelectedRow() > 0;
        int index = playlistClipsInfoTable.getFilters().convertRowIndexToModel(playlistClipsInfoTable.getSelectedRow());
        // Removing then inserting at index - 1 swaps the clip with the one before it; a clip at 3
        // moves to 2 and the former clip at 2 moves to 3.
        playlistClipsInfo.add(index - 1, playlistClipsInfo.remove(index));
        playlistClipsInfoTableModel.fireTableDataChanged();
        // The moved clip is selected again, since fireTableDataChanged cleared the selection, so
        // repeated clicks keep moving the same clip.
        int newRow = playlistClipsInfoTable.getFilters().convertRowIndexToView(index - 1);
        playlistClipsInfoTable.addRowSelectionInterval(newRow, newRow);
        fireDataChanged();
    }

    private void performDownPlaylistItem() {
        assert playlistClipsInfoTable.getSelectedRowCount() == 1
                && playlistClipsInfoTable.getSelectedRow() < playlistClipsInfoTable.getRowCount() - 1;
        int index = playlistClipsInfoTable.getFilters().convertRowIndexToModel(playlistClipsInfoTable.getSelectedRow());
        // Removing then inserting at index + 1 swaps the clip with the one after it; a clip at 1
        // moves to 2 and the former clip at 2 moves to 1.
        playlistClipsInfo.add(index + 1, playlistClipsInfo.remove(index));
        playlistClipsInfoTableModel.fireTableDataChanged();
        int newRow = playlistClipsInfoTable.getFilters().convertRowIndexToView(index + 1);
        playlistClipsInfoTable.addRowSelectionInterval(newRow, newRow);
        fireDataChanged();
    }
}

/*
 * Lays out a two-column table for ClipInfo rows, with the file name and an icon in one column and
 * a readable size in the other. Both columns pass the whole ClipInfo to their renderer and
 * comparator, so each column takes its text and its sort order from the same object. A file size
 * of -1 marks a clip whose size is unknown: the name column then shows the invalid-file icon, and
 * the size column shows "?". The constructor registers the name column before the size column.
 */
package com.dalrenix.manager.gui.settings;

import com.dalrenix.manager.gui.util.GUIResources;
import com.dalrenix.manager.gui.util.GenericTableColumnModel;
import com.dalrenix.manager.gui.util.T;
import com.dalrenix.manager.model.ClipInfo;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ClipsInfoTableColumnModel extends GenericTableColumnModel<ClipInfo>
{

    /**
     * Swing reuses one renderer component for every cell, so both branches set the icon on each
     * call; otherwise an icon from a previous row would carry over.
     */
    private static final class ClipsInfoTableCellRenderer extends DefaultTableCellRenderer
    {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, final int row, final int column)
        {
            ClipInfo clipInfo = (ClipInfo) value;
            if (clipInfo.getFileSize() == -1)
                setIcon(invalidIcon);
            else
                setIcon(videoIcon);

            // Only the file name is passed on as the value, so the default renderer draws the name
            // text next to the icon chosen above.
            return super.getTableCellRendererComponent(table, clipInfo.getFileName(), isSelected, hasFocus, row, column);
        }
    }

    // --------------------------------------------------------------------------------------------- //

    private static final Icon videoIcon = GUIResources.getInstance().getResourcedIcon("VideoIcon");
    /**
     * Both icons are loaded once when the class is initialised and are shared by every renderer
     * instance.
     */
    private static final Icon invalidIcon = GUIResources.getInstance().getResourcedIcon("InvalidFileIcon");

    // --------------------------------------------------------------------------------------------- //

    public ClipsInfoTableColumnModel()
    {
        // The two columns are registered name first, then size.
        registerColumn(new FileNameColumn());
        registerColumn(new FileSizeColumn());
    }

    // --------------------------------------------------------------------------------------------- //

    private final class FileNameColumn extends GenericColumn
    {
        public FileNameColumn()
        {
            super();

            setTitle(T.t("Settings.Clips.FileName.column"));
            // The comparator uses String.compareTo, which is case-sensitive, so "Zebra" sorts
            // before "apple" because uppercase letters have lower code points.
            setComparator(new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    return ((ClipInfo) o1).getFileName().compareTo(((ClipInfo) o2).getFileName());
                }
            });
            // The value is a whole ClipInfo rather than text, so a custom renderer has to turn it
            // into a name and an icon.
            setCellRenderer(new ClipsInfoTableCellRenderer());
            setPreferredWidth(250);
        }

        // --------------------------------------------------------------------- //

        public Class getColumnClass() { return ClipInfo.class; }
        /**
         * The column returns the row object itself, so the renderer can read the size to choose an
         * icon and the comparator can cast to ClipInfo.
         */
        public Object getValue(ClipInfo obj) { return obj; }
    }

    // --------------------------------------------------------------------------------------------- //

    private final class FileSizeColumn extends GenericColumn
    {
        public FileSizeColumn()
        {
            super();

            setTitle(T.t("Settings.Clips.FileSize.column"));
            // The comparator orders by numeric size, not by the rendered text, so "2 MB" sorts
            // after "900 KB".
            setComparator(new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    ClipInfo clipInfo1 = (ClipInfo) o1;
                    ClipInfo clipInfo2 = (ClipInfo) o2;

                    // Sizes are ordered ascending, so an unknown size (-1) comes before every known
                    // one.
                    if (clipInfo2.getFileSize() != clipInfo1.getFileSize())
                    {
                        // Sizes 500 and 2048 compare as -1, and an unknown -1 against 0 also gives
                        // -1.
                        if (clipInfo2.getFileSize() < clipInfo1.getFileSize())
                            return 1;
                        else
                            return -1;
                    }
                    else
                    {
                        return 0;
                    }
                }
            });

            setCellRenderer(new DefaultTableCellRenderer()
            {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, final int row, final int column)
                {
                    ClipInfo clipInfo = (ClipInfo) value;

                    String text;
                    // The value -1 is rendered as "?" rather than as a size.
                    if (clipInfo.getFileSize() == -1)
                    {
                        text = "?";
                    }
                    else
                    {
                        // The thresholds are powers of 1024, and the quotient is rounded to the
                        // nearest whole unit. For example, 1023 shows in bytes, while 1536 gives
                        // 1536/1024 = 1.5, which rounds to 2 kilobytes.
                        if (clipInfo.getFileSize() < 1024)
                            text = clipInfo.getFileSize() + " " + T.t("Settings.Clips.Size.bytes");
                        else if (clipInfo.getFileSize() < 1024*1024)
                            text = Math.round(clipInfo.getFileSize()/1024d) + " " + T.t("Settings.Clips.Size.Kilobytes");
                        else if (clipInfo.getFileSize() < 1024*1024*1024)
                            text = Math.round(clipInfo.getFileSize()/(1024*1024d)) + " " + T.t("Settings.Clips.Size.Megabytes");
                        else
                            text = Math.round(clipInfo.getFileSize()/(1024*1024*1024d)) + " " + T.t("Settings.Clips.Size.Gigabytes");
                    }

                    return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
                }
            });
            setPreferredWidth(80);
        }

        // --------------------------------------------------------------------- //

        public Class getColumnClass() { return ClipInfo.class; }
        /**
         * This column also returns the row object, so both its sort order and its text come from
         * getFileSize.
         */
        public Object getValue(ClipInfo obj) { return obj; }
    }

}

/*
 * Window helpers: setting shared icons on a frame, and bringing a frame forward even when it is
 * minimized. The icon images are loaded into a static list on the first initializeFrameIcons call,
 * and every later frame reuses that list.
 */
package com.dalrenix.manager.gui.util;

import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class WindowUtils
{
	private static String[] ICON_FILE_NAMES = new String[]{
	    "Window16Icon",
	    "Window32Icon",
	    "Window48Icon"
	};
	/**
	 * Null means not loaded yet. Names with no resource are skipped, so the list can end up
	 * shorter than three or empty.
	 */
	private static List<Image> icons = null;

	public static void initializeFrameIcons(final JFrame frame)
	{
		if (icons == null)
		{
			icons = new ArrayList<Image>();
			for (final String iconFileName : ICON_FILE_NAMES)
			{
				final ImageIcon icon = GUIResources.getInstance().getResourcedIcon(iconFileName);
				if (icon != null)
					icons.add(icon.getImage());
			}
		}

		frame.setIconImages(icons);
	}

	public static void frameToFront(final Frame frame)
	{
		// Only the ICONIFIED bit is cleared, so other state bits such as maximized are kept.
		// toFront runs again on the deiconified event, and the listener removes itself there so it
		// fires only once.
		if ((frame.getExtendedState() & Frame.ICONIFIED) != 0)
		{
			frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
			frame.toFront();
			frame.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowDeiconified(final WindowEvent ev)
				{
					frame.removeWindowListener(this);
					frame.toFront();
				}
			});
		}
		else
			frame.toFront();
	}
}

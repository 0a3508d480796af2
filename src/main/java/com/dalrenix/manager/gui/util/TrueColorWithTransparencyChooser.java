/*
 * Swing panel, inside a titled vertical group box, that lets the user pick a color through
 * JColorChooser and enter a transparency percentage. setColor stores the color and shows it as the
 * background of a small swatch panel. The transparency is held only by a PercentageEditor. Callers
 * load values with setData and read them back with getColor and getTransparency. The listener
 * hears about a color only when the user confirms a dialog choice, not when setData runs, and it
 * also receives the editor's own change reports.
 */
package com.dalrenix.manager.gui.util;

import com.dalrenix.manager.model.util.Percentage;
import com.dalrenix.manager.model.util.TrueColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public final class TrueColorWithTransparencyChooser extends DeepEnablingPanel
{
	private final DataChangeListener listener;
	private final String title;
	private final JPanel colorPanel;
	private final JButton chooseColorButton;
	private final PercentageEditor transparencyEditor;
	/**
	 * Set to black by the constructor before it returns, so chooseColor always has a current color
	 * to open the dialog with.
	 */
	private TrueColor color;

	public TrueColorWithTransparencyChooser(@NotNull final String title, @NotNull
	final DataChangeListener listener)
	{
		this.title = title;
		this.listener = listener;

		final JComponent groupBox = LayoutUtils.createVerticalGroupBox(this, title);

		chooseColorButton = new JButton(T.t("TrueColorWithTransparencyChooser.choose"));
		chooseColorButton.setForeground(new Color(10, 10, 10));
		chooseColorButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent ev)
			{
				chooseColor();
			}
		});

		colorPanel = new JPanel();
		// Sets the swatch 6 pixels lower than the button's preferred height. A 26 pixel button
		// gives a 20 pixel swatch, and the next line fixes its width at 32.
		colorPanel.setPreferredSize(new Dimension(colorPanel.getPreferredSize().width, chooseColorButton.getPreferredSize().height - 6));
		LayoutUtils.setFixedWidth(colorPanel, 32);
		final Box colorPanelContainer = Box.createHorizontalBox();
		colorPanelContainer.setBorder(BorderFactory.createLoweredBevelBorder());
		colorPanelContainer.add(colorPanel);

		// Must come after colorPanel exists, because setColor paints that panel's background.
		setColor(new TrueColor(new Color(0, 0, 0)));

		final Box colorBox = Box.createHorizontalBox();
		colorBox.add(new JLabel(T.t("TrueColorWithTransparencyChooser.color")));
		colorBox.add(Box.createHorizontalStrut(5));
		colorBox.add(colorPanelContainer);
		colorBox.add(Box.createHorizontalStrut(5));
		colorBox.add(chooseColorButton);

		final Box transparencyBox = Box.createHorizontalBox();
		transparencyBox.add(new JLabel(T.t("TrueColorWithTransparencyChooser.transparency")));
		transparencyBox.add(Box.createHorizontalStrut(5));
		// Shares the panel's listener, so transparency edits report through the same callback as
		// color choices.
		transparencyEditor = new PercentageEditor(listener);
		transparencyBox.add(transparencyEditor);
		transparencyBox.add(Box.createHorizontalGlue());

		groupBox.add(colorBox);
		groupBox.add(Box.createVerticalStrut(10));
		groupBox.add(transparencyBox);
		groupBox.add(Box.createVerticalGlue());

		groupBox.add(new JPanel());
	}

	public void setData(final TrueColor color, final Percentage transparency)
	{
		setColor(color);
		transparencyEditor.setData(transparency);
	}

	public TrueColor getColor()
	{
		return color;
	}

	public Percentage getTransparency()
	    throws ApplyException
	{
		// getData receives the title, the resolved suffix and a trailing space joined into one
		// string. Any ApplyException from the editor passes straight to the caller.
		return transparencyEditor.getData(title + T.t("TrueColorWithTransparencyChooser.transparencySuffix") + " ");
	}

	private void chooseColor()
	{
		// The current color is the dialog's initial selection. showDialog returns null when the
		// user cancels, which leaves everything unchanged and notifies no one.
		final Color result = JColorChooser.showDialog(this, T.t("TrueColorWithTransparencyChooser.ChooseColor.title") + " " + title, color.getColor());
		if (result == null)
			return;

		// The field and swatch are updated before the listener runs, so a listener that calls
		// getColor sees the new value.
		setColor(new TrueColor(result));
		listener.dataChanged();
	}

	private void setColor(final TrueColor color)
	{
		this.color = color;
		colorPanel.setBackground(color.getColor());
	}
}

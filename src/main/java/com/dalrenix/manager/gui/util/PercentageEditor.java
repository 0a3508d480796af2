/*
 * Wraps a 50-pixel text field followed by a "%" label in a DeepEnablingPanel, and each document
 * edit notifies the listener. getData turns the typed text into a Percentage or throws
 * ApplyException with the caller's prefix.
 */
package com.dalrenix.manager.gui.util;

import com.dalrenix.manager.model.util.Percentage;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * Editor for single percentage. Supports possible invalid string editing state.
 */
public final class PercentageEditor extends DeepEnablingPanel {
   private final JTextField textField = new JTextField();

   public PercentageEditor(@NotNull DataChangeListener listener) {
      textField.getDocument().addDocumentListener(new DataChangeDocumentListener(listener));
      LayoutUtils.setFixedWidth(textField, 50);
      Box topLevelBox = Box.createHorizontalBox();
      topLevelBox.add(textField);
      topLevelBox.add(Box.createHorizontalStrut(5));
      topLevelBox.add(new JLabel("%"));
      setLayout(new BorderLayout());
      add(topLevelBox, BorderLayout.BEFORE_LINE_BEGINS);
   }

   public void setData(@NotNull Percentage percentage) {
      // The field shows the whole-number value of the Percentage as decimal text.
      textField.setText(String.valueOf(percentage.getValue()));
   }

   public Percentage getData(@NotNull String errorMessagePrefix) throws ApplyException {
      int result = -1;
      boolean isError = false;
      try {
         // The text is parsed as it stands, without trimming, so surrounding spaces make it
         // invalid.
         result = Integer.valueOf(textField.getText());
      } catch (NumberFormatException ex) {
         isError = true;
      }

      // Only 0 to 100 inclusive is accepted: "100" gives a Percentage, while "101", "-1" or "abc"
      // throw.
      if (isError || result < 0 || result> 100) {
         throw new ApplyException(errorMessagePrefix + T.t("PercentageEditor.Error.invalidValue", textField.getText()));
      }
      return new Percentage(result);
   }
}

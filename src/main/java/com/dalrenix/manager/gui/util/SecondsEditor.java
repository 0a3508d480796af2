/*
 * Wraps a 50-pixel text field and a seconds label in a DeepEnablingPanel, and each document edit
 * notifies the listener. There is a lower bound but no upper one. setData rejects values below
 * minValue, and getData parses the trimmed text, throwing ApplyException with the caller's prefix
 * when it is invalid or too small.
 */
package com.dalrenix.manager.gui.util;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * Editor for single time periods measured in seconds. Has min value, supports possible invalid string editing state.
 */
public final class SecondsEditor extends DeepEnablingPanel {
   private final int minValue;
   private final JTextField textField;

   public SecondsEditor(int minValue, @NotNull DataChangeListener listener) {
      this.minValue = minValue;

      textField = new JTextField();
      textField.getDocument().addDocumentListener(new DataChangeDocumentListener(listener));
      LayoutUtils.setFixedWidth(textField, 50);
      Box topLevelBox = Box.createHorizontalBox();
      topLevelBox.add(textField);
      topLevelBox.add(Box.createHorizontalStrut(5));
      topLevelBox.add(new JLabel(T.t("SecondsEditor.seconds")));
      // The glue after the label takes any extra width given to the box.
      topLevelBox.add(Box.createHorizontalGlue());
      setLayout(new BorderLayout());
      add(topLevelBox, BorderLayout.BEFORE_LINE_BEGINS);
   }

   /**
    * Only the lower bound is checked, so any value from minValue up to Integer.MAX_VALUE is shown.
    */
   public void setData(int data) {
      if (data < minValue) {
         throw new IllegalArgumentException();
      }
      textField.setText(String.valueOf(data));
   }

   public int getData(@NotNull String errorMessagePrefix) throws ApplyException {
      int result = -1;
      boolean isError = false;
      try {
         // Text outside the int range, empty text, or non-digits fail to parse and set isError.
         result = Integer.valueOf(textField.getText().trim());
      } catch (NumberFormatException ex) {
         isError = true;
      }
      // With min 1, "5" returns 5, while "0", "" or "x" throw.
      if (isError || result < minValue) {
         throw new ApplyException(errorMessagePrefix + T.t("SecondsEditor.Error.violatingMinValue",
                                                           textField.getText().trim(), minValue));
      }
      return result;
   }
}

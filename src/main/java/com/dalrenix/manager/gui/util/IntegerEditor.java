/*
 * Wraps a 50-pixel text field for an integer in a DeepEnablingPanel, and each document edit
 * notifies the listener. The field can hold any text while being edited. setData accepts only
 * values in the inclusive range minValue to maxValue. getData parses and range-checks the typed
 * text, throwing ApplyException with the caller's prefix when the text is invalid.
 */
package com.dalrenix.manager.gui.util;

import java.awt.BorderLayout;

import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * Editor for single integers. Has min and max value, supports possible invalid string editing state.
 */
public final class IntegerEditor extends DeepEnablingPanel {
   private final int minValue;
   private final int maxValue;
   private final JTextField textField;

   public IntegerEditor(int minValue, int maxValue, @NotNull DataChangeListener listener) {
      this.minValue = minValue;
      this.maxValue = maxValue;

      textField = new JTextField();
      textField.getDocument().addDocumentListener(new DataChangeDocumentListener(listener));
      LayoutUtils.setFixedWidth(textField, 50);
      setLayout(new BorderLayout());
      add(textField, BorderLayout.BEFORE_LINE_BEGINS);
   }

   /**
    * Both bounds are inclusive: with min 1 and max 10, 1 and 10 are shown, while 0 or 11 throw.
    */
   public void setData(int data) {
      if (data < minValue) {
         throw new IllegalArgumentException();
      }
      if (data > maxValue) {
         throw new IllegalArgumentException();
      }
      textField.setText(String.valueOf(data));
   }

   public int getData(@NotNull String errorMessagePrefix) throws ApplyException {
      // The value -1 is only a placeholder, since every parse failure ends in an exception below.
      int result = -1;
      boolean isError = false;
      try {
         // Text outside the int range, empty text, or non-digits fail to parse and set isError.
         result = Integer.valueOf(textField.getText().trim());
      } catch (NumberFormatException ex) {
         isError = true;
      }
      // A max of Integer.MAX_VALUE is treated as having no upper limit, so only the minimum is
      // reported. With min 0 and max 100, "150" gets the min-or-max message.
      if (maxValue == Integer.MAX_VALUE) {
         if (isError || result < minValue) {
            throw new ApplyException(errorMessagePrefix + T.t("IntegerEditor.Error.violatingMinValue",
                                                              textField.getText().trim(), minValue));
         }
      } else {
         if (isError || result > maxValue || result < minValue) {
            throw new ApplyException(errorMessagePrefix + T.t("IntegerEditor.Error.violatingMinOrMaxValue",
                                                              textField.getText().trim(), minValue, maxValue));
         }
      }
      return result;
   }
}

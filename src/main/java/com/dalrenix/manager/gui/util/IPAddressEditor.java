/*
 * Wraps a fixed-width text field for an IP address in a DeepEnablingPanel, and each document edit
 * notifies the given listener. Values are checked with IPAddressUtils.isValidIPAddress both when
 * set by code and when read back.
 */
package com.dalrenix.manager.gui.util;

import com.dalrenix.manager.model.util.IPAddressUtils;

import java.awt.BorderLayout;

import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * Editor for single IP addresses. Supports possible invalid string editing state.
 */
public final class IPAddressEditor extends DeepEnablingPanel {
   private final JTextField textField = new JTextField();

   public IPAddressEditor(@NotNull DataChangeListener listener) {
      textField.getDocument().addDocumentListener(new DataChangeDocumentListener(listener));
      LayoutUtils.setFixedWidth(textField, 150);
      setLayout(new BorderLayout());
      add(textField, BorderLayout.BEFORE_LINE_BEGINS);
   }

   public void setData(String data) {
      // A value the check rejects is never shown, and IllegalArgumentException is thrown instead.
      if (!IPAddressUtils.isValidIPAddress(data)) {
         throw new IllegalArgumentException();
      }
      textField.setText(data);
   }

   public String getData(@NotNull String errorMessagePrefix) throws ApplyException {
      // Surrounding spaces are dropped before the check, and the returned address is the trimmed
      // text.
      String result = textField.getText().trim();
      if (!IPAddressUtils.isValidIPAddress(result)) {
         throw new ApplyException(errorMessagePrefix + T.t("IPAddressEditor.Error.invalidIPAddress", result));
      }
      return result;
   }
}

/*
 * Turns null into an empty string and returns other strings unchanged.
 */
package com.dalrenix.manager.gui.util;

import org.jetbrains.annotations.NotNull;

public class StringUtils {
   @NotNull
   public static String notNull(String s) {
      return (s == null)? "" : s;
   }
}

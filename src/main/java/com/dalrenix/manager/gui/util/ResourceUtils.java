/*
 * Loads an icon from the classpath under the "images/" prefix by reading the whole resource into
 * bytes and building an ImageIcon, returning null after printing to standard error when the
 * resource is missing or unreadable.
 */
package com.dalrenix.manager.gui.util;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.Nullable;

public class ResourceUtils {
   @Nullable
   public static ImageIcon getIcon(String iconFileName) {
      final String icon = "images/" + iconFileName;
      // The try-with-resources block closes the stream on success, on the null return and on
      // IOException.
      try (InputStream is = ResourceUtils.class.getClassLoader().getResourceAsStream(icon)) {
         if (is == null) {
            System.err.println("Error: icon resource '" + icon + "' not found");
            return null;
         }
         final byte[] iconBytes = IOUtils.toByteArray(is);
         return new ImageIcon(iconBytes);
      } catch (IOException ex) {
         System.err.println("Error loading icon resource '" + icon + "': " + ex.toString());
         return null;
      }
   }
}

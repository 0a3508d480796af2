package com.dalrenix.manager.gui.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Source of resource strings and icons used in dialogs.
 * <p>
 * Can also substitute ${var} sequences with resource string values both on key lookup and from
 * resource file text.</p>
 */
public class GUIResources {
   private static final String BUNDLE_PATH =  "";
   private static final String IMAGE_PATH =  "images/";
   private static final String TEXT_PATH = "text/";

   /**
    * Demand initialized.
    */
   private static GUIResources instance;

   /**
    * The instance is created only once, but the resolver is installed again on every call. T
    * lookups then exit the program on a missing key.
    */
   public static void initialize() {
      if (instance == null) {
         instance = new GUIResources();
      }
      T.setResolver(new T.Resolver() {
         public String getString(String key) {
            return instance.getString(key);
         }
      });
   }

   /**
    * This is null until initialize has been called.
    */
   public static GUIResources getInstance() {
      return instance;
   }

   private List bundles = new ArrayList();
   private List keyPrefixes = new ArrayList();
   private Map stringCache = new LinkedHashMap();
   private Map iconCache = new LinkedHashMap();
   private Map textCache = new LinkedHashMap();

   public void addResourceBundle(String baseName) {
      bundles.add(ResourceBundle.getBundle(BUNDLE_PATH + baseName));
   }

   /**
    * The order in which prefixes are added is the order they are tried; a repeated prefix is
    * ignored.
    */
   public void addKeyPrefix(String keyPrefix) {
      if (keyPrefixes.contains(keyPrefix)) {
         return;
      }
      keyPrefixes.add(keyPrefix);
   }

   /**
    * resourceNotFound ends the process, so a missing key never returns to the caller.
    */
   public String getString(String key) {
      String result = findString(key);
      if (result == null) {
         resourceNotFound("key '" + key + "'", null);
      }
      return result;
   }

   /**
    * Looks for the keyed resource string. Returns null if not found.
    */
   public String findString(String key) {
      // The cache is keyed by the bare key, so prefixes added after the first lookup do not change
      // a cached result.
      String result = (String)stringCache.get(key);
      if (result != null) {
         return result;
      }
      // Within each bundle the prefixed keys are tried in order, then the bare key. The first
      // bundle with any match wins, even over a prefixed match in a later bundle.
      kl: for (int i = 0; i < bundles.size(); ++i) {
         ResourceBundle bundle = (ResourceBundle)bundles.get(i);
         for (int j = 0; j < keyPrefixes.size(); ++ j) {
            try {
               String keyPrefix = (String)keyPrefixes.get(j);
               result = bundle.getString(keyPrefix + key);
               break kl; // found
            } catch (MissingResourceException ex) {
               // continue searching
            }
         }
         try {
            result = bundle.getString(key);
            break kl; // found
         } catch (MissingResourceException ex) {
            // continue searching
         }
      }
      if (result == null) { //No resourses found
         return null;
      } else {
         // The stored value has its variables already substituted, so nested ${...} values resolve
         // before they are inserted elsewhere.
         result = substituteVars(result);
         stringCache.put(key, result);
         return result;
      }
   }

   public String getString(String key, String defaultValue) {
      String result = findString(key);
      if (result == null) {
         result = defaultValue;
      }
      return result;
   }

   /**
    * Try parsing the int from the string value under the specified key.
    * @return If no such resource found or parsing failed, returns the default int value.
    */
   public int getInt(String resourceName, int defaultValue) {
      int result = defaultValue;
      String s = findString(resourceName);
      if (s != null) {
         try {
            // The value is trimmed, so " 12 " parses as 12.
            result = Integer.parseInt(s.trim()); 
         } catch (NumberFormatException ex) {
            // That's OK, return default value.
         }
      }
      return result;
   }

   /**
    * Returns the text contents of the text file named by the specified resource string.
    * Returns null if the value is zero-length.
    */
   public String getResourcedText(String key) {
      // A missing key exits the program; a key whose value is empty yields null.
      String fileName = getString(key);
      if (fileName == null || "".equals(fileName)) {
         return null;
      }
      return getText(fileName);
   }

   /**
    * Load the text file. Returns the cached copy if already known.
    */
   public String getText(String fileName) {
      String result = (String)textCache.get(fileName);
      if (result != null) {
         return result;
      }
      result = loadText(fileName);
      result = substituteVars(result);
      textCache.put(fileName, result);
      return result;
   }

   private String loadText(String fileName) {
      URL url = getResourceURL(TEXT_PATH + fileName);
      try (InputStream is = url.openStream()) {
         ByteArrayOutputStream buf = new ByteArrayOutputStream();
         for (int c = is.read(); c != -1; c = is.read()) {
            buf.write(c);
         }
         // The bytes are decoded with the platform default charset.
         return buf.toString();
      } catch (IOException ex) {
         resourceNotFound(null, ex);
         // This is reached only if resourceNotFound returns, which it does not.
         throw new RuntimeException(ex);
      }
   }

   /**
    * Gets the 'string value' resource with the specified key and finds and loads and 
    * returns the icon from the resource name in that string.
    */
   public ImageIcon getResourcedIcon(String key) {
      String fileName = getString(key);
      if (fileName == null || "".equals(fileName)) {
         return null;
      }
      return getIcon(fileName);
   }

   /**
    * Gets the 'string value' resource with the specified key and finds the icon 
    * from the resource name in that string. Returns URL of icon resource.
    */
   public URL getResourcedIconURL(String key) {
      String fileName = getString(key);
      if (fileName == null || "".equals(fileName)) {
         return null;
      }
      return getResourceURL(IMAGE_PATH + fileName);
   }

   /**
    * Same as getResourcedIcon but returns null instead of failing when the key is not found.
    */
   public ImageIcon getResourcedIconAllowKeyMistake(String key) {
      String fileName = findString(key);
      if (fileName == null || "".equals(fileName)) {
         return null;
      }
      return getIcon(fileName);
   }

   public ImageIcon getIcon(String fileName) {
      ImageIcon result = (ImageIcon)iconCache.get(fileName);
      if (result != null) {
         return result;
      }
      result = loadIcon(fileName);
      iconCache.put(fileName, result);
      return result;
   }

   private ImageIcon loadIcon(String fileName) {
      URL url = getResourceURL(IMAGE_PATH + fileName);
      return new ImageIcon(url);
   }

   /**
    * Finds the URL for the named resource or fails with a message.
    */
   public URL getResourceURL(String resourcePath) {
      URL url = getClassLoader().getResource(resourcePath);
      if (url == null) {
         resourceNotFound("'" + resourcePath + "'", null);
      }
      return url;
   }

   /**
    * From where to load resources.
    */
   public ClassLoader getClassLoader() {
      return getClass().getClassLoader();
   }

   /**
    * For example, "Hello ${name}!" with name=World gives "Hello World!". A referenced key that
    * does not exist exits the program through getString.
    */
   public String substituteVars(String text) {
      int pos = 0;
      StringBuilder buf = new StringBuilder();
      do {
         int varPos = text.indexOf("${", pos);
         if (varPos == -1) {
            break;
         }
         buf.append(text.substring(pos, varPos));
         // pos stays at "${" so that an unterminated variable is copied out unchanged: "a ${b"
         // stays "a ${b".
         pos = varPos;
         int nameBegin = varPos + 2;
         int nameEnd = text.indexOf('}', nameBegin);
         if (nameEnd == -1) {
            // unterminated variable: keep the rest of the text as is
            break;
         }
         String varName = text.substring(nameBegin, nameEnd);
         String varValue = getString(varName);
         buf.append(varValue);
         pos = nameEnd + 1;
      } while(true);
      buf.append(text.substring(pos));
      return buf.toString();
   }

   public String getVarValue(String varName) {
      return getString(varName);
   }

   private GUIResources() {
      // Bundles are searched in the order they are added, so TextManager_English takes precedence.
      addResourceBundle("TextManager_English");
      addResourceBundle("GUIResources");
   }

   /**
    * Reports to stderr and a modal dialog, then exits with status 1; it never returns normally.
    */
   private static void resourceNotFound(String info, Exception ex) {
      String message = "Failed to load program resources";
      if (info != null) {
         message += " (" + info + ")";
      }
      if (ex == null) {
         System.err.println(message + ".");
      } else {
         System.err.println(message + ": " + ex.getMessage());
      }
      JOptionPane.showMessageDialog(null, message, "Fatal error", JOptionPane.ERROR_MESSAGE);
      System.exit(1);
   }
}

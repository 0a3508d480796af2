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

public class GUIResources {
    private static final String BUNDLE_PATH = "";
    private static final String IMAGE_PATH = "images/";
    private static final String TEXT_PATH = "text/";

    private static GUIResources instance;

    /**
     * Calling this again keeps the existing instance but installs a fresh resolver. getInstance
     * returns null until this has run.
     */
    public static void initialize() {
        if (instance == null) {
            instance = new GUIResources();
        }

        T.setResolver(new T.Resolver() {
            public String getString(String value) {
                return instance.getString(value);
            }
        });
    }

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
     * Duplicates are ignored, and prefixes are tried in insertion order.
     */
    public void addKeyPrefix(String keyPrefix) {
        if (keyPrefixes.contains(keyPrefix))
            return;

        keyPrefixes.add(keyPrefix);
    }

    public String getString(String key) {
        String value = findString(key);
        if (value == null) {
            resourceNotFound("key '" + key + "'", null);
        }
        return value;
    }

    public String findString(String key) {
        String value = (String) stringCache.get(key);
        if (value != null) {
            return value;
        }

        // Bundles are searched in the order they were added. Within each bundle every prefixed
        // form of the key is tried before the bare key, and the first hit wins. With the
        // constructor's order, an entry in TextManager_Russian overrides the same key in
        // GUIResources.
        for (int bundleIndex = 0; bundleIndex < bundles.size(); ++bundleIndex) {
            ResourceBundle bundle = (ResourceBundle) bundles.get(bundleIndex);
            for (int prefixIndex = 0; prefixIndex < keyPrefixes.size(); ++prefixIndex) {
                try {
                    String keyPrefix = (String) keyPrefixes.get(prefixIndex);
                    value = bundle.getString(keyPrefix + key);
                    break;
                } catch (MissingResourceException ex) {
                    // do nothing, just try other prefix
                }
            }
            if (value != null)
                break;

            try {
                value = bundle.getString(key);
                break;
            } catch (MissingResourceException ex) {
                // do nothing, just try other bundles
            }
        }

        if (value == null) {
            return null;
        }

        value = substituteVars(value);

        // Only hits are cached, with variables already substituted. A miss is searched again on
        // every call.
        stringCache.put(key, value);
        return value;
    }

    public String getString(String key, String defaultValue) {
        String value = findString(key);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * A value that is missing or does not parse yields defaultValue. Surrounding blanks are
     * trimmed, so " 42 " gives 42.
     */
    public int getInt(String key, int defaultValue) {
        int result = defaultValue;

        String value = findString(key);
        if (value != null) {
            try {
                result = Integer.parseInt(value.trim());
            } catch (NumberFormatException ex) {
                // Do nothing.
            }
        }

        return result;
    }

    public String getResourcedText(String key) {
        String fileName = getString(key);
        // An empty value means the key names no file.
        if (fileName == null || "".equals(fileName)) {
            return null;
        } else {
            return getText(fileName);
        }
    }

    public String getText(String fileName) {
        String text = (String) textCache.get(fileName);
        if (text != null) {
            return text;
        }

        text = loadText(fileName);
        text = substituteVars(text);

        // Texts and icons are cached by file name, so different keys naming the same file share
        // one entry.
        textCache.put(fileName, text);
        return text;
    }

    private String loadText(String fileName) {
        URL url = getResourceURL(TEXT_PATH + fileName);

        try {
            InputStream stream = url.openStream();

            ByteArrayOutputStream buf = new ByteArrayOutputStream();

            int c = stream.read();
            while (c != -1) {
                buf.write(c);
                c = stream.read();
            }

            // The bytes are decoded with the platform default charset.
            return buf.toString();
        } catch (IOException ex) {
            resourceNotFound(null, ex);
            // resourceNotFound exits the process; the throw only gives this branch a result.
            throw new RuntimeException(ex); // should never happen
        }
    }

    public ImageIcon getResourcedIcon(String key) {
        String fileName = getString(key);
        if (fileName == null || "".equals(fileName)) {
            return null;
        } else {
            return getIcon(fileName);
        }
    }

    public URL getResourcedIconURL(String key) {
        String fileName = getString(key);
        if (fileName == null || "".equals(fileName)) {
            return null;
        } else {
            return getResourceURL(IMAGE_PATH + fileName);
        }
    }

    /**
     * Uses findString, so an unknown key returns null instead of ending the program.
     */
    public ImageIcon getResourcedIconAllowKeyMistake(String key) {
        String fileName = findString(key);
        if (fileName == null || "".equals(fileName)) {
            return null;
        } else {
            return getIcon(fileName);
        }
    }

    public ImageIcon getIcon(String fileName) {
        ImageIcon icon = (ImageIcon) iconCache.get(fileName);
        if (icon != null) {
            return icon;
        }

        icon = loadIcon(fileName);
        iconCache.put(fileName, icon);

        return icon;
    }

    private ImageIcon loadIcon(String fileName) {
        URL url = getResourceURL(IMAGE_PATH + fileName);
        return new ImageIcon(url);
    }

    public URL getResourceURL(String resourcePath) {
        URL url = getClassLoader().getResource(resourcePath);
        if (url == null) {
            resourceNotFound("'" + resourcePath + "'", null);
        }
        return url;
    }

    public ClassLoader getClassLoader() {
        return getClass().getClassLoader();
    }

    /**
     * Replaces each "${name}" with getString(name), so a missing name ends the program.
     * Replacement values come through findString and are themselves expanded. Example: "Save
     * ${app.name}" with app.name = "Manager" gives "Save Manager".
     */
    public String substituteVars(String text) {
        int pos = 0;

        StringBuilder buf = new StringBuilder();
        while (true) {
            int dollarPos = text.indexOf("${", pos);
            if (dollarPos == -1) {
                break;
            }
            buf.append(text.substring(pos, dollarPos));

            // Setting pos here before looking for the brace means an unclosed "${" and everything
            // after it are copied verbatim by the final append.
            pos = dollarPos;
            int varStart = dollarPos + 2;
            int varEnd = text.indexOf((int) '}', varStart);
            if (varEnd == -1) {
                break;
            }
            String varName = text.substring(varStart, varEnd);
            buf.append(getString(varName));
            pos = varEnd + 1;
        }
        buf.append(text.substring(pos));

        return buf.toString();
    }

    public String getVarValue(String varName) {
        return getString(varName);
    }

    private GUIResources() {
        addResourceBundle("TextManager_Russian");
        addResourceBundle("GUIResources");
    }

    /**
     * Shows a modal error dialog and then calls System.exit(1), so this never returns normally.
     * Callers that test for null afterwards only ever see values from the success path.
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

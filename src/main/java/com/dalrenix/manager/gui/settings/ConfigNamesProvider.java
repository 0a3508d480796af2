/*
 * Supplies the names of the currently known configs as strings.
 */
package com.dalrenix.manager.gui.settings;

import java.util.Collection;

public interface ConfigNamesProvider
{

    Collection<String> getConfigNames();

}

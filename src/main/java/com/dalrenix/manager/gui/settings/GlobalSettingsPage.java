/*
 * Base for pages that edit a DeviceSettings object as a whole. setSettings keeps the object and
 * has the subclass fill its controls from it, and apply later writes the controls back into that
 * same object.
 */
package com.dalrenix.manager.gui.settings;

import com.dalrenix.manager.gui.util.ApplyException;
import com.dalrenix.manager.model.DeviceSettings;

public abstract class GlobalSettingsPage extends SettingsPage {
    private DeviceSettings settings;

    protected abstract void loadSettings(DeviceSettings settings);
    protected abstract void fillSettings(DeviceSettings settings) throws ApplyException;

    public final void setSettings(DeviceSettings settings) {
        this.settings = settings;
        loadSettings(settings);
    }

    /**
     * Needs an earlier setSettings call, because it writes into the object stored there.
     */
    public final void apply() throws ApplyException {
        fillSettings(settings);
    }
}

/*
 * A settings page bound to one device config. setConfig stores the config and has the subclass
 * show its values. apply later has the subclass write the edited values back into that same stored
 * config, and it may fail with ApplyException. setConfig must be called before apply, because
 * apply passes the stored field, which starts out null.
 */
package com.dalrenix.manager.gui.settings;

import com.dalrenix.manager.gui.util.ApplyException;
import com.dalrenix.manager.model.DeviceSettings;

public abstract class ConfigSettingsPage extends SettingsPage
{

    private DeviceSettings.Config config;

    // ---------------------------------------------------------------------------------------------------- //

    protected abstract void loadConfig(DeviceSettings.Config config);
    protected abstract void fillConfig(DeviceSettings.Config config) throws ApplyException;

    // ---------------------------------------------------------------------------------------------------- //

    public final void setConfig(DeviceSettings.Config config)
    {
        this.config = config;
        loadConfig(config);
    }

    // ---------------------------------------------------------------------------------------------------- //

    @Override
    public final void apply() throws ApplyException
    {
        fillConfig(config);
    }

    // ---------------------------------------------------------------------------------------------------- //

}

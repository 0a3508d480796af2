/*
 * Swing action whose label and refresh period come from Params; when triggered, it passes the
 * stored period in seconds to MainFrame.setAutoRefreshSetting.
 */
package com.dalrenix.manager.gui.action;

import com.dalrenix.manager.gui.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SetAutoRefreshSettingAction extends AbstractAction {
    /**
     * Pairs the action's display name with the period it applies, so the constructor receives both
     * together.
     */
    public static class Params {
        public int autoRefreshPeriodSec;
        public String name;

        public Params(int autoRefreshPeriodSec, String name) {
            this.autoRefreshPeriodSec = autoRefreshPeriodSec;
            this.name = name;
        }
    }

    private MainFrame mainFrame;
    private int autoRefreshPeriodSec;

    public SetAutoRefreshSettingAction(MainFrame mainFrame, Params params) {
        super(params.name);
        this.mainFrame = mainFrame;
        autoRefreshPeriodSec = params.autoRefreshPeriodSec;
    }

    public void actionPerformed(ActionEvent e) {
        mainFrame.setAutoRefreshSetting(autoRefreshPeriodSec);
    }
}

package com.dalrenix.manager.gui.util;

import java.awt.Component;
import java.awt.Container;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Panel that enables and disables its child components as well as the panel itself. 
 * Do not use if some child components have been disabled independently and will have to stay that while other
 * components get enabled or disabled based on the state of the same or another parent panel. 
 */
public class DeepEnablingPanel extends JPanel {
   /**
    * component -> boolean = component enabled flag before local disabling.
    */
   private final Map<Component, Boolean> enabledByComponent = new LinkedHashMap();
   
   /**
    * Returning early when the state is unchanged keeps a second disable from overwriting the
    * stored flags with all-false values.
    */
   public void setEnabled(boolean enable) {
      if (isEnabled() == enable) {
         return;
      }
      // Children are restored before the panel's own flag is set, so the map holds the states
      // recorded at the last disable.
      if (enable) {
         restoreControlsState(getComponents());
         enabledByComponent.clear();
      } else {
         // Only components reached by the current disable are recorded, so no flags are left over
         // from an earlier cycle.
         enabledByComponent.clear();
         storeControlsStateAndDisableControls(getComponents());
      }
      super.setEnabled(enable);
   }

   private void storeControlsStateAndDisableControls(Component[] components) {
      for (int i = 0; i < components.length; ++i) {
         enabledByComponent.put(components[i], new Boolean(components[i].isEnabled()));
         components[i].setEnabled(false);
         // A nested DeepEnablingPanel is disabled through its own setEnabled, which stores its own
         // children, so the walk stops at it.
         if (components[i] instanceof Container && !(components[i] instanceof DeepEnablingPanel)) {
            storeControlsStateAndDisableControls(((Container)components[i]).getComponents());
         }
      }
   }

   private void restoreControlsState(Component[] components) {
      for (int i = 0; i < components.length; ++i) {
         // Components missing from the map, such as children of a nested DeepEnablingPanel, are
         // looked up, found absent and left alone.
         if (components[i] instanceof Container) {
            restoreControlsState(((Container)components[i]).getComponents());
         } 
         Boolean enabled = enabledByComponent.get(components[i]);
         if (enabled != null) {
            components[i].setEnabled(enabled.booleanValue());
         }
      }
   }
}

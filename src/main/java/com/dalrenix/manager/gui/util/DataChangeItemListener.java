package com.dalrenix.manager.gui.util;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener that simply calls 'dataChanged' on those who listen to data changed events. 
 */
public final class DataChangeItemListener implements ItemListener {
   private final DataChangeListener listener;

   public DataChangeItemListener(DataChangeListener listener) {
      this.listener = listener;
   }

   /**
    * Both SELECTED and DESELECTED events are forwarded, so a combo box selection change calls
    * dataChanged twice.
    */
   public void itemStateChanged(ItemEvent ev) {
      listener.dataChanged();
   }
}

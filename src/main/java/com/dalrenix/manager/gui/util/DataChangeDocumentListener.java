package com.dalrenix.manager.gui.util;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Document listener that simply calls 'dataChanged' on those who listen to data changed events. 
 */
public final class DataChangeDocumentListener implements DocumentListener {
   private final DataChangeListener listener;
   
   public DataChangeDocumentListener(DataChangeListener listener) {
      this.listener = listener;
   }
   
   /**
    * Every document change counts as a data change. setText on a text field removes and then
    * inserts, so it can notify twice.
    */
   public void insertUpdate(DocumentEvent ev) {
      listener.dataChanged();
   }

   public void removeUpdate(DocumentEvent ev) {
      listener.dataChanged();
   }

   /**
    * Attribute changes are forwarded as well, although plain text fields rarely fire them.
    */
   public void changedUpdate(DocumentEvent ev) {
      listener.dataChanged();
   }
}

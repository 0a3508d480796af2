package com.dalrenix.manager.gui.util;

/**
 * When editing data on a panel, the panel should call 'dataChanged' on all registered listeners as soon as a value
 * of the entity being edited changes. 
 */
public interface DataChangeListener {
   /**
    * Call me as soon as data has been changed.
    */
   void dataChanged();
}

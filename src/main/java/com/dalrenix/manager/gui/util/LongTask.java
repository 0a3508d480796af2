package com.dalrenix.manager.gui.util;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Task that is executed in a separate thread and unwraps execution exceptions in
 * the Swing event dispatcher thread notifying of the task finishing.
 */
public abstract class LongTask<T> extends SwingWorker<T,Object> {

   /**
    * Retrieve the task result and proceed to updating GUI in the EDT. 
    * <p/>
    * Do not override this method unless you know exactly what you do.
    */
   protected void done() {
      // done runs on the event dispatch thread, so doneOK and doneError may touch the GUI.
      T result;
      try {
         result = get();
      } catch (ExecutionException ex) {
         // The task's own exception is unwrapped so that doneError does not receive the
         // ExecutionException wrapper.
         doneError(ex.getCause());
         return;
      } catch (Throwable ex) {
         doneError(ex);
         return;
      }
      doneOK(result);
   }

   /**
    * Override me to do the GUI update or other useful work after the task has finished.
    */
   protected void doneOK(T result) {
   }

   /**
    * Override me to do try to log and show the error to the user.
    */
   protected void doneError(Throwable ex) {
   }
}

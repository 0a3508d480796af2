package com.dalrenix.manager.gui.util;

import java.awt.Dimension;

import org.jdesktop.swingx.JXTaskPane;

/** Task pane with width that does not change depending on content size. */
public class FixedWidthTaskPane extends JXTaskPane {
   /**
    * Width fixed explicitly, if known.
    */
   private int fixedWidth;

   public void setFixedWidth(int fixedWidth) {
      this.fixedWidth = fixedWidth;
   }

   /**
    * Call this method after placing all content on the task pane.
    */
   public void setFixedWidthToFitCurrentContent() {
      // This uses super so that the natural content width is measured, not a width fixed earlier.
      fixedWidth = super.getPreferredSize().width;
   }

   public Dimension getPreferredSize() {
      Dimension size = super.getPreferredSize();
      // Zero or a negative width means no width is fixed and the natural size is used.
      if (fixedWidth > 0) {
         return new Dimension(fixedWidth, size.height);
      } else {
         return size;
      }
   }
}

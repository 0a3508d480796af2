/*
 * Static helpers for building Swing layouts: an icon button from a resource key, a split pane of
 * two titled panes with button rows, titled group boxes, and fixing a component's width.
 * createTwoPaneComponent builds each side with createPane, which calls createBottomSection for its
 * two button rows.
 */
package com.dalrenix.manager.gui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Various handy routines used to lay out GUI elements nice.
 */
public final class LayoutUtils {
   /**
    * The private constructor means the class is never instantiated.
    */
   private LayoutUtils() {
   }

   public static JButton createIconButton(String iconName) {
      // GUIResources.initialize must have run first, or getInstance returns null. A key missing
      // from the resources makes getString show an error dialog and exit, while an empty value
      // gives a button without an icon.
      JButton button = new JButton(GUIResources.getInstance().getResourcedIcon(iconName));
      // The margin is 2 pixels on the left only and zero on the top, bottom and right.
      button.setMargin(new Insets(0, 2, 0, 0));
      return button;
   }

   /**
    * All four component arrays must be non-null because createBottomSection reads their length.
    * Empty arrays give empty button rows.
    */
   public static Component createTwoPaneComponent(Component leftTitleComponent,
                                                  Component leftMainComponent,
                                                  Component[] leftBottomLeftComponents,
                                                  Component[] leftBottomRightComponents,
                                                  Component rightTitleComponent,
                                                  Component rightMainComponent,
                                                  Component[] rightBottomLeftComponents,
                                                  Component[] rightBottomRightComponents) {
      final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      splitPane.setLeftComponent(createPane(leftTitleComponent,
                                            leftMainComponent,
                                            leftBottomLeftComponents,
                                            leftBottomRightComponents));

      splitPane.setRightComponent(createPane(rightTitleComponent,
                                             rightMainComponent,
                                             rightBottomLeftComponents,
                                             rightBottomRightComponents));
      // A weight of 0.5 shares extra width equally between the two sides when the window is
      // resized.
      splitPane.setResizeWeight(0.5);

      //move divider to the center later on the event thread
      SwingUtilities.invokeLater(new Runnable() {
         // A proportional divider location is computed from the split pane's current size, which
         // is still zero before the first layout.
         public void run() {
            splitPane.setDividerLocation(0.5d);
         }
      });

      // The panes are laid out again while the divider is dragged, not only when it is released.
      splitPane.setContinuousLayout(true);
      return splitPane;
   }

   /**
    * The caller's panel has its layout replaced by a BorderLayout. The returned child panel sits
    * at PAGE_START, so its contents stay at the top and are not stretched vertically. Callers add
    * their components to the returned panel, not to the one passed in.
    */
   public static JComponent createVerticalGroupBox(JPanel panel, String titleName) {
      panel.setBorder(BorderFactory.createTitledBorder(titleName));
      panel.setLayout(new BorderLayout());
      JPanel childPanel = new JPanel();
      childPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
      panel.add(childPanel, BorderLayout.PAGE_START);
      childPanel.setLayout(new BoxLayout(childPanel, BoxLayout.Y_AXIS));
      return childPanel;
   }

   /**
    * Works the same as createVerticalGroupBox, but lays out the returned child panel left to
    * right.
    */
   public static JComponent createHorizontalGroupBox(JPanel panel, String titleName) {
      panel.setBorder(BorderFactory.createTitledBorder(titleName));
      panel.setLayout(new BorderLayout());
      JPanel childPanel = new JPanel();
      childPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
      panel.add(childPanel, BorderLayout.PAGE_START);
      childPanel.setLayout(new BoxLayout(childPanel, BoxLayout.X_AXIS));
      return childPanel;
   }

   /**
    * The height is read from the preferred size once, so call this after anything that changes the
    * height, such as the font. For example, a width of 50 on a field 20 pixels high gives 50x20 as
    * its minimum, preferred and maximum size, so box layouts can neither stretch nor shrink it.
    */
   public static void setFixedWidth(Component component, int width) {
      component.setMinimumSize(new Dimension(width, component.getPreferredSize().height));
      component.setPreferredSize(component.getMinimumSize());
      component.setMaximumSize(component.getMinimumSize());
   }

   private static Component createPane(Component titleComponent,
                                       Component mainComponent,
                                       Component[] bottomLeftComponents,
                                       Component[] bottomRightComponents) {
      // Row 0 holds the title and row 1 the main component, each spanning both columns. Only the
      // main component has a vertical weight, so it takes all extra height. Row 2 puts the left
      // buttons in column 0, anchored bottom-left, and the right buttons in column 1, anchored
      // bottom-right.
      final JPanel panel = new JPanel(new GridBagLayout());
      //title component
      panel.add(titleComponent, new GridBagConstraints(0, 0, 2, 1, 1, 0,
                                                       GridBagConstraints.NORTHWEST,
                                                       GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
      //main showed component
      panel.add(mainComponent, new GridBagConstraints(0, 1, 2, 1, 1, 1,
                                                      GridBagConstraints.NORTHWEST,
                                                      GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
      //left section
      panel.add(createBottomSection(bottomLeftComponents), new GridBagConstraints(0, 2, 1, 1, 1, 0,
                                                                                  GridBagConstraints.SOUTHWEST,
                                                                                  GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
      //right section
      panel.add(createBottomSection(bottomRightComponents), new GridBagConstraints(1, 2, 1, 1, 1, 0,
                                                                                   GridBagConstraints.SOUTHEAST,
                                                                                   GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
      return panel;
   }

   private static Component createBottomSection(Component[] bottomComponents) {
      final Box bottomBox = Box.createHorizontalBox();
      for (int i = 0; i < bottomComponents.length; i++)
      {
         bottomBox.add(bottomComponents[i]);
         // A 10-pixel strut goes only between components, so three buttons give button, strut,
         // button, strut, button.
         if (i < bottomComponents.length - 1)
         {
            bottomBox.add(Box.createHorizontalStrut(10));
         }
      }
      return bottomBox;
   }
}

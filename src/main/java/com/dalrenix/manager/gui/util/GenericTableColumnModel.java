/*
 * Columns are registered one by one, and each gets a model index equal to the number of columns
 * already in the model before it is added. Index lookups go to the list of registered columns, so
 * getValue(row, i) asks the i-th registered column to pull its cell value out of the row object. A
 * column's class comes from its prototype value, or is Object when none is set.
 */
package com.dalrenix.manager.gui.util;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Table column model whose columns extract cell values from row objects.
 */
public class GenericTableColumnModel<Row> extends DefaultTableColumnModelExt {

	/**
   * Column that knows how to get its value from a row.
   */
   public abstract class GenericColumn extends TableColumnExt {
      public abstract Object getValue(Row row);    
      @SuppressWarnings("unchecked")
      public Class getColumnClass() {
         // For example, a prototype value of 5 gives Integer.class, while no prototype value gives
         // Object.class.
         Object prototypeValue = getPrototypeValue();
         if (prototypeValue == null) {
            return Object.class;
         } else {
            return prototypeValue.getClass();
         }
      }
   }

   /**
    * Registered columns in registration order.
    */
   private List<GenericColumn> genericColumns = new ArrayList();

   public void registerColumn(GenericColumn column) {
      // Duplicate registration is caught only when assertions are enabled.
      assert !genericColumns.contains(column);
      genericColumns.add(column);
      // The model index is taken before addColumn, so the third registered column gets index 2.
      column.setModelIndex(getColumnCount());
      addColumn(column);
   }

	/**
	 * The index is the registration position, and an index outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public GenericColumn getGenericColumn(int columnIndex) {
		return genericColumns.get(columnIndex);
	}

	@SuppressWarnings("unchecked")
	public Class getColumnClass(int columnIndex) {
   	return getGenericColumn(columnIndex).getColumnClass();
	}

	public Object getValue(Row row, int columnIndex) {
      return getGenericColumn(columnIndex).getValue(row);
	}
}

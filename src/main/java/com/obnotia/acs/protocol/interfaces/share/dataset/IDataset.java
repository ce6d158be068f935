package com.obnotia.acs.protocol.interfaces.share.dataset;

/**
 * Rows of values under named columns, read and written at the current row. Lines are counted from 1.
 */
public interface IDataset {

	/** Sets the value of the column in the current row, adding the column (and a first row) if needed. */
	void insertString(String name, String value);

	/** The value in the current row, or null when the column or the row is missing. */
	String getString(String name);

	/** The value in the current row as a number, 0 when missing or not a number. */
	int getInt(String name);

	long getLong(String name);

	int getRowCount();

	/** Makes the given line (1-based) the current row. */
	void locateLine(int line);

	void addColumn(String name);

	/** Adds an empty row and makes it the current row. */
	void appendRow();

	/** Sets the value of the column at the given index (1-based) in the current row. */
	void updateString(int column, String value);
}

package com.obnotia.acs.protocol.common.share.dataset;

import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes datasets, and reads and writes their wire form: the column names, then each row, fields
 * parted by \u0001 and lines by \u0002 (a null value travels as an empty field).
 */
public class DatasetService {

	private static final String FIELD = "\u0001";
	private static final String LINE = "\u0002";

	private static DatasetService self = new DatasetService();

	public static DatasetService getDefaultInstance() {
		return self;
	}

	public IDataset getDataset() {
		return new Dataset();
	}

	public String encode(IDataset ds) {
		Dataset d = (Dataset) ds;
		StringBuilder sb = new StringBuilder(join(d.columns));
		for (List<String> row : d.rows) {
			sb.append(LINE).append(join(row));
		}
		return sb.toString();
	}

	public IDataset decode(String text) {
		Dataset d = new Dataset();
		if (text == null || text.length() == 0) {
			return d;
		}
		String[] lines = text.split(LINE, -1);
		for (String name : lines[0].split(FIELD, -1)) {
			d.addColumn(name);
		}
		for (int i = 1; i < lines.length; i++) {
			d.appendRow();
			String[] values = lines[i].split(FIELD, -1);
			for (int c = 0; c < values.length && c < d.columns.size(); c++) {
				d.updateString(c + 1, values[c]);
			}
		}
		d.locateLine(1);
		return d;
	}

	private static String join(List<String> values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				sb.append(FIELD);
			}
			if (values.get(i) != null) {
				sb.append(values.get(i));
			}
		}
		return sb.toString();
	}

	static class Dataset implements IDataset {
		List<String> columns = new ArrayList<String>();
		List<List<String>> rows = new ArrayList<List<String>>();
		private int current = 0;

		@Override
		public void insertString(String name, String value) {
			if (!columns.contains(name)) {
				addColumn(name);
			}
			if (rows.isEmpty()) {
				appendRow();
			}
			updateString(columns.indexOf(name) + 1, value);
		}

		@Override
		public String getString(String name) {
			int c = columns.indexOf(name);
			if (c < 0 || current < 0 || current >= rows.size()) {
				return null;
			}
			return rows.get(current).get(c);
		}

		@Override
		public int getInt(String name) {
			return (int) getLong(name);
		}

		@Override
		public long getLong(String name) {
			try {
				return Long.parseLong(getString(name).trim());
			} catch (Exception e) {
				return 0;
			}
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public void locateLine(int line) {
			current = line - 1;
		}

		@Override
		public void addColumn(String name) {
			columns.add(name);
			for (List<String> row : rows) {
				row.add(null);
			}
		}

		@Override
		public void appendRow() {
			List<String> row = new ArrayList<String>();
			for (int i = 0; i < columns.size(); i++) {
				row.add(null);
			}
			rows.add(row);
			current = rows.size() - 1;
		}

		@Override
		public void updateString(int column, String value) {
			rows.get(current).set(column - 1, value);
		}
	}
}

/*
 * Wraps the parent FileProvider's query so the returned cursor always has a _data column. Each row
 * is copied as strings into a MatrixCursor, and the added _data column is left null.
 */
package com.talrarel.kidscoloring;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;

public class FileProvider extends androidx.core.content.FileProvider {

	private String[] ensureDataColumn(String[] columns) {

		for (String column : columns) {
			if ("_data".equals(column)) {
				return columns;
			}
		}

		// Copies the names with one extra slot, e.g. [_display_name, _size] becomes
		// [_display_name, _size, _data].
		String[] expanded = Arrays.copyOf(columns, columns.length + 1);
		expanded[columns.length] = "_data";
		return expanded;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
		String[] originalColumns = cursor.getColumnNames();
		String[] expandedColumns = ensureDataColumn(originalColumns);
		MatrixCursor result = new MatrixCursor(expandedColumns, cursor.getCount());

		// Rewinding first makes the loop copy every row wherever the parent left the cursor;
		// values are read with getString, so numbers come back as text.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			MatrixCursor.RowBuilder row = result.newRow();
			for (int i = 0; i < originalColumns.length; i++) {
				row.add(cursor.getString(i));
			}
		}
		cursor.close();

		return result;
	}
}

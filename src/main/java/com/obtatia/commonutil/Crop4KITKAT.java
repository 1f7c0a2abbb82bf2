/*
 * Checks the Uri in a fixed order. A file: Uri returns its own path, and a document Uri from
 * external storage or the media provider is mapped to a path or to a media row. Anything else,
 * including a document Uri from another authority, falls through to querying the Uri itself for
 * its DATA column. getDataColumn returns null when the query gives no cursor or no row.
 */
package com.obtatia.commonutil;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked image's Uri (file:, content:, or a KitKat document Uri) into a file path.
 */
public class Crop4KITKAT {

	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// 文档id形如 "image:123" 或 "primary:DCIM/a.jpg"
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && split.length > 1) {
				// "primary:DCIM/a.jpg" becomes the external storage directory plus "/DCIM/a.jpg";
				// the volume part before the colon is not checked.
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
				// "image:123" looks up the row with _ID 123 in the external images table and
				// returns its DATA column.
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
		}
		return getDataColumn(context, uri, null, null);
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read, and the finally block closes the cursor even if
			// getString throws.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}

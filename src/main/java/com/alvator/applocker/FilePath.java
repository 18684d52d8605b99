package com.alvator.applocker;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file behind an image that the chooser picked.
 */
public class FilePath {

    /**
     * A file: URI gives its own path; a media document or another content: URI gives the data
     * column that MediaStore holds for it. Null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // A document id such as "image:42": the media type, then the row's id.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            Uri contentUri;
            if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            return getDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
        }
        return getDataColumn(context, uri);
    }

    private static String getDataColumn(Context context, Uri uri) {
        String column = MediaStore.MediaColumns.DATA;
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(column);
            if (cursor.moveToFirst() && index >= 0)
                path = cursor.getString(index);
            cursor.close();
        }
        return path;
    }
}

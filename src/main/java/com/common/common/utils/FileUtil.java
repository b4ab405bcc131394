package com.common.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * A readable file path for uri, "" when there is none. file:// gives its path; content://
     * gives the provider's _data path when readable, else a copy in the cache dir under the
     * document's display name.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return "";
        }
        ContentResolver resolver = context.getContentResolver();
        String data = queryColumn(resolver, uri, MediaStore.MediaColumns.DATA);
        // A _data path that is set but cannot be read by this process falls through to copying the
        // content.
        if (!TextUtils.isEmpty(data) && new File(data).canRead()) {
            return data;
        }
        String name = queryColumn(resolver, uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // getName keeps only the last path segment, so a display name like "../x" still lands in
        // the cache dir as "x". An earlier copy with the same name is overwritten.
        File copy = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream. Only the n bytes just read are written, since the
            // last chunk rarely fills the buffer.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // Any failure here gives "", including a null stream from openInputStream, which fails
            // on the first read.
            LogUtil.e("FileUtil", "copy of " + uri + " failed: " + e);
            return "";
        }
    }

    /**
     * The first row's value of column, or null when there is no row, no such column, or the query
     * throws.
     */
    private static String queryColumn(ContentResolver resolver, Uri uri, String column) {
        try (Cursor cursor = resolver.query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            // Providers without the column (e.g. _data on document providers) throw here.
        }
        return null;
    }
}

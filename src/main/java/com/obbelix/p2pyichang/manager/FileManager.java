/*
 * Copies text to the clipboard and maps a picked image Uri to a file path. getPath returns file
 * Uris directly. For media documents it looks up the _ID in the matching MediaStore table, and for
 * other content Uris it queries the DATA column. getDataColumn runs both kinds of query.
 */
package com.obbelix.p2pyichang.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.obbelix.p2pyichang.base.BaseApplication;
import com.obbelix.p2pyichang.utils.ToastUtils;

/**
 * 文件与剪贴板工具
 */
public class FileManager {

    /**
     * 复制文字到剪贴板
     */
    public static void copyText(String text) {
        // Gets the clipboard through the Activity that BaseApplication.getActivity returns, then
        // confirms with a toast.
        ClipboardManager myClipboard = (ClipboardManager) BaseApplication.getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        myClipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.showShortToast("复制成功！");
    }

    /**
     * 由图库返回的Uri得到文件的绝对路径，得不到时返回null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // 图库的文档Uri，id形如 "image:123"
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // For "image:123" the split gives ["image", "123"], so the lookup is _ID=123 in
                // the images table; types other than video and audio also use the images table.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            // Document Uris from other providers give null.
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Queries only the DATA column and returns the first row's value, or null when there is no
     * cursor or no row; the finally block closes the cursor on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}

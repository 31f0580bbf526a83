/*
 * Decides from an url's extension whether it names a document (pdf, office formats or txt) and
 * which MIME type that document has. It then either checks for an ACTION_VIEW viewer or launches
 * one.
 */
package com.alratec.module.framework.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * Attachments (contracts, itineraries, ...) that the app downloads and hands to a viewer app.
 */
public class FileOpenUtils {
    private static final String[] DOCUMENT_TYPES = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"};

    /** Whether url names a document the app downloads instead of showing it as a page. */
    public static boolean isFileUrl(Activity activity, String url) {
        // The activity is not used; the answer depends on the extension alone.
        return getMimeType(url) != null;
    }

    /** Whether url names a document that an app on the device can show. */
    public static boolean isOpenable(Context context, String url) {
        String mimeType = getMimeType(url);
        if (mimeType == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimeType);
        // True only if an installed app resolves the view intent for this url and type.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void openFile(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(new File(path)), getMimeType(path));
        // When no app handles the intent, a short toast is shown instead of the exception
        // propagating.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    private static String getMimeType(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String type : DOCUMENT_TYPES) {
            if (type.equals(extension)) {
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                return mimeType != null ? mimeType : "application/" + extension;
            }
        }
        return null;
    }
}

package com.dalvelor.lingceed.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Files of the app: the bundled JSON lists, the download folder of study materials and the cache
 * folder that holds the crash logs.
 */
public class FileUtil {

    /** Reads a file from assets as UTF-8 text; "" when it can't be read. */
    public static String getJson(String fileName, Context context) {
        // try-with-resources closes the asset stream on every path.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read can return fewer bytes than the buffer holds, so the loop runs until -1.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded once at the end, so a multi-byte character split across two reads stays
            // whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The download folder, ending with a separator so that a file name can be appended. */
    public static String getFilesPath(Context context) {
        // External storage can be unavailable (null). In that case the folder goes in internal
        // storage instead.
        File dir = context.getExternalFilesDir("materials");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "materials");
        }
        // The result is ignored; mkdirs returns false when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles gives null for a plain file or an unreadable folder.
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** The size in megabytes with one decimal, such as "0.0MB". */
    public static String formetFileSize(long size) {
        // Locale.US keeps a dot as the decimal separator: 1,572,864 bytes gives "1.5MB".
        return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
    }

    /** Deletes the file, or everything inside the folder. */
    public static void deleteFile(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files == null) {
            // A plain path deletes the file itself. A folder path empties the folder but keeps it.
            file.delete();
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Emptied first, because File.delete fails on a folder that still has content.
                deleteFile(f.getAbsolutePath());
            }
            f.delete();
        }
    }

    /** Opens the file in an app that shows its type. */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        // Lower-cased because the MIME map is keyed by lower-case extensions.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match the provider declared in the manifest. getUriForFile throws for
        // a file outside that provider's paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // NEW_TASK is needed because context may not be an activity. The read grant lets the
        // viewer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

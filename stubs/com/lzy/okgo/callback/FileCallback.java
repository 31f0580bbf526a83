// Stand-in for OkGo 2.x com.lzy.okgo.callback.FileCallback: saves the response body to a file, reporting progress.
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.FileConvert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Streams the response body into a file in the chosen folder. The name comes from the argument,
 * else from Content-Disposition or the URL. downloadProgress is posted to the main thread at most
 * every 200 ms, and also when the byte count reaches the content length.
 */
public abstract class FileCallback extends AbsCallback<File> {

    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String destFileDir;
    private final String destFileName;

    public FileCallback() {
        this(null);
    }

    public FileCallback(String destFileName) {
        this(Environment.getExternalStorageDirectory() + FileConvert.DM_TARGET_FOLDER, destFileName);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = TextUtils.isEmpty(destFileName) ? fileNameOf(response) : destFileName;
        File file = new File(dir, name);
        ResponseBody body = response.body();
        final long total = body.contentLength();
        long current = 0;
        long start = SystemClock.elapsedRealtime();
        long lastReport = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= PROGRESS_INTERVAL_MS || current == total) {
                    lastReport = now;
                    postProgress(current, total, (now - start) / 1000f);
                }
            }
            out.flush();
        }
        return file;
    }

    private void postProgress(final long current, final long total, float seconds) {
        final float progress = total > 0 ? current * 1f / total : 0;
        final long speed = seconds > 0 ? (long) (current / seconds) : current;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, progress, speed);
            }
        });
    }

    /** The name from Content-Disposition, else the last URL path segment. */
    private static String fileNameOf(Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            int at = disposition.toLowerCase().indexOf("filename=");
            if (at >= 0) {
                String name = disposition.substring(at + "filename=".length()).replace("\"", "").trim();
                int end = name.indexOf(';');
                name = end >= 0 ? name.substring(0, end) : name;
                if (!name.isEmpty()) {
                    return name;
                }
            }
        }
        String last = null;
        for (String segment : response.request().url().pathSegments()) {
            if (!segment.isEmpty()) {
                last = segment;
            }
        }
        return last != null ? last : "nofilename";
    }
}

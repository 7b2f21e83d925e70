/*
 * Loads image, audio and video entries from MediaStore on a new background thread per call and
 * delivers them as MediaModel lists on the UI thread. Each loader queries newest first by
 * modification date, skips rows whose file is missing or has size 0, and fills path, name, raw and
 * formatted size and type-specific fields. If the query returns a null cursor the callback is
 * never invoked. scanFile registers a newly written file with the media scanner, and
 * formatDuration turns milliseconds into a minutes:seconds label.
 */
package com.quabemex.picture.border.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quabemex.picture.border.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MediaQuery {
    /**
     * Image MIME types without GIF; also passed as the selection arguments, so the order must
     * match the placeholders built from it.
     */
    private static final String[] IMAGE_MIME_TYPES = {
            "image/jpeg",
            "image/png",
            "image/jpg",
            "image/bmp",
            "image/webp",
    };

    /**
     * Same list with GIF added, used only when a folder load allows GIFs.
     */
    private static final String[] IMAGE_MIME_TYPES_WITH_GIF = {
            "image/jpeg",
            "image/png",
            "image/jpg",
            "image/bmp",
            "image/webp",
            "image/gif",
    };

    /**
     * Builds one "=?" clause per type joined by " or ", so the five-type list yields five
     * placeholders matching its five arguments.
     */
    private static String buildMimeSelection(String[] mimeTypes) {
        StringBuilder sb = new StringBuilder(MediaStore.Files.FileColumns.MIME_TYPE);
        for (int i = 0; i < mimeTypes.length - 1; i++) {
            sb.append("=? or ");
            sb.append(MediaStore.Files.FileColumns.MIME_TYPE);
        }
        sb.append("=?");
        return sb.toString();
    }

    /**
     * Returns at once, without calling back, when the activity or callback is null.
     */
    public static void loadImages(final Activity activity, final MediaCallback mediaCallback) {
        if (activity == null || mediaCallback == null) {
            return;
        }
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
            ContentResolver cr = activity.getContentResolver();
            // The MIME array is both the source of the placeholders and their arguments, keeping
            // the two in step.
            Cursor cursor = cr.query(uri, projection, buildMimeSelection(IMAGE_MIME_TYPES), IMAGE_MIME_TYPES, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }

                    long size = FileUtils.getFileSize(file);
                    if (size == 0) {
                        continue;
                    }

                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(size);
                    model.setSize(FileUtils.formatFileSize(size));
                    model.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
                    model.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
                    model.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                    // 0: 图片
                    model.setFlag(0);
                    list.add(model);
                }
                cursor.close();
                // The list is built off the UI thread and handed over only here, so the callback
                // can touch views.
                activity.runOnUiThread(() -> {
                    mediaCallback.onLoaded(list);
                });
            }
        }).start();
    }

    /**
     * Same pattern as loadImages, but fills duration instead of width and height and applies no
     * MIME filter.
     */
    public static void loadAudios(final Activity activity, final MediaCallback mediaCallback) {
        if (activity == null || mediaCallback == null) {
            return;
        }
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.MIME_TYPE
            };
            ContentResolver cr = activity.getContentResolver();
            // An empty selection with no arguments means no MIME filter, so every audio row in the
            // store is read.
            Cursor cursor = cr.query(uri, projection, "", new String[]{}, MediaStore.Audio.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }

                    long size = FileUtils.getFileSize(file);
                    if (size == 0) {
                        continue;
                    }

                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(size);
                    model.setSize(FileUtils.formatFileSize(size));
                    model.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                    model.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
                    // 1: 音频
                    model.setFlag(1);
                    list.add(model);
                }
                cursor.close();
                activity.runOnUiThread(() -> {
                    mediaCallback.onLoaded(list);
                });
            }
        }).start();
    }

    /**
     * Like loadAudios with no MIME filter, and also reads width and height for each video.
     */
    public static void loadVideos(final Activity activity, final MediaCallback mediaCallback) {
        if (activity == null || mediaCallback == null) {
            return;
        }
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT
            };
            Cursor cursor = activity.getContentResolver().query(uri, projection, "", new String[]{}, MediaStore.Video.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }

                    long size = FileUtils.getFileSize(file);
                    if (size == 0) {
                        continue;
                    }

                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(size);
                    model.setSize(FileUtils.formatFileSize(size));
                    model.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                    model.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
                    model.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
                    model.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                    // 2: 视频
                    model.setFlag(2);
                    list.add(model);
                }
                cursor.close();
                activity.runOnUiThread(() -> {
                    mediaCallback.onLoaded(list);
                });
            }
        }).start();
    }

    /**
     * Queries the whole image store and keeps only files whose parent directory equals folderPath.
     */
    public static void loadImagesInFolder(final Activity activity, String folderPath, boolean allowGIF, final MediaCallback mediaCallback) {
        if (activity == null || mediaCallback == null) {
            return;
        }
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
            ContentResolver cr = activity.getContentResolver();
            Cursor cursor = null;
            // allowGIF only picks which MIME list builds the selection; everything after is
            // shared.
            if (allowGIF) {
                cursor = cr.query(uri, projection, buildMimeSelection(IMAGE_MIME_TYPES_WITH_GIF), IMAGE_MIME_TYPES_WITH_GIF, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            } else {
                cursor = cr.query(uri, projection, buildMimeSelection(IMAGE_MIME_TYPES), IMAGE_MIME_TYPES, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }

                    // Exact string match on the parent's absolute path: folder "/a/b" keeps
                    // "/a/b/x.jpg" but not "/a/b/c/y.jpg" or a folderPath with a trailing slash.
                    if (file.getParentFile() == null || !file.getParentFile().getAbsolutePath().equals(folderPath)) {
                        continue;
                    }

                    long size = FileUtils.getFileSize(file);
                    if (size == 0) {
                        continue;
                    }

                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(size);
                    model.setSize(FileUtils.formatFileSize(size));
                    model.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
                    model.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
                    model.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                    // 0: 图片
                    model.setFlag(0);
                    list.add(model);
                }
                cursor.close();
                activity.runOnUiThread(() -> {
                    mediaCallback.onLoaded(list);
                });
            }
        }).start();
    }

    /**
     * Null or empty paths are ignored.
     */
    public static void scanFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The broadcast is sent only after the scanner reports the file's content Uri.
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                (path1, uri) -> {
                    // 通知图库更新
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scannerIntent.setData(uri);
                    context.sendBroadcast(scannerIntent);
                });
    }

    public static String formatDuration(long duration) {
        // Input is milliseconds; integer division drops the remainder, so 125999 ms shows as
        // "02:05".
        duration = duration / 1000;
        long minute = duration / 60;
        long second = duration % 60;
        // Minutes are not capped at 60: 3700000 ms becomes "61:40".
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    /**
     * Receives the loaded list on the UI thread.
     */
    public interface MediaCallback {
        void onLoaded(ArrayList<MediaModel> list);
    }
}

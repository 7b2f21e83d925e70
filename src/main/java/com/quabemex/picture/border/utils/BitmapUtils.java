/*
 * Bitmap helpers for stacking an overlay on a base image, rendering a view into a bitmap and
 * writing bitmaps to disk. Saving runs saveBitmapToDefaultDir, then saveJpegToDir, then
 * saveBitmap. saveBitmap writes the file and passes its path to MediaQuery.scanFile so the media
 * store picks it up. File names come from FileUtils.generateDefaultFileName.
 */
package com.quabemex.picture.border.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.quabemex.picture.border.App;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * Returns a new ARGB_8888 bitmap the size of the base; neither input is changed.
     */
    public static Bitmap overlayBitmap(Bitmap baseBitmap, Bitmap overlayBitmap) {
        if (baseBitmap == null) {
            return null;
        }
        // A null overlay returns the base bitmap itself, not a copy.
        if (overlayBitmap == null) {
            return baseBitmap;
        }
        int baseW = baseBitmap.getWidth();
        int baseH = baseBitmap.getHeight();

        int overlayW = overlayBitmap.getWidth();
        int overlayH = overlayBitmap.getHeight();

        // 缩放 overlay
        Matrix matrix = new Matrix();
        // Width and height scale separately, so aspect ratio is not kept: base 1000x800 and
        // overlay 500x200 give scales 2.0 and 4.0, stretching the overlay to 1000x800.
        float scaleW = (float) baseW / overlayW;
        float scaleH = (float) baseH / overlayH;
        matrix.postScale(scaleW, scaleH);

        Bitmap overlay = Bitmap.createBitmap(overlayBitmap, 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight(), matrix, true);

        // 合并
        Bitmap result = Bitmap.createBitmap(baseW, baseH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(baseBitmap, 0, 0, null);
        // Drawn after the base at the origin, so the overlay's opaque pixels cover the base.
        canvas.drawBitmap(overlay, 0, 0, null);
        canvas.save();
        canvas.restore();
        return result;
    }

    /**
     * Gives names of the form IMG_ + date_time + _ + five-digit random number + .jpg.
     */
    public static String generateImageName() {
        return "IMG_" + FileUtils.generateDefaultFileName() + ".jpg";
    }

    public static Bitmap captureView(View view) {
        // The view needs a nonzero laid-out size, since createBitmap rejects a zero width or
        // height.
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        view.draw(canvas);
        return screenshot;
    }

    /**
     * dirPath must already exist, since no directory is created here. Quality is ignored by
     * lossless formats such as PNG. Returns null when the file can't be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format,
                                     String dirPath, String fileName, int quality) {
        String filePath = "";
        File file = new File(dirPath, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The absolute path is taken only after the stream is flushed and closed, so scanning sees
        // the finished file.
        filePath = file.getAbsolutePath();
        MediaQuery.scanFile(context, filePath);

        System.out.println("saveBitmap(context, bitmap, format, fileName, quality): " + filePath);
        return filePath;
    }

    public static String saveBitmapToDefaultDir(Context context, Bitmap bitmap) {
        return saveJpegToDir(context, bitmap, App.getInstance().getSavePath());
    }

    public static String saveJpegToDir(Context context, Bitmap bitmap, String dirPath) {
        // JPEG at quality 100 with a freshly generated name.
        return saveBitmap(context, bitmap, Bitmap.CompressFormat.JPEG, dirPath, generateImageName(), 100);
    }
}

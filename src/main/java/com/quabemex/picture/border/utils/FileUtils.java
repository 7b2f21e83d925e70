/*
 * Small file helpers: directory creation, human-readable sizes, size lookup and timestamped random
 * names used for saved images.
 */
package com.quabemex.picture.border.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class FileUtils {

    public static boolean ensureDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            return file.mkdirs();
        } else if (file.isFile()) {
            return file.mkdirs();
        }
        return false;
    }

    public static String formatFileSize(long size) {
        // The pattern "#.00" always prints two decimals, so 1536 becomes "1.50KB" and 1048576
        // becomes "1.00MB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size == 0) {
            return "0B";
        }
        // Thresholds are powers of 1024, so 1023 stays in bytes and 1024 is the first KB value.
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * Reports FileInputStream.available for the file; returns 0 when the file is missing or
     * opening fails.
     */
    public static long getFileSize(File file) {
        long size = 0;
        try {
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    size = fis.available();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    public static String generateDefaultFileName() {
        return generateFileName("yyyyMMdd_HHmmss");
    }

    public static String generateFileName(String format) {
        String pattern = "yyyyMMdd";
        // A null or empty format falls back to the date-only pattern.
        if (!TextUtils.isEmpty(format)) {
            pattern = format;
        }
        // Locale.CHINA fixes how the date digits are formatted regardless of device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        String timeStr = dateFormat.format(Calendar.getInstance().getTime());
        // nextDouble lies in [0, 1), so this yields 10000 to 99999 and always has five digits.
        int randomNum = (int) (new Random().nextDouble() * 90000) + 10000;
        return timeStr + "_" + randomNum;
    }
}

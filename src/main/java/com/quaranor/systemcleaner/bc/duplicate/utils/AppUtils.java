/*
 * Shared helpers of the duplicate finder: int codes for file types, scan call modes and schedule
 * choices, classification of a file name by extension, readable sizes and dates, access to the
 * preferences singleton, the storage permission check, and rebuilding a Parcelable from marshalled
 * bytes. The enum codes are what travel as plain ints through preferences and intent extras.
 * ScanScheduler reads the stored ScheduleScanType code, and the scheduled receiver sends the
 * EXPLICIT code together with bytes that toParcelable turns back into a result.
 */
package com.quaranor.systemcleaner.bc.duplicate.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.quaranor.systemcleaner.bc.duplicate.RimanHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    public enum FileType {
        IMAGE(1), AUDIO(2), VIDEO(3), DOC(4), OTHER(5);

        private final int fileType;

        FileType(int fileType) {
            this.fileType = fileType;
        }

        public int getFileType() {
            return fileType;
        }
    }

    /**
     * IMPLICIT: the results screen runs the scan itself. EXPLICIT: the scan ran elsewhere and its
     * result arrives ready.
     */
    public enum ScanCallType {
        IMPLICIT(1), EXPLICIT(2);

        private final int callType;

        ScanCallType(int callType) {
            this.callType = callType;
        }

        public int getCallType() {
            return callType;
        }
    }

    /**
     * The code stored under PREF_KEY_SCHEDULE_SCAN; ScanScheduler maps DAILY, WEEKLY and MONTHLY
     * to alarm periods and treats NEVER or any other value as off.
     */
    public enum ScheduleScanType {
        NEVER(1), DAILY(2), WEEKLY(3), MONTHLY(4);

        private final int scanType;

        ScheduleScanType(int scanType) {
            this.scanType = scanType;
        }

        public int getScanType() {
            return scanType;
        }
    }

    static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma", "opus", "mid");
    static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv", "m4v");
    static final List<String> DOC_EXTENSIONS = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf",
            "odt", "ods", "odp", "csv", "epub");

    /**
     * The one extension-to-type mapping of every scanner: the FileType value of a file name, from
     * its extension in any case. A name without one is OTHER.
     */
    public static int getFileType(String file_name) {
        // dot > 0 means a name starting with a dot, such as .nomedia, counts as having no
        // extension, and a trailing dot gives an empty extension; both fall through to OTHER.
        // Locale.US keeps lowercasing independent of the device language.
        int dot = file_name.lastIndexOf('.');
        String extension = dot > 0 ? file_name.substring(dot + 1).toLowerCase(Locale.US) : "";
        // The four lists share no extension, so the order of these checks does not change the
        // result.
        if (IMAGE_EXTENSIONS.contains(extension)) {
            return FileType.IMAGE.getFileType();
        } else if (AUDIO_EXTENSIONS.contains(extension)) {
            return FileType.AUDIO.getFileType();
        } else if (VIDEO_EXTENSIONS.contains(extension)) {
            return FileType.VIDEO.getFileType();
        } else if (DOC_EXTENSIONS.contains(extension)) {
            return FileType.DOC.getFileType();
        }
        return FileType.OTHER.getFileType();
    }

    /**
     * e.g. 512 gives "512 B" and 1572864 gives "1.5 MB".
     */
    public static String bytes2String(long sizeInBytes) {
        DecimalFormat size_format = new DecimalFormat("0.##");
        // Picks the largest unit the size reaches and prints at most two decimals; below the first
        // threshold the raw byte count is shown unformatted.
        if (sizeInBytes < RimanHelper.SPACE_KB) {
            return sizeInBytes + " B";
        } else if (sizeInBytes < RimanHelper.SPACE_MB) {
            return size_format.format(sizeInBytes / RimanHelper.SPACE_KB) + " KB";
        } else if (sizeInBytes < RimanHelper.SPACE_GB) {
            return size_format.format(sizeInBytes / RimanHelper.SPACE_MB) + " MB";
        } else if (sizeInBytes < RimanHelper.SPACE_TB) {
            return size_format.format(sizeInBytes / RimanHelper.SPACE_GB) + " GB";
        }
        // Anything at or above SPACE_TB stays in TB, since there is no larger unit.
        return size_format.format(sizeInBytes / RimanHelper.SPACE_TB) + " TB";
    }

    public static String getDate(long milliseconds) {
        // A fresh formatter on each call, in the device locale, with a 12-hour clock and an AM/PM
        // marker, so no formatter instance is shared between calls.
        return new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault()).format(new Date(milliseconds));
    }

    public static StoredPreferencesValue getPerferencesInstance(Context context) {
        // Re-creates the singleton on every call, so the caller never gets null from getInstance;
        // each call yields a new wrapper over the same preferences file.
        StoredPreferencesValue.initializeInstance(context);
        return StoredPreferencesValue.getInstance();
    }

    public static boolean isReadWritePermissionEnabled(Context context) {
        // True only when both the read and the write storage permissions are granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Rebuilds a Parcelable from the bytes of Parcel.marshall; null bytes give null.
     */
    public static <T extends Parcelable> T toParcelable(byte[] bytes, Parcelable.Creator<T> creator) {
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        // unmarshall leaves the read position at the end of the data; resetting it to 0 is what
        // lets createFromParcel read from the first byte.
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }
}

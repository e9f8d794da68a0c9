/*
 * Holds app-wide settings as public static, non-final fields: storage folder names and paths built
 * from them, font asset paths, store links, ad and notification texts, scan flags and byte-size
 * units. It extends Application but declares no methods, and every member is static, so it is read
 * without an instance.
 */
package com.quaranor.systemcleaner.bc.duplicate;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.util.regex.Pattern;

public class RimanHelper extends Application {

    public static String OBB = "Android/obb";
    public static String BACKUP_DIR = "Backup";
    public static String APP_BASE_PATH = "";
    public static String APP_LOG_PATH = "";
    public static String LOG_DIR = "Log";

    public static String PREFIX_OTG = "otg:/";
    public static String DATA = "Android/data";

    public static String RESULT_DATA = "ResultData";
    public static String ROOT_DIR = "DuplicatesFinder";
    /**
     * Resolved once, when the class initializes, from primary external storage; the paths below
     * are built from it then and are not rebuilt if it is reassigned later.
     */
    public static String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Static initializers run in textual order, so BASE_PATH must stay above this line; e.g. base
     * /sdcard gives /sdcard/DuplicatesFinder here and /sdcard/DuplicatesFinder/Log for LOG_PATH.
     */
    public static String ROOT_PATH = BASE_PATH + File.separator + ROOT_DIR;
    public static String LOG_PATH = ROOT_PATH + File.separator + LOG_DIR;

    public static String SCAN_CALL_TYPE = "CallType";

    public static String SCAN_VALUE = "FilterValue";
    /**
     * Relative paths, with no leading slash, to the Sent subfolder of each WhatsApp media type.
     */
    public static String WHATS_IMG = "WhatsApp/Media/WhatsApp Images/Sent";
    public static String WHATS_VID = "WhatsApp/Media/WhatsApp Video/Sent";
    public static String WHATS_GIF = "WhatsApp/Media/WhatsApp Animated Gifs/Sent";
    public static String WHATS_AUDIO = "WhatsApp/Media/WhatsApp Audio/Sent";
    public static String WHATS_DOC = "WhatsApp/Media/WhatsApp Documents/Sent";

    public static String roboto_font_path = "font/Roboto-Regular.ttf";
    public static String roboto_black_font_path = "font/Roboto-Black.ttf";
    public static String header_font_path = "font/Sansation_Regular.ttf";
    public static String app_font_path = "font/Lato-Regular.ttf";

    public static String rate_url = "https://play.google.com/store/apps/details?id=";
    public static String more_url = "https://play.google.com/store/apps/developer?id=Example+Developer";

    public static boolean loaderFlag = false;
    public static boolean SCAN_STATE = false;

    public static String firebase_key = "YOUR_FIREBASE_SERVER_KEY";
    public static String firebase_title = "Duplicate File Scanner Eraser";
    public static String firebase_morning_message = "You have duplicate files in your mobile. Click here to scan & erase.";

    public static boolean is_delete_perform = false;

    public static String admob_app_id = "YOUR_ADMOB_APP_ID";
    public static String admob_interstial_ad_unit = "ca-app-pub-3940256099942544/1033173712";

    /**
     * Matches a single slash, for splitting a path into its segments.
     */
    public static Pattern DIR_SEPARATOR = Pattern.compile("/");

    /**
     * Binary units kept as doubles so that division gives fractions, e.g. 3,145,728 bytes /
     * SPACE_MB (1,048,576) = 3.0.
     */
    public static double SPACE_KB = 1024;
    public static double SPACE_MB = 1024 * SPACE_KB;
    public static double SPACE_GB = 1024 * SPACE_MB;
    public static double SPACE_TB = 1024 * SPACE_GB;
}

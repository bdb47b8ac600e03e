/*
 * Static helpers shared across the app: fixed strings and string resource ids, date formats,
 * number and money formatting, device and package details, keyboard control, biometric prompts,
 * preference flags and drawable-to-bitmap conversion. Most helpers are independent and keep no
 * state. The one exception is a single background executor that every biometric prompt reuses. The
 * nested Settings class reads its flags from the default SharedPreferences file, and one of them
 * can also be written back there.
 */
package com.evrotra.mpo.vl.erkc.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.evrotra.mpo.vl.erkc.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HardwareIds")
@SuppressWarnings("squid:S1192")
public class Constants{
    public static final String applicationCode = "LkRic";
    /**
     * Starts with a space so manyFormat can append it straight after the number.
     */
    public static final String RUBLE = " ₽";
    public static final String notificationChanelId = "mpo_chanel_id";
    public static final String notificationChanelName = "mpo_chanel";
    public static final String login = "login";

    /**
     * Reads Settings.Secure.ANDROID_ID through the content resolver; the class-level HardwareIds
     * suppression covers this read.
     */
    public static String getAndroidId(Context context){
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }
    /**
     * These fields hold string resource ids, not the names themselves, so callers must resolve
     * them with Context.getString.
     */
    public static class AppFile {
        public static class FileFormat {
            public static final int PDF = R.string.pdf;
        }

        public static final int REFERENCE_FILE_NAME = R.string.referenceFileName;
        public static final int RECEIPT_FILE_NAME = R.string.receiptFileName;
        public static final int APP_FILES_FOLDER_NAME = R.string.appFilesFolderName;
    }
    /**
     * Each date-format helper builds a new SimpleDateFormat on every call. That class is not
     * thread-safe, so a fresh copy avoids sharing one across threads, and the default locale makes
     * month names follow the device language.
     */
    public static SimpleDateFormat getDisplayedDateFormat() {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    }

    public static SimpleDateFormat getDisplayedLongDateFormat() {
        return new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
    }

    public static SimpleDateFormat getDisplayedTimeFormat() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    public static SimpleDateFormat getDisplayedPeriodFormat() {
        return new SimpleDateFormat("MMM yyyy", Locale.getDefault());
    }

    /**
     * The digits 0 and 1 are not pattern letters, so "01" is literal and any day formats as the
     * first of its month; the 15th of March becomes year-03-01.
     */
    public static SimpleDateFormat getSendingPeriodFormat() {
        return new SimpleDateFormat("yyyy-MM-01", Locale.getDefault());
    }

    /**
     * Private because parseServerDate is its only user, and that method first reshapes its input
     * to match this pattern.
     */
    private static SimpleDateFormat getServerDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static SimpleDateFormat getNotificationServerDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    }

    /**
     * Always two decimals with the locale's decimal separator. For example, 1234.5 becomes
     * "1234,50 ₽" in a Russian locale and "1234.50 ₽" in an English one.
     */
    public static String manyFormat(Double value){
        return String.format(Locale.getDefault(), "%.2f", value) + RUBLE;
    }
    /**
     * Builds the pattern at run time: decimalPlaces 3 gives "%.3f", which turns 1.23456 into
     * "1.235". A negative count produces a pattern that String.format rejects with an exception.
     */
    public static String doubleFormat(Double value, int decimalPlaces){
        return String.format(Locale.getDefault(), "%." + decimalPlaces + "f", value);
    }
    /**
     * Returns the month name and year with the first letter upper-cased, or "-" for a null date.
     */
    public static String dateToPeriodName(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            String month;
            // LONG_STANDALONE yields the standalone month form, which in Russian is the nominative
            // (Март) rather than the genitive (марта). Older versions fall back to LONG.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG_STANDALONE, Locale.getDefault()) + " " + calendar.get(Calendar.YEAR);
            } else {
                month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + calendar.get(Calendar.YEAR);
            }
            // Upper-cases only the first character, using the default locale, and leaves the rest
            // of the name as the calendar produced it.
            return month.substring(0, 1).toUpperCase() + month.substring(1);
        }
        return "-";
    }
    /**
     * Pads the formatted system string with ".0" until it is at least 13 characters long. A
     * 9-character string gets two pads and reaches 13. An 8-character string needs three pads and
     * reaches 14. A string already 13 or longer is returned unchanged.
     */
    public static String getOperationVersion(Context context){
        StringBuilder operationVersion;
        operationVersion = new StringBuilder(context.getString(R.string.operationSystem, Build.VERSION.RELEASE));
        while (operationVersion.length() < 13)
            operationVersion.append(".0");
        return operationVersion.toString();
    }
    /**
     * Produces text of the shape "brand (manufacturer) model".
     */
    public static String getDevice(){
        return Build.BRAND + " (" + Build.MANUFACTURER + ") " + Build.MODEL;
    }
    /**
     * Normalises a server timestamp before parsing. A 'T' separator becomes a space, and
     * everything from the first dot on is dropped, so yyyy-MM-ddTHH:mm:ss.SSS is reduced to
     * yyyy-MM-dd HH:mm:ss. Null or unparsable input is caught, and the method returns null.
     */
    public static Date parseServerDate(String dateString){
        try{
            return getServerDateFormat().parse(dateString.replace('T', ' ').split("\\.")[0]);
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Returns 0 if the package lookup fails; the int versionCode is widened to long.
     */
    public static long getVersionCode(Context context){
        long code = 0;
        try{
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = pInfo.versionCode;
        }
        catch (Exception e){
            return code;
        }
        return code;
    }
    /**
     * Joins the name and code with '#', so name 1.4 with code 27 gives "1.4#27". The result is
     * logged, and an empty string is returned if the lookup fails.
     */
    public static String getVersionName(Context context){
        String name = "";
        try{
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = pInfo.versionName + "#" + pInfo.versionCode;
            Logger.LogInfo(name);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return name;
    }
    /**
     * Same lookup as getVersionName but without the code suffix; an empty string is returned on
     * failure.
     */
    public static String getVersionShortName(Context context){
        String name = "";
        try{
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = pInfo.versionName;
            Logger.LogInfo(name);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return name;
    }
    /**
     * Created once when the class loads. Because it has one thread, callbacks from successive
     * prompts run one after another.
     */
    private static final ExecutorService biometricExecutor = Executors.newSingleThreadExecutor();

    /**
     * Every call shares one single-thread executor, and BiometricPrompt delivers the callback on
     * it. The callback therefore runs off the main thread, and any UI work in it must be posted
     * back.
     */
    public static void showBiometricPrompt(FragmentActivity activity, BiometricPrompt.PromptInfo promptInfo, BiometricPrompt.AuthenticationCallback callback){
        BiometricPrompt biometricPrompt = new BiometricPrompt(activity,
                biometricExecutor, callback);
        biometricPrompt.authenticate(promptInfo);
    }
    //делаем фокус и открываем клавиатуру на view
    public static void openSoftKeyboard(AppCompatActivity context, View view) {
        if(context == null || view == null)
            return;
        view.requestFocus();
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null)
            mgr.toggleSoftInputFromWindow(view.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }
    //скрываем клавиатуру
    public static void hideSoftKeyboard(AppCompatActivity context) {
        if(context == null)
            return;
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            if (context.getCurrentFocus() != null)
                mgr.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
        }
    }
    //скрываем клавиатуру
    public static void hideSoftKeyboard(AppCompatActivity context, View view) {
        if(context == null)
            return;
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            if (view != null)
                mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
            else
                hideSoftKeyboard(context);
        }
    }
    //открываем клавиатуру
    public static void showSoftKeyboard(AppCompatActivity context) {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null)
            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
    /**
     * Returns 0 for null or unparsable text. parseDouble trims surrounding whitespace and accepts
     * exponents, so " 2.5 " gives 2.5 and "1e3" gives 1000.0.
     */
    public static double toDouble(String str){
        try{
            return Double.parseDouble(str);
        }
        catch (Exception e){
            return 0;
        }
    }
    /**
     * Each flag reads a key from the default SharedPreferences and treats a missing key as false.
     * Only biometricAuthorization has a setter here, and it writes asynchronously through apply().
     */
    public static class Settings {
        public static boolean isIlluminateClosedAccountNumbers(Context context){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if(preferences != null) {
                return preferences.getBoolean("illuminateClosedAccountNumbers", false);
            }
            return false;
        }
        public static boolean isAddressInsteadOfAccountNumber(Context context){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if(preferences != null) {
                return preferences.getBoolean("addressInsteadOfAccountNumber", false);
            }
            return false;
        }
        public static boolean isAccountNumberOwnerInsteadOfAccountOwner(Context context){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if(preferences != null) {
                return preferences.getBoolean("accountNumberOwnerInsteadOfAccountOwner", false);
            }
            return false;
        }
        public static boolean isShowAccountNumberBalance(Context context){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if(preferences != null) {
                return preferences.getBoolean("showAccountNumberBalance", false);
            }
            return false;
        }
        public static boolean isBiometricAuthorization(Context context){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if(preferences != null) {
                return preferences.getBoolean("biometricAuthorization", false);
            }
            return false;
        }
        public static void setBiometricAuthorization(Context context, boolean biometricAuthorization){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if(preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("biometricAuthorization", biometricAuthorization);
                editor.apply();
            }
        }
        public static boolean isPinCodeAuthorization(Context context){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if(preferences != null) {
                return preferences.getBoolean("pinCodeAuthorization", false);
            }
            return false;
        }
        /**
         * The value is stored as a string and parsed here. A missing key falls back to "100" and
         * returns 100, while text that is not an integer returns 0.
         */
        public static int getAccountNumberBalanceTransparency(Context context){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if(preferences != null) {
                String value = preferences.getString("accountNumberBalanceTransparency", "100");
                int intValue = 0;
                try {
                    intValue = Integer.parseInt(value);
                }  catch (Exception ignored) {}
                return intValue;
            }
            return 0;
        }
    }
    /**
     * The drawable must have a positive intrinsic width and height, otherwise createBitmap throws;
     * a drawable that reports -1, such as a plain colour, fails here.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Rect bounds = new Rect(drawable.getBounds());
        Bitmap bm = Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_8888);
        // The bounds are widened to the full bitmap only for drawing. Restoring the saved bounds
        // afterwards leaves the drawable positioned as it was for other users.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bm));
        drawable.setBounds(bounds);
        return bm;
    }

}

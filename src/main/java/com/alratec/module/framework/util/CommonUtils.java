/*
 * Static helpers used across the app: click throttling, input checks by regular expression, age
 * limits from an 8-digit birth date, date and number formatting, soft-keyboard control,
 * query-string building and camera-file naming. Only the click helpers keep state. isDoubleClick
 * and isRapidClick both read and write the same lastClickTime, so a call to one changes what the
 * next call to the other reports. For age checks, extractBirthDate's output feeds the isUnderN
 * methods, and formatDecimalTrimmed builds on formatTwoDecimals.
 */
package com.alratec.module.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.blankj.utilcode.utils.EmptyUtils;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class CommonUtils {

    /**Global Click INTERVAL time, unit: milliseconds */
    private final static int CLICK_INTERVAL_TIME = 250;

	/** Last click time*/
    private static long lastClickTime = 0;
    /**
     * Returns true when less than 250 ms have passed since the last accepted click. A rejected
     * click does not update lastClickTime, so a burst is timed from its first tap. Example: a
     * click accepted at 1000, then a tap at 1200, gives true; a tap at 1300 gives a lag of 300, so
     * it returns false and 1300 is recorded. A lag of 0, or a negative lag from a clock set back,
     * counts as a new click.
     */
    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeLag = currentTime - lastClickTime;
        if (0 < timeLag && timeLag < CLICK_INTERVAL_TIME) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Same rule as isDoubleClick, but with a caller-supplied interval in milliseconds. An interval
     * of 0 or less never reports a rapid click.
     */
    public static boolean isRapidClick(int interval){
        long currentTime = System.currentTimeMillis();
        long timeLag = currentTime - lastClickTime;
        if (0 < timeLag && timeLag < interval) {
            return true;
        }
        lastClickTime = currentTime;

        return false;
    }

    /**
     * Prefers the external cache directory and falls back to the internal one. When both are null
     * it returns an empty string, so callers must handle "" rather than null.
     */
    public static String getDiskCacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir != null ? new File(cacheDir, "image_manager_disk_cache").getAbsolutePath() : "";
    }

    public static boolean isListEmpty(List list){
        // A null list counts as empty.
        return list == null || list.size() == 0;
    }

    public static String getDeviceId(Context context){
        TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                return tm.getDeviceId();
    }

    /**
     * Judge phone number validity.
     *
     * @param phone phone number
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isValidPhone(String phone) {
        // Requires exactly 11 digits with 1 first: "10000000000" passes, while a leading 2 or a
        // 10-digit string fails.
        String match = "^[1][\\d]{10}$";
        return matchesRegex(match, phone);
    }

    /**
     * Judge email validity.
     *
     * @param email email
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isValidEmail(String email) {
        // matches() requires the whole string to fit. Before the @ it takes word characters,
        // optionally joined by -, + or .; after it, word groups joined by dots or dashes, ending
        // with a dot and a word group.
        String match = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        return matchesRegex(match, email);
    }

    /**
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isValidPassword(String passWord){
        // Accepts 6 to 18 ASCII letters and digits that are neither all digits nor all letters.
        // "abc123" passes; "123456", "abcdef" and anything with another character fail.
        String match="^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$";
        return matchesRegex(match,passWord);
    }

    public static boolean isStrongPassword(String password){
        // Needs a digit plus either a letter or one of the listed symbols, with 8 to 22 characters
        // in total; the final .{8,22} accepts any character. "abcd1234" passes, while "12345678"
        // fails because it has no letter or symbol.
        return matchesRegex("(?=.*[0-9].*)((?=.*[a-zA-Z].*)|(?=.*[_.,*/~!?@#\uffe5\u00a5%^&*(){}<>+-].*)).{8,22}$", password);
    }

    public static boolean isValidIdCard(String idcard){
        return IdCardValidator.isValid(idcard);
    }

    /**
     * When the string has at least 15 characters, takes characters 6 to 13, the slice the isUnderN
     * methods parse as yyyyMMdd; otherwise returns "". Example: characters 6–13 reading 20050312
     * give "20050312".
     */
    public static String extractBirthDate(String idcard){
        String birthDate = "";
        if(EmptyUtils.isNotEmpty(idcard)&&idcard.length()>14){
            birthDate = idcard.substring(6,14);
        }

        return birthDate;
    }

    public static boolean isUnder18(String birthDate,String now){
        // The pattern for now defaults to yyyy-MM-dd HH:mm:ss.
        return isUnder18(birthDate,now,"yyyy-MM-dd HH:mm:ss");
    }

    /**
     * birthDate must be exactly yyyyMMdd: year from 0–4, month from 4–6 made zero-based for
     * Calendar, and day from 6 onward. The 18th birthday is set at midnight. Example: birth
     * 20050312 with now 2023-03-11 23:00:00 gives a negative gap, so true; now 2023-03-12 00:00:00
     * gives about +1000 ms, so false. A parse failure or a short birthDate is caught and gives
     * false.
     */
    public static boolean isUnder18(String birthDate,String now,String pattern){
        boolean under = false;
        try {
            long duration = DateUtils2.parseDate(now,pattern).getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.set(Integer.parseInt(birthDate.substring(0, 4)) + 18,
                    Integer.parseInt(birthDate.substring(4, 6)) -1,
                    Integer.parseInt(birthDate.substring(6)),0,0,0);
            // set() leaves the calendar's millisecond field at its current value, up to 999 ms.
            // Adding 1000 ms stops that leftover from making the exact birthday moment count as
            // under age.
            long gap = duration + 1000 - calendar.getTimeInMillis();
            if(0 > gap){
                under = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return under;
    }

    public static boolean isUnder12(String birthDate,String now) {
        return isUnder12(birthDate,now,"yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Same calculation as isUnder18 with a 12-year threshold; any error gives false.
     */
    public static boolean isUnder12(String birthDate,String now,String pattern){
        boolean under = false;
        try {
            long duration = DateUtils2.parseDate(now,pattern).getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.set(Integer.parseInt(birthDate.substring(0, 4)) + 12,
                    Integer.parseInt(birthDate.substring(4, 6)) -1,
                    Integer.parseInt(birthDate.substring(6)),0,0,0);
            long gap = duration + 1000 - calendar.getTimeInMillis();
            if(0 > gap){
                under = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return under;
    }


    public static boolean isUnder2(String birthDate,String now) {
        return isUnder2(birthDate,now,"yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Same calculation with a 2-year threshold. Example: birth 20220101 with now 2023-12-31
     * 23:59:00 gives true.
     */
    public static boolean isUnder2(String birthDate,String now,String pattern){
        boolean under = false;
        try {
            long duration = DateUtils2.parseDate(now,pattern).getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.set(Integer.parseInt(birthDate.substring(0, 4)) + 2,
                    Integer.parseInt(birthDate.substring(4, 6)) -1,
                    Integer.parseInt(birthDate.substring(6)),0,0,0);
            long gap = duration + 1000 - calendar.getTimeInMillis();
            if(0 > gap){
                under = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return under;
    }

    /**
     * Judges the string properties by regular expressions .<br>
     */
    private static boolean matchesRegex(String regex,String target){
        // Compiles the pattern on every call. target must not be null, because Pattern.matcher
        // throws NullPointerException for it.
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(target).matches();
    }

    /**
     * Get the package info.
     *
     * @param context Context
     * @return The package info of the current application, or null
     */
    public static PackageInfo getPackageInfo(Context context) {
        // Returns null when the package manager cannot find this app's own package name. Flags 0
        // ask for no optional fields.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static String formatTimestamp(long time,String format){
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
        // shared. Locale.CHINA fixes the output regardless of the device locale.
        SimpleDateFormat fmt = new SimpleDateFormat(format,Locale.CHINA);

        return fmt.format(new Date(time));
    }

    public static String formatTimestamp(long time){
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);

        return fmt.format(new Date(time));
    }

    public static String formatDate(Date date){
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);

        return fmt.format(date).trim();
    }

    /**
     * Returns null when the text does not match yyyy-MM-dd HH:mm:ss, so callers must check for
     * null.
     */
    public static Date parseDateTime(String dateTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
        Date date = null;
        try {
            date = formatter.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Does nothing for a null token. HIDE_NOT_ALWAYS leaves up a keyboard that was shown with
     * SHOW_FORCED.
     */
    public static void hideKeyboard(Context mContext,IBinder windowToken){

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        if(windowToken!=null) {
            imm.hideSoftInputFromWindow(windowToken,InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Toggles rather than shows, so a keyboard that is already up may be hidden instead. A null
     * token does nothing.
     */
    public static void showKeyboard(Context mContext,IBinder windowToken){

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(windowToken!=null) {
            imm.toggleSoftInputFromWindow(windowToken,InputMethodManager.SHOW_FORCED,0);
        }

    }


    /**
     * Toggles without a window token, so the result depends on whether the keyboard is currently
     * up.
     */
    public static void toggleKeyboard(Context mContext){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Hides the keyboard using the focused view's window token. With nothing focused, or no token,
     * the keyboard is left as it is.
     */
    public static void hideActivityKeyboard(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(activity.getWindow().getCurrentFocus()!=null
                &&activity.getWindow().getCurrentFocus().getWindowToken()!=null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * <p>Nested objects are not supported by parameter map.</p>
     */
    public static String buildQueryString(Map<String, ?> params) {
        // Joins key=value pairs with & in the map's iteration order. Only values are URL-encoded
        // as UTF-8 (a space becomes +); keys go in unchanged, and null values become empty.
        // Example: {a:"x y", b:null} gives "a=x+y&b=". A null or empty map gives "".
        StringBuilder sb = new StringBuilder();
        if(params!=null&&!params.isEmpty()){
            Iterator<String> it = params.keySet().iterator();
            String val ="";
            while (it.hasNext()) {
                try {
                    String key = it.next();
                    val ="";
                    if(params.get(key)!=null){
                        val += params.get(key);
                    }
                    sb.append(key);
                    sb.append("=");
                    sb.append(URLEncoder.encode(val,"utf-8"));
                    sb.append("&");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        if (sb.length() > 1) {
            // Removes the trailing & the loop leaves after the last pair.
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Snapshot create methods.
     *
     * @throws IOException
     */
    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.ENGLISH).format(new Date());
        // The name comes from the current second, so two calls within the same second return the
        // same path.
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        File image = null;
        File storageDir = null;

        // Using external storage technology.
        storageDir = Environment.getExternalStoragePublicDirectory(

                Environment.DIRECTORY_PICTURES);
        // mkdir creates only the last directory level, and a failure is reported as IOException.
        // The returned File is only a path; nothing is written to disk.
        if (! storageDir.exists()){
            if (! storageDir.mkdir()){
                Log.e("TAG", "Throwing Errors....");
                throw new IOException();
            }
        }
        image = new File(storageDir,imageFileName);
        return image;
    }

    /**
     * Cuts at the first dot: "12.50" becomes "12". ".5" stays ".5", because a dot at index 0 is
     * not cut. Null or empty gives "".
     */
    public static String removeDecimalPart(String value){
        String val = value;

        if(!TextUtils.isEmpty(value)) {
            int dotIndex = value.toString().indexOf(".");
            if(dotIndex>0) {
                val = value.toString().substring(0, dotIndex);
            }

        }else{
            val = "";
        }

        return val;

    }

    /**
     * Rounds to two decimals, then strips trailing zeros and a bare dot. "1.5" becomes "1.50",
     * then "1.5". "10.00" becomes "10.", then "10", keeping the integer zero.
     */
    public static String formatDecimalTrimmed(String value){
        String val = "";
        if(!TextUtils.isEmpty(value)){
            val = value;
            try {
                val = formatTwoDecimals(value);
                // The two-part split check skips text with no dot or more than one dot, such as
                // unparsable input that formatTwoDecimals passed through.
                if(val.indexOf(".")>0 && val.split("\\.").length == 2){
                    //正则表达
                    val = val.replaceAll("0+?$", "");//去掉后面无用的零
                    val = val.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }

        return val;
    }

    /**
     * Formats with the pattern 0.00, so there are always two decimals. Text that
     * Double.parseDouble rejects comes back unchanged; null or empty gives "".
     */
    public static String formatTwoDecimals(String value){
        String val = "";

        if(!TextUtils.isEmpty(value)){
            DecimalFormat df = new DecimalFormat("0.00");
            try {
                double v = Double.parseDouble(value.toString());
                val = df.format(v);

            }catch (NumberFormatException e){
                e.printStackTrace();
                val = value;
            }

        }else{
            val = "";
        }

        return val;

    }

    /**
     * An Apache SSLSocketFactory whose sockets come from a TLS SSLContext set up with the
     * platform's default key managers, trust managers and random source. The keyStore goes only to
     * the superclass constructor.
     */
    private static class DefaultTrustSocketFactory extends SSLSocketFactory {
        /**
         * Field initialisers run after super(keyStore), so sslContext exists before the
         * constructor body calls init. A NoSuchAlgorithmException from getInstance propagates
         * through the constructor's throws clause.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public DefaultTrustSocketFactory(KeyStore keyStore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(keyStore);

            // Use the platform's default certificate validation
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
            // Layers TLS over an existing socket. autoClose decides whether closing the TLS socket
            // also closes the underlying one.
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the same context.
            return sslContext.getSocketFactory().createSocket();
        }
    }

}

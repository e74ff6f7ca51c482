/*
 * Collects the static helpers of an account-login agent: validating input, building dialogs, and
 * persisting account state. Account state goes to two stores. Login details and device identifiers
 * go into a private settings.properties file, which the
 * setProperties/getProperties/removeProperties family reads and rewrites as a whole on each call.
 * Last-login hints (account name, type, calling code, bound phone, IMSI) go into the
 * "AccountAgent" SharedPreferences. Country data comes from several sources in fallback order and
 * is cached in static fields, so it is built once per process. The current user id, site id, login
 * status and result bundle are also held in static fields.
 */
package com.huawei.cloudservice.sdk.accountagent.util;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.GetUserInfoRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.SMSCountryInfo;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.UserAccountInfo;
import com.huawei.cloudservice.sdk.accountagent.ui.login.LoginActivity;
import com.huawei.cloudservice.sdk.accountagent.ui.login.PhoneLoginActivity;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.MD5;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.PasswordEncrypter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every member is static. Static fields act as process-wide state that any caller can read or
 * replace, with no locking except on the few synchronized methods.
 */
public class Util {

    private static final String TAG = "Util";

    /**
     * Account type codes stored under the last-account-type preference and returned by
     * checkAccountType. "0" is also the default that getLastLoginAccountType returns when nothing
     * was saved.
     */
    public static final String TYPE_USER_NAME = "0";

    public static final String TYPE_EMAIL = "1";

    public static final String TYPE_PHONE = "2";

    /**
     * Sentinel title id: the dialog factories skip setTitle when they receive it.
     */
    private static final int NO_TITLE = -1;

    private static final String ATTRIBUTE_NAME = "name";

    private static final String ATTRIBUTE_NATIONAL_CODE = "code";

    /**
     * String that stringToBoolean treats as true; any other value, including null, gives false.
     */
    private static final String VERIFIED = "1";

    /**
     * Lookup from an input byte (0-255) to its 6-bit Base64 value, used by decode. Bytes outside
     * the alphabet keep -1 so decode skips them.
     */
    private static byte[] codes = new byte[256];

    static {

        // Start every slot at -1 so padding, whitespace and other stray characters are ignored
        // rather than decoded.
        for (int i = 0; i < 256; i++) {
            codes[i] = -1;
        }
        // 'A'..'Z' map to 0..25, 'a'..'z' to 26..51, and '0'..'9' to 52..61. For example, 'c'
        // becomes 26 + 2 = 28.
        for (int i = 'A'; i <= 'Z'; i++) {
            codes[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            codes[i] = (byte) (26 + i - 'a');
        }
        for (int i = '0'; i <= '9'; i++) {
            codes[i] = (byte) (52 + i - '0');
        }

        codes['+'] = 62;
        codes['/'] = 63;

        // Runs once when the class loads, so any first use of Util raises LogX to verbose output
        // for the process.
        LogX.setLogLevel(LogX.LOG_VERBOSE);
    }

    /**
     * Derives a per-service token from the main token. The "cloud" type returns the main token
     * unchanged. Any other type returns the first 20 characters followed by the MD5 string of
     * "mainToken:type". Null or empty inputs, or a main token shorter than 20 characters, give an
     * empty string.
     */
    public static String getCloudServiceToken(String mainToken, String serviceTokenType) {
         StringBuffer serviceToken = new StringBuffer();
         if (!TextUtils.isEmpty(mainToken) && !TextUtils.isEmpty(serviceTokenType)) {
            if ("cloud".equals(serviceTokenType)) {
                serviceToken.append(mainToken);
            } else {
                // The 20-character prefix is only available when the main token is at least 20
                // long, so shorter tokens fall through and yield "".
                if (mainToken.length() >= 20) {
                    String subToken = mainToken.substring(0, 20);
                    String s = MD5.getMD5str(new StringBuilder(mainToken).append(":").append(serviceTokenType).toString());
                    serviceToken.append(subToken).append(s);
                }
            }
        }
        return serviceToken.toString();

    }

    /**
     * The site id counts only while a service token is stored. Without a token, or when the stored
     * "siteId" is empty or not a number (for example "abc"), the result is 0.
     */
    public static int getGlobalSiteId(Context context) {
        LogX.i(TAG, "getGlobalSiteId->context=" + context);
        String cloudserviceToken = getInfoFromPrefs(context, "ServiceToken");
        int siteId = 0;
        if (!TextUtils.isEmpty(cloudserviceToken)) {
            String extraSiteID = getInfoFromPrefs(context, "siteId");
            if (!TextUtils.isEmpty(extraSiteID)) {
                try {
                    siteId = Integer.valueOf(extraSiteID);
                } catch (NumberFormatException e) {
                    siteId = 0;
                }
            }
        }
        return siteId;

    }

    /**
     * The pattern tolerates leading and trailing whitespace around one address. The local part is
     * word characters and hyphens with optional dot-separated groups, and the domain needs at
     * least one dot. Addresses ending in the reserved inner domain are rejected even when they
     * match.
     */
    public static boolean isValidEmail(String emailString) {
        String regEmail = "^\\s*([A-Za-z0-9_-]+(\\.\\w+)*@(\\w+\\.)+\\w+)\\s*$";
        Pattern pattern = Pattern.compile(regEmail);
        Matcher matcher = pattern.matcher(emailString);
        return matcher.matches()
                && !emailString.endsWith("@inner.up.example");

    }

    /**
     * Searches for any character outside letters, digits, '-', '_', '.' and '@'. A name is valid
     * when none is found, so an empty string also passes.
     */
    public static boolean isValidUsername(String username) {
        String regUsername = "[^a-zA-Z0-9-_.@]";
        Pattern pattern = Pattern.compile(regUsername);
        Matcher matcher = pattern.matcher(username);
        return !matcher.find();

    }

    public static String emailAddressFormat(String emailAddress) {

        String returnValue = null;

        if (emailAddress != null) {
            char firstChar = emailAddress.charAt(0);
            String patternString = "[A-Za-z0-9_.-]";
            Pattern pattern = Pattern.compile(patternString);
            Matcher matcher = pattern
                    .matcher(emailAddress.substring(1, emailAddress.indexOf('@')));
            returnValue = firstChar + matcher.replaceAll("*")
                    + emailAddress.substring(emailAddress.indexOf('@'));
            returnValue = returnValue.trim();

        }

        return returnValue;

    }

    /**
     * True only for non-null text that still has characters after trimming, so "  " is invalid.
     */
    public static boolean isValidString(String string) {
        return string != null && string.trim().length() != 0;
    }

    public static boolean stringToBoolean(String string) {
        if (string == null) {
            return false;
        }
        return VERIFIED.equals(string);
    }

    /**
     * True on API level 11 and above. The dialog helpers use it to pick a theme, and the bind
     * broadcast uses it to add the stopped-packages flag.
     */
    public static final boolean IS_TABLET = Build.VERSION.SDK_INT >= 11;

    /**
     * Process-wide session values set and read through the accessors near the end of the class.
     * They are not persisted and reset to 0 or null when the process restarts.
     */
    private static int mSiteId;

    static private String mUserId;

    private static int mLoginStatus;

    private static Bundle mBundle;

    /**
     * Returns an unshown builder, so callers can add buttons or change it before calling show.
     * Cancel has no listener and only dismisses.
     */
    public static AlertDialog.Builder createDialog(Context context, String promptMessage,
            DialogInterface.OnClickListener okClickListener) {
        Context dialogContext = null;
        if (!IS_TABLET) {
            dialogContext = new ContextThemeWrapper(context, android.R.style.Theme_Light);
        } else {
            dialogContext = new ContextThemeWrapper(context, android.R.style.Theme_Light);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);

        builder.setTitle(
                ResourceLoader.loadResourceId(context, "string", "CS_prompt_dialog_title"));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(promptMessage);
        builder.setPositiveButton(android.R.string.ok, okClickListener);
        builder.setNegativeButton(android.R.string.cancel, null);

        return builder;

    }

    /**
     * Builds a single-choice list dialog. eIndex is the item shown as checked, and -1 checks none.
     * The Holo dialog theme is used from API 11 and the light theme below that.
     */
    public static Dialog createChooseDialog(Context context, int dialogTitleId, CharSequence[] data,
            int eIndex, DialogInterface.OnClickListener clickListener) {
        Context dialogContext = null;
        if (IS_TABLET) {
            dialogContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog);
        } else {
            dialogContext = new ContextThemeWrapper(context, android.R.style.Theme_Light);
        }

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(dialogContext,
                android.R.layout.simple_list_item_1, data);
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        if (NO_TITLE != dialogTitleId) {
            builder.setTitle(dialogTitleId);
        }
        builder.setSingleChoiceItems(adapter, eIndex, clickListener);
        return builder.create();
    }

    /**
     * Opens the date picker on today's date, taken from the default Calendar when the dialog is
     * built.
     */
    public static Dialog createDateDialog(Context context, int dialogTitleId,
            DatePickerDialog.OnDateSetListener onDateSetListener) {

        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dlg = new DatePickerDialog(context, onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
        if (NO_TITLE != dialogTitleId) {
            dlg.setTitle(dialogTitleId);
        }
        return dlg;

    }

    /**
     * Retry calls okClickListener, while cancel only dismisses. The caller owns any retry logic.
     */
    public static AlertDialog.Builder serverUnavailableDialog(Activity context,
            DialogInterface.OnClickListener okClickListener) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(ResourceLoader.loadResourceId(context, "string",
                "CS_server_unavailable_message"));
        dialog.setTitle(ResourceLoader.loadResourceId(context, "string",
                "CS_server_unavailable_title"));
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setPositiveButton(
                ResourceLoader.loadResourceId(context, "string", "CS_retry"), okClickListener);
        dialog.setNegativeButton(android.R.string.cancel, null);

        return dialog;

    }

    public static AlertDialog.Builder createCommonErrorDialog(Context context, String errorMessage) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setMessage(errorMessage);
        dialog.setTitle(
                ResourceLoader.loadResourceId(context, "string", "CS_prompt_dialog_title"));
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setPositiveButton(android.R.string.ok, null);

        return dialog;

    }

    /**
     * Inflates the weblink layout and puts the message into its "CS_text" view, so any links in
     * that layout's text settings apply to the error text.
     */
    public static AlertDialog.Builder createDeviceOverDialog(Context context, String errorMessage) {

        View mWeblinkView = View.inflate(context, ResourceLoader.loadResourceId(context, "layout",
                "cloudservice_common_weblink_dialog"), null);

        TextView tv = (TextView) mWeblinkView.findViewById(
                ResourceLoader.loadResourceId(context, "id", "CS_text"));

        tv.setText(errorMessage);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(mWeblinkView);
        builder.setTitle(
                ResourceLoader.loadResourceId(context, "string", "CS_prompt_dialog_title"));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(android.R.string.ok, null);

        return builder;

    }

    public static void showSendMailToast(Context context) {
        Toast.makeText(context,
                ResourceLoader.loadResourceId(context, "string", "CS_verify_dialog_message"),
                Toast.LENGTH_LONG).show();

    }

    /**
     * Refuses to save unless account name, password and user id are all non-empty. The password is
     * only checked here and is not passed on to the preference save.
     */
    public static synchronized boolean saveUserAccountInfo(Context myContext, String accountName,
            String accountType, String countryCallingCode, String password, String Cookie,
            String mUserId, int siteId, String unitedId, String unitedType) {

        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(mUserId)) {
            Log.v(TAG, "userName=" + accountName + " userId="
                    + mUserId);
            return false;
        }

        return saveUserAccountInfoToDb(myContext, accountName, accountType,
                countryCallingCode, password, Cookie, mUserId, siteId, unitedId, unitedType);
    }

    private static synchronized boolean saveUserAccountInfoToDb(Context myContext,
            String accountName, String accountType, String countryCallingCode, String password,
            String Cookie, String mUserId, int siteId, String unitedId, String unitedType) {

        new Account(accountName, "com.huawei.cloud");

        // Records the SIM subscriber id and the last-login hints before the account fields, so the
        // hints are written even when the account save below returns false.
        saveImsi(myContext);
        saveLastAccountName(myContext, accountName, accountType, countryCallingCode);

        // The account type chooses which contact field is filled. Phone accounts store
        // callingCode+name with '+' turned into "00" (e.g. "+86" + "13800000000" becomes
        // "008613800000000"). Valid emails store the name as email, and other names store neither.
        if (accountType.equals(TYPE_PHONE)) {
            Log.v(TAG, "saveUserAccountInfoToDb 111");
            // A site id of 0 or less is stored as an empty string. The Cookie argument fills the
            // service-token slot, and unitedId/unitedType fill deviceId/deviceType.
            if (saveAccInfoToPrefs(myContext, accountName, mUserId, siteId > 0 ? String.valueOf(siteId) : "",
                    unitedId, unitedType, Cookie,
                    replacePlus(countryCallingCode.concat(accountName)), "")) {
                return true;
            }

        } else if (Util.isValidEmail(accountName)) {
            Log.v(TAG, "saveUserAccountInfoToDb 222");
            if (saveAccInfoToPrefs(myContext, accountName, mUserId, siteId > 0 ? String.valueOf(siteId) : "",
                    unitedId, unitedType, Cookie, "", accountName)) {
                return true;

            }
        } else {
            Log.v(TAG, "saveUserAccountInfoToDb 333");

            if (saveAccInfoToPrefs(myContext, accountName, mUserId, siteId > 0 ? String.valueOf(siteId) : "",
                    unitedId, unitedType, Cookie, "", "")) {
                return true;
            }

        }

        return false;
    }

    public static void notifyPhoneBindStatusChanged(Context myContext, int bindStatus,
            String phoneNum, String userId) {

        LogX.v(TAG,
                "notifyPhoneBindStatusChanged:::bindStatus = " + bindStatus + " phoneNum=" + phoneNum + " UserId=" + userId);
        Intent intent = new Intent("com.huawei.android.PhoneBind.Status");
        intent.putExtra("BindStatus", bindStatus);
        intent.putExtra("PhoneNum", phoneNum);
        intent.putExtra("userId", userId);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that were never launched or were
        // force-stopped also get the broadcast.
        if (IS_TABLET) {
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }

        myContext.sendBroadcast(intent);

        // 0: the phone number was unbound
        if (bindStatus == 0) {
            saveLastAccountUserInfo(myContext, userId, "");
        } else {
            saveLastAccountUserInfo(myContext, userId, phoneNum);
        }
    }

    /**
     * Compares the phone bound now with the last one recorded for the same user and reports
     * changes. Only the first account of type "2" in the response counts, and its number is used
     * only when its state is "1". Otherwise the current phone is treated as empty.
     */
    public static void checkPhoneBindStatus(Context myContext, GetUserInfoRequest Request, String userId) {

        String lastUserId = getLastAccountUserId(myContext);
        String lastPhoneNum = getLastAccountBindPhoneNum(myContext);
        String phoneNum = "";

        if (null != Request) {

            List<UserAccountInfo> list = Request.getUserAccountInfoList();

            if (list != null) {
                // only the first phone account counts, and only if it is verified
                for (UserAccountInfo info : list) {
                    if ("2".equals(info.getAccountType())) {
                        if ("1".equals(info.getAccountState())) {
                            phoneNum = info.getUserAccount();
                        }
                        break;
                    }
                }
            }
        }
        LogX.v(TAG, "checkPhoneBindStatus ===> lastUserId=" + lastUserId + " lastPhoneNum=" + lastPhoneNum
                + " UserId=" + userId + " phoneNum=" + phoneNum);

        // A different or first-seen user is simply recorded, with no broadcast, because there is
        // no earlier phone to compare against.
        if (TextUtils.isEmpty(userId)) {
            LogX.v(TAG, "the user account is not exists");
        } else if (TextUtils.isEmpty(lastUserId) || !lastUserId.equals(userId)) {
            saveLastAccountUserInfo(myContext, userId, phoneNum);
        } else {

            // Same user with a changed phone. If nothing was bound before, the new number is just
            // saved. If the phone is now gone, status 0 is broadcast with the old number. If one
            // number replaced another, status 3 is broadcast with the new number.
            // notifyPhoneBindStatusChanged then stores the new state.
            if (!lastPhoneNum.equals(phoneNum)) {
                if (TextUtils.isEmpty(lastPhoneNum)) {
                    saveLastAccountUserInfo(myContext, userId, phoneNum);
                } else if (TextUtils.isEmpty(phoneNum)) {
                    notifyPhoneBindStatusChanged(
                            myContext,
                            0,
                            lastPhoneNum, userId);
                } else if (!TextUtils.isEmpty(lastPhoneNum) && !TextUtils.isEmpty(phoneNum)) {
                    notifyPhoneBindStatusChanged(
                            myContext,
                            3,
                            phoneNum, userId);
                }

            }
        }
    }

    /**
     * An empty user id writes nothing, so the previous user and phone pair stays in place.
     */
    public static void saveLastAccountUserInfo(Context myContext, String userId,
            String phoneNum) {
        SharedPreferences p = createSharedPreferences(myContext,
                Context.MODE_PRIVATE);

        if (!TextUtils.isEmpty(userId)) {
            SharedPreferences.Editor ed = p.edit();
            ed.putString("LastUserId", userId);
            ed.putString("LastPhoneNum", phoneNum);
            ed.commit();
        }
    }

    public static String getLastAccountUserId(Context myContext) {
        SharedPreferences p = createSharedPreferences(myContext, Context.MODE_PRIVATE);
        return p.getString("LastUserId", "");
    }

    public static String getLastAccountBindPhoneNum(Context myContext) {
        SharedPreferences p = createSharedPreferences(myContext, Context.MODE_PRIVATE);
        return p.getString("LastPhoneNum", "");
    }

    /**
     * Every last-login hint in this class lives in the "AccountAgent" preference file. The account
     * fields go to settings.properties instead.
     */
    public static SharedPreferences createSharedPreferences(Context myContext, int mode) {
        return myContext.getSharedPreferences("AccountAgent", mode);
    }

    /**
     * The calling code is written only for phone accounts. For other types the previously stored
     * code stays, and getCountryCode still reads it.
     */
    public static void saveLastAccountName(Context myContext, String accountName,
            String accountType, String countryCallingCode) {
        SharedPreferences p = createSharedPreferences(myContext,
                Context.MODE_PRIVATE);

        if (!TextUtils.isEmpty(accountName)) {
            SharedPreferences.Editor ed = p.edit();
            ed.putString("accountName", accountName);
            ed.putString(AccountAgentConstants.PREFERENCES_KEY_LAST_ACCOUNTTYPE, accountType);
            if (accountType.equals(TYPE_PHONE)) {
                ed.putString(AccountAgentConstants.PREFERENCES_KEY_LAST_COUNTRYCALLINGCODE,
                        countryCallingCode);
            }

            ed.commit();
        }
    }

    /**
     * Writes the IMSI only when the telephony service reports one, so a missing SIM keeps the last
     * stored value rather than clearing it.
     */
    public static void saveImsi(Context myContext) {
        SharedPreferences p = createSharedPreferences(myContext,
                Context.MODE_PRIVATE);
        TelephonyManager telephonyManager = ((TelephonyManager) myContext
                .getSystemService(Context.TELEPHONY_SERVICE));
        String currentIMSI = telephonyManager.getSubscriberId();

        if (!TextUtils.isEmpty(currentIMSI)) {
            SharedPreferences.Editor ed = p.edit();
            ed.putString("imsi", currentIMSI);
            ed.commit();
        }
    }

    public static void clearImsi(Context myContext) {
        SharedPreferences p = createSharedPreferences(myContext,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = p.edit();
        ed.remove("imsi");
        ed.commit();
    }

    public static String getLastImsi(Context myContext) {
        SharedPreferences p = createSharedPreferences(myContext, Context.MODE_PRIVATE);
        return p.getString("imsi", "");
    }

    public static String getLastLoginAccount(Context myContext) {
        SharedPreferences p = createSharedPreferences(myContext, Context.MODE_PRIVATE);
        return p.getString("accountName", "");
    }

    public static String getLastLoginAccountType(Context myContext) {
        SharedPreferences p = createSharedPreferences(myContext, Context.MODE_PRIVATE);
        return p.getString(AccountAgentConstants.PREFERENCES_KEY_LAST_ACCOUNTTYPE,
                "0");
    }

    /**
     * Null and blank count as equal. For example, (null, "  ") is true and (null, "a") is false,
     * while two non-null strings use plain equals without trimming.
     */
    public static boolean isStringEquals(String input1, String input2) {

        return (input1 == null && input2 == null)
                || (input1 != null && input2 != null ? input1.equals(input2)
                        : (input1 == null ? (input2.trim().length() == 0)
                                : (input1.trim().length() == 0)));
    }

    /**
     * Renders any drawable into a square bitmap sized to the system app icon plus a 1-pixel border
     * on each side. The icon is scaled down keeping its aspect ratio, or kept at its own size when
     * smaller, and centred.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        int textureWidth = -1;
        int textureHeight = -1;
        int sourceWidth = -1;
        int sourceHeight = -1;

        final Rect bounds = new Rect();
        final Canvas canvas = new Canvas();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));

        // textureWidth starts at -1, so the size is always taken from the app_icon_size dimension.
        // For example, 48 px gives a 50x50 bitmap.
        if (textureWidth == -1) {
            Resources resources = context.getResources();
            final int dimension = (int) resources.getDimension(android.R.dimen.app_icon_size);
            sourceWidth = sourceHeight = dimension;
            textureWidth = sourceWidth + 2;
            textureHeight = sourceHeight + 2;
        }

        // A PaintDrawable has no intrinsic size of its own, so it is given the target size. A
        // BitmapDrawable without density is given the display density so its intrinsic size is
        // scaled correctly.
        if (icon instanceof PaintDrawable) {
            PaintDrawable painter = (PaintDrawable) icon;
            painter.setIntrinsicWidth(sourceWidth);
            painter.setIntrinsicHeight(sourceHeight);
        } else if (icon instanceof BitmapDrawable) {
            // Ensure the bitmap has a density.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
            }
        }
        int width = sourceWidth;
        int height = sourceHeight;
        int originalWidth = icon.getIntrinsicWidth();
        int originalHeight = icon.getIntrinsicHeight();

        // For an oversized icon, the longer side is fitted to the target. For example, a 96x48
        // icon into 48 has ratio 2, so height becomes 48/2 = 24 and width stays 48. A square
        // oversized icon keeps the full 48x48.
        if (originalWidth > 0 && originalHeight > 0) {
            if (width < originalWidth || height < originalHeight) {
                final float ratio = (float) originalWidth / originalHeight;

                if (originalWidth > originalHeight) {
                    height = (int) (width / ratio);
                } else if (originalHeight > originalWidth) {
                    width = (int) (height * ratio);
                }
            } else if (originalWidth < sourceWidth && originalHeight < sourceHeight) {
                width = originalWidth;
                height = originalHeight;
            }
        }

        // Centring offsets. For example, with the 48x24 result in a 50x50 bitmap, x = (50-48)/2 =
        // 1 and y = (50-24)/2 = 13.
        int textureX = (textureWidth - width) / 2;
        int textureY = (textureHeight - height) / 2;

        final Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight,
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);

        // The drawable's bounds are saved and restored around draw, because setBounds changes the
        // shared drawable that the caller may still display.
        bounds.set(icon.getBounds());
        icon.setBounds(textureX, textureY, textureX + width, textureY + height);
        icon.draw(canvas);
        icon.setBounds(bounds);

        return bitmap;
    }

    /**
     * Limits a field to MAX_QUESTION_LENGTH (128) characters and strips newline characters from
     * typed or pasted text.
     */
    public static final InputFilter customQuInputFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {
            boolean isEnter = source.toString().contains(ENTER);

            if (isEnter) {
                source = source.toString()
                        .replaceAll(ENTER, "");
            }

            // keep is the room left after the replaced range is removed. For example, a
            // 120-character field with nothing selected leaves 128 - 120 = 8, so a 10-character
            // paste is cut to its first 8.
            int keep = MAX_QUESTION_LENGTH
                    - (dest.length() - (dend - dstart));

            // Returning "" rejects the whole insertion when the field is full, while returning the
            // unchanged source accepts it as is.
            if (keep <= 0) {
                source = "";
            } else if (keep < end - start) // Use only part.
            {
                source = source.subSequence(start, start + keep);
            }

            return source;

        }
    };

    /**
     * Allows only printable ASCII from '!' to '~', so spaces, control characters and non-ASCII
     * letters fail. Null or empty input passes.
     */
    public static boolean isAllInuptAllowed(String input) {

        if (!TextUtils.isEmpty(input)) {
            int length = input.length();

            for (int index = 0; index < length; ++index) {
                char ch = input.charAt(index);
                if (ch < '!' || ch > '~') {
                    return false;
                }

            }

        }

        return true;
    }

    /**
     * Null fields are skipped. The loop stops at the first field whose text fails
     * isAllInuptAllowed, and no fields gives true.
     */
    public static boolean isAllPasswordInputAllowed(EditText... textVeiws) {

        boolean plegned = true;

        if (textVeiws != null && textVeiws.length > 0) {

            for (EditText textView : textVeiws) {
                if (textView == null) {
                    continue;
                }

                String inputPassword = textView.getText().toString();
                boolean result = isAllInuptAllowed(inputPassword);
                if (!result) {
                    plegned = false;
                    break;
                }
            }

        }
        return plegned;
    }

    public static void setOnPasswordFocusChangeListener(Context context,
            EditText passwordEditText, View.OnFocusChangeListener oldFocusChangeListener) {
        View.OnFocusChangeListener passwordFocusChangeListener = new PasswordFocusListener(context,
                passwordEditText, oldFocusChangeListener);
        passwordEditText.setOnFocusChangeListener(passwordFocusChangeListener);
    }

    /**
     * Detects leading or trailing whitespace by comparing lengths before and after trim. For
     * example, " ab" gives 2 < 3, so it returns true, and null returns false.
     */
    public static boolean isHeadOrEndExistBlank(String checkString) {

        boolean haveBlank = false;
        if (checkString != null) {
            String validString = checkString.trim();
            if (validString.length() < checkString.length()) {
                haveBlank = true;
            }

        }

        return haveBlank;
    }

    /**
     * Returns false as soon as any non-null field has leading or trailing whitespace.
     */
    public static boolean isBlankInputAllowed(EditText... textVeiws) {

        boolean plegned = true;

        if (textVeiws != null && textVeiws.length > 0) {

            for (EditText textView : textVeiws) {
                if (textView == null) {
                    continue;
                }

                String input = textView.getText().toString();
                boolean haveBlank = isHeadOrEndExistBlank(input);
                if (haveBlank) {
                    plegned = false;
                    break;

                }
            }

        }
        return plegned;
    }

    /**
     * The prompt text is resolved here once, so CommonFocusListener receives a plain string rather
     * than a resource id.
     */
    public static void setOnCommonFocusChangeListener(Context context, EditText editText,
            View.OnFocusChangeListener oldFocusChangeListener) {

        CharSequence content = context
                .getString(ResourceLoader.loadResourceId(context, "string",
                        "CS_input_exist_invalid_blank"));

        String invalidBlankPrompt = content.toString();

        View.OnFocusChangeListener commonFocusChangeListener = new CommonFocusListener(editText,
                oldFocusChangeListener, invalidBlankPrompt);

        editText.setOnFocusChangeListener(commonFocusChangeListener);
    }

    /**
     * Scans the "national_code" XML resource for the first start tag whose name equals the code,
     * ignoring case, and returns that element's text. It returns null at end of document or on a
     * parse error.
     */
    public static String getCountryName(Context context, String nationalCode) {

        XmlPullParser ctryParser = context.getResources().getXml(
                ResourceLoader.loadResourceId(context, "xml", "national_code"));

        try {

            while (true) {

                int xmlEventType = ctryParser.next();

                if (xmlEventType == XmlPullParser.END_DOCUMENT) {
                    return null;
                }

                if ((xmlEventType == XmlPullParser.START_TAG)
                        && nationalCode.equalsIgnoreCase(ctryParser.getName())) {

                    return ctryParser.nextText();
                }

            }

        } catch (XmlPullParserException e) {
            LogX.w(TAG, "Got XmlPullParserException parsing countries " + e.toString());
        } catch (IOException e) {
            LogX.w(TAG, "Got IOException  parsing countries " + e.toString());
        } finally {
            // Resource parsers must be closed to release the compiled XML block, and the finally
            // block does this on every exit path.
            if (ctryParser instanceof XmlResourceParser) {
                ((XmlResourceParser) ctryParser).close();
            }
        }
        return null;
    }

    /**
     * Only "+86" numbers are checked: they must be exactly 11 digits starting with 1. Every other
     * calling code returns true without checking the number.
     */
    public static boolean isValidAllPhoneNumber(String countryCode, String phoneNum) {
        boolean plegned = true;

        if ("+86".equals(countryCode)) {
            String regphonenumber = "^1[0-9]{10}$";
            Pattern pattern = Pattern.compile(regphonenumber);
            Matcher matcher = pattern.matcher(phoneNum);

            if (!matcher.matches()) {
                plegned = false;
            }

        }

        return plegned;
    }

    public static boolean isValidAllNumber(String numbers) {

        boolean plegned = false;

        if (numbers != null) {
            // Matches only up to 128 ASCII digits. The {0,...} bound means an empty string also
            // counts as all digits, while null returns false.
            String regNumbers = "^[0-9]{0,128}$";
            Pattern pattern = Pattern.compile(regNumbers);
            Matcher matcher = pattern.matcher(numbers);
            if (matcher.matches()) {
                plegned = true;
            }
        }
        return plegned;
    }

    /**
     * Classifies an identifier. A leading '+' becomes "00" before testing, so "+8613800000000" is
     * all digits and gives "2". Text containing '@' gives "1", and anything else gives "0". An
     * empty string also gives "2" because isValidAllNumber accepts it.
     */
    public static String checkAccountType(String account) {
        String accountType = TYPE_USER_NAME;
        if (null == account) {
            return accountType;
        }

        if (account.startsWith("+")) {
            account = account.replace("+", "00");
        }

        if (account.contains("@")) {
            accountType = TYPE_EMAIL;
        }

        if (isValidAllNumber(account)) {
            accountType = TYPE_PHONE;
        }

        return accountType;
    }

    /**
     * Only a leading '+' triggers the replacement, but replace then changes every '+' in the
     * string to "00".
     */
    public static String replacePlus(String string) {

        if (string.startsWith("+")) {
            string = string.replace("+", "00");
        }
        return string;
    }
    
    /**
     * Replaces each newline with '#', for example "a\nb" becomes "a#b". Null passes through as
     * null.
     */
    public static String replaceStr(String string) {

        String formatter = "\n";
        if(string!=null){
        return string.replace(formatter, "#");
        }else{
         return null;
         }
       
    }

    public static String getNetworkCountry(Context myContext) {

        TelephonyManager telephonyManager = ((TelephonyManager) myContext
                .getSystemService(Context.TELEPHONY_SERVICE));

        return telephonyManager.getNetworkCountryIso();
    }

    /**
     * Compares against the SIM's line-1 number by suffix, so a stored "13800000000" matches
     * "+8613800000000". When the SIM reports no number the result is false.
     */
    public static boolean isOwnPhoneNum(Context context, String mPhoneNum) {

        TelephonyManager tManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

        if (!TextUtils.isEmpty(tManager.getLine1Number())) {
            if (mPhoneNum.endsWith(tManager.getLine1Number())) {
                return true;
            }
        }

        return false;
    }

    /**
     * An auth code must be non-blank and made of up to 128 digits only.
     */
    public static boolean isValidAuthCode(EditText editText){
        String authCode = editText.getText().toString();
        if (!isValidString(authCode) || !isValidAllNumber(authCode)) {
            return false;
        }
        return true;
    }
    
    public static boolean isValidPhoneNumber(EditText editText){
        String phoneNumber = editText.getText().toString();
        if (!isValidString(phoneNumber) || !isValidAllNumber(phoneNumber)) {
            return false;
        }
        return true;
    }
    
    public static String getLanguage(Context context){
        
        Configuration config = context.getResources().getConfiguration();
        String language = config.locale.getLanguage();

        return language.toLowerCase();
    }
    
    public static void showToast(Context context,int resId){
        Toast toast =Toast.makeText(context,resId, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showToast(Context context,String str){
        Toast toast =Toast.makeText(context,str, Toast.LENGTH_LONG);
        toast.show();
    }
    
    public static String getLastCountryCode(Context myContext) {
        SharedPreferences p = createSharedPreferences(myContext, Context.MODE_PRIVATE);
        return p.getString(AccountAgentConstants.PREFERENCES_KEY_LAST_COUNTRYCALLINGCODE, "");
    }
   
    public static void saveIpCountryCode(Context myContext,String countryCallingCode) {
        SharedPreferences p = createSharedPreferences(myContext, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = p.edit();
        ed.putString(AccountAgentConstants.PREFERENCES_KEY_IP_COUNTRYCALLING, countryCallingCode);
        ed.commit();
    }
    
    public static String getIpCountryCallingCode(Context myContext) {
        SharedPreferences p = createSharedPreferences(myContext, Context.MODE_PRIVATE);
        return p.getString(AccountAgentConstants.PREFERENCES_KEY_IP_COUNTRYCALLING, "");
    }
    
    /**
     * The greedy leading ".*" backtracks from the end, and the lookbehind forces the group to
     * start at the beginning of a digit run. The result is the last full run of digits. For
     * example, "ab12cd345" gives "345", and a string with no digits gives null.
     */
    public static String getLastDigitString(String str) {  
          
        String returnStr = null;  
          
        Pattern p = Pattern.compile("^.*((?<!\\d)\\d+).*$");  
          
        Matcher m = p.matcher(str);  
          
        if(m.matches()) {  
              
            returnStr = m.group(1);  
          
        }  
        return returnStr;  
    }  
    
    /**
     * Takes the last saved calling code, or the IP-derived code when none is saved. Text after a
     * space is dropped, and a leading '+' becomes "00". For example, "+86 China" becomes "0086".
     * The result is "" when neither code is stored.
     */
    public static  String getCountryCode(Context myContext){
        
        String countryCode = Util.getLastCountryCode(myContext);

        if(TextUtils.isEmpty(countryCode)){
            countryCode = Util.getIpCountryCallingCode(myContext);
        }
        
        if(countryCode.contains(" ")){
            String[] countryCodeStr =countryCode.split(" ");
            countryCode = countryCodeStr[0];
            countryCode = Util.replacePlus(countryCode);
        }

        if (countryCode.startsWith("+")) {
            countryCode = countryCode.replace("+","00");        
           }
        
        return countryCode;
    }
    
    
    /**
     * Strips the current country code prefix. For example, with code "0086", "008613800000000"
     * becomes "13800000000". Numbers without that prefix, or any number when the code is "", are
     * returned as given. Null or empty becomes "".
     */
    public static String getPhoneNoCountryCode(Context context, String phone) {
        String countryCode = getCountryCode(context);

        if (TextUtils.isEmpty(phone)) {
            phone = "";
        } else {
            if (phone.startsWith(countryCode)) {
                phone = phone.substring(countryCode.length());
                LogX.v("Util getPhone: ", phone);
            }
        }


        return phone;
    }

    /**
     * Converts an international "00" prefix back to '+', so "0086138" becomes "+86138". Null
     * becomes "".
     */
    public static String fomatPhoneNumberToPlus(Context context, String phone) {

        if (TextUtils.isEmpty(phone)) {
            phone = "";
        } else {
            if (phone.startsWith("00")) {
                phone = "+"+phone.substring(2);
            }
        }

        return phone;
    }

    /**
     * The reverse of fomatPhoneNumberToPlus. Note that every '+' in the string is replaced, not
     * just the leading one.
     */
    public static String fomatPhoneNumberTo00(Context context, String phone) {

        if (TextUtils.isEmpty(phone)) {
            phone = "";
        } else {
           if (phone.startsWith("+")) {
                phone = phone.replace("+","00");
            }
        }

        return phone;
    }


/**
 * Stores the bind flag in settings.properties, where null is saved as "".
 */
public static void savePhoneBindStatus(Context context, String isBind){
    
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("bind_status", isBind==null ? "" : isBind);

    setProperties(context,map);
    
}

public static String getPhoneBindStatus(Context context){
    
    return getProperties(context, "bind_status");
}



/**
 * Merges all map entries into settings.properties. The existing file is loaded first, the entries
 * are added over it, and the whole set is written back. I/O failures are only printed, so callers
 * cannot tell whether the write happened.
 */
public static void setProperties(Context context, HashMap<String, String> hashmap) {
	FileOutputStream fos = null;
	FileInputStream fis = null;
	Properties prop = new Properties();
	try {
		File file = new File(context.getFilesDir().getPath()+ "/settings.properties");
		// Loading must happen before openFileOutput, because opening for output truncates the
		// file, and loading afterwards would lose every key not in the map.
		if(file.exists()){
		    fis = context.openFileInput("settings.properties");
		    prop.load(fis);
		}
		// MODE_PRIVATE limits the file to this app's user id.
		fos = context.openFileOutput("settings.properties", Context.MODE_PRIVATE);
		prop.putAll(hashmap);
		prop.store(fos, "accountagent");
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}finally{
		try {
			if (fos != null) {
				fos.close();
			}
			if(fis != null){
			    fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

/**
 * Single-key form of the same read-modify-write cycle. Setting a key that already exists replaces
 * its value.
 */
public static void setProperties(Context context, String key, String value) {
    if(value == null && key == null){
        return ;
    }
	FileOutputStream fos = null;
	FileInputStream fis = null;
	Properties prop = new Properties();
	try {
		File file = new File(context.getFilesDir().getPath()+ "/settings.properties");
		if(file.exists()){
		    fis = context.openFileInput("settings.properties");
		    prop.load(fis);
		}
		fos = context.openFileOutput("settings.properties", Context.MODE_PRIVATE);
		prop.setProperty(key, value);
		prop.store(fos, "accountagent");
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}finally{
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(fis != null){
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}

/**
 * Rewrites settings.properties without the listed keys. Keys that are not present are ignored.
 */
public static void removeProperties(Context context, String[] arraykeys) {
	FileOutputStream fos = null;
	FileInputStream fis = null;
	Properties prop = new Properties();
	try {
		File file = new File(context.getFilesDir().getPath()+ "/settings.properties");
		if(file.exists()){
		    fis = context.openFileInput("settings.properties");
		    prop.load(fis);
		}
		fos = context.openFileOutput("settings.properties", Context.MODE_PRIVATE);
		for(String key : arraykeys){
			prop.remove(key);
		}
		prop.store(fos, "accountagent");
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}finally{
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(fis != null){
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}

/**
 * A "loginChannel" override in settings.properties wins. Only a missing key, where getProperties
 * returns null, falls back to AppInfoUtil.
 */
public static String getAppChannel(Context context, String appId){
    String loginChannel = null;
    loginChannel = getProperties(context, "loginChannel");
    if(loginChannel == null){
        loginChannel = AppInfoUtil.getAppChannel(context, appId);
    }
	return loginChannel;
}

/**
 * Same override pattern as getAppChannel, using "reqClientType".
 */
public static String getReqClientType(Context context){
    String clientType = getProperties(context, "reqClientType");
    if(clientType == null){
        clientType = AppInfoUtil.getClientType(context);
    }
	return clientType;
}

/**
 * Returns null when the key is absent, "" when the file cannot be opened, and the stored value
 * otherwise. Callers such as getAppChannel rely on the difference between null and "".
 */
public static String getProperties(Context context, String key){
	FileOutputStream fos = null;
	FileInputStream fis = null;
	try {
		Properties prop = new Properties();
		File file = new File(context.getFilesDir().getPath()+ "/settings.properties");
		// Opening for output creates an empty file, so the following openFileInput succeeds on
		// first use instead of throwing FileNotFoundException.
		if(!file.exists()){
			fos = context.openFileOutput("settings.properties", Context.MODE_PRIVATE);
		}
		fis = context.openFileInput("settings.properties");
		prop.load(fis);

         return prop.getProperty(key);
	} catch (FileNotFoundException e) {
		LogX.e(TAG, "Can not find the file settings.properties");
		return "";
	} catch (IOException e) {
		e.printStackTrace();
	}finally{
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(fis != null){
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	return "";
}

/**
 * Fills the device identifiers in settings.properties once, if missing. DDID is the telephony
 * device id, or "NULL" when there is none, and is retried while "NULL" is stored. MHID is an MD5
 * of the Wi-Fi MAC plus ":Realm". UUID is random. Each key costs a full file rewrite.
 */
public static void checkProperties(Context context){
    
    if(TextUtils.isEmpty(getProperties(context, "DDID")) || 
            "NULL".equals(getProperties(context, "DDID"))){
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String ddid = tm.getDeviceId();
        if(ddid == null){
            ddid = "NULL";
        }
        setProperties(context, "DDID", ddid);
        LogX.v(TAG, "DDID has been saved");
    }
    
    if(TextUtils.isEmpty(getProperties(context, "MHID"))){
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String mhid = null;
        if(null != wm){
            WifiInfo wi = wm.getConnectionInfo();
            if(null != wi){
                mhid = wi.getMacAddress();
                // String.valueOf keeps the hash defined when the MAC is null, hashing
                // "null:Realm". MHID stays "NULL" only when there is no Wi-Fi manager or
                // connection info.
                mhid = MD5.getMD5str(new StringBuilder(String.valueOf(mhid)).append(":Realm").toString());
            }
        }
        if(mhid == null){
            mhid = "NULL";
        }
        setProperties(context, "MHID", mhid);
        LogX.v(TAG, "MHID has been saved");
    }

    // The UUID is generated once and kept until the file or key is removed, so it stays stable
    // across launches.
    if(TextUtils.isEmpty(getProperties(context, "UUID"))){
        String uuid = UUID.randomUUID().toString();
        setProperties(context, "UUID", uuid);
        LogX.v(TAG, "UUID has been saved");
    }
}

/**
 * The level is read from SharedPreferences with 0 as the default, separately from the verbose
 * level set in the static initializer.
 */
public static int getLogLevel(Context myContext) {
    SharedPreferences p = createSharedPreferences(myContext, Context.MODE_PRIVATE);
    return p.getInt(AccountAgentConstants.PREF_KEY_LOG_LEVEL,0);
}

/**
 * Parser state shared across the events of getSMSCountryInfoList. info is the entry being filled
 * between a CountryInfo start and end tag, and mCangetValue allows child tags to be copied into
 * it.
 */
static SMSCountryInfo info;

static boolean mCangetValue = false;

/**
 * In-memory cache of countries that support SMS. It is replaced wholesale by
 * saveSMSAvailableCountryInfo or by the loaders below, and getDefaultCountry appends to it.
 */
public static ArrayList<SMSCountryInfo> countryInfoList = new ArrayList<SMSCountryInfo>();

public static void saveSMSAvailableCountryInfo(ArrayList<SMSCountryInfo> list){
    Util.countryInfoList = list;

}


/**
 * Fills the cache on first use, trying each source in order and stopping at the first that yields
 * entries. The sources are the cached list, the file saved by writeSMSAvailableCountryXML, the
 * bundled countryInfolist.xml asset, and finally a single "+86"/"cn" default. A non-empty cache is
 * returned without reading anything.
 */
public static  ArrayList<SMSCountryInfo> getSMSAvailableCountryInfo(Context context){

    //get available countries from the file saved in the files dir
    if(Util.countryInfoList.size() == 0){
        try {
            String newfilename = "countryInfolist.xml";
            // getCountryList already catches its own failures and returns an empty list, so the
            // cache becomes empty rather than null.
            Util.countryInfoList = Util.getCountryList(newfilename, context);
        } catch (Exception e) {
            LogX.w(TAG, "get smscountrylist from server failed");
            LogX.w(TAG, e.toString());
        }
        if(Util.countryInfoList.size() > 0){
            return Util.countryInfoList;
        }
    }

    //get available countries from the assets
    if(Util.countryInfoList.size() == 0){
        InputStream in = null;
        try {
            in = context.getResources().getAssets()
                    .open("countryInfolist.xml");
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(in, null);
            // Failures here leave the cache as it was, since the assignment only happens after
            // parsing succeeds.
            countryInfoList = Util.getSMSCountryInfoList(pullParser, context);
        } catch (Exception e) {
            LogX.w(TAG, "get smscountrylist from local failed");
            LogX.w(TAG, e.toString());
        } finally {
        	if(in != null){
        		try {
        			in.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
        if(Util.countryInfoList.size() > 0){
            return Util.countryInfoList;
        }
    }

    //set default country
    if(Util.countryInfoList.size() == 0){
       // The default entry guarantees callers a non-empty list even when both the saved file and
       // the asset fail.
       getDefaultCountry(context);
    }

    return countryInfoList;
}

/**
 * The country name is resolved through getCountryNameByCountryCode, which may trigger getCountries
 * to build the country map.
 */
private static void getDefaultCountry(Context context){
    SMSCountryInfo info = new SMSCountryInfo();
    info.setCallingCode("+86");
    info.setCountryCode("cn");
    info.setCountryName(Util.getCountryNameByCountryCode(context, "cn"));
    Util.countryInfoList.add(info);

    LogX.v(TAG, "get smscountrylist from defalut");
}
/**
 * Sorted national codes and the country names at matching indexes, built together by getCountries.
 * mCountryMap maps each lowercase national code to its display name.
 */
private static CharSequence[] mCountryEntry = null;

private static CharSequence[] mNationalCodeEntry = null;

public static  HashMap<CharSequence, CharSequence> mCountryMap = new HashMap<CharSequence, CharSequence>();

private static final String ENTER = "\n";

/**
 * Builds the code-to-name map once per process, only while either cache array is null or empty.
 * The two resource arrays are paired by index, and the loop runs over the country array, so the
 * code array must be at least that long. Device-specific entries are then merged in, and the
 * sorted arrays are rebuilt from the map.
 */
public static synchronized void getCountries(Context context)
{
	if ((null == mCountryEntry) || (0 == mCountryEntry.length)
			|| (null == mNationalCodeEntry) || (0 == mNationalCodeEntry.length)) {
		CharSequence[] countries = context.getResources().getTextArray(
				ResourceLoader.loadResourceId(context, "array", "CS_country"));

		mNationalCodeEntry = context
				.getResources()
				.getTextArray(
						ResourceLoader.loadResourceId(context, "array",
								"CS_national_code"));

		mCountryMap = new HashMap<CharSequence, CharSequence>();

		for (int index = 0; index < countries.length; ++index)
		{

			mCountryMap.put(mNationalCodeEntry[index], countries[index]);
		}

		//merge the custom country list of the device
		InputStream input = null;

		try
		{
			input = new FileInputStream("/data/cust/xml/hwAccountAgent_default_country.xml");

			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(input, null);

			// Custom entries add new codes or overwrite names for existing codes. The code list is
			// rebuilt from the map only when at least one valid entry was read.
			boolean isCountryExist = loadConutryFromXml(pullParser, mCountryMap);

			if (isCountryExist)

			{
				reloadCountry(mCountryMap);
			}

		} catch (Exception e) {
			LogX.w(TAG, "loadConutry occur an exception , e is " + e.toString());
		} finally {

			if (null != input) {
				try {
					input.close();
				} catch (IOException e) {
					LogX.e(TAG, "inputstream can't close , exception is "
							+ e.toString());
				}
			}
		}

		// Sorting the codes and then looking names up in the map keeps both arrays aligned by
		// index in code order.
		Arrays.sort(mNationalCodeEntry);
		int length = mNationalCodeEntry.length;
		mCountryEntry = new CharSequence[length];
		for (int index = 0; index < length; ++index) {
			mCountryEntry[index] = mCountryMap.get(mNationalCodeEntry[index]);
		}

	}
}

/**
 * Reads every <country name=... code=...> element into countryMap. Codes are lowercased and
 * trimmed so they match the resource keys. Entries with a blank name or code are skipped with a
 * warning. Parse errors end the scan but keep the entries already merged.
 */
private static boolean loadConutryFromXml(XmlPullParser xPPaser,
		HashMap<CharSequence, CharSequence> countryMap)
{
	boolean existNewCountry = false;
	try
	{
		while (true)
		{
			int xmlEventType = xPPaser.next();
			if (xmlEventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			if ((xmlEventType != XmlPullParser.START_TAG)
					|| (!"country".equals(xPPaser.getName())))
			{
				continue;
			}
			String country = xPPaser.getAttributeValue(null, ATTRIBUTE_NAME);
			String nationalCode = xPPaser.getAttributeValue(null,
					ATTRIBUTE_NATIONAL_CODE);

			if (!isValidString(country) || !isValidString(nationalCode)) {
				LogX.w(TAG, "The custom country node is null or empty!");

			}
			else {
				nationalCode = nationalCode.toLowerCase().trim();
				countryMap.put(nationalCode, country);

				existNewCountry = true;
			}

		}

	} catch (XmlPullParserException e) {
		LogX.w(TAG, "Got XmlPullParserException parsing countries "
				+ e.toString());
	} catch (IOException e) {
		LogX.w(TAG, "Got IOException  parsing countries " + e.toString());
	}
	finally {
		if ((xPPaser instanceof XmlResourceParser)) {
			((XmlResourceParser) xPPaser).close();
		}
	}

	return existNewCountry;
}

/**
 * Replaces mNationalCodeEntry with every key of the map, in the map's iteration order.
 * getCountries sorts the array afterwards.
 */
private static void reloadCountry(HashMap<CharSequence, CharSequence> inputMap)
{
	int length = inputMap.size();
	inputMap.keySet().toArray();
	Iterator<CharSequence> iter = inputMap.keySet().iterator();
	mNationalCodeEntry = new CharSequence[length];
	int idx = 0;
	while ((iter.hasNext()) && (idx < length)) {
		mNationalCodeEntry[(idx++)] = iter.next();
	}
}

/**
 * Writes the server-supplied country XML into app-private storage, replacing any earlier file.
 * getSMSAvailableCountryInfo reads it later under "countryInfolist.xml". Returns true only when
 * the bytes were written and the stream closed.
 */
public static boolean writeSMSAvailableCountryXML(Context context,String filename,String countryXML) {
    FileOutputStream fout = null;
    boolean result = false;
    try {
        fout = context.openFileOutput(filename, Context.MODE_PRIVATE);
        fout.write(countryXML.getBytes());

        fout.close();

        result = true;
    } catch (FileNotFoundException e) {
        result = false;
    } catch (IOException e){
        result = false;
    }finally {
    	if(fout != null){
			try {
				fout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    return result;
}

private static String COUNTRY_PATH = null;

/**
 * Parses a file from the app files directory. Any failure, including a missing file, yields an
 * empty list rather than an exception.
 */
public static ArrayList<SMSCountryInfo> getCountryList(String filename, Context context){
    ArrayList<SMSCountryInfo> countryArray = new ArrayList<SMSCountryInfo>();
    InputStream in = null;
    try {
        COUNTRY_PATH = new StringBuilder(context.getFilesDir().getAbsolutePath()).
                                               append("/").toString();
        in = new FileInputStream(new StringBuilder(COUNTRY_PATH).append(filename).
                                     toString());
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(in, null);
        countryArray = getSMSCountryInfoList(pullParser, context);
    } catch (Exception e) {
        LogX.w(TAG, "get SMS country failed form local");
    }
	finally{
		if(in != null){
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
    return countryArray;
}


/**
 * Walks the pull-parser events once. A CountryInfo start tag creates a new entry, and later start
 * tags fill it through XMLPackUtil. The matching end tag appends it. A countryInfoList start tag
 * discards anything collected before it.
 */
protected static ArrayList<SMSCountryInfo> getSMSCountryInfoList(XmlPullParser pullParser, Context context)
        throws XmlPullParserException, IOException{

    ArrayList<SMSCountryInfo> infolist = new ArrayList<SMSCountryInfo>();
    int eventCode = pullParser.getEventType();

    while(XmlPullParser.END_DOCUMENT != eventCode){
        String nodename = pullParser.getName();
        switch(eventCode){
            case XmlPullParser.START_TAG:
                if ("countryInfoList".equals(nodename)) {
                    infolist = new ArrayList<SMSCountryInfo>();
                }else if ("CountryInfo".equals(nodename)) {
                    info = new SMSCountryInfo();
                    mCangetValue = true;
                } else if (mCangetValue) {
                    // XMLPackUtil may advance the parser, for example by reading element text, so
                    // the event read at the end of the loop continues from wherever it stopped.
                    XMLPackUtil.getCountryInfoInTag(pullParser, info, nodename, context);
                }
                break;
             case XmlPullParser.END_TAG:{
                 if("CountryInfo".equals(nodename)){
                    infolist.add(info);
                }
                break;
            }
            default:
                break;
        }
        eventCode = pullParser.next();
    }
    return infolist;
}

/**
 * Looks the code up in the country map, building it first if empty. Codes not in the map fall back
 * to the national_code XML resource, which may return null.
 */
public static String getCountryNameByCountryCode(Context context, String countryCode){
    CharSequence countryname = "";
    if(Util.mCountryMap.size() < 1){
        Util.getCountries(context);
    }
    if(Util.mCountryMap.containsKey(countryCode)){
        countryname = Util.mCountryMap.get(countryCode);
    }else{
        countryname = Util.getCountryName(context, countryCode);
    }
    return (String)countryname;
}

/**
 * Matches the calling code exactly, for example "+86", against the SMS country list. Returns ""
 * when no entry matches.
 */
public static String getCountryNameByCountryCallingCode(Context context, String countryCallingCode){
    CharSequence countryname = "";

    ArrayList<SMSCountryInfo> list = Util.getSMSAvailableCountryInfo(context);
    for(int i = 0; i < list.size(); i++ ){
        if(list.get(i).getCallingCode().equals(countryCallingCode)){
            countryname = list.get(i).getCountryName();
            break;
        }
    }
    return countryname.toString();
}

/**
 * Lists display names in the order of the SMS country list. getSMSAvailableCountryInfo always
 * returns a list with at least the default entry, so the asset re-read below only runs if it
 * somehow returns null.
 */
public static ArrayList<String> getDisplayCountry(Context context){
    ArrayList<SMSCountryInfo> list = Util.getSMSAvailableCountryInfo(context);
    ArrayList<String> templist = new ArrayList<String>();
    if(list == null){
         InputStream in = null;
         try {
             in = context.getResources().getAssets()
                     .open("countryInfolist.xml");
             XmlPullParser pullParser = Xml.newPullParser();
             pullParser.setInput(in, null);
             list = Util.getSMSCountryInfoList(pullParser, context);

         } catch (Exception e) {
             e.printStackTrace();
         } finally {
       	 	if(in != null){
	      	  	try {
	               	in.close();
	           	} catch (IOException e) {
	                e.printStackTrace();
	            }
       	 	}
        }
    }
    if((list)!=null && (list.size()>0)){
        for(int i=0; i<list.size(); i++){
            templist.add(list.get(i).getCountryName());
        }
    }else{
        return templist;
    }
     return templist;
}


private static final int MAX_QUESTION_LENGTH = 128;

/**
 * Reverse lookup from display name to calling code, ignoring case. Returns null when no country
 * matches.
 */
public static String getCallingCodeFromSMSCountryInfo(String countryName, Context context){
    String tempstr = null;
    ArrayList<SMSCountryInfo> list = Util.getSMSAvailableCountryInfo(context);
    SMSCountryInfo smsInfo = null;
    if((list)!=null && (list.size()>0)){

        for(int i=0; i<list.size(); i++){
            smsInfo = list.get(i);
            if(smsInfo.getCountryName().equalsIgnoreCase(countryName)){
            	tempstr = smsInfo.getCallingCode();
                break;
            }
        }
    }else{
         return tempstr;
    }
     return tempstr;
}
/**
 * Formats epoch milliseconds in the device's default time zone. For example, 0 prints as
 * "1970-01-01 00:00:00" in UTC.
 */
public static String getDateTime(long tx){
     String dateFormat= null;
     try{
           Date date = new Date(tx);
           SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
           dateFormat = sdf.format(date);
      }catch (Exception e){
          LogX.e(TAG, e.toString());
      }
     return dateFormat;
}

/**
 * Agreement version bookkeeping in the "AccountAgent" preferences. "0" is returned when nothing
 * has been saved.
 */
public static void saveAgreementVersion(Context context , String version){
    SharedPreferences p = createSharedPreferences(context, Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = p.edit();
    ed.putString("agreement_version",version);
    ed.commit();
}

public static String getAgreementVersion(Context context){
    SharedPreferences p = createSharedPreferences(context, Context.MODE_PRIVATE);
    return p.getString("agreement_version","0");
}

/**
 * Creates the directory when needed and writes the bytes as a new file, replacing any earlier one.
 * The path and name are joined with no separator, so path must end with '/'.
 */
public static boolean writeAgreement(Context context,String path,String filename,byte[] zipbyte){
    FileOutputStream fout = null;
    boolean result = false;
    try {
        File file = new File(path);
        if ((!file.exists()) && (!file.mkdirs())) {
            return result;
        }
        File zipfile = new File(path + filename);
        fout = new FileOutputStream(zipfile);
        fout.write(zipbyte);
        fout.close();
        fout = null;

        result = true;
    } catch (FileNotFoundException e) {
        LogX.e(TAG, e.toString());
    } catch (IOException e){
        LogX.e(TAG, e.toString());
    }finally {
    	if(fout != null){
			try {
				fout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
    return result;
}

/**
 * Returns just the file name, e.g. "terms.html", when filepath + fileName + ".html" exists, and
 * null otherwise.
 */
public static String loadAgreementName(String filepath, String fileName){
    String filename = null;
    File file = null;
    try{
        file = new File(filepath+ fileName + ".html");
        if(file.exists()){
            LogX.v(TAG, "html file name is :" +file.getName());
            filename = file.getName();
        }
    }catch(Exception e){
        e.printStackTrace();
    }
    return filename;
}

/**
 * Decodes Base64 using the codes table and skips bytes that are not part of the alphabet. It
 * returns an empty array when the number of decoded bytes does not match the size predicted from
 * the input length.
 */
public static  byte[] decode(byte[] data) {
    // Predicted size from the length and trailing '=' padding. For example, 8 input bytes ending
    // in "==" give ((8+3)/4)*3 = 6, minus 2 = 4 bytes.
    int tempLen = ((data.length + 3)/4)*3;
    if (data.length > 0 && data[data.length-1] == '=')
        --tempLen;
    if (data.length > 1 && data[data.length-2] == '=')
        --tempLen;
    byte[] out = new byte[tempLen];
    int shift = 0;
    int accum = 0;
    int index = 0;

    for (int ix = 0; ix < data.length; ++ix)
    {
        // Masking with 0xFF turns negative Java bytes into table indexes 128-255, where the value
        // is -1.
        int  value = codes[data[ix] & 0xFF];

        if (value >= 0)
        {
            accum <<= 6;
            shift += 6;
            accum |= value;
            // Each full group of 8 bits is emitted from the top of the accumulator. In the 8-byte
            // example above, 6 valid characters give 36 bits, and so 4 output bytes.
            if (shift >= 8)
            {
                shift -= 8;
                out[index++] = (byte)((accum >> shift) & 0xff);
            }
        }
    }
    // A length mismatch appears with stray whitespace, a missing '=' or a truncated input. It
    // returns an empty array instead of partial data.
    if (index != out.length) {
        out = new byte[0];
    }
    return out;
}

/**
 * Writes both values into settings.properties through saveInfoToPrefs. A null value is skipped by
 * that method.
 */
public static void savePhoneToDb(Context context , String accountName , String phonenumber){

	saveInfoToPrefs(context, "AccountName", accountName);
	saveInfoToPrefs(context, "phonenumber", phonenumber);

}

public static boolean deleteZipHtmlFile(String fullName){
	if(null == fullName){
		return false;
	}
	return deleteFile(new File(fullName));
}

/**
 * Returns true for a path that does not exist. Directory children are deleted first, because
 * File.delete fails on a non-empty directory. The result reflects only the top-level delete.
 */
public static boolean deleteFile(File file){
	LogX.e(TAG, "deleteFile : file.getName="+file.getName());
	if(!file.exists()){
		return true;
	}
	if(file.isDirectory()){
		File[] files = file.listFiles();
		if(null!=files){
			for(File f : files){
				deleteFile(f);
			}
		}
	}
	return file.delete();
}

public static void setAccountLoginStatus(int loginstatus){
	mLoginStatus = loginstatus;
}

public static int getAccountLoginStatus(){
	return mLoginStatus;
}

public static void setUserId(String userId){
	mUserId = userId;
	Log.i("AccountAgent_log", "setUserId->mUserId="+mUserId);
}

public static String getUserId(){
	Log.i("AccountAgent_log", "getUserId->mUserId="+mUserId);
	return mUserId;
}

public static void setSiteId(int siteId){
	mSiteId = siteId;
	Log.i("AccountAgent_log", "setSiteId->mSiteId="+mSiteId);
}

public static int getSiteId() {
	Log.i("AccountAgent_log", "getSiteId->mSiteId="+mSiteId);
	return mSiteId;
}

public static void setResultBundle(Bundle bundle){
	mBundle = bundle;
}

public static Bundle getResultBundle() {
	return mBundle;
}

/**
 * A separate "AccountInfo" preference file, different from the "AccountAgent" one used for
 * last-login hints.
 */
public static SharedPreferences createAccountInfoPreferences(Context myContext, int mode) {
    return myContext.getSharedPreferences("AccountInfo", mode);
}

/**
 * Despite the name, the value goes into settings.properties. "ServiceToken" passes through
 * PasswordEncrypter.encrypter first, and getInfoFromPrefs reverses it. Returns false, writing
 * nothing, for an empty key or a null value.
 */
public static boolean saveInfoToPrefs(Context myContext, String key, String property) {

    boolean result = false;
 
    if((!TextUtils.isEmpty(key)) && (property != null)){
        if("ServiceToken".equals(key)){
            setProperties(myContext, key, property == null ? "" : PasswordEncrypter.encrypter(property));
        } else{
            setProperties(myContext, key, property == null ? "" : property);
        }
        result = true;
    }
    return result;
}

/**
 * The reverse of saveInfoToPrefs. Only a non-empty stored ServiceToken is decrypted. A missing key
 * returns null, as getProperties does.
 */
public static String getInfoFromPrefs(Context myContext, String key) {
    String property;
    if("ServiceToken".equals(key)){
        property = getProperties(myContext, key);
        if(!TextUtils.isEmpty(property)){
            property = PasswordEncrypter.decrypter(property);
        }
     }else{
        property = getProperties(myContext, key);
     }
    return property;
}

public static void clearAccInfo(Context myContext, String[] keysArr) {
	removeProperties(myContext,keysArr);
}

/**
 * Saves the account fields in one properties rewrite, and only when both user id and service token
 * are non-empty. Null name, site, phone and email are stored as "". getGlobalSiteId then sees the
 * token and reads "siteId".
 */
public static boolean saveAccInfoToPrefs(Context myContext, String mAccountName,
        String mUserId,
        String mSiteId,
        String mdeviceId,
        String mdeviceType,
        String mServiceToken,
        String mPhonenumber,
        String mEmail) {

    boolean result = false;
    
    Log.v(TAG, "saveAccInfoToPrefs START  "+" userId="+mUserId);
    if((!TextUtils.isEmpty(mUserId)) && (!TextUtils.isEmpty(mServiceToken))){
        Log.v(TAG, "saveAccInfoToPrefs 111");
        Log.v(TAG, "AccountName="+mAccountName+" siteId="+mSiteId+" phoneNum="+mPhonenumber+" email="+mEmail);
    	HashMap<String,String> map = new HashMap<String, String>();
        map.put("AccountName", mAccountName==null?"":mAccountName);
        map.put("userId", mUserId);
        map.put("siteId", mSiteId==null?"":mSiteId);
        map.put("deviceId", mdeviceId);
        map.put("deviceType", mdeviceType);
        // The token is stored in the same encrypted form that getInfoFromPrefs decrypts.
        map.put("ServiceToken", PasswordEncrypter.encrypter(mServiceToken));
        map.put("phonenumber", mPhonenumber==null?"":mPhonenumber);
        map.put("email", mEmail==null?"":mEmail);

        Util.setProperties(myContext, map);
        result = true;

    }

    return result;
}

public static String getAuthToken(Context myContext) {
    return getInfoFromPrefs(myContext, "ServiceToken");
}

/**
 * Removes only the stored service token, keeping the user id and other fields. It then opens the
 * login screen chosen by CloudAccount.checkIsUseAccountAgent, with CLEAR_TOP so that an existing
 * instance on the back stack is reused.
 */
public static void Relogin(Context context) {

    String []keysArr = new String[]{"ServiceToken"};

    Util.clearAccInfo(context, keysArr);

    Intent intent = new Intent();
    if (CloudAccount.checkIsUseAccountAgent(context)) {
        intent.setClass(context, LoginActivity.class);
    } else {
        intent.setClass(context, PhoneLoginActivity.class);
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
}

/**
 * Removes the identity and token keys but keeps deviceId, deviceType and the DDID/MHID/UUID
 * identifiers in the same file.
 */
public static void invalidateAccountInfo(Context myContext) {
    
    String[] keysArr =new String[]{"AccountName",
                                                                    "userId",
                                                                    "siteId",
                                                                    "ServiceToken",
                                                                    "phonenumber",
                                                                    "email"};
    Util.clearAccInfo(myContext,keysArr);

}
public static String getPackageNameEx(Context context) {
       return context.getPackageName();
    }

// 0: no connection, 1: wifi, 2: mobile network
public static int getConnectType(Context mContext){
    // A network counts as mobile whenever it is available but the Wi-Fi interface is neither
    // connected nor connecting, so other transports such as Ethernet also report 2.
    int nchectType = 0;
    ConnectivityManager con = (ConnectivityManager) mContext
            .getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo networkinfo = con.getActiveNetworkInfo();
    if (networkinfo != null && networkinfo.isAvailable()) {
        NetworkInfo wifiInfo = con
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo.isConnectedOrConnecting()) {
            nchectType = 1;
        } else {
            nchectType = 2;
        }
    }
    return nchectType;
}

/**
 * Logs the resource id that the loader returns for the version string, not the string text itself.
 */
public static void printVersion(Context context){
    LogX.v("AccountAgent", "AccountAgent Version : " + ResourceLoader.loadResourceId(context, "string", "CS_cloud_version"));
}

}

/*
 * Static helpers shared across the app's screens. They build language codes from the current
 * locale, validate email and phone text, and convert between dp, sp and px. They also format dates
 * and numbers with a fixed '.' decimal separator, map chart keys and device status codes to string
 * or color resources, and copy text to the clipboard. Most helpers read resources through the
 * FoxApp application singleton rather than a passed Context. The only shared mutable state is the
 * animator registry, which lets each target keep at most one endless animation.
 */
package com.valroto.foxapp.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AlertDialog;

import cn.fox.foxapp.R;

import com.valroto.foxapp.FoxApp;
import com.valroto.foxapp.wideget.TextDrawable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class Utils {

    /**
     * Builds the code from the first configured locale. zh becomes "zh_CN" and cs becomes "cs_CZ".
     * es, de, fr, pl, it, ko and pt are returned bare, and anything else falls back to "en". The
     * checks use contains, so the order of the branches decides which one wins.
     */
    public static String getLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = FoxApp.getInstance().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = FoxApp.getInstance().getResources().getConfiguration().locale;
        }
        String language = locale.getLanguage();
        if (language.contains("zh")) {
            language = language + "_" + Locale.SIMPLIFIED_CHINESE.getCountry();
        } else if (language.contains("cs")) {
            language = language + "_CZ";
        } else if (language.contains("es")
                || language.contains("de")
                || language.contains("fr")
                || language.contains("pl")
                || language.contains("it")
                || language.contains("ko")
                || language.contains("pt")) {

        } else {
            language = "en";
        }
        return language;
    }

    public static boolean isEmail(String strEmail) {
        if (strEmail == null) return false;
        String strPattern = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    //校验手机号
    public static boolean isMobileNo(String mobiles) {
        // 14也是属于手机号
        Pattern p = Pattern.compile("^1(3|4|5|7|8)\\d{9}$");
        // Expects non-null input. It matches exactly eleven digits: a 1, then 3, 4, 5, 7 or 8,
        // then nine more digits.
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 根据手机的分辨率从dp的单位转成为px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. At density
        // 2.75, 10dp gives 27.5 + 0.5 = 28px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Inverse of dip2px with the same rounding. At density 2.75, 28px gives 10.18 + 0.5,
        // truncated to 10dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getWidthPixels(Activity context) {

        DisplayMetrics dm = new DisplayMetrics();
        // Fills the metrics of the activity's default display, so the result is in physical
        // pixels.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    /**
     * 根据手机的分辨率从sp的单位转成为px
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so the same sp value gives more
        // pixels when system text is enlarged.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从px(像素)的单位转成为sp
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        Timber.i("fontScale = %s   spvalue = %s", fontScale, (pxValue / fontScale + 0.5f));
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static String getGUID() {
        // A random UUID with its dashes removed and letters uppercased, leaving 32 hex characters.
        return UUID.randomUUID().toString().toUpperCase().replaceAll("-", "");
    }

    private static void sendLunbanCallBack(final String imagePath, final LubanCallBack callBack) {
        // Does nothing for a null callback or an empty path. Otherwise it posts onFinish to the
        // main looper so the callback can touch views.
        if (callBack == null) return;
        synchronized (Utils.class) {
            if (TextUtils.isEmpty(imagePath)) return;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFinish(imagePath);


                }
            });
        }

    }

    public interface LubanCallBack {
        void onFinish(String path);
    }

    public static TextDrawable getTextDrawable(String deviceName, int color, Context context) {
        // Uses the first character of the name as the badge text, so deviceName must be non-empty.
        // The text is white at 20dp, converted to px.
        return TextDrawable.builder().beginConfig()
                .textColor(Color.WHITE)
                .fontSize(Utils.dip2px(context, 20)).endConfig()
                .buildRound(deviceName.substring(0, 1), color);
    }

    public static SpannableStringBuilder getTextStyle(Context context, String mainText, boolean isBold, int size, int textColor) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(mainText);
        // size is taken as dp and converted to px. All three spans cover the whole text and, being
        // exclusive-inclusive, also stretch over text appended at the end.
        ssb.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, size)), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // -1 means keep the default color. As an ARGB int, -1 is also opaque white.
        if (textColor != -1) {
            ssb.setSpan(new ForegroundColorSpan(textColor), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        ssb.setSpan(new StyleSpan(isBold ? Typeface.BOLD : Typeface.NORMAL), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    public static String getTime(String formatStr) {
        // Each call builds its own SimpleDateFormat in the default locale, so no formatter
        // instance is shared between threads.
        return new SimpleDateFormat(formatStr).format(new Date(System.currentTimeMillis()));
    }

    public static String getTime(long vacateTime, String formatStr) {
        return new SimpleDateFormat(formatStr).format(new Date(vacateTime));
    }

    public static String getTime(String formatStr, Date date) {
        return new SimpleDateFormat(formatStr).format(date);
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Returns the installed versionName prefixed with "v". If the package lookup fails it
        // returns an empty string.
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = "v" + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void copy(String data) {
        ClipboardManager cm = (ClipboardManager) FoxApp.getInstance().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets a null label and holds the text as plain text.
        cm.setPrimaryClip(ClipData.newPlainText(null, data));
    }

    /***
     * 弹出复制选择
     */
    public static void showCopyDialog(Context context, String content) {

        // Shows a one-item options dialog. Picking the item copies content to the clipboard and
        // closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.options))
                .setItems(new String[]{context.getResources().getString(R.string.copy)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.copy(content);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** The endless animator each target runs, cancelled when the next one for it starts. */
    private static final Map<Object, ObjectAnimator> runningAnimators = new WeakHashMap<>();

    public static ObjectAnimator setObjectAnimator(Object target, long duration, String propertyName, float... values) {
        // Cancelling the target's previous animator first keeps two endless animations from
        // driving the same target. The new one repeats forever, restarting from the first value
        // each cycle, and is recorded as the target's current animator. Targets are matched by
        // equals and hashCode.
        ObjectAnimator previous = runningAnimators.remove(target);
        if (previous != null) {
            previous.cancel();
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, propertyName, values);
        objectAnimator.setDuration(duration)
                .setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
        runningAnimators.put(target, objectAnimator);
        return objectAnimator;
    }

    public static void setLocal() {
        Resources resources = FoxApp.getInstance().getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        String v = Locale.SIMPLIFIED_CHINESE.getLanguage() + "_" + Locale.SIMPLIFIED_CHINESE.getCountry();

        // Only two locales are applied: Chinese when getLanguage returns a zh code, and English
        // for everything else, including languages getLanguage keeps as their own code. The
        // application resources are updated in place.
        if (getLanguage().contains("zh")) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            configuration.locale = Locale.ENGLISH;
        }
        resources.updateConfiguration(configuration, dm);
    }

    public static String getDoubleToString(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The separator is forced to '.' so output does not follow the device locale. The sign is
        // dropped and DecimalFormat's default half-even rounding applies, so -3.456 gives "3.46".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
        return decimalFormat.format(Math.abs(num));
    }

    public static String getDoubleToStringThree(double num) {
        // Zero, including -0.0, returns "0" instead of "0.000". Other values lose their sign and
        // keep three decimals, so -1.5 gives "1.500".
        if (num == 0) {
            return "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.000");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
        return decimalFormat.format(Math.abs(num));
    }

    public static String getDoubleNumToString(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
        // Unlike getDoubleToString, this keeps the sign, so -3.456 gives "-3.46".
        return decimalFormat.format(num);
    }

    public static String getDoubleToStringNormal(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
        return decimalFormat.format((num));
    }


    public static String getStringBar(String value) {
        String fileLowCh;

        // Maps a bar-chart key to its localized label, and any unknown key to the code_40260
        // string. Switching on a null value throws.
        switch (value) {
            case "feedin":
                fileLowCh = FoxApp.getInstance().getString(R.string.feedin_yield_c176);
                break;
            case "generation":
                fileLowCh = FoxApp.getInstance().getString(R.string.generation_c174);
                break;
            case "loads":
                fileLowCh = FoxApp.getInstance().getString(R.string.loads_c180);
                break;
            case "gridConsumption":
                fileLowCh = FoxApp.getInstance().getString(R.string.gridConsumption_c178);
                break;
            case "chargeEnergyToTal":
                fileLowCh = FoxApp.getInstance().getString(R.string.chargeEnergyToTal);
                break;
            case "dischargeEnergyToTal":
                fileLowCh = FoxApp.getInstance().getString(R.string.dischargeEnergyToTal);
                break;
            default:
                fileLowCh = FoxApp.getInstance().getString(R.string.code_40260);
                break;
        }
        return fileLowCh;
    }

    public static String getStringLine(String value) {
        String fileLowCh;

        // The same lookup for line-chart power keys, with the same fallback string for unknown
        // keys.
        switch (value) {
            case "feedinPower":
                fileLowCh = FoxApp.getInstance().getString(R.string.FeedinPower_c169);
                break;
            case "generationPower":
                fileLowCh = FoxApp.getInstance().getString(R.string.generationPower_c167);
                break;
            case "pvPower":
                fileLowCh = FoxApp.getInstance().getString(R.string.pv_power_a116);
                break;
            case "loadsPower":
                fileLowCh = FoxApp.getInstance().getString(R.string.loadsPower_c168);
                break;
            case "gridConsumptionPower":
                fileLowCh = FoxApp.getInstance().getString(R.string.GridConsumptionPower_a108);
                break;
            case "batChargePower":
                fileLowCh = FoxApp.getInstance().getString(R.string.batChargePower);
                break;
            case "batDischargePower":
                fileLowCh = FoxApp.getInstance().getString(R.string.batDischargePower);
                break;
            default:
                fileLowCh = FoxApp.getInstance().getString(R.string.code_40260);
                break;
        }
        return fileLowCh;
    }

    public static int getStatus(int status) {
        // 2 and 3 have their own labels; 1 and every other code show as normal. getStatusColor
        // uses the same code mapping.
        switch (status) {
            case 2:
                return R.string.Abnormal_c93;
            case 3:
                return R.string.Off_line_c97;
            case 1:
            default:
                return R.string.Normal_c92;
        }
    }

    public static String getVacateTime(String timeStr) {
        // Reads "yyyy-MM-dd HH:mm:ss" and writes "yyyy/MM/dd HH:mm", dropping the seconds. Text
        // that does not parse is returned unchanged. parse reads from the start, so trailing text
        // after a valid prefix is ignored.
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = f1.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return timeStr;
        }
        return f.format(d);
    }

    /**
     * format is the output pattern and parseFormat the input pattern. Input that fails to parse
     * comes back as it was.
     */
    public static String getVacateTime(String timeStr, String format, String parseFormat) {
        SimpleDateFormat f = new SimpleDateFormat(format);
        SimpleDateFormat f1 = new SimpleDateFormat(parseFormat);
        Date d = null;
        try {
            d = f1.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return timeStr;
        }
        return f.format(d);
    }

    public static int getStatusColor(int status, Context context) {

        // Status 2 and 3 get their own colors, and every other code gets the default color,
        // matching getStatus.
        switch (status) {
            case 2:
                return context.getResources().getColor(R.color._981D97);
            case 3:
                return context.getResources().getColor(R.color._969696);
            default:
                return context.getResources().getColor(R.color._83BF41);
        }


    }
}

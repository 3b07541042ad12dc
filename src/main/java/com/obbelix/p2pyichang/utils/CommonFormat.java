/*
 * Static helpers for display text: phone masking, collapsing equal "a~b" ranges, date parsing and
 * whole-day differences, date re-formatting, HH:mm:ss formatting, and thousand-separator money
 * strings. Two helpers build SpannableStrings where integer digits use a large style and decimals
 * a small one. getTimeFormatCountDown runs a single countdown shared by every TextView and
 * listener registered through it. It keeps its state in the static fields mTime, task, tvs,
 * timeups and timer, all touched on the UI thread once ticking starts.
 */
package com.obbelix.p2pyichang.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseApplication;
import com.obbelix.p2pyichang.callback.MyCallbacks;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

public class CommonFormat {

    //手机号只显示中间为星号的
    public static String getPhoneEncryption(String phoneNum) {
        // Numbers of 11 or more characters keep indices 0–3 and 8 onward and mask 4–7. For
        // example, 13812345678 becomes 1381****678. Shorter numbers are returned unchanged, and
        // empty input yields "***".
        String formN = "";
        if (TextUtils.isEmpty(phoneNum)) {
            Log.i("rex", "获取本地所存文件失败");
            phoneNum = "***";
            return phoneNum;
        } else {
            if (phoneNum.length() >= 11) {
                formN = "";
                if (TextUtils.isEmpty(phoneNum)) {
                    phoneNum = "";
                } else {
                    for (int i = 0; i < phoneNum.length(); i++) {
                        if (3 < i && i < 8) {
                            formN += "*";
                        } else {
                            formN += phoneNum.toCharArray()[i];
                        }
                    }
                    phoneNum = formN;
                }
            }
            return phoneNum;
        }
    }

    public static String removeRepeat(String str) {
        // Every % is stripped and a single one is re-appended at the end. For example, "5%~5%"
        // becomes "5%", and "5%~6%" becomes "5~6%". Both halves must parse as floats, otherwise
        // Float.valueOf throws.
        boolean isHasPercent = false;
        if (str.contains("%")) {
            str = str.replace("%", "");
            isHasPercent = true;
        }
        String[] split = str.split("~");
        if (split.length == 2) {
            float f1 = Float.valueOf(split[0]);
            float f2 = Float.valueOf(split[1]);
            if (f1 == f2) {
                str = split[0];
            }
        }
        if (isHasPercent) {
            str = str + "%";
        }
        return str;
    }


    public static String getCurrentTime() {// 得到格式化后地当前时间字符串
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        return df.format(new Date());
    }

    public static int getRemainDaysByDate(String deadTime){
        int days = 0;
        try {
            SimpleDateFormat myFmt2 =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date dat1 = myFmt2.parse(deadTime);
            Date dat2 =new Date();
            // 1000*3600*24 = 86,400,000 fits in an int. Integer division truncates toward zero, so
            // 1.9 days left gives 1, and a past deadline gives zero or a negative count.
            days = (int) ((dat1.getTime()-dat2.getTime())/(1000*3600*24));
        } catch (ParseException e) {
            days = 0;
            e.printStackTrace();
        }
        return days;
    }

    public static int getRemainDays(String bidTime, int month) {
        int days = 0;
        try {
            SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date dat1 = myFmt2.parse(bidTime);
            Date dat2 = new Date();
            long diffDays = (dat2.getTime() - dat1.getTime()) / (1000 * 3600 * 24);
            // The term is counted as 30 days per month. For example, a bid placed 10 days ago with
            // month = 3 gives 90 - 10 = 80.
            days = (int) (month * 30 - diffDays);
        } catch (ParseException e) {
            days = 0;
            e.printStackTrace();
        }
        return days;
    }

    public static int getTimetoTime(String startTime, String endTime) {
        int days = 0;
        try {
            SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date startDate = myFmt2.parse(startTime);
            Date EndDate = myFmt2.parse(endTime);
            long diffTime = EndDate.getTime() - startDate.getTime();
            // Truncated whole days from start to end. The result is negative when end precedes
            // start, and 0 when either string fails to parse.
            long diffDays = (diffTime) / (1000 * 3600 * 24);
            days = (int) (diffDays);
        } catch (ParseException e) {
            days = 0;
            e.printStackTrace();
        }
        return days;
    }

    public static int getRemainDaysForDay(String bidTime, int day) {
        int days = 0;
        try {
            SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date dat1 = myFmt2.parse(bidTime);
            Date dat2 = new Date();
            long diffDays = (dat2.getTime() - dat1.getTime()) / (1000 * 3600 * 24);
            // Same calculation as getRemainDays, but with the term given directly in days.
            days = (int) (day - diffDays);
        } catch (ParseException e) {
            days = 0;
            e.printStackTrace();
        }
        return days;
    }

    /**
     * 把字符串转为日期,
     */

    public static Date strToDate(String strDate) {
        // Uses a pattern without milliseconds, unlike the day-count helpers above. Null or
        // unparseable input falls back to the current time.
        if (strDate == null) {
            return new Date();
        }
        Date strtodate;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            strtodate = formatter.parse(strDate);
        } catch (ParseException e) {
            strtodate = new Date();
        }
        return strtodate;
    }

    // 按旧格式解析时间字符串并转为新格式，失败时返回当前时间
    public static String DataStrToNewDataStr(String sourceDateStr, String old, String newStr) {
        String dateStr;
        // On empty or unparseable input, the fallback is the current time in yyyy-MM-dd HH:mm:ss,
        // not in the requested newStr pattern.
        if (TextUtils.isEmpty(sourceDateStr)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
            return df.format(new Date());
        }
        try {
            SimpleDateFormat myFmt2 = new SimpleDateFormat(old);
            SimpleDateFormat myFmt1 = new SimpleDateFormat(newStr);
            Date date = myFmt2.parse(sourceDateStr);
            dateStr = myFmt1.format(date);
        } catch (ParseException e) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
            dateStr = df.format(new Date());
        }
        return dateStr;
    }

    // 根据当前时间计算回款日期
    public static String getMoneyComeDate() {
        Date date = new Date();// 获得系统时间.
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        Log.i("rex", "当前为"+cal.get(Calendar.HOUR_OF_DAY)+"点");
        // Hours 16–23 push the date two days ahead, and 0–15 one day. For example, 15:59 on the
        // 3rd gives the 4th, and 16:00 gives the 5th.
        if (cal.get(Calendar.HOUR_OF_DAY) > 15) {
            cal.add(Calendar.DATE, 2);
        } else {
            cal.add(Calendar.DATE, 1);
        }
        date = cal.getTime();
        String dataStr = new SimpleDateFormat("MM月dd日").format(date);
        return dataStr;
    }

    private static long mTime = -1;
    private static TimerTask task;
    private static ArrayList<TextView> tvs = new ArrayList<>();
    private static ArrayList<MyCallbacks.TimeFormatTimeUpListener> timeups = new ArrayList<>();
    private static Timer timer;

    // 00:00:00格式
    public static void getTimeFormatCountDown(TextView tv, long time, MyCallbacks.TimeFormatTimeUpListener timeup, final Activity act) {
        // Every call registers tv and timeup, so repeated calls with the same view add duplicates.
        // All registered views display the one shared mTime.
        tvs.add(tv);
        timeups.add(timeup);
        if (time > 0) {//按照时间走
            if (timer == null) {
                timer = new Timer();
            } else {
                // A previous countdown is running, so its task is replaced. The new time then
                // overwrites the shared remaining time for every registered view.
                task.cancel();
            }
            // time is in milliseconds; each tick subtracts 1000, and the display divides by 1000.
            mTime = time;
        } else {
            if (-9999999 == time) {//暂停不计时，后面timeup
                // Cancelling the Timer stops the running countdown; the next positive time creates
                // a new one.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } else {//到时间显示立即投资
                // tv and timeup leave the shared lists, so no running countdown overwrites the label.
                tvs.removeAll(Collections.singleton(tv));
                timeups.removeAll(Collections.singleton(timeup));
                if (task != null) {
                    task.cancel();
                }
                tv.setText("立即投资");
                return;
            }
        }
        // Built on every path that reaches here, but scheduled only when a timer exists. The pause
        // value -9999999 therefore leaves the new task idle until a later positive time.
        task = new TimerTask() {

            @Override
            public void run() {
                // Timer ticks run on a background thread, so the list walk and the TextView
                // updates are posted to the UI thread.
                act.runOnUiThread(new Runnable() {   //在UI线程更新倒计时
                    @Override
                    public void run() {
                        mTime -= 1000;
                        for (int j = 0; j < tvs.size(); j++) {
                            tvs.get(j).setText("距上线 " + ms2Format(mTime / 1000));
                        }
                        if (mTime <= 0) {
                            // Countdown finished: the timer is dropped, every listener gets
                            // TimeUp, and both lists are emptied for the next countdown.
                            timer.cancel();
                            timer = null;
                            if (timeups != null && timeups.size() > 0) {
                                for (int i = 0; i < timeups.size(); i++) {
                                    timeups.get(i).TimeUp();
                                }
                                tvs.clear();
                                timeups.clear();
                            }
                        }
                    }
                });
            }
        };
        // Called on both the positive and the pause paths, but never on the "立即投资" path, which
        // returned above.
        timeup.TimeRun();
        if (timer != null) {
            // First tick after one second, then every second. For example, 3,661,000 ms first
            // shows 3660 s, which is "01:01:00".
            timer.schedule(task, 1000, 1000);
        }
    }

    // 秒转formart的时间
    public static String ms2Format(long time) {
        // Input is seconds. Hours are not wrapped at 24, so 3725 gives "01:02:05" and 90000 gives
        // "25:00:00".
        int hour = (int) time / 3600;
        int min = (int) (time % 3600) / 60;
        int sec = (int) (time % 60);
        String hourStr = "";
        String minStr = "";
        String secStr = "";

        if (hour < 10) {
            hourStr = "0" + hour + ":";
        } else {
            hourStr = hour + ":";
        }
        if (min < 10) {
            minStr = "0" + min + ":";
        } else {
            minStr = min + ":";
        }
        if (sec < 10) {
            secStr = "0" + sec;
        } else {
            secStr = sec + "";
        }
        return hourStr + minStr + secStr;
    }


    /**
     * 整数部分大字体、小数部分小字体显示，支持用~或+连接的两个数值
     **/
    public static SpannableString getDecimalCustom(Context mContext, String str, int type) {
        // Equal ranges are collapsed first, so "5.00~5.00%" is styled as the single value "5.00%".
        str = removeRepeat(str);

        int styleBigId = -1;
        int styleSmallId = -1;
        // A type other than 0, 1 or 2 leaves both style ids at -1.
        if (type == 0) {
            styleBigId = R.style.fontsize_big;
            styleSmallId = R.style.fontsize_small;
        }
        if (type == 1) {
            styleBigId = R.style.fontsize_big2;
            styleSmallId = R.style.fontsize_small2;
        }
        if (type == 2) {
            styleBigId = R.style.fontsize_big3;
            styleSmallId = R.style.fontsize_small3;
        }
        char[] childs = str.toCharArray();
        // d is the first '.', f the second '.', and w the last '~' or '+'.
        int d = -1;   //检查小数点所在位置
        int f = -1;

        int w = -1;//记录~,+的位置
        for (int i = 0; i < childs.length; i++) {
            if (String.valueOf(childs[i]).equals(".")) {
                if (d == -1) {
                    d = i;
                } else {
                    f = i;
                }
            }
            if (String.valueOf(childs[i]).equals("~") || String.valueOf(childs[i]).equals("+")) {
                w = i;
            }
        }

        if (f > 0) {
            // A second decimal point means a range without a unit on its first half, so a '%' is
            // inserted before the separator and the indices after it shift by one. For example,
            // "20.00~22.00" becomes "20.00%~22.00" with d=2, w=6, f=9. The spans are then big
            // "20", small ".00%", big "~22", small ".00".
            str = str.substring(0, w) + "%" + str.substring(w, str.length());
            w++;
            f++;
            Log.i("rex", "修正后str---"+str);
        }
        SpannableString styledText = new SpannableString(str);
        if (d != -1 && w != -1) {   //有小数点且有~或+
            if (d > w) {//~,+在小数点之前 20.00~22.00% 5期+2%
                styledText.setSpan(new TextAppearanceSpan(mContext, styleBigId), 0, d, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(mContext, styleSmallId), d, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                styledText.setSpan(new TextAppearanceSpan(mContext, styleBigId), 0, d, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(mContext, styleSmallId), d, w, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (f > 0) {
                    styledText.setSpan(new TextAppearanceSpan(mContext, styleBigId), w, f, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(mContext, styleSmallId), f, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    styledText.setSpan(new TextAppearanceSpan(mContext, styleBigId), w, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A zero-length span at the end styles no characters.
                    styledText.setSpan(new TextAppearanceSpan(mContext, styleSmallId), str.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }
        } else if (d > 0) {     //只有小数点
            styledText.setSpan(new TextAppearanceSpan(mContext, styleBigId), 0, d, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, styleSmallId), d, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {//只有字符串
            styledText.setSpan(new TextAppearanceSpan(mContext, styleBigId), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, styleSmallId), str.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styledText;
    }

    public static Typeface getFontDINCond(Context mContext) {
        Typeface fontFace = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/ziti.ttf");
        return fontFace;
    }

    public static Typeface getFontMEIHEI(Context mContext) {
        Typeface fontFace = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/MEIHEI_FOR_NOKIA.TTF");
        return fontFace;
    }

    /**
     * 灰色显示，整数部分大字体、小数部分小字体，没有小数点时补上.00
     **/
    public static SpannableString getSmallNumSmall(String str, int type) {
        int styleBigId = -1;
        int styleSmallId = -1;
        if (type == 1) {
            styleBigId = R.style.fontsize_big_grey;
            styleSmallId = R.style.fontsize_small_grey;
        } else {
            styleBigId = R.style.fontsize_big2_grey;
            styleSmallId = R.style.fontsize_small2_grey;
        }
        int w = -1;//记录.的位置
        char[] childs = str.toCharArray();
        for (int i = 0; i < childs.length; i++) {
            // The last '.' wins; w stays -1 when there is none.
            if (String.valueOf(childs[i]).equals(".") && str.contains(".")) {
                w = i;
            }
        }

        SpannableString styledText;


        if (w == -1) {
            // "1200" becomes "1200.00", with "1200" in the big style and ".00" in the small style.
            // Any type other than 1 selects the second grey pair.
            str = str + ".00";
            w = str.length() - 3;
            styledText = new SpannableString(str);
            styledText.setSpan(new TextAppearanceSpan(BaseApplication.getActivity(), styleBigId), 0, w, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(BaseApplication.getActivity(), styleSmallId), w, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            styledText = new SpannableString(str);
            styledText.setSpan(new TextAppearanceSpan(BaseApplication.getActivity(), styleBigId), 0, w, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(BaseApplication.getActivity(), styleSmallId), w, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        return styledText;
    }

    /**
     * 金额按千分位格式化，最多保留两位小数
     */
    public static String get3String(String str) {
        // Groups thousands and keeps at most two decimals without trailing zeros. For example,
        // "1234567.891" gives "1,234,567.89", and "1200.50" gives "1,200.5". A non-numeric string
        // makes parseDouble throw.
        DecimalFormat df = new DecimalFormat("###,###.##");
        return df.format(Double.parseDouble(str));
    }

    /**
     * double 类型按千分位格式化，最多保留两位小数
     */
    public static String get3String(double number) {
        DecimalFormat df = new DecimalFormat("###,###.##");
        return df.format(number);
    }


    /**
     * 434343.3434去掉小数点之后的值
     */
    public static String removePoint(String s) {
        if (s != null && s.contains(".")) {
            // Only the part before the first dot is kept, so "434343.3434" gives "434343". Null is
            // returned as is.
            s = s.split("\\.")[0];
        }

        return s;
    }

    /**
     * 千分位格式化后再交给MoneyFormatUtils处理
     */
    public static String myGet3String(String str) {

        return MoneyFormatUtils.format(get3String(str));

    }

    /**
     * 按照数字格式化转换为两位小数
     */
    public static String toFloat2Point(String str) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Always exactly two decimals. For example, "3.1" gives "3.10". Invalid text makes
        // Double.valueOf throw.
        return df.format(Double.valueOf(str));
    }

}

/*
 * Time helpers in milliseconds: duration formatting, fixed-pattern date strings, weekday lookup
 * and a day-of-year week number. A static initializer records the start of today and of the
 * current week once, when the class loads, using the device's default time zone. getDayStart and
 * getWeekStart return those cached values, which do not advance past midnight. The three
 * SimpleDateFormat instances are static and shared by every caller.
 */
package com.soltevik.tools;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * MINUTE_IN_MILLIS is 60,000 ms.
     */
    public static final long MINUTE_IN_MILLIS = 60 * 1000;
    public static final long HOUR_IN_MILLIS = 60 * 60 * 1000;
    /**
     * 24*60*60*1000 = 86,400,000 fits in int before widening to long. SpUtils also returns this
     * value as the default best time, and convertTime treats it as no record.
     */
    public static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;
    public static final long SECOND_IN_MILLIS = 1000;

    //今天的0点和今天所在周的0开始的时间毫秒数
    static long todayStart;
    static long weekStart;
    static {
        Calendar todayStart_c = Calendar.getInstance();
        todayStart_c.setTime(new Date());
        todayStart_c.set(Calendar.HOUR_OF_DAY, 0);
        todayStart_c.set(Calendar.MINUTE, 0);
        todayStart_c.set(Calendar.SECOND, 0);
        todayStart_c.set(Calendar.MILLISECOND, 0);
        todayStart = todayStart_c.getTime().getTime();
        // todayInWeekNum counts Sunday as 0, so on a Wednesday this subtracts three days and
        // weekStart is the preceding Sunday midnight.
        weekStart = todayStart- todayInWeekNum()*DAY_IN_MILLIS;
    }

    /**
     * Gives H:MM:SS with hours unpadded and not wrapped at 24; for example 3,725,000 ms is 1 hour,
     * 2 minutes and 5 seconds, so "1:02:05".
     */
    public static String longLength2String(long duration) {
        long hours = duration / (1000 * 60 * 60);
        long minutes = (duration - hours * (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (duration - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / (1000);
        String result = hours + "";
        result = result + ":" + (minutes < 10 ? "0" + minutes : minutes + "");
        result = result + ":" + (seconds < 10 ? "0" + seconds : seconds + "");
        return result;
    }

    private static final SimpleDateFormat df_M_d_yyyy =new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
    private static final SimpleDateFormat df_yyyy_MM_dd = new SimpleDateFormat("yyyyMMdd");
    private static final SimpleDateFormat df_MM_dd = new SimpleDateFormat("MM dd");

    public static String long2String_MDYHMS(final long date) {
        return df_M_d_yyyy.format(new Date(date));
    }
    public static String long2String_MM_dd(final long date) {
        return df_MM_dd.format(new Date(date));
    }

    public static String long2String_yyyyMMdd(final long date) {
        return df_yyyy_MM_dd.format(new Date(date));
    }

    /**
     * Builds text such as "1 hr  2 mins 5 s" from 3,725,000 ms: hour 1 adds "1 hr ", min 2 adds "
     * 2 mins", then " 5 s" follows; seconds always appear, even as 0.
     */
    public static String convertTime(long time) {

        String result = "";

        // Exactly one day is the value the SpUtils record getters return when nothing is stored;
        // any other value is formatted.
        if(time == DAY_IN_MILLIS){
            result = "No Record Yet";
        }else{
            int hour = (int)(time / HOUR_IN_MILLIS);
            long timeHour = hour * HOUR_IN_MILLIS;
            int min = (int)((time - timeHour)/ MINUTE_IN_MILLIS);
            long timeMin = min * MINUTE_IN_MILLIS;
            int sec =(int) ((time - timeHour - timeMin)/1000) ;
            if(hour == 1){
                result =hour + " hr ";
            }else if(hour > 1){
                result =hour + " hrs ";
            }else{
                result = "";
            }
            if(min == 1){
                result =result + " " + min +" min";
            }else if(min > 1){
                result = result+ " "+ min+" mins";
            }else{
                result = result+ " ";
            }
            result =result +" "+ sec + " s";
        }
        return result;
    }

    public static long getDayStart() {
        return todayStart;
    }

    //获取今天是星期几的英文缩写
    public static String todayInWeek (){
        // Date.toString starts with a three-letter English weekday such as "Wed", regardless of
        // locale, so the first three characters name the day.
        return Calendar.getInstance().getTime().toString().substring(0, 3);
    }
    //获取今天是星期几的序号，周日为0
    public static int todayInWeekNum (){
        // Sunday maps to 0 through Saturday to 6; the closing return of 0 runs only if the prefix
        // matches none of the cases.
        switch (todayInWeek()){
            case "Sun":
                return 0;
            case "Mon":
                return 1;
            case "Tue":
                return 2;
            case "Wed":
                return 3;
            case "Thu":
                return 4;
            case "Fri":
                return 5;
            case "Sat":
                return 6;
        }
        return 0;
    }

    public static long getWeekStart() {
        return weekStart;
    }

    public static int getHourNow(){
        // In the "MM-dd-yyyy HH:mm:ss" pattern the hour sits at indices 11 and 12, so
        // substring(11, 13) yields the 24-hour value.
        String str_mdyhms = long2String_MDYHMS(new Date().getTime());
        String hour = str_mdyhms.substring(11, 13);
        return Integer.parseInt(hour);
    }
    public static int getNumMin(final long duration){
        return (int) (duration / MINUTE_IN_MILLIS);
    }
    public static String longLength2Hour(final long duration){
        return duration / HOUR_IN_MILLIS + "H";
    }

    /**
     * 0是 00:00:00形式
     * 1是 00:**格式
     * 2是 00：00：**格式
     */
    public static int longLength2timeForType(final long duration){
        long hour = duration / HOUR_IN_MILLIS;
        long min = (duration - hour* HOUR_IN_MILLIS)/ MINUTE_IN_MILLIS;
        if (hour == 0 && min != 0 ) return 1;
        if (hour == 0) return 2;
        return 0;
    }

    public static int getWeekInYearNum(){
        String string_md_y = df_M_d_yyyy.format(new Date());
        Log.d("看到这！！！！", "今天是————》"+string_md_y);
        int day = Integer.parseInt(string_md_y.substring(3 , 5));
        int month = Integer.parseInt(string_md_y.substring(0 , 2));
        int year = Integer.parseInt(string_md_y.substring(6 , 10));
        Log.d("看到这！！！！", "今天是————》"+year+"年");
        Log.d("看到这！！！！", "今天是————》"+month+"月");
        Log.d("看到这！！！！", "今天是————》"+day+"日");
        // February length by the Gregorian leap rule: 2024 gives 29, 1900 gives 28, 2000 gives 29.
        int days = 28;
        if ((year%4==0 && year%100!=0) || year%400==0){
            days= 29;
        }
        int sum=0;
        // sum is the number of days in the months before this one; for May it is January and March
        // (31 each), February and April (30).
        switch (month){
            case 1:
                sum=0;
                break;
            case 2:
                sum=31;
                break;
            case 3:
                sum=31+days;
                break;
            case 4:
                sum =31*2+days;
                break;
            case 5:
                sum =31*2+days+30;
                break;
            case 6:
                sum =31*3+days+30;
                break;
            case 7:
                sum =31*3+days+60;
                break;
            case 8:
                sum =31*4+days+60;
                break;
            case 9:
                sum =31*5+days+60;
                break;
            case 10:
                sum =31*5+days+90;
                break;
            case 11:
                sum =31*6+days+90;
                break;
            case 12:
                sum =31*6+days+120;
                break;
        }
        // Weeks count from January 1, not from a weekday: days 1-7 are week 1. For example, March 1
        // in a common year gives (59+1-1)/7+1 = 9.
        int numInYear =(sum+day-1)/7+1;
        Log.d("看到这！！！！", "numInYear="+numInYear);
        return numInYear;
    }
}

/*
 * Represents one schedule as lists of weekdays, months and days of month plus an hour and minute,
 * and converts between that form and the five-field text that Cron stores. fromText splits the
 * text on commas in the order weekdays, months, days, hour, minute. handleText expands each list
 * field: * means empty, a;b lists values and a-b gives a range. createCron writes the same field
 * order back, using weekday mode when mWeeks has entries and month/day mode otherwise. getPeriod
 * and getTime render the state for display.
 */
package com.drarania.singlemusicbox.data.cron;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 具体描述corn的每一项
 */

public class CronDescription implements Parcelable {

    /**
     * Weekdays run from 0 for Sunday to 6 for Saturday, matching sDayOfWeekStringMap. An empty
     * list selects month/day mode (see isCustom).
     */
    public List<Integer> mWeeks = new ArrayList();
    public List<Integer> mMonths = new ArrayList();
    public List<Integer> mDayOfMonths = new ArrayList();
    /**
     * -1 marks hour and minute as unset, and fromText leaves them at -1 if parsing fails.
     */
    public int mHour = -1;
    public int mMinute = -1;

    /**
     * Maps weekday numbers to the single character that getPeriod shows after 周.
     */
    public static Map<Integer, String> sDayOfWeekStringMap = new ArrayMap<>();

    static {
        sDayOfWeekStringMap.put(0, "日");
        sDayOfWeekStringMap.put(1, "一");
        sDayOfWeekStringMap.put(2, "二");
        sDayOfWeekStringMap.put(3, "三");
        sDayOfWeekStringMap.put(4, "四");
        sDayOfWeekStringMap.put(5, "五");
        sDayOfWeekStringMap.put(6, "六");
    }

    public CronDescription() {
    }

    /**
     * 通过corn 语句转化为类
     */
    public static CronDescription fromText(String text) {
        // A fresh instance comes back even for null, empty or malformed text, so callers get empty
        // lists and -1 times instead of null.
        CronDescription timing = new CronDescription();
        if (!TextUtils.isEmpty(text)) {
            List<Integer> weeks = new ArrayList<>();
            List<Integer> months = new ArrayList<>();
            List<Integer> dayOfMonths = new ArrayList<>();
            // All five fields are parsed before any setter runs. An exception, such as from fewer
            // than five fields or a non-numeric value, therefore leaves the result entirely at its
            // defaults instead of half-filled.
            try {
                // Example: 1;3,*,*,08,30 yields weeks [1,3], empty months and days, hour 8 and
                // minute 30; any fields after the fifth are ignored.
                String[] data = text.split(",");
                String tWeeks = data[0];
                String tMonths = data[1];
                String tDayOfMonths = data[2];
                String tHour = data[3];
                String tMinute = data[4];

                weeks = handleText(tWeeks);
                months = handleText(tMonths);
                dayOfMonths = handleText(tDayOfMonths);
                int hour = getIntegerData(tHour);
                int minute = getIntegerData(tMinute);

                timing.setWeeks(weeks);
                timing.setMonths(months);
                timing.setDayOfMonths(dayOfMonths);
                timing.setHour(hour);
                timing.setMinute(minute);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return timing;
    }


    public String getTime() {
        // Hour 8 and minute 5 become 08:05.
        return getTimeString(mHour) + ":" + getTimeString(mMinute);
    }


    public boolean containsMonth(Integer month) {
        return mMonths.contains(month);
    }

    public boolean containsDayOfMonth(Integer dayOfMonth) {
        return mDayOfMonths.contains(dayOfMonth);
    }

    public boolean containsDayOfWeek(Integer dayOfWeek) {
        return mWeeks.contains(dayOfWeek);
    }

    public void addMonth(Integer month) {
        // Duplicates are not rejected here; containsMonth can be checked first.
        mMonths.add(month);
    }

    public void addDayOfMonth(Integer dayOfMonth) {
        mDayOfMonths.add(dayOfMonth);
    }

    public void addDayOfWeek(Integer dayOfWeek) {
        mWeeks.add(dayOfWeek);
    }

    public void removeMonth(Integer month) {
        // The parameter is an Integer, so this calls List.remove(Object) and deletes the value 3,
        // not the element at index 3. Changing the parameter to int would switch to removal by
        // position; the same holds for the other remove methods.
        mMonths.remove(month);
    }

    public void removeDayOfMonth(Integer dayOfMonth) {
        mDayOfMonths.remove(dayOfMonth);
    }

    public void clearDayOfWeek() {
        mWeeks.clear();
    }

    public void clearMonth() {
        mMonths.clear();
    }

    public void clearDayOfMonth() {
        mDayOfMonths.clear();
    }

    /**
     * Sorts each list ascending in place, so createCron and getPeriod then emit values in numeric
     * order.
     */
    public void sort() {
        Collections.sort(mWeeks);
        Collections.sort(mMonths);
        Collections.sort(mDayOfMonths);
    }


    public void removeDayOfWeek(Integer dayOfWeek) {
        mWeeks.remove(dayOfWeek);
    }


    public boolean isCustom() {
        // Weekday mode takes precedence: any weekday entry makes this false even when months or
        // days are set, and createCron then ignores those months and days.
        return mWeeks == null || mWeeks.size() == 0;
    }

    public boolean isEmpty() {
        // True only when all three lists are empty; hour and minute are not checked.
        return mWeeks.isEmpty() && mMonths.isEmpty() && mDayOfMonths.isEmpty();
    }


    public String createCron() {
        final String ALL = "*";//!< 任意
        final String DIVIDE = ";";//!< 分割

        StringBuilder stringBuilder = new StringBuilder();
        // In month/day mode the weekday field is *, then months and days are joined by ;, each
        // written as * when empty. Months [1,3] with no days give *,1;3,*, before the time.
        if (this.isCustom()) {
            stringBuilder.append(ALL);
            stringBuilder.append(",");

            for (Integer month : mMonths) {
                stringBuilder.append(month);
                stringBuilder.append(DIVIDE);
            }

            if (mMonths.size() > 0) {
                // Removes the trailing ; left after the last value.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            } else {
                stringBuilder.append(ALL);
            }

            stringBuilder.append(",");

            for (Integer dayOfMonth : mDayOfMonths) {
                stringBuilder.append(dayOfMonth);
                stringBuilder.append(DIVIDE);
            }
            if (mDayOfMonths.size() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            } else {
                stringBuilder.append(ALL);
            }

            stringBuilder.append(",");

        } else {

            // In weekday mode the weekdays are joined by ; and months and days are forced to *, so
            // weeks [1,5] give 1;5,*,*, before the time.
            for (Integer week : mWeeks) {
                stringBuilder.append(week);
                stringBuilder.append(DIVIDE);
            }
            if (mWeeks.size() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            stringBuilder.append(",");
            stringBuilder.append(ALL);
            stringBuilder.append(",");
            stringBuilder.append(ALL);
            stringBuilder.append(",");
        }


        // Hour and minute are zero-padded, so 8 and 0 give 08,00, which getIntegerData parses
        // back. Feeding fromText output back here reproduces the field layout, but a range such as
        // 1-3 comes back as 1;2;3.
        stringBuilder.append(getTimeString(mHour));
        stringBuilder.append(",");
        stringBuilder.append(getTimeString(mMinute));
        return stringBuilder.toString();
    }

    public String getPeriod() {
        StringBuilder stringBuilder = new StringBuilder();
        // Uses the weekday text unless both months and days have entries; weeks [1,3] give 周 一 三
        // with a trailing space.
        if (mMonths.size() == 0 || mDayOfMonths.size() == 0) {
            stringBuilder.append("周 ");
            for (Integer week : mWeeks) {
                stringBuilder.append(sDayOfWeekStringMap.get(week));
                stringBuilder.append(" ");
            }
        } else {
            // Months [1,2] and days [5] give 1 2月5 with a trailing space. The deleteCharAt drops
            // the space before 月 and runs only in this branch, where mMonths is never empty.
            for (Integer month : mMonths) {
                stringBuilder.append(month);
                stringBuilder.append(" ");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append("月");

            for (Integer dayOfMonth : mDayOfMonths) {
                stringBuilder.append(dayOfMonth);
                stringBuilder.append(" ");
            }
        }
        return stringBuilder.toString();

    }


    /**
     * 转换两位整数时分
     */
    public static String getTimeString(int value) {
        StringBuilder stringBuilder = new StringBuilder();
        String digits = String.valueOf(value);//!< 时分
        stringBuilder.append(digits);
        // Only one-character results are padded: 7 becomes 07, while 12 and -1 stay as they are.
        if (digits.length() < 2) {
            stringBuilder.insert(0, "0");
        }
        return stringBuilder.toString();
    }

    /**
     * 按照corn语句 转换分割的ListS
     */
    public static List<Integer> handleText(String text) {
        // ; 点  - 区间
        List<Integer> result;
        if (!isEmptyData(text)) {
            // A hyphen anywhere switches to range handling: 1-5 gives [1,2,3,4,5], and a start
            // above the end gives an empty list.
            if (isHasHyphen(text)) {
                int first = 0;
                int hyphenIndex = text.indexOf("-");
                if (hyphenIndex != -1) {
                    String firstText = text.substring(0, hyphenIndex);
                    first = getIntegerData(firstText);
                }
                // Only the first hyphen splits the range, so the rest of the text must parse as
                // one integer.
                String lastText = text.substring(hyphenIndex + 1, text.length());
                int last = getIntegerData(lastText);

                result = new ArrayList<>();
                for (int j = first; j <= last; j++) {
                    result.add(j);
                }

            } else {
                // Without a hyphen the field splits on ;, so 1;3;5 gives [1,3,5] and a single 7
                // gives [7].
                String[] split = text.split(";");
                if (split != null) {
                    result = new ArrayList<>(split.length);
                    for (String value : split) {
                        result.add(getIntegerData(value));
                    }
                } else {
                    result = new ArrayList<>();
                }
            }
        } else {
            // An empty list is written back as * by createCron.
            result = new ArrayList<>();//!< 空则没有任何被定义
        }
        return result;
    }

    /**
     * 转换对应的时间值返回文本
     */

    public String getHourText() {
        return getTimeString(mHour);
    }

    public String getMinText() {
        return getTimeString(mMinute);
    }


    public List<Integer> getWeeks() {
        return mWeeks;
    }

    public void setWeeks(List<Integer> weeks) {
        mWeeks = weeks;
    }

    public List<Integer> getMonths() {
        return mMonths;
    }

    public void setMonths(List<Integer> months) {
        mMonths = months;
    }

    public List<Integer> getDayOfMonths() {
        return mDayOfMonths;
    }

    public void setDayOfMonths(List<Integer> dayOfMonths) {
        mDayOfMonths = dayOfMonths;
    }

    public int getHour() {
        return mHour;
    }

    public void setHour(int hour) {
        mHour = hour;
    }

    public int getMinute() {
        return mMinute;
    }

    public void setMinute(int minute) {
        mMinute = minute;
    }


    public static boolean isEmptyData(String text) {
        // Only the exact text * counts as unset, so surrounding spaces make it a value to parse.
        return TextUtils.equals(text, "*");
    }

    public static boolean isHasHyphen(String text) {
        return text.contains("-");
    }

    public static Integer getIntegerData(String text) {
        // Drops one leading zero from padded text, so 08 reads as 8, while a bare 0 is kept whole
        // and gives 0. Non-numeric text throws NumberFormatException, which fromText catches.
        if (text.startsWith("0") && text.length() > 1)
            return Integer.valueOf(text.substring(1));
        else {
            return Integer.valueOf(text);
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three lists go before the two ints, and the Parcel constructor must read them back
        // in the same order.
        dest.writeList(this.mWeeks);
        dest.writeList(this.mMonths);
        dest.writeList(this.mDayOfMonths);
        dest.writeInt(this.mHour);
        dest.writeInt(this.mMinute);
    }

    protected CronDescription(Parcel in) {
        // Each list is created first because readList appends into an existing list.
        this.mWeeks = new ArrayList<Integer>();
        in.readList(this.mWeeks, Integer.class.getClassLoader());
        this.mMonths = new ArrayList<Integer>();
        in.readList(this.mMonths, Integer.class.getClassLoader());
        this.mDayOfMonths = new ArrayList<Integer>();
        in.readList(this.mDayOfMonths, Integer.class.getClassLoader());
        this.mHour = in.readInt();
        this.mMinute = in.readInt();
    }

    public static final Creator<CronDescription> CREATOR = new Creator<CronDescription>() {
        @Override
        public CronDescription createFromParcel(Parcel source) {
            return new CronDescription(source);
        }

        @Override
        public CronDescription[] newArray(int size) {
            return new CronDescription[size];
        }
    };
}

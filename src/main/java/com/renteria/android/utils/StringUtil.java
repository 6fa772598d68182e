/*
 * Static helpers that check ID card and mobile numbers by regex, convert between "yyyy-MM-dd
 * HH:mm:ss" strings, epoch millis and display text, pull a trailing integer from a URL, and format
 * byte counts. Each call builds its own Pattern or SimpleDateFormat, so no state is shared.
 */
package com.renteria.android.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers for {@link String}
 */
 public class StringUtil {
	/**
	 *  真实的验证方法是通过套用各地区的算法的，那样非常复杂.<br/>
	 *  不能保证是合法的身份证号,但是至少它是一个身份证号;
	 */
	//验证身份证号码
	public static boolean validateIdCardNo(String userIdCard) {
		// Matches the whole string: 14 digits plus one word character (15 long), or 17 digits plus
		// one (18 long). Only the shape is checked.
		String idCardRegex = "(\\d{14}\\w)|\\d{17}\\w";
		return Pattern.compile(idCardRegex).matcher(userIdCard).matches();
	}

    public static  boolean isPhoneNo(String phoneNum){
        if (TextUtils.isEmpty(phoneNum))
            return false;
        // Spaces are stripped first, so "138 1234 5678" can match. An optional +86 and one leading
        // 0 may come before the 11-digit number.
        return regxStr(phoneNum.replaceAll(" ",""), "^(\\+86)?0?1[3|4|5|8]\\d{9}$");
    }

    public static boolean regxStr(String num,String reg) {
        return Pattern.compile(reg).matcher(num).matches();
    }

    /**
     * A numeric string such as "1500000000000" is read as epoch millis, formatted and parsed back,
     * which drops the sub-second part. Null or unparseable input yields 0.
     */
    public static long formatStringDateToMillis(String datetime){
        if (isLongString(datetime)){
            datetime = formatDate("yyyy-MM-dd HH:mm:ss",Long.valueOf(datetime));
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        long millis;
        try {
            millis = sf.parse(datetime).getTime();
        } catch (Exception e) {
           millis = 0;
        }
        return millis;
    }

    public static boolean isLongString(String time){
        try {
            Long.valueOf(time);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    public static String formatDate(String pattern, long t){
        SimpleDateFormat sf = new SimpleDateFormat(pattern,Locale.getDefault());
        return sf.format(new Date(t));
    }

    public static String formatDataScopeYYYYMMddHHmm_HHmm(String start, String end){
        long startMillis = formatStringDateToMillis(start);
        long endMillis = formatStringDateToMillis(end);
        return formatDate("yyyy年MM月dd日 HH:mm",startMillis)+" - "+formatDate("HH:mm",endMillis);
    }

    /**
     * Returns the integer after the last '=', so "a?id=007" gives "7". "a=" splits into a single
     * element and gives null, as does text outside int range.
     */
    public static String getUrlId(String url) {
        if (TextUtils.isEmpty(url)||!url.contains("="))
            return null;
        String[] params = url.split("=");
        if (params!=null&&params.length>1) {
            try {
                return String.valueOf(Integer.valueOf(params[params.length-1]));
            }catch (NumberFormatException ex){
                return null;
            }
        }else
            return null;
    }

    public static String getUrlLastParam(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        // Trailing empty pieces are dropped by split, so "x/15/" still yields "15".
        String[] params = url.split("/");
        if (params!=null&&params.length>1) {
            try {
                return String.valueOf(Integer.valueOf(params[params.length-1]));
            }catch (NumberFormatException ex){
                return null;
            }
        }else
            return null;
    }

    /**
     * a low cost {@link Integer} transformer
     * @param value the {@code Object} will transform;
     * @param defaultValue if transform fail, will return defaultValue;
     * @return the valid {@link Integer} or defaultValue;
     */
    public static Integer integerValueOf(Object value, int defaultValue) {
        // A Long 12L becomes "12" and parses to 12. Null becomes "null" and falls back to
        // defaultValue.
        if (value instanceof Integer) {
            return (Integer)value;
        }
        try {
            return Integer.valueOf(String.valueOf(value));
        } catch (Exception e) {
            return defaultValue;
        }
    }

	public static String formatFileSize(long size) {
	  	if (size < 1024) {
	  		return String.format(Locale.getDefault(), "%dB", (int)size);
		} else {
			// Each step divides by 1024, so 1536 gives "1.50Kb" and 3221225472 gives "3.00G". The
			// decimal separator follows the default locale.
			float kb = size/1024.0f;
			if (kb < 1024) {
				return String.format(Locale.getDefault(), "%.2fKb", kb);
			} else {
                float m = kb/1024.0f;
				if (m < 1024) {
					return String.format(Locale.getDefault(), "%.2fM", m);
				} else {
					return String.format(Locale.getDefault(), "%.2fG", m/1024.0f);
				}
			}
		}
	}
}

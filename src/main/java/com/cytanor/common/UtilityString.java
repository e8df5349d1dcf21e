/*
 * Static string helpers for an Android app. They cover null and empty checks, capitalizing words,
 * building date strings, and number formatting that follows language and country codes read from
 * SettingDataManager on every call. They also shorten large counts with unit suffixes, pull out
 * text between delimiter characters, parse a loose JSON-like parameter string into a map, and fill
 * templates into styled spannable text. Both short-number methods delegate to getNumberFormat, and
 * replaceMessageParamValue relies on getParsedStringsInString, which uses getNumberOfCharInString
 * for its loop count. The methods keep no state between calls.
 */
package com.cytanor.common;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.cytanor.define.Define;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * 文字列処理関連ユーティリティ
 */
public class UtilityString {
    /**
     * 文字列がnullか空であるかを判定する。
     * @param str 判定対象のstring
     * @return 文字列が空である不を返す。
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 各単語の先頭の一文字を大文字に変換する
     * @param str 変換前の文字列
     * @return 変換後の文字列
     */
    public static String capitalize(String str) {
        // TextUtils.isEmpty is true for null or empty input, so both are returned unchanged.
        if (!TextUtils.isEmpty(str)) {
            char[] arr = str.toCharArray();
            boolean capitalizeNext = true;
            StringBuilder phrase = new StringBuilder();
            for (char c : arr) {
                // Only the first letter after whitespace or at the start is uppercased, and other
                // letters keep their case; a non-letter does not clear the flag, so "1st place"
                // becomes "1St Place".
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase.append(Character.toUpperCase(c));
                    capitalizeNext = false;
                } else {
                    if (Character.isWhitespace(c)) {
                        capitalizeNext = true;
                    }
                    phrase.append(c);
                }
            }
            str = phrase.toString();
        }
        return str;
    }

    /**
     * 年月日から日付文字列を取得
     * @param year 年
     * @param month 月
     * @param day 日
     * @return 年月日から組み立てた日付の文字列
     */
    public static String getBirthYearMonthDayString(int year, int month, int day) {
        String birthDay = "";
        // SimpleDateFormat is lenient by default and the pattern is parsed in the default locale
        // and time zone, so out-of-range parts roll over, e.g. year 2020, month 13, day 1 parses
        // as 2021-01-01; on ParseException the empty string is returned.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String strBirthFormat = String.format("%d-%d-%d", year, month, day);
            Date date = format.parse(strBirthFormat);
            birthDay = UtilityAndroid.getLocalDateStringByLocale(date.getTime());
        } catch(ParseException e) {
            e.printStackTrace();
        }

        return birthDay;
    }

    /**
     * Localeに合わせた数値のフォーマットを取得する（小数点以下の桁数指定なし）
     * @param num フォーマット対象の数値
     * @return フォーマットされた文字列
     */
    public static <T> String getNumberFormat(T num) {
        // Both fraction bounds are 0, so the value is rounded to a whole number with
        // NumberFormat's default HALF_EVEN rule, e.g. 2.5 gives "2".
        return getNumberFormat(num, 0, 0);
    }


    /**
     * Localeに合わせた数値のフォーマットを取得する
     * @param num フォーマット対象の数値
     * @param minFractionDigit フォーマット後最小小数点以下の桁数
     * @param maxFractionDigit フォーマット後最大小数点以下の桁数
     * @return フォーマットされた文字列
     */
    public static <T> String getNumberFormat(T num, int minFractionDigit, int maxFractionDigit) {
        String languageCode = SettingDataManager.getSettingData("languageCode");
        String countryCode = SettingDataManager.getSettingData("countryCode");

        // Grouping and decimal separators follow this locale, e.g. 1234.5 with "de"/"DE" and one
        // fraction digit gives "1.234,5"; a num that is not a Number makes NumberFormat.format
        // throw IllegalArgumentException.
        Locale locale = new Locale(languageCode, countryCode);
        NumberFormat formatter = NumberFormat.getInstance(locale);
        formatter.setMinimumFractionDigits(minFractionDigit);
        formatter.setMaximumFractionDigits(maxFractionDigit);
        String localeFormatNumber = formatter.format(num);

        return localeFormatNumber;
    }

    /**
     * 数値を短い表記に変換
     * @param num 変換対象の数値
     * @return 変換後の文字列
     */
    public static String getShortNumberFormat(long num) {
        int fractionDigit = 0; // 少数点以下の桁数

        double doubleValue = num;
        String unitStr = ""; // 単位文字列
        // Below one million the value is printed as a grouped integer; from one million up it is
        // divided and shown with exactly one decimal, e.g. 1,250,000 gives 1.25, which HALF_EVEN
        // rounds to "1.2 M".
        if (num >= 1000000) {
            doubleValue = num / 1000000.0;
            fractionDigit = 1;
            unitStr = "M";
        }

        String numStr = getNumberFormat(doubleValue, fractionDigit, fractionDigit);
        if (unitStr.length() != 0) {
            numStr += " " + unitStr;
        }

        return numStr;
    }

    /**
     * 数値を短い表記に変換(10000以上はK・M・B・T単位で表示)
     * @param num 変換対象の数値
     * @return 変換後の文字列
     */
    public static String getShortNumberFormatAll(long num) {
        int fractionDigit = 0; // 少数点以下の桁数

        double doubleValue = num;
        String unitStr = ""; // 単位文字列
        // Tiers are tested from largest down, so each number matches one tier. The K tier starts
        // at 10,000, so 9,999 prints "9,999" while 10,000 prints "10.0 K". The tier is picked from
        // the raw number, so 999,999 gives "1,000.0 K", not "1.0 M".
        if (num >= 1000000000000L) {
            doubleValue = num / 1000000000000.0;
            fractionDigit = 1;
            unitStr = "T";
        } else if (num >= 1000000000) {
            doubleValue = num / 1000000000.0;
            fractionDigit = 1;
            unitStr = "B";
        } else if (num >= 1000000) {
            doubleValue = num / 1000000.0;
            fractionDigit = 1;
            unitStr = "M";
        } else if (num >= 10000) {
            doubleValue = num / 1000.0;
            fractionDigit = 1;
            unitStr = "K";
        }

        String numStr = getNumberFormat(doubleValue, fractionDigit, fractionDigit);
        if (unitStr.length() != 0) {
            numStr += " " + unitStr;
        }

        return numStr;
    }


    /**
     * 文字列中に特定の文字がどのくらい存在するかをカウント
     * @param str 対象の文字列
     * @param dividerChar 区切り文字
     * @return 文字列中で区切り文字が出現する回数
     */
    public static int getNumberOfCharInString(String str, char dividerChar) {
        int number = 0;
        // A null str throws NullPointerException here.
        for (int i = 0; i <  str.length(); i++ ) {
            if (str.charAt(i) == dividerChar) {
                number++;
            }
        }

        return number;
    }

    /**
     * 文字列中で特定の文字(buf)で囲まれた文字を配列として取得
     * 【注意】入れ子構造を考慮しないので以下のような文字列から取得することは出来ない
     * 　　　　[aaa[bbb[ccc]ddd]eee]
     * @param str 対象の文字列
     * @param dividerLeft 区切り文字
     * @param dividerRight 区切り文字
     * @return 区切り文字で囲まれた文字列の一覧
     */
    public static ArrayList<String> getParsedStringsInString(String str, char dividerLeft, char dividerRight) {
        ArrayList<String> arrayList = new ArrayList<String>();
        // Each pass takes the first left and first right delimiter in the remaining text and cuts
        // everything through that right one, e.g. "a{x}b{y}" yields "x", then "y". Every left
        // delimiter must be followed by its right one, otherwise substring throws
        // StringIndexOutOfBoundsException.
        int countLeft = getNumberOfCharInString(str, dividerLeft);

        for (int i = 0; i < countLeft; i++) {
            int indexLeft = str.indexOf(dividerLeft);
            int indexRight = str.indexOf(dividerRight);
            String strDivided = str.substring(indexLeft + 1, indexRight);
            arrayList.add(strDivided);

            str = str.substring(indexRight + 1);
        }

        return arrayList;
    }

    /**
     * 通知メッセージパラメータ文字列からHashMapを生成
     * ex) {“param1”:“param1Value”},{“param2”:“param2Value"}・・・}
     * ⇒
     * {“param1”,“param1Value”}
     * {“param2”,“param2Value"}
     * @param messageParam メッセージパラメータ文字列
     * @return 通知メッセージパラメータ情報のHashMap
     */
    public static HashMap<String, String> getMessageParamHashMap(String messageParam) {
        HashMap<String, String> mapMessageParam = new HashMap<String, String>();
        // まずはJSON文字列を分解して、string配列にする
        String[] array = messageParam.replace("{", "").replace("}","").split("\",\"");
        for (int i = 0; i < array.length; i++) {
            // : で区切る
            String[] item = array[i].split(":", 2);
            if (item.length >= 2) {
                // 余計な文字を除去 ※"のみを除去してstringをそのまま格納
                item[0] = item[0].replace("\"", "");
                item[1] = item[1].replace("\"", "");
                // HashMapのキーと値として格納
                mapMessageParam.put(item[0], item[1]);
            }
        }

        return mapMessageParam;
    }

    /**
     * 文字列内のテンプレートの値をHashmapの値に置換
     * @param string 処理対象のテンプレートをふくんだ文字列 (ex 好きな寿司ネタ {sushiNeta})
     * @param mapMessageParam テンプレートのkey-value一覧
     * @return 置換後の文字列
     */
    public static SpannableStringBuilder replaceMessageParamValue(String string, HashMap<String, String>mapMessageParam) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(string);
        // Keys come from the original template, while string and sb are both updated after each
        // replacement, so keyIndex found in string stays a valid offset in sb. A key that appears
        // twice is listed twice and replaces its occurrences in order. Keys missing from the map
        // stay as literal {key} in both texts, so offsets still match.
        ArrayList<String> arrayList = UtilityString.getParsedStringsInString(string, '{', '}');
        for (int i = 0; i < arrayList.size(); i++) {
            String paramKey = arrayList.get(i);
            String replaceValue = mapMessageParam.get(paramKey);
            if (replaceValue != null) {
                String replaceKey = "{" + paramKey + "}"; // key文字列で検索しないように{}を付加する
                int keyIndex = string.indexOf(replaceKey);
                if (keyIndex >= 0) {
                    // 置換する前にテンプレート文字列の文字数を保持しておく
                    int keyStrLength = replaceKey.length();

                    // 正規表現として置換するため{}を"\"でエスケープしている
                    String replaceRegKey = "\\{" + paramKey + "\\}"; // {}を考慮した文字列
                    // Matcher.quoteReplacement makes any $ or \ in the value literal for
                    // replaceFirst.
                    string = string.replaceFirst(replaceRegKey, Matcher.quoteReplacement(replaceValue)); // 最初に見つかったテンプレートを置き換える

                    // 特定の文字列のみ色変更スタイル・太文字スタイルを適用する
                    if (Arrays.asList(Define.blueBoldParamArray).contains(paramKey)) {
                        // The bold list is checked first, so a key in both Define arrays gets bold
                        // plus the blue 0x0080FF color over the template's range.
                        sb.setSpan(new ForegroundColorSpan(Color.rgb(0x00, 0x80, 0xFF)), keyIndex, keyIndex + keyStrLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.setSpan(new StyleSpan(Typeface.BOLD), keyIndex, keyIndex + keyStrLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb = sb.replace(keyIndex, keyIndex + keyStrLength, replaceValue);

                    } else if (Arrays.asList(Define.blueParamArray).contains(paramKey)) {
                        sb.setSpan(new ForegroundColorSpan(Color.rgb(0x00, 0x80, 0xFF)), keyIndex, keyIndex + keyStrLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb = sb.replace(keyIndex, keyIndex + keyStrLength, replaceValue);
                    } // 特殊スタイルを適用したくないテンプレートに対しては、通常の状態で置換を行う
                    else {
                        sb = sb.replace(keyIndex, keyIndex + keyStrLength, replaceValue);
                    }
                }
            }
        }

        return sb;
    }

    /**
     * フォーマット文字列にあわせて残り時間文字列を生成する
     * @param formatStr 時間文字列のフォーマット HH：mm：ss 又は mm：ss のような文字列指定（例.リミット残り時間のフォーマット表示）
     * @param timeSecond 残り秒数
     * @return フォーマットを適用した残り時間文字列
     */
    public static String remainTimeStringFormat(String formatStr, int timeSecond) {
        // Hours are not wrapped into days, e.g. 3725 seconds gives 1 h, 2 min, 5 s, shown as
        // "01:02:05" for "HH:mm:ss". A format without HH drops the hours, so "mm:ss" shows
        // "02:05", and 100 hours or more print three digits.
        int hour = timeSecond / (60 * 60);
        int minute = (timeSecond - hour * (60 * 60))/ 60;
        int second = timeSecond % 60;

        formatStr = formatStr.replace("HH", String.format("%02d", hour));
        formatStr = formatStr.replace("mm", String.format("%02d", minute));
        formatStr = formatStr.replace("ss", String.format("%02d", second));

        return formatStr;
    }
}

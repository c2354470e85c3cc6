/*
 * Static helpers that validate user input against fixed patterns and reformat or mask strings such
 * as phone numbers, card numbers and grouped codes for display. The int constants select a pattern
 * in isMatched(String, int), which the masking methods call first to decide what to show. Bank
 * cards skip regular expressions and go through a Luhn check instead. No mutable state is kept, so
 * the methods need no particular call order.
 */
package com.galnovia.guyang.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParamUtils {
    /**
     * Pattern selectors passed as the type argument of isMatched; the values must stay distinct
     * because they are switch case labels.
     */
    public static final int MOBILE = 1;
    /*数字*/
    public static final int NUMBER = 2;
    /*支付密码 6位数字*/
    public static final int PASSWORD = 3;
    /**
     * Selects 6 to 20 letters or digits that mix both kinds; all-digit or all-letter strings fail.
     */
    public static final int LOGIN_PASSWORD = 4;
    //    字母或者数字（6位）
    public static final int CODE = 5;
    //身份证
    public static final int PERSON_ID = 6;
    //银行卡号
    public static final int BANK_CARD = 7;
    /**
     * Its pattern matches any string, including an empty one, so only null is rejected.
     */
    public static final int ID_CODE = 8;
    //邮编
    public static final int ZIP_CODE = 9;
    //成交额
    public static final int MONEY_AMOUNT = 10;
    //颜色
    public static final int COLOR = 11;
    //用户姓名
    public static final int USER_NAME = 12;


    /**
     * Selects a scheme of letters, then "://", then any run of non-whitespace characters.
     */
    public static final int WEBURL = 13;

    //URL编码参数，空值返回空串
    public static String urlEncode(String param) {
        try {
            if (param == null || param == "" || param.equals(null) || param.equals("")) {
                param = "";
            } else {
                // Form-style percent-encoding in UTF-8, so a space becomes "+" and "a b&c" becomes
                // "a+b%26c".
                param = URLEncoder.encode(param, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If encoding throws, the exception is printed and the unencoded input is returned.
        return param;
    }

    /**
     * Returns the argument unchanged; unlike urlEncode, null stays null.
     */
    public static String asIs(String param) {
        return param;
    }


    /**
     * Keeps the first three and last four digits of a valid mobile number, e.g. "13812345678"
     * becomes "138****5678"; anything failing the MOBILE pattern, including null, yields an empty
     * string.
     */
    public static String maskPhone(String phone) {
        String phoneNum = "";
        if (isMatched(phone, MOBILE)) {
            phoneNum = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        } else {
            phoneNum = "";
        }
        return phoneNum;
    }

    /**
     * Takes characters 0-3, 5-7 and 9-11 and joins them with spaces, dropping those at indices 4
     * and 8, e.g. "ABCD-EFG-HIJ" becomes "ABCD EFG HIJ". Null, blank or "null" input returns "";
     * other input shorter than 12 characters throws StringIndexOutOfBoundsException.
     */
    public static String encryptCode(String code) {
        String str = "";

        if (!isEmpty(code)) {
            String m1 = code.substring(0, 4);
            String m2 = code.substring(5, 8);
            String m3 = code.substring(9, 12);
            str = m1 + " " + m2 + " " + m3;
        }


        return str;
    }

    /**
     * Splits into groups of four separated by single spaces, with a possibly shorter last group,
     * so "1234567890" becomes "1234 5678 90"; null or empty input returns "".
     */
    public static String formatTicket(String ticket) {

        String str = "";
        if (null != ticket && ticket.length() > 0) {
            for (int i = 0; i < ticket.length(); i += 4) {
                if (i != 0) {
                    str += " ";
                }
                // Clamps the group end so the final substring never runs past the string.
                int j = Math.min(i + 4, ticket.length());
                str += ticket.substring(i, j);
            }
        }
        return str;
    }

    /**
     * Reverses formatTicket by dropping every space and keeping all other characters in order;
     * null gives "".
     */
    public static String desFormatTicket(String ticket) {

        StringBuffer str = new StringBuffer();
        if (null != ticket) {
            for (int i = 0; i < ticket.length(); i++) {
                char s = ticket.charAt(i);
                if (' ' != s) {
                    str.append(s);
                }
            }
        }
        return str.toString();
    }

    //	身份证加密
    public static String encryptIdNumber(String idNumber) {
        String numCard = "";
        // The full mask is used only when the input fails the PERSON_ID pattern and is also null
        // or at most 4 characters. Any longer string, valid or not, shows its last four
        // characters, e.g. a number ending in "123X" gives "*** **** ****123X". The null test
        // keeps the else branch from dereferencing null.
        if (!isMatched(idNumber, PERSON_ID) && (idNumber == null || idNumber.length() <= 4)) {
            numCard = "*** **** **** ****";
        } else {
            numCard = "*** **** ****" + idNumber.substring(idNumber.length() - 4);
        }
        return numCard;
    }

    //	银行卡号加密
    public static String encryptBankCard(String bankCard) {
        String cardNum = "";
        // Same rule as encryptIdNumber, with validity decided by the Luhn check; a string longer
        // than 4 characters shows its last four whether or not it passes.
        if (!isMatched(bankCard, BANK_CARD) && (bankCard == null || bankCard.length() <= 4)) {
            cardNum = "*** **** **** ****";
        } else {
            cardNum = "*** **** ****" + bankCard.substring(bankCard.length() - 4);
        }
        return cardNum;
    }


    public static void main(String[] args) {
        String str = "13000000000";
        boolean isMatch = isMatched(str, MOBILE);
        System.out.println(isMatch);
    }

    /**
     * Matches the trimmed string against the whole regex; null for either argument yields false.
     */
    public static boolean isMatched(String str, String regex) {
        boolean isMatch = false;
        if (str == null || regex == null) {

        } else {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(str.trim());
            isMatch = m.matches();
        }
        return isMatch;
    }

    /**
     * Picks the regex for the type, then requires the trimmed input to match it entirely. Null
     * input or an unknown type returns false; BANK_CARD returns the Luhn result directly, on the
     * untrimmed string.
     */
    public static boolean isMatched(String str, int type) {
        boolean isMatch = false;
        if (str == null) return isMatch;
        String regex = "";

        switch (type) {
            case MOBILE:
                // An 11-digit string starting with 1, e.g. "13000000000".
                regex = "[1][0123456789]\\d{9}";
                break;
            case NUMBER:


                regex = "-?[0-9]+.*[0-9]*";
                break;
            case PASSWORD:    //纯数字长度为6位
                regex = "^\\d{6}$";
                break;
            case LOGIN_PASSWORD:
                regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
                break;
            case ID_CODE:
                regex = "[\\s\\S]*";
                break;
            case CODE:
                regex = "[a-zA-Z0-9]{6}";
                break;
            case ZIP_CODE:
                regex = "^[0-9]\\d{5}$";
                break;
            case PERSON_ID:
                // 17 digits followed by a digit or X/x, 18 characters in total.
                regex = "^(\\d{6})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9]|X|x)$";
                break;
            case BANK_CARD:
                return checkBankCard(str);

            case MONEY_AMOUNT:
                regex = "^[+-]?\\d+(\\.\\d+)?$";
                break;
            case COLOR:
                int b = str.length();
                // The length is checked on the untrimmed string before the regex, so only "#" plus
                // 3, 4, 6 or 8 hex digits can pass; "#12345" is rejected here although the regex
                // range would allow it.
                if (b != 4 && b != 5 && b != 7 && b != 9) return false;
                regex = "^#[0-9a-fA-F]{3,8}$";
                break;
            case USER_NAME:
                // First character a CJK ideograph in U+4E00..U+9FA5 or a Latin letter, then 1 to
                // 13 characters of any kind, so 2 to 14 characters in total.
                regex = "^[\u4E00-\u9FA5a-zA-Z].{1,13}$";
                break;

            case WEBURL:
                regex = "[a-zA-z]+://[^\\s]*";
                break;

            default:
                return isMatch;
        }

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str.trim());
        isMatch = m.matches();
        return isMatch;
    }


    //Luhn算法
    private static boolean checkBankCard(String cardId) {
        boolean reslt = false;
        // Requires a non-empty all-digit string; the last digit must equal the check digit
        // computed from all the digits before it.
        if (cardId != null && cardId.trim().length() != 0 && cardId.matches("\\d+")) {
            char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
            if (cardId.charAt(cardId.length() - 1) == bit) reslt = true;
        }
        return reslt;
    }

    /**
     * 从不含校验位的银行卡卡号采用 Luhn 校验算法获得校验位
     */
    private static char getBankCardCheckCode(String nonCheckCodeCardId) {
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhnSum = 0;
        // Walks the digits right to left, doubling every second one starting with the rightmost
        // and folding two-digit products into their digit sum (7 doubled is 14, counted as 1 + 4 =
        // 5). For "7992739871" the sum is 67, so the check digit is 10 - 7 = 3 and "79927398713"
        // passes.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                k = k / 10 + k % 10;
            }
            luhnSum += k;
        }
        // A sum already divisible by 10 gives '0' rather than the out-of-range value 10.
        return (luhnSum % 10 == 0) ? '0' : (char) ((10 - luhnSum % 10) + '0');
    }

    /**
     * Treats null, whitespace-only text and the word "null" in any letter case as empty.
     */
    public static boolean isEmpty(String str) {
        return null == str
                || "".equalsIgnoreCase(str.trim())
                || "null".equalsIgnoreCase(str.trim())
                ;
    }
}

/*
 * Helpers for Arabic-script text and digits: a check that a whole string consists of Arabic-block
 * characters, and two ways to turn non-ASCII digits into ASCII ones. arabicToDecimal maps only the
 * Arabic-Indic and Extended Arabic-Indic digit ranges and keeps the string's length.
 * replaceNonstandardDigits converts any Unicode digit that isNonstandardDigit accepts.
 */
package com.telrovia.store.utils;

import java.util.regex.Pattern;

public class ASQHelperJava {

    private static Pattern pattern = Pattern.compile("[\\u0600-\\u06FF\\u0750-\\u077F]+");

    public static String arabicToDecimal(String string) {
        char[] chars = new char[string.length()];
        for(int i=0;i<string.length();i++){
            char ch=string.charAt(i);
            if (ch>=0x0660 && ch<=0x0669) {
                // Subtracting the block start minus '0' maps, for example, U+0663 to '3' (0x0663 -
                // 0x0660 + 0x30 = 0x33).
                ch -= 0x0660 - '0';
            }
            else if (ch>=0x06F0 && ch<=0x06F9) {
                ch -= 0x06F0 - '0';
            }
            chars[i]=ch;
        }
        return new String(chars);
    }
    public static boolean isArabic(String s) {

        if(s==null)
            return false;
        // matches() must cover the entire string, so a single space or Latin letter gives false,
        // and an empty string fails because of the +.
        return pattern.matcher(s).matches();
    }
    /**
     * Converts non-standard digits to standard ascii digits.
     *
     * @param s the string
     * @return the new string
     */
    static String replaceNonstandardDigits(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }

        StringBuilder sb = new StringBuilder();
        final int len = s.length();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (isNonstandardDigit(c)) {
                int n = Character.getNumericValue(c);
                // A negative value skips the append, so that character is dropped rather than
                // copied.
                if (n >= 0) {
                    sb.append(n);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns true if it's a digit but not an ascii digit; false otherwise.
     */
    public static boolean isNonstandardDigit(char c) {
        return Character.isDigit(c) && (c < '0' || c > '9');
    }
}

/*
 * Checks a password with one regular expression: 6 to 16 characters, all ASCII letters or digits,
 * with at least one letter and one digit. The public constants are lookahead groups, and each one
 * requires characters from two or more classes somewhere in the input.
 */
package cn.valnetia.electronic.app.personal.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordPattern {
    /**
     * 密码支持以下组合方式：
     * <p>
     * 数字加大写字母
     * 数字加小写字母
     * 数字加字符/symbol（字符规范：_ ) ( [ ] # . , ? ! ' ; … ~ @ / - : $ + = ` ^ * % & \ < > { | } · ¥ £ € "）
     * 数字加大写字母加小写字母
     * 数字加大写字母加字符/symbol
     * 数字加大写字母加小写字母加字符/symbol
     * 数字加小写字母加字符/symbol
     * 大写字母加小写字母
     * 大写字母加字符/symbol
     * 大写字母加小写字母加字符/symbol
     * 小写字母加字符/symbol
     * 6-20位字符
     */

    public static String PREFIX = "^(";
    /**
     * Each (?=.*[...]) lookahead requires at least one character of its class anywhere in the
     * string, without consuming input.
     */
    public static String UPPER_DIGIT = "((?=.*[0-9])(?=.*[A-Z]))";
    public static String LOWER_DIGIT = "((?=.*[0-9])(?=.*[a-z]))";
    public static String DIGIT_SYMBOL = "((?=.*[0-9])(?=.*[\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"]))";
    public static String DIGIT_UPPER_LOWER = "((?=.*[0-9])(?=.*[A-Z])(?=.*[a-z]))";
    public static String DIGIT_UPPER_SYMBOL = "((?=.*[0-9])(?=.*[A-Z])(?=.*[\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"]))";
    public static String DIGIT_UPPER_LOWER_SYMBOL = "((?=.*[0-9])(?=.*[A-Z])(?=.*[a-z])(?=.*[\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"]))";
    public static String DIGIT_LOWER_SYMBOL = "((?=.*[0-9])(?=.*[a-z])(?=.*[\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"]))";
    public static String UPPER_LOWER = "((?=.*[A-Z])(?=.*[a-z]))";
    public static String UPPER_SYMBOL = "((?=.*[A-Z])(?=.*[\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"]))";
    public static String UPPER_LOWER_SYMBOL = "((?=.*[A-Z])(?=.*[a-z])(?=.*[\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"]))";
    public static String LOWER_SYMBOL = "((?=.*[a-z])(?=.*[\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"]))";
    public static String SUFFIX = ")";

    static {
        String valiPattern = PREFIX + UPPER_DIGIT + "|" + LOWER_DIGIT + "|" + DIGIT_SYMBOL + "|" + DIGIT_UPPER_LOWER + "|" + DIGIT_UPPER_SYMBOL + "|"
                + DIGIT_LOWER_SYMBOL + "|" + DIGIT_UPPER_LOWER_SYMBOL + "|" + UPPER_LOWER + "|" + UPPER_SYMBOL + "|" + UPPER_LOWER_SYMBOL + "|" + LOWER_SYMBOL
                + SUFFIX + "[\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"A-Za-z0-9]{6,20}$";
    }

    public static boolean isValidPassword(String psw) {
        // The leading negative lookahead forbids a symbol as the first character, (?![0-9]+$) and
        // (?![a-zA-Z]+$) reject all-digit and all-letter input, and the final class allows only
        // letters and digits.
        String regex = "^(?![\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"])(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
        // For example, "abc123" matches, "123456" and "abcdef" fail, and "abc12!" fails because !
        // is outside [0-9A-Za-z]; a null psw throws NullPointerException.
        Matcher matcher2 = Pattern.compile(regex).matcher(psw);
        return matcher2.matches();
    }
}

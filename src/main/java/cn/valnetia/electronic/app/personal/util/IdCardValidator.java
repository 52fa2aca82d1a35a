/*
 * Checks an 18-character identity number. The first 17 characters must be ASCII digits, and each
 * digit is multiplied by the weight for its position. The sum modulo 11 selects an expected check
 * character, which must match the last character regardless of case. isValidIdCard calls the other
 * methods in that order.
 */
package cn.valnetia.electronic.app.personal.util;

/**
 * 身份证的加权校验算法
 *
 */
public class IdCardValidator {
    /**
     * One weight per prefix digit, 17 in all, summing to 100, so the weighted sum never exceeds
     * 900.
     */
    private int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * 字符数组转换为整型数组工具方法
     *
     * @param source
     * @return
     * @throws NumberFormatException
     */
    public int[] toIntArray(char[] source) throws NumberFormatException {
        int[] target = new int[source.length];
        int index = 0;
        for (char c : source) {
            // Any non-digit character makes Integer.parseInt throw NumberFormatException.
            target[index++] = Integer.parseInt(String.valueOf(c));
        }
        return target;
    }

    /**
     * 验证位余数算法
     *
     * @param remainder
     * @return
     */
    public String checkCodeFromRemainder(int remainder) {
        String finalCode = null;
        // A sum of 7 gives remainder 7 and check code "5"; a negative argument gives a negative
        // remainder, hits default and yields null.
        switch (remainder % 11) {
            case 0:
                finalCode = "1";
                break;
            case 1:
                finalCode = "0";
                break;
            case 2:
                finalCode = "x";
                break;
            case 3:
                finalCode = "9";
                break;
            case 4:
                finalCode = "8";
                break;
            case 5:
                finalCode = "7";
                break;
            case 6:
                finalCode = "6";
                break;
            case 7:
                finalCode = "5";
                break;
            case 8:
                finalCode = "4";
                break;
            case 9:
                finalCode = "3";
                break;
            case 10:
                finalCode = "2";
                break;
            default:
                break;
        }
        return finalCode;
    }

    /**
     * 加权求和算法
     *
     * @param intArray
     * @return
     */
    public int weightedSum(int[] intArray) {
        // An array whose length is not 17 returns 0 instead of failing.
        if (WEIGHTS.length != intArray.length) {
            return 0;
        }
        int sum = 0;
        for (int i = 0; i < intArray.length; i++) {
            // The inner loop adds only when j equals i, so each digit is multiplied by the weight
            // at its own index.
            for (int j = 0; j < WEIGHTS.length; j++) {
                if (i == j) {
                    sum += intArray[i] * WEIGHTS[j];
                }
            }
        }
        return sum;
    }


    /**
     * 校验输入是否为非空的纯数字
     *
     * @param number
     * @return
     */
    public boolean isDigits(String number) {
        // Null or empty input is rejected before matching, and the pattern accepts only ASCII 0-9.
        return (number != null) && (!"".equals(number)) ? number.matches("^[0-9]*$") : false;
    }

    /**
     * @param idCard 18位身份证号码完整校验
     * @return
     */
    public boolean isValidIdCard(String idCard) {

        // A null idCard throws NullPointerException here.
        if (idCard.length() != 18) {
            return false;
        }
        String idPrefix = idCard.substring(0, 17);
        String idSuffix = idCard.substring(17, 18);

        if (isDigits(idPrefix)) {

            char[] valueArray = idPrefix.toCharArray();
            if (valueArray != null) {

                int[] intArray = new int[idPrefix.length()];
                intArray = toIntArray(valueArray);
                String checkCode = checkCodeFromRemainder(weightedSum(intArray));
                // Example: the prefix 00000000000000000 sums to 0, and remainder 0 expects "1", so
                // 000000000000000001 passes; a final "X" also matches the lowercase "x" code.
                if (checkCode != null && idSuffix.equalsIgnoreCase(checkCode)) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
}

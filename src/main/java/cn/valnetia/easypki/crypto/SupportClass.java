/*
 * Both overloads use >>>, shifting in zeros; URShift(-1, 28) is 15.
 */
package cn.valnetia.easypki.crypto;

/**
 * Unsigned right shifts.
 */
public class SupportClass {
    public static int URShift(int number, int bits) {
        return number >>> bits;
    }

    public static long URShift(long number, int bits) {
        return number >>> bits;
    }
}

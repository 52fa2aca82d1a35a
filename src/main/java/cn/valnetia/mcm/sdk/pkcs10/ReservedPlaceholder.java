/*
 * Declares an empty class in the pkcs10 package with no fields or methods.
 */
package cn.valnetia.mcm.sdk.pkcs10;

public class ReservedPlaceholder {
}

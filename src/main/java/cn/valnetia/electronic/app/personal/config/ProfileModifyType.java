/*
 * Lists the four profile fields: nickname, gender, email and address.
 */
package cn.valnetia.electronic.app.personal.config;

public enum ProfileModifyType {
    NICKNAME,
    GENDER,
    EMAIL,
    ADDRESS
}

/*
 * Holds the details of a personal-type user and flattens them into a string map of request
 * parameters. The map also includes the fields inherited from BaseInfo and is built fresh by each
 * getMapParam call from the current field values.
 */
package cn.valnetia.mcm.sdk.network.entity;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description  :个人类型用户相关的信息
 */
public class PersonalInfo extends BaseInfo {
    /**
     * 证件类型
     */
    private IdType idType;
    /**
     * 证件号码
     */
    private String idNumber;
    /**
     * 电话号码
     */
    private String phoneNumber;
    /**
     * 用户姓名
     */
    private String ownerName;

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public IdType getIdType() {
        return idType;
    }

    public void setIdType(IdType idType) {
        this.idType = idType;
    }

    /**
     * Null and empty strings are both skipped by TextUtils.isEmpty, so only filled fields become
     * entries. At most 12 keys result: eight inherited, idType, and the three strings of this
     * class. Unlike EnterpriseInfo, no enterprise or department keys are ever added. For example,
     * only phoneNumber set gives a one-entry map.
     */
    public Map<String, String> getMapParam() {
        // 22 is only the initial capacity, well above the 12 possible entries.
        Map<String, String> map = new HashMap<>(22);
        if (!TextUtils.isEmpty(getCommonName())) {
            map.put("commonName", getCommonName());
        }
        if (!TextUtils.isEmpty(getOrganization())) {
            map.put("organization", getOrganization());
        }
        if (!TextUtils.isEmpty(getOrganizationUnit())) {
            map.put("organizationUnit", getOrganizationUnit());
        }
        if (!TextUtils.isEmpty(getCountry())) {
            map.put("country", getCountry());
        }
        if (!TextUtils.isEmpty(getProvince())) {
            map.put("province", getProvince());
        }
        if (!TextUtils.isEmpty(getCity())) {
            map.put("city", getCity());
        }
        if (!TextUtils.isEmpty(getDistrictCounty())) {
            map.put("districtCounty", getDistrictCounty());
        }
        if (!TextUtils.isEmpty(getEmail())) {
            map.put("email", getEmail());
        }
        // idType is checked for null rather than emptiness, and its getIdType() value is what gets
        // sent.
        if (null != idType) {
            map.put("idType", idType.getIdType());
        }
        if (!TextUtils.isEmpty(idNumber)) {
            map.put("idNumber", idNumber);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            map.put("phoneNumber", phoneNumber);
        }
        if (!TextUtils.isEmpty(ownerName)) {
            map.put("ownerName", ownerName);
        }
        return map;
    }
}

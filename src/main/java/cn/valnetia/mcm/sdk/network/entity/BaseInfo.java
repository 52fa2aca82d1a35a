/*
 * Subject name parts: common name, organization and unit, country, province, city, district and
 * email. There are only getters, and nothing in the class assigns the fields, so a plain new
 * BaseInfo() returns null from every getter.
 */
package cn.valnetia.mcm.sdk.network.entity;

/**
 * Subject fields shared by personal and enterprise certificate applications.
 */
public class BaseInfo {
    private String commonName;
    private String organization;
    private String organizationUnit;
    private String country;
    private String province;
    private String city;
    private String districtCounty;
    private String email;

    public String getCommonName() {
        return commonName;
    }

    public String getOrganization() {
        return organization;
    }

    public String getOrganizationUnit() {
        return organizationUnit;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrictCounty() {
        return districtCounty;
    }

    public String getEmail() {
        return email;
    }
}

/*
 * Builds and parses comma-separated certificate subject strings. The two builders write fields in
 * the fixed order CN, OU, O, L, ST, C, with C always set to CN. The two parsers split a subject on
 * commas and then on "=", keeping trimmed name/value pairs.
 */
package cn.valnetia.mcm.sdk.utils;

import cn.valnetia.mcm.sdk.network.entity.EnterpriseInfo;
import cn.valnetia.mcm.sdk.network.entity.PersonalInfo;

import java.util.Hashtable;
import java.util.Map;

public class SubjectUtils {

    /**
     * Returns the UniqueIdentifier value, or null when the subject has none; for example,
     * "CN=test, UniqueIdentifier=123" gives "123".
     */
    public static String getCertificateId(String subject){
        String certCardNo = "";
        Map subjectMap = new Hashtable();
        String[] subArr = subject.split(",");
        for (String sub : subArr) {
            String[] cnItem = sub.split("=");
            // A part whose value contains "=", or that has no "=" at all, does not split into
            // exactly two pieces and is dropped. A repeated name keeps its last value.
            if (cnItem.length == 2){
                subjectMap.put(cnItem[0].trim(), cnItem[1].trim());
            }
        }
        certCardNo = (String) subjectMap.get("UniqueIdentifier");
        return certCardNo;
    }
    /**
     * 企业subject
     */
    public static String getEnterpriseSubject(EnterpriseInfo enterpriseInfo) {
        String subject = "";
        // The enterprise name is used as CN only when getCommonName returns null. Any other null
        // field is written as the text "null".
        subject += "CN=" + (enterpriseInfo.getCommonName() != null ? enterpriseInfo.getCommonName() : enterpriseInfo.getEnterprise()) + ",";
        subject += "OU=" + enterpriseInfo.getOrganizationUnit() + ",";
        subject += "O=" + enterpriseInfo.getOrganization() + ",";
        subject += "L=" + enterpriseInfo.getCity() + ",";
        subject += "ST=" + enterpriseInfo.getProvince() + ",";
        subject += "C=CN";
        return subject;
    }

    /**
     * 个人subject
     */
    public static String getPersonalSubject(PersonalInfo personalInfo) {
        String subject = "";
        subject += "CN=" + personalInfo.getCommonName() + ",";
        subject += "OU=" + personalInfo.getOrganizationUnit() + ",";
        subject += "O=" + personalInfo.getOrganization() + ",";
        subject += "L=" + personalInfo.getCity() + ",";
        subject += "ST=" + personalInfo.getProvince() + ",";
        subject += "C=CN";
        return subject;
    }

    /**
     * Same parsing as getCertificateId, but returns every pair. Only the ends of names and values
     * are trimmed; inner spaces are kept.
     */
    public static Map<String,String> parseSubject(String subject){
        Map subjectMap = new Hashtable();
        String[] subArr = subject.split(",");
        for (String sub : subArr) {
            String[] cnItem = sub.split("=");
            if (cnItem.length == 2){
                subjectMap.put(cnItem[0].trim(), cnItem[1].trim());
            }
        }
        return subjectMap;
    }
}

package cn.valnetia.mcm.sdk.network.entity;

/**
 * Kind of identity document, sent as its code.
 */
public enum IdType {
    ;

    private String idType;

    public String getIdType() {
        return idType;
    }
}

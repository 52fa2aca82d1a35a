/*
 * Private key record that also carries a serial string. One constructor copies id, value and
 * status from an existing PrivateKeyEntity.
 */
package cn.com.ixvolio.jcee.cm.impl;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * @ClassName: PrivateKeySerialEntity
 */
public class PrivateKeySerialEntity extends PrivateKeyEntity {

    /**
     * Null unless set by the copying constructor or by setSerial.
     */
    private String serial;

    protected PrivateKeySerialEntity(String id, String value) {
        super(id, value);
    }

    protected PrivateKeySerialEntity(String id, String value, int status) {
        super(id, value, status);
    }

    protected PrivateKeySerialEntity(PrivateKeyEntity privateKey, String serial, String lastUpdateTime) {
        super(privateKey.getId(), privateKey.getValue(), privateKey.getStatus());
        // Goes through the inherited setter, so a null lastUpdateTime becomes the current time.
        this.setLastUpdateTime(lastUpdateTime);
        this.serial = serial;
    }

    private String format(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmssS").format(date);
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

}

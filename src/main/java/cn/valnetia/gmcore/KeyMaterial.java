/*
 * Carries one bundle of key material (data key, IV, MAC key, hash value, label and int type),
 * storing the arrays by reference as given. The constructor and all getters are private, but
 * same-package code can still read and write the package-private fields directly.
 */
package cn.valnetia.gmcore;

final class KeyMaterial {
    byte[] dataKey;
    byte[] iv;
    byte[] macKey;
    byte[] hashValue;
    String label;
    int type;

    private KeyMaterial(coreLib lib, int type, byte[] dataKey, byte[] iv, byte[] macKey, byte[] hashValue, String label) {
        this.dataKey = dataKey;
        this.iv = iv;
        this.macKey = macKey;
        this.hashValue = hashValue;
        this.label = label;
        this.type = type;
    }

    private byte[] getDataKey() {
        return this.dataKey;
    }

    private byte[] getIv() {
        return this.iv;
    }

    private byte[] getMacKey() {
        return this.macKey;
    }

    private byte[] getHashValue() {
        return this.hashValue;
    }

    private String getLabel() {
        return this.label;
    }

    private int getType() {
        return this.type;
    }

}

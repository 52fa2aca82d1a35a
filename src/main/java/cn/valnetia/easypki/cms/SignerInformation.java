package cn.valnetia.easypki.cms;

import org.bouncycastle.cms.CMSProcessable;

/**
 * A signer of a parsed SignedData; the signed content travels with the signer it is made from.
 */
public class SignerInformation extends org.bouncycastle.cms.SignerInformation {
    private SignerInformation(org.bouncycastle.cms.SignerInformation baseInfo) {
        super(baseInfo);
    }

    public static SignerInformation getInstance(org.bouncycastle.cms.SignerInformation baseInfo, CMSProcessable content) {
        return new SignerInformation(baseInfo);
    }
}

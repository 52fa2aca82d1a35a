/*
 * Decodes a Base64 time-stamp response once, in the constructor, and keeps its token and the
 * token's info. Each getter then reads a single field from those two objects, converting it to a
 * name, hex or formatted string where needed.
 */
package cn.com.ixvolio.jcee.common.impl.tsp;

import cn.com.ixvolio.jcee.common.impl.identifier.SparkAlgorithmIdentifier;

import e.a.a.a.c.DigestFormatter;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Date;

import org.spongycastle.tsp.TSPException;
import org.spongycastle.tsp.TimeStampResponse;
import org.spongycastle.tsp.TimeStampToken;
import org.spongycastle.tsp.TimeStampTokenInfo;
import org.spongycastle.util.encoders.Base64;

public class TimeStampParser {
    private TimeStampToken token;
    private TimeStampTokenInfo tokenInfo;

    /**
     * Decoding or parsing failures surface as IOException or TSPException from the library.
     */
    public TimeStampParser(String base64Response) throws IOException, TSPException {
        TimeStampResponse tsResp = new TimeStampResponse(Base64.decode(base64Response));
        this.token = tsResp.getTimeStampToken();
        this.tokenInfo = this.token.getTimeStampInfo();
    }

    public String getAlgo() {
        // The hash algorithm's OID, as a dotted string, is mapped to a name through
        // SparkAlgorithmIdentifier.
        return SparkAlgorithmIdentifier.getAlgorithmName(tokenInfo.getHashAlgorithm().getAlgorithm().getId());
    }

    public String getImprint() {
        return DigestFormatter.format(tokenInfo.getMessageImprintDigest());
    }

    public BigInteger getNonce() {
        return tokenInfo.getNonce();
    }

    public String getSerial() {
        // The signer's certificate serial is returned as lowercase hex without padding, e.g.
        // serial 255 gives "ff".
        return token.getSID().getSerialNumber().toString(16);
    }

    public TimeStampTokenInfo getTimeStampTokenInfo(){
        return tokenInfo;
    }

    public Date getTimestamp() {
        return tokenInfo.getGenTime();
    }
}

/*
 * Turns a digest algorithm identifier string into a hashing object backed by either a JCA
 * MessageDigest from the BC provider or the project's SM3Digest. getInstance maps the identifier
 * to an int hash type and builds the private nested implementation. The public methods forward to
 * abstract engine methods, which that implementation dispatches on the hash type. The two SM3-only
 * init methods check the stored identifier first and then hand a public key point, and optionally
 * a user ID, to the SM3 digest through addId.
 */
package cn.valnetia.easypki.security;

import cn.valnetia.easypki.security.sm3.SM3Digest;

import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;

import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;

public abstract class EPMessageDigest {

    /**
     * Matching is by exact string equality against six identifiers, and anything else throws
     * NoSuchAlgorithmException. For example, "1.2.156.10197.1.401" gives hash type 10, which the
     * implementation treats as SM3 and serves with an SM3Digest. The other five hand the
     * identifier string itself to MessageDigest.getInstance with the BC provider.
     */
    public static EPMessageDigest getInstance(String algorithmIdentifier) throws NoSuchAlgorithmException {
        // Throwing null raises a NullPointerException, so a null identifier fails before any
        // lookup.
        if (algorithmIdentifier == null) throw null;
        MessageDigestImpl messageDigestImpl;
        int hashType;
        if ("1.3.14.3.2.26".equals(algorithmIdentifier)) {
            hashType = 0;
        } else if ("1.2.840.113549.2.5".equals(algorithmIdentifier)) {
            hashType = 1;
        } else if ("2.16.840.1.101.3.4.2.1".equals(algorithmIdentifier)) {
            hashType = 2;
        } else if ("2.16.840.1.101.3.4.2.2".equals(algorithmIdentifier)) {
            hashType = 3;
        } else if ("2.16.840.1.101.3.4.2.3".equals(algorithmIdentifier)) {
            hashType = 4;
        } else if ("1.2.156.10197.1.401".equals(algorithmIdentifier)) {
            hashType = 10;
        } else {
            throw new NoSuchAlgorithmException("algorithm " + algorithmIdentifier + " not supported");
        }
        // the implementation reads the identifier while it is being constructed
        messageDigestImpl = new MessageDigestImpl(hashType, algorithmIdentifier);
        return messageDigestImpl;
    }

    /**
     * Set only by the nested implementation's constructor through super.algoIdentifier. The SM3
     * guards in the init methods and toString read it.
     */
    private String algoIdentifier;

    /**
     * 计算哈希值
     *
     * @return 哈希的结果
     */
    public byte[] digest() {
        return this.engineDigest();
    }

    /**
     * 根据消息内容计算哈希值
     * {@link #update(byte[] message)}
     *
     * @param message 消息
     * @return 哈希的结果
     */
    public byte[] digest(byte[] message) {
        // Data given earlier through update is included as well, because both branches of
        // engineDigest(byte[]) add the message to the running state before finishing.
        return this.engineDigest(message);
    }


    /**
     * 获取摘要算法标识符
     *
     * @return 摘要算法标识符
     */
    public String getAlgorithmIdentifier() {
        return algoIdentifier;
    }

    /**
     * SM3初始化公钥，非SM3请勿使用该方法
     *
     * @param ecPublicKey EC公钥
     * @throws InvalidAlgorithmParameterException 如果是其他摘要算法，使用该方法则抛出该异常
     */
    public void initPublicKey(ECPublicKey ecPublicKey) throws InvalidAlgorithmParameterException {
        // Takes the key's point and uses the overload that has no explicit user ID.
        initPublicKey(ecPublicKey.getQ());
    }

    /**
     * SM3初始化公钥，非SM3请勿使用该方法
     *
     * @param q 公钥点
     * @throws InvalidAlgorithmParameterException 如果是其他摘要算法，使用该方法则抛出该异常
     */
    public void initPublicKey(ECPoint q) throws InvalidAlgorithmParameterException {
        // For any other identifier the SM3 engine field was never assigned and stays null, so this
        // check throws before it can be used.
        if (!algoIdentifier.equals("1.2.156.10197.1.401"))
            throw new InvalidAlgorithmParameterException("Wrong algorithm! this method only for sm3 hash");
        engineInitUserID(q);
    }

    /**
     * 初始化，自行指定用户ID
     *
     * @param ecPublicKey 公钥
     * @param userID      用户ID
     * @throws InvalidAlgorithmParameterException 算法非SM3的话，不需要使用该方法，否则会抛出该异常
     */
    public void initUserID(ECPoint ecPublicKey, byte[] userID) throws InvalidAlgorithmParameterException {
        if (!algoIdentifier.equals("1.2.156.10197.1.401"))
            throw new InvalidAlgorithmParameterException("Wrong algorithm! this method only for sm3 hash");
        engineInitUserID(ecPublicKey, userID);
    }

    /**
     * 重置状态
     */
    public void reset() {
        engineReset();
    }

    @Override
    public String toString() {
        return "MESSAGE DIGEST " + algoIdentifier;
    }

    /**
     * 根据消息内容更新指纹状态
     * 消息以数据流形式传递时，边读边更新指纹状态，用以计算指纹数据
     *
     * @param message 消息内容
     */
    public void update(byte[] message) {
        engineUpdate(message);
    }
    //------------ 抽象方法定义

    /**
     * 计算哈希值
     *
     * @return 哈希的结果
     */
    public abstract byte[] engineDigest();

    /**
     * 根据消息内容计算哈希值
     * {@link #update(byte[] message)}
     *
     * @param message 消息
     * @return 哈希的结果
     */
    public abstract byte[] engineDigest(byte[] message);

    /**
     * 初始化，自行指定用户ID
     *
     * @param ecPublicKey 公钥
     */
    public abstract void engineInitUserID(ECPoint ecPublicKey, byte[] userID);

    /**
     * 初始化，用户ID使用默认常值
     */
    public abstract void engineInitUserID(ECPoint ecPublicKey);

    /**
     * 重置状态
     */
    public abstract void engineReset();

    /**
     * 根据消息内容更新指纹状态
     * 消息以数据流形式传递时，边读边更新指纹状态，用以计算指纹数据
     */
    public abstract void engineUpdate(byte[] message);

    /**
     * Holds one of two engines, chosen by hashType. The int constants match the values getInstance
     * assigns.
     */
    private static class MessageDigestImpl extends EPMessageDigest {

        private final int SHA1 = 0;
        private final int MD5 = 1;
        private final int SHA256 = 2;
        private final int SHA384 = 3;
        private final int SHA512 = 4;
        private final int SM3 = 10;

        private int hashType;

        /**
         * The identifier is stored before the engine is built, so the base class getters and
         * guards see it right away.
         */
        public MessageDigestImpl(int hashType, String algorithmIdentifier) throws NoSuchAlgorithmException {
            super.algoIdentifier = algorithmIdentifier;
            // Registering BC changes process-wide Security state. The null check keeps the
            // provider from being added a second time when several instances are created.
            if (Security.getProvider("BC") == null) {
                Security.addProvider(new BouncyCastleProvider());
            }
            this.hashType = hashType;
            try {
                if (hashType == SHA1 || hashType == MD5 || hashType == SHA256 || hashType == SHA384 || hashType == SHA512) {
                    // The dotted identifier string itself is used as the algorithm name, so BC has
                    // to accept it as an alias.
                    rsaMessageDigest = MessageDigest.getInstance(algorithmIdentifier, "BC");
                } else if (hashType == SM3) {
                    sm3MessageDigest = new SM3Digest();
                } else {
                    rsaMessageDigest = java.security.MessageDigest.getInstance("SHA1", "BC");
                }
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            }
        }

        @Override
        public byte[] engineDigest() {
            // SM3 output is written into a fresh 32-byte array starting at offset 0.
            if (hashType == SM3) {
                byte[] result = new byte[32];
                sm3MessageDigest.doFinal(result, 0);
                return result;
            } else {
                return rsaMessageDigest.digest();
            }
        }

        @Override
        public void engineInitUserID(ECPoint ecPublicKey) {
            // Normalizing yields the affine coordinates that addId receives as BigIntegers.
            ECPoint normalized = ecPublicKey.normalize();
            sm3MessageDigest.addId(normalized.getAffineXCoord().toBigInteger(), normalized.getAffineYCoord().toBigInteger());
        }


        @Override
        public void engineReset() {
            // Only the engine that was created for this hash type is reset.
            if (hashType == SM3) {
                sm3MessageDigest.reset();
            } else {
                rsaMessageDigest.reset();
            }
        }

        @Override
        public void engineUpdate(byte[] content) {
            if (hashType == SM3) {
                // A null content throws NullPointerException here when content.length is read.
                sm3MessageDigest.update(content, 0, content.length);
            } else {
                rsaMessageDigest.update(content);
            }
        }

        @Override
        public void engineInitUserID(ECPoint ecPublicKey,byte[] userID) {
            ECPoint normalized = ecPublicKey.normalize();
            sm3MessageDigest.addId(normalized.getAffineXCoord().toBigInteger(), normalized.getAffineYCoord().toBigInteger(), userID);
        }

        @Override
        public byte[] engineDigest(byte[] digestSource) {
            byte[] result;
            // For SM3 the message is added with update and then finished into 32 bytes. The JCA
            // path uses digest(input), which performs the same update-then-finish in one call.
            if (hashType == SM3) {
                result = new byte[32];
                sm3MessageDigest.update(digestSource, 0, digestSource.length);
                sm3MessageDigest.doFinal(result, 0);
            } else {
                result = rsaMessageDigest.digest(digestSource);
            }
            return result;
        }

        /**
         * Only one of these two fields is assigned by the constructor, depending on hashType.
         */
        private MessageDigest rsaMessageDigest;
        private SM3Digest sm3MessageDigest;
    }
}

package cn.valnetia.cosign;

import cn.valnetia.gmcore.blob.ECCCipherBlob;
import cn.valnetia.gmcore.blob.ECCPublicKeyBlob;
import cn.valnetia.gmcore.blob.ECCSignatureBlob;
import cn.valnetia.gmcore.blob.EnvelopedKeyBlob;
import cn.valnetia.gmcore.data.Algorithm;
import cn.valnetia.gmcore.data.ByteArray;
import cn.valnetia.gmcore.data.Handle;
import cn.valnetia.gmcore.data.ResultCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands for the native secure-element library "cosign" behind cn.valnetia.gmcore.coreLib (a
 * Robolectric shadow; it lives outside the instrumented package):
 * applications and containers are folders under the app's files folder, listed in the order they were created (a
 * file "order" beside them keeps it); each container keeps its
 * SM2 signing key, the imported encryption key, both certificates and the PIN (as an SM3 hash, with
 * a retry count that locks at zero). The SM2/SM3/SM4 work is done with Bouncy Castle.
 */
@Implements(className = "cn.valnetia.gmcore.coreLib")
public class ShadowCoreLib {
    private static final int OK = ResultCode.SAR_OK.value(), FAIL = ResultCode.SAR_FAIL.value(), MAX_RETRY = 6;
    private static final String ORDER = "order";
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<Integer, File> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_HANDLE = new AtomicInteger(1);
    private static File root;

    /**
     * Under Robolectric this empty body replaces the shadowed class's static initializer, so none
     * of that class's own static setup runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void init() {
    }

    @Implementation
    protected int InitializeJNI(String appDirectory, String license) {
        root = new File(appDirectory, "cosign");
        return root.isDirectory() || root.mkdirs() ? OK : FAIL;
    }

    @Implementation
    protected int EnumApplications(String nameFilter, List<String> appNames) {
        return list(root, appNames);
    }

    @Implementation
    protected int CreateApplication(String appName, String adminPin, int adminPinRetryCount, String userPin, int userPinRetryCount,
                                    int createFileRights, Handle appHandle) {
        File dir = new File(root, appName);
        return dir.mkdirs() && created(dir) ? open(dir, appHandle) : FAIL;
    }

    @Implementation
    protected int OpenApplication(String appName, Handle appHandle) {
        return open(new File(root, appName), appHandle);
    }

    @Implementation
    protected int CloseApplication(int appHandle) {
        return HANDLES.remove(appHandle) != null ? OK : FAIL;
    }

    @Implementation
    protected int CreateContainer(int appHandle, String containerName, Handle containerHandle) {
        File app = HANDLES.get(appHandle);
        File dir = new File(String.valueOf(app), containerName);
        return app != null && dir.mkdir() && created(dir) ? open(dir, containerHandle) : FAIL;
    }

    @Implementation
    protected int OpenContainer(int appHandle, String containerName, Handle containerHandle) {
        File app = HANDLES.get(appHandle);
        return app == null ? FAIL : open(new File(app, containerName), containerHandle);
    }

    @Implementation
    protected int CloseContainer(int containerHandle) {
        return CloseApplication(containerHandle);
    }

    @Implementation
    protected int EnumContainers(int appHandle, List containerNames) {
        return list(HANDLES.get(appHandle), containerNames);
    }

    @Implementation
    protected int DeleteContainer(int appHandle, String containerName) {
        File app = HANDLES.get(appHandle);
        File dir = new File(String.valueOf(app), containerName);
        File[] files = app == null ? null : dir.listFiles();
        if (files == null) {
            return FAIL;
        }
        for (File f : files) {
            f.delete();
        }
        return dir.delete() ? OK : FAIL;
    }

    @Implementation
    protected int ImportCertificate(int containerHandle, boolean signFlag, byte[] certificate) {
        Properties p = load(containerHandle);
        if (p == null) {
            return FAIL;
        }
        p.setProperty(signFlag ? "signCert" : "encCert", Base64.toBase64String(certificate));
        return save(containerHandle, p);
    }

    @Implementation
    protected int ExportCertificate(int containerHandle, boolean signFlag, ByteArray certificate) {
        String cert = property(containerHandle, signFlag ? "signCert" : "encCert");
        if (cert == null) {
            return ResultCode.SAR_CERTNOTFOUNDERR.value();
        }
        certificate.setByteArray(Base64.decode(cert));
        return OK;
    }

    @Implementation
    protected int CheckCertificateExistence(int containerHandle, boolean signFlag) {
        return property(containerHandle, signFlag ? "signCert" : "encCert") != null ? OK : ResultCode.SAR_CERTNOTFOUNDERR.value();
    }

    @Implementation
    protected int CheckKeyPairExistence(int containerHandle, boolean signFlag) {
        return key(containerHandle, signFlag) != null ? OK : FAIL;
    }

    /** A new signing key pair; the PIN given here protects the container's keys from now on. */
    @Implementation
    protected int GenECCKeyPair(int containerHandle, String pin, int algId, ECCPublicKeyBlob publicKey) {
        Properties p = load(containerHandle);
        if (p == null) {
            return FAIL;
        }
        BigInteger d = BigIntegers.createRandomInRange(BigInteger.ONE, DOMAIN.getN().subtract(BigInteger.ONE), RANDOM);
        p.setProperty("signKey", d.toString(16));
        p.setProperty("pin", pinHash(pin));
        p.setProperty("retry", String.valueOf(MAX_RETRY));
        ECPoint q = DOMAIN.getG().multiply(d).normalize();
        publicKey.setXCoordinate(q.getAffineXCoord().getEncoded());
        publicKey.setYCoordinate(q.getAffineYCoord().getEncoded());
        return save(containerHandle, p);
    }

    /** The uncompressed point 04 || X || Y. */
    @Implementation
    protected int ExportPublicKey(int containerHandle, boolean signFlag, ByteArray publicKey) {
        BigInteger d = key(containerHandle, signFlag);
        if (d == null) {
            return FAIL;
        }
        publicKey.setByteArray(DOMAIN.getG().multiply(d).getEncoded(false));
        return OK;
    }

    /** SM3 with Z (default user ID) over data, then SM2 signature with the signing key. */
    @Implementation
    protected int ECCHashAndSignData(int containerHandle, String pin, byte[] data, ECCSignatureBlob signature) {
        int rc = checkPin(containerHandle, pin);
        BigInteger d = key(containerHandle, true);
        if (rc != OK || d == null) {
            return rc != OK ? rc : FAIL;
        }
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(true, new ParametersWithRandom(new ECPrivateKeyParameters(d, DOMAIN), RANDOM));
        signer.update(data, 0, data.length);
        try {
            signature.readFromByteArray(signer.generateSignature());
            return OK;
        } catch (CryptoException e) {
            return FAIL;
        }
    }

    /** SM2 signature of data taken as the digest e itself. */
    @Implementation
    protected int ECCSignData(int containerHandle, String pin, byte[] data, ECCSignatureBlob signature) {
        int rc = checkPin(containerHandle, pin);
        BigInteger d = key(containerHandle, true);
        if (rc != OK || d == null) {
            return rc != OK ? rc : FAIL;
        }
        BigInteger n = DOMAIN.getN(), e = new BigInteger(1, data), k, r, s;
        do {
            k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
            r = e.add(DOMAIN.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
            s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
        } while (r.signum() == 0 || r.add(k).equals(n) || s.signum() == 0);
        signature.readFromByteArray(Arrays.concatenate(BigIntegers.asUnsignedByteArray(32, r), BigIntegers.asUnsignedByteArray(32, s)));
        return OK;
    }

    @Implementation
    protected int ECCHashAndVerify(ECCPublicKeyBlob publicKey, byte[] data, ECCSignatureBlob signature) {
        SM2Signer verifier = new SM2Signer(PlainDSAEncoding.INSTANCE);
        verifier.init(false, publicKey(publicKey));
        verifier.update(data, 0, data.length);
        byte[] rs = Arrays.concatenate(BigIntegers.asUnsignedByteArray(32, new BigInteger(1, signature.getR())),
                BigIntegers.asUnsignedByteArray(32, new BigInteger(1, signature.getS())));
        return verifier.verifySignature(rs) ? OK : FAIL;
    }

    /** SM2 encryption; the blob's byte form is C1 (without 04) || C3 || C2. */
    @Implementation
    protected int ExtECCEncrypt(ECCPublicKeyBlob publicKey, byte[] clearText, ECCCipherBlob cipher) {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(publicKey(publicKey), RANDOM));
        try {
            byte[] c = engine.processBlock(clearText, 0, clearText.length);
            return cipher.readFromByteArray(Arrays.copyOfRange(c, 1, c.length)) ? OK : FAIL;
        } catch (Exception e) {
            return FAIL;
        }
    }

    /** Decrypts with the encryption key. */
    @Implementation
    protected int ECCDecrypt(int containerHandle, String pin, ECCCipherBlob cipher, ByteArray clearText) {
        int rc = checkPin(containerHandle, pin);
        byte[] plain = rc == OK ? decrypt(key(containerHandle, false), cipher) : null;
        clearText.setByteArray(plain);
        return rc != OK ? rc : plain == null ? FAIL : OK;
    }

    /** The session key is opened with the signing key; it SM4-ECB decrypts the encryption private key. */
    @Implementation
    protected int ImportECCKeyPairWithSessionKey(int containerHandle, String pin, EnvelopedKeyBlob envelopedKey,
                                                 ECCPublicKeyBlob publicKey, ECCCipherBlob cipher) {
        int rc = checkPin(containerHandle, pin);
        byte[] sessionKey = rc == OK ? decrypt(key(containerHandle, true), cipher) : null;
        byte[] encrypted = envelopedKey.getEncryptedPriKey();
        if (rc != OK || sessionKey == null || envelopedKey.getSymmAlgID() != Algorithm.SGD_SM4_ECB_ID || encrypted.length % 16 != 0) {
            return rc != OK ? rc : FAIL;
        }
        SM4Engine sm4 = new SM4Engine();
        sm4.init(false, new KeyParameter(sessionKey));
        byte[] plain = new byte[encrypted.length];
        for (int i = 0; i < encrypted.length; i += 16) {
            sm4.processBlock(encrypted, i, plain, i);
        }
        BigInteger d = new BigInteger(1, plain);
        if (!DOMAIN.getG().multiply(d).equals(publicKey(publicKey).getQ())) {
            return FAIL;
        }
        Properties p = load(containerHandle);
        p.setProperty("encKey", d.toString(16));
        return save(containerHandle, p);
    }

    @Implementation
    protected int ChangeSignKeyPIN(int containerHandle, String oldPin, String newPin) {
        int rc = checkPin(containerHandle, oldPin);
        if (rc != OK) {
            return rc;
        }
        Properties p = load(containerHandle);
        p.setProperty("pin", pinHash(newPin));
        return save(containerHandle, p);
    }

    @Implementation
    protected int GetPINRetryNum(int containerHandle, ByteArray retryCount) {
        String retry = property(containerHandle, "retry");
        if (retry == null) {
            return FAIL;
        }
        retryCount.setByteArray(new byte[]{(byte) Integer.parseInt(retry)});
        return OK;
    }

    private static int checkPin(int containerHandle, String pin) {
        Properties p = load(containerHandle);
        if (p == null || p.getProperty("pin") == null) {
            return FAIL;
        }
        int left = Integer.parseInt(p.getProperty("retry"));
        if (left <= 0) {
            return ResultCode.SAR_PINLOCKED.value();
        }
        boolean right = p.getProperty("pin").equals(pinHash(pin));
        p.setProperty("retry", String.valueOf(right ? MAX_RETRY : left - 1));
        save(containerHandle, p);
        return right ? OK : ResultCode.SAR_PININCORRECT.value();
    }

    private static String pinHash(String pin) {
        byte[] in = String.valueOf(pin).getBytes();
        SM3Digest sm3 = new SM3Digest();
        sm3.update(in, 0, in.length);
        byte[] out = new byte[32];
        sm3.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    private static byte[] decrypt(BigInteger d, ECCCipherBlob cipher) {
        if (d == null) {
            return null;
        }
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, new ECPrivateKeyParameters(d, DOMAIN));
        byte[] c = Arrays.prepend(cipher.toByteArray(), (byte) 0x04);
        try {
            return engine.processBlock(c, 0, c.length);
        } catch (Exception e) {
            return null;
        }
    }

    private static ECPublicKeyParameters publicKey(ECCPublicKeyBlob blob) {
        return new ECPublicKeyParameters(DOMAIN.getCurve().createPoint(new BigInteger(1, blob.getXCoordinate()),
                new BigInteger(1, blob.getYCoordinate())), DOMAIN);
    }

    private static int open(File dir, Handle handle) {
        if (!dir.isDirectory()) {
            return FAIL;
        }
        int h = NEXT_HANDLE.getAndIncrement();
        HANDLES.put(h, dir);
        handle.setHandle(h);
        return OK;
    }

    /** The folders of dir in creation order. */
    private static int list(File dir, List names) {
        if (dir == null || !dir.isDirectory()) {
            return FAIL;
        }
        for (String name : order(dir)) {
            if (new File(dir, name).isDirectory()) {
                names.add(name);
            }
        }
        return OK;
    }

    private static List<String> order(File dir) {
        try {
            return new ArrayList<>(Files.readAllLines(new File(dir, ORDER).toPath(), StandardCharsets.UTF_8));
        } catch (IOException none) {
            return new ArrayList<>();
        }
    }

    /** Puts the new folder last in its parent's creation order (a folder made again after deletion moves there). */
    private static boolean created(File dir) {
        List<String> names = order(dir.getParentFile());
        names.remove(dir.getName());
        names.add(dir.getName());
        try {
            Files.write(new File(dir.getParentFile(), ORDER).toPath(), names, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static BigInteger key(int containerHandle, boolean sign) {
        String d = property(containerHandle, sign ? "signKey" : "encKey");
        return d == null ? null : new BigInteger(d, 16);
    }

    private static String property(int containerHandle, String name) {
        Properties p = load(containerHandle);
        return p == null ? null : p.getProperty(name);
    }

    private static Properties load(int containerHandle) {
        File dir = HANDLES.get(containerHandle);
        if (dir == null) {
            return null;
        }
        Properties p = new Properties();
        File f = new File(dir, "container.properties");
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                return null;
            }
        }
        return p;
    }

    private static int save(int containerHandle, Properties p) {
        try (OutputStream out = new FileOutputStream(new File(HANDLES.get(containerHandle), "container.properties"))) {
            p.store(out, null);
            return OK;
        } catch (IOException e) {
            return FAIL;
        }
    }
}

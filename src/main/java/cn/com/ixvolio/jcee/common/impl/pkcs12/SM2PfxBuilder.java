/*
 * Builds a password-protected PKCS#12 (PFX) blob from an SM2 certificate and its private key. The
 * certificate goes into an RC2-encrypted safe, and the private key goes into a shrouded key bag
 * encrypted with 3DES. Both bags carry the same local key ID, and the whole PFX is MACed with the
 * same pin. Any failure comes back as a GeneralSecurityException.
 */
package cn.com.ixvolio.jcee.common.impl.pkcs12;

import cn.com.ixvolio.jcee.common.impl.key.SM2BCPublicKey;
import cn.com.ixvolio.jcee.common.impl.utils.CertificateExtensionUtil;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.cert.X509ExtensionUtils;
import org.spongycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.spongycastle.crypto.engines.DESedeEngine;
import org.spongycastle.crypto.engines.RC2Engine;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.operator.OutputEncryptor;
import org.spongycastle.pkcs.PKCS12PfxPdu;
import org.spongycastle.pkcs.PKCS12PfxPduBuilder;
import org.spongycastle.pkcs.PKCS12SafeBag;
import org.spongycastle.pkcs.PKCS12SafeBagBuilder;
import org.spongycastle.pkcs.bc.BcPKCS12MacCalculatorBuilder;
import org.spongycastle.pkcs.bc.BcPKCS12PBEOutputEncryptorBuilder;
import org.spongycastle.pkcs.jcajce.JcaPKCS12SafeBagBuilder;

/**
 * 构造SM2算法PFX证书的工具类
 * 
 */
public class SM2PfxBuilder {
	
	/**
	 * 构造pfx证书
	 * 
	 * @param cert	证书对象
	 * @param privateKey 私钥
	 * @param pin pin码
	 * @return 返回pfx结构的证书信息
	 * @throws GeneralSecurityException
	 */
	public byte[] buildSM2Pfx(X509Certificate cert,PrivateKey privateKey, char[] pin) throws GeneralSecurityException {
		try {
			// The certificate's key must be an SM2BCPublicKey, and any other type fails this cast
			// and ends up wrapped in the GeneralSecurityException below.
			SM2BCPublicKey pub = (SM2BCPublicKey) cert.getPublicKey();
			
			X509ExtensionUtils x509ExtUtils = new JcaX509ExtensionUtils();
			
			PKCS12SafeBagBuilder certBagBuilder = new JcaPKCS12SafeBagBuilder(cert);
			
			SubjectPublicKeyInfo subjectPublicKeyInfo = CertificateExtensionUtil.getSubjectPublicKeyInfo(pub);
			// The subject key identifier of the public key becomes the local key ID, and the key
			// bag below gets the identical value so readers can pair the certificate with its key.
			certBagBuilder.addBagAttribute(PKCSObjectIdentifiers.pkcs_9_at_localKeyId, x509ExtUtils.createSubjectKeyIdentifier(subjectPublicKeyInfo));
			
			// 私钥包使用3DES加密
			PKCS12SafeBagBuilder keyBagBuilder = new JcaPKCS12SafeBagBuilder(privateKey,new BcPKCS12PBEOutputEncryptorBuilder(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC, new CBCBlockCipher(new DESedeEngine())).build(pin));
			keyBagBuilder.addBagAttribute(PKCSObjectIdentifiers.pkcs_9_at_localKeyId,x509ExtUtils.createSubjectKeyIdentifier(subjectPublicKeyInfo));
			
			PKCS12PfxPduBuilder pfxPduBuilder = new PKCS12PfxPduBuilder();
			
			// The certificate safe holds exactly this one bag.
			PKCS12SafeBag builtKeys[] = new PKCS12SafeBag[1];
			builtKeys[0] = certBagBuilder.build();
			// The certificate safe is encrypted with 40-bit RC2 under a key derived from the pin.
			CBCBlockCipher engine = new CBCBlockCipher(new RC2Engine());// 证书包使用RC2加密
			BcPKCS12PBEOutputEncryptorBuilder keyagree = new BcPKCS12PBEOutputEncryptorBuilder(PKCSObjectIdentifiers.pbeWithSHAAnd40BitRC2_CBC,engine);
			OutputEncryptor pbeOutputEncryptor = keyagree.build(pin);
			pfxPduBuilder.addEncryptedData(pbeOutputEncryptor,builtKeys);
			
			// The key bag goes in as unencrypted data because its contents are already shrouded by
			// the 3DES encryptor built above.
			pfxPduBuilder.addData(keyBagBuilder.build());
			// The integrity MAC covers the whole PFX and is keyed from the same pin as both
			// encryptions.
			PKCS12PfxPdu pfxPdu = pfxPduBuilder.build( new BcPKCS12MacCalculatorBuilder(), pin);			
			
			return pfxPdu.getEncoded();
		}catch(Exception ex){
			throw new GeneralSecurityException("构造SM2算法PFX证书失败，"+ex.getMessage(),ex);
		}
	}
}

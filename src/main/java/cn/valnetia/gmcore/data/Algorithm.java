package cn.valnetia.gmcore.data;

/**
 * 算法标识。
 */

public enum Algorithm {
	/**
	 * Fallback returned by get for any ID it does not list.
	 */
	Unknown(0),
	SGD_SM4(0x00000400),
	SGD_SM4_ECB(0x00000401),
	SGD_SM4_CBC(0x00000402),
	SGD_SM4_CFB(0x00000404),
	SGD_SM4_OFB(0x00000408),
	SGD_SM4_MAC(0x00000410),
	SGD_SM2(0x00020100),
	SGD_SM2_1(0x00020200),
	SGD_SM2_2(0x00020400),
	SGD_SM2_3(0x00020800),
	SGD_SM3(0x00000001),
	SGD_SM3_SM3(0x00020201);
	
	/**
	 * ECC椭圆曲线密钥，64字节，前半部分表示曲线的X坐标，后半部分表示曲线的Y坐标。
	 */
	public static final int				SM2_PUB_KEY_LENGTH = 64;
	
	/**
	 * ECC椭圆曲线密钥，32字节。
	 */
	public static final int				SM2_PUB_KEY_LENGTH_HALF = 32;
	
	/**
	 * ECC椭圆曲线密钥，65字节，前缀为坐标前置码字节，即04{X,Y}。
	 */
	public static final int				SM2_PUB_KEY_LENGTH_WITH_PREFIX = 65;
	
	/**
	 * ECC椭圆曲线密钥，32字节。
	 */
	public static final int				SM2_PRI_KEY_LENGTH = 32;
	
	/**
	 * ECC椭圆曲线密钥，坐标前置码字节。
	 */
	public static final byte			ECC_COORDINATE_PREFIX = (byte)0x04;
	
	/**
	 * SM2签名结果结构，64字节，前半部分{r}，后半部分{s}。
	 */
	public static final int				SM2_SIGN_RESULT_LENGTH = 64;
	
	/**
	 * SM2签名结果前半部分长度。
	 */
	public static final int				SM2_SIGN_RESULT_LENGTH_HALF = 32;
	
	/**
	 * SM2最小的Cipher结构长度。
	 */
	public static final int				MIN_SM2_CIPHER_BLOB_LENGTH = 97;
	
	/**
	 * SM2公钥加密后的SM4密钥长度。
	 */
	public static final int				SM2_ENCRYPTED_SM4_KEY_LENGTH = 113;
	
	/**
	 * SM3摘要结果长度。
	 */
	public static final int				SM3_HASH_LENGTH = 32;
	
	/**
	 * IV最大长度。
	 */
	public static final int				MAX_IV_LENGTH = 16;
	
	/**
	 * 算法标识号：SM4加密算法
	 */
	public static final int				SGD_SM4_ID = 0x00000400;
	
	/**
	 * 算法标识号：SM4 ECB加密算法
	 */
	public static final int				SGD_SM4_ECB_ID = 0x00000401;
	
	/**
	 * 算法标识号：SM4 CBC加密算法
	 */
	public static final int				SGD_SM4_CBC_ID = 0x00000402;
	
	/**
	 * 算法标识号：SM4 CFB加密算法
	 */
	public static final int				SGD_SM4_CFB_ID = 0x00000404;
	
	/**
	 * 算法标识号：SM4 OFB加密算法
	 */
	public static final int				SGD_SM4_OFB_ID = 0x00000408;
	
	/**
	 * 算法标识号：MAC算法
	 */
	public static final int				SGD_SM4_MAC_ID = 0x00000410;
	
	/**
	 * 算法标识号：ECC公开密钥加密算法
	 */
	public static final int				SGD_SM2_ID = 0x00020100;
	
	/**
	 * 算法标识号: SM2签名算法。
	 */
	public static final int				SGD_SM2_1_ID = 0x00020200;
	
	/**
	 * 算法标识号：SM2加密算法。
	 */
	public static final int				SGD_SM2_2_ID = 0x00020400;
	
	/**
	 * 算法标识号: SM2密钥交换协议。
	 */
	public static final int				SGD_SM2_3_ID = 0x00020800;

	/**
	 * 算法标识号：散列算法。
	 */
	public static final int				SGD_SM3_ID = 0x00000001;
	
	/**
	 * 算法标识号：SGD_SM3_SM3。
	 */
	private static final int			SGD_SM3_SM3_ID = 0x00020201;
	
	/**
	 * SM4对称加密算法密钥长度，16字节。
	 */
	public static final int				SM4_KEY_LENGTH = 16;
	
	/**
	 * SM4加密分组数据块长度，16字节。
	 */
	public static final int				SM4_BLOCK_LENGTH = 16;
	
	/**
	 * Constructs an algorithm ID object with input value.
	 * 
	 * @param value algorithm ID.
	 */
	private Algorithm(int value) {
		// Each constant's value must equal the matching *_ID constant, because get and
		// toReadableString switch on those IDs.
		mValue = value;
	}
	
	/**
	 * Creates an Algorithm object with input algorithm ID value.
	 * 
	 * @param id algorithm ID.
	 * @return Algorithm object.
	 */
	public static Algorithm get(int id) {
		// Never returns null or throws: any ID without a case, including 0, maps to Unknown. A new
		// constant needs a case here and in toReadableString.
		switch (id) {
			case SGD_SM4_ID:
				return SGD_SM4;
				
			case SGD_SM4_ECB_ID:
				return SGD_SM4_ECB;
				
			case SGD_SM4_CBC_ID:
				return SGD_SM4_CBC;
				
			case SGD_SM4_CFB_ID:
				return SGD_SM4_CFB;

			case SGD_SM4_OFB_ID:
				return SGD_SM4_OFB;
				
			case SGD_SM4_MAC_ID:
				return SGD_SM4_MAC;

			case  SGD_SM2_ID:
				return SGD_SM2;
				
			case  SGD_SM2_1_ID:
				return SGD_SM2_1;
				
			case  SGD_SM2_2_ID:
				return SGD_SM2_2;
				
			case  SGD_SM2_3_ID:
				return SGD_SM2_3;
				
			case  SGD_SM3_ID:
				return SGD_SM3;
				
			case  SGD_SM3_SM3_ID:
				return SGD_SM3_SM3;
				
			default:
				return Unknown;
		}
	}
	
	/**
	 * Converts algorithm to readable string format upper case,<br>
	 * e.g from SGD_SM4_ECB to SGD_SM4_ECB.
	 * 
	 * @return algorithm in string format, if not supported returns "Unknown".
	 */
	public final String toReadableString() {
		// Must stay in step with get; an ID with no case prints "Unknown".
		switch (mValue) {
			case SGD_SM4_ID:
				return "SGD_SM4";
				
			case SGD_SM4_ECB_ID:
				return "SGD_SM4_ECB";
				
			case SGD_SM4_CBC_ID:
				return "SGD_SM4_CBC";
				
			case SGD_SM4_CFB_ID:
				return "SGD_SM4_CFB";

			case SGD_SM4_OFB_ID:
				return "SGD_SM4_OFB";
				
			case SGD_SM4_MAC_ID:
				return "SGD_SM4_MAC";

			case  SGD_SM2_ID:
				return "SGD_SM2";
				
			case  SGD_SM2_1_ID:
				return "SGD_SM2_1";
				
			case  SGD_SM2_2_ID:
				return "SGD_SM2_2";
				
			case  SGD_SM2_3_ID:
				return "SGD_SM2_3";
				
			case  SGD_SM3_ID:
				return "SGD_SM3";
				
			case  SGD_SM3_SM3_ID:
				return "SGD_SM3_SM3";
				
			default:
				return "Unknown";
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public final String toString() {
		// Lower-case hex with no zero padding. For example, SGD_SM4_ECB prints "0x401" and SGD_SM2
		// prints "0x20100".
		return "0x" + Integer.toHexString(mValue);
	}
	
	/**
	 * Returns the algorithm ID value.
	 * 
	 * @return algorithm ID
	 */
	public final int value() {
		return mValue;
	}
	
	// Algorithm ID value
	private int mValue = 0;
}

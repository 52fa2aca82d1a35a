/*
 * Maps integer container type codes to enum constants, and back through value().
 */
package cn.valnetia.gmcore.data;

/**
 * 容器类型。
 */

public enum ContainerType {
	NoKey(0),
	RSA(1),
	SM2_COOP(2),
	SM2_LOCAL(3);
	
	private ContainerType(int type) {
		mType = type;
	}
	
	/**
	 * Codes 1 to 3 give their constants; any other code gives NoKey, so get never returns null.
	 */
	public static ContainerType get(int type) {
		switch (type) {
			case 1:
				return RSA;
				
			case 2:
				return SM2_COOP;
				
			case 3:
				return SM2_LOCAL;
				
			default:
				return NoKey;
		}
	}
	
	public final int value() {
		return mType;
	}
	
	private int mType = 0;
}

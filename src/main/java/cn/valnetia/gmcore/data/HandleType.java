package cn.valnetia.gmcore.data;

/**
 * 句柄类型。
 */

public enum HandleType {
	SESSION(1),
	MAC(2),
	AGREEMENT(3),
	HASH(4);
	
	private HandleType(int type) {
		mType = type;
	}
	
	/**
	 * Never returns null: 1 gives SESSION, 3 gives AGREEMENT, 4 gives HASH and any other value gives MAC.
	 */
	public static HandleType get(int type) {
		switch (type) {
			case 1:
				return SESSION;
			case 3:
				return AGREEMENT;
			case 4:
				return HASH;
			
			default:
				return MAC;
		}
	}

	/** {@inheritDoc} */
	@Override
	public final String toString() {
		// Prints the numeric code, e.g. HASH gives "4".
		return String.valueOf(mType);
	}
	
	public final int value() {
		return mType;
	}
	
	// Handle type
	private int mType = 0;
}

package cn.valnetia.gmcore.data;

/**
 * 设备调用结果码（GM/T 0016 错误码）。
 */
public enum ResultCode {
	SAR_OK(0x00000000),
	SAR_FAIL(0x0A000001),
	SAR_OBJERR(0x0A00000D),
	SAR_CERTNOTFOUNDERR(0x0A00001C),
	SAR_PININCORRECT(0x0A000024),
	SAR_PINLOCKED(0x0A000025),
	SAR_THREADSYNCHRONIZEERR(0x0A000101);

	public final int value;

	ResultCode(int value) {
		this.value = value;
	}

	/**
	 * Maps a native return code to its constant; a code not listed maps to SAR_FAIL.
	 */
	public static ResultCode fromjni(int code) {
		for (ResultCode c : values()) {
			if (c.value == code) {
				return c;
			}
		}
		return SAR_FAIL;
	}

	public final int value() {
		return value;
	}
}

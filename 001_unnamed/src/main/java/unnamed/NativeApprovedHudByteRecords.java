/*
 * Compares script bytes with embedded payload strings. transport selects a payload by record id
 * and archive name and returns 1 for a match, 0 for a mismatch, and -1 for a record it does not
 * cover. host checks the bytes against one fixed payload.
 */
package unnamed;

/** Private embedded immutable payloads for native-owned HUD script records. */
public final class NativeApprovedHudByteRecords
{
	private static final String RECORD_PAYLOAD_0 = "";

	private static final String RECORD_PAYLOAD_1 = "";

	private static final String RECORD_PAYLOAD_2 = "";

	private static final String RECORD_PAYLOAD_3 = "";

	private NativeApprovedHudByteRecords()
	{
	}

	/**
	 * Each byte is read as unsigned 0 to 255 and compared with the char code at the same index; a
	 * null array or a length difference gives false.
	 */
	private static boolean equal(byte[] value, String payload)
	{
		if (value == null || value.length != payload.length())
		{
			return false;
		}
		for (int i = 0; i < value.length; i++)
		{
			if ((value[i] & 0xFF) != payload.charAt(i))
			{
				return false;
			}
		}
		return true;
	}

	public static int transport(int record, String archive, byte[] value)
	{
		if (record == 24990 && "".equals(archive))
		{
			return equal(value, RECORD_PAYLOAD_0) ? 1 : 0;
		}
		if (record == 24992 && "".equals(archive))
		{
			return equal(value, RECORD_PAYLOAD_1) ? 1 : 0;
		}
		if (record == 24994 && "".equals(archive))
		{
			return equal(value, RECORD_PAYLOAD_2) ? 1 : 0;
		}
		return -1;
	}

	public static boolean host(byte[] value)
	{
		return equal(value, RECORD_PAYLOAD_3);
	}
}

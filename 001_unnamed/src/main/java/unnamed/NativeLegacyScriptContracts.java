package unnamed;

/**
 * The bytes a script is run from, handed to the loader before it decodes them (SkillReset). No
 * file in the tree holds contracts for legacy scripts, so every script runs from the bytes its
 * archive holds.
 */
public final class NativeLegacyScriptContracts
{
	private NativeLegacyScriptContracts()
	{
	}

	public static PacketBuffer2 executionBytes(int scriptId, byte[] encoded)
	{
		return new PacketBuffer2(encoded);
	}
}

package unnamed;

/**
 * The symbols MapElementDefinition.isValidChar accepts besides letters and digits. No file in the
 * tree holds their contents (Cp1252Codec's character tables ship empty the same way), so both
 * tables are empty and only letters and digits pass.
 */
public class CharacterSets {

	static final char[] symbols = {};
	static final char[] extraSymbols = {};
}

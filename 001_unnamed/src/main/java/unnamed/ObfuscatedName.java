package unnamed;

/**
 * The name the marked type, field or method had in the original build.
 */
public @interface ObfuscatedName {
	String value();
}

package unnamed;

/**
 * The client's language (Config.language). Text comparison folds accents by it: Spanish keeps ñ as
 * a letter of its own, and French breaks ties from the end of the words.
 */
public class Language {
	public static final Language ENGLISH = new Language("English");
	public static final Language FRENCH = new Language("French");
	public static final Language SPANISH = new Language("Spanish");

	final String name;

	Language(String name) {
		this.name = name;
	}

	static String nameOf(Language language, int guard) {
		return language.name;
	}

	String getName() {
		return name;
	}
}

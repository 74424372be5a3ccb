/*
 * Lists the languages the lemmatizer accepts, each paired with an integer code from 0 to 19;
 * MireZaLemma.open maps each constant to the same code in its own switch.
 */
package mireza.lemma;

public enum LemmaLanguage {
	KOREAN(0), JAPANESE(1), CHINESE(2),
	DANISH(3), DUTCH(4), ENGLISH(5), FINNISH(6), FRENCH(7), GERMAN(8), GREEK(9), INDONESIAN(10), 
	ITALIAN(11), NORWEGIAN(12), POLISH(13), PORTUGUESE(14), RUSSIAN(15), SPANISH(16), SWEDISH(17), TURKISH(18), UKRAINIAN(19);
	
	private int value;
	
	private LemmaLanguage(int value) {
		this.value = value;
	}	
}

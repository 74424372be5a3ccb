/*
 * Wraps a native lemmatizer. The static block loads its libraries, open passes dictionary paths
 * and a language code to lemmaInit, lemmatize sends text through getLemma and turns the reply into
 * LemmaToken objects, and close calls lemmaRelease. The native reply is read as lines of four
 * tab-separated fields.
 */
package mireza.lemma;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MireZaLemma {
	/**
	 * Raw text of the most recent lemmatize reply, or No result when the native call returned
	 * null.
	 */
	private String result;

	static {
		// Loaded in this order when the class is initialized; a library that cannot be found
		// throws UnsatisfiedLinkError, and the class cannot be used.
		System.loadLibrary("stlport_shared"); 
		System.loadLibrary("huffman");
		System.loadLibrary("cmph");
		System.loadLibrary("jma2");
		System.loadLibrary("nltk2");
		System.loadLibrary("icu");
		System.loadLibrary("diolemma2");
	}
	
	private native boolean lemmaInit(String dicPath, String userDicPath, int lang);
	private native byte[] getLemma(byte[] data);
	private native void lemmaRelease();
	
	public class LemmaToken {
		private int index;
		private String surface;
		private String lemma;
		private String pos;
		
		public LemmaToken(Integer index, String surface, String lemma, String pos) {
			super();
			this.index = index;
			this.surface = surface;
			
			// Drops one trailing superscript digit from one to eight, so bank² becomes bank; only
			// the last character is removed.
			if (lemma.matches("^.*[¹²³⁴⁵⁶⁷⁸]$")) {
				lemma = lemma.substring(0, lemma.length()-1);
			}
			this.lemma = lemma;
			this.pos = pos;
		}

		public int getIndex() {
			return index;
		}

		public String getSurface() {
			return surface;
		}

		public String getLemma() {
			return lemma;
		}

		public String getPos() {
			return pos;
		}
	}
	
	public boolean open(String dicPath, String userDicPath, LemmaLanguage lang) {
		// native language code; English is the fallback
		int langCode = 5;
		// ENGLISH has no case and falls to the default, keeping 5; a null lang makes the switch
		// throw NullPointerException.
		switch (lang) {
			case KOREAN: langCode = 0; break;
			case JAPANESE: langCode = 1; break;
			case CHINESE: langCode = 2; break;
			case DANISH: langCode = 3; break;
			case DUTCH: langCode = 4; break;
			case FINNISH: langCode = 6; break;
			case FRENCH: langCode = 7; break;
			case GERMAN: langCode = 8; break;
			case GREEK: langCode = 9; break;
			case INDONESIAN: langCode = 10; break;
			case ITALIAN: langCode = 11; break;
			case NORWEGIAN: langCode = 12; break;
			case POLISH: langCode = 13; break;
			case PORTUGUESE: langCode = 14; break;
			case RUSSIAN: langCode = 15; break;
			case SPANISH: langCode = 16; break;
			case SWEDISH: langCode = 17; break;
			case TURKISH: langCode = 18; break;
			case UKRAINIAN: langCode = 19; break;
			default: break;
		}
		return lemmaInit(dicPath, userDicPath, langCode);
	}
	
	public void close() {
		lemmaRelease();
	}
	
	/**
	 * Skips, with a warning, each line that does not split into exactly four fields or whose first
	 * field is not an integer. For example, the fields 3, runs, run and VBZ separated by tabs give
	 * index 3, surface runs, lemma run and pos VBZ. Empty input becomes one empty line, so the
	 * list comes back empty.
	 */
	private List<LemmaToken> parse(String st) {
		List<LemmaToken> list = new ArrayList<LemmaToken>();
		st = st.trim();
		String[] lines = st.split("\n");
		
		for (int i = 0; i < lines.length; i++) {
			String[] tokens = lines[i].split("\t");
			if (tokens.length == 4) {
				try {
					LemmaToken lt = new LemmaToken(Integer.parseInt(tokens[0]), tokens[1], tokens[2], tokens[3]);
					list.add(lt);
				} catch (NumberFormatException nfe) {
					Log.w("MireZaLemma", "lemma index is not NumberFormatted. :: " + lines[i]);
					Log.w("MireZaLemma", nfe.getMessage());
				}
			} else {
				Log.w("MireZaLemma", "lack of token entries. :: " + lines[i]);
			}
		}
		return list;
	}
	
	public List<LemmaToken> lemmatize(String st) {
		// getBytes and new String both use the platform default charset, so text goes to and comes
		// back from the native side in that encoding. A null reply becomes No result, which has no
		// tabs, so parse returns an empty list.
		byte[] resultInBytes = getLemma(st.getBytes());
		if (resultInBytes == null) {
			result =  new String("No result");
		} else {
			result = new String(resultInBytes);
		}
		return parse(result);
	}
}

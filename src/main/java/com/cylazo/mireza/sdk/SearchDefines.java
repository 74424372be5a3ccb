/*
 * Holds the result-count cap that MireZaSDK applies to 4.0-engine searches.
 */
package com.cylazo.mireza.sdk;

public class SearchDefines {
	public static final int SEARCH_LIST_SIZE = 50;
}

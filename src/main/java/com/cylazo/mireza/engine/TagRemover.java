package com.cylazo.mireza.engine;

/**
 * Turns tagged meaning text into plain text: markup tags are dropped, the common character
 * entities are decoded and runs of blanks become one space. Plain text passes through unchanged.
 */
public class TagRemover {

	public TagRemover() {
	}

	public String convertTags(String tagged) {
		if (tagged == null) {
			return "";
		}

		String text = tagged.replaceAll("<[^>]*>", "");
		text = text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
		return text.replaceAll("[ \\t\\x0B\\f\\r]+", " ").trim();
	}
}

package com.cylazo.mireza.engine;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Turns a 3.0 meaning into two styled spans for a TextView: the key field (the first line, the
 * headword) and the mean field (the rest). Tags are removed with TagRemover; the colours come
 * from setTheme, in the order EngineManagerWrapper.setThemeTextView passes them.
 */
public class TagConverter {

	private final TagRemover mTagRemover = new TagRemover();
	private SpannableString mKeyFieldSpan = new SpannableString("");
	private SpannableString mMeanFieldSpan = new SpannableString("");
	private int mHeadColor = 0;
	private int mBodyColor = 0;

	/**
	 * The context is not needed for plain spans; callers pass null.
	 */
	public TagConverter(Context context) {
	}

	public boolean loadMeaning(String meaning, int dbType) {
		if (meaning == null || meaning.isEmpty()) {
			return false;
		}

		int lineEnd = meaning.indexOf('\n');
		String key = lineEnd < 0 ? meaning : meaning.substring(0, lineEnd);
		String mean = lineEnd < 0 ? "" : meaning.substring(lineEnd + 1);

		mKeyFieldSpan = new SpannableString(mTagRemover.convertTags(key));
		mKeyFieldSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, mKeyFieldSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setColor(mKeyFieldSpan, mHeadColor);

		StringBuilder sb = new StringBuilder();
		for (String line : mean.split("\n")) {
			String text = mTagRemover.convertTags(line);
			if (!text.isEmpty()) {
				if (sb.length() > 0) sb.append('\n');
				sb.append(text);
			}
		}
		mMeanFieldSpan = new SpannableString(sb.toString());
		setColor(mMeanFieldSpan, mBodyColor);
		return true;
	}

	private static void setColor(SpannableString span, int color) {
		if (color != 0 && span.length() > 0) {
			span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public CharSequence getKeyFieldSpan() {
		return mKeyFieldSpan;
	}

	public CharSequence getMeanFieldSpan() {
		return mMeanFieldSpan;
	}

	/**
	 * Keeps the headword and body colours for the next loadMeaning; 0 leaves the text colour of
	 * the view. Returns 0.
	 */
	public int setTheme(int dbType, int bgColor, int conColor, int headColor, int posColor,
			int lbColor, int typeColor, int uniqueColor, int bodyColor, int extColor) {
		mHeadColor = headColor;
		mBodyColor = bodyColor;
		return 0;
	}
}

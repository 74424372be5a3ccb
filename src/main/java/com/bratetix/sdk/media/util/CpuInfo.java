/*
 * Parses /proc/cpuinfo once, on the first getInstance call, into a set of lowercase feature tokens
 * that hasFeature looks up case-insensitively.
 */
package com.bratetix.sdk.media.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The CPU features listed in /proc/cpuinfo ("Features" on ARM, "flags" on x86), read once.
 * Without that file the set is empty, so no feature is reported.
 */
public class CpuInfo {
	private static final String TAG = "CpuInfo";
	private static CpuInfo sInstance;

	private final Set<String> mFeatures = new HashSet<String>();

	private CpuInfo() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines without a colon, such as the blank lines between processor blocks, are
				// skipped.
				int colon = line.indexOf(':');
				if (colon < 0)
					continue;
				String key = line.substring(0, colon).trim().toLowerCase(Locale.US);
				// Repeated lines, one per core, merge in the set; e.g. "Features : neon vfpv3"
				// adds neon and vfpv3.
				if (key.equals("features") || key.equals("flags"))
					mFeatures.addAll(Arrays.asList(line.substring(colon + 1).trim().toLowerCase(Locale.US).split("\\s+")));
			}
		} catch (IOException e) {
			// A read failure keeps whatever features were gathered before it.
			Log.w(TAG, "cpuinfo : " + e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized CpuInfo getInstance() {
		if (sInstance == null)
			sInstance = new CpuInfo();
		return sInstance;
	}

	public boolean hasFeature(String feature) {
		// feature must not be null; it is lowercased to match the stored tokens.
		return mFeatures.contains(feature.toLowerCase(Locale.US));
	}
}

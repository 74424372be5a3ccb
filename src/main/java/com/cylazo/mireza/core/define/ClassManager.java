package com.cylazo.mireza.core.define;

/**
 * Creates objects by class name, so the wrapper can build the engine managers without a compile
 * time link to them. Returns null when the class is absent or cannot be instantiated.
 */
public class ClassManager {

	public static Object getClassInstance(String className) {
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Declares the two dictionary engine types a SupportDBInfo records for each database.
 */
package com.cylazo.mireza.sdk.core;

public class DBInfoDefine {
    public enum DICT_ENGINE_TYPE {DICT_3_ENGINE, DICT_4_ENGINE}
}

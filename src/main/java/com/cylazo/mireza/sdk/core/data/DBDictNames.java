/*
 * Holds a dictionary's full and short display names together with its vender, all fixed at
 * construction.
 */
package com.cylazo.mireza.sdk.core.data;

import com.cylazo.mireza.sdk.core.DBInfoManager;

public class DBDictNames {

    private String mDictFullName;
    private String mDictSimpleName;
    private DBInfoManager.VENDER mVender;


    public DBDictNames() {
    }

    public DBDictNames(String fullName, String simpleName, DBInfoManager.VENDER vender) {
        mDictFullName = fullName;
        mDictSimpleName = simpleName;
        mVender = vender;
    }

    public String getDictFullName() {
        return mDictFullName;
    }

    public String getDictSimpleName() {
        return mDictSimpleName;
    }

    /**
     * Needs a vender: on an instance from the no-argument constructor this throws
     * NullPointerException.
     */
    public String getVenderName() {
        return mVender.getValue();
    }

}

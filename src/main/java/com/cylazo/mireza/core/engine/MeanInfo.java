/*
 * Holds one dictionary meaning and carries it between Android components as a Parcelable: an id,
 * the searched keyword, the meaning HTML, an optional sense id (Xrid) and three integer
 * attributes. The constructor sets three fields and setters fill the rest; int fields stay -1 and
 * Xrid stays null until set. writeToParcel and CREATOR.createFromParcel must keep one field order,
 * and compareMainInfo offers an identity check that ignores the HTML body.
 */
package com.cylazo.mireza.core.engine;

import android.os.Parcel;
import android.os.Parcelable;

public class MeanInfo implements Parcelable, Cloneable {
    private int mUniqueId = -1;
    private String mKeyword;  // 단어
    private String mXrid;     // 뜻에 해당되는 사전 컨텐츠
    private String mMeanHtml; // 뜻 html
    private int mDbType = -1;
    private int mEngineVer = -1;
    private int mContentsVendor = -1;

    public MeanInfo(int uniqueId, String keyword, String meanHtml) {
        mUniqueId = uniqueId;
        mKeyword = keyword;
        mMeanHtml = meanHtml;
    }

    /**
     * @return 고유 Id를 반환한다.
     */
    public int getUniqueId() {
        return mUniqueId;
    }

    /**
     * @return 검색된 키워드를 반환한다.
     */
    public String getKeyword() {
        return mKeyword;
    }

    /**
     * @return Xrid(sense) 를 갖고 있는지 여부를 반환한다.
     */
    public boolean hasXrid() {
        // Null and the empty string both count as having no Xrid.
        return mXrid == null ? false : mXrid.length() > 0;
    }

    /**
     * @param xrid 를 set한다
     */
    public void setXrid(String xrid) {
        mXrid = xrid;
    }

    /**
     * @return Xrid(sense) 를 반환한다.
     */
    public String getXrid() {
        return mXrid;
    }

    /**
     * @return 뜻 html 을 갖고 있는지 여부를 반환한다.
     */
    public boolean hasMeanHtml() {
        return mMeanHtml == null ? false : mMeanHtml.length() > 0;
    }

    /**
     * @return 뜻 html 을 반환한다.
     */
    public String getMeanHtml() {
        return mMeanHtml;
    }

    /**
     * String 뜻 html 을 세팅한다.
     */
    public void setMeanHtml(String mean) {
        mMeanHtml = mean;
    }

    /**
     * set Dictionary type
     */
    public void setDbType(int dbType) {
        mDbType = dbType;
    }

    /**
     * set engine version
     */
    public void setEngineVer(int engineVer) {
        mEngineVer = engineVer;
    }

    /**
     * set contents  vendor
     */
    public void setContentsVendor(int vendor) {
        mContentsVendor = vendor;
    }

    /**
     * @return Dictionary type
     */
    public int getDbType() {
        return mDbType;
    }

    /**
     * @return engine version
     */
    public int getEngineVer() {
        return mEngineVer;
    }

    /**
     * @return contents vendor
     */
    public int getContentsVendor() {
        return mContentsVendor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (id, keyword, meanHtml, xrid, dbType, engineVer, vendor) must match the
        // reads in createFromParcel; changing one side alone shifts every later value into the
        // wrong field.
        dest.writeInt(mUniqueId);
        dest.writeString(mKeyword);
        dest.writeString(mMeanHtml);
        dest.writeString(mXrid);
        dest.writeInt(mDbType);
        dest.writeInt(mEngineVer);
        dest.writeInt(mContentsVendor);
    }

    /**
     * 메인 정보만 비교한다.(Contents body는 제외)
     */
    public boolean compareMainInfo(MeanInfo mean) {
        // Only uniqueId, dbType, xrid and keyword are compared, so two entries that differ just in
        // meanHtml, engineVer or contentsVendor still match; a null argument never matches.
        if (null == mean) {
            return false;
        }

        if (mUniqueId != mean.mUniqueId) {
            return false;
        }

        if (mDbType != mean.mDbType) {
            return false;
        }

        // Two null Xrids count as equal and fall through to the keyword check, while null against
        // "s1" returns false.
        if ((mXrid == null && mean.mXrid != null)
                || (mXrid != null && mean.mXrid == null)) {
            return false;
        } else {
            if (mXrid != null && mean.mXrid != null) {
                if (mXrid.compareTo(mean.mXrid) != 0) {
                    return false;
                }
            }
        }

        // Keywords follow the same null rule; compareTo demands an exact, case-sensitive match, so
        // "Run" and "run" differ.
        if ((mKeyword == null && mean.mKeyword != null)
                || (mKeyword != null && mean.mKeyword == null)) {
            return false;
        } else {
            if (mKeyword != null && mean.mKeyword != null) {
                if (mKeyword.compareTo(mean.mKeyword) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return shallow clone 된 객체를 반환한다.
     */
    public MeanInfo getClone() {
        try {
            // Object.clone copies each field as-is, so the copy shares the same String instances;
            // strings are immutable, so a setter on either object leaves the other unchanged.
            return (MeanInfo) clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parcelable Interface를 위한 CREATOR를 정의한다.
     */
    public static final Parcelable.Creator<MeanInfo> CREATOR =
            new Parcelable.Creator<MeanInfo>() {

                @Override
                public MeanInfo createFromParcel(Parcel source) {
                    // Java evaluates arguments left to right, so these three reads consume id,
                    // keyword and meanHtml in the order they were written.
                    MeanInfo mean = new MeanInfo(
                            source.readInt(),
                            source.readString(),
                            source.readString());
                    mean.mXrid = source.readString();
                    mean.mDbType = source.readInt();
                    mean.mEngineVer = source.readInt();
                    mean.mContentsVendor = source.readInt();
                    return mean;
                }

                @Override
                public MeanInfo[] newArray(int size) {
                    return new MeanInfo[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Describes one vocabulary set tied to a textbook, as eight String fields, and lets it travel as a
 * Parcel. The protected constructor reads the fields in exactly the order writeToParcel writes
 * them: txbk_nm, txbk_no, txbk_voca_no, atch_db_path, atch_serv_nm, atch_file_size, voca_nm,
 * sbjt_nm. VocaModelData holds a list of these and rebuilds each one through CREATOR.
 */
package com.talnoria.api.net.data.voca;

import android.os.Parcel;
import android.os.Parcelable;

public class VocaListData implements Parcelable {
    /**result 리스트 데이터**/
    public String txbk_nm;//교재명
    public String txbk_no;//교재번호
    public String txbk_voca_no;//학습데이터번호
    public String atch_db_path;//단어 정보 DB 경로(Server) :: zip 파일 경로
    public String atch_serv_nm;//단어 정보 DB 서버명(파일명) :: zip 파일명
    /**
     * Kept as text like every other field, so a size such as "2048" has to be parsed by whoever
     * needs the number; nothing in this class checks that it is numeric.
     */
    public String atch_file_size;//단어 정보 파일 용량 정보(byte)
    public String voca_nm;//학습이름(단어장별 명칭)
    public String sbjt_nm;//과목(학교급) 명

    public VocaListData() {
    }

    /**
     * Adding a field means adding a read here and a write in writeToParcel at the same position;
     * otherwise each later value lands in the wrong field.
     */
    protected VocaListData(Parcel in) {
        txbk_nm = in.readString();
        txbk_no = in.readString();
        txbk_voca_no = in.readString();
        atch_db_path = in.readString();
        atch_serv_nm = in.readString();
        atch_file_size = in.readString();
        voca_nm = in.readString();
        sbjt_nm = in.readString();
    }

    /**
     * Used by VocaModelData when it calls createTypedArrayList, so every list element passes
     * through this constructor.
     */
    public static final Creator<VocaListData> CREATOR = new Creator<VocaListData>() {
        @Override
        public VocaListData createFromParcel(Parcel in) {
            return new VocaListData(in);
        }

        @Override
        public VocaListData[] newArray(int size) {
            return new VocaListData[size];
        }
    };

    public String getTxbk_nm() {
        return txbk_nm;
    }

    public String getTxbk_no() {
        return txbk_no;
    }

    public String getTxbk_voca_no() {
        return txbk_voca_no;
    }

    public String getAtch_db_path() {
        return atch_db_path;
    }

    public String getAtch_serv_nm() {
        return atch_serv_nm;
    }

    public String getAtch_file_size() {
        return atch_file_size;
    }

    public String getVoca_nm() {
        return voca_nm;
    }

    public String getSbjt_nm() {
        return sbjt_nm;
    }

    @Override
    public String toString() {
        return "VocaListData{" +
                "txbk_nm='" + txbk_nm + '\'' +
                ", txbk_no='" + txbk_no + '\'' +
                ", txbk_voca_no='" + txbk_voca_no + '\'' +
                ", atch_db_path='" + atch_db_path + '\'' +
                ", atch_serv_nm='" + atch_serv_nm + '\'' +
                ", atch_file_size='" + atch_file_size + '\'' +
                ", voca_nm='" + voca_nm + '\'' +
                ", sbjt_nm='" + sbjt_nm + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are written as null markers and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(txbk_nm);
        dest.writeString(txbk_no);
        dest.writeString(txbk_voca_no);
        dest.writeString(atch_db_path);
        dest.writeString(atch_serv_nm);
        dest.writeString(atch_file_size);
        dest.writeString(voca_nm);
        dest.writeString(sbjt_nm);
    }
}

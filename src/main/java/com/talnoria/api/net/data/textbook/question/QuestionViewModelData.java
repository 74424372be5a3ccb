/*
 * Groups five typed lists from one question response and moves them through a Parcel. Each list is
 * written with writeTypedList and rebuilt with its element type's CREATOR. Every element class
 * must therefore also keep its own write and read order in step, or a list shifts all the lists
 * after it.
 */
package com.talnoria.api.net.data.textbook.question;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuestionViewModelData implements Parcelable {

    public ArrayList<SelectCmtModelData> select_cmnt; // 질문코멘트
    public ArrayList<SelectQustionModelData> select_qustion; // 질문본문 (리스트)
    public ArrayList<SelectViewModelData> select_view; // 질문보기 (리스트)
    public ArrayList<SelectCntModelData> select_cnts; // 질문연관컨텐츠
    public ArrayList<SelectWrongModelData> select_wrong; // 오답 메세지


    public QuestionViewModelData() {
    }

    public ArrayList<SelectCmtModelData> getSelect_cmnt() {
        return select_cmnt;
    }

    public ArrayList<SelectCntModelData> getSelect_cnts() {
        return select_cnts;
    }

    public ArrayList<SelectQustionModelData> getSelect_qustion() {
        return select_qustion;
    }

    public ArrayList<SelectViewModelData> getSelect_view() {
        return select_view;
    }

    public ArrayList<SelectWrongModelData> getSelect_wrong() {
        return select_wrong;
    }

    @Override
    public String toString() {
        return "QuestionViewModelData{" +
                "select_cmnt=" + select_cmnt +
                ", select_qustion=" + select_qustion +
                ", select_view=" + select_view +
                ", select_cnts=" + select_cnts +
                ", select_wrong=" + select_wrong +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is select_qustion, select_view, select_cnts, select_cmnt, select_wrong,
        // which is not the declaration order. The constructor repeats this order, and moving a
        // line in only one of the two would make a later list be parsed with the wrong CREATOR.
        dest.writeTypedList(select_qustion);
        dest.writeTypedList(select_view);
        dest.writeTypedList(select_cnts);
        dest.writeTypedList(select_cmnt);
        dest.writeTypedList(select_wrong);
    }

    /**
     * Each call first reads a count: -1 gives a null list, 0 an empty list, and n means n elements
     * follow. For example, one question and four view entries read 1 element and then 4 before
     * select_cnts begins.
     */
    protected QuestionViewModelData(Parcel in) {
        this.select_qustion = in.createTypedArrayList(SelectQustionModelData.CREATOR);
        this.select_view = in.createTypedArrayList(SelectViewModelData.CREATOR);
        this.select_cnts = in.createTypedArrayList(SelectCntModelData.CREATOR);
        this.select_cmnt = in.createTypedArrayList(SelectCmtModelData.CREATOR);
        this.select_wrong = in.createTypedArrayList(SelectWrongModelData.CREATOR);
    }

    public static final Creator<QuestionViewModelData> CREATOR =
            new Creator<QuestionViewModelData>() {
                @Override
                public QuestionViewModelData createFromParcel(Parcel source) {
                    return new QuestionViewModelData(source);
                }

                @Override
                public QuestionViewModelData[] newArray(int size) {
                    return new QuestionViewModelData[size];
                }
            };
}

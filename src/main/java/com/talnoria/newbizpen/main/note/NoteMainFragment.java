/*
 * Loads the wrong-answer list from the server through RestfulAdapter and shows it through
 * NoteDataAdapter. The sort order and the subject/textbook filter are read from SharedPreferences.
 * A load is started by an EventBus ViewPageSelectEvent with index 2 (received only between onStart
 * and onStop), by tapping a sort button, or by a successful delete. A row tap opens
 * NoteDetailActivity with the list passed through DataHolder, and a delete tap asks for
 * confirmation and then sends a delete request. There is at most one pending request, because each
 * new request and each pause or page change first runs cancelCall.
 */
package com.talnoria.newbizpen.main.note;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.note.DeleteWrongListModel;
import com.talnoria.api.net.data.note.WrongListData;
import com.talnoria.api.net.data.note.WrongListModel;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.ViewPageSelectEvent;
import com.talnoria.newbizpen.auth.LoginActivity;
import com.talnoria.newbizpen.dataholder.DataHolder;
import com.talnoria.newbizpen.main.note.Detail.NoteDetailActivity;
import com.talnoria.newbizpen.main.note.filter.NoteSubjectFilterActivity;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.ListOmrOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description : 오답노트 메인 화면\n
 * @desc 오답문제들을 보여주는 리스트 화면을 제공한다\n
 */
public class NoteMainFragment extends Fragment implements View.OnClickListener, ListOmrOnClickListener {
    private String TAG = "NoteMainFragment";

     /** 구조화 */
    private RecyclerView mNoteRecyclerView;
    private TextView mDateTextView;
    private TextView mWrongTextView;
     /** tip버튼화면 */
    private RelativeLayout mNoteTipRelativeLayout;
    /**
     * Mirrors the persisted "note_tip_close" flag, which stays true once the user closes the tip.
     */
    private boolean mTipClose;
    private ImageView mCloseTipImageView;
    private TextView mCloseTextView;

    private RelativeLayout mFilterRelativeLayout;
    private RelativeLayout mSubjectRelativeLayout;
    private TextView mSubjectTextView;
    private TextView mCntTextView;
    private View noteView;

    /**
     * Holds the same list reference as mQuestionWrongList after each setData.
     */
    private NoteDataAdapter mAdapter;
    /**
     * Set in onAttach and used for preferences, dialogs, intents and the REST adapter.
     */
    private Context mContext;
    /**
     * Filled only by setOrderType and sent as the order parameter of the list request, so
     * setOrderType must run before selectQuestionWrongList.
     */
    private String listOrderType;
    private String mSubjectCode;
    private String mTextbookCode;

    /**
     * Last list received from the server. The adapter displays it, the detail screen gets it via
     * DataHolder, and deleteQuestionAnswer indexes into it by adapter position.
     */
    private ArrayList<WrongListData> mQuestionWrongList;

    /**
     * Both calls are kept so cancelCall can stop them when the page is left, the fragment pauses
     * or a new request starts.
     */
    private Call<JsonObject> selectQuestionWrongListCall = null;
    private Call<JsonObject> deleteQuestionAnswerCall = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        noteView = inflater.inflate(R.layout.fragment_note_main, container, false);
        mNoteRecyclerView = (RecyclerView) noteView.findViewById(R.id.note_RecyclerView);
        // onAttach runs before onCreateView, so mContext is already set here.
        LinearLayoutManager llm = new LinearLayoutManager(mContext); /** recycleView를 리스트형식으로 보여주기 위해서  */
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.scrollToPosition(0);           // 기본으로 스크롤을 맨위에 위치하도록 지정
        mNoteRecyclerView.setLayoutManager(llm); /** mRecyclerView를 linearlayoutmanager가 관리하도록 지정 */
        mNoteRecyclerView.setHasFixedSize(true);
        // Passing this as the listener routes row and delete taps to onListOmrClick.
        mAdapter = new NoteDataAdapter(mContext, this); /* 자료를 입력할 어답터 생성 */
        mNoteRecyclerView.setAdapter(mAdapter);


        mCntTextView = (TextView) noteView.findViewById(R.id.cntTextView);
        // Placeholder text until setData writes the real count.
        mCntTextView.setText(getString(R.string.fragment_notemain_total_cnt));

        mDateTextView = (TextView) noteView.findViewById(R.id.dateTextView);
        mDateTextView.setOnClickListener(this);

        mWrongTextView = (TextView) noteView.findViewById(R.id.wrongTextView);
        mWrongTextView.setOnClickListener(this);

        mNoteTipRelativeLayout = (RelativeLayout) noteView.findViewById(R.id.note_tip);
        mNoteTipRelativeLayout.setOnClickListener(this);

        mCloseTipImageView = (ImageView) noteView.findViewById(R.id.closeTipImageView);
        mCloseTipImageView.setOnClickListener(this);

        mCloseTextView = (TextView) noteView.findViewById(R.id.closeTextView);
        mCloseTextView.setOnClickListener(this);

        /** tip 닫힘 상태 */
        mTipClose = SharedPreferenceHelper.loadBoolean(mContext, "note_tip_close", false);
        if (mTipClose) {
            // INVISIBLE hides the tip but keeps its layout space.
            mNoteTipRelativeLayout.setVisibility(View.INVISIBLE);
        }

        mFilterRelativeLayout = (RelativeLayout) noteView.findViewById(R.id.filterRelativeLayout);
        mFilterRelativeLayout.setOnClickListener(this);

        mSubjectRelativeLayout = (RelativeLayout) noteView.findViewById(R.id.subjectRelativeLayout);
        // setOrderType styles mDateTextView and mWrongTextView, so it must come after they are
        // found above.
        setOrderType();

        mSubjectTextView = (TextView) noteView.findViewById(R.id.subjectTextView);
        mSubjectTextView.setText("");
        // Needs mSubjectRelativeLayout and mSubjectTextView set first. No request is made here;
        // the list loads on the page-select event.
        setSubjectFilter();


        return noteView;
    }

    private void setSubjectFilter() {

        mSubjectCode = SharedPreferenceHelper.loadString(mContext, "wrong_list_filter_subject_code", "");
        mTextbookCode = SharedPreferenceHelper.loadString(mContext, "wrong_list_filter_textbook_code", "");
        String subjectName = SharedPreferenceHelper.loadString(mContext, "wrong_list_filter_subject_name", "");
        String textbookName = SharedPreferenceHelper.loadString(mContext, "wrong_list_filter_textbook_name", "");

        // An empty subject code, which is the default, hides the filter row. For example, subject
        // name "A" and textbook name "B" show "A·B".
        if (mSubjectCode.equals("")) {
            mSubjectRelativeLayout.setVisibility(View.GONE);
        } else {
            mSubjectRelativeLayout.setVisibility(View.VISIBLE);
            mSubjectTextView.setText(subjectName + "·" + textbookName);
        }
    }

    /** 오답정렬조건*/
    private void setOrderType() {
        // Any stored value other than "DATE" is treated as the count order and highlights the
        // count button.
        listOrderType = SharedPreferenceHelper.loadString(mContext, "wrong_list_order", "DATE");
        if (listOrderType.equals("DATE")) {
            // 날짜순
            mDateTextView.setSelected(true);
            mDateTextView.setTypeface(Typeface.DEFAULT_BOLD);
            mWrongTextView.setSelected(false);
            mWrongTextView.setTypeface(Typeface.DEFAULT);
        } else {
            /** 오답많은순 */
            mDateTextView.setSelected(false);
            mDateTextView.setTypeface(Typeface.DEFAULT);
            mWrongTextView.setSelected(true);
            mWrongTextView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the first context only; later attaches do not replace it.
        if(mContext == null ) {mContext = context;}
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only while started means page-select events are not delivered while the
        // fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled call reaches onFailure with isCanceled true, which only logs, so no dialog
        // appears after pausing.
        cancelCall();
    }

    @Subscribe
    public void onViewPageSelectEvent(ViewPageSelectEvent event) {


            // Index 2 re-reads the order and filter preferences before loading, so settings
            // changed elsewhere take effect. Any other index cancels pending requests.
            if (event.selectIndex == 2) {
                setOrderType();
                setSubjectFilter();
                selectQuestionWrongList();
            } else {
                cancelCall();
            }

    }

    /**
     * onListOmrClick topic.
     *
     * @param clickPosition : 어답터의 포지션
     * @param buttonPosition : 선택 종류(0: 항목 선택, 1: 삭제)
     * @desc 항목 선택 시 상세 화면으로 넘어가고, 삭제 선택 시 삭제 확인창을 띄운다\n
     */

    @Override
    public void onListOmrClick(int clickPosition, int buttonPosition) {
        /** 항목 선택 */
        if (buttonPosition == 0) {
            // The position and the whole list are passed separately: the list goes through
            // DataHolder under "INTENT_NOTE_LIST_DATA", and "NOTE_INDEX" indexes into it.
            Intent sendIntent = new Intent(getActivity(), NoteDetailActivity.class);
            sendIntent.putExtra("NOTE_INDEX", clickPosition);
            DataHolder.putDataHolder("INTENT_NOTE_LIST_DATA",mQuestionWrongList);
            startActivity(sendIntent);
        } else if (buttonPosition == 1) {
            /** 삭제 버튼을 선택 */
            showAlert(3, getString(R.string.activity_note_delete), clickPosition);
        }
    }

    /**
     * selectQuestionWrongList() topic.
     *
     * @param N/A
     * @return N/A
     * @desc 오답문제 모아보기 서비스 이용\n
     */
    private void selectQuestionWrongList() {
        String userid = SharedPreferenceHelper.loadString(mContext, "user_id", "");
        // Cancelling first also stops a pending delete, so only the newest request can deliver a
        // callback.
        cancelCall();

        // filter정보추가
        String subject = SharedPreferenceHelper.loadString(mContext, "wrong_list_filter_subject_code", "");
        String textbook = SharedPreferenceHelper.loadString(mContext, "wrong_list_filter_textbook_code", "");

        // The order comes from the listOrderType field, while subject and textbook codes are read
        // fresh from preferences; empty strings are sent when no filter is set.
        selectQuestionWrongListCall = RestfulAdapter.getInstance(mContext.getApplicationContext()).selectQuestionWrongList(userid, listOrderType, subject, textbook);
        selectQuestionWrongListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Debug.logE(TAG, "onResponse response" + response.body());
                // Responses with an HTTP code other than 200 are dropped with no dialog and no
                // list change.
                if (response.raw().code() == 200) {
                    JsonObject responBody = response.body();
                    WrongListModel questionWrongList = new Gson().fromJson(responBody, WrongListModel.class);
                    // For results other than "ok", result_code picks the action: "401" opens
                    // login, "202" clears the list through setData(null), "403" shows the server's
                    // extra_msg in an OK dialog, and any other code offers a retry.
                    if(questionWrongList.getResult().equals("ok")) {
                        setData(questionWrongList);
                    } else {
                        String result_code = questionWrongList.getResult_code();

                        if (result_code.equals("401")) {
                            startLoginActivity();
                        } else if(result_code.equals("202")) {
                            setData(null);
                        } else if(result_code.equals("403")) {
                            String msg = questionWrongList.getExtra_msg();
                            showAlert(0, msg);
                        } else {
                            showAlert(1, getString(R.string.dialog_network_msg));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Cancellations caused by cancelCall end here and are only logged. Other failures
                // show the dialog whose retry reloads the list.
                if (call.isCanceled()) {
                    Debug.logE(TAG, "request was cancelled");
                } else {
                    Debug.logE(TAG, "other larger issue, i.e. no network connection?");
                    showAlert(1, getString(R.string.dialog_network_msg));
                }
            }
        });
    }

    /**
     * deleteQuestionAnswer() topic.
     *
     * @desc 오답문제 모아보기 삭제 서비스 이용\n
     */
    private void deleteQuestionAnswer(int deleteIndex) {

        // Each guard returns silently with no request and no message. This covers a missing list,
        // an index outside it (for example -1 from a tapped row no longer in the adapter), a null
        // row, or any empty key field.
        if(mQuestionWrongList == null) return;
        if(deleteIndex < 0 || deleteIndex >= mQuestionWrongList.size()) return;
        WrongListData wrongListData = mQuestionWrongList.get(deleteIndex);
        if(wrongListData == null) return;
        String txbk_no = wrongListData.getTxbk_no();
        String txbk_idex_no = wrongListData.getTxbk_idex_no();
        String qust_no = wrongListData.getQust_no();
        String qust_all_yn = wrongListData.getQust_all_yn();
        if(Strings.isNullOrEmpty(txbk_no) || Strings.isNullOrEmpty(txbk_idex_no) || Strings.isNullOrEmpty(qust_no) || Strings.isNullOrEmpty(qust_all_yn)) {
            return;
        }

        String userid = SharedPreferenceHelper.loadString(mContext, "user_id", "");
        // Also cancels a pending list load, so the delete is the only request in flight.
        cancelCall();
        deleteQuestionAnswerCall = RestfulAdapter.getInstance(mContext.getApplicationContext()).deleteQuestionAnswer(userid, txbk_no, txbk_idex_no, qust_no, qust_all_yn);
        deleteQuestionAnswerCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Debug.logE(TAG, "onResponse response" + response.body());
                if (response.raw().code() == 200) {
                    JsonObject responBody = response.body();
                    DeleteWrongListModel deleteWrongListModel = new Gson().fromJson(responBody, DeleteWrongListModel.class);
                    if(deleteWrongListModel.getResult().equals("ok")) {
                        // The list is reloaded from the server instead of removing the row
                        // locally, so positions stay in line with the server's data.
                        wrongListUpdate();
                    } else {
                        if (deleteWrongListModel.getResult_code().equals("401")) {
                            startLoginActivity();
                        } else {
                            // Every failure code except "401" gets the same OK-only failure
                            // message.
                            showAlert(2, getString(R.string.activity_note_delete_fail));
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (call.isCanceled()) {
                    Debug.logE(TAG, "request was cancelled");
                } else {
                    Debug.logE(TAG, "other larger issue, i.e. no network connection?");
                    // The retry button of this type-1 dialog calls selectQuestionWrongList, so it
                    // reloads the list rather than repeating the delete.
                    showAlert(1, getString(R.string.dialog_network_msg));
                }
            }
        });
    }


    /**
     * wrongListUpdate() topic.
     *
     * @param N/A
     * @return N/A
     * @desc 오답문제 모아보기 리스트를 서버에서 다시 받아온다\n
     */
    private void wrongListUpdate() {
        selectQuestionWrongList();
    }

    private void cancelCall() {
        // Only calls that have been enqueued are cancelled; a null reference is skipped.
        if (selectQuestionWrongListCall != null && selectQuestionWrongListCall.isExecuted()) {
            selectQuestionWrongListCall.cancel();
        }

        if(deleteQuestionAnswerCall != null && deleteQuestionAnswerCall.isExecuted()) {
            deleteQuestionAnswerCall.cancel();
        }
    }

    /**
     * setData() topic.
     *
     * @param questionWrongList : 모아보기 리스트 자료
     * @return N/A
     * @desc 오답노트 리스트를 표시함\n
     */
    private void setData(WrongListModel questionWrongList) {

        // The "202" branch passes null: the count text is blanked and the adapter shows zero rows.
        if (questionWrongList == null) {
            /**오답리스트에 전달할 자료가 없을 때 */
            mQuestionWrongList = null;
            mCntTextView.setText("");
            mAdapter.setData(mQuestionWrongList);
            mAdapter.notifyDataSetChanged();
            return;
        }

        // If the response carries no data or no list, the previously shown list and count stay on
        // screen.
        if(questionWrongList.getData() != null) {
            mQuestionWrongList = questionWrongList.getData().getQuestion_wrong_list();

            if (mQuestionWrongList != null) {
                // The row count is formatted into the total-count string; for example, 3 rows put
                // "3" into fragment_notemain_total_cnt_format.
                mCntTextView.setText(String.format(getString(R.string.fragment_notemain_total_cnt_format), "" + mQuestionWrongList.size()));
                mAdapter.setData(mQuestionWrongList);
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * startLoginActivity() topic.
     *
     * @param N/A
     * @return N/A
     * @desc 로그인 화면으로 이동\n
     */
    private void startLoginActivity() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // CLEAR_TOP makes an existing LoginActivity in the task come to the top, with the
        // activities above it closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * showAlert() topic.
     *
     * @param alertType : 알랏의 종류 / message :출력 메시지
     * @return N/A
     * @desc 단순정보제공형 알람창을 띄운다\n
     */
    private void showAlert(int alertType, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Types 0, 2 and any other value all build the same single OK button. Only type 1 adds a
        // retry button.
        if (alertType == 0) {
            /** 정보전달형 */
            builder.setMessage(message).setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
            });
        } else if (alertType == 1) {
              /** 재시도 */
            builder.setMessage(message).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
                }).setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    selectQuestionWrongList();
                }
            });
        } else if (alertType ==2) {
            builder.setMessage(message).setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
            });

        } else {
            builder.setMessage(message).setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
            });
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * showAlert() topic.
     *
     * @param alertType : 알랏의 종류(예/아니요)
     * @param message : 출력 메시지
     * @param deleteIndex: 삭제할 어답터 디스플레이 위치
     * @return N/A
     * @desc 선택에 따른 분기를 제공하는 알람창을 띄운다(DELETE전용)\n
     */
    private void showAlert(int alertType, String message, final int deleteIndex) {
        // Called only with type 3 in this file. The yes button deletes the row at deleteIndex,
        // which is captured when the dialog is built.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (alertType == 3) {
            builder.setMessage(message).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });
            builder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // If the list was reloaded while the dialog was open,
                            // deleteQuestionAnswer bounds-checks the index against the current
                            // list before using it.
                            deleteQuestionAnswer(deleteIndex);
                        }
                    });
        } else {

            builder.setMessage(message).setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
            });
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        //버튼부
        switch (v.getId()) {
            /** tip 버튼부분 */
            case R.id.closeTextView:
            // Both close controls hide the tip and save the closed state so it stays hidden on
            // later launches.
            case R.id.closeTipImageView:
                mNoteTipRelativeLayout.setVisibility(View.INVISIBLE);
                mTipClose = true;
                SharedPreferenceHelper.saveBoolean(mContext, "note_tip_close", true);
                break;

            case R.id.dateTextView:
                /** 리스트가 날짜순으로 정렬 */
                GAHelper.sendEventGA(getActivity(), "wrong_note", "sorting", "recent");
                // The order is saved first because setOrderType reads it back into listOrderType,
                // which the request that follows sends.
                SharedPreferenceHelper.saveString(mContext, "wrong_list_order", "DATE");
                setOrderType();
                selectQuestionWrongList();

                break;
            case R.id.wrongTextView:
                /** 리스트가 오답순으로 정렬 */
                GAHelper.sendEventGA(getActivity(), "wrong_note", "sorting", "count");
                // Any non-"DATE" value selects count order, both here and in NoteDataAdapter.
                SharedPreferenceHelper.saveString(mContext, "wrong_list_order", "WRONG");
                setOrderType();
                selectQuestionWrongList();
                break;

            case R.id.filterRelativeLayout:
                // Opening the filter screen does not reload the list. The filter preferences are
                // read again on the next load through setSubjectFilter and
                // selectQuestionWrongList.
                GAHelper.sendEventGA(getActivity(), "wrong_note", "filter");

                /** 필터 빌드 */
                setFilterActivity();
                break;

            case R.id.note_tip:
            // Taps on the tip panel reach this listener but change nothing.
            default:
                break;
        }

    }

    /**
     * setFilterActivity() topic.
     *
     * @desc 필터 구성\n
     */
    private void setFilterActivity() {
        // Starts the filter screen with no extras.
        Intent sendIntent = new Intent(mContext, NoteSubjectFilterActivity.class);
        startActivity(sendIntent);
    }


}

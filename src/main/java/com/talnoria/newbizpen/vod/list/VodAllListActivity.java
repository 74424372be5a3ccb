/*
 * Shows the lectures, classes and video indexes of one textbook index as a single scrolling list.
 * Opening the screen reads the textbook and index numbers from the intent and requests the lecture
 * list. setLectrueListData flattens the nested response into one list of SelectIndexListData,
 * putting lecture and class header rows in front of their videos. That list goes to
 * VodIndexDataAdapter for display and is also kept in mIndexListData. onListClick indexes that
 * kept list by the adapter position of a tapped video row, then opens VodPlayerActivity with the
 * textbook number and that row's video detail number. Failed requests offer a retry, result 202
 * empties the list and closes the screen after a dialog, and 401 goes to login.
 */
package com.talnoria.newbizpen.vod.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.vod.list.LectureListModel;
import com.talnoria.api.net.data.vod.list.LectureListModelData;
import com.talnoria.api.net.data.vod.list.SelectIndexListData;
import com.talnoria.api.net.data.vod.list.SelectLectrueListData;
import com.talnoria.api.net.data.vod.list.TextBookIndexListData;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.BTActivity;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.vod.VodPlayerActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's row click listener and as the click handler for the back and home buttons.
 */
public class VodAllListActivity extends BTActivity implements ListOnClickListener, View.OnClickListener {
    private RecyclerView mRecyclerView;
    private VodIndexDataAdapter mAdapter;

    /**
     * The same list instance the adapter holds, so adapter positions index it directly. It is null
     * before the first response and after a 202 result.
     */
    private ArrayList<SelectIndexListData> mIndexListData;

    private ImageView mBackButton;
    private ImageView homeButton;

    private TextView mTtextbookTextView;  //도서명
    private TextView mBookIndexTextView;  //목차명

    /**
     * Sent with the list request and passed on to VodPlayerActivity when a video row is tapped.
     */
    private String mTxbk_no;  //도서번호
    private String mTxbk_idex_no; //목차번호

    /**
     * Kept so a retry and onDestroy can cancel the pending call.
     */
    private Call<JsonObject> selectLectureListCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_list);

        mBackButton = (ImageView) findViewById(R.id.backButton);
        mBackButton.setOnClickListener(this);

        homeButton = (ImageView) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);

        mTtextbookTextView = (TextView) findViewById(R.id.textbookTextView);
        // Left blank until the first text_book_index_nm entry from the response fills it.
        mTtextbookTextView.setText("");

        mBookIndexTextView = (TextView) findViewById(R.id.bookIndexTextView);
        mBookIndexTextView.setText("");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);

        mRecyclerView.setLayoutManager(layoutManager);

        // Passes this activity as the listener that receives video row taps.
        mAdapter = new VodIndexDataAdapter(this, this);

        mRecyclerView.setAdapter(mAdapter);

        initData();
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    private void initData() {
        Intent intent = getIntent();

        intent.getStringExtra("MY_QUESTION_TYPE");
        mTxbk_no = intent.getStringExtra("VOD_TXBK_NO");
        mTxbk_idex_no = intent.getStringExtra("VOD_TXBK_IDEX_NO");

        selectLectureList();
    }

    //영상 콘텐츠 목록
    private void selectLectureList() {
        String user_id = SharedPreferenceHelper.loadString(this, "user_id", "");
        // Cancels any earlier call before the field is replaced, so only one callback can update
        // the list.
        cancelCall();

        selectLectureListCall = RestfulAdapter.getInstance(getApplicationContext()).selectLectureList(user_id, mTxbk_no, mTxbk_idex_no);
        selectLectureListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Debug.logE("TextBookIndexActivity: onResponse response" + String.valueOf(response.body()));

                // Only HTTP 200 is examined. Other status codes leave the screen unchanged.
                if (response.raw().code() == 200) {
                    JsonObject myData = response.body();

                    Gson gson = new Gson();
                    LectureListModel lectureListModel = gson.fromJson(myData, LectureListModel.class);
                    if (lectureListModel.getResult().equals("ok")) {
                        setData(lectureListModel);
                    } else {
                        String result_code = lectureListModel.getResult_code();

                        // 401 goes to login. 202 empties the list, then shows a dialog whose OK
                        // closes the screen. Any other code offers a retry.
                        if (result_code.equals("401")) {
                            startLoginActivity();
                        } else if (result_code.equals("202")) {
                            setData(null);
                            showAlert(2, getString(R.string.no_vod_index_data_msg));
                        } else {
                            showAlert(1, getString(R.string.dialog_network_msg));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Calls cancelled in onDestroy arrive here and are only logged, so no dialog is
                // built for a closing screen.
                if (call.isCanceled()) {
                    Debug.logE("request was cancelled");
                } else {
                    Debug.logE("other larger issue, i.e. no network connection?");
                    showAlert(1, getString(R.string.dialog_network_msg));
                }
            }
        });
    }

    private void setData(LectureListModel lectureListModel) {
        if (lectureListModel == null) {
            setLectrueListData(null);
            return;
        }

        setLectrueListData(lectureListModel);
    }

    /**
     * A null model clears both the kept list and the adapter. A missing data, title or lecture
     * section returns early and leaves whatever was shown before.
     */
    private void setLectrueListData(LectureListModel lectureListModel) {
        if (lectureListModel == null) {
            mIndexListData = null;
            mAdapter.setIndexListData(null);
            mAdapter.notifyDataSetChanged();
        } else {
            LectureListModelData data = lectureListModel.getData();
            if (data == null) {
                return;
            }

            ArrayList<TextBookIndexListData> textBookIndexListDatas = data.getText_book_index_nm();
            if (textBookIndexListDatas == null) {
                return;
            }

            // Titles come from the first entry of text_book_index_nm only.
            TextBookIndexListData textBookIndexData = textBookIndexListDatas.get(0);

            mTtextbookTextView.setText("" + textBookIndexData.getTxbk_nm());
            mBookIndexTextView.setText("" + textBookIndexData.getTxbk_idex_nm());

            ArrayList<SelectLectrueListData> selectLectrueListDatas = data.getSelect_lectrue();
            if (selectLectrueListDatas == null) {
                return;
            }

            ArrayList<SelectIndexListData> indexListDataArrayLlist = new ArrayList<SelectIndexListData>();
            // Both trackers start empty, so the first lecture and class names produce headers
            // unless they are themselves empty.
            String LectureNo = "";
            String ClassNo = "";

            int selectLectureSize = selectLectrueListDatas.size();
            // A header is added only when a name differs from the previous entry's. Example:
            // entries A/c1, A/c2, B/c2 give A, c1, its videos, c2, its videos, B, then B's videos
            // with no class header, because the class name did not change.
            for (int i = 0; i < selectLectureSize; i++) {
                SelectLectrueListData selectLectrueListData = selectLectrueListDatas.get(i);
                if (!LectureNo.equals(selectLectrueListData.getLctr_nm())) {
                    // Item type 0 marks a lecture header, which the adapter maps to TYPE_LCTR.
                    // Type 1 below maps to TYPE_CLSS.
                    indexListDataArrayLlist.add(new SelectIndexListData(selectLectrueListData.getLctr_nm(), 0));
                    LectureNo = selectLectrueListData.getLctr_nm();
                }

                if (!ClassNo.equals(selectLectrueListData.getClss_nm())) {
                    indexListDataArrayLlist.add(new SelectIndexListData(selectLectrueListData.getClss_nm(), 1));
                    ClassNo = selectLectrueListData.getClss_nm();
                }

                // Video rows are added as the server sent them, so their own item type decides how
                // the adapter draws them.
                ArrayList<SelectIndexListData> selectIndexListDatas = selectLectrueListData.getSelect_index();
                int selectIndexSize = selectIndexListDatas.size();
                for (int j = 0; j < selectIndexSize; j++) {
                    SelectIndexListData selectIndexListData = selectIndexListDatas.get(j);
                    indexListDataArrayLlist.add(selectIndexListData);
                }
            }

            // The adapter is given this same instance, keeping click positions in step with
            // mIndexListData.
            mIndexListData = indexListDataArrayLlist;
            mAdapter.setIndexListData(mIndexListData);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only an enqueued call is cancelled. Unlike the player screen, this one has no spinner to
     * hide.
     */
    private void cancelCall() {
        if (selectLectureListCall != null && selectLectureListCall.isExecuted()) {
            selectLectureListCall.cancel();
        }
    }

    /**
     * Type 0 and any unknown type show OK with no action. Type 1 offers cancel, which just
     * dismisses, or retry, which reissues the request. Type 2 shows OK, which closes the screen.
     */
    private void showAlert(int type, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //TYPE_OK
        if (type == 0) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
        } else if (type == 1) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectLectureList();
                        }
                    });
        } else if (type == 2) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
        } else {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
        }

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Produces "VodAllListActivity-Entered", and onPause ends the timed event under the same
        // name.
        String screenName = String.format("%s-%s", getClass().getSimpleName(), "Entered");
        FlurryAgent.logEvent(screenName, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        String screenName = String.format("%s-%s", getClass().getSimpleName(), "Entered");
        FlurryAgent.endTimedEvent(screenName);

    }

    @Override
    protected void onDestroy() {
        cancelCall();
        super.onDestroy();
    }

    @Override
    public void onListClick(int position) {
        // Only video rows have a click listener, so the position points at a video entry rather
        // than a header.
        SelectIndexListData selectIndexListData = mIndexListData.get(position);

        Intent intent = new Intent(VodAllListActivity.this, VodPlayerActivity.class);
        intent.putExtra("VOD_TXBK_NO", mTxbk_no);
        intent.putExtra("VOD_VDEO_IDEX_DETL_NO", selectIndexListData.getVdeo_idex_detl_no());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Dispatches by view id for the two buttons registered in onCreate.
        switch (viewId) {
            case R.id.backButton:
                onBackPressed();
                break;

            case R.id.homeButton:
                backToHome();
                break;
        }
    }

    /**
     * Depends on MainActivity.mContext holding a live MainActivity. CLEAR_TOP with SINGLE_TOP then
     * brings that existing instance forward and removes the activities above it, and this screen
     * finishes.
     */
    public void backToHome() {
        ((MainActivity)MainActivity.mContext).backToMainHome();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

}

/*
 * Shows the signed-in user's vocabulary books from the server and opens or downloads the local
 * database for each book. selectMyVocaBook runs on create and again on every resume, and fills
 * mVocaListData and the list adapter; onPause cancels a pending request. A row tap compares the
 * local file with the size the server reports. If they match, it opens VocMainActivity; otherwise
 * a type-2 alert offers a download. Yes in that alert calls startDBDownload, which clears the book
 * folder. dbDownload then fetches the file, writeResponseBodyToDisk stores it, and DBPool is
 * pointed at it. mPos carries the tapped row to that alert, and mProgressDialog together with
 * downCall track the running download.
 */
package com.talnoria.newbizpen.main.voc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.voca.VocaListData;
import com.talnoria.api.net.data.voca.VocaModel;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.ViewPageSelectEvent;
import com.talnoria.newbizpen.auth.LoginActivity;
import com.talnoria.newbizpen.db.DBPool;
import com.talnoria.newbizpen.db.data.KnownVoca;
import com.talnoria.newbizpen.main.voc.main.VocMainActivity;
import com.talnoria.newbizpen.setting.PushNotificationSettingActivity;
import com.talnoria.api.net.APIConstants;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.FilesHelper;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;
import com.talnoria.newbizpen.util.helper.PopUpListOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own listener for four sources: view clicks, list row taps, popup row taps,
 * and the progress dialog's cancel.
 */
public class VocSelectFragment extends Fragment implements View.OnClickListener, ListOnClickListener, PopUpListOnClickListener, DialogInterface.OnCancelListener {

    private View mView;
    private View mPopupView;
    private PopupWindow mPopupWindow;
    private RelativeLayout popup_element;
    private ProgressDialog mProgressDialog;
    private String day;
    private RelativeLayout studyNoti;

    private RecyclerView mRecyclerView;
    private VocSelectListDataAdapter mAdapter;
    private String dbPath;
    private String TAG = "VocSelectFragment";
    private Context mContext;
    /**
     * Row last tapped in onListClick. The type-2 alert's Yes button downloads this row, including
     * when the alert reports a failed download.
     */
    private int mPos;
    /**
     * Last list received from the server, or null after a no-data response; row positions index
     * into it.
     */
    private ArrayList<VocaListData> mVocaListData;
    /**
     * Kept so that cancelCall, run by onPause or by a newer request, can cancel the previous list
     * call.
     */
    private Call<JsonObject> selectMyVocaBookCall;
    private Call<ResponseBody> downCall;
    /**
     * Reset in onStart, so the dictionary check in onViewPageSelectEvent runs at most once per
     * start.
     */
    private boolean mIsRun = false;

    private DBPool mDBpool;

    private ArrayList<KnownVoca> mKnownVocaItem;

    public VocSelectFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView =  inflater.inflate(R.layout.fragment_voc_select, container, false);
        mPopupView =  inflater.inflate(R.layout.fragment_voc_popup, container, false);

        studyNoti = (RelativeLayout) mView.findViewById(R.id.relativeLayoutMiddle);
        studyNoti.setOnClickListener(this);

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.RecyclerView);
        // mContext comes from onAttach, which runs before onCreateView, so it is already set here.
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.scrollToPosition(0);
        mRecyclerView.setLayoutManager(llm);

        mRecyclerView.setHasFixedSize(true);
        mAdapter = new VocSelectListDataAdapter(mContext, this);
        mRecyclerView.setAdapter(mAdapter);

        // onResume requests the list again right after this; that second call cancels this one
        // through cancelCall.
        selectMyVocaBook();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the first context it receives; later attaches do not replace it.
        if (mContext == null) {
            mContext = context;
        }
    }

    @Override
    public void onStart() {
        mIsRun = false;
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop, so page events arrive
        // only between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        selectMyVocaBook();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending list request is dropped; onResume asks again.
        cancelCall();
    }

    @Override
    public void onDestroy() {
        // A download still running ends with the screen (onFailure then shows nothing).
        if (mProgressDialog != null) {
            dismissProgress();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onViewPageSelectEvent(ViewPageSelectEvent event) {
        // Only page index 3 triggers the dictionary check, and only once until the next onStart. A
        // missing dictionary database produces a toast and nothing else.
        if (mIsRun) { return; }
        if (event.selectIndex == 3) {
            boolean nRet = FilesHelper.chekDicDBDownload();

            mIsRun = true;

            if (!nRet)
            {
                Toast.makeText(mContext, getString(R.string.activity_vocamain_dicdb_download), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setData(ArrayList<VocaListData> daylist) {
        mVocaListData = daylist;
       if(mVocaListData != null) {
           if(mVocaListData.size() == 1){
               if(mVocaListData.get(0).getTxbk_no().equals("0")){
               }
           }
       }
        // For a no-data response a null list is passed to the adapter as is.
        mAdapter.setLastDayList(mVocaListData);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * user id를 가지고 나의 단어장이 속한 day 리스트를 가지고 온다.
     */
    private void selectMyVocaBook() {
        String userId = SharedPreferenceHelper.loadString(mContext, "user_id", "");
        // With no stored user id, the login screen opens and no request is sent.
        if (Strings.isNullOrEmpty(userId)) {
            startLoginActivity();
            return;
        }

        // The earlier call is cancelled before the field is replaced, so only the latest request
        // updates the list.
        cancelCall();
        selectMyVocaBookCall = RestfulAdapter.getInstance(mContext.getApplicationContext()).selectMyVocaBook(userId);
        selectMyVocaBookCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Debug.logE(TAG, "onResponse response" + String.valueOf(response.body()));
                // Non-200 HTTP codes fall through with no message. Inside a 200 body, result and
                // result_code choose the action: ok/200 fills the list, ok/204 clears it, 401
                // signs in again, 202 does nothing, 403 shows the server's extra_msg, and any
                // other code shows a retry dialog.
                if (response.raw().code() == 200) {

                    JsonObject jsonObject = response.body();
                    VocaModel voca = new Gson().fromJson(jsonObject, VocaModel.class);

                    String result = voca.getResult();
                    if (result.equals("ok")) {
                        String resultCode = voca.getResult_code();
                        if (resultCode.equals("200")) {
                            ArrayList<VocaListData> vocalist = voca.getData().get_voca_list();
                            setData(vocalist);
                        } else if (resultCode.equals("204")) {
                            // 데이터 없음
                            setData(null);
                        }
                    } else {
                        String resultCode = voca.getResult_code();
                        if (resultCode.equals("401")) {
                            startLoginActivity();
                        } else if (resultCode.equals("202")) {
                            // 데이터 없음
                        } else if (resultCode.equals("403")) {
                            String err_msg = voca.getExtra_msg();
                            showAlert(0, err_msg);
                        } else {
                            showAlert(1, getString(R.string.dialog_network_msg));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Cancelled calls, from onPause or a newer request, only log, so the user sees no
                // dialog for them.
                if (call.isCanceled()) {
                    Debug.logE(TAG, "request was cancelled");
                } else {
                    Debug.logE(TAG, "other larger issue, i.e. no network connection?");
                    showAlert(1, getString(R.string.dialog_network_msg));
                }
            }
        });
    }

    private void cancelCall() {
        // isExecuted turns true once the call has been enqueued.
        if (selectMyVocaBookCall != null && selectMyVocaBookCall.isExecuted()) {
            selectMyVocaBookCall.cancel();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.relativeLayoutMiddle:
                Intent intent = new Intent(getActivity(), PushNotificationSettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("day", day);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onListClick(int position) {
        mPos = position;
        VocaListData voca = mVocaListData.get(position);
        // The book's file lives at filesDir/<getTxbk_no>/<getTxbk_voca_no>/<getAtch_serv_nm>.
        // startDBDownload, dbDownload and writeResponseBodyToDisk build the same layout, so a
        // change here must be made in all of them.
        String dbSavePath = mContext.getFilesDir().getAbsolutePath() + File.separator +
                voca.getTxbk_no() + File.separator + voca.getTxbk_voca_no() + File.separator + voca.getAtch_serv_nm();
        String savename = voca.getVoca_nm();
        // 파일 검사
        File file = new File(dbSavePath);
        // The value from fileMemoryCheck is compared as text with getAtch_file_size(), so both
        // must write the same number in the same form.
        String size = String.valueOf(FilesHelper.fileMemoryCheck(dbSavePath));

        // All three checks must pass to open the book. A missing file, a size mismatch or a path
        // that resolves outside filesDir leads to the download prompt instead.
        if (isInsideFilesDir(dbSavePath) && file.exists() && size.equals(voca.getAtch_file_size())){
            String fileUrl = APIConstants.filesDomain("https://storage.example", "") + "/vocadata/pen_data" + voca.getAtch_db_path() + voca.getAtch_serv_nm();
            Debug.logE(TAG, " onListClick fileUrl : " + fileUrl);

            String id = SharedPreferenceHelper.loadString(mContext, "user_id", "");

            mDBpool = DBPool.getInstance(mContext);
            // DBPool must point at this file before checkProgress, which is given this database's
            // getTotalCount().
            mDBpool.setContentsDB(dbSavePath);

            mDBpool.checkProgress(id, voca.getTxbk_no(), voca.getTxbk_voca_no(), mDBpool.getTotalCount());

            Intent intent = new Intent(mContext, VocMainActivity.class);
            intent.putExtra("VOCA_DB_PATH", dbSavePath);
            intent.putExtra("STUDY_TITLE", savename);
            intent.putExtra("TEXTBOOK_NO", voca.getTxbk_no());
            intent.putExtra("VOCABOOK_NO", voca.getTxbk_voca_no());
            intent.putExtra("SUBJECT_NAME", voca.getSbjt_nm());
            startActivity(intent);
        }
        else{
            // Type 2: Yes downloads row mPos.
            showAlert(2, getString(R.string.fragment_textbook_db_download_alert_voca));
        }
    }

    private void startDBDownload(int position) {
        VocaListData voca = mVocaListData.get(position);

        String vocaDir = mContext.getFilesDir().getAbsolutePath() + File.separator +
                voca.getTxbk_no() + File.separator + voca.getTxbk_voca_no();
        if (isInsideFilesDir(vocaDir)) {
            // Removing the whole book folder first means no earlier file remains beside the new
            // download.
            FilesHelper.deleteDir(vocaDir);
        }

        dbDownload(position);
    }

    private boolean isInsideFilesDir(String path) {
        try {
            String base = mContext.getFilesDir().getCanonicalPath() + File.separator;
            // Canonical paths resolve ".." and links, so a name such as "../x" that leaves
            // filesDir fails the prefix test. The trailing separator on base makes filesDir itself
            // fail too, and any IOException counts as outside.
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void dbDownload(int position) {
        final VocaListData voca = mVocaListData.get(position);

        // Without a server file name or path no URL can be built, so a not-ready alert is shown.
        // It is type 2, so Yes repeats the same checks.
        if (Strings.isNullOrEmpty(voca.getAtch_serv_nm()) || Strings.isNullOrEmpty(voca.getAtch_db_path())) {
            showAlert(2, getString(R.string.fragment_textbook_db_not_ready));
            return;
        }

        String vocaDir = mContext.getFilesDir().getAbsolutePath() + File.separator +
                voca.getTxbk_no() + File.separator + voca.getTxbk_voca_no();
        // Both the folder and the full file path are checked, because getAtch_serv_nm alone could
        // make the file path resolve outside filesDir.
        if (!isInsideFilesDir(vocaDir) || !isInsideFilesDir(vocaDir + File.separator + voca.getAtch_serv_nm())) {
            showAlert(2, getString(R.string.fragment_textbook_db_not_ready));
            return;
        }

        // The dialog is shown before the request starts. Cancelling it leads through onCancel to
        // dismissProgress, which cancels downCall.
        showProgressDialog();
        String fileUrl = APIConstants.filesDomain("https://storage.example", "") + "/vocadata/pen_data" + voca.getAtch_db_path() + voca.getAtch_serv_nm();
        Debug.logE(TAG, " dbDownload fileUrl : " + fileUrl);

        downCall = RestfulAdapter.getInstance(mContext.getApplicationContext()).downloadFileWithDynamicUrlSync(fileUrl);
        downCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // dismissProgress runs first on every response; it also calls cancel on this
                // already-answered call.
                dismissProgress();

                if (response.isSuccessful()) {
                    Debug.logE(TAG, "server contacted and has file");
                    // The folder is created again because startDBDownload deleted it.
                    FilesHelper.makeDirectory(mContext.getFilesDir().getAbsolutePath() + File.separator +
                            voca.getTxbk_no() + File.separator + voca.getTxbk_voca_no());
                    boolean writtenToDisk = writeResponseBodyToDisk(voca, response.body());

                    if (writtenToDisk) {
                        String id = SharedPreferenceHelper.loadString(mContext, "user_id", "");
                        String dbPath = mContext.getFilesDir().getAbsolutePath() + File.separator +
                                voca.getTxbk_no() + File.separator + voca.getTxbk_voca_no() + File.separator + voca.getAtch_serv_nm();

                        mDBpool = DBPool.getInstance(mContext);
                        mDBpool.setContentsDB(dbPath);

                        mDBpool.checkProgress(id, voca.getTxbk_no(), voca.getTxbk_voca_no(), mDBpool.getTotalCount());

                        // Refreshes the rows now that this book's progress has been recorded.
                        mAdapter.notifyDataSetChanged();

                    } else {
                        showAlert(2, getString(R.string.dialog_network_msg));
                    }

                    Debug.logE(TAG, "file download was a success? " + writtenToDisk);

                } else {

                    Debug.logE(TAG, "server contact failed");
                    showAlert(2, getString(R.string.dialog_network_msg));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Debug.logE(TAG, "error");
                if (!isAdded()) {
                    return;
                }

                // A user cancel from the progress dialog arrives here with isCanceled true, and
                // the type-2 alert offers the download again.
                if (call.isCanceled()) {
                    showAlert(2, getString(R.string.fragment_textbook_db_download_cancel));
                } else {
                    showAlert(2, getString(R.string.dialog_network_msg));
                }

                // This can run after onCancel already dismissed the dialog; dismissProgress
                // handles a null or hidden dialog.
                dismissProgress();
            }
        });
    }

    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.fragment_textbook_db_download));
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.show();
    }

    /**
     * Shared by completion, user cancel and onDestroy. Setting mProgressDialog to null afterwards
     * lets onDestroy skip it.
     */
    private void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Relies on downCall being set. Each path that reaches here does so after dbDownload
        // assigned it, because mProgressDialog only exists from that point.
        downCall.cancel();
        mProgressDialog = null;
    }

    private boolean writeResponseBodyToDisk(VocaListData voca, ResponseBody body) {

        try {
            String savename = mContext.getFilesDir().getAbsolutePath() + File.separator +
                    voca.getTxbk_no() + File.separator + voca.getTxbk_voca_no() + File.separator + voca.getAtch_serv_nm();

            // A path outside filesDir returns false before any file is opened.
            if (!isInsideFilesDir(savename)) {
                return false;
            }

            dbPath = savename;
            Debug.logE(TAG, " writeResponseBodyToDisk savename : " + savename);

            File outputFile = new File(savename);
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];
                // contentLength is -1 when the size is unknown; it is used only in the log line.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(outputFile);

                // Copies in 4096-byte chunks until read returns -1 at end of stream. A 10000-byte
                // body takes three reads of 4096, 4096 and 1808 bytes.
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    Debug.logE(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                outputStream.flush();
                // If closing a stream in finally throws, that IOException replaces this true, and
                // the outer catch returns false.
                return true;
            } catch (IOException e) {
                Debug.logE(TAG, "file IOException 1 : " + e.getMessage());
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            Debug.logE(TAG, "file IOException 2 : " + e.getMessage());
            return false;
        }
    }

    /**
     * type 0 and any unknown type show OK only; type 1 offers Cancel or Retry, which reloads the
     * list; type 2 offers No or Yes, which downloads row mPos.
     */
    private void showAlert(int type, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        if (type == 0) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else if (type == 1) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry sends the list request again, including its user-id check.
                            selectMyVocaBook();
                        }
                    });
        } else if (type == 2) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Downloads the row stored in mPos when the alert was raised.
                            startDBDownload(mPos);
                        }
                    });
        } else {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void startLoginActivity() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing LoginActivity in the
        // task instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onPopupListClick(int position) {

        // A popup row tap only redraws the list; the position is not used.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dismissProgress();
    }

    private void checkVocasProgress(ArrayList<VocaListData> vocalist){
    }
}

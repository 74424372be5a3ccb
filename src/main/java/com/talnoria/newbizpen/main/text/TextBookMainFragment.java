/*
 * Shows the signed-in user's textbooks in a vertical list, narrowed by subject, teacher and type
 * codes kept in shared preferences, and downloads each textbook's database file on demand.
 * selectMyTextBook sends a Retrofit request with the current codes. Its response fills the list
 * adapter, builds the three filter lists once, each headed by an "all" entry with an empty code,
 * and labels the filter bar. Tapping a filter opens one shared popup; confirming stores the new
 * code and reloads. Tapping a textbook opens its index screen when a matching local file exists,
 * otherwise a yes/no dialog starts a download into the app's files directory.
 */
package com.talnoria.newbizpen.main.text;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.textbook.SubjectFilterData;
import com.talnoria.api.net.data.textbook.TeacherFilterData;
import com.talnoria.api.net.data.textbook.TextBookListData;
import com.talnoria.api.net.data.textbook.TextBookModel;
import com.talnoria.api.net.data.textbook.TypeFilterData;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.ViewPageSelectEvent;
import com.talnoria.newbizpen.auth.LoginActivity;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;
import com.talnoria.newbizpen.textbook.TextBookIndexActivity;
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

public class TextBookMainFragment extends Fragment
        implements ListOnClickListener,PopUpListOnClickListener,
        DialogInterface.OnCancelListener, View.OnClickListener  {
    /**
     * Tag passed to Debug.logE so this fragment's log lines can be told apart.
     */
    private String TAG = "TextBookMainFragment";

    /**
     * Set once in onAttach, which runs before onCreateView, so it is available for preferences,
     * dialogs and file paths when the views are built.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;
	private TextBookDataAdapter mAdapter; //어댑터 ( 연관된 데이터를 xml 뷰로 변경 )
    /**
     * Kept so cancelCall can stop the list request still in flight before a new one is sent or
     * when the page is left.
     */
    private Call<JsonObject> call;
    /**
     * The download in flight; cancelled by cancelCall and also by dismissProgress once the
     * progress dialog closes.
     */
    private Call<ResponseBody> downCall;
    private ProgressDialog mProgressDialog;
    /**
     * Position of the textbook tapped last; the Yes button of a type 2 alert reads it to start the
     * download for that row.
     */
    private int mPos;

    private Button setFilterButton;
    private RelativeLayout subject_filter;
    private RelativeLayout teacher_filter;
    private RelativeLayout type_filter;
    private RelativeLayout popup_element;

    private TextView subjectTextView;
    private TextView teacherTextView;
    private TextView typeTextView;

    private RelativeLayout emptyRelativeLayout;
    private RelativeLayout emptyTextBookRelativeLayout;

    private PopupWindow popupWindow;
    private View popupView;
    private RecyclerView recyclerView;
    private TextBookFilterAdapter mFilterAdapter;

    private RecyclerView.LayoutManager layoutManager;
    /**
     * Row highlighted when the filter popup opens, copied from sbjt_id, tcer_id or type_id by
     * showPopup.
     */
    public int popup_index;
    private TextView popuptitle;

    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_textbook_main, container, false);

        subject_filter = (RelativeLayout)view.findViewById(R.id.subject_filter);
        subject_filter.setOnClickListener(this);
        teacher_filter = (RelativeLayout)view.findViewById(R.id.teacher_filter);
        teacher_filter.setOnClickListener(this);
        type_filter = (RelativeLayout)view.findViewById(R.id.type_filter);
        type_filter.setOnClickListener(this);

        // Clears the stored textbook number each time the view is built, so setData hands the
        // adapter an empty pen number until one is saved again.
        SharedPreferenceHelper.saveString(mContext, "txbk_no" ,"");

        subjectTextView = (TextView)view.findViewById(R.id.subjectTextView);
        teacherTextView = (TextView)view.findViewById(R.id.teacherTextView);
        typeTextView = (TextView)view.findViewById(R.id.typeTextView);

        // Restores the saved filter codes; an empty code means no filter and matches the "all"
        // entry at index 0 of each list. The subject key lacks the SETTING part the other two
        // have, and setFilterButton writes the same keys, so both places must change together.
        tcer_cd = SharedPreferenceHelper.loadString(mContext, "TEXTBOOK_SETTING_TEACHER_FILTER","");
        sbjt_cd = SharedPreferenceHelper.loadString(mContext, "TEXTBOOK_SUBJECT_FILTER","");
        type_cd = SharedPreferenceHelper.loadString(mContext, "TEXTBOOK_SETTING_TYPE_FILTER","");

        // One popup layout is inflated and reused for all three filters; only its title and its
        // adapter's data change between openings.
        popupView = inflater.inflate(R.layout.fragment_textbook_popup, container, false);
        popuptitle = (TextView)popupView.findViewById(R.id.popuptitle);
        popup_element = (RelativeLayout)popupView.findViewById(R.id.popup_element);
        popup_element.setOnClickListener(this);

        setFilterButton = (Button)popupView.findViewById(R.id.setFilterButton);
        setFilterButton.setOnClickListener(this);

        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(-1);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        recyclerView = (RecyclerView)popupView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mContext);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        ((LinearLayoutManager) layoutManager).scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);

        // This fragment is the popup list's listener, so row taps come back through
        // onPopupListClick.
        mFilterAdapter = new TextBookFilterAdapter(mContext, this);
        recyclerView.setAdapter(mFilterAdapter);

        emptyTextBookRelativeLayout = (RelativeLayout) view.findViewById(R.id.emptyTextBookRelativeLayout);
        emptyRelativeLayout = (RelativeLayout) view.findViewById(R.id.emptyRelativeLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerView); // 연결
        mRecyclerView.setHasFixedSize(true);
        // Row taps in the textbook list come back through onListClick.
        mAdapter = new TextBookDataAdapter(mContext, this);
        mRecyclerView.setAdapter(mAdapter);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);
        mLayoutManager = new LinearLayoutManager(mContext);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);

        ((LinearLayoutManager) mLayoutManager).scrollToPosition(0);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The empty-state layout stays hidden until setData sees the placeholder row.
        emptyRelativeLayout.setVisibility(View.INVISIBLE);
        // Loads at once; if no user id is stored, the login screen opens instead.
        selectMyTextBook();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first context is kept; a later attach does not replace it.
        if(mContext == null) {
            this.mContext = context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribes only between onStart and onStop, so page-select events arrive only while the
        // fragment is started.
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
        // Stops both requests so their callbacks don't update views after the fragment is paused.
        cancelCall();
    }

    @Subscribe
    public void onViewPageSelectEvent(ViewPageSelectEvent event) {
        // Page index 0 is this fragment's page: selecting it reloads the list, selecting any other
        // page stops both requests.
        if(event.selectIndex==0) {
            selectMyTextBook();
        } else {
            cancelCall();
        }
    }

    private void cancelCall() {
        // Only calls already enqueued are cancelled; a cancelled list call reaches onFailure with
        // isCanceled true, which just logs, while a cancelled download shows the cancel alert.
        if(call!=null&&call.isExecuted()){
            call.cancel();
        }
        if(downCall!=null&&downCall.isExecuted()){
            downCall.cancel();
        }
    }

    private void selectMyTextBook() {
        String userId = SharedPreferenceHelper.loadString(mContext, "user_id", "");
        if(Strings.isNullOrEmpty(userId)) {
            startLoginActivity();
            return;
        }
        // Stops any earlier list request so only the newest response fills the screen.
        cancelCall();

        call = RestfulAdapter.getInstance(mContext.getApplicationContext())
                .selectMyTextBook(userId, tcer_cd, sbjt_cd, type_cd);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Hides the no-textbook state before the result decides whether to show it again.
                emptyTextBookRelativeLayout.setVisibility(View.INVISIBLE);
                Debug.logE(TAG, "onResponse response" + response.body());

                int statusCode = response.raw().code();
                // Only HTTP 200 is handled; any other status leaves the screen as it was, with no
                // alert.
                if (statusCode == 200) {
                    JsonObject result = response.body();
                    TextBookModel model = new Gson().fromJson(result, TextBookModel.class);
                    String code = model.getResult();
                    // On "ok" the filter lists are built before setFilterText runs, because
                    // setFilterText walks all three lists and they must not be null.
                    if (code.equals("ok")) {

                        setData(model.getData().getMy_text_book_list());
                        setFilterData(model);
                        setFilterText();
                    } else {
                        // Result code 401 sends the user to login, 202 means no textbooks: the
                        // list is cleared, the empty state shown and the filter lists still built.
                        // 403 shows the server's extra message with an OK button, and any other
                        // code shows the retry alert.
                        String error = model.getResult_code();
                        if (error.equals("401")) {
                            startLoginActivity();
                        } else if (error.equals("202")) {
                            setData(null);
                            emptyTextBookRelativeLayout.setVisibility(View.VISIBLE);
                            setFilterData(model); // filter 저장
                        } else if (error.equals("403")) {
                            String extra_msg = model.getExtra_msg();
                            showAlert(0, extra_msg);
                        } else {
                            showAlert(1, getString(R.string.dialog_network_msg));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A cancelled request is expected after cancelCall, so it only logs; any other
                // failure offers a retry.
                if (call.isCanceled()) {
                    Debug.logE(TAG, "request was cancelled");
                } else {
                    Debug.logE(TAG, "other larger issue, i.e. no network connection?");
                    showAlert(1, getString(R.string.dialog_network_msg));
                }
            }
        });
    }

    private void startLoginActivity() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // CLEAR_TOP removes activities stacked above an existing login screen instead of adding
        // another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Type 0 and any unknown type show one OK button; type 1 offers Cancel or Retry, which reloads
     * the list; type 2 offers No or Yes, which downloads the row at mPos. Download failures reuse
     * type 2, so Yes there retries the download.
     */
    private void showAlert(int type, String message){
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        if(type==0) {
            dialog.setMessage(message)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                        }
                    });
        } else if(type==1) {
            dialog.setMessage(message)
                    .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            selectMyTextBook();
                        }
                    });
        } else if(type==2) {
            dialog.setMessage(message)
                    .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            startDBDownload(mPos);
                        }
                    });
        } else {
            dialog.setMessage(message)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                        }
                    });
        }
        dialog.create().show();
    }

    /**
     * Null when the server sent nothing or only the placeholder row; onListClick returns early on
     * null.
     */
    private ArrayList<TextBookListData> mTextBookListData;
    private void setData(ArrayList<TextBookListData> list) {
        Debug.logE(TAG, "setData " + list);
        mTextBookListData = list;
        // A single row whose textbook number is "0" is a placeholder for an empty result: the
        // empty layout is shown and the list becomes null. For example, a response list of one row
        // with txbk_no "0" gives the adapter null and shows the empty layout.
        if( mTextBookListData !=null && mTextBookListData.size()==1
                && mTextBookListData.get(0).getTxbk_no().equals("0")) {
            emptyRelativeLayout.setVisibility(View.VISIBLE);
            mTextBookListData = null;
        } else {
            emptyRelativeLayout.setVisibility(View.INVISIBLE);
        }
        // The stored textbook number tells the adapter which row to mark as current.
        String penNo = SharedPreferenceHelper.loadString(mContext, "txbk_no", "");
        mAdapter.setPenNo(penNo);
        mAdapter.setTextBookList(mTextBookListData);
        mAdapter.notifyDataSetChanged();
    }

    // 선생님, 교과, 교재분류 필터링
    private void setFilterData(TextBookModel model) {
        if(tcer_filter_list==null) {
            tcer_filter_list = new ArrayList<>();
            TeacherFilterData filter = new TeacherFilterData();
            filter.setTcer_cd("");
            filter.setTcer_nm(getString(R.string.fragment_textbook_all));
            tcer_filter_list.add(filter);

            if(model!=null && model.getData()!=null && model.getData().getTcer_filter_list()!=null
                    && model.getData().getTcer_filter_list().size() > 0) {
                tcer_filter_list.addAll(model.getData().getTcer_filter_list());
            }
        }


        if(sbjt_filter_list==null) {
            sbjt_filter_list = new ArrayList<>();
            SubjectFilterData filter = new SubjectFilterData();
            filter.setSbjt_cd("");
            filter.setSbjt_nm(getString(R.string.fragment_textbook_all));
            sbjt_filter_list.add(filter);

            if(model!=null && model.getData()!=null && model.getData().getSbjt_filter_list()!=null
                    && model.getData().getSbjt_filter_list().size() > 0) {
                sbjt_filter_list.addAll(model.getData().getSbjt_filter_list());
            }
        }

        if(type_filter_list==null) {
            type_filter_list = new ArrayList<>();
            TypeFilterData filter = new TypeFilterData();
            filter.setType_cd("");
            filter.setType_nm(getString(R.string.fragment_textbook_all));
            type_filter_list.add(filter);

            if(model!=null && model.getData()!=null && model.getData().getType_filter_list()!=null
                    && model.getData().getType_filter_list().size() > 0) {
                type_filter_list.addAll(model.getData().getType_filter_list());
            }
        }
    }

    @Override
    public void onListClick(int position) {
        if(mTextBookListData == null) {
            return;
        }
        mPos = position;
        TextBookListData data = mTextBookListData.get(position);
        // Local file layout is files/<tcer_cd>/<txbk_no>/<atch_db_serv_nm>; startDBDownload,
        // dbDownload, writeResponseBodyToDisk and setPenSDKDB build the same path and must stay in
        // step.
        String savename = mContext.getFilesDir().getAbsolutePath()
                + File.separator + data.getTcer_cd()
                + File.separator + data.getTxbk_no()
                + File.separator + data.getAtch_db_serv_nm();
        File f = new File(savename);
        Debug.logE(TAG, "savename : " + savename + " : "
                + f.exists() + " folderMemoryCheck : "
                + FilesHelper.fileMemoryCheck(savename) + "getAtch_db_size : " + data.getAtch_db_size());
        // The local check is compared as text with the server's atch_db_size, so both must be
        // written the same way, digit for digit, for the textbook to open.
        String folderMemoryCheck = String.valueOf(FilesHelper.fileMemoryCheck(savename));
        if (f.exists() && folderMemoryCheck.equals(data.getAtch_db_size())) {
            Intent i = new Intent(mContext, TextBookIndexActivity.class);
            i.putExtra("MY_TEXTBOOK", data);
            startActivity(i);
        } else {
            // A missing file or a mismatch asks before downloading; Yes calls startDBDownload with
            // mPos.
            showAlert(2, getString(R.string.fragment_textbook_db_download_alert));
        }
    }

    /**
     * Deletes the whole textbook folder before downloading, so old or partial files are not left
     * beside the new one; the delete runs only when the path resolves inside the files directory.
     */
    private void startDBDownload(int position) {
        TextBookListData data = mTextBookListData.get(position);
        String pathName = mContext.getFilesDir().getAbsolutePath()
                + File.separator + data.getTcer_cd()
                + File.separator + data.getTxbk_no();
        if (isInsideFilesDir(pathName)) {
            FilesHelper.deleteDir(pathName);
        }
        dbDownload(position);
    }

    private void dbDownload(final int position) {
        final TextBookListData data = mTextBookListData.get(position);
        // Without a server file name or path there is nothing to fetch; the alert is type 2, so
        // Yes goes through startDBDownload again and repeats this check.
        if(Strings.isNullOrEmpty(data.getAtch_db_serv_nm())
                || Strings.isNullOrEmpty(data.getAtch_db_path())) {
            showAlert(2, getString(R.string.fragment_textbook_db_not_ready));
            return;
        }
        // Cancelling the progress dialog calls onCancel, then dismissProgress cancels downCall,
        // which makes onFailure show the cancel message.
        showProgressDialog();
        // Path and file name are joined with no separator added, so atch_db_path must carry its
        // own slashes; for example, a path "/a/" and name "b.db" give a URL ending in
        // "/textbook_db/a/b.db".
        final String fileUrl = APIConstants.filesDomain("https://storage.example", "") + "/textbook_db" + data.getAtch_db_path() + data.getAtch_db_serv_nm();
        Debug.logE(TAG, " dbDownload fileUrl : " + fileUrl);
        downCall = RestfulAdapter.getInstance(mContext.getApplicationContext())
                .downloadFileWithDynamicUrlSync(fileUrl);
        downCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgress();
                if (response.isSuccessful()) {
                    Debug.logE(TAG, "server contacted and has file");
                    String folderName = mContext.getFilesDir().getAbsolutePath()
                            + File.separator + data.getTcer_cd()
                            + File.separator + data.getTxbk_no();
                    // The folder is created only for a path inside the files directory;
                    // writeResponseBodyToDisk checks the full file path again.
                    if (isInsideFilesDir(folderName)) {
                        FilesHelper.makeDirectory(folderName);
                    }
                    // A failed write offers a retry through the type 2 alert; success shows
                    // nothing, and the user taps the row again to open it.
                    boolean writtenToDisk = writeResponseBodyToDisk(data, response.body());
                    if(!writtenToDisk) {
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
                // Both messages use type 2, so Yes starts the download again whether the user
                // cancelled or the network failed.
                if (call.isCanceled()) {
                    showAlert(2, getString(R.string.fragment_textbook_db_download_cancel));
                } else {
                    showAlert(2, getString(R.string.dialog_network_msg));
                }
                dismissProgress();
            }
        });
    }

    /**
     * Hands the local database path to the pen SDK instance and marks that textbook as current in
     * the list.
     */
    private void setPenSDKDB(int position) {
        Debug.logE(TAG, "setPenSDKDB: " + position);
        TextBookListData data = mTextBookListData.get(position);
        String dbFile = mContext.getFilesDir().getAbsolutePath()
                + File.separator + data.getTcer_cd()
                + File.separator + data.getTxbk_no()
                + File.separator + data.getAtch_db_serv_nm();
        TUSdkInstance.getInstance(mContext.getApplicationContext()).setBookDB(dbFile);

        mAdapter.setPenNo(data.getTxbk_no());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true only when the whole body was written to the file; a path outside the files
     * directory or any IOException returns false.
     */
    private boolean writeResponseBodyToDisk(TextBookListData data, ResponseBody body) {
        try {
            String savename = mContext.getFilesDir().getAbsolutePath()
                    + File.separator + data.getTcer_cd()
                    + File.separator + data.getTxbk_no()
                    + File.separator + data.getAtch_db_serv_nm();
            Debug.logE(TAG, " writeResponseBodyToDisk savename : " + savename);
            if (!isInsideFilesDir(savename)) {
                return false;
            }
            File futureStudioIconFile = new File(savename);

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // Copies in 4096-byte chunks; a 10000-byte body takes reads of 4096, 4096 and 1808
                // bytes, then -1 ends the loop.
                byte[] fileReader = new byte[4096];
                // Only logged; OkHttp reports -1 here when the length is unknown, and the copy
                // does not depend on it.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    Debug.logE(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                // The return value is held while finally closes both streams; if a close throws,
                // that exception replaces it and the outer catch returns false even though the
                // data was flushed.
                outputStream.flush();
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
     * Canonical paths resolve ".." and symbolic links before the prefix test. Requiring the files
     * directory plus a separator rejects the directory itself and siblings whose names merely
     * start the same; for example, a teacher code of ".." gives a path outside and returns false.
     * An IOException also gives false.
     */
    private boolean isInsideFilesDir(String path) {
        try {
            String base = mContext.getFilesDir().getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void showProgressDialog(){
        // A new dialog is built for each download, with this fragment as its cancel listener.
        mProgressDialog =  new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.fragment_textbook_db_download));
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.show();
    }

    /**
     * Runs after success, after failure and after a user cancel; it expects downCall to be set,
     * which dbDownload does before any of these can happen.
     */
    private void dismissProgress() {
        if(mProgressDialog!=null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        downCall.cancel();
        mProgressDialog = null;
    }

    /**
     * Type 0 is subject, 1 teacher and 2 type, the same numbers setFilterButton reads back as
     * listType from the adapter. The stored index highlights the current choice, and the popup is
     * centred 100 pixels above the middle.
     */
    private void showPopup(int type) {
        switch (type){
            case 0:
                popuptitle.setText(getString(R.string.fragment_textbook_db_subject_filter));
                mFilterAdapter.setData(0, sbjt_filter_list);
                popup_index = sbjt_id;
                break;
            case 1:
                popuptitle.setText(getString(R.string.fragment_textbook_db_teacher_filter));
                mFilterAdapter.setData(1, tcer_filter_list);
                popup_index = tcer_id;
                break;
            case 2:
                popuptitle.setText(getString(R.string.fragment_textbook_db_type_filter));
                mFilterAdapter.setData(2, type_filter_list);
                popup_index = type_id;
                break;
        }

        mFilterAdapter.setSelectIndex(popup_index);
        mFilterAdapter.notifyDataSetChanged();

        // Each opening starts at the top of the list, whichever filter was shown before.
        recyclerView.smoothScrollToPosition(0);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, -100);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //팝업윈도우가 닫힐때 동작
            }
        });
    }

    private void hidePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Called when the progress dialog is cancelled, for example with the back key, and stops the
     * download through dismissProgress.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dismissProgress();
    }

	/**
	 * Null until a response reaches setFilterData; onClick ignores filter taps until then.
	 */
	public ArrayList<SubjectFilterData> sbjt_filter_list;
	public ArrayList<TeacherFilterData> tcer_filter_list;
	public ArrayList<TypeFilterData> type_filter_list;
	/**
	 * Index of the current code within its list, set by setFilterText only after an "ok" response.
	 */
	public int sbjt_id;
	public int tcer_id;
	public int type_id;
	/**
	 * Codes sent with each list request; an empty string asks for all.
	 */
	public String tcer_cd="";
	public String sbjt_cd="";
	public String type_cd="";
	@Override
	public void onClick(View view) {
      	Debug.logE(TAG, "TextMainFragment onClick: ");
		switch (view.getId()) {
			case R.id.subject_filter:
				if(sbjt_filter_list==null) {
					return;
				}
				showPopup(0);
				break;
			case R.id.teacher_filter:
				if(tcer_filter_list==null){
					return;
				}
				 showPopup(1);
				break;
			case R.id.type_filter:
				if(type_filter_list==null){
					return;
				}
				showPopup(2);
				break;

			// Tapping the popup background closes it without applying a choice.
			case R.id.popup_element:
				hidePopup();
				break;
			case R.id.setFilterButton:
				// The list type and the chosen row come back from the filter adapter, which holds
				// the selection made in the popup.
				int listType = mFilterAdapter.getmListType();
				int selectIndex = mFilterAdapter.getSelectIndex();
				setFilterButton(listType, selectIndex);
				hidePopup();
				break;
		}
	}
	/**
	 * For each list, finds the entry whose code equals the current code, records its index and
	 * shows its name. The "all" entry gets the category word and a space in front. If a saved code
	 * is no longer in a list, that label and index stay as they were.
	 */
	private void setFilterText(){
		for(int i=0; i<sbjt_filter_list.size(); i++){
			if (sbjt_cd.equals(sbjt_filter_list.get(i).getSbjt_cd())) {
				SubjectFilterData data = sbjt_filter_list.get(i);
				String sbjt_nm = data.getSbjt_nm();
				sbjt_id = i;
				if(sbjt_cd.equals("")){
					subjectTextView.setText(getString(R.string.fragment_textbook_db_subject)+" "+sbjt_nm);
				}else {
					subjectTextView.setText(sbjt_nm);
				}
			}
		}
		for(int j = 0; j< tcer_filter_list.size(); j++){
			if(tcer_cd.equals(tcer_filter_list.get(j).getTcer_cd())) {
				TeacherFilterData data = tcer_filter_list.get(j);
				String tcer_nm = data.getTcer_nm();
				tcer_id = j;
				if (tcer_cd.equals("")) {
					teacherTextView.setText(getString(R.string.fragment_textbook_db_teacher) + " " + tcer_nm);
				} else {
					teacherTextView.setText(tcer_nm);
				}
			}
		}
		for(int k=0; k< type_filter_list.size(); k++){
			if(type_cd.equals(type_filter_list.get(k).getType_cd())){
				TypeFilterData data = type_filter_list.get(k);
				String type_nm = data.getType_nm();
				type_id = k;
				if(type_cd.equals("")){
					typeTextView.setText(getString(R.string.fragment_textbook_db_type) + " " + type_nm);
				}else {
					typeTextView.setText(type_nm);
				}

			}
		}
	}
	/**
	 * A negative index means nothing was chosen, so nothing changes. For example, listType 1 with
	 * index 2 takes the third teacher's code, stores it under the teacher key and reloads the list
	 * with it.
	 */
	private void setFilterButton(int listType, int selectIndex) {
		if(selectIndex<0) return;
		if(listType==0) {
			SubjectFilterData data = sbjt_filter_list.get(selectIndex);
			sbjt_cd = data.getSbjt_cd();
			String sbjt_nm = data.getSbjt_nm();
			if(sbjt_cd.equals("")){
				subjectTextView.setText(getString(R.string.fragment_textbook_db_subject)+" "+sbjt_nm);
			} else {
				subjectTextView.setText(sbjt_nm);
			}
			SharedPreferenceHelper.saveString(mContext, "TEXTBOOK_SUBJECT_FILTER", sbjt_cd);
		} else if(listType==1) {
			TeacherFilterData data = tcer_filter_list.get(selectIndex);
			tcer_cd =  tcer_filter_list.get(selectIndex).getTcer_cd();
			String tcer_nm = data.getTcer_nm();
			if(tcer_cd.equals("")){
				teacherTextView.setText(getString(R.string.fragment_textbook_db_teacher)+" "+tcer_nm);
			} else {
				teacherTextView.setText(tcer_nm);
			}
			SharedPreferenceHelper.saveString(mContext,
					"TEXTBOOK_SETTING_TEACHER_FILTER", tcer_cd);
		} else if(listType==2) {
			TypeFilterData data = type_filter_list.get(selectIndex);
			type_cd = data.getType_cd();
			String type_nm = data.getType_nm();
			if(type_cd.equals("")){
				typeTextView.setText(getString(R.string.fragment_textbook_db_type)+" "+type_nm);
			} else {
				typeTextView.setText(type_nm);
			}
			SharedPreferenceHelper.saveString(mContext,
					"TEXTBOOK_SETTING_TYPE_FILTER", type_cd);
		}
		selectMyTextBook();
	}

    @Override
    public void onPopupListClick(int position) {
        // Only redraws the popup list; the chosen index is read from the adapter when the apply
        // button is pressed.
        mFilterAdapter.notifyDataSetChanged();
    }
}

/*
 * Shows a pageable set of wrong-answer notes, one page for each entry of a list handed over
 * through DataHolder, and fetches each page's question from the server when that page becomes
 * current. initData reads the list, and the pager's adapter inflates pages on demand and keeps
 * them by position. selectQuestionView requests the current entry; setData then fills that page's
 * views, builds the choice text and collects the passage image URLs that loadExampleImg hands to
 * Glide. A page stays invisible from its request until its WebView reports the HTML finished
 * loading. The questionData field gates the passage overlay and the answer screen, and both do
 * nothing while it is null.
 */
package com.talnoria.newbizpen.main.note.Detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.note.DeleteWrongListModel;
import com.talnoria.api.net.data.note.WrongListData;
import com.talnoria.api.net.data.textbook.question.QuestionViewModel;
import com.talnoria.api.net.data.textbook.question.SelectCntModelData;
import com.talnoria.api.net.data.textbook.question.SelectQustionModelData;
import com.talnoria.api.net.data.textbook.question.SelectViewModelData;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.auth.LoginActivity;
import com.talnoria.newbizpen.dataholder.DataHolder;
import com.talnoria.newbizpen.textbook.question.question.AnsewrActivity;
import com.talnoria.api.net.APIConstants;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is itself the click listener for the header buttons and for the passage and answer
 * icons that setData wires on each page; onClick dispatches them by view id.
 */
public class NoteDetailActivity extends Activity implements View.OnClickListener {
    private String TAG = NoteDetailActivity.class.getSimpleName();

    private ImageView backButton, mCloseImageView;

    private TextView mIndexView, titleTextView;
    /**
     * Starting page, taken from the NOTE_INDEX intent extra and defaulting to 0 when the extra is
     * absent.
     */
    private int mCurIndex;
    /**
     * Filled by setData for the current page: the title shown while the passage overlay is open
     * and up to three passage image URLs, each reset to an empty string before it is filled.
     */
    private String mTextTitleTxt, mTextImageViewUrl1, mTextImageViewUrl2, mTextImageViewUrl3;
    /**
     * setData picks a symbol by choice position, so a choice list can be prefixed for at most six
     * entries.
     */
    private String[] mNoStringArray = {"①", "②", "③", "④", "⑤", "⑥"};

    private ImageView mTextImageView1, mTextImageView2, mTextImageView3;
    private ScrollView mTextScrollView;

    private ViewPager mPager;
    private RelativeLayout mGuideRelativeLayout;
    private PagerAdapterClass mPagerAdapter;
    /**
     * Denominator of the page counter, equal to the list size read in initData.
     */
    private int _maxCount;

    /**
     * One entry per page; getCount returns its size, so it must be set before the adapter is
     * attached to the pager.
     */
    private ArrayList<WrongListData> mQuestionWrongList;
    /**
     * First selected question of the last successful response for the current page; it is set back
     * to null each time a new request starts.
     */
    private SelectQustionModelData questionData;
    /**
     * Both calls are kept so cancelCall can stop them and onResume can tell whether the question
     * request was cancelled.
     */
    private Call<JsonObject> selectQuestionViewCall;
    private Call<JsonObject> deleteQuestionAnswerCall;

    /**
     * Resolver, auto-rotate setting URI and observer used to re-apply the orientation policy
     * whenever the setting changes.
     */
    private ContentResolver contentResolver;
    private Uri setting;
    private ContentObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the layout is set so the requested orientation is in force from the first
        // frame.
        setOrientationConfiguration();
        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // The Handler binds the callback to the main thread, where setRequestedOrientation must
        // run; self notifications are accepted too.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                setOrientationConfiguration();
            }

            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
        };

        setContentView(R.layout.activity_note);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(getString(R.string.activity_note_detail_title));

        mTextScrollView = (ScrollView) findViewById(R.id.textScrollView);
        mTextImageView1 = (ImageView) findViewById(R.id.txtImageView1);
        mTextImageView2 = (ImageView) findViewById(R.id.txtImageView2);
        mTextImageView3 = (ImageView) findViewById(R.id.txtImageView3);

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        mCloseImageView = (ImageView) findViewById(R.id.closeImageView);
        mCloseImageView.setVisibility(View.INVISIBLE);
        mCloseImageView.setOnClickListener(this);

        // Created before initData because selectQuestionView calls getItem; no page exists yet at
        // that point, so getItem returns null and the hide step is skipped.
        mPagerAdapter = new PagerAdapterClass(this);

        mPager = (ViewPager) findViewById(R.id.viewpagerNote);
        // Each page change hides the newly current page, updates the counter and requests that
        // page's question; onPageFinished shows the page again.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                View view = mPagerAdapter.getItem(mPager.getCurrentItem());
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
                setIndex();
                selectQuestionView();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Looked up with a null check, so a layout without this button still works.
        ImageButton back = (ImageButton) findViewById(R.id.btn_back);
        if (back != null) {
            back.setOnClickListener(this);
        }

        // The guide overlay shows on entry and is hidden after 2000 ms.
        mGuideRelativeLayout = (RelativeLayout) findViewById(R.id.guideRelativeLayout);
        mGuideRelativeLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGuideRelativeLayout.setVisibility(View.INVISIBLE);
            }
        }, 2000);

        mIndexView = (TextView) findViewById(R.id.note_index);
        // initData must run before setAdapter, because getCount reads the list that initData
        // assigns.
        initData();
        mPager.setAdapter(mPagerAdapter);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    /**
     * Only device models whose name contains the checked marker are affected. One sub-model is
     * always forced to landscape. The others follow the auto-rotate setting: a value of 1 gives
     * sensor rotation, and any other value, or a missing setting (read as 0), locks the current
     * orientation. All other devices keep the manifest default.
     */
    public void setOrientationConfiguration() {
        if (Build.MODEL.contains("ST-PAD")) {
            if (Build.MODEL.contains("ST-PAD3")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                if (Settings.System.getInt(getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            }
        }
    }

    /**
     * Reads the start index and takes the list out of DataHolder. No adapter is attached yet, so
     * getCurrentItem returns 0 and the first request is for entry 0.
     */
    private void initData() {
        mCurIndex = getIntent().getIntExtra("NOTE_INDEX", 0);
        mQuestionWrongList = (ArrayList<WrongListData>)
                DataHolder.popDataHolder("INTENT_NOTE_LIST_DATA");
        _maxCount = mQuestionWrongList.size();

        Debug.logE(TAG, "mCurIndex" + mCurIndex);
        setIndex();
        selectQuestionView();

        // Posted so it runs after onCreate has attached the adapter. Jumping to mCurIndex, for
        // example 3, fires onPageSelected, which cancels the entry-0 request and requests entry 3.
        // With an index of 0 the page does not change, so the first request stands.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mPager.setCurrentItem(mCurIndex, false);
                Debug.logE(TAG, "mCurIndex" + mPager.getCurrentItem());

                mQuestionWrongList = (ArrayList<WrongListData>)
                        DataHolder.popDataHolder("INTENT_NOTE_LIST_DATA");
                _maxCount = mQuestionWrongList.size();
            }
        });
    }

    /**
     * The counter is 1-based: on page index 2 of five entries it shows "3 / 5".
     */
    private void setIndex() {
        mIndexView.setText((mPager.getCurrentItem() + 1) + " / " + _maxCount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so rotation changes are tracked only while the
        // screen is in the foreground.
        contentResolver.registerContentObserver(setting, false, observer);
        // onPause cancels any pending request through cancelCall. If the screen was paused before
        // a question arrived, this repeats the request for the current page.
        if (questionData == null && selectQuestionViewCall != null
                && selectQuestionViewCall.isCanceled()) {
            selectQuestionView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        contentResolver.unregisterContentObserver(observer);
        cancelCall();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the list key so the handed-over data does not outlive this screen.
        DataHolder.removeDataHolder("INTENT_NOTE_LIST_DATA");
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition uses the custom exit animations.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    private void updateIndex(int pos) {
        mIndexView.setText((pos + 1) + "/" + _maxCount);
    }

    @Override
    public void onBackPressed() {
        // While the passage overlay is visible, back closes the overlay instead of leaving the
        // screen.
        if (mTextScrollView.getVisibility() == View.INVISIBLE) {
            super.onBackPressed();
        } else {
            closeTextView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.closeImageView:
                closeTextView();
                break;
            // These two ids belong to views inside each pager page, which setData wires to this
            // listener.
            case R.id.textImageView:
                showTextView();
                break;
            case R.id.examImageView:
                sendAnswerActivity();
                break;
        }
    }

    /**
     * Does nothing until the current page's question has loaded. It then shows the passage
     * overlay, swaps the back button for the close button and shows the passage title.
     */
    private void showTextView() {
        if (questionData == null) {
            return;
        }
        mTextScrollView.setVisibility(View.VISIBLE);
        mCloseImageView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        titleTextView.setText(mTextTitleTxt);
    }

    /**
     * Reverses showTextView and restores the default title, again only once a question is loaded.
     */
    private void closeTextView() {
        if (questionData == null) {
            return;
        }
        mTextScrollView.setVisibility(View.INVISIBLE);
        mCloseImageView.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.VISIBLE);
        titleTextView.setText(getString(R.string.activity_note_detail_title));
    }

    /**
     * The request covers the entry at the pager's current position. cancelCall runs first, so a
     * late response for a previous page cannot fill the new page; the cancelled call reaches
     * onFailure, which only logs it.
     */
    private void selectQuestionView() {
        String user_id = SharedPreferenceHelper.loadString(this, "user_id", "");

        cancelCall();
        View view = mPagerAdapter.getItem(mPager.getCurrentItem());
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        WrongListData wrongListData = mQuestionWrongList.get(mPager.getCurrentItem());
        // Cleared before the request so the overlay and the answer screen stay blocked until this
        // page's data arrives.
        questionData = null;
        selectQuestionViewCall =
                RestfulAdapter.getInstance(getApplicationContext())
                        .selectQuestionView(user_id, wrongListData.getTxbk_no(),
                                wrongListData.getTxbk_idex_no(), wrongListData.getQust_no(),
                                wrongListData.getQust_all_yn(), "N");
        selectQuestionViewCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Debug.logE(TAG, "onResponse response" + response.body());
                // Only HTTP 200 is parsed; any other status is ignored without a dialog, and the
                // page stays hidden.
                if (response.raw().code() == 200) {
                    JsonObject responseString = response.body();
                    Gson gson = new Gson();
                    QuestionViewModel qvm = gson.fromJson(responseString, QuestionViewModel.class);
                    // "ok" fills the page. Result code 401 opens login, and 202 calls
                    // setData(null), which returns at once. 403 shows the server's extra message
                    // with only an OK button, and any other code offers a retry of this request.
                    if (qvm.getResult().equals("ok")) {
                        setData(qvm);
                    } else {
                        String result_code = qvm.getResult_code();
                        if (result_code.equals("401")) {
                            startLoginActivity();
                        } else if (result_code.equals("202")) {
                            setData(null);
                        } else if (result_code.equals("403")) {
                            String extra_msg = qvm.getExtra_msg();
                            showAlert(0, extra_msg);
                        } else {
                            showAlert(1, getString(R.string.dialog_network_msg));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Cancellations caused by cancelCall are only logged. Other failures show the
                // network message with a retry that requests the current page again.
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
     * Deletes the entry at pos from the server list. It returns silently when the list is missing,
     * pos is past the end, the entry is null or any of its four keys is null or empty.
     */
    private void deleteQuestionAnswer(int pos) {
        if (mQuestionWrongList == null) {
            return;
        }
        if (pos >= mQuestionWrongList.size()) {
            return;
        }
        WrongListData wrongListData = mQuestionWrongList.get(pos);
        if (wrongListData == null) {
            return;
        }

        String txbk_no = wrongListData.getTxbk_no();
        String txbk_idex_no = wrongListData.getTxbk_idex_no();
        String qust_no = wrongListData.getQust_no();
        String qust_all_yn = wrongListData.getQust_all_yn();

        if (Strings.isNullOrEmpty(txbk_no) || Strings.isNullOrEmpty(txbk_idex_no) ||
                Strings.isNullOrEmpty(qust_no) || Strings.isNullOrEmpty(qust_all_yn)) {
            return;
        }
        String user_id = SharedPreferenceHelper.loadString(this, "user_id", "");

        // This also cancels a pending question request, whose onFailure then only logs.
        cancelCall();
        deleteQuestionAnswerCall =
                RestfulAdapter.getInstance(getApplicationContext())
                        .deleteQuestionAnswer(user_id, txbk_no, txbk_idex_no, qust_no,
                                qust_all_yn);
        deleteQuestionAnswerCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Debug.logE(TAG, "onResponse response" + response.body());
                if (response.raw().code() == 200) {
                    JsonObject responseString = response.body();
                    Gson gson = new Gson();
                    DeleteWrongListModel deleteWrongListModel =
                            gson.fromJson(responseString, DeleteWrongListModel.class);
                    // A successful delete closes the screen rather than removing the page from the
                    // pager.
                    if (deleteWrongListModel.getResult().equals("ok")) {
                        finish();
                    } else {
                        String result_code = deleteWrongListModel.getResult_code();
                        // 401 sends the user to login; any other result code shows the
                        // delete-failure message.
                        if (result_code.equals("401")) {
                            startLoginActivity();
                        } else {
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
                    showAlert(1, getString(R.string.dialog_network_msg));
                }
            }
        });
    }

    /**
     * Returns early, leaving questionData null, when the model, its data or its question list is
     * null or empty. Otherwise it fills the page at the pager's current position, which matches
     * the request because every new request cancels the previous one.
     */
    private void setData(QuestionViewModel qvm) {
        Debug.logE(TAG, "setData : " + qvm);
        if (qvm == null) {
            return;
        }
        if (qvm.getData() == null) {
            return;
        }
        if (qvm.getData().getSelect_qustion() == null ||
                qvm.getData().getSelect_qustion().size() == 0) {
            return;
        }

        WrongListData wrongListData = mQuestionWrongList.get(mPager.getCurrentItem());
        ArrayList<SelectQustionModelData> sqsl = qvm.getData().getSelect_qustion();
        questionData = sqsl.get(0);
        // Assumes the current page has already been instantiated by the adapter, since the lookups
        // below run on the stored view.
        View view = mPagerAdapter.getItem(mPager.getCurrentItem());
        TextView subjectTextView = (TextView) view.findViewById(R.id.subjectTextView);
        TextView problemtypeTextView = (TextView) view.findViewById(R.id.problemtypeTextView);
        TextView problemNumber = (TextView) view.findViewById(R.id.problemNumber);
        TextView questionTextView = (TextView) view.findViewById(R.id.questionTextView);
        WebView webview = (WebView) view.findViewById(R.id.webview);
        TextView viewTextView = (TextView) view.findViewById(R.id.viewTextView);
        ImageView textImageView = (ImageView) view.findViewById(R.id.textImageView);
        textImageView.setOnClickListener(this);
        ImageView examImageView = (ImageView) view.findViewById(R.id.examImageView);
        examImageView.setOnClickListener(this);

        subjectTextView.setText(wrongListData.getSbjt_nm());
        problemtypeTextView.setText(wrongListData.getTxbk_nm());
        problemNumber.setText(String.format(getString(R.string.activity_note_detail_problem_no),
                wrongListData.getQust_real_str()));
        questionTextView.setText(questionData.getQust_txt());

        // The question HTML has a host prefix replaced by the one from APIConstants.filesDomain
        // and is loaded without a base URL; onPageFinished then makes the page visible.
        webview.loadDataWithBaseURL(null,
                questionData.getQust_cnts().replace("https://pen.example",
                APIConstants.filesDomain("https://s3.ap-northeast-2.amazonaws.com/example-bucket/pen_example", "/content")),
                "text/html; charset=UTF-8", "UTF-8", null);

        ArrayList<SelectViewModelData> svsl = qvm.getData().getSelect_view();
        // Without choices the method stops here, so the choice text, the passage title and the
        // passage images keep whatever they held before.
        if (svsl == null || svsl.size() == 0) {
            return;
        }
        int size = svsl.size();
        // When the view type matches the OX resource string, only the first two entries are
        // visited and both are skipped, so the choice text is just "\n".
        boolean isOX = false;
        if (questionData.getView_type_no().equals(
                getString(R.string.activity_note_detail_problem_ox))) {
            isOX = true;
            size = 2;
        }

        String problemString = "";
        // Each choice gets its circled-number symbol and a newline before every entry but the
        // first. Choices "a", "b" and "c" give "① a\n② b\n③ c\n".
        for (int i = 0; i < size; i++) {
            SelectViewModelData data = svsl.get(i);
            if (i == 0) {
                if (!isOX) {
                    problemString = problemString + mNoStringArray[i] + " " +
                            data.getQust_view_txt();
                }
            } else if (i == 1) {
                if (isOX) {
                    continue;
                } else {
                    problemString = problemString + "\n" + mNoStringArray[i] + " " +
                            data.getQust_view_txt();
                }
            } else {
                problemString = problemString + "\n" + mNoStringArray[i] + " " +
                        data.getQust_view_txt();
            }
        }
        problemString = problemString + "\n";
        viewTextView.setText(problemString);

        ArrayList<SelectCntModelData> scsl = qvm.getData().getSelect_cnts();
        mTextTitleTxt = String.format(getString(R.string.activity_note_detail_problem_text),
                wrongListData.getQust_real_str());
        mTextImageViewUrl1 = "";
        mTextImageViewUrl2 = "";
        mTextImageViewUrl3 = "";
        // Only the first three attachments become image URLs, each built as files domain plus
        // attachment path plus server file name; later ones are ignored. The passage icon is shown
        // only when at least one attachment exists.
        if (scsl != null && scsl.size() > 0) {
            textImageView.setVisibility(View.VISIBLE);
            for (int i = 0; i < scsl.size(); i++) {
                SelectCntModelData data = scsl.get(i);
                if (i == 0) {
                    mTextImageViewUrl1 = APIConstants.filesDomain("https://pen.example", "/content") +
                            data.getAtch_file_path() + data.getAtch_file_serv_nm();
                } else if (i == 1) {
                    mTextImageViewUrl2 = APIConstants.filesDomain("https://pen.example", "/content") +
                            data.getAtch_file_path() + data.getAtch_file_serv_nm();
                } else if (i == 2) {
                    mTextImageViewUrl3 = APIConstants.filesDomain("https://pen.example", "/content") +
                            data.getAtch_file_path() + data.getAtch_file_serv_nm();
                }
            }
            loadExampleImg();
        } else {
            textImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Called only after setData has found at least one attachment, so the first URL is always set
     * here. The second and third images load only when their URLs are non-empty and are hidden
     * otherwise. thumbnail(0.1f) shows a tenth-size preview while the full image loads. Each
     * listener returns false so Glide still handles the target as usual.
     */
    private void loadExampleImg() {
        Debug.logE(TAG, "mTextImageViewUrl  : " + mTextImageViewUrl1);
        Glide.with(this).load(mTextImageViewUrl1).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target,
                                       boolean isFirstResource) {
                // The retry in this dialog calls loadExampleImg again, which reloads all three
                // images, not only the one that failed.
                showAlert(2, getString(R.string.activity_load_examimg_fail));
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable, String s,
                                           Target<GlideDrawable> target, boolean isFromMemoryCache,
                                           boolean isFirstResource) {
                Debug.logE(TAG, "onResourceReady  : " + glideDrawable);
                return false;
            }
        }).thumbnail(0.1f).into(mTextImageView1);

        if (!Strings.isNullOrEmpty(mTextImageViewUrl2)) {
            Glide.with(this).load(mTextImageViewUrl2).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> target,
                                           boolean isFirstResource) {
                    showAlert(2, getString(R.string.activity_load_examimg_fail));
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable glideDrawable, String s,
                                               Target<GlideDrawable> target,
                                               boolean isFromMemoryCache,
                                               boolean isFirstResource) {
                    Debug.logE(TAG, "onResourceReady  : " + glideDrawable);
                    return false;
                }
            }).thumbnail(0.1f).into(mTextImageView2);
            mTextImageView2.setVisibility(View.VISIBLE);
        } else {
            mTextImageView2.setVisibility(View.GONE);
        }

        if (!Strings.isNullOrEmpty(mTextImageViewUrl3)) {
            Glide.with(this).load(mTextImageViewUrl3).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String s,
                                           Target<GlideDrawable> target,
                                           boolean isFirstResource) {
                    showAlert(2, getString(R.string.activity_load_examimg_fail));
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable glideDrawable,
                                               String s, Target<GlideDrawable> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    Debug.logE(TAG, "onResourceReady  : " + glideDrawable);
                    return false;
                }
            }).thumbnail(0.1f).into(mTextImageView3);
            mTextImageView3.setVisibility(View.VISIBLE);
        } else {
            mTextImageView3.setVisibility(View.GONE);
        }
    }

    /**
     * Type 0 and any unknown type show only an OK button. Type 1 offers a retry of the question
     * request and type 2 a retry of the image loads, each next to a cancel button that only closes
     * the dialog.
     */
    private void showAlert(int type, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (type == 0) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
        } else if (type == 1) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectQuestionView();
                }
            });
        } else if (type == 2) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadExampleImg();
                }
            });
        } else {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
        }
        builder.create().show();
    }

    /**
     * Type 3 asks for confirmation and deletes the entry at pos on yes; any other type shows only
     * an OK button.
     */
    private void showAlert(int type, String msg, final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (type == 3) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteQuestionAnswer(pos);
                }
            });
        } else {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
        }
        builder.create().show();
    }

    /**
     * CLEAR_TOP removes activities above an existing login screen in the task; this screen is not
     * finished here.
     */
    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * isExecuted is true once a call has been enqueued, so only started calls are cancelled.
     * Cancelling sends them to onFailure with isCanceled set, where they are only logged.
     */
    private void cancelCall() {
        if (selectQuestionViewCall != null && selectQuestionViewCall.isExecuted()) {
            selectQuestionViewCall.cancel();
        }
        if (deleteQuestionAnswerCall != null && deleteQuestionAnswerCall.isExecuted()) {
            deleteQuestionAnswerCall.cancel();
        }
    }

    /**
     * Inflates a page for each position on demand and stores it in mViewList by position, so the
     * activity can find the current page through getItem. getItem returns null for a position that
     * has not been instantiated yet.
     */
    private class PagerAdapterClass extends PagerAdapter {
        private LayoutInflater mInflater;
        private HashMap<Integer, View> mViewList;

        public PagerAdapterClass(Context c) {
            super();
            mInflater = LayoutInflater.from(c);
            mViewList = new HashMap<>();
        }

        @Override
        public int getCount() {
            return mQuestionWrongList.size();
        }

        public View getItem(int pos) {
            return mViewList.get(pos);
        }

        @Override
        public Object instantiateItem(View pager, final int pos) {
            // Pages start visible, and selectQuestionView or onPageSelected hides the current one
            // until its HTML finishes loading.
            View view = mInflater.inflate(R.layout.list_item_note_detail, null);
            ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
            scrollView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            scrollView.setFocusable(true);
            scrollView.setFocusableInTouchMode(true);
            // Touching the page moves focus to the scroll view. Returning false lets the touch
            // continue as a normal scroll.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    view.requestFocusFromTouch();
                    return false;
                }
            });

            ImageView deleteImageView = (ImageView) view.findViewById(R.id.deleteImageView);
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos is captured when the page is created, so the dialog deletes the entry
                    // shown on that page.
                    showAlert(3, getString(R.string.activity_note_delete), pos);
                }
            });
            WebView webView = (WebView) view.findViewById(R.id.webview);

            webView.getSettings().setJavaScriptEnabled(true); // Javascript 사용
            webView.clearHistory(); // history 삭제
            webView.clearCache(true); // cache 삭제
            webView.clearView(); // view 클리어
            webView.setBackgroundColor(0); // 투명배경 설정
            webView.getSettings().setDefaultTextEncodingName("UTF-8"); // 기본 문자열 인코딩 설정
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // SSL errors are left unanswered, so the load does not proceed
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Reveals the page that is current when loading ends, which is normally the
                    // one whose question was just requested.
                    View fragmentView = mPagerAdapter.getItem(mPager.getCurrentItem());
                    if (fragmentView != null) {
                        fragmentView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                }
            });


            ((ViewPager) pager).addView(view);
            // Stored by position for getItem; the entry stays in the map after destroyItem removes
            // the view from the pager.
            mViewList.put(pos, view);
            return view;
        }

        @Override
        public void destroyItem(View pager, int pos, Object view) {
            ((ViewPager) pager).removeView((View) view);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public boolean isViewFromObject(View pager, Object obj) {
            return pager == obj;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so pages are rebuilt from the list after recreation.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * Opens the answer screen for the current entry only after its question has loaded, passing
     * the entry's keys with the random flag fixed to "N".
     */
    private void sendAnswerActivity() {
        Debug.logE(TAG, "sendAnswerActivity");
        if (questionData == null) {
            return;
        }
        WrongListData wrongListData = mQuestionWrongList.get(mPager.getCurrentItem());
        Intent intent = new Intent(this, AnsewrActivity.class);
        intent.putExtra("ANSWER_TXBK_NO", wrongListData.getTxbk_no());
        intent.putExtra("ANSWER_TXBK_IDEX_NO", wrongListData.getTxbk_idex_no());
        intent.putExtra("ANSWER_QUST_NO", wrongListData.getQust_no());
        intent.putExtra("ANSWER_RANDOM_YN", "N");
        intent.putExtra("ANSWER_QUST_ALL_YN", wrongListData.getQust_all_yn());
        startActivity(intent);
    }
}

/*
 * Runs one timed practice question: it loads a question with its answer options and example images
 * from the server, counts elapsed seconds on screen, and submits the chosen option with that time
 * before moving on to the answer screen. The question is identified by intent extras in initData,
 * then selectQuestionView fetches it and setData fills the WebView, option list and buttons and
 * starts the clock. A choice comes either from a tapped option button or from a pen event in
 * checkAnswerEvent; both go through setSelectView and then test and insertQuestionAnswer. A single
 * Handler and Runnable pair drives the clock, and a null mHandler means it is stopped, which
 * startTimer, stopTimer, onPause and the leave dialog all rely on. Pending network calls are
 * cancelled in onPause, and onResume reloads a question whose load was cancelled that way.
 */
package com.talnoria.newbizpen.textbook.question.question;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.textbook.question.QuestionViewModel;
import com.talnoria.api.net.data.textbook.question.SelectCntModelData;
import com.talnoria.api.net.data.textbook.question.SelectQustionModelData;
import com.talnoria.api.net.data.textbook.question.SelectViewModelData;
import com.talnoria.api.net.data.textbook.question.insert.InsertQuestionAnswerModel;
import com.talnoria.api.net.data.textbook.question.one.list.QuestionOneListData;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.BTActivity;
import com.talnoria.api.net.APIConstants;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.util.ArrayList;

import kr.co.talrivo.confidencelibrary.ConfidenceDataReceiveEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionActivity extends BTActivity implements View.OnClickListener{
    private String TAG = "QuestionActivity";


    private WebView mWebView;
    private TextView mQuestionTitleTextView;
    private TextView mNoTextView, mTestTextView;
    private TextView mViewTextView1, mViewTextView2, mViewTextView3, mViewTextView4, mViewTextView5, mViewTextView6;
    private ImageView backButton, homeButton;
    private TextView titleTextView;
    private ImageView mCloseImageView;

    private TextView mViewTextView;
    private ImageView mExampleImageView;
    private ImageView mExampleCntImageView1, mExampleCntImageView2, mExampleCntImageView3;
    private TextView mTimeTextView;

    private ArrayList<TextView> mTextViewArray;
    private ArrayList<View> mViewArray;


    private String mExampleTitleTxt;
    private String mExampleCntImageViewImgUrl1;
    private String mExampleCntImageViewImgUrl2;
    private String mExampleCntImageViewImgUrl3;

    /**
     * Circled-number prefixes for the option lines in mViewTextView, indexed the same way as the
     * six option buttons.
     */
    private String[] mNoStringArray = {"①", "②", "③", "④", "⑤", "⑥"};

    private ScrollView mScrollView;
    private ScrollView mExampleScrollView;


    private Runnable mRunnable;

    private Call<JsonObject> selectQuestionViewCall;
    private Call<JsonObject> insertQuestionAnswerCall;
    private QuestionViewModel mQuestionViewModel;

    /**
     * Index of the chosen option, 0 to 5, or -1 while nothing is chosen; test does nothing while
     * it is -1.
     */
    private int mSelectIndex = -1;

    private String mTxbk_no;
    private String mTxbk_idex_no;
    private String mQust_no;
    private String mQustAllYn;
    private String mRandom_yn;


    /**
     * Start timestamp of the clock in milliseconds; startTimer moves it forward by each paused
     * interval so that paused time is left out of the elapsed count.
     */
    private long mCurTime;
    /**
     * Elapsed seconds from the latest tick; insertQuestionAnswer sends this value as the answer
     * time.
     */
    private int mtestTime;
    private long mResumeTime = 0;
    private long mPauseTime = 0;

    /**
     * Posts the clock Runnable; it is null whenever the clock is stopped, and startTimer only
     * restarts the clock while it is null.
     */
    private Handler mHandler;

    private ContentResolver contentResolver; //스크린 회전 방향 변화를 감지하기 위함
    private Uri setting;  //스크린 회전 방향 변화를 감지하기 위함
    private ContentObserver observer; //스크린 회전 방향 변화를 감지하기 위함

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOrientationConfiguration();

        contentResolver = this.getContentResolver();
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);

        // Fires when the system auto-rotate setting changes, so the requested orientation follows
        // it while this screen is in front; it is registered in onResume and unregistered in
        // onPause.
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

        setContentView(R.layout.activity_question);

        // The keep-screen-on flag is added only when the stored preference asks for it, so the
        // display does not dim during a long question.
        if(SharedPreferenceHelper.getKeepScreenOn(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        homeButton = (ImageView) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText("문제 풀기");

        // webview(question contents)
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearView();
        // A color value of 0 is fully transparent, so the layout behind the WebView shows through
        // the question HTML.
        mWebView.setBackgroundColor(0);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }


        });

        mTimeTextView = (TextView) findViewById(R.id.timeTextView);
        // Shows zero time until the first tick, which setData schedules once a question has
        // loaded.
        mTimeTextView.setText("00 : 00");

        mNoTextView = (TextView) findViewById(R.id.noTextView);
        mNoTextView.setText("");

        mExampleImageView = (ImageView) findViewById(R.id.exampleImageView);
        // The example-image button stays hidden until setData finds example images for the
        // question.
        mExampleImageView.setVisibility(View.INVISIBLE);


        mQuestionTitleTextView = (TextView) findViewById(R.id.questionTitleTextView);
        mQuestionTitleTextView.setText("");

        mViewTextView = (TextView) findViewById(R.id.viewTextView);
        mViewTextView.setText("");

        mExampleScrollView = (ScrollView) findViewById(R.id.exampleScrollView);
        mExampleScrollView.setVisibility(View.INVISIBLE);

        mCloseImageView = (ImageView) findViewById(R.id.closeImageView);
        mCloseImageView.setVisibility(View.INVISIBLE);
        mCloseImageView.setOnClickListener(this);


        mExampleCntImageView1 = (ImageView) findViewById(R.id.exampleCntImageView1);
        mExampleCntImageView2 = (ImageView) findViewById(R.id.exampleCntImageView2);
        mExampleCntImageView3 = (ImageView) findViewById(R.id.exampleCntImageView3);


        mTestTextView = (TextView) findViewById(R.id.testTextView);
        mTestTextView.setOnClickListener(this);
        // Submitting stays disabled until setData has a question to answer.
        mTestTextView.setEnabled(false);

        mViewTextView1 = (TextView) findViewById(R.id.viewTextView1);
        mViewTextView1.setOnClickListener(this);
        mViewTextView2 = (TextView) findViewById(R.id.viewTextView2);
        mViewTextView2.setOnClickListener(this);
        mViewTextView3 = (TextView) findViewById(R.id.viewTextView3);
        mViewTextView3.setOnClickListener(this);
        mViewTextView4 = (TextView) findViewById(R.id.viewTextView4);
        mViewTextView4.setOnClickListener(this);
        mViewTextView5 = (TextView) findViewById(R.id.viewTextView5);
        mViewTextView5.setOnClickListener(this);
        mViewTextView6 = (TextView) findViewById(R.id.viewTextView6);
        mViewTextView6.setOnClickListener(this);

        // The order here defines the option index: button n in this list maps to option n in the
        // server's option list and to setSelectView(n).
        mTextViewArray = new ArrayList<TextView>();
        mTextViewArray.add(mViewTextView1);
        mTextViewArray.add(mViewTextView2);
        mTextViewArray.add(mViewTextView3);
        mTextViewArray.add(mViewTextView4);
        mTextViewArray.add(mViewTextView5);
        mTextViewArray.add(mViewTextView6);


        // Divider views for options 3 to 6 only, so option index i uses divider i-2 when setData
        // hides it.
        mViewArray = new ArrayList<View>();
        View view31 = findViewById(R.id.viewView3);
        View view41 = findViewById(R.id.viewView4);
        View view51 = findViewById(R.id.viewView5);
        View view61 = findViewById(R.id.viewView6);
        mViewArray.add(view31);
        mViewArray.add(view41);
        mViewArray.add(view51);
        mViewArray.add(view61);

        mExampleImageView.setOnClickListener(this);

        // Reads the intent and starts loading the question; the clock fields below are set
        // afterward but before any tick, since the first tick is posted only after the response
        // arrives.
        initData();

        mtestTime = 0;
        mCurTime = System.currentTimeMillis();

        // Each tick works out whole elapsed seconds from mCurTime, and setTimeText reposts this
        // Runnable, so one post keeps the clock running once a second until its callbacks are
        // removed.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                int nTime = (int)((System.currentTimeMillis() - mCurTime) / 1000);
                setTimeText(nTime);
            }
        };

        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        // Letting the scroll view take focus before its children, together with the focus request
        // on touch, moves focus to the scroll view whenever it is touched; returning false leaves
        // the touch to be handled as usual, so scrolling still works.
        mScrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
        mScrollView.setFocusable(true);
        mScrollView.setFocusableInTouchMode(true);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    /**
     * Orientation applies only to devices whose model name matches the checks: the more specific
     * model is fixed to landscape, and other matching models follow the auto-rotate setting, using
     * the sensor when it reads 1 and locking the current orientation otherwise. Other devices keep
     * the orientation from the manifest.
     */
    public void setOrientationConfiguration(){
        if(Build.MODEL.contains("ST-PAD") == true){
            if(Build.MODEL.contains("ST-PAD3") == true){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else {
                if (Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            }
        }
    }

    /**
     * Stores the elapsed seconds, formats them, and schedules the next tick. For example 75
     * seconds gives h=0, m=1, s=15 and shows "01 : 15"; 3725 seconds gives h=1, m=2, s=5 and shows
     * "01 : 02 : 05".
     */
    private void setTimeText(int nTime){
        mtestTime = nTime;

        int h = mtestTime / 3600;
        int m = (mtestTime % 3600) / 60;
        int s = (mtestTime % 60);

        String text = "";
        if(h > 0){
            text = String.format("%02d : %02d : %02d", h, m, s);
        } else {
            text = String.format("%02d : %02d", m, s);
        }

        mTimeTextView.setText("" + text);
        // From one minute on, the clock gets the time-over background; below that it stays white.
        if(nTime >= 60) {
            mTimeTextView.setBackgroundResource(R.drawable.test_img_timeover);
        } else {
            mTimeTextView.setBackgroundResource(R.color.global_white);
        }

        // A null Handler here means a tick ran after the clock was stopped, so a new Handler is
        // created to keep ticking.
        if(mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        GAHelper.sendScreenNameGA(this ,getClass().getSimpleName());
        FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), true);
        // startTimer does nothing until a question is loaded, so on the first resume the clock is
        // started by setData instead.
        startTimer();

        contentResolver.registerContentObserver(setting, false, observer);
        // A load that onPause cancelled never reached setData, so it is fetched again here; a
        // question already on screen is not reloaded.
        if (mQuestionViewModel == null && selectQuestionViewCall != null && selectQuestionViewCall.isCanceled()) {
            selectQuestionView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));
        // Cancelling both calls here means their callbacks land in onFailure as cancelled and only
        // log, instead of showing dialogs on a paused screen.
        cancelCall();
        stopTimer();
        contentResolver.unregisterContentObserver(observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops the self-reposting clock from running after the activity is
        // gone.
        if(mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
    }

    /**
     * Resumes the clock only when a question is shown and the clock is stopped, which keeps a
     * second running Handler from doubling the ticks.
     */
    private void startTimer() {
        if(mQuestionViewModel != null && mHandler == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    int nTime = (int)((System.currentTimeMillis() - mCurTime) / 1000);
                    setTimeText(nTime);
                }
            };

            mHandler = new Handler();
            mHandler.postDelayed(mRunnable, 1000);
            // For example, with a pause at 30 s and a resume at 50 s, mCurTime moves 20 s later,
            // so the clock continues from the value it showed at the pause instead of jumping
            // ahead by the pause.
            mResumeTime = System.currentTimeMillis();

            // shift the start time by the paused interval
            mCurTime += (mResumeTime - mPauseTime);
        }
    }

    /**
     * Records the pause moment for startTimer's shift, even when the clock was already stopped.
     */
    private void stopTimer() {
        mPauseTime = System.currentTimeMillis();

        if(mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
    }

    /**
     * Picks how the question is identified from the MY_QUESTION_TYPE extra: a parcelled list item
     * with random mode on, separate string extras from a pen event with random mode off, or
     * otherwise only the two flags with the all-questions flag on.
     */
    private void initData() {
        Intent intent = getIntent();
        String myquestiontype  = intent.getStringExtra("MY_QUESTION_TYPE");
        if("MY_QUESTION_TYPE_ONE".equals(myquestiontype)) {
            QuestionOneListData data = intent.getParcelableExtra("MY_QUESTION_DATA");
            mTxbk_no = data.getTxbk_no();
            mTxbk_idex_no = data.getTxbk_idex_no();
            mQust_no = data.getQust_no();
            mRandom_yn = "Y";
            mQustAllYn = "N";

        } else if("MY_QUESTION_TYPE_PEN".equals(myquestiontype)) {
            mTxbk_no = intent.getStringExtra("MY_QUESTION_TXBK_NO");
            mTxbk_idex_no = intent.getStringExtra("MY_QUESTION_TXBK_IDEX_NO");
            mQust_no = intent.getStringExtra("MY_QUESTION_QUST_NO");
            mRandom_yn = "N";
            mQustAllYn = "N";
        } else {
            mRandom_yn = "N";
            mQustAllYn = "Y";
        }
        selectQuestionView();
    }

    private void selectQuestionView() {
        String userId = SharedPreferenceHelper.loadString(this, "user_id", "");

        cancelCall();

        // Every identifier and flag must be non-empty before a request is built; otherwise a
        // no-data toast is shown and nothing is sent.
        if(Strings.isNullOrEmpty(mTxbk_no) || Strings.isNullOrEmpty(mTxbk_idex_no) || Strings.isNullOrEmpty(mQust_no) || Strings.isNullOrEmpty(mQustAllYn) || Strings.isNullOrEmpty(mRandom_yn)) {
            Toast.makeText(this, getString(R.string.noanswer_no_data_msg), Toast.LENGTH_SHORT).show();
            return;
        }


        // Only the newest request is kept in this field, which cancelCall and the reload check in
        // onResume look at.
        selectQuestionViewCall = RestfulAdapter.getInstance(getApplicationContext()).selectQuestionView(userId, mTxbk_no, mTxbk_idex_no, mQust_no, mQustAllYn, mRandom_yn);
        selectQuestionViewCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Debug.logE(TAG, "selectQuestionViewCall: onResponse response" + response.body());
                // Responses with any HTTP status other than 200 fall through with no message or
                // change.
                if(response.raw().code() == 200) {

                    JsonObject jsonObject = response.body();
                    QuestionViewModel questionViewModel = new Gson().fromJson(jsonObject, QuestionViewModel.class);
                    String result_code = questionViewModel.getResult_code();


                    // The server's result code chooses the branch: 401 sends the user to login,
                    // 202 means no question and finishes the screen after OK, 403 shows the
                    // server's extra message, any result other than "ok" offers a retry, and the
                    // rest fill the screen.
                    if(result_code.equals("401")) {
                        startLoginActivity();
                        return;
                    }

                    if(result_code.equals("202")) {
                        setData(null);
                        showAlert(3, getString(R.string.no_problem_data_msg));
                    } else {
                        if (result_code.equals("403")) {
                            String extra_msg = questionViewModel.getExtra_msg();
                            showAlert(0, extra_msg);
                            return;
                        }
                        if (!questionViewModel.getResult().equals("ok")) {
                            showAlert(1, getString(R.string.dialog_network_msg));
                            return;
                        }
                        setData(questionViewModel);
                    }
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A request cancelled by cancelCall only logs; any other failure offers a retry,
                // which reloads the question because mQuestionViewModel is still null.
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
     * Clears the stored question when the model is null or has no question entry, which keeps test
     * and startTimer from acting. Otherwise it fills the WebView, title, option text and buttons,
     * and example images, then restarts the clock from zero.
     */
    private void setData(QuestionViewModel questionViewModel) {
        // Contents View
        if(questionViewModel == null) {
            mQuestionViewModel = null;
            return;
        } else {
            mQuestionViewModel = questionViewModel;
        }

        if(questionViewModel.getData() == null || questionViewModel.getData().getSelect_qustion() == null || questionViewModel.getData().getSelect_qustion().size() == 0) {
            mQuestionViewModel = null;
            return;
        } else {
            mQuestionViewModel = questionViewModel;
        }


        // Only the first question entry is used; sendAnswerActivity reads the same entry later.
        SelectQustionModelData modelData = questionViewModel.getData().getSelect_qustion().get(0);

        // Content links in the question HTML that start with the fixed content host are rewritten
        // to the domain from APIConstants.filesDomain, the same base used for the example image
        // URLs below.
        String webViewdata = modelData.getQust_cnts().replace("https://content.example", APIConstants.filesDomain("https://s3.ap-northeast-2.amazonaws.com/example-bucket/content", "/content"));
        // Loading with a null base URL and an explicit UTF-8 encoding makes the WebView take the
        // HTML as is and decode it as UTF-8.
        mWebView.loadDataWithBaseURL(null, webViewdata, "text/html", "UTF-8", null);

        // A question is now on screen, so the submit button can be used.
        mTestTextView.setEnabled(true);

        mNoTextView.setText("문제" + modelData.getQust_real_str() + "번");
        mExampleTitleTxt = "문제" + modelData.getQust_real_str() + "번 지문";
        mQuestionTitleTextView.setText(modelData.getQust_txt());
        Debug.logE("ST_COM", "mExampleTitleTxt : " + mExampleTitleTxt);
        // View
        ArrayList<SelectViewModelData> array = questionViewModel.getData().getSelect_view();
        // Without options the method returns here, so the option buttons, example images and clock
        // restart below are skipped.
        if(array == null || array.size() == 0) return;

        boolean ox_true = false;
        int viewSize = array.size();
        // An OX question uses only two options; its first two options are not written into the
        // text list and appear only as the O and X button labels.
        if(modelData.getView_type_no().equals("OX")) {
            viewSize = 2;
            ox_true = true;
        }

        String viewStr = "";
        // For a four-option question with texts a to d this builds "① a", "\n② b", "\n③ c" and
        // "\n④ d", then the trailing newline is added after the loop.
        for(int i = 0 ; i < viewSize ; i++) {
            SelectViewModelData model = array.get(i);
            if(i == 0) {
                if(ox_true == false) {
                    viewStr += mNoStringArray[i] + " " + model.getQust_view_txt();
                }
            } else if(i == 1) {
                if(ox_true == false) {
                    viewStr += "\n" + mNoStringArray[i] + " " + model.getQust_view_txt();
                }
            } else {
                viewStr += "\n" + mNoStringArray[i] + " " + model.getQust_view_txt();
            }
        }
        viewStr += "\n";

        mViewTextView.setText(viewStr);

        // Buttons past the option count are hidden together with their divider, which is at index
        // i-2 in mViewArray because dividers exist only for buttons 3 to 6. Only the first two
        // buttons are relabelled, as O and X or 1 and 2; the others keep their layout text.
        for(int i=0;i<6;i++) {
            TextView textView = mTextViewArray.get(i);
            if(i >= viewSize) {
                textView.setVisibility(View.GONE);
                View view = mViewArray.get(i-2);
                if(view != null) {
                    view.setVisibility(View.GONE);
                }
            } else {
                textView.setVisibility(View.VISIBLE);
            }
            if(i == 0) {
                if(ox_true) {
                    textView.setText("O");
                } else {
                    textView.setText("1");
                }
            } else if(i == 1) {
                if(ox_true) {
                    textView.setText("X");
                } else {
                    textView.setText("2");
                }
            }
        }


        // Example Img
        mExampleCntImageViewImgUrl1 = "";
        mExampleCntImageViewImgUrl2 = "";
        mExampleCntImageViewImgUrl3 = "";

        // Up to three example images are used, each URL being the files domain plus the attachment
        // path and stored file name; any entries after the third are ignored.
        ArrayList<SelectCntModelData> selectCntArray = questionViewModel.getData().getSelect_cnts();
        if(selectCntArray != null && selectCntArray.size() > 0) {
            mExampleImageView.setVisibility(View.VISIBLE);
            for(int i=0;i<selectCntArray.size();i++) {
                SelectCntModelData selectCntModelData = selectCntArray.get(i);
                if(i==0) {
                    mExampleCntImageViewImgUrl1 = APIConstants.filesDomain("https://s3.ap-northeast-2.amazonaws.com/example-bucket/content", "/content") + selectCntModelData.getAtch_file_path() + selectCntModelData.getAtch_file_serv_nm();
                } else if(i==1) {
                    mExampleCntImageViewImgUrl2 = APIConstants.filesDomain("https://s3.ap-northeast-2.amazonaws.com/example-bucket/content", "/content") + selectCntModelData.getAtch_file_path() + selectCntModelData.getAtch_file_serv_nm();
                } else if(i==2) {
                    mExampleCntImageViewImgUrl3 = APIConstants.filesDomain("https://s3.ap-northeast-2.amazonaws.com/example-bucket/content", "/content") + selectCntModelData.getAtch_file_path() + selectCntModelData.getAtch_file_serv_nm();
                }
            }
            loadExampleImg();
        }

        // The clock restarts from zero once the question is shown, so the load time is not
        // counted.
        mtestTime = 0;
        mCurTime = System.currentTimeMillis();
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Loads up to three example images with Glide; the first image is always requested, while the
     * second and third load and show only when their URLs are non-empty and are hidden otherwise.
     * Any failed load opens the image-retry dialog, whose retry calls this method again for all
     * three images.
     */
    private void loadExampleImg() {
        Glide.with(this)
                .load(mExampleCntImageViewImgUrl1)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        showAlert(4, getString(R.string.activity_load_examimg_fail));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .thumbnail(0.1f)
                .into(mExampleCntImageView1);

        if(!Strings.isNullOrEmpty(mExampleCntImageViewImgUrl2)) {
            Glide.with(this)
                    .load(mExampleCntImageViewImgUrl2)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            showAlert(4, getString(R.string.activity_load_examimg_fail));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .thumbnail(0.1f)
                    .into(mExampleCntImageView2);

            mExampleCntImageView2.setVisibility(View.VISIBLE);
        } else {
            mExampleCntImageView2.setVisibility(View.GONE);
        }

        if(!Strings.isNullOrEmpty(mExampleCntImageViewImgUrl3)) {
            Glide.with(this)
                    .load(mExampleCntImageViewImgUrl3)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            showAlert(4, getString(R.string.activity_load_examimg_fail));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .thumbnail(0.1f)
                    .into(mExampleCntImageView3);

            mExampleCntImageView3.setVisibility(View.VISIBLE);
        } else {
            mExampleCntImageView3.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // While the example overlay is hidden, back asks before leaving the question; while it is
        // shown, back only closes the overlay.
        if(mExampleScrollView.getVisibility() == View.INVISIBLE) {
            showAlert(2, getString(R.string.activity_question_stop));
        } else {
            closeExampleView();
        }
    }


    /**
     * Opens the example overlay and hides the back button; the title shows the example label built
     * in setData.
     */
    private void showExampleView() {
        mExampleScrollView.setVisibility(View.VISIBLE);

        mExampleCntImageView1.setVisibility(View.VISIBLE);
        mCloseImageView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        titleTextView.setText(mExampleTitleTxt);
    }

    /**
     * Undoes showExampleView and restores the fixed screen title.
     */
    private void closeExampleView() {
        mExampleScrollView.setVisibility(View.INVISIBLE);

        mCloseImageView.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.VISIBLE);
        titleTextView.setText("문제 풀기");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The option buttons map to indices 0 to 5 in the same order as mTextViewArray.
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.homeButton:
                backToHome();
                break;
            case R.id.closeImageView:
                closeExampleView();
                break;
            case R.id.exampleImageView:
                showExampleView();
                break;
            case R.id.viewTextView1:
                setSelectView(0);
                break;
            case R.id.viewTextView2:
                setSelectView(1);
                break;
            case R.id.viewTextView3:
                setSelectView(2);
                break;
            case R.id.viewTextView4:
                setSelectView(3);
                break;
            case R.id.viewTextView5:
                setSelectView(4);
                break;
            case R.id.viewTextView6:
                setSelectView(5);
                break;
            case R.id.testTextView:
                GAHelper.sendEventGA(this, "book_main", "test_each", "btn_mark");
                test();
                break;
        }
    }

    /**
     * Asks the main screen, through its static context, to return to its home state, then brings
     * the existing MainActivity back to the front. CLEAR_TOP removes the activities above it and
     * SINGLE_TOP reuses it without creating a new one, and finish closes this screen.
     */
    public void backToHome() {
        ((MainActivity) MainActivity.mContext).backToMainHome();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Submits only when an option is chosen and a question is loaded; otherwise the tap or pen
     * event does nothing.
     */
    private void test() {
        if(mSelectIndex == -1) return;
        if(mQuestionViewModel == null) return;
        insertQuestionAnswer();
    }

    /**
     * Only calls that have already started are cancelled; their callbacks then see isCanceled() in
     * onFailure.
     */
    private void cancelCall() {
        if (selectQuestionViewCall != null && selectQuestionViewCall.isExecuted()) {
            selectQuestionViewCall.cancel();
        }
        if (insertQuestionAnswerCall != null && insertQuestionAnswerCall.isExecuted()) {
            insertQuestionAnswerCall.cancel();
        }
    }

    /**
     * Stops the clock first so the time sent is the last shown second, then sends the chosen
     * option's number and its correct-answer flag from the loaded option list.
     */
    private void insertQuestionAnswer() {
        if(mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }

        String userId = SharedPreferenceHelper.loadString(this, "user_id", "");

        // mSelectIndex indexes the server's option list directly, so button n corresponds to
        // option n of that list.
        SelectViewModelData modelData = mQuestionViewModel.getData().getSelect_view().get(mSelectIndex);

        cancelCall();
        // This disables the submit button to prevent a second submission while the request is in
        // flight. It is re-enabled when the answer cannot be sent; success leaves this screen.
        mTestTextView.setEnabled(false);
        // mtestTime holds the seconds from the last tick before the clock was stopped above.
        String testTime = String.valueOf(mtestTime);

        if(Strings.isNullOrEmpty(testTime)) {
            testTime = "0";
        }

        // If any identifier, flag or option field is empty, the button is enabled again and a
        // no-data toast is shown instead of sending.
        if(Strings.isNullOrEmpty(mTxbk_no) || Strings.isNullOrEmpty(mTxbk_idex_no) || Strings.isNullOrEmpty(mQust_no) ||
                Strings.isNullOrEmpty(mQustAllYn) || Strings.isNullOrEmpty(mRandom_yn) || Strings.isNullOrEmpty(modelData.getQust_view_no()) || Strings.isNullOrEmpty(modelData.getAnwr_yn())) {
            mTestTextView.setEnabled(true);
            Toast.makeText(this, getString(R.string.noanswer_no_data_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        // The request is stored so that cancelCall in onPause can cancel it.
        insertQuestionAnswerCall = RestfulAdapter.getInstance(getApplicationContext()).insertQuestionAnswer(userId, mTxbk_no, mTxbk_idex_no, mQust_no, mQustAllYn, mRandom_yn, modelData.getQust_view_no(), modelData.getAnwr_yn(), testTime);
        insertQuestionAnswerCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Debug.logE(TAG, "insertQuestionAnswer: onResponse response" + response.body());
                if(response.raw().code() == 200) {

                    JsonObject jsonObject = response.body();
                    InsertQuestionAnswerModel insertQuestionAnswerModel = new Gson().fromJson(jsonObject, InsertQuestionAnswerModel.class);
                    // A result of "ok" moves on to the answer screen; a 401 result code goes to
                    // login, and any other result offers a retry that sends the answer again.
                    if(insertQuestionAnswerModel.getResult().equals("ok")) {
                        setAnswerData(insertQuestionAnswerModel);
                    } else {
                        String result_code = insertQuestionAnswerModel.getResult_code();
                        if(result_code.equals("401")) {
                            startLoginActivity();
                        } else {
                            showAlert(1, getString(R.string.dialog_network_msg));
                        }
                    }
                } else {
                    // A non-200 HTTP status only enables the submit button again so the user can
                    // resend.
                    mTestTextView.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The button is enabled again for both cancelled and failed calls; only a failure
                // that was not a cancel offers a retry.
                mTestTextView.setEnabled(true);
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
     * Builds a dialog by action code: 0 and unknown codes only dismiss, 1 retries the network
     * step, 2 confirms leaving, 3 finishes on OK, and 4 retries the example images.
     */
    private void showAlert(int action, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (action == 0) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int ii) {
                        }
                    });
        } else if (action == 1) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int ii) {
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int ii) {
                            // no question loaded yet: retry loading it instead of sending an answer
                            if (mQuestionViewModel == null) {
                                selectQuestionView();
                            } else {
                                insertQuestionAnswer();
                            }
                        }
                    });
        } else if (action == 2) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int ii) {
                            finish();
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int ii) {
                            startTimer();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            startTimer();
                        }
                    });
            // The clock is paused while the leave-confirmation dialog is open, so time spent
            // deciding is not counted. The "no" button or cancelling the dialog restarts it.
            stopTimer();
        } else if (action == 3) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int ii) {
                            // Used when the server reports no question, so confirming closes the
                            // screen.
                            finish();
                        }
                    });
        } else if (action == 4) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int ii) {
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int ii) {
                            loadExampleImg();
                        }
                    });
        } else {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int ii) {
                        }
                    });
        }
        builder.create().show();
    }

    /**
     * The server's answer result is not read here; a successful submit always leads to the answer
     * screen.
     */
    private void setAnswerData(InsertQuestionAnswerModel insertQuestionAnswerModel) {
        sendAnswerActivity();
    }

    /**
     * Passes the same textbook, index, question and mode values to the answer screen, then
     * finishes so that back from there does not return to this already-answered question.
     */
    private void sendAnswerActivity() {
        Debug.logE(TAG, "sendAnswerActivity");
        SelectQustionModelData selectQustionModelData = mQuestionViewModel.getData().getSelect_qustion().get(0);

        Intent intent = new Intent(this, AnsewrActivity.class);
        intent.putExtra("ANSWER_TXBK_NO", mTxbk_no);
        intent.putExtra("ANSWER_TXBK_IDEX_NO", mTxbk_idex_no);
        intent.putExtra("ANSWER_QUST_NO", mQust_no);
        intent.putExtra("ANSWER_RANDOM_YN", mRandom_yn);
        intent.putExtra("ANSWER_QUST_ALL_YN", mQustAllYn);
        startActivity(intent);
        finish();
    }


    /**
     * Stores the choice and marks only that button as selected, so the button's selected state
     * shows the choice.
     */
    private void setSelectView(int nIndex) {
        mSelectIndex = nIndex;

        for(int i=0;i<6;i++) {
            TextView textView = mTextViewArray.get(i);
            if(i == nIndex) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }


    // 펜으로 답을 선택했을경우. question data 셋팅뒤 test()
    @Override
    public void checkAnswerEvent(final ConfidenceDataReceiveEvent event) {
        // A pen answer counts for this screen only when its textbook, content and question codes
        // all match the loaded identifiers; the pen's example number starts at 1, so it is moved
        // to the 0-based index before submitting. Any other event is passed to
        // startAnswerActivity.
        if (mTxbk_no != null && mTxbk_idex_no != null && mQust_no != null && mTxbk_no.equals(event.TextBookCode) && mTxbk_idex_no.equals(event.ContentCode) &&  mQust_no.equals(event.Question_NoCode)) {
            setSelectView(event.ExampleNo - 1);
            test();
            return;
        }
        Log.d("[ST_DEBUG]", "startAnswerActivity------------------2222222");
        startAnswerActivity(event);
    }
}

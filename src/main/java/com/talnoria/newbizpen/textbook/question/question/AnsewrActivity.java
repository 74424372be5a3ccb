/*
 * Shows the result and explanation for one answered textbook question, and lets the user add it to
 * the wrong-answer note. On create, initData reads the question keys from the launching intent. In
 * pen mode it first posts the chosen answer with insertQuestionAnswer; otherwise it only fetches
 * with selectQuestionView. Both replies are parsed into a QuestionViewModel that setData draws
 * into the web views, choice rows, timer and O/X mark. Each request method first cancels all
 * pending calls, onPause cancels them too, and onResume reissues the first fetch if it was
 * cancelled before any data arrived; failures open showAlert, whose type picks which request the
 * retry button repeats.
 */
package com.talnoria.newbizpen.textbook.question.question;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.textbook.question.QuestionViewModel;
import com.talnoria.api.net.data.textbook.question.SelectCmtModelData;
import com.talnoria.api.net.data.textbook.question.SelectQustionModelData;
import com.talnoria.api.net.data.textbook.question.SelectViewModelData;
import com.talnoria.api.net.data.textbook.question.SelectWrongModelData;
import com.talnoria.api.net.data.textbook.question.insert.InsertQuestionAnswerModel;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.BTActivity;
import com.talnoria.api.net.APIConstants;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BTActivity, from which startLoginActivity is inherited and called on a 401 result code.
 * Also serves as the click listener for the back, home, question and wrong-note views.
 */
public class AnsewrActivity extends BTActivity implements View.OnClickListener {
    private String TAG = "AnsewrActivity";

    // View List
    private ImageView           backButton;
    private ImageView           homeButton;

    private TextView            mNoTextView;
    private ImageView           mCorrectImageView;
    private TextView            mTimeTextView;
    private ImageView           mSelectviewImageView;
    private ScrollView          mScrollView;
    private TextView            mViewTextView1;
    private TextView            mViewTextView2;
    private TextView            mViewTextView3;
    private TextView            mViewTextView4;
    private TextView            mViewTextView5;
    private TextView            mViewTextView6;
    private TextView            mWrongTextView;
    private Button              mQuestionButton;
    private TextView            mQuestionTextView;
    private WebView             mQuestionWebView;
    private WebView             mExampleWebView;
    private TextView            mPageTextView;
    /**
     * Circled numerals used as choice labels, indexed by the same row index as mViewTextView. The
     * six entries match the six choice rows, so the row loop in setData stays inside this array.
     */
    private String[] mNoStringArray = {"①", "②", "③", "④", "⑤", "⑥"};
    /**
     * The six choice rows in display order, so setData can address each row by its loop index.
     */
    private ArrayList<TextView> mViewTextView;

    /**
     * Only the value ANSWER_TYPE_PEN selects the insert-then-show path in initData.
     */
    private String mAnswerType; //ANSWER_TYPE_PEN
	private String mTxbk_no; // txbk_no
    private String mTxbk_idex_no; // 인덱스넘버
    private String mQust_no; // qust_no
    private String mQustAllyn; // qust_all_yn
    private String mRandom_yn; // random_yn
    /**
     * Chosen choice number and correctness flag. They are read from the intent only in pen mode,
     * and insertQuestionAnswer requires both.
     */
    private String mViewNo; // qust_view_no
    private String mAnwrYn; // ansr_yn
    /**
     * The last model stored by setData. It stays null until a request succeeds and is reset to
     * null on result code 202. While it is null, showQuestion and updateQuestionAnswer do nothing,
     * and onResume may refetch.
     */
    private QuestionViewModel mQuestionViewModel;

    /**
     * Handles to the three requests, kept so cancelCall can stop them and onResume can tell
     * whether the first fetch or insert was cancelled.
     */
    private Call<JsonObject> selectQuestionViewCall; // 해설 데이터
    private Call<JsonObject> updateQuestionAnswerCall; // 오답노트 저장
    private Call<JsonObject> insertQuestionAnswerCall; // 문제 데이터

    private ContentResolver         contentResolver;
    private Uri setting;
    private ContentObserver         observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before the layout is set, and again from the observer below whenever the
        // auto-rotate setting changes.
        setOrientationConfiguration();

        contentResolver = getContentResolver();
        // URI of the system auto-rotate switch. The observer is registered on it in onResume and
        // removed in onPause, so changes are only followed while this screen is in the foreground.
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // The Handler is created here on the main thread, so onChange runs on the UI thread, where
        // setRequestedOrientation is called.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);

                setOrientationConfiguration();
            }
            @Override
            public boolean deliverSelfNotifications() {
                // Returning true also delivers change notifications flagged as self changes, so
                // those too reapply the orientation rule.
                return true;
            }
        };
        setContentView(R.layout.activity_answer);

        // 화면 안꺼지게 플래그설정
        if (SharedPreferenceHelper.getKeepScreenOn(AnsewrActivity.this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Initialize UI elements
        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        homeButton = (ImageView) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);

        mTimeTextView = (TextView) findViewById(R.id.timeTextView);
        mTimeTextView.setText("00 : 00");

        mCorrectImageView = (ImageView) findViewById(R.id.correctImageView);

        mSelectviewImageView = (ImageView) findViewById(R.id.selectviewImageView);

        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        // Lets the ScrollView take focus ahead of any child, including the two web views it
        // contains.
        mScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mScrollView.setFocusable(true);
        mScrollView.setFocusableInTouchMode(true);
        // Moves focus to the touched scroll view on each touch. It returns false so the event is
        // not consumed and the ScrollView still scrolls.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

        mNoTextView = (TextView) findViewById(R.id.noTextView);
        mNoTextView.setText("");
        mWrongTextView = (TextView) findViewById(R.id.wrongTextView);
        mWrongTextView.setOnClickListener(this);

        // 문제 보기
        mViewTextView1 = (TextView) findViewById(R.id.viewTextView1);
        mViewTextView1.setText("");
        mViewTextView2 = (TextView) findViewById(R.id.viewTextView2);
        mViewTextView2.setText("");
        mViewTextView3 = (TextView) findViewById(R.id.viewTextView3);
        mViewTextView3.setText("");
        mViewTextView4 = (TextView) findViewById(R.id.viewTextView4);
        mViewTextView4.setText("");
        mViewTextView5 = (TextView) findViewById(R.id.viewTextView5);
        mViewTextView5.setText("");
        mViewTextView6 = (TextView) findViewById(R.id.viewTextView6);
        mViewTextView6.setText("");

        mViewTextView = new ArrayList<>();
        mViewTextView.add(mViewTextView1);
        mViewTextView.add(mViewTextView2);
        mViewTextView.add(mViewTextView3);
        mViewTextView.add(mViewTextView4);
        mViewTextView.add(mViewTextView5);
        mViewTextView.add(mViewTextView6);

        mQuestionButton = (Button) findViewById(R.id.questionButton);
        mQuestionButton.setOnClickListener(this);
        // 문제 부분
        mQuestionTextView = (TextView) findViewById(R.id.questionTextView);
        mQuestionTextView.setText("");
        // The O/X text and the question web view both start hidden; showQuestion later toggles
        // them together.
        mQuestionTextView.setVisibility(View.GONE);
        mQuestionWebView = (WebView) findViewById(R.id.questionWebView);
        // Question content arrives as HTML from the server and is loaded with loadDataWithBaseURL
        // in setData.
        mQuestionWebView.getSettings().setJavaScriptEnabled(true);
        mQuestionWebView.clearHistory();
        mQuestionWebView.clearCache(true);
        mQuestionWebView.clearView();
        mQuestionWebView.setBackgroundColor(0x00000000); // 투명하게 보이도록
        mQuestionWebView.getSettings().setDefaultTextEncodingName("UTF-8"); // 한글 보일수 있게 함
        // The overridden callbacks have empty bodies, so load errors and page-finished events
        // cause no change on this screen.
        mQuestionWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError( WebView view, WebResourceRequest request, WebResourceError error ) {
            }

            @Override public void onReceivedHttpError( WebView view, WebResourceRequest request, WebResourceResponse errorResponse ) {
            }

            @Override public void onReceivedSslError( WebView view, SslErrorHandler handler, SslError error ) {
            }

            // 페이지 로딩 끝날때마다 호출
            @Override
            public void onPageFinished( WebView view, String url ) {
            }
        });

        // 해설 부분
        mExampleWebView = (WebView) findViewById(R.id.exampleWebView);
        // Explanation HTML is loaded here by setData, which hides this view instead when the
        // explanation text is empty.
        mExampleWebView.getSettings().setJavaScriptEnabled(true);
        mExampleWebView.clearHistory();
        mExampleWebView.clearCache(true);
        mExampleWebView.clearView();
        mExampleWebView.setBackgroundColor(0x00000000); // 투명하게 보이도록
        mExampleWebView.getSettings().setDefaultTextEncodingName("UTF-8"); // 한글 보일수 있게 함
        mPageTextView = (TextView) findViewById(R.id.pageTextView);
        mPageTextView.setText("");

        // Initialize Data
        initData();

        // 페이지 넘어가는 애니메이션
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    /**
     * Changes orientation only when Build.MODEL contains ST-PAD. Models containing ST-PAD3 are
     * held in landscape. Other such models follow the system auto-rotate switch: 1 gives SENSOR,
     * and 0 or a missing value gives LOCKED. For any other model the requested orientation is left
     * unchanged.
     */
    public void setOrientationConfiguration() {
        if (Build.MODEL.contains("ST-PAD")) {
            if (Build.MODEL.contains("ST-PAD3")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sends a screen view and starts a timed Flurry event on each resume; onPause ends the
        // event using the same name string.
        GAHelper.sendScreenNameGA( AnsewrActivity.this, getClass().getSimpleName() );
        FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), true);

        contentResolver.registerContentObserver(setting,false,observer);

        // Reissues the initial request if it was cancelled on pause before any data arrived.
        if (mQuestionViewModel == null && ((selectQuestionViewCall != null && selectQuestionViewCall.isCanceled())
                || (insertQuestionAnswerCall != null && insertQuestionAnswerCall.isCanceled()))) {
            // Example: the user leaves while the first fetch is pending. onPause cancels it, so on
            // return the model is still null and the cancelled call triggers a fresh initData.
            // Once data has been stored, resuming does not refetch.
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));

        // Stops any pending request so its callback cannot change this screen after it has left
        // the foreground. A cancelled call reaches onFailure, which only logs it.
        cancelCall();

        contentResolver.unregisterContentObserver(observer);
    }

    /**
     * Reads the keys from the launching intent every time it runs, so a refetch from onResume uses
     * the same values as the first request.
     */
    private void initData() {
        Intent intent = getIntent();

        mAnswerType = intent.getStringExtra("ANSWER_TYPE");
        mTxbk_no = intent.getStringExtra("ANSWER_TXBK_NO");
        mTxbk_idex_no = intent.getStringExtra("ANSWER_TXBK_IDEX_NO");
        mQust_no = intent.getStringExtra("ANSWER_QUST_NO");
        mRandom_yn = intent.getStringExtra("ANSWER_RANDOM_YN");
        mQustAllyn = intent.getStringExtra("ANSWER_QUST_ALL_YN");
        // Pen mode also needs the chosen choice and its correctness, and saves them before showing
        // the result. Any other type, including a missing extra, only fetches the stored result.
        if("ANSWER_TYPE_PEN".equals(mAnswerType) == true) {
            mViewNo = intent.getStringExtra("ANSWER_QUST_VIEW_NO");
            mAnwrYn = intent.getStringExtra("ANSWER_QUST_ANWR_YN");
            insertQuestionAnswer();
        } else {
            selectQuestionView();
        }
    }


    /**
     * 서버에서 불필요한 네트워크 통신을 하지 않도록
     * 네트워크 요청을 취소하는 메소드
     */
    private void cancelCall() {
        // isExecuted is true once enqueue has been called, so a call that was created but never
        // enqueued is skipped.
        if (selectQuestionViewCall != null && selectQuestionViewCall.isExecuted()) {
            selectQuestionViewCall.cancel();
        }

        if (updateQuestionAnswerCall != null && updateQuestionAnswerCall.isExecuted()) {
            updateQuestionAnswerCall.cancel();
        }

        if (insertQuestionAnswerCall != null && insertQuestionAnswerCall.isExecuted()) {
            insertQuestionAnswerCall.cancel();
        }
    }


    /**
     * 푼문제 데이터 저장
     */
    private void insertQuestionAnswer() {
        //API Porvider
        String mId = SharedPreferenceHelper.loadString( this, "user_id", "" );
        // Cancels every pending call first, so at most one of the three requests runs at a time.
        // Starting this insert aborts a pending fetch or wrong-note update.
        cancelCall();
        // All seven keys must be non-empty. If any is null or empty, a toast is shown, no request
        // is sent, and the screen keeps its initial empty values.
        if( Strings.isNullOrEmpty( mTxbk_no ) == true || Strings.isNullOrEmpty( mTxbk_idex_no ) == true ||
                Strings.isNullOrEmpty( mQust_no ) == true || Strings.isNullOrEmpty( mQustAllyn ) == true ||
                Strings.isNullOrEmpty( mRandom_yn ) == true ||
                Strings.isNullOrEmpty( mViewNo ) == true || Strings.isNullOrEmpty( mAnwrYn ) == true) {
            Toast.makeText( this, getString( R.string.noanswer_no_data_msg ), Toast.LENGTH_SHORT ).show();
        } else {
            // The reply is parsed as a QuestionViewModel, the same shape as the fetch reply, so a
            // successful save goes straight to setData without a second request.
            insertQuestionAnswerCall = RestfulAdapter.getInstance(getApplicationContext()).insertQuestionAnswer( mId, mTxbk_no, mTxbk_idex_no,
                    mQust_no, mQustAllyn, mRandom_yn, mViewNo, mAnwrYn, "0");
            insertQuestionAnswerCall.enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    Debug.logE(TAG, "insertQuestionAnswer: onResponse response" + String.valueOf(response.body()));
                    // Only HTTP 200 is handled; any other status leaves the screen unchanged with
                    // no message. In a 200 body, result ok draws the data, result code 401 opens
                    // login, and any other code offers a retry of this insert (alert type 3).
                    if (response.raw().code() == 200) {
                        JsonObject result = response.body();

                        Gson gson = new Gson();
                        QuestionViewModel model = gson.fromJson(result, QuestionViewModel.class);
                        if (model.getResult().equals("ok") == true) {
                            setData(model);
                        } else {
                            if (model.getResult_code().equals("401") == true) {
                                startLoginActivity();
                            } else {
                                showAlert(3, getString(R.string.dialog_network_msg));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A cancel from cancelCall or onPause ends here and is only logged. Other
                    // failures offer the same insert retry.
                    if (call.isCanceled()) {
                        Debug.logE(TAG, "request was cancelled");
                    } else {
                        Debug.logE(TAG, "other larger issue, i.e. no network connection?");
                        showAlert(3, getString(R.string.dialog_network_msg));
                    }
                }
            });
        }
    }


    /**
     * 해설데이터 요청
     */
    private void selectQuestionView() {
        //API Porvider
        String mId = SharedPreferenceHelper.loadString( this, "user_id", "" );
        // Also aborts any pending insert or wrong-note update before fetching.
        cancelCall();
        // Needs five keys; the pen-only choice and correctness are not checked. Unlike the insert,
        // it returns early when data is missing.
        if( Strings.isNullOrEmpty( mTxbk_no ) == true || Strings.isNullOrEmpty( mTxbk_idex_no ) == true ||
                Strings.isNullOrEmpty( mQust_no ) == true || Strings.isNullOrEmpty( mQustAllyn ) == true ||
                Strings.isNullOrEmpty( mRandom_yn ) == true) {
            Toast.makeText( this, getString( R.string.noanswer_no_data_msg ), Toast.LENGTH_SHORT ).show();
            return;
        }
        selectQuestionViewCall = RestfulAdapter.getInstance(getApplicationContext()).selectQuestionView( mId, mTxbk_no, mTxbk_idex_no, mQust_no, mQustAllyn, mRandom_yn);
        selectQuestionViewCall.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Debug.logE(TAG, "selectQuestionViewCall: onResponse response" + String.valueOf(response.body()));
                if (response.raw().code() == 200) {
                    JsonObject result = response.body();

                    Gson gson = new Gson();
                    QuestionViewModel model = gson.fromJson( result, QuestionViewModel.class );
                    if (model.getResult().equals("ok") == true) {
                        setData(model);
                    } else {
                        // Result codes: 401 opens login. 202 clears the stored model through
                        // setData(null) without touching any view. 403 shows the server's extra
                        // message with only an OK button (type 0). Any other code offers a retry
                        // of this fetch (type 1).
                        String code = model.getResult_code();
                        if( code.equals( "401" ) == true ) {
                            startLoginActivity();
                        } else if( code.equals( "202" ) == true ) {
                            setData( null );
                        } else if( code.equals( "403" ) == true ) {
                            String msg = model.getExtra_msg();
                            showAlert(0, msg);
                        } else {
                            showAlert(1, getString(R.string.dialog_network_msg));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Cancelled calls are only logged; any other failure offers a retry of the fetch.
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
     * 오답 노틀 등록
     */
    private void updateQuestionAnswer() {
        // Needs a stored question; before the first successful reply there is nothing to mark.
        if( mQuestionViewModel == null ) return;
        //기등록 오답노트이면
        CharSequence check = mWrongTextView.getText();
        // The label text serves as the already-saved flag. setData and updateQuestionAnswerNote
        // set exactly this string, including its surrounding spaces, when the question is in the
        // note, so a second tap sends nothing. Any change to the label text must be made in all
        // three places.
        if( check.equals( " 오답노트에 추가됨 " ) == true) return;


        //API Porvider
        String mId = SharedPreferenceHelper.loadString( this, "user_id", "" );
        cancelCall();
        // Needs four keys; random_yn is neither checked nor sent for this request.
        if( Strings.isNullOrEmpty( mTxbk_no ) == true || Strings.isNullOrEmpty( mTxbk_idex_no ) == true ||
                Strings.isNullOrEmpty( mQust_no ) == true || Strings.isNullOrEmpty( mQustAllyn ) == true ) {
            Toast.makeText( this, getString( R.string.noanswer_no_data_msg ), Toast.LENGTH_SHORT ).show();
        } else {
            updateQuestionAnswerCall = RestfulAdapter.getInstance(getApplicationContext()).updateQuestionAnswer( mId, mTxbk_no, mTxbk_idex_no, mQust_no, mQustAllyn );
            updateQuestionAnswerCall.enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    Debug.logE(TAG, "updateQuestionAnswerCall: onResponse response" + String.valueOf(response.body()));
                    if (response.raw().code() == 200) {
                        JsonObject result = response.body();

                        Gson gson = new Gson();
                        InsertQuestionAnswerModel model = gson.fromJson(result, InsertQuestionAnswerModel.class);
                        // On ok the label is switched locally instead of refetching. Code 401
                        // opens login, and any other code offers a retry of this update (type 2).
                        // Non-200 statuses are ignored.
                        if (model.getResult().equals("ok") == true) {
                            updateQuestionAnswerNote();
                        } else {
                            if( model.getResult_code().equals( "401" ) == true) {
                                startLoginActivity();
                            } else {
                                showAlert(2, getString(R.string.dialog_network_msg));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Cancels only log; other failures offer a retry of the wrong-note update.
                    if (call.isCanceled()) {
                        Debug.logE(TAG, "request was cancelled");
                    } else {
                        Debug.logE(TAG, "other larger issue, i.e. no network connection?");
                        showAlert(2, getString(R.string.dialog_network_msg));
                    }
                }
            });
        }
    }


    /**
     * 오답 노트 변경
     */
    private void updateQuestionAnswerNote() {
        // Same text and white background that setData uses when view_yn is Y. The plain typeface
        // undoes the bold that setData applies in the unsaved state.
        mWrongTextView.setText(" 오답노트에 추가됨 ");
        mWrongTextView.setBackgroundResource(R.color.global_white);
        mWrongTextView.setTypeface(Typeface.DEFAULT);
    }


    /**
     * 알림창을 보여준다. 타입에 따라 재시도할 요청이 달라진다.
     *
     */
    private void showAlert(int type, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder( AnsewrActivity.this );

        // Type 0 and any type above 3 give a single OK button that only closes the dialog. Types
        // 1, 2 and 3 add a retry button that reruns selectQuestionView, updateQuestionAnswer and
        // insertQuestionAnswer respectively; their cancel button only closes.
        if( type == 0) {
            builder.setMessage( msg ).setNegativeButton(getString(R.string.dialog_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else if( type == 1) {
            builder.setMessage( msg ).setNegativeButton(getString(R.string.dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectQuestionView();
                }
            });
        } else if( type == 2) {
            builder.setMessage( msg ).setNegativeButton(getString(R.string.dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateQuestionAnswer();
                }
            });
        } else if( type == 3) {
            builder.setMessage( msg ).setNegativeButton(getString(R.string.dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    insertQuestionAnswer();
                }
            });
        } else {
            builder.setMessage( msg ).setNegativeButton(getString(R.string.dialog_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * 문제 데이터를 화면에 뿌려줌
     * @param questionViewModel
     */
    private void setData(QuestionViewModel questionViewModel ) {
        // A null model clears the stored model and returns before any view is touched, so whatever
        // was already drawn stays on screen.
        if( questionViewModel == null ) {
            mQuestionViewModel = null;
            return;
        } else {
            // The model is stored even if its data lists turn out empty below, and that alone
            // enables showQuestion and the wrong-note tap.
            mQuestionViewModel = questionViewModel;
        }

        // Without at least one question entry nothing is drawn; only the first entry of each list
        // is ever used.
        if(questionViewModel.getData() == null || questionViewModel.getData().getSelect_qustion() == null ||
                questionViewModel.getData().getSelect_qustion().size() == 0) return;

        SelectQustionModelData qustion = questionViewModel.getData().getSelect_qustion().get(0);
        // 문제 내용
        String reshtml = qustion.getQust_cnts().replace("https://pen.example",
                APIConstants.filesDomain("https://s3.ap-northeast-2.amazonaws.com/content-bucket/pen", "/content"));
        // The question HTML, with its content host prefix rewritten to the domain from
        // APIConstants.filesDomain, is loaded with a null base URL. The view is then hidden until
        // the user taps the question button.
        mQuestionWebView.loadDataWithBaseURL(null, reshtml, "text/html", "UTF-8", null);
        mQuestionWebView.setVisibility(View.GONE);

        // 번호 (ex. 22,)
        mNoTextView.setText( "문제" +qustion.getQust_real_str() +"번");
        // O/X 문제 내용
        mQuestionTextView.setText( qustion.getQust_txt() );

        // 정오답 / 오답노트
        String select_ansr_no = "";

        // 선택한 답
        ArrayList<SelectWrongModelData> wrong = questionViewModel.getData().getSelect_wrong();
        // With no answer record, the timer stays at 00 : 00, the O/X mark and the wrong-note label
        // keep their layout state, and select_ansr_no stays empty.
        if( wrong == null || wrong.size() <= 0) {
        } else {
            SelectWrongModelData w = wrong.get( 0 );
            select_ansr_no = w.getSlct_anwr_no();
            // 걸린시간
            int secinds = 0;
            // The answer time is a string of whole seconds; a null or empty value keeps 0.
            if( Strings.isNullOrEmpty( w.getAnwr_tm() ) == false) secinds = Integer.parseInt( w.getAnwr_tm() );
            setTimeText( secinds );
            // 정답
            if (w.getAnwr_yn().equals("Y")) {
                mCorrectImageView.setImageResource(R.drawable.test_ic_o);
            } else {
                mCorrectImageView.setImageResource(R.drawable.test_ic_x);
            }
            // 오답노트 표시
            if (w.getView_yn().equals("Y")) {
                mWrongTextView.setText(" 오답노트에 추가됨 ");
                mWrongTextView.setBackgroundResource(R.color.global_white);
            } else {
                mWrongTextView.setText(" 오답노트에 추가 ");
                mWrongTextView.setBackgroundResource(R.drawable.button_border);
                mWrongTextView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        // 문제 보기
        ArrayList<SelectViewModelData> select_view = questionViewModel.getData().getSelect_view();
        if( select_view == null || select_view.size() <= 0) {
        } else {
            int list_cnt = select_view.size();
            String view_otype = questionViewModel.getData().getSelect_qustion().get(0).getView_type_no();
            int start = 0;
            // For an OX question only the first two entries are shown, and start = 1 drops their
            // circled numerals.
            if(view_otype.equals("OX") == true ) {
                list_cnt = 2; // OX문제는 보기를 2(O, X)로 한다.
                start = 1;
            }

            // Example: four choices of a normal question fill rows 0 to 3 as ① to ④ and hide rows
            // 4 and 5. An OX question fills rows 0 and 1 with their bare texts and hides rows 2 to
            // 5.
            for(int i=0; i<6/*전체 행의 수*/; i++) {
                if(i < list_cnt) { // 보기 데이터가 있는 행
                    SelectViewModelData v = select_view.get( i );
                    // 보기 텍스트 - 그림
                    String no = "";
                    // The numeral is dropped only for rows 0 and 1 when start is 1. Every other
                    // shown row gets mNoStringArray[i] plus a space before its text.
                    if( i == 0 ) {
                        if(start == 0) {
                            no = mNoStringArray[i] + " " + v.getQust_view_txt();
                        } else {
                            no = "" + v.getQust_view_txt();
                        }
                    } else {
                        if(i == 1 && start != 0) {
                            no = "" + v.getQust_view_txt();
                        } else {
                            no = mNoStringArray[i] + " " + v.getQust_view_txt();
                        }
                    }

                    mViewTextView.get(i).setText(no);
                    // The correct choice always gets the correct border. A wrong choice gets the
                    // select border only if it is the user's pick, and the rest are plain white.
                    // The select-view image is hidden when the user's pick was the correct choice.
                    if (v.getAnwr_yn().equals("Y")) { // 정답이면 바로 보여주기
                        mViewTextView.get(i).setBackgroundResource(R.drawable.button_border_correct);
                        if (v.getQust_view_no().equals(select_ansr_no) == true) { // 자기가 선택했으면
                            mSelectviewImageView.setVisibility(View.GONE);
                        }
                    } else if (v.getQust_view_no().equals(select_ansr_no) == true) { // 오답중에서 내가 선택한 것은
                        mViewTextView.get(i).setBackgroundResource(R.drawable.button_border_select);
                    } else {
                        mViewTextView.get(i).setBackgroundResource(R.color.global_white);
                    }
                } else {
                    // Rows past the choice count are hidden.
                    mViewTextView.get(i).setVisibility( View.GONE );
                }
            }
        }

        // 문제 해설
        ArrayList<SelectCmtModelData> cmt = questionViewModel.getData().getSelect_cmnt();
        // Only the first explanation entry is used; without one, the explanation and page views
        // keep their initial state.
        if( cmt == null || cmt.size() == 0) return;
        SelectCmtModelData c = cmt.get( 0 );
        if(c == null) return;
        // 해설 내용 - HTML
        String cmnt = c.getQust_cmnt_cnts();
        // Empty explanation HTML hides its web view instead of loading a blank page.
        if(Strings.isNullOrEmpty( cmnt ) == false) {
            mExampleWebView.loadDataWithBaseURL(null, cmnt, "text/html", "UTF-8", null);
        } else {
            mExampleWebView.setVisibility( View.GONE );
        }
        // 참고교재
        String ref_page = c.getRefc_page();
        // The reference page gets a p suffix; for example, 45 is shown as 45p.
        if(Strings.isNullOrEmpty( ref_page ) == false) {
            mPageTextView.setText(ref_page +"p");
        } else {
            mPageTextView.setText("");
        }
    }


    /**
     * 푼 시간을 설정하는 메소드
     * @param secinds, 초
     */
    private void setTimeText(int secinds ) {
        String str = "";

        int min = 0;
        int hour = 0;
        // Example: 75 seconds gives 0 hours, 1 minute and 15 seconds and shows 01 : 15. 3725
        // seconds gives 1 hour, 2 minutes and 5 seconds and shows 01 : 02 : 05. The hour field
        // appears only once a full hour has passed.
        hour = secinds/3600;
        min = (secinds%3600)/60;
        int sec = secinds%60;

        if (hour>0) str = String.format("%02d : %02d : %02d", hour, min, sec);
        else str = String.format("%02d : %02d", min, sec);

        mTimeTextView.setText(str+"");

        // A minute or more switches to the time-over background; 59 seconds or less keeps white.
        if (secinds>=60) {
            mTimeTextView.setBackgroundResource(R.drawable.test_img_timeover);
        } else {
            mTimeTextView.setBackgroundResource(R.color.global_white);
        }
    }

    //=============================================================================================
    // OnClickListener
    //=============================================================================================
    @Override
    public void onClick(View v) {
        // Dispatches by view id; the wrong-note label acts as the button that adds the question to
        // the note.
        switch(v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.homeButton:
                backToHome();
                break;
            case R.id.questionButton:
                showQuestion();
                break;
            case R.id.wrongTextView:
                updateQuestionAnswer();
                break;
        }
    }

    /**
     * Tells the MainActivity held in its static mContext field to return to its home view. It then
     * brings that activity to the front: CLEAR_TOP removes activities above it, and SINGLE_TOP
     * reuses the existing instance instead of creating a new one. This screen is then finished.
     */
    public void backToHome() {
        ((MainActivity) MainActivity.mContext).backToMainHome();

        Intent intent = new Intent( getApplicationContext(), MainActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
        startActivity( intent );
        finish();
    }

    private void showQuestion() {
        // Does nothing until setData has stored a model.
        if( mQuestionViewModel == null) return;
        // The question web view's visibility holds the toggle state. The O/X text view and the
        // button label follow it, with the label switching between its show and close texts.
        if( mQuestionWebView.getVisibility() == View.VISIBLE) {
            mQuestionTextView.setVisibility(View.GONE);
            mQuestionWebView.setVisibility( View.GONE );
            mQuestionButton.setText("문제 보기");
        } else {
            mQuestionTextView.setVisibility(View.VISIBLE);
            mQuestionWebView.setVisibility( View.VISIBLE );
            mQuestionButton.setText("문제 닫기");
        }
    }
}

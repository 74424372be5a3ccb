/*
 * Shows one dictionary entry. onCreate initializes the SDK, then setMeaning reads the entry's db
 * type, keyword and unique id from the launching Intent. It fills a header with exam-sample
 * statistics or a law-term preview from DBPool, and renders the SDK's meaning, converted to HTML
 * by MeanParser, in a WebView. A settings observer, registered in onResume and removed in onPause,
 * re-applies the orientation rule whenever the auto-rotate setting changes. Pen text events, the
 * buttons and page scripts lead to a new search, the home screen, an info dialog or TTS playback,
 * and onDestroy closes the SDK that onCreate opened.
 */
package com.talnoria.newbizpen.dic;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cylazo.mireza.mean.MeanParser;
import com.cylazo.mireza.sdk.MireZaSDK;
import com.cylazo.mireza.sdk.SDKWordListItem;
import com.cylazo.mireza4.main.MireZaSettings;
import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.db.DBPool;
import com.talnoria.newbizpen.db.data.DicSample;
import com.talnoria.newbizpen.pen.BTActivity;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;

import kr.co.talrivo.confidencelibrary.ConfidenceDataReceiveEvent;

public class STMeanActivity extends BTActivity implements View.OnClickListener {

	// constant, variables
	private String TAG = "STMeanActivity";

	/**
	 * Intent extra keys for the entry being shown. setMeaning reads dbType, keyword and uniqueid,
	 * and the sound button reads keyword again.
	 */
	public static final String BUNDLE_KEY_DBTYPE = "dbType";
	public static final String BUNDLE_KEY_DBNAME = "dbname";
	public static final String BUNDLE_KEY_KEYWORD = "keyword";
	public static final String BUNDLE_KEY_PREVIEW = "preview";
	public static final String BUNDLE_KEY_KEYWORD_PRON = "keyword_pron";
	public static final String BUNDLE_KEY_UNIQUEID = "uniqueid";
	public static final String BUNDLE_KEY_ITEMTYPE = "itemType";

	private DBPool mDBpool;

	// views
	private TextView otherMenaView;

	private ScrollView mScrollView;
	private long mStart = 0;
	private long mEnd = 0;

	/**
	 * These three work together: the resolver, the URI of the accelerometer-rotation system
	 * setting, and the observer watching that URI while the activity is in the foreground.
	 */
	private ContentResolver contentResolver;
	private Uri setting;
	private ContentObserver observer;

	/**
	 * TTS language for the entry, taken from the SDK for the dbType and forced to "ko-KR" for law
	 * terms. The sound button passes it to playTTS.
	 */
	private String searchLang;
	private String searchWord;
	/**
	 * Dictionary type read from preferences on each pen text event.
	 */
	private String dictype;

	private ImageView backButton;
	private ImageView homeButton;
	private ImageView playSoundImageView;
	private ImageView infoImageView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The orientation rule is applied once here, and again by the observer each time the
		// rotation setting changes.
		setOrientationConfiguration();

		contentResolver = getContentResolver();
		setting = Settings.System
				.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
		// The no-argument Handler binds to the current thread's looper, which is the main thread
		// in onCreate, so onChange calls setRequestedOrientation on the UI thread.
		observer = new ContentObserver(new Handler()) {
			@Override
			public boolean deliverSelfNotifications() {
				return true;
			}

			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				setOrientationConfiguration();
			}
		};
		setContentView(R.layout.activity_dic_mean);

		// Optional keep-screen-on, controlled by a user preference.
		if (SharedPreferenceHelper.getKeepScreenOn(this)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		mDBpool = DBPool.getInstance(this);

		playSoundImageView = (ImageView) findViewById(R.id.playSoundImageView);
		playSoundImageView.setOnClickListener(this);

		infoImageView = (ImageView) findViewById(R.id.infoImageView);
		infoImageView.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);

		homeButton = (ImageView) findViewById(R.id.homeButton);
		homeButton.setOnClickListener(this);

		// Must run before setMeaning, which calls MireZaSDK for the TTS language, normalization
		// and meaning text.
		MireZaSettings.initSDK();		// 초기화는 한번만 하면 됩니다.

		Intent intent = getIntent();
		// If setMeaning throws, only the stack trace is printed and onCreate goes on, leaving the
		// views as the layout defines them.
		try {
			setMeaning(intent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		mScrollView = (ScrollView) findViewById(R.id.scrollView1);

		// The ScrollView takes focus before its children, and any touch requests focus for it.
		mScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		mScrollView.setFocusable(true);
		mScrollView.setFocusableInTouchMode(true);
		// touch to gain focus
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				// Returning false leaves the touch unconsumed, so normal scrolling still happens.
				return false;
			}
		});

		// Entry animation, paired with the exit animation played in finish.
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
	}

	/**
	 * Only models whose name contains "ST-PAD" are affected, and other devices keep their default
	 * orientation. "ST-PAD3" is always landscape. Other ST-PAD models follow the auto-rotate
	 * setting: 1 gives sensor rotation, while 0 or a missing setting (default 0) gives the fixed
	 * value 14.
	 */
	public void setOrientationConfiguration() {
		if (Build.MODEL.contains("ST-PAD")) {
			if (Build.MODEL.contains("ST-PAD3")) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				if (Settings.System.getInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					this.setRequestedOrientation(14);
				}
			}
		}
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		
		// The timed event started here is ended in onPause under the same formatted name,
		// "STMeanActivity-Entered", so both format strings must stay identical.
		GAHelper.sendScreenNameGA(this, this.getClass().getSimpleName());
		FlurryAgent.logEvent(String.format("%s-%s", this.getClass()
				.getSimpleName(), "Entered"), true);

		// Registered here and unregistered in onPause, so orientation changes are tracked only
		// while the activity is visible.
		contentResolver.registerContentObserver(setting, false, observer);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		FlurryAgent.endTimedEvent(String.format("%s-%s", this.getClass()
				.getSimpleName(), "Entered"));

		contentResolver.unregisterContentObserver(observer);
	}

	@Override
	protected void onDestroy() {
		// Closes the SDK opened in onCreate before the activity is torn down.
		MireZaSettings.closeSDK();		// SDK 종료시 메모리에 로딩된 dic 파일등을 삭제함.

		super.onDestroy();
	}

	// TransAction Animation customizing
	@Override
	public void finish() {
		// Every finish call in this class, including those after starting another activity, plays
		// the end animations.
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	public void searchTextEvent(ConfidenceDataReceiveEvent event) {
		// The preference is re-read on each event. ENG and KOR search with event.text, while LAW
		// and any other value search with event.originalText.
		dictype = SharedPreferenceHelper.getDicType(this);
		
		if (dictype.equals("DICSEARCH_ENG")) {
			startTextSearchActivity(event.text);
		}else if (dictype.equals("DICSEARCH_KOR")) {
			startTextSearchActivity(event.text);
		}else if (dictype.equals("DICSEARCH_LAW")) {
			startTextSearchActivity(event.originalText);
		} else {
			startTextSearchActivity(event.originalText);
		}
	}
	
	
	/**
	 * Starts a search for the word. CLEAR_TOP reuses an STSearchActivity already in the task and
	 * removes the activities above it, and this screen finishes itself.
	 */
	private void startTextSearchActivity(String word) {
		Intent it = new Intent(this, STSearchActivity.class);
		it.putExtra("DICSEARCH_WORD", word);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		finish();
	}

	@SuppressWarnings("deprecation")
	protected void setMeaning(Intent intent) throws UnsupportedEncodingException {
		// A null intent leaves every view as the layout defines it and loads nothing into the
		// WebView.
		if (intent == null) {
			return;
		}

		//DB정보
		int dbType = intent.getIntExtra(BUNDLE_KEY_DBTYPE, 0);

		// A missing keyword stays null. A missing dbType or uniqueid defaults to 0.
		String keyword = intent.getStringExtra(BUNDLE_KEY_KEYWORD);
		int uniqueId = intent.getIntExtra(BUNDLE_KEY_UNIQUEID, 0);

		searchLang = MireZaSDK.getSupportTTS(dbType);
		
		// searchWord only labels the header, while every lookup below uses keyword.
		searchWord = intent.getStringExtra("DICSEARCH_WORD");  // intent 뜬대에 들어오는 단어 표시
		
		((TextView) findViewById(R.id.searchWordTextView)).setText(searchWord);		// intent 타고온 단어를 연동하여 표시


		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.searchWordRelativeLayout);
		RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.sampleTopRelativeLayout);
		RelativeLayout layout3 = (RelativeLayout) findViewById(R.id.sampleExamRelativeLayout);

		// dbType 2819 is normalized as 2821, and every other dbType as itself. The normalized word
		// keys both the sample count (min) and the sample row.
		String normalizeWord = MireZaSDK.getNormalizedText((dbType == 2819)?2821:dbType, keyword);
		int min = mDBpool.getCntSampleSearch(normalizeWord);
		Debug.logE(TAG, "setMeaning searchWord : "+searchWord+" : " + min);
		Debug.logE(TAG, "setMeaning keyword : " + keyword);

		RelativeLayout sentenceBlankRelativeLayout = (RelativeLayout) findViewById(R.id.sentenceBlankRelativeLayout);
		// The blank spacer is hidden by default, and only the law branch shows it.
		sentenceBlankRelativeLayout.setVisibility(View.GONE);

		// A negative dbType always means a law-term lookup, whatever min is. Otherwise a positive
		// min shows the sample, and zero hides all three header layouts. A null law or sample
		// result leaves the layouts as they were.
		if (dbType < 0) {
			// 법률 용어 검색
			SDKWordListItem lawWorldSearch = mDBpool.getLawWorldSearch(keyword);

			if (lawWorldSearch != null) {
				searchLang = "ko-KR";
				
				layout1.setVisibility(View.VISIBLE);

				((TextView) findViewById(R.id.gradeTextView)).setText(" ");
				((TextView) findViewById(R.id.countTextView)).setText(" ");

				layout2.setVisibility(View.GONE);
				layout3.setVisibility(View.VISIBLE);

				layout3.setVisibility(View.VISIBLE);

				((TextView) findViewById(R.id.meanTextView)).setText(lawWorldSearch.getPreview());

				sentenceBlankRelativeLayout.setVisibility(View.VISIBLE);
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.sentenceRelativeLayout);
				layout.setVisibility(View.GONE);
			}

		} else if (min > 0) {
			DicSample sampleSearch = mDBpool.getSampleSearch(normalizeWord);

			if (sampleSearch != null) {
				layout1.setVisibility(View.VISIBLE);

				((TextView) findViewById(R.id.gradeTextView)).setText("7급 " + sampleSearch.getSevengradecount() + "회 · 9급 " + sampleSearch.getNinegradecount() + "회");
				((TextView) findViewById(R.id.countTextView)).setText("기출 " + sampleSearch.getTotalcount() + "회 출제");

				layout2.setVisibility(View.VISIBLE);
				layout3.setVisibility(View.VISIBLE);

				if (!Strings.isNullOrEmpty(sampleSearch.getPrimarymeaning())) {

					layout3.setVisibility(View.VISIBLE);

					((TextView) findViewById(R.id.meanTextView)).setText(sampleSearch.getPrimarymeaning());

					RelativeLayout layout = (RelativeLayout) findViewById(R.id.sentenceRelativeLayout);

					if (!Strings.isNullOrEmpty(sampleSearch.getExamplesentence())) {

						layout.setVisibility(View.VISIBLE);

						((TextView) findViewById(R.id.examSentenceTextView)).setText(sampleSearch.getExamplesentence());

						((TextView) findViewById(R.id.examMeanTextView)).setText(sampleSearch.getExamplemeaning());

						// The grade line is built from the year (only if nonzero), then the exam
						// type, then the grade type, each non-empty part after a space. A year of
						// 0 with type "A" and grade "B" gives " A B", with a leading space.
						String examGrade = "";
						if (sampleSearch.getExamyear() != 0) {
							examGrade += sampleSearch.getExamyear();
						}
						if (!Strings.isNullOrEmpty(sampleSearch.getExamtype())) {
							examGrade += " " + sampleSearch.getExamtype();
						}
						if (!Strings.isNullOrEmpty(sampleSearch.getGradetype())) {
							examGrade += " " + sampleSearch.getGradetype();
						}

						((TextView) findViewById(R.id.examGradeTextView)).setText(examGrade);
					} else {
						layout.setVisibility(View.GONE);
					}
				} else {
					layout3.setVisibility(View.GONE);
				}

			}
		} else {
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
		}

		WebView mWebView = (WebView) findViewById(R.id.webView_mean);
		String htmlContents = getHTMLContents(dbType, keyword, uniqueId);
		String mimeType = "text/html";
		String charset = "utf-8";

		// When no HTML was produced, the page shows a fallback message with the keyword
		// HTML-escaped, and a null keyword prints as "null". For law entries, a single space
		// replaces the message, so the page is blank.
		if (htmlContents == null) {
			htmlContents = "HTML 뜻 컨텐츠를 가져오지 못하였습니다.\n" + "keyword = " + TextUtils.htmlEncode(String.valueOf(keyword));
			if (dbType <0) {
				htmlContents =" ";
			}
		}

		// JavaScript must be on for page scripts to reach the MeanJavaScript bridge added below.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		// "MireZaSDK" is the object name the page scripts see. Renaming it breaks any page script
		// that calls it.
		mWebView.addJavascriptInterface(new MeanJavaScript(), "MireZaSDK");

		// Remote WebView debugging is enabled only for debuggable builds on API 19 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		// Each callback only writes a log line.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				Debug.logE(TAG, "onPageFinished: ");
				
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				Debug.logE(TAG, "onReceivedError: ");
				
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				Debug.logE(TAG, "onReceivedHttpError: ");
				
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				Debug.logE(TAG, "onReceivedSslError: ");
				
			}
			
			
		});
		// The base URL is the app's files directory, so relative references in the generated HTML
		// resolve against files stored there.
		mWebView.loadDataWithBaseURL("file://" + getFilesDir().getAbsolutePath() + File.separator, htmlContents, mimeType, charset, null);

	}
	
	/**
	 * Sets the SDK's ten text-view theme colors, then returns the meaning as a styled Spannable
	 * for the given entry.
	 */
	private Spannable getTextViewContents(int dbType, String keyword, int uniqueId) {
		MireZaSDK.setThemeTextView(Color.RED, Color.CYAN, Color.BLUE, Color.GREEN, Color.LTGRAY, Color.LTGRAY, Color.LTGRAY, Color.LTGRAY,
				Color.MAGENTA, Color.YELLOW);

		return MireZaSDK.getMeaningTextView(dbType, keyword, uniqueId);
	}

	private String getHTMLContents(int dbType, String keyword, int uniqueId) {
		// 처리 전 Mean String은 getMeaningCommon으로 받아온 뒤 MeanParser로 HTML 변환
		String rawMean = MireZaSDK.getMeaningCommon(dbType, keyword, uniqueId);
		String htmlMean = null;
		if (rawMean == null) {
			return null;
		}

		htmlMean = MeanParser.getInstance().parseMeaning(getApplicationContext(), rawMean, MireZaSDK.getFontFullPath(dbType), keyword, dbType,
				MireZaSDK.getSupportTTS(dbType), uniqueId);

		return htmlMean;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton: // Back Button 클릭 이벤트 처리

			onBackPressed();
			break;

		case R.id.homeButton: // Home Button 클릭 이벤트 처리
			
			backToHome();
			
			break;
			
		case R.id.infoImageView:
			showInfoAlert();
			break;
			
		case R.id.playSoundImageView:
			// Speaks the entry's keyword. String.valueOf passes "null" rather than a null reference
			// when no language is set.
			MireZaSDK.playTTS(getIntent().getStringExtra(BUNDLE_KEY_KEYWORD), String.valueOf(this.searchLang));
			break;
		}
	}
	
	/**
	 * MainActivity.mContext must hold a MainActivity, or the cast throws. CLEAR_TOP together with
	 * SINGLE_TOP brings an existing MainActivity to the front through onNewIntent instead of
	 * creating a new one.
	 */
	public void backToHome() {
		((MainActivity)MainActivity.mContext).backToMainHome();
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Same as startTextSearchActivity, but it also tags the word as keyboard input through
	 * DICSEARCH_WORD_TYPE.
	 */
	private void backTextSearchActivity(String word) {
		Intent it = new Intent(this, STSearchActivity.class);
		it.putExtra("DICSEARCH_WORD", word);
		it.putExtra("DICSEARCH_WORD_TYPE", "DICSEARCH_TYPE_KEYBOARD");
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(it);
		finish();
	}
	
	private void showInfoAlert() {
		// The OK listener is empty because AlertDialog dismisses itself when a button is clicked.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String message = getString(R.string.activity_dic_mean_info);

		builder.setMessage(message);

		builder.setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * java script 
	 */
	public class MeanJavaScript {
		
		/**
		 * Page scripts call this as MireZaSDK.playTTS(keyword, lang). The annotation is what
		 * exposes it to JavaScript on API 17 and above, and calls arrive on a WebView background
		 * thread, not the UI thread.
		 */
		@JavascriptInterface
		public void playTTS(String keyword, String searchLang) {
			MireZaSDK.playTTS(keyword, searchLang);
		}
	}
	

	private void scrollMove() {
		// Scrolls the meaning page so that its top sits 1000 pixels down the content, with no
		// horizontal offset.
		WebView mWebView = (WebView) findViewById(R.id.webView_mean);
		mWebView.scrollTo(0, 1000);
	}
}

/*
 * Runs a dictionary search screen: the search view's text is looked up in the MireZa SDK
 * dictionaries, or for the law type in the local database, and the matches fill a recycler list.
 * Query changes, query submits, the search button and the Enter key all go through searchDic to
 * startMireza, which rebuilds mSearchWordListItems and hands it to the adapter. The dictionary
 * type lives in shared preferences; the popup radio buttons only stage a choice in dictype until
 * the confirm button writes it. Tapping a result records the word in the DB search history, then
 * opens STMeanActivity and finishes this screen. The SDK is opened in onCreate and closed in
 * onDestroy.
 */
package com.talnoria.newbizpen.dic;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylazo.mireza.sdk.MireZaSDK;
import com.cylazo.mireza.sdk.SDKWordListItem;
import com.cylazo.mireza4.main.MireZaSettings;
import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;
import com.talnoria.newbizpen.Define;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.db.DBPool;
import com.talnoria.newbizpen.pen.BTActivity;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import kr.co.talrivo.confidencelibrary.ConfidenceDataReceiveEvent;

public class STSearchActivity extends BTActivity implements View.OnKeyListener, View.OnClickListener, ListOnClickListener {

    /**
     * Its query text is the only input searchDic reads, and setting it from code also starts a
     * search, because SearchView passes the text change to onQueryTextChange.
     */
    private SearchView searchView;
    private TextView dicTextView;
    private RelativeLayout dicChangeRelativeLayout;

    private RecyclerView mRecyclerView;
    /**
     * Built with this activity as its ListOnClickListener, so a row tap arrives in onListClick as
     * a position into mSearchWordListItems.
     */
    private DicSearchDataAdapter mAdapter;

    private Button searchButton;
    private TextView emptyTextView;
    private ImageView backButton;
    private ImageView homeButton;

    private RelativeLayout popupRelativeLayout;
    private RelativeLayout bgPopupRelativeLayout;

    private RadioGroup dicButtonGroup;
    private RadioButton engDicButton;
    private RadioButton korDicButton;
    private RadioButton lawDicButton;

    private Button confirmButton;

    /**
     * Read by onBackPressed: while true, Back only closes the dictionary popup instead of leaving
     * the screen.
     */
    private boolean isPopUpOpen = false;

    /**
     * Holds either the confirmed type read from preferences or a radio choice that is not yet
     * confirmed; searches and history re-read preferences and do not trust this value.
     */
    private String dictype;

    /**
     * DB
     */
    private DBPool mDBpool;


    private String TAG = "STSearchActivity";

    /**
     * Null until the first search that finds dictionaries, then replaced by a new list on each
     * such search; onListClick indexes it by adapter position, so it must be the list the adapter
     * is showing.
     */
    private ArrayList<SDKWordListItem> mSearchWordListItems;
    private InputMethodManager imm;

    /**
     * Asset paths copied into the app's files directory. They are stored by base name only, so two
     * entries with the same base name would overwrite each other.
     */
    private  String[] mResFiles = { "mireza3/css/mireza3_default.css","mireza3/css/mireza3_dark_theme.css", "mireza4/css/layout_newace.css",
            "mireza4/js/jquery-2.0.0.min.js",
            "mireza4/js/meaning2_common.js", "mireza4/js/meaning2.js", "mireza4/js/meaning2_newaceKK.js"};

    /**
     * Last word passed to startMireza, or a law keyword set in onListClick; forwarded to
     * STMeanActivity as DICSEARCH_WORD.
     */
    private String searchWord;

    /**
     * 음성  BT_TYPE 관련
     */
    private String wordSearchType;

    /**
     * 방향
     */
    private ContentResolver contentResolver;
    /**
     * URI of the system auto-rotate setting; observer watches it only between onResume and
     * onPause.
     */
    private Uri setting;

    /**
     * The Handler is created with the activity, so onChange runs on the main thread, where
     * setRequestedOrientation can be called. Returning true from deliverSelfNotifications lets
     * changes made by this app also reach it.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            setOrientationConfiguration();
        }

        public boolean deliverSelfNotifications() {
            return true;
        };
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before contentResolver is assigned, which is fine because
        // setOrientationConfiguration calls getContentResolver itself.
        setOrientationConfiguration();

        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor("accelerometer_rotation");

        setContentView(R.layout.activity_dic_search);

        mDBpool = DBPool.getInstance(this);

        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.activity_dic_search));

        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.grey1));

        ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        searchIcon.setAdjustViewBounds(true);
        searchIcon.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        searchIcon.setLayoutParams(param);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Debug.logE(TAG, "onQueryTextSubmit : " + query);
                searchDic();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Debug.logE(TAG, "onQueryTextChange : " + newText);
                searchDic();
                return false;
            }

        });

        searchButton = (Button) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        homeButton = (ImageView) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);

        emptyTextView = (TextView) findViewById(R.id.emptyTextView);
        emptyTextView.setVisibility(View.INVISIBLE);

        dicTextView = (TextView) findViewById(R.id.dicTextView);
        dicTextView.setOnClickListener(this);
        // The stored type is read before the label and radio setup; for DICSEARCH_LAW neither
        // helper changes anything, so the layout defaults stay.
        dictype = SharedPreferenceHelper.getDicType(this);
        setDicSearch(dictype);
        dicChangeRelativeLayout = (RelativeLayout) findViewById(R.id.dicChangeRelativeLayout);
        dicChangeRelativeLayout.setOnClickListener(this);

        popupRelativeLayout = (RelativeLayout) findViewById(R.id.popupRelativeLayout);
        bgPopupRelativeLayout = (RelativeLayout) findViewById(R.id.bgPopupRelativeLayout);
        bgPopupRelativeLayout.setOnClickListener(this);
        dicButtonGroup = (RadioGroup) findViewById(R.id.dicButtonGroup);
        engDicButton = (RadioButton) findViewById(R.id.engDicButton);
        engDicButton.setOnClickListener(this);
        korDicButton = (RadioButton) findViewById(R.id.korDicButton);
        korDicButton.setOnClickListener(this);
        lawDicButton = (RadioButton) findViewById(R.id.lawDicButton);
        lawDicButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);

        setDefaultRadioButton(dictype);

        isPopUpOpen = false;
        popupRelativeLayout.setVisibility(View.INVISIBLE);


        // The SDK must be initialised before any lookup, including the one that the received-word
        // setQuery below starts during onCreate.
        MireZaSettings.initSDK();
        // If any listed file is missing by base name, all of them are copied again; copyFile skips
        // only entries whose path already exists.
        if (!isExistResourceFiles()) {
            copyResourceFile();
        }

        /**
         * Set Adapter & Layout
         */
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        // The adapter starts with no list; it gets one only when startMireza runs.
        mAdapter = new DicSearchDataAdapter(this, this);

        mRecyclerView.setAdapter(mAdapter);

        Intent intent = getIntent();
        // BT API로부터 받은 단어.
        String receivedWord = intent.getStringExtra("DICSEARCH_WORD");
        wordSearchType = intent.getStringExtra("DICSEARCH_WORD_TYPE");

        // SoftKeypad 제어.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // A word passed in the intent is shown without the keyboard, and because setQuery fires
        // onQueryTextChange, it is searched at once. With no word, the keyboard is requested
        // instead.
        if(!Strings.isNullOrEmpty(receivedWord)) {
            hideSoft();
            searchView.setQuery(receivedWord, false);
        } else {
            showSoft();
        }

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

    }

    /**
     * Drops focus and focusability so the keyboard is not raised for the search field; showSoft
     * restores focusability.
     */
    public void hideSoft() {
        searchView.setSelected(false);
        searchView.setFocusable(false);
        searchView.clearFocus();
    }

    /**
     * Needs imm, so it may only be called after imm is assigned in onCreate.
     */
    public void showSoft() {
        searchView.setSelected(true);
        searchView.setFocusable(true);
        imm.showSoftInput(searchView, 0);
    }

    /**
     * Only models whose name contains "ST-PAD" are changed: "ST-PAD3" models stay in landscape,
     * while others follow the sensor when auto-rotate is 1 and lock the current orientation when
     * it is 0 or unset. All other devices keep the manifest orientation. The observer calls this
     * again whenever the setting changes.
     */
    public void setOrientationConfiguration() {
        if (Build.MODEL.contains("ST-PAD")) { //ST-PAD tablet sensor contorller..
            if (Build.MODEL.contains("ST-PAD3")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // check sensor value.
                if(Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    // sensor contorll
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    // lock current orientation
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            }
        }
    }


    /**
     * Only ENG and KOR have labels; any other type, including DICSEARCH_LAW, leaves the label as
     * it was.
     */
    private void setDicSearch(String dicType) {
        if (dicType.equals("DICSEARCH_ENG")) {
            dicTextView.setText(getString(R.string.activity_dic_eng));
        } else if (dicType.equals("DICSEARCH_KOR")) {
            dicTextView.setText(getString(R.string.activity_dic_kor));
        }
    }

    /**
     * Same rule as setDicSearch: only ENG and KOR select a radio button.
     */
    private void setDefaultRadioButton(String dicType) {
        if (dicType.equals("DICSEARCH_ENG")) {
            dicButtonGroup.check(engDicButton.getId());
        } else if (dicType.equals("DICSEARCH_KOR")) {
            dicButtonGroup.check(korDicButton.getId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        GAHelper.sendScreenNameGA(this, getClass().getSimpleName());
        // The timed event is ended in onPause with the same formatted name,
        // "STSearchActivity-Entered", so both format strings must stay the same.
        FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), true);

        // Registered on each resume because onPause unregisters it.
        contentResolver.registerContentObserver(setting, false, observer);
        // softkeypad 자동으로 오픈.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the keyboard on each resume, apart from the showSoft and hideSoft choice made
        // in onCreate.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();

        FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));

        // Pairs with the registration in onResume, so the observer never fires while the screen is
        // paused.
        contentResolver.unregisterContentObserver(observer);
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, matching initSDK in onCreate.
        MireZaSettings.closeSDK();
        super.onDestroy();
    }

    /**
     * Routes recognised text by the stored type: ENG goes to startSearchActivity, KOR puts
     * event.text in the query, LAW puts event.originalText there. Both setQuery calls start a
     * search through onQueryTextChange, and any other type is ignored.
     */
    @Override
    public void searchTextEvent(ConfidenceDataReceiveEvent event) {
        dictype = SharedPreferenceHelper.getDicType(this);
        if (dictype.equals("DICSEARCH_ENG")) {
            startSearchActivity(event.text);
        } else if (dictype.equals("DICSEARCH_KOR")) {
            searchView.setQuery(event.text, false);
        } else if (dictype.equals("DICSEARCH_LAW")) {
            searchView.setQuery(event.originalText, false);
        }
    }

    //------------------------------------------------------------------------------------------------
    // Override : View.OnKeyListener ...
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes only Enter, so every other key keeps its default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            searchDic();
            return true;
        }
        return false;
    }


    /**
     * The radio buttons only stage dictype; the choice takes effect on confirm, and closing the
     * popup through the background keeps the stored type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.homeButton:
                backToHome();
                break;
            case R.id.dicChangeRelativeLayout:
            case R.id.dicTextView:
                GAHelper.sendEventGA(this, "dictionary", "searching", "change_dic");
                showPopUp();
                break;
            case R.id.bgPopupRelativeLayout:
                hidePopUp();
                break;
            case R.id.engDicButton:
                dictype = "DICSEARCH_ENG";
                break;
            case R.id.korDicButton:
                dictype = "DICSEARCH_KOR";
                break;
            case R.id.lawDicButton:
                dictype = "DICSEARCH_LAW";
                break;
            // Persists whatever dictype holds when confirm is pressed. If no radio was clicked,
            // that is the value last read from preferences.
            case R.id.confirmButton:
                changeDicType(dictype);
                hidePopUp();
                break;
            case R.id.searchButton:
                searchDic();
                break;
            default:
                break;
        }
    }

    public void backToHome() {
        ((MainActivity) MainActivity.mContext).backToMainHome();
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and removes the
        // activities above it instead of stacking a new one; finish then closes this screen as
        // well.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Saves first so that startMireza and onListClick, which read preferences, see the new type;
     * the label is then updated.
     */
    private void changeDicType(String dicType) {
        SharedPreferenceHelper.setDicType(this, dicType);
        setDicSearch(dicType);
    }

    private void showPopUp() {
        isPopUpOpen = true;
        popupRelativeLayout.setVisibility(View.VISIBLE);
    }

    private void hidePopUp() {
        isPopUpOpen = false;
        popupRelativeLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * An empty query does nothing, so clearing the field leaves the current list and empty label
     * unchanged.
     */
    private void searchDic() {
        String searchText = searchView.getQuery().toString();
        if (!searchText.equals("")) {
            startMireza(searchText, false);
        }
    }

    /**
     * 핵심로직 검색 입력 단어를 통해 START
     */
    private boolean startMireza(String searchWord, boolean isBT) {
        // A null or empty dictionary list clears the adapter and shows the empty label, but
        // mSearchWordListItems keeps its old contents.
        Integer[] dicArray = MireZaSDK.getDictListByLanguage(searchWord);
        if ((dicArray == null) || (dicArray.length == 0)) {
            emptyTextView.setVisibility(View.VISIBLE);
            mAdapter.setDicSearchList(null);
            mAdapter.notifyDataSetChanged();
            return false;
        }

        // 검색 데이터를 담는 공간
        mSearchWordListItems = new ArrayList<SDKWordListItem>();
        int dictionaryCode = 0;
        // Re-read from preferences so that a radio choice that was never confirmed cannot change
        // which dictionaries are searched.
        dictype = SharedPreferenceHelper.getDicType(this);

        // Reset to false on every search that finds dictionaries; nothing in this class sets it to
        // true.
        Define.IS_LAW = false;
        this.searchWord = searchWord;

        // For ENG, results are gathered from each entry coded 2819 or 2820, and for KOR from
        // entries coded 2821, each asking for up to 25 results. With both ENG codes present, the
        // list can hold up to 50 items, in the order of dicArray.
        for (int i = 0; i < dicArray.length; i++) {
            dictionaryCode = dicArray[i];

            if (dictype.equals("DICSEARCH_ENG")) {
                // we can use only ENG-KOR, ENG-ENG
                // 영영, 영한
                if (dictionaryCode == 2819
                        || dictionaryCode == 2820) {
                    // 최대한 25개
                    if (MireZaSDK.totalSearchWord(dicArray[i], searchWord, 25, false) >
                            0) {
                        // The SDK result list is read right after totalSearchWord returns a
                        // positive count, so it reflects that call for this dictionary.
                        ArrayList<SDKWordListItem> mParseArray = null;
                        SDKWordListItem[] wordListArray = MireZaSDK.getTotalSearchResultList();
                        mParseArray = new ArrayList<>(Arrays.asList(wordListArray));
                        mSearchWordListItems.addAll(mParseArray);
                    }
                }
            } else if (dictype.equals("DICSEARCH_KOR")) {
                // 한영
                if (dictionaryCode == 2821) {
                    if (MireZaSDK.totalSearchWord(dicArray[i], searchWord, 25, false) >
                            0) {
                        ArrayList<SDKWordListItem> mParseArray = null;
                        SDKWordListItem[] wordListArray = MireZaSDK.getTotalSearchResultList();
                        mParseArray = new ArrayList<>(Arrays.asList(wordListArray));
                        mSearchWordListItems.addAll(mParseArray);
                    }
                }
            } else if (dictype.equals("DICSEARCH_LAW")) {
                // 법률 용어 검색
                // DB 검색
                ArrayList<SDKWordListItem> mParseArray = null;
                // The law search ignores the dictionary code and queries the database with the
                // same word on each pass until one pass returns non-null.
                mParseArray = mDBpool.getLawWorldsSearch(searchWord);
                if (mParseArray != null) {
                    mSearchWordListItems.addAll(mParseArray);
                    // Stops after the first non-null law result so the same rows are not added
                    // again for the other dictionary codes.
                    break;
                }
            }
        }

        // Passes the list itself to the adapter, so the adapter and onListClick refer to the same
        // items.
        mAdapter.setDicSearchList(mSearchWordListItems);
        mAdapter.notifyDataSetChanged();

        // 만일 결과값이 없다면 isEmpty 표시.
        if (mSearchWordListItems == null || mSearchWordListItems.size() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.INVISIBLE);
        }

        if (wordSearchType != null) {
            wordSearchType.equals("DICSEARCH_TYPE_BT");
        }
        return true;
    }

    /**
     * Takes the dictionary type, keyword and id from the tapped item and makes the SDK preview and
     * pronounce calls with them before building the intent.
     */
    private void startMeanActivity(SDKWordListItem item) {
        int dictDBType = item.getDBType();
        String keyword = item.getKeyword();
        int uniqueId = item.getUniqueId();

        MireZaSDK.getPreview(keyword, uniqueId, dictDBType);
        MireZaSDK.getPronounce(keyword, uniqueId, dictDBType);

        Intent meanIntent = new Intent(this, STMeanActivity.class);
        meanIntent.putExtra("dbType", dictDBType);
        meanIntent.putExtra("keyword", keyword);
        meanIntent.putExtra("uniqueid", uniqueId);
        meanIntent.putExtra("DICSEARCH_WORD", searchWord);

        // 상세 검색 페이지로 이동한다.
        startActivityForResult(meanIntent, 1);
        // This screen finishes right after launching STMeanActivity, so it is not left in the back
        // stack.
        finish();
    }


    @Override
    public void onListClick(int position) {
        // Clearing the query fires onQueryTextChange, but searchDic ignores empty text, so
        // mSearchWordListItems is still intact when it is read below.
        searchView.setQuery("", false);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                InputMethodManager.SHOW_IMPLICIT, 0);

        // position comes from the adapter, which shows this same list, so it is in range for the
        // list from the latest search.
        SDKWordListItem item = mSearchWordListItems.get(position);

        // tablet DB 히스토리 검색
        String keyword = item.getKeyword();
        int dictDBType = item.getDBType();
        // Only the code used for normalizing and the history lookup is changed; startMeanActivity
        // still gets the item's original type.
        if (dictDBType == 2819) {
            dictDBType = 2821;
        }

        // legal word 이고 tablet PC에 데이터 없을때
        if (item.getDBType() < 0) {
            // For a law item, the raw keyword is stored in history with flag 0 and becomes
            // searchWord, so STMeanActivity receives the law term rather than the typed query.
            searchWord = keyword;
            dictype = SharedPreferenceHelper.getDicType(this);
            mDBpool.insertDicSearch(keyword, 0, dictype);
        } else {
            // 0 : not have data in tablet DB, 1 :have data in tablet DB
            String mKeyword = MireZaSDK.getNormalizedText(dictDBType, keyword);
            // Example: a normalized keyword with 3 rows in the sample table is stored with flag 1,
            // and with 0 rows it is stored with flag 0.
            int resultCnt = mDBpool.getCntSampleSearch(mKeyword);

            Debug.logE(TAG, "startMireza : " + mKeyword + " : " + keyword + " cnt : " + resultCnt);

            // Re-read for the same reason as in startMireza, so history records the confirmed
            // type and not a pending radio choice.
            dictype = SharedPreferenceHelper.getDicType(this);
            if (resultCnt > 0) {
                // 0 : not have data in tablet DB, 1 :have data in tablet DB
                mDBpool.insertDicSearch(mKeyword, 1, dictype);
            } else {
                mDBpool.insertDicSearch(mKeyword, 0, dictype);
            }
        }

        startMeanActivity(item);
    }

    @Override
    public void onBackPressed() {
        // A first Back closes the popup and a second one leaves the screen, dropping focus from
        // the search field first.
        if (isPopUpOpen) {
            hidePopUp();
        } else {
            hideSoft();
            super.onBackPressed();
        }
    }

    /**
     * Checks only the base name in the app's files directory, matching what copyFile writes. For
     * example, "mireza4/js/meaning2.js" is looked for as "meaning2.js".
     */
    private boolean isExistResourceFiles() {
        // The path is built from the data directory and the package name rather than from
        // getFilesDir, and it must match the directory where openFileOutput writes in copyFile.
        String fileLocation = Environment.getDataDirectory().getPath() + "/data/"
                + getApplicationContext().getPackageName() + "/files/";
        for (String fileName : mResFiles) {
            File f = new File(fileLocation + getFileName(fileName));
            if (!f.exists()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Copies every entry; copyFile decides for each file whether to skip it.
     */
    private void copyResourceFile() {
        String fileLocation = Environment.getDataDirectory().getPath() + "/data/"
                + getApplicationContext().getPackageName() + "/files/";
        for (String fileName : mResFiles) {
            copyFile(fileLocation, fileName);
        }
    }

    /**
     * The existence check joins pathName with the full asset path, such as
     * "files/mireza4/js/meaning2.js", while the data is written under the base name alone.
     */
    private void copyFile(String pathName, String fileName) {
        Context context = getApplicationContext();
        File file = new File(pathName + fileName);
        if (null == file || !file.exists()) {

            InputStream is = null;

            FileOutputStream fos = null;
            try {
                is = context.getAssets().open(fileName);
                byte[] buffer = new byte[1000];
                // openFileOutput with MODE_PRIVATE creates or overwrites the base-name file in the
                // app's own files directory.
                fos = context.openFileOutput(getFileName(fileName), Context.MODE_PRIVATE);

                // Copies in chunks of up to 1000 bytes until the end of the stream, writing only
                // the bytes each read returns. An IOException is only printed.
                int len;
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
            } catch (IOException e) {
                // A failed copy is not retried or reported to the caller, so isExistResourceFiles
                // finds the file missing on the next onCreate and copying runs again.
                e.printStackTrace();
            } finally {
                // Each stream is closed only if it was opened, so a failure in open leaves nothing
                // to close; a failure closing fos skips closing is.
                try {
                    if (null != fos)
                        fos.close();
                    if (null != is)
                        is.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
            }
        }
    }

    /**
     * Null, empty, or separator-free input is returned unchanged; for example, "jquery.js" comes
     * back as "jquery.js".
     */
    private String getFileName(String pathName) {
        if(pathName == null || pathName.isEmpty() || !pathName.contains(File.separator)) {
            return pathName;
        }

        // split takes the separator as a regular expression, which works for "/". A trailing
        // separator is dropped by split, so "a/b/" gives "b".
        String[] fileName = pathName.split(File.separator);
        if(fileName == null || fileName.length <= 0) {
            return pathName;
        }

        return fileName[fileName.length - 1];
    }
}

/*
 * Drives the dictionary tab. Each time an event-bus message reports that tab 1 was selected, it
 * shows either a download panel or a search-history list, depending on whether the dictionary
 * database file exists. Dictionary type and history order live in shared preferences. UI actions
 * write them there, and setData re-reads both, queries DBPool, syncs the radio and order buttons,
 * and hands the list to DicSearchDataAdapter. A popup stages an English or Korean choice that is
 * applied only on confirm. Tapping a row or the search button opens the search screen for a
 * result, and returning from it refreshes the list.
 */
package com.talnoria.newbizpen.main.dic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.ViewPageSelectEvent;
import com.talnoria.newbizpen.db.DBPool;
import com.talnoria.newbizpen.db.data.DicSearch;
import com.talnoria.newbizpen.dic.DicDownloadActivity;
import com.talnoria.newbizpen.dic.STSearchActivity;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.FilesHelper;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DicMainFragment extends Fragment
    implements View.OnClickListener, ListOnClickListener {

  private String TAG = DicMainFragment.class.getSimpleName();
  /**
   * Set in onAttach only when still null, so the first context is kept across re-attaches;
   * onCreateView relies on it for preferences, the database and intents.
   */
  private Context mContext;

  private View mPopupView;
  private PopupWindow mPopupWindow;
  private RelativeLayout bgPopupRelativeLayout;
  private RelativeLayout popupRelativeLayout;

  private Button downloadButton;
  private Button searchButton;
  private Button confirmButton;

  private RelativeLayout dicChangeRelativeLayout;

  private TextView dicTextView;
  private RadioGroup dicButtonGroup;
  private RadioButton korDicButton;
  private RadioButton engDicButton;
  private RadioButton lawDicButton;

  private Button recntButton;
  private Button cntButton;
  private RelativeLayout fragment_download;
  private RelativeLayout fragment_search;
  private RelativeLayout popupBgRelativeLayout;

  private RecyclerView mRecyclerView;
  private DicSearchDataAdapter mAdapter;
  private ArrayList<DicSearch> mDicSearchs;
  private DBPool mDBpool;

  /**
   * True while the dictionary popup is showing; onBack acts only when it is set.
   */
  private boolean isPopUpOpen = false;

  /**
   * Cached copies of preference values; getDicSearchData overwrites both from preferences before
   * each query.
   */
  private String dictype;
  private String ordertype;

  /**
   * Pending popup choice: 0 English, 1 Korean, 2 law. It reaches preferences only through
   * setDicSearchTab when confirm is pressed.
   */
  private int dictypeindex;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_dic_main, container, false);

    fragment_download = (RelativeLayout) v.findViewById(R.id.fragment_download);
    fragment_search = (RelativeLayout) v.findViewById(R.id.fragment_search);

    downloadButton = (Button) v.findViewById(R.id.downloadButton);
    downloadButton.setOnClickListener(this);
    searchButton = (Button) v.findViewById(R.id.searchButton);
    searchButton.setOnClickListener(this);

    dicTextView = (TextView) v.findViewById(R.id.dicTextView);
    dicTextView.setOnClickListener(this);

    dicChangeRelativeLayout = (RelativeLayout) v.findViewById(R.id.dicChangeRelativeLayout);
    dicChangeRelativeLayout.setOnClickListener(this);

    // Inflated against the container for layout params but not attached; the PopupWindow hosts it
    // at full size.
    mPopupView = inflater.inflate(R.layout.fragment_dictionary_popup, container, false);
    mPopupWindow = new PopupWindow(mPopupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    mPopupWindow.setAnimationStyle(-1);
    mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    popupRelativeLayout = (RelativeLayout) mPopupView.findViewById(R.id.popupRelativeLayout);
    bgPopupRelativeLayout = (RelativeLayout) mPopupView.findViewById(R.id.bgPopupRelativeLayout);
    bgPopupRelativeLayout.setOnClickListener(this);

    popupBgRelativeLayout = (RelativeLayout) mPopupView.findViewById(R.id.popupBgRelativeLayout);
    popupBgRelativeLayout.setOnClickListener(this);

    dicButtonGroup = (RadioGroup) mPopupView.findViewById(R.id.dicButtonGroup);
    engDicButton = (RadioButton) mPopupView.findViewById(R.id.engDicButton);
    engDicButton.setOnClickListener(this);
    korDicButton = (RadioButton) mPopupView.findViewById(R.id.korDicButton);
    korDicButton.setOnClickListener(this);

    // Index 2 is reset to English, because only the English and Korean buttons are wired in the
    // popup here.
    if (dictypeindex == 2) {
      dictypeindex = 0;
    }

    confirmButton = (Button) mPopupView.findViewById(R.id.confirmButton);
    confirmButton.setOnClickListener(this);

    cntButton = (Button) v.findViewById(R.id.cntButton);
    cntButton.setOnClickListener(this);

    recntButton = (Button) v.findViewById(R.id.recntButton);
    recntButton.setOnClickListener(this);

    mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
    mRecyclerView.setHasFixedSize(true);

    mDBpool = DBPool.getInstance(mContext);
    mAdapter = new DicSearchDataAdapter(mContext, this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    layoutManager.scrollToPosition(0);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(mAdapter);

    // Re-saving the stored type writes back the same value; a string matching none of the three
    // constants writes nothing.
    dictype = SharedPreferenceHelper.getDicType(mContext);
    if (dictype.equals("DICSEARCH_ENG")) {
      setDicSearchTab(0);
    } else if (dictype.equals("DICSEARCH_KOR")) {
      setDicSearchTab(1);
    } else if (dictype.equals("DICSEARCH_LAW")) {
      setDicSearchTab(2);
    }

    // Any stored order other than newest-first falls back to count order.
    ordertype = SharedPreferenceHelper.getDicOrderType(mContext);
    if (ordertype.equals("DICSEARCH_ORDER_NEW")) {
      setDicSearchHistoryType(0);
    } else {
      setDicSearchHistoryType(1);
    }
    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (mContext == null) {
      mContext = context;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registration spans onStart to onStop, so tab-selection events posted while the fragment is
    // stopped are not delivered.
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
  }

  @Override
  public void onDestroy() {
    Debug.logE(TAG, "onDestroy: ");

    super.onDestroy();
  }

  @Subscribe
  public void onViewPageSelectEvent(ViewPageSelectEvent event) {

    // Only index 1 is handled. The file check re-runs on every selection, so after a finished
    // download the next selection switches from the download panel to search.
    if (event.selectIndex == 1) {
      if (!FilesHelper.chekDicDBDownload()) {
        startDicDBDownload();
      } else {
        startDicSearch();
      }
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // Tapping the dimmed background closes the popup without saving the staged choice; the next
      // setData resets dictypeindex from preferences.
      case R.id.bgPopupRelativeLayout:
        hidePopUp();
        break;
      case R.id.dicTextView:
      case R.id.dicChangeRelativeLayout:
        GAHelper.sendEventGA(getActivity(), "dictionary", "choose_dic", "change_dic");
        showPopUp();
        break;
      // Confirm saves the staged index, then setData reloads from preferences so the label, radio
      // state and list follow the new type.
      case R.id.confirmButton:
        setDicSearchTab(dictypeindex);
        setData();
        hidePopUp();
        break;
      case R.id.downloadButton:
        goDownloadActivity();
        break;
      // The list reloads even when this order is already selected, because setData runs whether or
      // not setDicSearchHistoryType changed anything.
      case R.id.cntButton:
        GAHelper.sendEventGA(getActivity(), "dictionary", "searched_word", "count");
        setDicSearchHistoryType(1);
        setData();
        break;
      case R.id.recntButton:
        GAHelper.sendEventGA(getActivity(), "dictionary", "searched_word", "recent");
        setDicSearchHistoryType(0);
        setData();
        break;
      // The radio buttons only stage dictype and dictypeindex; nothing is saved until confirm.
      case R.id.engDicButton: {
        dictype = "DICSEARCH_ENG";
        dictypeindex = 0;
      }
      break;
      case R.id.korDicButton:
        dictype = "DICSEARCH_KOR";
        dictypeindex = 1;
        break;
      case R.id.searchButton:
        GAHelper.sendEventGA(getActivity(), "dictionary", "btn_searching");
        startSearchActivity(null);
        break;
      default:
        break;
    }
  }

  /**
   * Only ENG and KOR update the radio group, the pending choice and the label. Any other type
   * leaves them unchanged.
   */
  private void setDefaultRadioButton(String dictype) {
    if (dictype.equals("DICSEARCH_ENG")) {
      dicButtonGroup.check(engDicButton.getId());
      dictypeindex = 0;

      dicTextView.setText(getString(R.string.activity_dic_eng));
    } else if (dictype.equals("DICSEARCH_KOR")) {
      dicButtonGroup.check(korDicButton.getId());
      dictypeindex = 1;

      dicTextView.setText(getString(R.string.activity_dic_kor));
    }
  }

  /**
   * Registers this fragment with MainActivity as the back handler so back closes the popup first;
   * the cast requires the host activity to be MainActivity.
   */
  private void showPopUp() {
    isPopUpOpen = true;

    ((MainActivity)getActivity()).setOnKeyBackPressedListener(this);
    // Centered on screen and shifted 100 pixels upward.
    mPopupWindow.showAtLocation(mPopupView, Gravity.CENTER, 0, -100);

  }

  /**
   * Dismisses only when showing, so repeated calls do nothing extra; this does not clear the back
   * handler, which only onBack does.
   */
  private void hidePopUp() {
    isPopUpOpen = false;


    if (mPopupWindow != null && mPopupWindow.isShowing()) {
      mPopupWindow.dismiss();
    }
  }

  /**
   * INVISIBLE keeps the hidden panel's layout space, so the two panels can swap without a
   * re-layout of the parent.
   */
  private void startDicDBDownload() {
    fragment_download.setVisibility(View.VISIBLE);
    fragment_search.setVisibility(View.INVISIBLE);
  }

  /**
   * Unlike the download panel, showing search also loads the history list.
   */
  private void startDicSearch() {
    fragment_download.setVisibility(View.INVISIBLE);
    fragment_search.setVisibility(View.VISIBLE);

    setData();
  }

  /**
   * At or below the threshold a toast is shown and no download starts; above it, the download
   * screen opens.
   */
  private void goDownloadActivity() {
    long memory = FilesHelper.getInternalMemorySize();
    Debug.logE(TAG, "startDownload: " + memory);

    // The dictionary DB needs this much free internal storage.
    if (memory <= 875746005L) {
      Toast.makeText(mContext, getString(R.string.fragment_dicmain_memory_fail), Toast.LENGTH_SHORT).show();
    } else {
      Intent intent = new Intent(mContext, DicDownloadActivity.class);
      startActivity(intent);
    }
  }

  /**
   * Maps 0, 1 or 2 to the stored type constant; any other index writes nothing.
   */
  private void setDicSearchTab(int tabIndex) {
    if (tabIndex == 0) {
      SharedPreferenceHelper.setDicType(mContext, "DICSEARCH_ENG");
    } else if (tabIndex == 1) {
      SharedPreferenceHelper.setDicType(mContext, "DICSEARCH_KOR");
    } else if (tabIndex == 2) {
      SharedPreferenceHelper.setDicType(mContext, "DICSEARCH_LAW");
    }
  }

  /**
   * 0 selects recent order and anything else count order. The guard skips all work when the wanted
   * button is already selected, so the preference is written only on an actual change.
   */
  private void setDicSearchHistoryType(int historyType) {
    if (historyType == 0) {
      if (!recntButton.isSelected()) {
        recntButton.setSelected(true);
        recntButton.setTypeface(Typeface.DEFAULT_BOLD);

        cntButton.setSelected(false);
        cntButton.setTypeface(Typeface.DEFAULT);

        ordertype = "DICSEARCH_ORDER_NEW";

        changeSearchType();
      }
    } else {
      if (!cntButton.isSelected()) {
        recntButton.setSelected(false);
        recntButton.setTypeface(Typeface.DEFAULT);

        cntButton.setSelected(true);
        cntButton.setTypeface(Typeface.DEFAULT_BOLD);

        ordertype = "DICSEARCH_ORDER_CNT";

        changeSearchType();
      }
    }
  }

  private void changeSearchType() {
    SharedPreferenceHelper.setDicOrderType(mContext, ordertype);
  }

  /**
   * Order matters: the data is queried and the UI synced first, then handed to the adapter, then
   * the list is redrawn.
   */
  private void setData() {
    getDicSearchData();

    setDicSearchDataAdapter();

    mAdapter.notifyDataSetChanged();
  }

  /**
   * Both settings come from preferences rather than the cached fields. For example, stored KOR
   * with count order queries Korean entries by count, checks the Korean radio, sets dictypeindex
   * to 1, re-saves KOR and bolds the count button.
   */
  private void getDicSearchData() {
    ordertype = SharedPreferenceHelper.getDicOrderType(mContext);
    dictype = SharedPreferenceHelper.getDicType(mContext);


    mDicSearchs = mDBpool.getDicSearchs(ordertype, dictype);

    setDefaultRadioButton(dictype);

    if (dictype.equals("DICSEARCH_ENG")) {
      setDicSearchTab(0);
    } else if (dictype.equals("DICSEARCH_KOR")) {
      setDicSearchTab(1);
    } else if (dictype.equals("DICSEARCH_LAW")) {
      setDicSearchTab(2);
    }

    if (ordertype.equals("DICSEARCH_ORDER_NEW")) {
      setDicSearchHistoryType(0);
    } else {
      setDicSearchHistoryType(1);
    }
  }

  /**
   * The order type is set before the list because onBindViewHolder branches on it.
   */
  private void setDicSearchDataAdapter() {
    mAdapter.setOrdertype(ordertype);
    mAdapter.setDicSearchList(mDicSearchs);
  }

  /**
   * A null or empty word opens a blank search; otherwise the word is passed with the keyboard type
   * marker. Request code 0 is what onActivityResult checks.
   */
  private void startSearchActivity(String word) {

    if (Strings.isNullOrEmpty(word)) {
      Intent intent = new Intent(mContext, STSearchActivity.class);
      startActivityForResult(intent, 0);
    } else {
      Intent intent = new Intent(mContext, STSearchActivity.class);
      intent.putExtra("DICSEARCH_WORD", word);
      intent.putExtra("DICSEARCH_WORD_TYPE", "DICSEARCH_TYPE_KEYBOARD");
      startActivityForResult(intent, 0);
    }
  }

  @Override
  public void onListClick(final int position) {
    // The position comes from the adapter and indexes the same list last handed to it in
    // setDicSearchDataAdapter.
    startSearchActivity(mDicSearchs.get(position).getSeasrchText());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Debug.logE(TAG, "onActivityResult: " + "requestCode " + requestCode);

    // Any result code, including cancel, triggers a reload for this request.
    if (requestCode == 0) {
      setData();
    }
  }

  /**
   * Back handler registered with MainActivity in showPopUp. When the popup is open, it closes the
   * popup and clears the registration; otherwise it does nothing.
   */
  public void onBack() {
    if (isPopUpOpen) {
      hidePopUp();
      ((MainActivity)getActivity()).setOnKeyBackPressedListener(null);
    }
  }
}

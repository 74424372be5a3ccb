/*
 * Runs the app's main screen: a toolbar, a side drawer menu fed by MenuAdapter, and a four-page
 * ViewPager with custom tabs, plus pen connection, analytics and player SDK startup. Page changes
 * flow through one listener that bolds the chosen tab, records the position, posts a
 * ViewPageSelectEvent on EventBus and sends an analytics event. Drawer rows report taps back
 * through onListClick, which opens screens or URLs, or logs out. Player SDK loading ends in
 * onReady, which records the load state in Define and either offers a retry dialog or continues to
 * playerSdkReady. The orientation observer is registered in onResume and unregistered in onPause,
 * so those two calls must stay paired.
 */
package com.talnoria.newbizpen;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;
import com.talnoria.newbizpen.main.dic.DicMainFragment;
import com.talnoria.newbizpen.main.note.NoteMainFragment;
import com.talnoria.newbizpen.main.text.TextBookMainFragment;
import com.talnoria.newbizpen.main.voc.VocSelectFragment;
import com.talnoria.newbizpen.pen.BTMainActivity;
import com.talnoria.newbizpen.pen.PenGuideActivity;
import com.talnoria.newbizpen.pen.PenInfoActivity;
import com.talnoria.newbizpen.pen.PenStepOneActivity;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;
import com.talnoria.newbizpen.setting.ADPushSettingActivity;
import com.talnoria.newbizpen.statistics.StatisticsActivity;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;
import com.talnoria.newbizpen.util.helper.handler.BackPressCloseHandler;
import com.talnoria.newbizpen.util.helper.onKeyBackPressedListener;
import com.veldaza.player.bratetix.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BTMainActivity implements View.OnClickListener, ListOnClickListener, Player.PlayerListener{
    /**
     * Static handle to the latest MainActivity; onDestroy clears it only when it still points to
     * the instance being destroyed.
     */
    public static Context mContext;
    private DrawerLayout mDrawerLayout;

    private RecyclerView mRecyclerView;
    private MenuAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private ViewPager viewPager;
    private PagerAdapter pageAdapter;

    private BackPressCloseHandler backPressCloseHandler;

    //Notification 에서 넘어온 것 인지 여부 체크
    private boolean _isNotification = false;

    //player_sdk 다운로드 재시도용
    private MainActivity mActivity;


    //PlayerSdk 체크용
    private Player mPlayer;

    // drawer 회전 처리
    private ContentResolver contentResolver;
    /**
     * Watches the system auto-rotate setting and reapplies setOrientationConfiguration on each
     * change; its Handler is created in onCreate on the main thread, so callbacks run there.
     */
    private ContentObserver observer;
    private Uri setting;

    /**
     * Last page index reported by onPageSelected; playerSdkReady reposts it so the current page
     * gets a fresh event. It stays 0 until a page change fires.
     */
    private int mCurrentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        _isNotification = false;
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // Only an intent carrying this extra set to true opens the vocabulary page below; with
            // no extras or no such key the flag stays false.
            _isNotification = extras.getBoolean("INTENT_EXTRA_NOTIFICATION");
        }

        // drawer 회전 처리
        setOrientationConfiguration();

        contentResolver = getContentResolver();
        // Content URI of the auto-rotate setting; onResume registers the observer against it.
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);

        observer  = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                setOrientationConfiguration();
            }

            @Override
            public boolean deliverSelfNotifications() {
                // Returning true lets the observer also receive change notifications that it
                // caused itself.
                return true;
            }

        };

        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.main_btn_menu);
        (findViewById(R.id.home)).setOnClickListener(this);

        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

        //slide menu
        mRecyclerView = (RecyclerView)findViewById(R.id.RecyclerView);
        // Adapter changes never resize the RecyclerView itself, which lets it skip a full layout
        // pass on updates.
        mRecyclerView.setHasFixedSize(true);

        // The activity serves as both context and click listener, so row taps land in onListClick;
        // the list itself is filled later by setMenuData in onResume.
        mAdapter = new MenuAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //main content
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageAdapter = new PagerAdapter(getSupportFragmentManager());
        // Fragment order fixes the page indices used elsewhere: 0 TextBookMainFragment, 1
        // DicMainFragment, 2 NoteMainFragment, 3 VocSelectFragment. sendTabGaEvent, onBackPressed,
        // onResume and the notification path all rely on these indices.
        pageAdapter.addFragment(new TextBookMainFragment(), getString(R.string.tab_textbook));
        pageAdapter.addFragment(new DicMainFragment(), getString(R.string.tab_dic));
        pageAdapter.addFragment(new NoteMainFragment(), getString(R.string.tab_note));
        pageAdapter.addFragment(new VocSelectFragment(), getString(R.string.tab_voca));
        viewPager.setAdapter(pageAdapter);
        // With four pages, a limit of 3 keeps every other page alive beside the current one, so
        // none of the four fragments is torn down while swiping.
        viewPager.setOffscreenPageLimit(3);

        // Handles back presses that the dictionary fragment does not take; see onBackPressed.
        backPressCloseHandler = new BackPressCloseHandler(this);

        //tab setting
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Links tabs and pager: tab titles come from getPageTitle, and selecting a tab moves the
        // pager to that page.
        tabLayout.setupWithViewPager(viewPager);

        for(int i = 0; i < tabLayout.getTabCount() ; i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout relativeLayout = null;

            // Tabs 0 and 1 share one layout; tabs 2 and 3 each get their own. Every layout used
            // must hold a tabs_text TextView, which onPageSelected looks up again later.
            if(i == 0 || i == 1 ){
                relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab1_main_layout, tabLayout, false);
            }else if(i == 2 ){
                relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab3_main_layout, tabLayout, false);
            }else{
                relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab4_main_layout, tabLayout, false);
            }
            TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tabs_text);
            tabTextView.setText(tab.getText());
            tab.setCustomView(relativeLayout);
            // Selecting each tab in turn leaves the last one, index 3, selected when the loop
            // ends.
            tab.select();
        }

        final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Saved so playerSdkReady can repost whichever page is current when the SDK
                // becomes ready.
                mCurrentPosition = position;
                EventBus.getDefault().post(new ViewPageSelectEvent(position));
                // Tabs are looked up again on every call; each custom view set in onCreate is a
                // RelativeLayout, so the cast holds.
                TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    RelativeLayout relativeLayout = (RelativeLayout) tab.getCustomView();
                    TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tabs_text);
                    if (i == position) {
                        tabTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        tabTextView.setTypeface(Typeface.DEFAULT);
                    }
                }
                sendTabGaEvent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        // Added only after the tab loop, so the selections made in that loop never reach this
        // listener.
        viewPager.addOnPageChangeListener(pageListener);

        mBTActionBtn = (ImageView)findViewById(R.id.mBTActionBtn);
        mBTActionBtn.setOnClickListener(this);

        //Bratetix player sdk
        Define.BRATETIX_PLAYER_LOAD = 0;
        // Kept for the retry dialog, whose anonymous listener needs the activity as both context
        // and PlayerListener.
        mActivity = this;

        //Tab 선택
        TabLayout tabLayout1 = (TabLayout) findViewById(R.id.tabs);
        TabLayout.Tab textBookTab = tabLayout1.getTabAt(0);

        //Notification 에서 넘어온 것이면 단어장 Tab 설정
        if(_isNotification){
            // Index 3 is the VocSelectFragment page.
            TabLayout.Tab noteTab = tabLayout1.getTabAt(3);
            noteTab.select();
            // The loop above already left tab 3 selected, so select() changes nothing.
            pageListener.onPageSelected(3);
        }else{
            // Selecting tab 0 makes the TabLayout move the pager back from page 3, so pageListener
            // runs for position 0.
            textBookTab.select();
        }

        //Bratetix player sdk init
        Player.getInstance(this, "YOUR_BRATETIX_SDK_KEY", "2020/12/31", false, this);
    }

    // drawer 회전 처리
    public void setOrientationConfiguration() {
        // Only devices whose model name contains ST-PAD are changed; on all others the requested
        // orientation is left alone. ST-PAD3 models are fixed to landscape, while other ST-PAD
        // models follow the auto-rotate switch, read with default 0: a value of 1 gives SENSOR,
        // anything else LOCKED in the current orientation.
        if (Build.MODEL.contains("ST-PAD")) {
            if (Build.MODEL.contains("ST-PAD3")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                int value = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                if (value == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            }
        }
    }


    /**
     * Maps a page index to an analytics label; indices outside 0..3 send nothing.
     */
    private void sendTabGaEvent(int position){
        if(position == 0){
            GAHelper.sendEventGA(MainActivity.this, "Main", "book");
        }else if(position == 1){
            GAHelper.sendEventGA(MainActivity.this, "Main", "dictionary");
        }else if(position == 2){
            GAHelper.sendEventGA(MainActivity.this, "Main", "wrong_note");
        }else if(position == 3){
            GAHelper.sendEventGA(MainActivity.this, "Main", "word_book");
        }
    }

    private void setMenuData(){
        // Falls back to an empty string when no name is saved, in which case the header shows only
        // its suffix.
        String userName = SharedPreferenceHelper.loadString(getApplicationContext(), "name", "");
        ArrayList<String> datas = new ArrayList<>();
        // Entry order fixes menu positions: index 0 is the header, 1..7 are the rows matched by
        // the cases in onListClick, and the last entry, index 8, is the footer.
        datas.add(userName);
        datas.add(getString(R.string.mnenu_pen_info));
        datas.add(getString(R.string.mnenu_setting));
        datas.add(getString(R.string.mnenu_noti));
        datas.add(getString(R.string.mnenu_help));
        datas.add(getString(R.string.mnenu_cs));
        datas.add(getString(R.string.mnenu_logout));
        datas.add(getString(R.string.mnenu_private));

        // Shown in the footer after the version label, as label, a space, then v 1.4.0.
        datas.add("v 1.4.0");

        mAdapter.setData(datas);
        // MenuAdapter.setData does not notify by itself, so this call is what redraws the list.
        mAdapter.notifyDataSetChanged();
    }

    public void goPenReadyActivity(){
        Intent intent = new Intent(MainActivity.this, PenStepOneActivity.class);
        startActivity(intent);
    }

    public void goPenGuideActivity(){
        Intent intent = new Intent(MainActivity.this, PenGuideActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        GAHelper.sendScreenNameGA(MainActivity.this, getClass().getSimpleName());
        // The timed event started here is ended in onPause under the same formatted name, e.g.
        // MainActivity-Entered.
        FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), true);
        // Rebuilt on every resume so a changed user name shows up in the drawer header.
        setMenuData();
        setBTActionIcon();

        // Page 3 is left out; only pages 0 to 2 get a refresh event on resume.
        if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 2) {
            EventBus.getDefault().post(new ViewPageSelectEvent(viewPager.getCurrentItem()));
        }
        // Paired with unregisterContentObserver in onPause, so the setting is watched only while
        // the screen is in the foreground; only onCreate and the observer apply it.
        contentResolver.registerContentObserver(setting, false, observer);
    }


    @Override
    protected void onPause() {
        super.onPause();
        FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));
        contentResolver.unregisterContentObserver(observer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // The home/up icon, shown as the menu button, opens the drawer from the start edge.
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toolbar's home view is also wired to this listener in onCreate, so both paths open
        // the drawer.
        if(id == R.id.home){
            mDrawerLayout.openDrawer(GravityCompat.START);
        }else if(id == R.id.mBTActionBtn){
            GAHelper.sendEventGA(MainActivity.this, "gnb", "ui_connect");
            onClickBTAction();
        }
    }

    private void onClickBTAction(){

        // checkBTSupported belongs to the base activity; when it returns false nothing more
        // happens here.
        if(!checkBTSupported()){
            return;
        }

        // Tapping while a pen is already connected does nothing.
        if(TUSdkInstance.getInstance(getApplicationContext()).isConnected()){
            return;
        }

        // A saved address means a pen was paired before, so a direct reconnect is tried; otherwise
        // the user goes to the first pairing step.
        String address = SharedPreferenceHelper.loadString(getApplicationContext(), "pen_mac_address", "");
        if(!Strings.isNullOrEmpty(address)){
            connectPenDevice(address);
        }else{
            //connect pen device (pen connect step).
            goPenReadyActivity();
        }
    }

    /**
     * Shows the progress dialog before connecting; onConnectedDevice dismisses it once a
     * connection is reported.
     */
    private void connectPenDevice(String address){
        showProgressDialog();
        TUSdkInstance.getInstance(getApplicationContext()).connectDevice(address);
    }

    /**
     * Receives the connected pen's address: it is saved so the next tap reconnects directly, then
     * the dialog from connectPenDevice is dismissed and the icon refreshed.
     */
    @Override
    public void onConnectedDevice(String address) {
        Debug.logD("onConnectedDevice() -- address = " + address);
        Toast.makeText(MainActivity.this, getString(R.string.bt_device_connected) + " : " + address, Toast.LENGTH_SHORT).show();
        SharedPreferenceHelper.saveString(getApplicationContext(), "pen_mac_address", address);
        dismissProgress();
        setBTActionIcon();
    }

    /**
     * Positions follow setMenuData: rows are 1..7, the header (0) and footer (8) have no click
     * handler in MenuAdapter, and any other value, such as -1 from getAdapterPosition, matches no
     * case. The drawer closes whatever the position.
     */
    @Override
    public void onListClick(int position) {
        switch (position){
            case 1:
                GAHelper.sendEventGA(MainActivity.this, "gnb", "side_navigation", "info_pen");
                FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "MenuClicked-PenInfo"));
                goPenInfoActivity();
                break;
            case 2:
                GAHelper.sendEventGA(MainActivity.this, "gnb", "side_navigation", "setting");
                FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "MenuClicked-Setting"));
                goSettingActivity();
                break;
            case 3:
                GAHelper.sendEventGA(MainActivity.this, "gnb", "side_navigation", "noti");
                FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "MenuClicked-Noti"));
                goUrl(getString(R.string.mnenu_help_noti));
                break;
            case 4:
                GAHelper.sendEventGA(MainActivity.this, "gnb", "side_navigation", "manual");
                FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "MenuClicked-Help"));
                goUrl(getString(R.string.mnenu_help_url));
                break;
            case 5:
                GAHelper.sendEventGA(MainActivity.this, "gnb", "side_navigation", "cs");
                FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "MenuClicked-CustomerCenter"));
                goUrl(getString(R.string.mnenu_cs_url));
                break;
            case 6:
                GAHelper.sendEventGA(MainActivity.this, "gnb", "side_navigation", "logout");
                FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "MenuClicked-LogOut"));
                logout();
                break;
            case 7:
                GAHelper.sendEventGA(MainActivity.this, "gnb", "side_navigation", "private");
                FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "MenuClicked-PrivateAgree"));
                goUrl(getString(R.string.mnenu_private_url));
                break;
        }
        mDrawerLayout.closeDrawers();
    }


    /**
     * Null or empty URL strings are ignored, so no view intent is started for them.
     */
    private void goUrl(String url){
        if(Strings.isNullOrEmpty(url)){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    private void logout(){
        Map<String, String> params = new HashMap<String, String>();
        // Read before allClear below, which clears the stored preferences this id comes from.
        String userId = SharedPreferenceHelper.loadString(MainActivity.this, "user_id", "");
        params.put("user_id", userId);
        FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Logout-OK"), params);
        SharedPreferenceHelper.allClear(MainActivity.this);
        startLoginActivity();
    }

    /**
     * Three outcomes: a pen that is connected now opens PenInfoActivity; no connection but a saved
     * address offers a reconnect in mode 1; no saved address shows a toast and offers pairing in
     * mode 2.
     */
    private void goPenInfoActivity(){
        if(Strings.isNullOrEmpty(TUSdkInstance.getInstance(getApplicationContext()).getConnectedDevice())){
            String address = SharedPreferenceHelper.loadString(getApplicationContext(), "pen_mac_address", "");
            if(Strings.isNullOrEmpty(address)){
                Toast.makeText(MainActivity.this, getString(R.string.activity_main_toast_no_connect_pen), Toast.LENGTH_SHORT).show();
                showAlert(2, getString(R.string.activity_main_alert_no_connect_pen));
            }else{
                showAlert(1, getString(R.string.activity_main_alert_connect_pen));
            }
        }else{  // wake up pen info activity
            Intent intent = new Intent(MainActivity.this, PenInfoActivity.class);
            startActivity(intent);
        }
    }

    private void goStatisticsActivity(){
        Intent intent = new Intent(MainActivity.this, StatisticsActivity.class);
        startActivity(intent);
    }

    private void goSettingActivity(){
        Intent intent = new Intent(MainActivity.this, ADPushSettingActivity.class);
        startActivity(intent);
    }

    /**
     * mode 0 == ok
     * mode 1 == connect pen
     * mode 2 == pen connect
     * mode 3 == retry player sdk download
     *
     * @param mode dialog type
     */
    private void showAlert(int mode, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if(mode == 0){
            builder.setMessage(message)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // In mode 0, pressing OK closes this activity.
                            finish();
                        }
                    });
        }else if(mode == 1){
            builder.setMessage(message)
                    .setNegativeButton(getString(R.string.dialog_connect), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The address is read again when the button is pressed, not captured
                            // when the dialog was built.
                            String address = SharedPreferenceHelper.loadString(getApplicationContext(), "pen_mac_address", "");
                            connectPenDevice(address);
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(MainActivity.this, PenInfoActivity.class);
                            startActivity(intent);
                        }
                    });
        }else if(mode == 2){
            builder.setMessage(message)
                    .setNegativeButton(getString(R.string.dialog_pen_connect), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goPenReadyActivity();
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }else if(mode == 3){
            builder.setMessage(message)
                    .setNegativeButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retries the SDK load with the same arguments as onCreate, again
                            // passing the activity as listener, so the outcome can arrive through
                            // onReady.
                            Player.getInstance(mActivity, "YOUR_BRATETIX_SDK_KEY", "2020/12/31", false, mActivity);
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel goes on without a player, just as onReady does after a
                            // successful load.
                            playerSdkReady();
                        }
                    });
        }

        // Dialog buttons exist only after show(); getButton returns null before that, so the caps
        // change must follow it. The null checks cover modes that define only one button, such as
        // mode 0.
        AlertDialog dialog = builder.create();
        dialog.show();

        Button btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if(btn != null){
            btn.setAllCaps(false);
        }
        btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if(btn != null){
            btn.setAllCaps(false);
        }
    }


    /**
     * Player SDK callback: a null player marks the load as failed (2) and offers a retry, while a
     * non-null one marks it loaded (1) and continues. onCreate sets the flag to 0 before the load
     * starts.
     */
    @Override
    public void onReady(Player player, boolean mode) {
        mPlayer = player;
        Debug.logE(TAG, "onReady: "+mPlayer);

        if(mPlayer == null){
            Define.BRATETIX_PLAYER_LOAD = 2;
            //fail download
            showAlert(3, getString(R.string.pen_sdk_player_sdk_not_download));
        }else{
            Define.BRATETIX_PLAYER_LOAD = 1;
            playerSdkReady();
        }
    }

    /**
     * Runs after a successful load or a cancelled retry: reposts the current page index so the
     * visible page can react, then opens the pen guide unless pen_guide_open is saved as true
     * (default false).
     */
    public void playerSdkReady(){
        boolean isOpen = SharedPreferenceHelper.loadBoolean(MainActivity.this, "pen_guide_open", false);

        EventBus.getDefault().post(new ViewPageSelectEvent(mCurrentPosition));

        if(!isOpen){
            goPenGuideActivity();
        }
    }

    //region Back Key
    private DicMainFragment mDicMainFragment;
    private onKeyBackPressedListener mOnKeyBackPressedListener;
    /**
     * A DicMainFragment passed here receives back presses while the dictionary tab is selected;
     * see onBackPressed.
     */
    public void setOnKeyBackPressedListener(DicMainFragment listener){
        this.mDicMainFragment = listener;
    }

    /**
     * Selects the first tab and jumps the pager to page 0 without a scroll animation.
     */
    public void backToMainHome(){
        TabLayout tabLayout = (TabLayout)findViewById(R.id.tabs);
        TabLayout.Tab dicTab = tabLayout.getTabAt(0);
        dicTab.select();
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public void onBackPressed() {
        // Tab 1 is the DicMainFragment page; only there, and only once a fragment has been
        // registered, does back go to the fragment instead of the close handler.
        if(((TabLayout)findViewById(R.id.tabs)).getTabAt(1).isSelected()) {
            if (null != mDicMainFragment) {
                mDicMainFragment.onBack();
            } else{
                backPressCloseHandler.onBackPressed();
            }
        }else{
            backPressCloseHandler.onBackPressed();
        }
    }
    //endregion

    @Override
    protected void onDestroy() {
        // player sdk destroy
        if(mPlayer!=null){
            // Releases the player obtained in onReady; when loading failed or never finished,
            // mPlayer is null and this step is skipped.
            mPlayer.destroy(true);
        }
        // Cleared only if the static still refers to this instance, so a newer MainActivity that
        // already replaced it keeps its reference.
        if(mContext == this){
            mContext = null;
        }
        super.onDestroy();
    }

    /**
     * viewpager Adapter
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fragments and titles live in two parallel lists that addFragment keeps the same length,
         * so index i in each belongs to page i. Every page must be added before setAdapter.
         */
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in onCreate instead of creating a new fragment.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}

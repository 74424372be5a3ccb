/*
 * Shows a five-page swipeable intro. The inner adapter inflates one image per page, and each page
 * change moves the selected state across five indicator images. Tapping the study button marks the
 * guide as seen. It then sends the user to login when no stored user id exists. Otherwise it
 * closes the guide or opens the main screen, depending on the finish-type extra read in initData.
 * Orientation is set at creation and again whenever the system auto-rotate setting changes,
 * through a content observer registered only between onResume and onPause.
 */
package com.talnoria.newbizpen.guide;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.auth.LoginActivity;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

public class GuideActivity extends FragmentActivity
    implements View.OnClickListener {

  private String TAG = GuideActivity.class.getSimpleName();

  private ViewPager viewPager;

  private ImageView pageImageView1;
  private ImageView pageImageView2;
  private ImageView pageImageView3;
  private ImageView pageImageView4;
  private ImageView pageImageView5;
  private Button studyButton;

  /**
   * Index of the page last reported by the pager, 0 to 4, kept in step with the indicator images
   * by setCurrentPage.
   */
  private int mCurrentPosition;
  /**
   * 1 when launched with the pen finish-type extra, otherwise 0; startStudy uses it to decide
   * whether a logged-in user simply leaves the guide or goes to the main screen.
   */
  private int mGuideFinishType;

  /**
   * These three fields let the activity watch the auto-rotate setting; they are filled in onCreate
   * and used in onResume and onPause, so that order of calls is required.
   */
  private ContentResolver contentResolver;
  private Uri setting;
  private ContentObserver observer;

  /**
   * Acts only when the model string contains ST-PAD; on other devices the requested orientation is
   * left untouched. ST-PAD3 models are forced to landscape. Other ST-PAD models follow the sensor
   * when auto-rotate reads 1, and lock the current orientation otherwise.
   */
  public void setOrientationConfiguration(){
    String model = android.os.Build.MODEL;
    if(model.contains("ST-PAD")) {
      String deviceName = "ST-PAD3";
      if (model.contains(deviceName)) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      } else {
        // The default 0 is returned when the setting is absent, which falls into the locked
        // branch.
        int screenOrientation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

        if (screenOrientation == 1) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
      }
    }
  }



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs before the layout is set, so the requested orientation is in place when the screen
    // first draws.
    setOrientationConfiguration();


    contentResolver = getContentResolver();

    setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
    // A Handler created here uses the main thread's looper, so onChange runs on the main thread
    // where setRequestedOrientation is called.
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

    setContentView(R.layout.activity_guide);


    viewPager = (ViewPager) findViewById(R.id.guideViewPager);
    viewPager.setAdapter(new ViewPagerAdapter(getApplicationContext()));
    // Only page selection matters here; the scroll callbacks are left empty on purpose.
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        setCurrentPage(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    studyButton = (Button) findViewById(R.id.studyButton);
    studyButton.setOnClickListener(this);

    pageImageView1 = (ImageView) findViewById(R.id.pageImageView1);
    pageImageView2 = (ImageView) findViewById(R.id.pageImageView2);
    pageImageView3 = (ImageView) findViewById(R.id.pageImageView3);
    pageImageView4 = (ImageView) findViewById(R.id.pageImageView4);
    pageImageView5 = (ImageView) findViewById(R.id.pageImageView5);

    // Selects the first indicator to match the pager's starting page before any swipe is reported.
    setCurrentPage(0);

    initData();

    // Custom entry animation; finish() applies the matching exit pair.
    overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
  }

  private void initData() {
    String pentype;

    // A missing extra gives null, and the equals call on the constant handles it by mapping to
    // type 0.
    pentype = getIntent().getStringExtra("GUIDE_FINISH_TYPE");

    if("GUIDE_FINISH_TYPE_PEN".equals(pentype))
    {
      mGuideFinishType = 1;
    }else{
      mGuideFinishType = 0;
    }
  }
  /**
   * Clears all five indicators, then selects the one for position; a position outside 0 to 4
   * leaves every indicator unselected.
   */
  private void setCurrentPage(int position){
    mCurrentPosition = position;

    pageImageView1.setSelected(false);
    pageImageView2.setSelected(false);
    pageImageView3.setSelected(false);
    pageImageView4.setSelected(false);
    pageImageView5.setSelected(false);

    switch (mCurrentPosition){
      case 0:
        pageImageView1.setSelected(true);
        break;
      case 1:
        pageImageView2.setSelected(true);
        break;
      case 2:
        pageImageView3.setSelected(true);
        break;
      case 3:
        pageImageView4.setSelected(true);
        break;
      case 4:
        pageImageView5.setSelected(true);
        break;
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.studyButton:
        startStudy();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    GAHelper.sendScreenNameGA(this, getClass().getSimpleName());
    FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), true);
    // With notifyForDescendants false, only this exact setting URI triggers the observer; changes
    // made while paused are not seen until the next resume re-registers it.
    contentResolver.registerContentObserver(setting, false, observer);

  }

  @Override
  protected void onPause() {
    super.onPause();
    // Ends the timed event started in onResume by rebuilding the same name, e.g.
    // GuideActivity-Entered.
    FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));
    contentResolver.unregisterContentObserver(observer);
  }

  @Override
  public void finish() {
    // The transition override follows super.finish() so it replaces the default closing animation.
    super.finish();

    overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
  }

  private void startStudy() {
    Debug.logE(TAG, "startStudy: ");

    // Saved before any branch, so every path through the study button marks the guide as seen.
    SharedPreferenceHelper.saveBoolean(getApplicationContext(), "intro_guide_open", true);
    // An empty or absent stored user id means no logged-in user; login takes precedence over the
    // finish type.
    if (Strings.isNullOrEmpty(SharedPreferenceHelper.loadString(getApplicationContext(), "user_id", ""))) {
      goLoginActivity();
    } else {
      // Type 1 only closes the guide, returning to whatever started it; type 0 opens the main
      // screen.
      if(mGuideFinishType == 1){
        finish();
      }else{
        goMainActivity();
      }
    }
  }

  public void goLoginActivity() {
    Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
    // CLEAR_TOP removes activities above an existing instance of the target in the task; the guide
    // then finishes itself as well.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);

    finish();
  }

  public void goMainActivity() {
    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);

    finish();
  }

  /**
   * Supplies the five guide pages; getCount, the five image cases here and the five indicator
   * images in setCurrentPage must stay the same size.
   */
  public class ViewPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;

    public ViewPagerAdapter(final Context context) {
      mContext = context;
      mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      return 5;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
      // Each page is keyed by its own root view, which is what instantiateItem returns.
      return v == o;
    }

    @Override
    public Object instantiateItem(View container, int position) {

      // Inflated with no parent, so the root layout params of view_guide are not applied; the view
      // is added to the pager below.
      View v = mInflater.inflate(R.layout.view_guide, null);
      ImageView guideImageView = (ImageView) v.findViewById(R.id.guideImageView);
      switch (position) {
        case 0:
          guideImageView.setImageResource(R.drawable.intro_img_1);
          break;
        case 1:
          guideImageView.setImageResource(R.drawable.intro_img_2);
          break;
        case 2:
          guideImageView.setImageResource(R.drawable.intro_img_3);
          break;
        case 3:
          guideImageView.setImageResource(R.drawable.intro_img_4);
          break;
        case 4:
          guideImageView.setImageResource(R.drawable.intro_img_5);
          break;
      }
      ((ViewPager)container).addView(v, 0);
      return v;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

      ((ViewPager)container).removeView((View)object);
    }
  }
}

/*
 * Serves as a base screen that reacts to pen events published on the EventBus and moves the user
 * to the matching screen. Pen data events are routed by their numeric type to the dictionary
 * search, answer, question, full-test, VOD or VOD-list screens, or to an unsupported-feature
 * alert. Connection-state events refresh the pen icon, save the connected address and show battery
 * dialogs. SDK error events become a toast. The progress spinner opened by connectPenDevice is
 * closed by a connect event, an error event or the user cancelling it. Several handlers compare
 * the runtime class's simple name, so a subclass can handle an event in place instead of opening a
 * new screen.
 */
package com.talnoria.newbizpen.pen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.auth.LoginActivity;
import com.talnoria.newbizpen.dic.STSearchActivity;
import com.talnoria.newbizpen.pen.sdk.BTDataEvent;
import com.talnoria.newbizpen.pen.sdk.BTStateChangeEvent;
import com.talnoria.newbizpen.pen.sdk.SDKErrorEvent;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;
import com.talnoria.newbizpen.textbook.question.all.test.QuestionAllTestActivity;
import com.talnoria.newbizpen.textbook.question.question.AnsewrActivity;
import com.talnoria.newbizpen.textbook.question.question.QuestionActivity;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.vod.VodPlayerActivity;
import com.talnoria.newbizpen.vod.list.VodAllListActivity;

import kr.co.talrivo.confidencelibrary.ConfidenceDataReceiveEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * <p/>
 * BTActivity.java
 * <p/>
 * 블루투스 이벤트를 수신하는 액티비티
 */
public class BTActivity extends Activity implements DialogInterface.OnCancelListener {

    /**
     * Log tag passed to every Debug call in this class.
     */
    private String TAG = "BTActivity";

    /**
     * Spinner shown while a pen connection is in progress; null whenever no spinner is held,
     * because dismissProgress always clears it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Pen connection icon; when it is null, setBTActionIcon only logs and returns.
     */
    private ImageView mBTActionBtn;

    /**
     * Dictionary type last read from preferences in onDataReceiveTextEvent.
     */
    private String dictype;

    @Override
    public void onStart() {
        super.onStart();
        // The @Subscribe handlers receive events only between this register and the unregister in
        // onStop, so a stopped screen does not react to pen input.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        // Unregistering here keeps the bus from holding a reference to this activity after it
        // stops.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after every finish, including the ones triggered by pen navigation below, so the
        // closing animation is always the same.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    /**
     * <p/>
     * BT DATA 이벤트 수신
     *
     * @param event
     */
    @Subscribe
    public void onBTDataEvent(BTDataEvent event) {
        Debug.logE(TAG, "onBTDataEvent : " + event);
        // The payload's type field selects the branch below and its other fields fill the intent
        // extras.
        final ConfidenceDataReceiveEvent data = event.getEvent();


        // Types 3 and 4 both go to text handling, and type 5 only shows the unsupported alert; any
        // type not listed is logged and otherwise ignored.
        if (data.type == 3 || data.type == 4) {//텍스트
            Debug.logE(TAG, "DataTypeText : " + data.text);
            onDataReceiveTextEvent(data);
        } else if (data.type == 11) {//정답체크
            Debug.logE(TAG, "DataTypeExample_No : " + data);
            onDataReceiveAnswerEvent(data);
        } else if (data.type == 10) {//질문
            Debug.logE(TAG, "DataTypeQuestion_No : " + data);
            startQuestionActivity(data);
        } else if (data.type == 19) {//전체테스트
            Debug.logE(TAG, "DataTypeTESTALL : " + data);
            startQuestionAllActivity(data);
        } else if (data.type == 18) {//VOD
            Debug.logE(TAG, "DataTypeVOD : " + data);
            startVodPlayerActivity(data);
        } else if (data.type == 17) {//전체VOD
            Debug.logE(TAG, "DataTypeVODALL : " + data);
            startVodAllListActivity(data);
        } else if (data.type == 5) {
            Debug.logE(TAG, "DataTypeUrl : " + data);
            unsupportedAlert();
        }
    }

    public void onConnectedDevice(String address) {
        Debug.logD(TAG, "onConnectedDevice() -- address = " + address);
        Toast.makeText(this, getString(R.string.bt_device_connected) + " : " + address, Toast.LENGTH_SHORT).show();
        // The address is persisted under "pen_mac_address" so the last connected pen survives the
        // activity.
        SharedPreferenceHelper.saveString(getApplicationContext(), "pen_mac_address", address);
        // Closes the spinner that connectPenDevice opened, then redraws the icon for the new
        // state.
        dismissProgress();
        setBTActionIcon();
    }

    /**
     * 버튼 아이콘 설정
     */
    public void setBTActionIcon() {
        if (mBTActionBtn == null) {
            Debug.logE(TAG, "setBTActionIcon() -- mBTActionBtn is null");
            return;
        }

        // The icon reflects the SDK's connection state at the time of the call, not the event that
        // triggered it, so connect and disconnect events can both call this method.
        if (TUSdkInstance.getInstance(getApplicationContext()).isConnected()) {
            mBTActionBtn.setImageResource(R.drawable.comm_btn_pen_on);
        } else {
            mBTActionBtn.setImageResource(R.drawable.comm_btn_pen_off);
        }
    }

    /**
     * 프로그레스 디스플레이
     */
    public void showProgressDialog() {
        // A new dialog is created on each call; a previous one that is still showing is not
        // dismissed, only its reference is replaced.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.bluetooth_connecting));
        // Cancelling the spinner, for example with back, reaches onCancel, which also stops the
        // device scan.
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.show();
    }

    /**
     * 프로그레스 닫기
     */
    public void dismissProgress() {
        // The isShowing check skips an already closed dialog, and clearing the field makes
        // repeated calls harmless.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * 지원되지 않는 기능 명시
     */
    public void unsupportedAlert() {
        // Used for pen data of type 5.
        Debug.logD(TAG, "unsupportedAlert()");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.bt_unsupported_event))
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * 펜 배터리 정보 수신
     */
    public void onDeviceBattery(int battery) {
        Debug.logD(TAG, "onDeviceBattery()" + battery);
        // Only the exact levels 20, 30, 40 and 50 show a dialog; a value such as 35 or 10 falls
        // through with no UI. The four cases differ only in their message resource.
        switch (battery) {
            case 20:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.bt_device_battery_20))
                        .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                break;
            case 30:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setMessage(getString(R.string.bt_device_battery_30))
                        .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder1.show();
                break;
            case 40:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setMessage(getString(R.string.bt_device_battery_40))
                        .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder2.show();
                break;
            case 50:
                AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                builder3.setMessage(getString(R.string.bt_device_battery_50))
                        .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder3.show();
                break;
        }
    }

    /**
     * 펜 배터리 부족 알림
     */
    public void showLowBatteryAlert() {
        // Shown for the separate deviceLowBattery state event, not by battery level.
        Debug.logD(TAG, "showLowBatteryAlert()");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.bt_device_low_battery))
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * 프로그레스 리스너
     *
     * @param dialog
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Closes the spinner first and then stops the SDK scan, so a cancelled connect leaves no
        // scan running.
        dismissProgress();

        //디바이스 스캔중단
        TUSdkInstance.getInstance(getApplicationContext()).stopScan();
    }

    /**
     * 블루투스 이벤트 수신
     *
     * @param event
     */
    @Subscribe
    public void onBTStateChangeEvent(BTStateChangeEvent event) {
        Debug.logE(TAG, "onBTStateChangeEvent : ");

        // A connect saves the address and redraws the icon, a disconnect only redraws the icon,
        // and the two battery event types show dialogs; other types are ignored.
        if (event.type == BTStateChangeEvent.StateChangeType.connectedDevice) {
            onConnectedDevice(event.address);
        } else if (event.type == BTStateChangeEvent.StateChangeType.disconnectedDevice) {
            setBTActionIcon();
        } else if (event.type == BTStateChangeEvent.StateChangeType.deviceBattery) {
            onDeviceBattery(event.battLevel);
        } else if (event.type == BTStateChangeEvent.StateChangeType.deviceLowBattery) {
            showLowBatteryAlert();
        }
    }

    /**
     * 에러 리스너
     *
     * @param event
     */
    @Subscribe
    public void onSDKErrorEvent(SDKErrorEvent event) {
        // The generic message is the default. Codes -1, -2, -6, -3, -5 and -9 each pick their own
        // resource, and any other code, such as -4, keeps the generic text.
        String msg = getString(R.string.pen_sdk_error);
        if (event.errorEvent.errorType == -1) {
            msg = getString(R.string.pen_sdk_apiautherror);
        } else if (event.errorEvent.errorType == -2) {
            msg = getString(R.string.pen_sdk_bluetootherror);
        } else if (event.errorEvent.errorType == -6) {
            msg = getString(R.string.pen_sdk_bluetoothscanerror);
        } else if (event.errorEvent.errorType == -3) {
            msg = getString(R.string.pen_sdk_library_initialize_error);
        } else if (event.errorEvent.errorType == -5) {
            msg = getString(R.string.pen_sdk_notfounddata);
        } else if (event.errorEvent.errorType == -9) {
            msg = getString(R.string.pen_sdk_connection_not_idle);
        }

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // Every error closes the spinner, so a failed connect attempt does not leave it on screen.
        dismissProgress();
    }

    /**
     * LoginActivity 호출
     */
    public void startLoginActivity() {
        Intent newIntent = new Intent(this, LoginActivity.class);
        // With CLEAR_TOP, if a LoginActivity is already in the task, the activities above it are
        // closed and it is brought forward instead of being stacked again.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
    }

    public void initPenSetting() {
    }

    /**
     * 블루투스 연결
     */
    public void connectPenDevice(String address) {
        // The spinner is opened before the connect request; onConnectedDevice, onSDKErrorEvent or
        // the user's cancel closes it.
        showProgressDialog();
        TUSdkInstance.getInstance(getApplicationContext()).connectDevice(address);
    }

    /**
     * DIC 수신
     */

    public void onDataReceiveTextEvent(ConfidenceDataReceiveEvent data) {
        // When the runtime class is STSearchActivity, the text is handed to searchTextEvent so the
        // open search screen handles it in place. Otherwise a new search screen is opened.
        if (getClass().getSimpleName().trim().equals("STSearchActivity")) {
            searchTextEvent(data);
        } else {
            dictype = SharedPreferenceHelper.getDicType(this);
            // ENG and KOR pass data.text and LAW passes data.originalText; any other stored type
            // opens nothing.
            if (dictype.equals("DICSEARCH_ENG")) {
                startSearchActivity(data.text);
            } else if (dictype.equals("DICSEARCH_KOR")) {
                startSearchActivity(data.text);
            } else if (dictype.equals("DICSEARCH_LAW")) {
                startSearchActivity(data.originalText);
            }
        }
    }

    /**
     * Does nothing here; it is called only when the runtime class is named STSearchActivity.
     */
    public void searchTextEvent(ConfidenceDataReceiveEvent data) {

    }

    /**
     * 정답 확인 처리
     */

    public void onDataReceiveAnswerEvent(ConfidenceDataReceiveEvent data) {
        // On the question or full-test screen the answer goes to checkAnswerEvent in place; on any
        // other screen a new answer screen opens.
        String simpleActivityname = getClass().getSimpleName().trim();
        if (simpleActivityname.equals("QuestionActivity")) {
            checkAnswerEvent(data);
        } else if (simpleActivityname.equals("QuestionAllTestActivity")) {
            checkAnswerEvent(data);
        } else {
            startAnswerActivity(data);
        }
    }

    /**
     * Does nothing here; it is called only when the runtime class is QuestionActivity or
     * QuestionAllTestActivity.
     */
    public void checkAnswerEvent(ConfidenceDataReceiveEvent data) {

    }

    /**
     * 다른액티비티에서 펜을 사용했을때 AnswerActivity 호출
     */

    public void startAnswerActivity(ConfidenceDataReceiveEvent data) {
        // The view number is zero-based: ExampleNo 3 becomes "2". The answer is "Y" only when
        // Correct_No equals ExampleNo, so Correct_No 3 with ExampleNo 3 gives "Y", and Correct_No
        // 2 with ExampleNo 3 gives "N".
        String viewno = String.valueOf((data.ExampleNo - 1));
        String correct_yn = "N";
        if (data.Correct_No == data.ExampleNo) {
            correct_yn = "Y";
        }
        Intent newIntent = new Intent(this, AnsewrActivity.class);
        newIntent.putExtra("ANSWER_TYPE", "ANSWER_TYPE_PEN");
        newIntent.putExtra("ANSWER_TXBK_NO", data.TextBookCode);
        newIntent.putExtra("ANSWER_TXBK_IDEX_NO", data.ContentCode);
        newIntent.putExtra("ANSWER_QUST_NO", data.Question_NoCode);
        newIntent.putExtra("ANSWER_RANDOM_YN", "N");
        newIntent.putExtra("ANSWER_QUST_ALL_YN", "N");
        newIntent.putExtra("ANSWER_QUST_VIEW_NO", viewno);
        newIntent.putExtra("ANSWER_QUST_ANWR_YN", correct_yn);
        startActivity(newIntent);
        // The new screen is started first. If the current screen is already an answer screen, it
        // then closes, so repeated pen taps replace it instead of stacking copies.
        if (getClass().getSimpleName().trim().equals("AnsewrActivity")) {
            finish();
        }

    }

    /**
     * 질문 페이지로 이동
     */

    public void startQuestionActivity(ConfidenceDataReceiveEvent data) {
        // The "_PEN" type tells the question screen the request came from the pen. The textbook,
        // content and question codes identify the item.
        Intent newIntent = new Intent(this, QuestionActivity.class);
        newIntent.putExtra("MY_QUESTION_TYPE", "MY_QUESTION_TYPE_PEN");
        newIntent.putExtra("MY_QUESTION_TXBK_NO", data.TextBookCode);
        newIntent.putExtra("MY_QUESTION_TXBK_IDEX_NO", data.ContentCode);
        newIntent.putExtra("MY_QUESTION_QUST_NO", data.Question_NoCode);
        startActivity(newIntent);

        // Same replace-instead-of-stack step as in startAnswerActivity, for the question screen.
        if (getClass().getSimpleName().trim().equals("QuestionActivity")) {
            finish();
        }
    }

    /**
     * Like startQuestionActivity but without a question number, since the whole test for the
     * textbook content is opened.
     */
    public void startQuestionAllActivity(ConfidenceDataReceiveEvent data) {
        Intent newIntent = new Intent(this, QuestionAllTestActivity.class);
        newIntent.putExtra("MY_QUESTION_TYPE", "MY_QUESTION_TYPE_PEN");
        newIntent.putExtra("MY_QUESTION_TXBK_NO", data.TextBookCode);
        newIntent.putExtra("MY_QUESTION_TXBK_IDEX_NO", data.ContentCode);
        startActivity(newIntent);

        if (getClass().getSimpleName().trim().equals("QuestionAllTestActivity")) {
            finish();
        }
    }

    /**
     * The video is chosen by textbook code and data.VODIndex. If the player is already showing, it
     * is replaced.
     */
    public void startVodPlayerActivity(ConfidenceDataReceiveEvent data) {
        Intent newIntent = new Intent(this, VodPlayerActivity.class);
        newIntent.putExtra("VOD_TXBK_NO", data.TextBookCode);
        newIntent.putExtra("VOD_VDEO_IDEX_DETL_NO", data.VODIndex);
        startActivity(newIntent);

        if (getClass().getSimpleName().trim().equals("VodPlayerActivity")) {
            finish();
        }
    }

    /**
     * The list is chosen by textbook code and content code. If the list is already showing, it is
     * replaced.
     */
    public void startVodAllListActivity(ConfidenceDataReceiveEvent data) {
        Intent newIntent = new Intent(this, VodAllListActivity.class);
        newIntent.putExtra("VOD_TXBK_NO", data.TextBookCode);
        newIntent.putExtra("VOD_TXBK_IDEX_NO", data.ContentCode);
        startActivity(newIntent);

        if (getClass().getSimpleName().trim().equals("VodAllListActivity")) {
            finish();
        }
    }

    /**
     * 사전 페이지로 이동
     */

    public void startSearchActivity(String word) {
        // A null or empty word opens a plain search screen with no extras. Otherwise the word is
        // passed with the "DICSEARCH_TYPE_BT" marker, so the search screen can tell the word came
        // from the pen.
        if (Strings.isNullOrEmpty(word)) {
            Intent newIntent = new Intent(this, STSearchActivity.class);
            startActivity(newIntent);

        } else {
            Intent newIntent = new Intent(this, STSearchActivity.class);
            newIntent.putExtra("DICSEARCH_WORD", word);
            newIntent.putExtra("DICSEARCH_WORD_TYPE", "DICSEARCH_TYPE_BT");
            startActivity(newIntent);
        }
    }

}

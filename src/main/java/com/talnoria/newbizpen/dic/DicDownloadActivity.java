/*
 * Downloads a zipped dictionary archive to external storage, shows its progress, then unpacks it
 * and closes the screen. A tap on the download button checks free internal memory, builds a fresh
 * FileDownloader task and starts it. The task's listener updates the progress bar and size text,
 * and on completion posts an unzip event through EventBus. The subscriber, registered only between
 * onStart and onStop, shows a blocking progress dialog and a second later runs UnzipAsyncTask,
 * whose result either closes the activity or reopens the retry dialog. Leaving the foreground
 * pauses the download, and a settings observer re-applies orientation rules while the screen is
 * resumed.
 */
package com.talnoria.newbizpen.dic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylazo.mireza4.main.MireZaSettings;
import com.flurry.android.FlurryAgent;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.CompressionUtil;
import com.talnoria.api.net.APIConstants;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.FilesHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DicDownloadActivity extends Activity implements View.OnClickListener {

    private String TAG = DicDownloadActivity.class.getSimpleName();

    private ImageView backButton;

    private ProgressBar downloadProgressBar;
    private TextView downloadSizeTextView;

    private Button cancelButton;
    private Button downloadButton;
    private RelativeLayout downloadingRelativeLayout;

    private ProgressDialog mProgressDialog;

    /**
     * Right-hand side of the "downloaded / total" text; it starts as a string resource and is
     * replaced by the formatted total once the connection reports the size.
     */
    private String totalSizedMB;

    private int retryCnt = 0;

    /**
     * Replaced on every startDownload and paused from onPause, onStop and both dialogs, so it must
     * be non-null from onCreate onward.
     */
    private BaseDownloadTask baseDownloadTask;
    private int downloadId;

    private ContentResolver contentResolver;
    private ContentObserver observer;
    private Uri setting;

    /**
     * An AsyncTask instance can be executed only once, so a new one is created after a failed
     * unzip to let a later retry run again.
     */
    private UnzipAsyncTask unzipAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOrientationConfiguration();

        contentResolver = getContentResolver();
        // URI of the system auto-rotate setting, watched by the observer below while the activity
        // is resumed.
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);

        // The Handler is built on the main thread, so onChange re-applies the orientation rules on
        // the UI thread.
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

        setContentView(R.layout.activity_dic_download);
        // Keeps the screen on so the device does not sleep during a long download and unzip.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //화면구성
        downloadingRelativeLayout = (RelativeLayout) findViewById(R.id.downloadingRelativeLayout);

        downloadProgressBar = (ProgressBar) findViewById(R.id.downloadProgressBar);
        // With a maximum of 100, the progress value is a whole percent.
        downloadProgressBar.setMax(100);
        downloadSizeTextView = (TextView) findViewById(R.id.downloadSizeTextView);

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        downloadButton = (Button) findViewById(R.id.downloadButton);
        downloadButton.setOnClickListener(this);
        downloadButton.setEnabled(true);

        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);

        totalSizedMB = getString(R.string.activity_dicdownload_dic_mb);

        // Starts in the idle state, with the download button visible and the cancel button hidden.
        isDownload(false);

        // Created here so the pause calls in onPause and onStop always have a task, even if the
        // user never taps download.
        baseDownloadTask = createDownloadTask();

        unzipAsyncTask = new UnzipAsyncTask();


        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    /**
     * Builds, but does not start, a task that writes the archive to downloadManager under external
     * storage; its listener drives the on-screen progress and fires the unzip step.
     */
    private BaseDownloadTask createDownloadTask() {
        //파일 만들고, 해당 위치를 등록할 준비를 한다
        File dbFolder = new File(Environment.getExternalStorageDirectory(), "downloadManager/");
        if (!dbFolder.exists()) {
            dbFolder.mkdirs();
        }

        File dbFile = new File(Environment.getExternalStorageDirectory(), "downloadManager/diodictframe_2016_05_31.zip");
        if (!dbFile.exists()) {
            dbFolder.delete();
        }

        String downloadPath = dbFile.getPath().toString();
        // The URL is the configured files domain plus a fixed archive path; the task auto-retries
        // up to three times, limits progress callbacks to 300 and refreshes speed at 400 ms
        // intervals.
        return FileDownloader.getImpl().create(APIConstants.filesDomain("https://files.example", "") + "/dictdb/diodictframe_2016_05_31.zip")
                .setPath(downloadPath)
                .setAutoRetryTimes(3)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                        Debug.logE(TAG, "pending: " + soFarBytes  + " : " + totalBytes);
                    }

                    @Override
                    protected void started(final BaseDownloadTask task) {
                        Debug.logE(TAG, "started: " + task);
                        downloadButton.setEnabled(true);
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        Debug.logE(TAG, "connected: " + task);
                        // From here on, the total shown in the size text is the server-reported
                        // size instead of the resource default.
                        totalSizedMB = FilesHelper.formatSize(totalBytes);
                    }

                    @Override
                    protected void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                        // Example: 5,242,880 of 20,971,520 bytes gives 25.0, so the bar shows 25.
                        Debug.logE(TAG, "progress: " + soFarBytes  + " : " + totalBytes);
                        String down = FilesHelper.formatSize(soFarBytes);
                        // Multiplying by 100.0 makes the arithmetic double, so byte counts above
                        // about 21 MB cannot overflow an int before the division.
                        onUpdateDownloadProcess((soFarBytes * 100.0 / totalBytes), down);
                        // Each progress tick swaps the download button for the cancel button.
                        isDownload(true);
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        Debug.logE(TAG, "blockComplete: " + task);
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        Debug.logE(TAG, "retry: " + task);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Debug.logE(TAG, "completed: " + task);
                        // Forces the bar to 100 and shows the total as the downloaded amount,
                        // because the last progress callback may stop short of the end.
                        onUpdateDownloadProcess(100, totalSizedMB);
                        isDownload(false);
                        downloadButton.setEnabled(true);

                        // Posted through EventBus so that onMessageUnzipEvent handles it on the
                        // main thread; it is only delivered while the activity is registered
                        // between onStart and onStop.
                        EventBus.getDefault().post(new MessageUnZipProgressEvent(true));
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Debug.logE(TAG, "paused: " + task);
                        // Brings back the download button so the user can start again.
                        isDownload(false);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Debug.logE(TAG, "error: " + task + e.getMessage());
                        downloadButton.setEnabled(true);
                        // Offers cancel or retry through the same dialog the cancel button uses.
                        showAlert();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Debug.logE(TAG, "warn: " + task);
                    }
                });
    }

    /**
     * download 클릭시 시작
     */
    private void startDownload() {
        long mem = FilesHelper.getInternalMemorySize();
        Debug.logE(TAG, "startDownload: " + mem);

        // Refuses to start when FilesHelper reports internal memory at or below this fixed byte
        // threshold, and shows a toast instead.
        if (mem <= 875746005) {
            Toast.makeText(this, getString(R.string.activity_dic_memory_msg), Toast.LENGTH_SHORT).show();
            return;
        }

        // The progress panel is shown before the start so the first callbacks have something
        // visible to update.
        downloadingRelativeLayout.setVisibility(View.VISIBLE);
        try {
            // A new task is built on every start, including retries chosen in showAlert.
            baseDownloadTask = createDownloadTask();
            downloadId = baseDownloadTask.start();
            // Disabled to block a second start while this one runs; the started callback enables
            // it again.
            downloadButton.setEnabled(false);
        } catch (Exception e) {
            // A failed start is only logged, and the progress panel stays visible.
            Debug.logE(TAG, "startDownload: " + e.getMessage());
        }
        Debug.logE(TAG, "getUrl" + baseDownloadTask.getUrl());
    }

    /**
     * 다운로드중인지 아닌지에 대한 처리
     */
    private void isDownload(boolean download) {
        if (download) {
            cancelButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
        } else {
            cancelButton.setVisibility(View.INVISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     *  태블릿에 따른 화면 회전
     */
    public void setOrientationConfiguration() {
        // Only models whose name contains "ST-PAD" are affected: "ST-PAD3" is fixed to landscape,
        // and other such models follow the sensor when auto-rotate is 1 and otherwise lock. Every
        // other device keeps its default.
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
    public void onStart() {
        super.onStart();
        Debug.logE(TAG, "onStart: ");
        // Paired with the unregister in onStop, so events posted while the activity is stopped are
        // not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        Debug.logE(TAG, "onStop: ");
        // Pauses the download whenever the activity leaves the screen.
        baseDownloadTask.pause();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        //GA
        String className = getClass().getSimpleName();
        GAHelper.sendScreenNameGA(this, className);
        //Flurry
        FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), true);

        // Registered only while resumed and removed in onPause, so orientation reacts to setting
        // changes only in the foreground.
        contentResolver.registerContentObserver(setting, false, observer);
    }

    @Override
    public void onPause() {
        super.onPause();
        //Flurry
        FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));

        contentResolver.unregisterContentObserver(observer);
        // Because onPause always runs before onStop, the download is already paused when the
        // activity is only partly covered.
        baseDownloadTask.pause();
    }

    @Override
    public void onDestroy() {
        try {
            // Stops a running unzip when the activity is destroyed; any exception from the status
            // check or the cancel is ignored.
            if(unzipAsyncTask.getStatus() == AsyncTask.Status.RUNNING){
                unzipAsyncTask.cancel(true);
            }
        } catch (Exception e){

        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the exit animation for every close, including the one after a successful unzip.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    /**
     * Inner, non-static event classes, so each instance can only be created through an activity
     * instance.
     */
    public class MessageIsDownloadEvent {
        public final boolean isDownload;

        public MessageIsDownloadEvent(boolean isDownload) {
            this.isDownload = isDownload;
        }
    }

    /**
     * Delivered on the main thread, so the visibility changes run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageIsDownloadEvent messageEvent) {
        isDownload(messageEvent.isDownload);
    }

    public class MessageDownloadProgressEvent {
        public final double percent;
        public final String downloadedMB;

        public MessageDownloadProgressEvent(double percent, String downloadedMB) {
            this.percent = percent;
            this.downloadedMB = downloadedMB;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageDownloadProgressEvent(MessageDownloadProgressEvent messageEvent) {
        onUpdateDownloadProcess(messageEvent.percent, messageEvent.downloadedMB);
    }

    public class MessageUnZipProgressEvent {
        public final boolean isUnZip;

        public MessageUnZipProgressEvent(boolean isUnZip) {
            this.isUnZip = isUnZip;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUnzipEvent(MessageUnZipProgressEvent messageEvent) {
        // True arrives from the completed callback; false arrives from a successful unzip.
        if(messageEvent.isUnZip){
            cancelButton.setEnabled(false);
            mProgressDialog = ProgressDialog.show(DicDownloadActivity.this, "", getString(R.string.activity_dic_zip), true);
            mProgressDialog.show();
            // Unzip starts one second after the dialog is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startUnZip();
                }
            }, 1000);
        }else{
            // The success path closes the dialog and the activity.
            mProgressDialog.dismiss();
            finish();
        }
    }

    public class UnzipAsyncTask extends AsyncTask<Void, Void, Void>{

        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground returns.
         */
        private boolean unzipFailed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Debug.logE(TAG, "startUnZip: ");
            // This is the same location that createDownloadTask writes to.
            String downloadFile = Environment.getExternalStorageDirectory() + "/downloadManager/diodictframe_2016_05_31.zip";
            String innerPath = MireZaSettings.getExternalPath();
            CompressionUtil compressionUtil = new CompressionUtil();
            try {
                compressionUtil.unzip(new File(downloadFile), new File(innerPath));
            } catch (IOException e) {
                e.printStackTrace();
                Debug.logE(TAG, "unzip : " + e.getMessage());
                // Only an IOException marks the unzip as failed; the archive is kept for a retry.
                unzipFailed = true;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (unzipFailed) {
                mProgressDialog.dismiss();
                // On failure the cancel button is enabled again, a fresh task replaces the used
                // one, and the cancel/retry dialog is shown.
                cancelButton.setEnabled(true);
                unzipAsyncTask = new UnzipAsyncTask();
                showAlert();
                return;
            }
            // Success calls the subscriber method directly rather than posting, which closes the
            // dialog and finishes the activity.
            onMessageUnzipEvent(new MessageUnZipProgressEvent(false));
        }
    }

    private void startUnZip() {
        // Calling execute on an instance that has already run throws IllegalStateException, which
        // is why a failed unzip replaces the instance first.
        unzipAsyncTask.execute();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it asks for confirmation first.
        showCancelAlert();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;

            case R.id.downloadButton:
                startDownload();
                break;

            case R.id.cancelButton:
                // The cancel button opens the same cancel/retry dialog that download errors and
                // unzip failures use.
                showAlert();
                break;
        }
    }

    public void onUpdateDownloadProcess(double percent, String downloadedMB) {
        Debug.logE(TAG, "onUpdateDownloadProcess: " + percent  + " : " + downloadedMB);
        downloadSizeTextView.setText(String.format("%s / %s", downloadedMB, totalSizedMB));
        // The int cast truncates, so 99.7 is shown as 99.
        downloadProgressBar.setProgress((int)percent);
    }

    /**
     * The negative button pauses, deletes the whole downloadManager folder including the partial
     * archive, and resets the display while staying on this screen; the positive button starts a
     * new download.
     */
    private void showAlert() {
        Debug.logE(TAG, "showAlert: ");
        String msgString = getString(R.string.activity_dic_dialog_download_not_finish);

        AlertDialog.Builder builder = new AlertDialog.Builder(DicDownloadActivity.this);
        builder.setMessage(msgString)
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        baseDownloadTask.pause();
                        File file = new File(Environment.getExternalStorageDirectory(), "downloadManager/");
                        if (file.exists()) {
                            FilesHelper.deleteDir(file.getPath());
                        }
                        onUpdateDownloadProcess(0, getString(R.string.activity_dicdownload_dic_zero_mb));
                    }
                })
                .setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startDownload();
                    }
                });
        builder.create().show();
    }

    /**
     * The negative button only closes the dialog; OK pauses, deletes the downloadManager folder,
     * resets the display and closes the activity.
     */
    private void showCancelAlert() {
        Debug.logE(TAG, "showCancelAlert: ");
        String msgString = getString(R.string.activity_dic_dialog_download_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(DicDownloadActivity.this);
        builder.setMessage(msgString)
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Debug.logE(TAG, "showCancelAler 2t: ");
                        baseDownloadTask.pause();
                        File file = new File(Environment.getExternalStorageDirectory(), "downloadManager/");
                        if (file.exists()) {
                            FilesHelper.deleteDir(file.getPath());
                        }
                        onUpdateDownloadProcess(0, getString(R.string.activity_dicdownload_dic_zero_mb));
                        finish();
                    }
                });
        builder.create().show();
    }
}

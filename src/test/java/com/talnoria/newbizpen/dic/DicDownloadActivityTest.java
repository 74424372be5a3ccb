/*
 * Checks the dictionary download from the main screen's dictionary tab: the free-space check, the
 * download screen's progress, unpacking, the back prompt, and the retry offered after a failed
 * download or a failed unpack. Dictionary prepares the device: it removes the data, registers the
 * free space StatFs reports, and binds FileDownloader's service in this JVM. downloadService is
 * called only after the download screen is open. Each test ends by unbinding that service and
 * setting the server back to failing no requests.
 */
package com.talnoria.newbizpen.dic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylazo.mireza4.main.MireZaSettings;
import com.liulishuo.filedownloader.FileDownloader;
import com.talnoria.api.net.TestServer;
import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.FilesHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DicDownloadActivityTest {
    private final AppStart start = new AppStart();

    /** The process ends: its bond to the download service goes with it, and the server works again. */
    @After
    public void end() {
        start.end();
        FileDownloader.getImpl().unBindService();
        TestServer.failNext(0, 500);
    }

    /** Without a dictionary and with room for it, the tab's download button opens the download screen. */
    private Activity openDownloadScreen() throws Exception {
        start.print = false;
        Dictionary.remove();
        // freeSpace registers bytes / 4096 free blocks: 2_000_000_000 gives 488281 blocks, about 2
        // GB, which is enough for the download.
        Dictionary.freeSpace(2_000_000_000L);
        Activity main = start.toMain();
        Dictionary.openTab(start, main);
        start.tap(main, R.id.downloadButton);
        Activity download = start.next();
        // Binds the download service and gives external storage 2^19 free blocks before the
        // download button is tapped.
        Dictionary.downloadService(start.app);
        return download;
    }

    @Test
    public void theDictionaryIsDownloadedFromTheTabWhenThereIsSpaceAndUnpacked() throws Exception {
        start.print = false;
        Dictionary.remove();
        Activity main = start.toMain();
        Dictionary.openTab(start, main);
        // With no dictionary data, the tab shows its download panel.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_download).getVisibility());

        // 500_000_000 / 4096 = 122070 blocks, or 499,998,720 bytes: not enough room, so a toast
        // appears and no activity starts.
        Dictionary.freeSpace(500_000_000L);
        start.tap(main, R.id.downloadButton);
        assertEquals("저장 공간이 부족합니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start.app).getNextStartedActivity());

        Dictionary.freeSpace(2_000_000_000L);
        start.tap(main, R.id.downloadButton);
        Activity download = start.next();
        assertTrue(download instanceof DicDownloadActivity);
        Dictionary.downloadService(start.app);
        start.tap(download, R.id.downloadButton);
        // Polls for up to 200 rounds of 100 ms idle time plus a 20 ms sleep, because
        // FileDownloader reports progress from its own threads.
        for (int i = 0; i < 200 && !download.isFinishing(); i++) {
            start.idle(100);
            Thread.sleep(20);
        }

        assertTrue(download.isFinishing());
        // On finishing, the bar is full and the size text reads "X / X", with X the formatted
        // length of the served zip.
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.downloadProgressBar)).getProgress());
        String size = FilesHelper.formatSize(new java.io.File(Dictionary.ZIP).length());
        assertEquals(size + " / " + size, ((TextView) download.findViewById(R.id.downloadSizeTextView)).getText().toString());
        // The archive was unpacked: the dictionary database check passes and the font file is in
        // the dictionary folder.
        assertTrue(FilesHelper.chekDicDBDownload());
        assertTrue(new java.io.File(MireZaSettings.getDBPath(), MireZaSettings.MIREZA4_FONT_NAME).isFile());
    }

    @Test
    public void backAsksBeforeLeavingAndAFailedDownloadOffersARetry() throws Exception {
        Activity download = openDownloadScreen();

        // Back shows a cancel prompt; the negative answer keeps the screen open.
        download.onBackPressed();
        start.idle(0);
        assertTrue(AppStart.texts(start.newDialog().getWindow().getDecorView()).contains("사전 내려받기를 취소하시겠습니까?"));
        start.answer(Dialog.BUTTON_NEGATIVE);
        assertFalse(download.isFinishing());

        TestServer.failNext(50, 500);   // the server fails (more often than FileDownloader retries)
        start.tap(download, R.id.downloadButton);
        Dialog failed = null;
        for (int i = 0; i < 200 && failed == null; i++) {   // FileDownloader calls back on a short delay
            start.idle(100);
            Thread.sleep(20);
            failed = start.newDialog();
        }
        assertTrue(AppStart.texts(failed.getWindow().getDecorView()).contains("사전을 다 받지 못했습니다. 다시 받으시겠습니까?"));
        assertFalse(FilesHelper.chekDicDBDownload());
        // The failure count is reset before the retry, so the second download succeeds and the
        // screen finishes.
        TestServer.failNext(0, 500);
        start.answer(Dialog.BUTTON_POSITIVE);   // retry
        for (int i = 0; i < 200 && !download.isFinishing(); i++) {
            start.idle(100);
            Thread.sleep(20);
        }
        assertTrue(download.isFinishing());
        assertTrue(FilesHelper.chekDicDBDownload());
    }

    @Test
    public void aDownloadThatCannotBeUnpackedOffersARetryInsteadOfClosing() throws Exception {
        Activity download = openDownloadScreen();
        // A file lies where the dictionary folder goes: the archive cannot be unpacked.
        new java.io.File(MireZaSettings.getDBPath()).createNewFile();

        start.tap(download, R.id.downloadButton);
        Dialog failed = null;
        // The loop also stops if the screen finishes, which would mean the failed unpack was not
        // caught; the assertion after the loop reports that case.
        for (int i = 0; i < 200 && failed == null && !download.isFinishing(); i++) {
            start.idle(100);
            Thread.sleep(20);
            Dialog dialog = start.newDialog();
            if (dialog != null && AppStart.texts(dialog.getWindow().getDecorView()).contains("사전을 다 받지 못했습니다. 다시 받으시겠습니까?")) {
                failed = dialog;
            }
        }
        assertFalse(download.isFinishing());
        assertTrue(failed != null);
        assertFalse(FilesHelper.chekDicDBDownload());
        // Dictionary.remove walks MireZaSettings.getDBPath(), which here is a plain file, and
        // deletes it, so later tests find nothing in the dictionary folder's place.
        Dictionary.remove();
    }
}

package com.talnoria.newbizpen.dic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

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

    @After
    public void end() {
        start.end();
    }

    @Test
    public void theDictionaryIsDownloadedFromTheTabWhenThereIsSpaceAndUnpacked() throws Exception {
        start.print = false;
        Dictionary.remove();
        Activity main = start.toMain();
        Dictionary.openTab(start, main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_download).getVisibility());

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
        for (int i = 0; i < 200 && !download.isFinishing(); i++) {
            start.idle(100);
            Thread.sleep(20);
        }

        assertTrue(download.isFinishing());
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.downloadProgressBar)).getProgress());
        String size = FilesHelper.formatSize(new java.io.File(Dictionary.ZIP).length());
        assertEquals(size + " / " + size, ((TextView) download.findViewById(R.id.downloadSizeTextView)).getText().toString());
        assertTrue(FilesHelper.chekDicDBDownload());
    }
}

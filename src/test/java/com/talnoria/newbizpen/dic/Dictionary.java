package com.talnoria.newbizpen.dic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cylazo.mireza4.main.MireZaSettings;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.db.DBPool;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The dictionary tests' host part: the device's data and storage, the main screen's dictionary tab. */
public final class Dictionary {
    /** The zip the replacement server serves (packed by build/dictionary.sh). */
    public static final String ZIP = "target/api-server/files/dictdb/diodictframe_2016_05_31.zip";

    private Dictionary() {
    }

    /** A device without the dictionary data (the JVM keeps the data folder between tests). */
    public static void remove() throws IOException {
        File dict = new File(MireZaSettings.getDBPath());
        if (dict.exists()) {
            try (Stream<Path> paths = Files.walk(dict.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        MireZaSettings.init = false;
    }

    /** A device where the dictionary data was downloaded and unpacked before. */
    public static void install() throws IOException {
        remove();
        // A new process: the app's database is opened anew, over this test's application.
        DBPool.disposeInstance();
        File root = new File(MireZaSettings.getExternalPath());
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File(ZIP).toPath()))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File out = new File(root, e.getName());
                if (e.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    Files.copy(zip, out.toPath());
                }
            }
        }
    }

    /** Free internal storage in bytes, as the storage reports it. */
    public static void freeSpace(long bytes) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (bytes / 4096) + 1, (int) (bytes / 4096), (int) (bytes / 4096));
    }

    /** The system's part of FileDownloader's service (created when the app binds it); room on the external storage. */
    public static void downloadService(Application app) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(new File(Environment.getExternalStorageDirectory(), "downloadManager"), 1 << 20, 1 << 19, 1 << 19);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // On a device the service runs in its own process; here, in the same JVM, its handler
        // would take over the app side's message receiver, which the app keeps.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(intent));
    }

    /** From the main screen the user opens the dictionary tab. */
    public static void openTab(AppStart start, Activity main) {
        shadowOf(start.app).clearNextStartedActivities();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        start.idle(0);
    }

    /** On the search screen the user types (the list follows each keystroke). */
    public static void type(AppStart start, Activity search, String text) {
        ((EditText) search.findViewById(R.id.search_src_text)).setText(text);
        start.idle(0);
    }

    /** The search results as shown: headword and preview of each row. */
    public static java.util.List<String> results(Activity search) {
        return AppStart.texts(search.findViewById(R.id.recycler_view));
    }

    /** The user taps a row of a list. */
    public static void tapRow(AppStart start, Activity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.dicsearch_item).performClick();
        start.idle(0);
    }
}

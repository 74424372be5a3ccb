package com.cylazo.mireza.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cylazo.mireza.mean.MeanParser;
import com.cylazo.mireza4.main.MireZaSettings;
import com.talnoria.newbizpen.dic.Dictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * The dictionary SDK as the search and meaning screens call it, over the sample dictionary zip
 * that the build packs for download (stand-in engines: stubs/mireza-native).
 */
@RunWith(RobolectricTestRunner.class)
public class MireZaSDKTest {
    private Context context;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        Dictionary.remove();
        // A fresh process: the engine keeps no result list of an earlier test's search.
        com.cylazo.mireza.core.engine.EngineManager.finalizeInstance();
        MireZaSettings.setContext(context);
    }

    /** The dictionary zip unpacked into files/ (as DicDownloadActivity does), the SDK started over it. */
    private static void installDictionary() throws IOException {
        Dictionary.install();
        MireZaSettings.initSDK();
    }

    @Test
    public void theEnglishEngineFindsAWordByItsBaseForm() throws IOException {
        installDictionary();
        // No entry starts with "applied": the engine searches its base form.
        assertEquals(1, MireZaSDK.totalSearchWord(2820, "Applied", 25, false));
        assertEquals("apply", MireZaSDK.getTotalSearchResultList()[0].getKeyword());
    }

    @Test
    public void aThreeZeroDictionaryFindsAWordByItsBaseFormAndGivesItsPage() throws IOException {
        installDictionary();
        // No headword starts with "applies": the SDK searches again with the lemma.
        assertEquals(1, MireZaSDK.totalSearchWord(256, "applies", 25, false));
        SDKWordListItem apply = MireZaSDK.getTotalSearchResultList()[0];
        assertEquals("apply", apply.getKeyword());
        // The last flag keeps the first hit too.
        assertEquals(1, MireZaSDK.totalSearchWord(256, "apply", 25, true));
        assertEquals("apply", MireZaSDK.getTotalSearchResultList()[0].getKeyword());

        String raw = MireZaSDK.getMeaningCommon(256, "apply", apply.getUniqueId());
        String html = MeanParser.getInstance().parseMeaning(context, raw,
                MireZaSDK.getFontFullPath(256), "apply", 256, MireZaSDK.getSupportTTS(256), apply.getUniqueId());
        assertTrue(html.contains("write a letter or fill in a form"));
        assertTrue(html.contains("href=\"mireza3_default.css\""));
        assertFalse(html.contains("###JAVASCRIPT_CODE###"));
    }

    @Test
    public void initSdkWithNoDictionaryFilesRegistersNone() {
        MireZaSettings.initSDK();
        assertFalse(MireZaSettings.init);
        assertArrayEquals(new Integer[0], MireZaSDK.getDictListByLanguage("app"));
        assertEquals(0, MireZaSDK.totalSearchWord(2820, "app", 25, false));
    }
}

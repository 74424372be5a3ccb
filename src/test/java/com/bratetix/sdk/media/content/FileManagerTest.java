/*
 * Tests a folder tree of content keys. The tree is built with addDirectory and addFile, written to
 * a JSONObject by the static save, and read back with load. The tests also check the lookups
 * findDirectory, getFileCount, isChildDirectory and existDirectory, and removal with removeFiles.
 * Both tests list keys through the keys helper.
 */
package com.bratetix.sdk.media.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

/** The SDK's content folder tree: folders of content keys, kept as JSON. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    /**
     * Collects the keys under dir, nested folders included, in the order findAllFile walks them;
     * the tests compare its toString form.
     */
    private static Vector<String> keys(FileManager dir) {
        Vector<String> keys = new Vector<String>();
        dir.findAllFile(keys);
        return keys;
    }

    @Test
    public void folderTreeSavedAsJsonLoadsBackWithItsFoldersAndKeys() throws Exception {
        FileManager root = new FileManager(FileManager.DIRECTORY);
        FileManager grammar = root.addDirectory("Grammar");
        grammar.addFile("mck-7001");
        grammar.addDirectory("Review").addFile("mck-7003");
        root.addDirectory("History").addFile("mck-7201");
        // The same key may sit in two folders: mck-7001 is in Grammar and also at the root.
        root.addFile("mck-7001");

        JSONObject json = new JSONObject();
        FileManager.save(json, root);
        FileManager loaded = new FileManager(FileManager.DIRECTORY);
        loaded.load(json.toString());

        // Loaded, a folder's subfolders come before its own keys.
        assertEquals("[mck-7003, mck-7001, mck-7201, mck-7001]", keys(loaded).toString());
        // Key lookup ignores case, so MCK-7001 counts both copies.
        assertEquals(2, loaded.getFileCount("MCK-7001"));
        FileManager review = FileManager.findDirectory(FileManager.findDirectory(loaded, "grammar"), "Review");
        assertEquals("[mck-7003]", keys(review).toString());
        assertTrue(loaded.isChildDirectory(review));
    }

    @Test
    public void folderNamesIgnoreCaseAndRemovingAKeyEmptiesEveryFolderOfIt() {
        FileManager root = new FileManager(FileManager.DIRECTORY);
        FileManager grammar = root.addDirectory("Grammar");
        // A name already present in another case gives back the existing folder rather than a
        // second one.
        assertSame(grammar, root.addDirectory("GRAMMAR"));
        grammar.addDirectory("Review").addFile("mck-7003");
        grammar.addFile("mck-7003");
        root.addFile("mck-7101");

        // Removal reaches nested folders: both copies of mck-7003 go, leaving only mck-7101.
        root.removeFiles("MCK-7003");
        assertEquals("[mck-7101]", keys(root).toString());
        // Emptied folders stay, and existDirectory looks only at direct children, so the root does
        // not see Review.
        assertTrue(grammar.existDirectory("review"));
        assertFalse(root.existDirectory("Review"));
    }
}

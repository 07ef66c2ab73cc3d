/*
 * Checks that Prefs.addToStringSet persists every added value by reading the preferences XML file
 * from the app's data directory.
 */
package com.dorvino.base.utils;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Test
    public void addToStringSetWritesEachValueToTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Prefs.addToStringSet(context, Prefs.KEY_INSTALLED_APPS, "first");
        Prefs.addToStringSet(context, Prefs.KEY_INSTALLED_APPS, "second");
        // What the next start reads: the file, not the set held in memory.
        File file = new File(context.getDataDir(), "shared_prefs/" + Prefs.SHARED_PREF + ".xml");
        // The file is SHARED_PREF plus .xml under shared_prefs in the data directory, where
        // Android keeps a named preferences file; it is read as UTF-8 text.
        String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The saved text is also the failure message, so a failing run prints the whole file.
        assertTrue(saved, saved.contains("first") && saved.contains("second"));
    }
}

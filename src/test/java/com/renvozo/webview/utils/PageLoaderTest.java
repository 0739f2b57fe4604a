package com.renvozo.webview.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import core.framework.app.AppContextHolder;

/** A downloaded module zip is unpacked under the module root and the page is told how it went. */
@RunWith(RobolectricTestRunner.class)
public class PageLoaderTest {
    private File root;
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() {
        AppContextHolder.attach(RuntimeEnvironment.getApplication());
        root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "h5_modules");
        root.mkdirs();
    }

    private static byte[] zip(byte[] content, String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                out.write(content);
            }
        }
        return bytes.toByteArray();
    }

    private void download(byte[] zipBytes) throws Exception {
        File zip = new File(root, "mod.zip");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(zipBytes);
        }
        new ModuleDownloadCallback(zip.getPath(), "mod", (id, isFinal) -> told.add(id + " " + isFinal)).onSuccess();
    }

    @Test
    public void entryClimbingIntoSiblingFolderIsNotWritten() throws Exception {
        download(zip("<html></html>".getBytes("UTF-8"), "index.html", "../mod2/evil.html"));
        assertTrue(new File(root, "mod/index.html").isFile());
        assertFalse(new File(root, "mod2/evil.html").exists());
    }

    @Test
    public void onlyPagesInsideTheModuleRootAreTrusted() {
        assertTrue(PageLoader.isTrustedUrl("file://" + root.getAbsolutePath() + "/mod/index.html"));
        assertFalse(PageLoader.isTrustedUrl("file://" + root.getAbsolutePath() + "/../x.html"));
    }

    @Test
    public void truncatedZipLeavesNoModule() throws Exception {
        byte[] page = new byte[64 * 1024];
        new Random(1).nextBytes(page);
        byte[] whole = zip(page, "index.html");
        download(Arrays.copyOf(whole, whole.length / 2));
        assertEquals(Collections.singletonList("1004 false"), told);
        assertFalse(new File(root, "mod").exists());
    }
}

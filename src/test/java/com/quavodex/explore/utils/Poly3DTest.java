/*
 * Drives Poly3D's download worker against PolyServer, which serves a temporary folder as a Poly
 * asset at the address stored in the poly.api.url property. start hands Poly3D a callback that
 * counts down the latch. A successful test waits on the latch and then checks the fields Poly3D
 * filled in. A failing test polls the "Poly" log tag for the error and checks that the latch never
 * opened.
 */
package com.quavodex.explore.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.PolyServer;

@RunWith(RobolectricTestRunner.class)
public class Poly3DTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One count suffices because each test starts a single download.
     */
    private final CountDownLatch downloaded = new CountDownLatch(1);
    private final Poly3D poly = new Poly3D();

    /** Makes an asset folder of these files (name, contents), served by the stand-in Poly server. */
    public static void serve(File root, String assetID, String... files) throws Exception {
        File asset = new File(root, assetID);
        asset.mkdirs();
        // The arguments alternate name and contents, so the loop steps by two; an odd count throws
        // on files[i + 1].
        for (int i = 0; i < files.length; i += 2) {
            Files.write(new File(asset, files[i]).toPath(), files[i + 1].getBytes("UTF-8"));
        }
        // Each call starts a new server on a free port and points the property at it.
        System.setProperty("poly.api.url", PolyServer.start(root, 0));
    }

    private void start(String assetID) {
        poly.start(assetID, downloaded::countDown);
    }

    /** Waits until the worker logs this error; onDownloaded must not have come. */
    private void assertOnlyLogged(String error) throws Exception {
        // Polls at most 100 times with 50 ms sleeps, about five seconds, because the worker logs
        // from another thread.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("Poly").stream().noneMatch(log -> log.msg.startsWith(error)); i++) {
            Thread.sleep(50);
        }
        assertTrue(ShadowLog.getLogsForTag("Poly").stream().anyMatch(log -> log.msg.startsWith(error)));
        // A further 200 ms with no callback shows that the failure stopped the download before
        // onDestroy is called.
        assertFalse(downloaded.await(200, TimeUnit.MILLISECONDS));
        poly.onDestroy();
    }

    @Before
    public void setUp() throws Exception {
        // Mixed-case names and an extra .txt file test the file choice; the expected names come
        // back lowercased, and AUTHOR supplies authorName.
        serve(folder.getRoot(), "cup", "Cup.OBJ", "v 0 0 0", "Cup.MTL", "newmtl m", "Tex.PNG", "png", "notes.txt", "x", "AUTHOR", "Ann");
    }

    @Test
    public void fetchesTheAssetFiles() throws Exception {
        start("cup");
        assertTrue(downloaded.await(10, TimeUnit.SECONDS));
        assertEquals("Ann", poly.authorName);
        assertEquals("cup.obj", poly.obj_name);
        assertArrayEquals("v 0 0 0".getBytes("UTF-8"), poly.obj_content);
        assertEquals("cup.mtl", poly.mtl_name);
        assertArrayEquals("newmtl m".getBytes("UTF-8"), poly.mtl_content);
        assertEquals("tex.png", poly.tex_name);
        // tex_ext holds the extension without its dot.
        assertEquals("png", poly.tex_ext);
        assertArrayEquals("png".getBytes("UTF-8"), poly.tex_content);
    }

    @Test
    public void unknownAssetIsOnlyLogged() throws Exception {
        start("tea");
        // PolyServer answers 404 for an asset folder that does not exist.
        assertOnlyLogged("Request failed. Status code 404");
    }

    @Test
    public void failedFileDownloadIsOnlyLogged() throws Exception {
        // A directory named missing.png is listed as a resource but is not a file, so its URL
        // answers 404 and obj_content stays null.
        new File(folder.getRoot(), "cup/missing.png").mkdir();
        start("cup");
        assertOnlyLogged("Failed to download data files");
        assertNull(poly.obj_content);
    }
}

/*
 * Runs the DownloadManager returned by getInstance against local HttpServer file sources, and
 * records each message it posts to a main-looper handler. It reads the stored state back through
 * SqliteManager. As the assertions use them, state 1 means running, 2 paused, 3 complete and 0
 * error, and message what 1 carries a "percent" long. Files land under CacheUtils.mediaPath +
 * "/mp3/" with the URL's slashes removed. setUp gives the manager its path and a new handler
 * before every test, so each test's messages fill only that test's lists.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.utils.mediadownload.DownloadManager;
import com.lorrilio.castle.goldencastle.utils.mediadownload.SqliteManager;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/** The download rules: the states, pause and resume, errors, and SqliteManager's rows. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SqliteManager sqlite;
    private DownloadManager manager;
    /** What the manager sent (what), and the percents of the progress messages. */
    private final List<Integer> whats = new ArrayList<>();
    private final List<Long> percents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        sqlite = SqliteManager.getInstance(app);
        manager = DownloadManager.getInstance(app);
        manager.setDownPath(CacheUtils.mediaPath(app));
        // The handler runs on the main looper, so recorded messages appear only after that looper
        // runs, as at the idle after the pause.
        manager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
                // Only progress messages carry the percent, so percents holds one entry per what 1
                // message.
                if (msg.what == 1) {
                    percents.add(msg.getData().getLong("percent"));
                }
            }
        });
    }

    /**
     * A minimal item: the URL is the download key, and class mode "0" is the kind the tests find
     * under "/mp3/".
     */
    private static MediaItem music(String url) {
        MediaItem item = new MediaItem();
        item.setItem_url(url);
        item.setClass_mode("0");
        return item;
    }

    private File fileOf(String url) {
        return new File(CacheUtils.mediaPath(app) + "/mp3/" + url.replace("/", ""));
    }

    private int state(String url) {
        // getDownloadByUrl gives null when no row exists, so call this only after startDownload
        // has stored one.
        return sqlite.getDownloadByUrl(url).getDOWNLOAD_STATE();
    }

    @Test
    public void pauseKeepsThePartialFileAndResumeContinuesWithRange() throws Exception {
        // A fixed seed gives the same 20000 bytes on each run, and the file is compared to them
        // byte for byte.
        final byte[] data = new byte[20000];
        new Random(17).nextBytes(data);
        // The latch holds the first ranged answer open after 8192 bytes, so the download is
        // mid-file when it is paused.
        final CountDownLatch cut = new CountDownLatch(1);
        final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
        // A file source that sends the first 8 KB of a fresh download, then stops until told and
        // breaks off the answer, so a pause falls in the middle of the file.
        HttpServer source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        source.createContext("/slow.bin", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Non-digits are stripped from the header, so "bytes=8192-" gives 8192 and "bytes=0-"
            // gives 0. The declared length is then 20000 - 8192 = 11808.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
            // A request without Range gets only 200 headers with the full length and no body. The
            // expected ranges show that the manager sends such a request before each ranged one.
            if (range != null && from == 0) {
                ex.getResponseBody().write(data, 0, 8192);
                ex.getResponseBody().flush();
                try {
                    // Blocks this exchange until cut counts down, so nothing more arrives before
                    // the pause.
                    cut.await();
                } catch (InterruptedException ignored) {
                }
            } else if (range != null) {
                ex.getResponseBody().write(data, from, data.length - from);
            }
            ex.close();
        });
        source.start();
        try {
            String url = "http://127.0.0.1:" + source.getAddress().getPort() + "/slow.bin";
            final File file = fileOf(url);
            MediaItem item = music(url);
            manager.startDownload(item);
            assertTrue(manager.isDownloading(url));
            // Pausing only after exactly 8192 bytes are on disk makes the resume offset known.
            TestSupport.waitFor(() -> file.length() == 8192);
            manager.pauseDownload(url);
            // Delivers the pause message to the handler before the last recorded what is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(manager.isDownloading(url));
            assertEquals(2, state(url));
            assertEquals(2, (int) whats.get(whats.size() - 1));
            // Lets the held first answer close so its server thread ends.
            cut.countDown();

            // Clearing percents makes percents.get(0) the first progress of the resumed session.
            percents.clear();
            manager.startDownload(item);
            TestSupport.waitFor(() -> state(url) == 3);
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
            // Each start makes an unranged request and then a ranged one; the second ranged
            // request starts at 8192, the length of the kept partial file.
            assertEquals(Arrays.asList("null", "bytes=0-", "null", "bytes=8192-"), ranges);
            // The percent counts the 8192 bytes kept from before the pause (this session alone
            // gives at most 59%), and ends at 100.
            assertTrue(percents.get(0) > 41);
            assertEquals(100L, (long) percents.get(percents.size() - 1));
            assertEquals(3, (int) whats.get(whats.size() - 1));
        } finally {
            // Counting down again covers a failure before the first countDown, so stop does not
            // leave a handler blocked on the latch.
            cut.countDown();
            source.stop(0);
        }
    }

    @Test
    public void aNonSuccessAnswerGivesStateError() throws Exception {
        final String url = System.getProperty("goldencastle.api").replace("/GdbPartyApi/", "/files/none.bin");
        // Removes any row from an earlier run, so the state read comes from this attempt.
        sqlite.deleteByUrl(url);
        manager.startDownload(music(url));
        // A what 0 message marks the error.
        TestSupport.waitFor(() -> whats.contains(0));
        assertEquals(0, state(url));
        assertFalse(manager.isDownloading(url));
    }

    @Test
    public void aPartialFileIsRewrittenWhenTheRangeIsIgnoredAndARefusedRangeIsAnError() throws Exception {
        final byte[] data = new byte[20000];
        new Random(16).nextBytes(data);
        // Any range gets the whole file with 200 from "/whole", and status 500 from "/refuse".
        HttpServer source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        source.createContext("/", ex -> {
            // Only a ranged request to "/refuse" fails, so the manager's unranged request there
            // still gets 200.
            boolean refuse = ex.getRequestURI().getPath().equals("/refuse") && ex.getRequestHeaders().containsKey("Range");
            // A length of -1 sends the headers with no body.
            ex.sendResponseHeaders(refuse ? 500 : 200, refuse ? -1 : data.length);
            if (!refuse) {
                ex.getResponseBody().write(data);
            }
            ex.close();
        });
        source.start();
        try {
            String base = "http://127.0.0.1:" + source.getAddress().getPort();
            for (String url : Arrays.asList(base + "/whole", base + "/refuse")) {
                fileOf(url).getParentFile().mkdirs();
                // A 5000-byte partial file makes the manager ask for a range starting at 5000.
                Files.write(fileOf(url).toPath(), Arrays.copyOf(data, 5000));
                manager.startDownload(music(url));
            }
            // Waits until "/whole" is complete and "/refuse" has left the running state 1,
            // whatever state it reaches.
            TestSupport.waitFor(() -> state(base + "/whole") == 3 && state(base + "/refuse") != 1);
            // The file equals the 20000 bytes exactly, not 5000 kept bytes plus 20000: when a
            // range is answered with a 200, the file is written again from its start.
            assertArrayEquals(data, Files.readAllBytes(fileOf(base + "/whole").toPath()));
            // A 500 to the ranged request ends in state 0.
            assertEquals(0, state(base + "/refuse"));
        } finally {
            source.stop(0);
        }
    }

    @Test
    public void sqliteRowsAreKeyedByUrlAndKeepTheirFirstValues() {
        // The URL only keys rows; nothing is fetched.
        String url = "http://127.0.0.1/files/rows.wav";
        MediaItem item = music(url);
        item.setItem_title("A");
        sqlite.deleteByUrl(url);
        // updateData on a URL with no row creates none.
        sqlite.updateData(item, "1", "1");
        assertNull(sqlite.getDownloadByUrl(url));

        // The first updateDownloadData creates the row with state 1 and total "100".
        sqlite.updateDownloadData(item, 1, "100");
        item.setItem_title("B");
        // The second call changes the state to 3, but total "100" and title "A" stay, as asserted
        // below.
        sqlite.updateDownloadData(item, 3, "200");
        sqlite.updateData(item, "1", "0");
        // By the assertion below, updateData's two values set is_thumbs "1" and is_collection "0",
        // and updateDataReplay sets is_loop "1".
        sqlite.updateDataReplay(item, "1");
        MediaItem row = null;
        // getAllDownloadInfo rows hold the URL in DOWNLOAD_NAME; the loop picks this URL's row.
        for (MediaItem m : sqlite.getAllDownloadInfo()) {
            if (url.equals(m.getDOWNLOAD_NAME())) {
                row = m;
            }
        }
        assertEquals(3, row.getDOWNLOAD_STATE());
        assertEquals("100", row.getDOWNLOAD_TOTALSIZE());
        assertEquals(Arrays.asList("A", url, "0", "1", "0", "1"), Arrays.asList(row.getItem_title(), row.getItem_url(),
                row.getClass_mode(), row.getIs_thumbs(), row.getIs_collection(), row.getIs_loop()));
        // The lookup by URL carries the download fields but no title, unlike the row from
        // getAllDownloadInfo.
        MediaItem byUrl = sqlite.getDownloadByUrl(url);
        assertEquals("100", byUrl.getDOWNLOAD_TOTALSIZE());
        assertNull(byUrl.getItem_title());

        // deleteByUrl returns how many rows it removed: 1, then 0 for the same URL.
        assertEquals(1, sqlite.deleteByUrl(url));
        assertEquals(0, sqlite.deleteByUrl(url));
        assertNull(sqlite.getDownloadByUrl(url));
    }
}

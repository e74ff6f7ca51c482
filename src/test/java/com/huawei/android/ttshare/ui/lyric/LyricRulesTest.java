/*
 * Checks the lyric helpers against a local HTTP server over a temporary folder. LRCUtil parses LRC
 * text and files and returns a fixed row window around a given time, and SearchLrc looks lyrics up
 * by title and artist. The server's URL goes through a system property set before each test and
 * cleared after it, so each test gets its own server and the property does not leak.
 */
package com.huawei.android.ttshare.ui.lyric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the lyrics rest on: LRC timing, rows around the sung line, file and server lookup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LyricRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LyricServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = new LyricServerStandIn(tmp.newFolder("server"), 0);
        server.start();
        // SearchLrc reads the server address from this property.
        System.setProperty(SearchLrc.SERVER_PROPERTY, server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(SearchLrc.SERVER_PROPERTY);
    }

    @Test
    public void linesAreOrderedByTimeAndShownAroundTheSungLine() {
        // LRCUtil is a single shared instance, so its parsed lines and row array carry over
        // between calls and tests.
        LRCUtil lrc = LRCUtil.getInstance();
        // two stamps on one line, an offset of +1000 ms (shown earlier), a tag line, lines out of order
        assertTrue(lrc.paser("[ti:Song]\n[offset:1000]\n[00:21.00]third\n[00:06.50][00:31]chorus\n[00:11.2]second\nno time"));
        // With the 1000 ms offset the stamps become 5.5, 10.2, 20 and 30 s. At 12 the line begun
        // at 10.2, "second", fills row 2 and the next line, "third", fills row 3. Earlier and
        // later lines take the rows beside them, and rows past the ends stay empty. The tag line
        // and the untimed line make no rows.
        String[] rows = lrc.getLRCByTime(12);
        assertArrayEquals(new String[] { "", "chorus", "second", "third", "chorus", "", "" }, rows);
        // These give the start of the current line and of the next in whole seconds: 10.2 is
        // reported as 10.
        assertEquals(10, lrc.getPreTime());
        assertEquals(20, lrc.getTime());
        // the array LyricView keeps is refilled in place
        assertTrue(rows == lrc.getCurrentLRC());
        // At 2 s no line has started yet, so preTime is -1 and "chorus" at 5.5 moves into row 3 as
        // the next line.
        lrc.getLRCByTime(2);
        assertEquals("chorus", rows[3]);
        assertEquals(-1, lrc.getPreTime());
        // Past the last line at 30 s there is no next line, so getTime is -1.
        lrc.getLRCByTime(40);
        assertEquals(-1, lrc.getTime());
        // Text with no time stamp fails to parse and leaves the rows blank.
        assertFalse(lrc.paser("just words"));
        assertEquals("", lrc.getCurrentLRC()[2]);
    }

    @Test
    public void aLocalFileIsReadInUtf8OrGbk() throws Exception {
        File gbk = tmp.newFile("gbk.lrc");
        // The file is GBK-encoded, so the two characters only come back intact if parserFileToLrc
        // falls back from UTF-8 to GBK.
        Files.write(gbk.toPath(), "[00:01.00]\u4f60\u597d".getBytes(Charset.forName("GBK")));
        assertTrue(LRCUtil.getInstance().parserFileToLrc(gbk.getPath()));
        assertEquals("\u4f60\u597d", LRCUtil.getInstance().getCurrentLRC()[2]);
        // A missing file makes the parse return false.
        assertFalse(LRCUtil.getInstance().parserFileToLrc(new File(tmp.getRoot(), "none.lrc").getPath()));
    }

    @Test
    public void theServerIsAskedByTitleAndArtistAndTheAnswerKeptBesideTheSong() throws Exception {
        File folder = new File(tmp.getRoot(), "server");
        // The server folder holds "Artist - Title.lrc"; the request below uses a lower-case title
        // and still finds it.
        Files.write(new File(folder, "Some Artist - Some Title.lrc").toPath(), "[00:02.00]la".getBytes("UTF-8"));
        File kept = new File(tmp.getRoot(), "song.lrc");
        // fetchLyric returns the text and also writes it to the given path, as the next line
        // checks.
        assertEquals("[00:02.00]la", new SearchLrc("some title", "Some Artist", kept.getPath()).fetchLyric());
        assertEquals("[00:02.00]la", new String(Files.readAllBytes(kept.toPath()), "UTF-8"));
        // A title with no file on the server yields null.
        assertNull(new SearchLrc("Other", "Some Artist", "").fetchLyric());
        server.stop();
        // With the server stopped, the fetch returns null rather than throwing.
        assertNull(new SearchLrc("some title", "Some Artist", "").fetchLyric());
        // A fresh, unstarted server object is put in place so that the @After stop has an object
        // to call.
        server = new LyricServerStandIn(folder, 0);
    }
}

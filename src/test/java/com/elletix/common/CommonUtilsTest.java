/*
 * Tests the helpers in CommonUtils: file and page reading, URL encoding, string checks, logger
 * levels and the clipboard. readPage runs against the local HTTP server that StubSite starts and
 * reaches through the proxy settings. Each kind of failure is checked through
 * FailedGetPageException.getType.
 */
package com.elletix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.elletix.twitter.StubSite;

import org.junit.Assume;
import org.junit.Test;

public class CommonUtilsTest {

    @Test
    public void readFileEndsEveryLineWithTheSystemSeparator() throws Exception {
        File file = File.createTempFile("read", ".txt");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        // The file holds a CRLF and no final newline, yet readFile returns both lines ending in
        // Constants.SYSTEM_LINESP, so the line endings are rebuilt rather than copied.
        out.write("一行目\r\n二行目".getBytes("UTF-8"));
        out.close();
        String ls = Constants.SYSTEM_LINESP;
        assertEquals("一行目" + ls + "二行目" + ls, CommonUtils.readFile(file.getPath()));
        try {
            // A missing file throws FileNotFoundException rather than returning null.
            CommonUtils.readFile(file.getPath() + ".missing");
            fail();
        } catch (FileNotFoundException e) {
            // 存在しないファイル
        }
    }

    /**
     * Returns the type of failure when readPage on url fails, or null when the read succeeds.
     */
    private static FailedGetPageException.Type failureOf(String url) {
        try {
            CommonUtils.readPage(url);
        } catch (FailedGetPageException e) {
            return e.getType();
        }
        return null;
    }

    @Test
    public void readPageFailuresAreTyped() throws Exception {
        StubSite.write("status 1 alice hello");
        // alice's status 1 exists, so its page is served with the thumb markup.
        assertTrue(CommonUtils.readPage("http://twitter.com/alice/status/1").contains("class=\"thumb\""));
        // The data file holds no status 2, so the server answers 404, which is typed FileNotFound.
        assertEquals(FailedGetPageException.Type.FileNotFound, failureOf("http://twitter.com/alice/status/2"));
        assertEquals(FailedGetPageException.Type.Connect, failureOf("http://127.0.0.1:1/"));
        // 読めないデータで 500 を返す
        StubSite.append("status x bob not a number");
        // The non-numeric id breaks the server's numeric sort of statuses, which runs on every
        // request. So even the page that was read fine above now fails, typed IO.
        assertEquals(FailedGetPageException.Type.IO, failureOf("http://twitter.com/alice/status/1"));
    }

    /**
     * Only the text after the last slash is encoded: the space in the directory stays, while the
     * file's space becomes %20 and + becomes %2B.
     */
    @Test
    public void encodeUrlEncodesTheFilePartOnly() {
        // パスの空白は "+" でなく "%20"
        assertEquals("http://a.b/c d/%E7%8C%AB%201%2B2.png", CommonUtils.encodeUrl("http://a.b/c d/猫 1+2.png"));
        // With no slash, the whole string is the file part. A URL ending in a slash has an empty
        // file part and gives null.
        assertEquals("a%26b", CommonUtils.encodeUrl("a&b"));
        assertNull(CommonUtils.encodeUrl("http://a.b/c/"));
    }

    @Test
    public void getTrailingNumber() {
        // The digits at the end are returned after trimming, with leading zeros kept. "a1b" ends
        // in a letter, so it gives null.
        assertEquals("123", CommonUtils.getTrailingNumber("status_123"));
        assertEquals("007", CommonUtils.getTrailingNumber(" v007 "));
        assertEquals("23", CommonUtils.getTrailingNumber("a1b23"));
        assertNull(CommonUtils.getTrailingNumber("a1b"));
        assertNull(CommonUtils.getTrailingNumber(null));
    }

    @Test
    public void sepWordKeepsSpacesAndPunctuation() {
        // Spaces and punctuation come back as words of their own, and empty input gives an empty
        // list.
        assertEquals(Arrays.asList("a", " ", "b", "."), CommonUtils.sepWord("a b."));
        assertEquals(Collections.emptyList(), CommonUtils.sepWord(""));
    }

    @Test
    public void containsIgnoreCaseAndNullEquals() {
        // Case is ignored, and a null in the list matches a null name. A null list throws
        // IllegalArgumentException.
        assertTrue(CommonUtils.containsIgnoreCase(Arrays.asList("Alice", null), "ALICE"));
        assertTrue(CommonUtils.containsIgnoreCase(Arrays.asList("Alice", null), null));
        assertFalse(CommonUtils.containsIgnoreCase(Arrays.asList("Alice"), null));
        assertFalse(CommonUtils.containsIgnoreCase(Arrays.asList("Alice"), "bob"));
        try {
            CommonUtils.containsIgnoreCase(null, "bob");
            fail();
        } catch (IllegalArgumentException e) {
            // null のリストは受け付けない
        }
        // nullEquals treats two nulls as equal and a null against a value as unequal.
        assertTrue(CommonUtils.nullEquals(null, null));
        assertFalse(CommonUtils.nullEquals("a", null));
        assertTrue(CommonUtils.nullEquals("a", "a"));
    }

    @Test
    public void containsKana() {
        // Hiragana or full-width katakana count as kana. Kanji alone and half-width katakana do
        // not, and null gives false.
        assertTrue(CommonUtils.containsKana("猫がいる"));
        assertTrue(CommonUtils.containsKana("ネコ"));
        assertFalse(CommonUtils.containsKana("猫"));
        assertFalse(CommonUtils.containsKana("ﾈｺ"));
        assertFalse(CommonUtils.containsKana(null));
    }

    @Test
    public void setLoggerLevelAlsoSetsTheParentsHandlers() {
        // Nothing resets the handlers afterwards, so the parent's handlers stay at FINE for the
        // rest of the run.
        Logger logger = Logger.getLogger("com.elletix.common.test");
        CommonUtils.setLoggerLevel(logger, Level.FINE);
        assertEquals(Level.FINE, logger.getLevel());
        for (Handler handler: logger.getParent().getHandlers()) {
            assertEquals(Level.FINE, handler.getLevel());
        }
    }

    @Test
    public void setClipboardString() throws Exception {
        // 画面が必要 (.ci/run は Xvfb の下で動かす)
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Assume makes the test skipped rather than failed on a headless JVM.
        CommonUtils.setClipboardString("クリップ");
        assertEquals("クリップ", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }
}

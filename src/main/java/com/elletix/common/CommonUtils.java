/*
 * Static helpers for the rest of the code, and the class cannot be instantiated. They cover
 * case-insensitive list lookup, logger level changes, kana detection, null-safe equality,
 * extracting trailing digits, clipboard output, word splitting and encoding the file name of a
 * URL. readFile and readPage share one pattern. Each reads UTF-8 text line by line and joins the
 * lines with Constants.SYSTEM_LINESP. readPage reports each failure as a FailedGetPageException
 * whose Type tells the caller why it failed.
 */
package com.elletix.common;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 汎用ユーティリティです。
 *
 */
public class CommonUtils {

    /** ログ */
    private final static Logger logger = Logger.getLogger(CommonUtils.class.getName());

    /** 正規表現 => 末尾数字 */
    private static final Pattern PATTERN_TRAILING_NUMBER = Pattern.compile("[0-9]+$");

    /**
     * プライベートコンストラクタ
     *
     */
    private CommonUtils() {}

    /**
     * 引数のリストの中に、"大文字/小文字 を区別せずに" 引数の文字列と一致する要素があるかを返します。
     * リストの要素・引数の文字列 の少なくとも一方に、nullが指定されていないことを
     * 前提とします。
     *
     * @param list
     * @param target
     * @return containsIgnores
     */
    public static boolean containsIgnoreCase(List<String> list, String target) {

        // A null list is rejected outright, while a null target is handled on the next line.
        if (list == null) { throw new IllegalArgumentException(); }

        // A null target cannot call equalsIgnoreCase, so the answer becomes whether the list holds
        // a null element.
        if (target == null) { return list.contains(null); }

        for (String value: list) {
            // equalsIgnoreCase returns false for a null element, so null entries never match a
            // non-null target; "abc" matches "ABC".
            if (target.equalsIgnoreCase(value)) { return true; }
        }
        return false;
    }

    /**
     * ロガーのログレベルを変更します。
     *
     * @param logger
     * @param level
     */
    public static void setLoggerLevel(Logger logger, Level level) {

        logger.setLevel(level);
        // Records also flow up to the parent's handlers, which filter by their own level, so those
        // handlers get the same level too; this also changes output for every other logger sharing
        // that parent.
        for (Handler hdl: logger.getParent().getHandlers()) {
            hdl.setLevel(level);
        }
    }

    /**
     * 指定したパスのテキストファイルを読み取ります。 テキストファイルは "UTF-8" で読み込みます。
     * 改行を読み取って、OSの改行文字に変換します。
     * ファイルが存在しないなどの場合は例外を返します。
     *
     * @param path 相対パスや絶対パス
     * @return ファイル内容
     */
    public static String readFile(String path) throws Exception {

        // Declared outside the try so the finally block can close it.
        BufferedReader in = null;
        StringBuilder sb = new StringBuilder();
        try {
            FileInputStream is = new FileInputStream(path);
            in = new BufferedReader(new InputStreamReader(is, Constants.CHARSET_UTF8));
            String line;
            // readLine drops whatever terminator the line had and the system separator is appended
            // after every line, including the last: "a\nb" becomes "a\r\nb\r\n" on a "\r\n"
            // platform, and an empty file gives "".
            while ((line = in.readLine()) != null) {
                sb.append(line);
                sb.append(Constants.SYSTEM_LINESP);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is printed and rethrown unchanged, so a missing path reaches the
            // caller as FileNotFoundException.
            throw e;
        } finally {
            // Closing the reader closes the wrapped stream; a failure to close is swallowed so it
            // does not replace the result or the original exception.
            try { if (in != null) { in.close(); in = null; } } catch (IOException e1) {}
        }
        return sb.toString();

    }

    /**
     * 指定したURLのページを読み取ります。 ページは "UTF-8" で読み込みます。
     * 改行を読み取って、OSの改行文字に変換します。 読み取れないなどの場合は例外を返します。
     *
     * @param url
     * @return ページ内容
     * @exception 失敗した理由 "存在しない" "タイムアウト" "その他"
     */
    public static String readPage(String url) throws FailedGetPageException {

        BufferedReader in = null;
        StringBuilder sb = new StringBuilder();
        try {
            // A malformed URL throws MalformedURLException, an IOException subclass, so it ends up
            // in the IO case.
            URL urlObj = new URL(url);
            URLConnection con = urlObj.openConnection();
            con.setDoOutput(false);
            in = new BufferedReader(new InputStreamReader(con.getInputStream(), Constants.CHARSET_UTF8));

            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line);
                sb.append(Constants.SYSTEM_LINESP);
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException and ConnectException are both IOException subclasses, so they
            // must be caught before the general case; for HTTP a 404 response comes out of
            // getInputStream as FileNotFoundException.
            logger.warning("存在しないURL = " + url);
            throw new FailedGetPageException(e, FailedGetPageException.Type.FileNotFound);
        } catch (ConnectException e) {
            logger.warning("タイムアウトしたURL = " + url);
            e.printStackTrace();
            throw new FailedGetPageException(e, FailedGetPageException.Type.Connect);
        } catch (IOException e) {
            // Any other IOException, such as another HTTP error status, becomes Type.IO.
            logger.warning("一時的に502などで読み込みに失敗したURL = " + url);
            e.printStackTrace();
            throw new FailedGetPageException(e, FailedGetPageException.Type.IO);
        } finally {
            try { if (in != null) { in.close(); in = null; } } catch (IOException e1) {}
        }
        return sb.toString();

    }

    /**
     * 文字列にかな文字が含まれているかどうかを判定します。
     * 引数にnullを指定すると falseが返ります。
     *
     * @param string
     * @return containsKana
     */
    public static boolean containsKana(String string) {

        if (string == null) { return false; }
        for (char c: string.toCharArray()) {
            // Only the HIRAGANA and KATAKANA blocks count: "カナ" gives true, while half-width "ｶﾅ"
            // (Halfwidth and Fullwidth Forms) and "漢字" give false.
            if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.HIRAGANA
             || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.KATAKANA) {
                return true;
            }
        }
        return false;
    }

    /**
     * 2つインスタンスが同等かを、nullを考慮して返します。
     * nullを考慮しないとa.equals(b) の形式でnull Exceptionが出ます。
     * そんなケースで使います。
     *
     * @param a
     * @param b
     * @return equals
     */
    public static boolean nullEquals(Object a, Object b) {

        if (a == null && b == null) { return true; }
        if (a == null || b == null) { return false; }

        // Both null gives true and one null gives false; otherwise the result follows a's own
        // equals.
        return a.equals(b);
    }

    /**
     * 引数の末尾にある数値を文字列で返します。
     * 数値がない場合は nullを返します。
     * 引数がnullの場合も、nullを返します。
     *
     * @param target
     * @return TrailingNumber
     */
    public static String getTrailingNumber(String target) {

        if (target == null) { return null; }
        // Trimming first keeps trailing whitespace from hiding the digits; find returns the first
        // position where a digit run reaches the end, so "item 42 " gives "42", "007" keeps its
        // zeros and "v1.2a" gives null.
        Matcher matcher = PATTERN_TRAILING_NUMBER.matcher(target.trim());
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * クリップボードに文字列をセットします。
     *
     * @param string
     */
    public static void setClipboardString(String string) {

        // HeadlessException が throwsされます
        Toolkit kit = Toolkit.getDefaultToolkit();
        Clipboard clip = kit.getSystemClipboard();
        StringSelection ss = new StringSelection(string);
        // The selection is passed as both contents and owner, so it is told itself when another
        // program replaces the clipboard.
        clip.setContents(ss, ss);
    }

    /**
     * 文字列を単語単位に分解します。
     *
     * @param target
     * @return 単語リスト
     */
    public static List<String> sepWord(String target) {

        // Boundaries come from the default locale's word rules and every span between two
        // boundaries is kept, so "Hello, world" yields "Hello", ",", " ", "world"; an empty string
        // yields an empty list.
        BreakIterator boundary = BreakIterator.getWordInstance();
        boundary.setText(target);
        int start = boundary.first();
        List<String> result = new ArrayList<String>();
        for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) {
            result.add(target.substring(start, end));
        }
        return result;
    }

    /**
     * URLのファイル部分をURLエンコードして返します。
     *
     * @param url
     * @return エンコードしたURL
     */
    public static String encodeUrl(String url) {

        // Only the text after the last slash is encoded; with no slash the prefix is empty and the
        // whole string is encoded, and a trailing slash gives an empty name and a null result.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (fileName == null || fileName.length() == 0) { return null; }
        String result = null;
        try {
            // In a path "+" is a plus sign, so a space becomes "%20" (a real "+" is already "%2B").
            result = url.substring(0, url.lastIndexOf("/") + 1)
                   + URLEncoder.encode(fileName, Constants.CHARSET_UTF8).replace("+", "%20");
        } catch (UnsupportedEncodingException e) {}
        return result;
    }
}

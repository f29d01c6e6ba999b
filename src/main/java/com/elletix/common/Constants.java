/*
 * Constants shared across the package. These are literal strings, the UTF-8 charset name, and
 * values read from system properties once when the class loads, such as the line separator that
 * readFile and readPage insert. It also holds null-object implementations of IImageCreator and
 * IMonitor for callers that must not get null. OBJECT_NULL_MONITOR is a single mutable Monitor, so
 * state set through it is seen by every holder.
 */
package com.elletix.common;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.logging.Logger;

/**
 * 定数クラスです。
 *
 */
public class Constants {

    /** ロガー */
    private static Logger logger = Logger.getLogger(Constants.class.getName());

    /** 配列0要素 */
    public static final Object[] OBJECT_ZERO_ARRAY = new Object[0];


    /** Null ImageCreator (画像クリエーターを返すケースで、nullを返して欲しくない場合に使う) */
    public static final IImageCreator OBJECT_NULL_IMAGE_CREATOR = new IImageCreator() {
        // Returns null for any URL, so callers hold a non-null creator but must still handle a
        // null image.
        public Object createImageFromUrl(String url) { return null; }
    };

    /** Null IMonitor (Nullになるケースで、NULLを返してほしくない場合) */
    public static final IMonitor OBJECT_NULL_MONITOR = new Monitor();

    public static final String STRING_SLASH      = "/";
    public static final String STRING_ATMARK     = "@";
    public static final String STRING_COLON      = ":";
    public static final String STRING_COMMA      = ",";
    public static final String STRING_SPACE      = " ";
    public static final String STRING_EMPTY      = "";
    /**
     * The full-width ideographic space U+3000, which differs from STRING_SPACE and is not matched
     * by it.
     */
    public static final String STRING_ZENKAKU_SPACE = "　";
    public static final String STRING_TAB        = "\t";

    /** 日付のデフォルトフォーマット */
    public static DateFormat DATE_FORMAT_DEFAULT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); //$NON-NLS-1$

    /** line separator */
    public static final String SYSTEM_LINESP = System.getProperty("line.separator"); //$NON-NLS-1$

    /** ホームフォルダのパス */
    public static final String PATH_USER_HOME = System.getProperty("user.home"); //$NON-NLS-1$

    /** プロジェクトのパス */
    public static final String PATH_PROJECT = System.getProperty("user.dir"); //$NON-NLS-1$

    /** マイドキュメントのディレクトリパス */
    public static final String PATH_MY_DOCUMENTS = System.getProperty("user.home") + File.separator + "My Documents"; //$NON-NLS-1$ //$NON-NLS-2$

    /** 文字コードの UTF-8 */
    public static final String CHARSET_UTF8 = "UTF-8"; //$NON-NLS-1$

    /**
     * プライベートコンストラクタ
     *
     */
    private Constants() {}
}

/*
 * A checked exception that wraps the underlying failure together with a Type reason. readPage
 * throws it with FileNotFound, Connect or IO. Each Type constant supplies its own user-facing text
 * through getMessage. The reason is stored in a plain field that setType can replace after
 * construction.
 */
package com.elletix.common;

import java.util.logging.Logger;

/**
 * ページの取得に失敗したことを表す例外です。
 * 失敗の理由をシンプルなEnumで表しています。
 *
 */
public class FailedGetPageException extends Exception {

    /** ログ */
    private static Logger logger = Logger.getLogger(FailedGetPageException.class.getName());

    /**
     * URLのページ取得に失敗した理由です
     *
     */
    public static enum Type {
        /**
         * Each constant overrides the abstract getMessage in its own class body, so a new constant
         * without one does not compile.
         */
        FileNotFound {
            public String getMessage() { return "URLが存在しないのでここで中止しました"; }
        },
        Connect {
            public String getMessage() { return "サーバがなかなか応答を返さないので中止しました"; }
        },
        IO {
            public String getMessage() { return "サーバが異常な応答を返したので中止しました"; }
        },
        Parse {
            public String getMessage() { return "サーバが返したページの解析に失敗したので中止しました"; }
        },
        ;

        /**
         * 失敗の理由をユーザに提示できる文字列で返します。
         *
         * @return メッセージ
         */
        public abstract String getMessage();
    }

    /** 理由 */
    private Type type;

    /**
     * コンストラクタです。
     * 第1引数は原因となった 例外です。
     * 第2引数は理由です。
     *
     * @param cause
     * @param type
     */
    public FailedGetPageException(Throwable cause, Type type) {
        // Passing only the cause makes getCause return it and sets the exception's own message to
        // cause.toString(), which is separate from Type.getMessage.
        super(cause);
        this.type = type;
        logger.fine("cause = " + cause + ", type = " + type);
    }

    /**
     * 理由を返します。
     *
     * @return type
     */
    public Type getType() {
        return type;
    }

    /**
     * 理由を設定します。
     *
     * @param type type
     */
    public void setType(Type type) {
        // No check is made here, so a null type is stored as given.
        this.type = type;
    }
}

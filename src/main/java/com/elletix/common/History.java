package com.elletix.common;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Logger;

/**
 * 単純な履歴クラスです。
 *
 * @param <E>
 */
public class History<E> {

    /** ロガー */
    private static Logger logger = Logger.getLogger(History.class.getName());

    /** 履歴 */
    private Set<E> history = new LinkedHashSet<E>();

    /**
     * historyサイズを返します。
     *
     * @return size
     */
    public int size() {

        return history.size();
    }

    /**
     * 引数の要素を履歴に登録します。
     * nullを指定すると例外です。
     *
     * @param e
     */
    public void add(E e) {

        if (e == null) { throw new IllegalArgumentException(); }

        // LinkedHashSet keeps the order of first insertion. Adding an element that is already
        // present leaves it where it was instead of moving it to the end.
        history.add(e);
        logger.fine("history size = " + history.size()); //$NON-NLS-1$
    }

    /**
     * 引数に入っているインスタンスの 前のインスタンスを返します。
     * インスタンスが履歴に無い場合や 前のインスタンスが存在しない場合は
     * nullが返ります。
     *
     * @param current
     * @return prev
     */
    public E prev(E current) {

        // hasPrev and hasNext go through this method, so they also throw on null.
        if (current == null) { throw new IllegalArgumentException(); }
        if (history.size() == 0) { return null; }

        E store = null;
        for (E element: history) {
            // If current is the first element, store is still null, which means there is no
            // previous element.
            if (current.equals(element)) { return store; }
            store = element;
        }
        return null;
    }

    /**
     * 前のインスタンスが 履歴に登録されているかを確認します。
     *
     * @param current
     * @return 履歴に登録されているか
     */
    public boolean hasPrev(E current) {
        // Null elements are never stored, so a null result always means no neighbour.
        return prev(current) != null ? true : false;
    }

    /**
     * 次のインスタンスが 履歴に登録されているかを確認します。
     *
     * @param current
     * @return 履歴に登録されているか
     */
    public boolean hasNext(E current) {
        return next(current) != null ? true : false;
    }

    /**
     * 次のインスタンスが返ります。
     *
     * @param current
     * @return next
     */
    public E next(E current) {

        if (current == null) { throw new IllegalArgumentException(); }
        if (history.size() == 0) { return null; }

        boolean foundedMe = false;
        for (E element: history) {
            // Skip the match itself, so the following iteration returns the element after it.
            if (current.equals(element)) { foundedMe = true; continue; }
            if (foundedMe) { return element; }
        }
        return null;
    }
}

package com.elletix.common;

/**
 * 選択可能なクラスを表すインターフェースです。
 *
 */
public interface ISelectable {

    /**
     * 選択した要素を返します。
     *
     * @return 選択した要素 (未選択の場合 サイズ0の配列を返します)
     */
    Object[] getSelections();

    /**
     * 選択した要素を返します。
     *
     * @return 選択した要素 (未選択の場合、null を返します）
     */
    Object getSelection();

    /**
     * 何も選択されていないかを返します。
     *
     * @return 何も選択されていないか
     */
    boolean isEmpty();
}

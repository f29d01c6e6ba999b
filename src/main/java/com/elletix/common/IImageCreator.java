package com.elletix.common;

/**
 * イメージを作成するクリエータです。
 * URLを渡すと画像オブジェクトを返します。
 *
 */
public interface IImageCreator {

    /**
     * 画像を作成します。
     *
     * @param url
     * @return Image object
     */
    Object createImageFromUrl(String url);
}

package com.valvotra.app.common.ui.view.adapter;

/**
 * 使用当前CollectionView来显示框时一些状态的监听
 */
public interface IScrollStateListener {
    /**
     * 使CollectionView完全静止到屏幕上时被调用
     */
    void onImmutable();

    /**
     * 使CollectionView开始滚动时被调用
     */
    void reclaim();
}

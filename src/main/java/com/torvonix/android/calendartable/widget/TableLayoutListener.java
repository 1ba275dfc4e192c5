package com.torvonix.android.calendartable.widget;

/**
 * 表格布局监听。
 * 
 */
public interface TableLayoutListener {
}

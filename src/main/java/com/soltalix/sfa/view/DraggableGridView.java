package com.soltalix.sfa.view;

/**
 * 可拖动的网格(MainActivity 只声明了它的字段，未使用)
 */
public class DraggableGridView {
}

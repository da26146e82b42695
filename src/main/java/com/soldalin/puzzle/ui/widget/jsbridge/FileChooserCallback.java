package com.soldalin.puzzle.ui.widget.jsbridge;

/**
 * Hands the file(s) chosen for a page's file input back to the page; null (or an empty array)
 * cancels.
 */
public interface FileChooserCallback<T> {
    void onReceiveValue(T value);
}

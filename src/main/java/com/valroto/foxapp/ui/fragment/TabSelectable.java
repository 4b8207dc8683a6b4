package com.valroto.foxapp.ui.fragment;

/**
 * A page that reacts when its tab is selected. MainActivity.TabSelectable extends it, so the
 * fragments implementing that one are also this.
 */
public interface TabSelectable {
    void selectTab(int index);
}

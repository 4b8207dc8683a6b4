package com.valroto.foxapp.wideget.interfaces;

/**
 * Called once a helper has inflated its layout; the argument is the helper itself.
 */
public interface InitView {
    void initView(Object helper);
}

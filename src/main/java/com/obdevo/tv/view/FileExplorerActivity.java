package com.obdevo.tv.view;

// PLACEHOLDER: to be written in full.
public class FileExplorerActivity extends BaseActivity {
    @Override
    protected int getLayoutId() { throw new UnsupportedOperationException(); }
    @Override
    protected void initViews() { }
}

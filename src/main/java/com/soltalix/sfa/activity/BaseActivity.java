/*
 * Abstract base for FragmentActivity screens: subclasses must supply initViews and may override
 * the empty setListeners and initDatas hooks, which they invoke themselves.
 */
package com.soltalix.sfa.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * @功能描述 :Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * findviewbyId
	 * setmemeber
	 */
	protected abstract void initViews();
	
	/**
	 * more setListener
	 */
	protected void setListeners() {}
	
	/**
	 * more initDatas
	 */
	protected void initDatas() {}
}

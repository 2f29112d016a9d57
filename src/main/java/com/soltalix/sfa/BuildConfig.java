package com.soltalix.sfa;

/** 这是一个自动生成的类，该类包含了关于构建的信息。
      */

public final class BuildConfig {

    /** 当前构建是否一个调试版本。
     能返回{@code true}或{@code false} */
	  
    public static final boolean DEBUG = true;
}

package com.nornezo.paysdk.constant;

/**
 * Holds the mutable test-mode flag that Constant reads once to choose its server base.
 */
public class DevelopConfig {
    /**
     * 是否测试模式，由PaySdk.initSDK设置
     */
    public static boolean TEST = true;
}

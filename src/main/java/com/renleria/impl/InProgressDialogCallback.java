/*
 * Pair of no-argument void callbacks whose behaviour is left to the implementer.
 */
package com.renleria.impl;

public interface InProgressDialogCallback {
    //根据拼图是否在游戏中，弹窗提示回调,需要重写添加拼图的逻辑
    void onInProgressDialogCallbackContinue();   //回调：继续原来的拼图

    void onInProgressDialogCallbackStartNew();   //回调：开始新的拼图
}

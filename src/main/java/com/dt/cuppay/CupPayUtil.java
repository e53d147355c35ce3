/*
 * Starts a UnionPay payment for an order string through UPPayAssistEx with serverModeDebug, and
 * asks the user to install the payment plugin when startPay returns -1.
 */
package com.dt.cuppay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

public class CupPayUtil {

  private Activity      context         = null;
  public static final String serverModeDebug = "01";//01表示调试模式
  public static final String serverModeOfficial = "00";//00表示发布模式

  public CupPayUtil(Activity context) {
    this.context = context;
  }

  public void pay(String orderInfo) {
    // 返回 -1 表示未安装支付插件
    if (UPPayAssistEx.startPay(context, null, null, orderInfo, serverModeDebug)
        == -1) {
      UPPayAssistEx.installUPPayPlugin(this.context);
    }
  }
}

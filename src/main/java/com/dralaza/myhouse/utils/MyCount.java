/*
 * Countdown for a resend button. Each tick disables the view and shows the seconds left. Finish
 * restores the text captured at construction, enables the view again, notifies the optional
 * listener and, when flag is true, finishes the activity.
 */
package com.dralaza.myhouse.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码按钮倒计时：计时中按钮不可用并显示剩余秒数，结束后恢复原文字、重新可用并通知监听者。
 * flag 为 true 时计时结束后关闭 act。
 */
public class MyCount extends CountDownTimer {

	private final TextView view;
	private final Activity act;
	private final boolean flag;
	private final CharSequence text;
	private IsFinishListener isFinishListener;

	public MyCount(long millisInFuture, long countDownInterval, TextView view, Activity act,
			boolean flag) {
		super(millisInFuture, countDownInterval);
		this.view = view;
		this.act = act;
		this.flag = flag;
		// Captured once, so any text set on the view after construction is replaced at finish.
		this.text = view.getText();
	}

	public void setIsFinishListener(IsFinishListener isFinishListener) {
		this.isFinishListener = isFinishListener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		view.setEnabled(false);
		// Whole seconds by integer division, e.g. 59600 ms shows 59.
		view.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		view.setText(text);
		view.setEnabled(true);
		if (isFinishListener != null) {
			isFinishListener.FinishChange();
		}
		if (flag) {
			act.finish();
		}
	}

	public interface IsFinishListener {
		void FinishChange();
	}
}

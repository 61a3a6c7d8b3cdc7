/*
 * Drives the recording countdown: each tick writes the whole seconds left into the activity's
 * timer text, and expiry stops the recording.
 */
package com.ixtario.easylife.views;

import android.os.CountDownTimer;

class OrderCountDownTimer extends CountDownTimer {
	final OrderActivity orderActivity;
	
	OrderCountDownTimer(OrderActivity orderActivity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.orderActivity = orderActivity;
	}

	@Override
	public void onFinish() {
		orderActivity.stopRecording();
	}

	@Override
	public void onTick(long msUntilFinished) {
		// Integer division drops the remainder, so 4999 ms left shows as "4s".
		long s = msUntilFinished / 1000;
		orderActivity.timerText.setText(s + "s");
	}
}

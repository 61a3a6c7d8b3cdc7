/*
 * Settings tab with a language choice and a notification switch. The language buttons store 2 for
 * regular or 1 for simplified Chinese, and the screen restarts only when the application reports
 * that the locale changed. onResume syncs both controls from the application's stored values each
 * time the screen returns.
 */
package com.ixtario.easylife.views;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import com.ixtario.easylife.EasyLifeApplication;
import com.ixtario.easylife.R;
import com.ixtario.easylife.views.base.MainTabActivity;

public class SettingActivity extends MainTabActivity implements CompoundButton.OnCheckedChangeListener {
	
	private RadioButton simplifiedChineseButton;
	private RadioButton regularChineseButton;
	private Switch notificationSwitch;

	@Override
	protected int getCurrentTab() {
		return TAB_SETTING;
	}

	@Override
	protected void setupContent(Bundle savedInstanceState, FrameLayout container) {
		View content = this.getLayoutInflater().inflate(R.layout.activity_setting, null);
		container.addView(content);
		regularChineseButton = (RadioButton) content.findViewById(R.id.rbtn_regular_chinese);
		simplifiedChineseButton = (RadioButton) content.findViewById(R.id.rbtn_simplified_chinese);
		notificationSwitch = (Switch) content.findViewById(R.id.sw_notification);
		regularChineseButton.setOnClickListener(this);
		simplifiedChineseButton.setOnClickListener(this);
		notificationSwitch.setOnCheckedChangeListener(this);
	}
	
	// 2: regular Chinese, 1: simplified Chinese
	private void setLanguage(int lang) {
		EasyLifeApplication app = this.getEasyLifeApplication();
		// Any other value falls back to 2, so setLanguage(5) stores regular Chinese.
		if (lang != 2 &&
				lang != 1) {
			lang = 2;
		}
		app.setLanguage(lang);
		boolean localeChanged = app.applyLocale();
		if (localeChanged) {
			this.restart(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Without Play services the switch is forced back off and the preference is not written.
		if (!getEasyLifeApplication().isPlayServicesAvailable()) {
			// setChecked calls this listener again whenever it actually changes the switch's
			// state.
			notificationSwitch.setChecked(false);
			this.showShortResToast(R.string.notification_not_supported);
		} else {
			getEasyLifeApplication().setNotificationEnabled(isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == regularChineseButton) {
			this.setLanguage(2);
		} else if (v == simplifiedChineseButton) {
			this.setLanguage(1);
		} else 
			super.onClick(v);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EasyLifeApplication app = getEasyLifeApplication();
		int lang = app.getLanguage();
		// Any stored value other than 1 shows regular Chinese as checked.
		if (lang == 1) {
			simplifiedChineseButton.setChecked(true);
		} else 
			regularChineseButton.setChecked(true);
		
		if (app.isNotificationEnabled()) {
			notificationSwitch.setChecked(true);
		} else {
			notificationSwitch.setChecked(false);
		}
	}

}

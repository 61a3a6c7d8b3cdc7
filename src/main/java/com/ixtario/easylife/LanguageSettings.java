/*
 * Keeps the app language as code 0, 1 or 2 in the shared preferences file and applies it to the
 * app's resources as a Chinese locale. getLanguage derives and stores a default from the device
 * country on first read; applyLocale maps the code to a locale and updates the configuration only
 * when it differs. Code 1 maps to simplified Chinese, every other code to traditional Chinese.
 */
package com.ixtario.easylife;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;

import java.util.Locale;
import java.util.MissingResourceException;

public class LanguageSettings {
	private BaseApplication application;
	private static LanguageSettings instance;

	private String prefsName;
	private String langKey;
	
	private LanguageSettings(BaseApplication application) {
		this.application = application;
		prefsName = application.getPrefsFileName();
		langKey = application.getLanguageKey();
	}

	/**
	 * CHN gives 1; every other country, including TWN, HKG and MAC, gives 2.
	 */
	private int countryToLanguage(String ISO3Country) {
		int lang;
		if(ISO3Country.equals("TWN")){
			lang = 2;
		}else if(ISO3Country.equals("HKG")){
			lang = 2;
		}else if(ISO3Country.equals("MAC")){
			lang = 2;
		}else if(ISO3Country.equals("CHN")){
			lang = 1;
		}else{
			lang = 2;
		}
		return lang;
	}

	public static LanguageSettings getInstance(BaseApplication application){
		if(instance == null)
		{
			instance = new LanguageSettings(application);
		}
		return instance;
	}
	
	private Locale toLocale(int lang) {
		if(lang == 2){
			return Locale.TRADITIONAL_CHINESE;			
		}else if(lang == 1){
			return Locale.SIMPLIFIED_CHINESE;
		}else{
			return Locale.TRADITIONAL_CHINESE;
		}
	}
	
	public void setLanguage(int lang){
		// 1 and 2 are stored as given; any other value is stored as 0.
		if(lang == 2){
		}else if(lang == 1){
		}else  {
			lang = 0;
		}
		
        SharedPreferences prefs = application.getSharedPreferences(
        		prefsName, Context.MODE_PRIVATE);

        Editor editor = prefs.edit();
		editor.putInt(langKey, lang);
        editor.commit();        
	}
	public boolean applyLocale() {
		boolean localeChanged = false;
		Configuration config = application.getBaseContext()
				.getResources().getConfiguration();
		Locale newLocale = config.locale;
		Locale currentLocale = newLocale;
		int lang = getLanguage();
		newLocale = toLocale(lang);
		// Both the default Locale and the resources change, and true is returned only when a
		// change was made.
		if(!currentLocale.equals(newLocale)){
			config.locale = newLocale;
			Locale.setDefault(newLocale);			
			application.getBaseContext().getResources()
					.updateConfiguration(config,application.getBaseContext().getResources().getDisplayMetrics());
			localeChanged = true;
		}
		return localeChanged;
		
	}
	public int getLanguage(){
		int lang = 0;
        SharedPreferences prefs = application.getSharedPreferences(
        		prefsName, Context.MODE_PRIVATE);

		lang = prefs.getInt(langKey, -1);
		
		// -1 means nothing stored; any out-of-range value is replaced by a default from the
		// current locale's country and saved, or 0 if that country has no three-letter code.
		// Example: a zh_CN device gives CHN and so 1.
		if(lang != 0 && lang != 1 && lang != 2){
			Configuration config = application.getResources().getConfiguration();
			Locale locale = config.locale;
			try{
				lang = countryToLanguage(locale.getISO3Country());
				
			}catch(MissingResourceException mre){
				lang = 0;				
			}
			Editor editor = prefs.edit();
			editor.putInt(langKey, lang);
	        editor.commit();
		}
				
		return lang;
	}
	
}

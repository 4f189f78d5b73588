/*
 * Persists alarm, lock screen, theme and login settings as key/value pairs in one private
 * SharedPreferences file named "alarm". Every setter writes through a single shared editor and
 * commits at once, so each value is on disk when the call returns. Every getter reads straight
 * from the preferences with its own fallback default, so a key that was never written still yields
 * a usable value.
 */
package com.zentalin.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentalin.core.storage.PathConstants;

import java.io.File;

public class AlarmSettings{
	/**
	 * Opened once in the constructor; every getter reads from it.
	 */
	private SharedPreferences prefs;
	/**
	 * One editor is reused by every setter; each put is followed by commit, so no write is left
	 * pending between calls.
	 */
	private SharedPreferences.Editor editor;
	private static String urlKey = "url";
	private static String remindKey = "isRemiad";
	private static String loginEmailKey = "login_email";
	
	public AlarmSettings(Context context){
		// MODE_PRIVATE keeps the "alarm" file readable only by this app; every instance opens the
		// same file, so values are shared across instances.
		this.prefs = context.getSharedPreferences("alarm", Context.MODE_PRIVATE);
		this.editor = prefs.edit();
	}
	
	public void setTotal(int total){
		this.editor.putInt("i_total", total);
		// commit writes synchronously on the calling thread, unlike apply.
		this.editor.commit();
	}
	
	public void setLoginLastTime(long time){
		this.editor.putLong("login_lasttime", time);
		this.editor.commit();
	}
	
	public void setVibra(Boolean isVibra){
		this.editor.putBoolean("vibra", isVibra);
		this.editor.commit();
	}
	
	public void setStrikeCycle(String cycle){
		this.editor.putString("strike_cycle", cycle);
		this.editor.commit();
	}
	
	/**
	 * Stores a boolean under a caller-chosen key in the same file as the fixed keys, so the key
	 * must not clash with them.
	 */
	public void setFlag(String key, boolean value) {
		 this.editor.putBoolean(key, value).commit();
	}
	
	public void setRemind(boolean isRemind){
		this.editor.putBoolean(remindKey, isRemind).commit();
	}
	
	public boolean isRemind(){
		// Defaults to true, so reminders count as on until set otherwise.
		return prefs.getBoolean(remindKey, true);
	}
	
	public Boolean getVibra(){
		return this.prefs.getBoolean("vibra", false);
	}

	public void setAlarmVolume(int per) {
		this.editor.putInt("alarm_volume", per).commit();
	}

	public void setStrike(Boolean isStrike) {
		this.editor.putBoolean("strike", isStrike);
		this.editor.commit();
	}

	public void setThemeName(String themeName) {
		this.editor.putString("theme_name",themeName).commit();
	}
	public void setLockscreenOn(boolean isOpen) {
		this.editor.putBoolean("lockscreen_on",isOpen).commit();
	}
	
	
	/**
	 * @return the status of cell strike open or close 
	 */
	public Boolean getStrike(){
		return this.prefs.getBoolean("strike", false);
	}
	public void setLockscreenPaperPath(String lockscreenPaperPath) {
		this.editor.putString("lockscreen_paper_path", lockscreenPaperPath).commit();
	}
	
	public void setFirstTimeOpenLockscreen(boolean isFirstTime) {
		this.editor.putBoolean("first_time_open_lockscreen", isFirstTime).commit();
	}
	
	/**
	 * @return the strike cycle setting
	 */
	public String getStrikeCycle(){
		// The default is 24 space-separated booleans, with entries 9 through 21 true and the rest
		// false.
		return this.prefs.getString("strike_cycle", "false false false false false false false false true true true true true true true true true true true true true false false false");
	}
	
	public void setThemeOfTimerRingtone(String themeName) {
		this.editor.putString("theme_of_timer_ringtone", themeName).commit();
		
	}
	/**
	 * 设置用户登陆的状态信息
	 */
	public void setLoginStatus(boolean isLogin){
		this.editor.putBoolean("login_status", isLogin);
		this.editor.commit();
	}
	
	public int getTotal(){
		// Falls back to 20 when no total has been stored.
		return this.prefs.getInt("i_total", 20);
	}
	
	/**
	 * 设置用户登录是否自动登录
	 */
	public void setLoginAutologin(boolean isAutologin){
		this.editor.putBoolean("login_is_autologin", isAutologin);
		this.editor.commit();
	}
	
	public boolean getFlag(String key) {
		// Unlike most boolean getters here, an unset flag reads as true.
		return this.prefs.getBoolean(key, true);
	}
	

	public String getThemeName() {
	     return this.prefs.getString("theme_name","Default");
	}
	
	/**
	 * 设置情景闹铃的默认游戏路径
	 */
	public void setAlarmOfGameDefault(String pathString){
		this.editor.putString("alarm_of_game_default", pathString).commit();
	}
	
	
	/**
	 * 设置是否记住密码
	 */
	public void setLoginRemember(boolean isRemember){
		this.editor.putBoolean("login_rememberpwd", isRemember);
		this.editor.commit();
	}
	
	
	/**
	 * 设置用户登录id
	 */
	public void setLoginAccountId(String accountId){
		this.editor.putString("login_account_id", accountId);
		this.editor.commit();
	}
	
	/**
	 * 获得锁屏开关状态
	 */
	public boolean isLockscreenOn(){
		// The lock screen counts as on until it is explicitly switched off.
		return this.prefs.getBoolean("lockscreen_on",true);
	}
	
	/**
	 * 获得锁屏图片路径
	 */
	public String getLockscreenPaperPath(){
		// With no stored path, this falls back to the built-in default image under the app data
		// directory.
		return this.prefs.getString("lockscreen_paper_path",getDefaultLockscreenPaperPath());
	}
	
	
	
	
	/**
	 * 设置用户登录账号
	 */
	public void setLoginAccount(String account){
		this.editor.putString("login_account", account);
		this.editor.commit();
	}
	
	/**
	 * 得到默认锁屏路径
	 */
	public String getDefaultLockscreenPaperPath(){
		// Built from PathConstants.dataDir, which ExceptionLoggingApplication.onCreate fills in.
		// If this is called before that, the path starts with "null".
		return PathConstants.dataDir+File.separator+"xx_alarm"+File.separator+"theme"+File.separator+"Default"+File.separator+"lock"+File.separator+"Default.png";
	}
	
	/**
	 * 设置用户保存的密码
	 */
	public void setLoginPassword(String password){
		this.editor.putString("login_loginpwd", password);
		this.editor.commit();
	}
	
	
	/**
	 * 获得闹钟音量
	 */
	public int getAlarmVolume(){
		// Volume defaults to 50 when unset.
		return this.prefs.getInt("alarm_volume", 50);
	}
	
	/**
	 * 设置手机号码
	 */
	public void setLoginPhone(String phone){
		this.editor.putString("login_phone", phone);
		this.editor.commit();
	}
	
	/**
	 * 闹钟音乐默认主题
	 */
	
	public String getThemeOfTimerRingtone(){
		return this.prefs.getString("theme_of_timer_ringtone", "Default");
	
	}
	/**
	 * 设置用户登录email
	 */
	public void setLoginEmail(String email){
		this.editor.putString(this.loginEmailKey, email);
		this.editor.commit();
	}
	
	/**
	 * 获得情景闹铃的默认游戏路径
	 */
	public String getAlarmOfGameDefault(){
		return this.prefs.getString("alarm_of_game_default", "");
	}
	
	/**
	 * 设置url
	 */
	public void setUrl(String url){
		this.editor.putString(urlKey, url);
		this.editor.commit();
	}
	
	/**
	 * 最后一次登陆时间
	 */
	
	public long getLoginLastTime(){
		
		// Returns 0 when no login time has been stored.
		return this.prefs.getLong("login_lasttime", 0);
	}
	
	/**
	 * 获取用户登录账号
	 */
	public String getLoginAccount(){
		return this.prefs.getString("login_account", "");	
	}
	/**
	 * 获取用户保存的密码
	 */
	public String getLoginPassword(){
		return this.prefs.getString("login_loginpwd", "");
	}
	
	
	/**
	 * 获取用户登录的状态的信息
	 */
	public boolean isLoginStatus(){
		return this.prefs.getBoolean("login_status", false);
	}
	
	/**
	 * 获取用户登录是否自动登录
	 */
	public boolean isLoginAutologin(){
		return this.prefs.getBoolean("login_is_autologin", false);
	}
	
	/**
	 * 获取用户是否记住密码
	 */
	public boolean isLoginRememberPwd(){
		return this.prefs.getBoolean("login_rememberpwd", false);
	}
	
	
	/**
	 * 获取用户手机号码
	 */
	public String getLoginPhone(){
		return this.prefs.getString("login_phone", "");
	}
	
	/**
	 * 获得用户账号的email
	 */
	public String getLoginEmail(){
		return this.prefs.getString(this.loginEmailKey, "");
	}
	
	/**
	 * 获得url
	 */
	public String getUrl(){
		return this.prefs.getString(urlKey, "");
	}
    
}

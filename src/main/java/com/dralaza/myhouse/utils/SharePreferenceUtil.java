/*
 * Wraps one named Android SharedPreferences file, opened in private mode, as typed getters and
 * setters, each bound to a fixed string key. Every setter puts one value through the editor
 * created in the constructor and commits at once, so the write is persisted synchronously before
 * the call returns; the boolean result of commit is dropped. Every getter reads straight from the
 * preferences and returns a hard-coded default while the key is absent, for example after clear().
 * A key must be read with the type it was written with; calling getInt on a key stored as a string
 * throws a ClassCastException.
 */
package com.dralaza.myhouse.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

	/**
	 * Instances opened on the same file name see the same stored values, since Android keeps one
	 * preferences object per name within a process.
	 */
	private SharedPreferences sp;
	/**
	 * One editor is reused by every setter and by clear(). Each method commits right after its
	 * change, so no edit is left pending between calls.
	 */
	private SharedPreferences.Editor editor;

	public SharePreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	/**清空sharedPreferences*/
	public void clear(){
		// Removes every key in this file, not only the ones this class defines. Each getter then
		// returns its default; for example getisFirst() gives true and getCityCode() gives 0.
		editor.clear();
		editor.commit();
	}

	public void setIS_PUSH(boolean AUTO_ENABLE_PUSH) {
		editor.putBoolean("IS_PUSH", AUTO_ENABLE_PUSH);
		editor.commit();
	}

	public boolean getIS_PUSH() {
		return sp.getBoolean("IS_PUSH", false);
	}

	public void setLoginState(boolean instruction_show) {
		editor.putBoolean("loginState", instruction_show);
		editor.commit();
	}
	
	public boolean getLoginState() {
		return sp.getBoolean("loginState", false);
	}
	
	public void setIsFirst(boolean instruction_show) {
		// Writes the same "isFirst" key that getisFirst() reads. That getter defaults to true, so
		// the first-launch state holds until this is called with false.
		editor.putBoolean("isFirst", instruction_show);
		editor.commit();
	}

	public void setPushAilas(String ailas) {
		editor.putString("ailas", ailas);
		editor.commit();
	}

	public String getPushAilas() {
		// An empty string, not null, is returned when no alias was stored. Most string getters
		// here share this empty default.
		return sp.getString("ailas", "");
	}

	public Boolean getPushFlag(){
		// Unlike IS_PUSH, this flag defaults to true. It is returned boxed as Boolean.
		return sp.getBoolean("push", true);
	}

	public void setPushFlag(boolean flag) {
		editor.putBoolean("push", flag);
		editor.commit();
	}
	/**
	 * 获得应用是否第一次启动
	 * @return
	 */
	public boolean getisFirst(){
		return sp.getBoolean("isFirst", true);
	}
	
	public void setUserId(String userId) {
		editor.putString("userId", userId);
		editor.commit();
	}

	public String getUserId() {
		return sp.getString("userId", "");
	}

	public void setUserName(String name) {
		editor.putString("userName", name);
		editor.commit();
	}
	
	public String getUserName() {
		return sp.getString("userName", "");
	}

	public void setPsw(String user_name) {
		editor.putString("psw", user_name);
		editor.commit();
	}

	public String getPsw() {
		return sp.getString("psw", "");
	}

	public void setRealName(String realName) {
		editor.putString("realName", realName);
		editor.commit();
	}

	public String getRealName() {
		return sp.getString("realName", "");
	}

	public void setIdNum(String user_name) {
		editor.putString("idNum", user_name);
		editor.commit();
	}

	public String getIdNum() {
		return sp.getString("idNum", "");
	}

	public void setMobilePhone(String user_name) {
		editor.putString("mobilePhone", user_name);
		editor.commit();
	}

	public String getMobilePhone() {
		return sp.getString("mobilePhone", "");
	}

	public void setEmail(String user_name) {
		editor.putString("email", user_name);
		editor.commit();
	}

	public String getEmail() {
		return sp.getString("email", "");
	}

	public void setPetname(String user_name) {
		editor.putString("petname", user_name);
		editor.commit();
	}

	public String getPetname() {
		return sp.getString("petname", "");
	}

	public void setGender(String gander) {
		editor.putString("gender", gander);
		editor.commit();
	}

	public String getGender() {
		// Gender is kept as text and reads back as "1" when unset, not as an empty string.
		return sp.getString("gender", "1");
	}

	public void setBirthday(String user_name) {
		editor.putString("birthday", user_name);
		editor.commit();
	}

	public String getBirthday() {
		return sp.getString("birthday", "");
	}

	public void setIdCard(String user_name) {
		editor.putString("idCard", user_name);
		editor.commit();
	}

	public String getIdCard() {
		return sp.getString("idCard", "");
	}

	public void setIntroduce(String user_name) {
		editor.putString("introduce", user_name);
		editor.commit();
	}

	public String getIntroduce() {
		return sp.getString("introduce", "");
	}
	
	public void setHeadUrl(String user_name) {
		editor.putString("headUrl", user_name);
		editor.commit();
	}

	public String getHeadUrl() {
		return sp.getString("headUrl", "");
	}

	public void setCertificationFlag(String user_name) {
		editor.putString("certificationFlag", user_name);
		editor.commit();
	}

	public String getCertificationFlag() {
		return sp.getString("certificationFlag", "");
	}

	public void setHourseNum(String user_name) {
		editor.putString("hourseNum", user_name);
		editor.commit();
	}

	public String getHourseNum() {
		return sp.getString("hourseNum", "");
	}
	
	public void setCarport(String user_name) {
		editor.putString("carport", user_name);
		editor.commit();
	}
	
	public String  getCarport() {
		return sp.getString("carport", "");
	}
	/**
	 * 设置当前位置的城市名
	 * @param user_name
	 */
	public void setCityName(String user_name) {
		editor.putString("cityName", user_name);
		editor.commit();
	}
	/**
	 * 获取当前位置的城市名
	 * @return
	 */
	public String  getCityName() {
		return sp.getString("cityName", "");
	}
	/**
	 * 设置当前位置的城市编码
	 * @param value
	 */
	public void setCityCode(int value) {
		// City, cell, region and house codes are stored as ints and read back as 0 when unset, so
		// a stored 0 cannot be told apart from a missing value.
		editor.putInt("cityCode", value);
		editor.commit();
	}
	/**
	 * 获取当前位置的城市编码
	 * @return
	 */
	public int  getCityCode() {
		return sp.getInt("cityCode", 0);
	}
	
	/**
	 * 设置用户选择的小区名称
	 * @param value
	 */
	public void setCellName(String value) {
		editor.putString("cellName", value);
		editor.commit();
	}
	/**
	 * 获取用户选择的小区名称
	 * @return
	 */
	public String  getCellName() {
		return sp.getString("cellName", "");
	}
	
	/**
	 * 设置用户选择的小区编码
	 * @param value
	 */
	public void setCellCode(int value) {
		editor.putInt("cellCode", value);
		editor.commit();
	}
	/**
	 * 获取用户选择的小区编码
	 * @return
	 */
	public int  getCellCode() {
		return sp.getInt("cellCode", 0);
	}
	
	/**
	 * 设置用户选择的小区纬度
	 * @param value
	 */
	public void setCellLat(String value) {
		// Latitude and longitude are stored as strings, so callers must parse them; an unset value
		// comes back empty.
		editor.putString("cellLat", value);
		editor.commit();
	}
	/**
	 * 获取用户选择的小区纬度
	 * @return
	 */
	public String  getCellLat() {
		return sp.getString("cellLat", "");
	}
	
	/**
	 * 设置用户选择的小区经度
	 * @param value
	 */
	public void setCellLng(String value) {
		editor.putString("cellLng", value);
		editor.commit();
	}
	/**
	 * 获取用户选择的小区经度
	 * @return
	 */
	public String  getCellLng() {
		return sp.getString("cellLng", "");
	}
	/**
	 * 设置当前位置的区域编码
	 * @param value
	 */
	public void setRegionId(int value) {
		editor.putInt("regionId", value);
		editor.commit();
	}
	/**
	 * 获取当前位置的区域编码
	 * @return
	 */
	public int  getRegionId() {
		return sp.getInt("regionId", 0);
	}
	/**
	 * 设置当前位置的区域名称
	 * @param value
	 */
	public void setRegionName(String value) {
		editor.putString("regionName", value);
		editor.commit();
	}
	/**
	 * 获取当前位置的区域名称
	 * @return
	 */
	public String  getRegionName() {
		return sp.getString("regionName", "");
	}
	/**
	 * 设置房间ID
	 * @param value
	 */
	public void setHouseId(int value) {
		editor.putInt("houseId", value);
		editor.commit();
		
	}

	public int getHouseId(){
		return sp.getInt("houseId", 0);
	}
	
	/**
	 * The house name has its own string key, separate from the int houseId key, so the two are
	 * written and cleared independently.
	 */
	public String getHouseName(){
		return sp.getString("houseName", "");
	}
	/**
	 * 设置房间名称
	 * @param value
	 */
	public void setHouseName(String value) {
		editor.putString("houseName", value);
		editor.commit();
		
	}

	/**
	 * Returns true until setPopCertifi() has been called once. Nothing in this class writes true
	 * back, so only clear() restores the default.
	 */
	public Boolean getPopCertifi(){
		return sp.getBoolean("popCertifi", true);
		
	}
	/**
	 * 不再显示提示窗口
	 */
	public void setPopCertifi(){
		editor.putBoolean("popCertifi", false);
		editor.commit();
	}
	/**
	 * 设置验证码
	 */
	public void setVerificationCode(String code){
		editor.putString("verificationCode", code);
		editor.commit();
	}
	/**
	 * 获取验证码
	 * @return
	 */
	public String getVerificationCode(){
		// The default is the four-letter text "null", not a Java null, so a caller testing for
		// absence must compare against that string.
		return sp.getString("verificationCode", "null");
	}
	/**
	 * 设置收货地址
	 */
	public void setAddress(String address){
		editor.putString("address", address);
		editor.commit();
	}
	
	/**
	 * 获取收货地址
	 * @return
	 */
	public String getAddress(){
		// Like the verification code, an unset address reads back as the text "null".
		return sp.getString("address", "null");
	}
	
	/**
	 * true表示记住密码
	 */
	public void  setRemenberPwd(boolean check){
		editor.putBoolean("remenberPwd", check);
		editor.commit();
	}
	
	public boolean  getRemenberPwd(){
		// Defaults to true, so the remember setting is on until false is stored explicitly.
		return sp.getBoolean("remenberPwd", true);
	}
	/**
	 * 设置万元房
	 * @param bset
	 */
	public void setwyfPoint(boolean bset){
		editor.putBoolean("wyfPoint", bset);
		editor.commit();
	}
	/**
	 * 是否显示过万元房
	 * @return
	 */
	public boolean getwyfPoint(){
		// These four point flags each have their own key and default to false when unset.
		return sp.getBoolean("wyfPoint", false);
	}

	public void settgPoint(boolean bset){
		editor.putBoolean("tgPoint", bset);
		editor.commit();
	}

	public boolean gettgPoint(){
		return sp.getBoolean("tgPoint",false);
	}

	public void setcxPoint(boolean bset){
		editor.putBoolean("cxPoint",bset);
		editor.commit();
	}

	public boolean getcxPoint(){
		return sp.getBoolean("cxPoint",false);
	}
	/**
	 * 优惠券
	 * @param bset
	 */
	public void setyhqPoint(boolean bset){
		editor.putBoolean("yhqPoint",bset);
		editor.commit();
	}
	
	public boolean getyhqPoint(){
		return sp.getBoolean("yhqPoint", false);
	}
	
	public void setImageQuality(int bset){
		editor.putInt("imageQuality",bset);
		editor.commit();
	}
	
	public int getImageQuality(){
		// Returns 0 when nothing has been stored; neither the setter nor the getter checks the
		// range.
		return sp.getInt("imageQuality", 0);
	}
}

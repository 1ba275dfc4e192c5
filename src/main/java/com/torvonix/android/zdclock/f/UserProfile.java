/*
 * A user's details: session id, user id, account, region, nickname, sex, signature and headUrl,
 * filled from a server JSON reply. parseResponse reads the reply envelope. When error_code is 200,
 * it passes the nested user object to updateFromJson, which overwrites only the session id, user
 * id, nickname, sex and headUrl. copy, also reached through clone, gives a field-by-field copy.
 * equals compares all eight fields, while hashCode uses only the session id.
 */
package com.torvonix.android.zdclock.f;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfile implements Serializable, Cloneable {
	
	private String sessionId;
	private int userId;
	private String account;
	private String region; // 地区
	private String nickname; // 昵称
	private int sex; // 性别
	private String signature; // 签名
	private String headUrl;

	public UserProfile(){
	}
	
	/**
	 * headUrl starts as null; only updateFromJson fills it.
	 */
	public UserProfile(String sessionId, int userId, String account, String region, String nickname,
			int sex, String signature){
		this.sessionId = sessionId;
		this.userId = userId;
		this.account = account;
		this.region = region;
		this.nickname = nickname;
		this.sex = sex;
		this.signature = signature;
		this.headUrl = null;
	}
	
	/**
	 * Every value is read into a local before any field changes, so a wrongly typed value throws
	 * JSONException and leaves the profile untouched. A key that is missing or JSON null gives a
	 * null string, userId 0 or sex -1. Account, region and signature keep their old values.
	 */
	public UserProfile updateFromJson(JSONObject o) throws JSONException {
		String sessionId = o.isNull("sessionId") ? null : o.getString("sessionId");
		int userId = o.isNull("userId") ? 0 : o.getInt("userId");
		String nickname = o.isNull("nickname") ? null : o.getString("nickname");
		int sex = o.isNull("sex") ? -1 : o.getInt("sex");
		String headUrl = o.isNull("headUrl") ? null : o.getString("headUrl");
		
		this.sessionId = sessionId;
		this.userId = userId;
		this.nickname = nickname;
		this.sex = sex;
		this.headUrl = headUrl;
	    return this;
    }
	
	public String getSessionId() {
		return sessionId;
	}
	
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	public void setAccount(String account) {
		this.account = account;
	}
	
	public int getUserId() {
		return userId;
	}
	
	public void setRegion(String region) {
		this.region = region;
	}
	
	public String getAccount() {
		return account;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	@Override
	public Object clone() {
		return copy();
	}
	
	public String getRegion() {
		return region;
	}
	
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	/**
	 * Always returns this. A missing error_code counts as 0, so the profile is updated only when
	 * the reply has error_code 200 and a non-null user object. For example,
	 * {"error_code":200,"user":{"userId":5}} sets userId to 5, clears sessionId, nickname and
	 * headUrl, and sets sex to -1. Malformed JSON is logged and leaves the profile as it was.
	 */
	public UserProfile parseResponse(String content) {
    	int errorCode = 0;
        try {
        	JSONObject jSession = new JSONObject(content);

			if(!jSession.isNull("error_code")){
				errorCode = jSession.getInt("error_code");
			}
			if(!jSession.isNull("error_description")){
				Log.w("ZDClock", "error description==" + jSession.getString("error_description"));
			}
			
			if(!jSession.isNull("user")){
				// The user object is turned back into a string and parsed again into a new
				// JSONObject before the update.
				String user = jSession.getJSONObject("user").toString();
				if(errorCode == 200 && user != null){
					updateFromJson(new JSONObject(user));
				}
			}
        } catch (JSONException e) {
        	Log.w("ZDClock", e.toString());
        }
        
        return this;
    }
	
	public String getSignature() {
		return signature;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	
	@Override
	public boolean equals(Object o) {
	    if (this == o)
	        return true;
	    if (!(o instanceof UserProfile))
	        return false;
	    UserProfile ls = (UserProfile)o;
	    // TextUtils.equals treats two null strings as equal, so unset fields on both sides still
	    // match.
	    return TextUtils.equals(ls.sessionId, sessionId)
	    	&& ls.userId == userId
	        && TextUtils.equals(ls.account, account)
	        && TextUtils.equals(ls.region, region)
	        && TextUtils.equals(ls.nickname, nickname)
	        && ls.sex == sex
	        && TextUtils.equals(ls.signature, signature)
	        && TextUtils.equals(ls.headUrl, headUrl);
	}
	
	public int getSex() {
		return sex;
	}
	
	@Override
	public int hashCode() {
		// Uses only sessionId, which equals also compares, so equal profiles share a hash. A null
		// sessionId gives 37.
		return sessionId != null ? sessionId.hashCode() + 37 : 37;
	}

	/**
	 * A new object with all eight fields assigned. The strings are shared references to immutable
	 * values.
	 */
	public UserProfile copy() {
		UserProfile userProfile = new UserProfile();
		userProfile.account = this.account;
		userProfile.signature = this.signature;
		userProfile.headUrl = this.headUrl;
		userProfile.nickname = this.nickname;
		userProfile.region = this.region;
		userProfile.sessionId = this.sessionId;
		userProfile.sex = this.sex;
		userProfile.userId = this.userId;
		return userProfile;
	}
}

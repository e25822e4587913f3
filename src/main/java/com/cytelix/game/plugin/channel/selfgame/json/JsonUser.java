/*
 * Reads a login response. Each accessor pulls one field by key path under data.user, data.token or
 * data.wechatUserInfo, passing an empty string, false or 0 as the first argument. success() adds a
 * non-empty uid and token to the inherited check.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

import android.text.TextUtils;

import com.cytelix.game.channel.json.CJUser;

public class JsonUser extends CJUser {
	@Override
	public boolean success() {
		// The conditions short-circuit, so the field reads run only after the base check passes.
		// An empty uid or token fails the login even when the base check succeeds.
		return 
				super.success() &&
				!TextUtils.isEmpty(getUserId()) &&
				!TextUtils.isEmpty(getToken())
				;
	}
	@Override
	public String getUserId() {
		return get("","data","user","uid");
	}
	@Override
	public String getToken() {
		return get("","data","token");
	}
	public String getUserName(){
		// Prefers the mobile number as the display name and falls back to data.user.name only when
		// mobile is empty, so a user with both shows the mobile.
		return TextUtils.isEmpty(getMobile())?
				get("","data","user","name"):getMobile();
	}
	public String getPassword(){
		return get("","data","user","password");
	}
	public String getMobile(){
		return get("","data","user","mobile");
	}
	public boolean getRealName(){
		return get(false,"data","user","realname");
	}
	public String getRealNameCard(){
		return get("","data","user","idNo");
	}
	public boolean openIndulgeCheck() {
		// Only the exact value 1 turns this on; 0 or any other number reads as false.
		return get(0, "data", "user", "payment")==1;
	}
	
	public String getOpenId(){
		return get("","data","user","open_id");
	}
	
	public boolean needUpdate(){
		return get(false, "data", "user", "showDownload");
	}
	
	public boolean isMigrate(){
		return get(false, "data", "user", "migrate");
	}
	
	public boolean showMinorNotice() {
		// The flag sits one level deeper, under showMinorLoginNotice. Any non-zero value counts as
		// true, unlike openIndulgeCheck, which needs exactly 1.
		return 0 != get(0,"data", "user","showMinorLoginNotice", "showMinorNotice");
	}
	
	public int getLimitTime() {
		return get(0,"data", "user","showMinorLoginNotice","limitTime");
	}
	
	public boolean showForbiddenNotice() {
		return 0 != get(0,"data", "user","showMinorForbiddenNotice", "showForbiddenNotice");
	}
	
	/**
	 * Start and end come from the same showMinorForbiddenNotice object as the flag above.
	 */
	public int getForbiddenStart() {
		return get(0,"data", "user","showMinorForbiddenNotice", "forbiddenStart");
	}
	
	public int getForbiddenEnd() {
		return get(0,"data", "user","showMinorForbiddenNotice", "forbiddenEnd");
	}
	
	public String getWechatUnionId() {
		return get("","data","user","unionId");
	}
	
	public boolean isWechatUser(){
		return get(false, "data","user","wechatUser");
	}
	
	public String getWxNickName(){
		return get("","data","wechatUserInfo","nickname");
	}
	
	public String getWxHeadImageUrl(){
		return get("","data","wechatUserInfo","headimgurl");
	}
	
}

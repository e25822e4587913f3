/*
 * Static helpers read user fields from the JsonUser object held by JacksonManager and return an
 * empty string when the lookup or the getter throws. The setters edit that object's backing
 * container in place. They walk the nested "data" then "user" maps and write one key, so they
 * assume that shape and only print the stack trace if a level is missing or is not a map.
 */
package com.cytelix.game.plugin.channel.selfgame;

import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.plugin.channel.selfgame.json.JsonUser;

import java.util.Map;

public class UserConfig {


  /**
   * Any Throwable, including a NullPointerException if no JsonUser is returned, yields ""; a null
   * from the getter is returned as is.
   */
  public static String getMobile(){
      try {
          return JacksonManager.manager().get(JsonUser.class).getMobile();
      }catch (Throwable e){}
      return "";
  }

  public static void setMobile(String mobile){
      try {
          // A wrong type makes the unchecked casts fail with ClassCastException, and a missing
          // level gives a NullPointerException; both are caught below.
          Map<String,Object> data = (Map<String, Object>) JacksonManager.manager().get(JsonUser.class).getContainer().get("data");
          Map<String,Object> user = (Map<String, Object>) data.get("user");
          user.put("mobile",mobile);
      }catch (Throwable e){
          e.printStackTrace();
      }
  }

    public static String getIdentityCard(){
        try {
            return JacksonManager.manager().get(JsonUser.class).getRealNameCard();
        }catch (Throwable e){}
        return "";
    }

    public static void setIdentityCard(String identityCard){
        try {
            Map<String,Object> data = (Map<String, Object>) JacksonManager.manager().get(JsonUser.class).getContainer().get("data");
            Map<String,Object> user = (Map<String, Object>) data.get("user");
            user.put("idNo",identityCard);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    public static String getUserId(){
        try {
            return JacksonManager.manager().get(JsonUser.class).getUserId();
        }catch (Throwable e){}
        return "";
    }

    public static String getUserName(){
        try {
            return JacksonManager.manager().get(JsonUser.class).getUserName();
        }catch (Throwable e){}
        return "";
    }

    public static String getToken(){
        try {
            return JacksonManager.manager().get(JsonUser.class).getToken();
        }catch (Throwable e){}
        return "";
    }


}

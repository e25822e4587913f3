/*
 * Holds one payment option as three strings, name, action and pic, which Gson fills from JSON keys
 * of the same names; getters and setters pass values through unchanged and toString prints all
 * three in quotes.
 */
package com.fenlelio.gamesdk.common.bean;

import com.google.gson.annotations.SerializedName;

public class PayTypeDTO {

    /**
     * Each SerializedName value repeats its field name, so a field can be renamed without changing
     * the JSON key it reads.
     */
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "action")
    private String action;
    @SerializedName(value = "pic")
    private String pic;

    public String getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public String toString() {
        return "PayTypeDTO{" +
                "name='" + name + '\'' +
                ", action='" + action + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }
}

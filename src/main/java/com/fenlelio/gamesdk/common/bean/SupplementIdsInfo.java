/*
 * Bundles a support flag with three device identifiers, keeping each identifier only when it is
 * longer than two characters and otherwise leaving it as an empty string.
 */
package com.fenlelio.gamesdk.common.bean;

/**
 * desc   : OIDA匿名标共享相关ID
 */
public class SupplementIdsInfo {

    public boolean isSupport;
    public String oaid = "";
    public String vaid = "";
    public String aaid = "";

    public SupplementIdsInfo(boolean isSupport, String oaid, String vaid, String aaid) {
        this.isSupport = isSupport;
        // Null values and values of two characters or fewer are dropped, so "ab" leaves oaid as ""
        // while "abc" is stored.
        if(oaid!=null&&oaid.length()>2){
            this.oaid = oaid;
        }
        if(vaid!=null&&vaid.length()>2){
            this.vaid = vaid;
        }
        if(aaid!=null&&aaid.length()>2){
            this.aaid = aaid;
        }
    }

    @Override
    public String toString() {
        return "SupplementIdsInfo{" +
                "isSupport=" + isSupport +
                ", oaid='" + oaid + '\'' +
                ", vaid='" + vaid + '\'' +
                ", aaid='" + aaid + '\'' +
                '}';
    }
}

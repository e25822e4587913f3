/*
 * Turns coupon objects in a parsed response into Message holders, from data → data in getData or
 * data → coupons in getCouponData, reading them through the inherited get. Both methods return
 * null rather than a partial or empty list when the list is absent or empty or any item fails to
 * convert.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

import com.cytelix.game.jackson.Jackson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonDiscount extends Jackson {

    public List<Message> getData() {
        List<Message> ret = new ArrayList<Message>();
        try {
            List<Map> data = get(new ArrayList<Map>(), "data", "data");
            // A null list throws here and is caught, so both null and empty give null; callers
            // must check for null, not emptiness.
            if (data.size() > 0) {
                for (Map item : data) {
                    // Integer values are unboxed into int setters, so an item missing
                    // discountValue, feeLimit, status, offValue or couponType throws and the whole
                    // call returns null. A missing couponName, endTime or gameName just stays
                    // null, and id, couponFee and isCouponActived are never read here and stay 0.
                    ret.add(new Message().setCouponName((String) item.get("couponName")).setDiscountValue((Integer) item.get("discountValue")).setFeeLimit((Integer) item.get("feeLimit"))
                                    .setEndTime((String) item.get("endTime")).setGameName((String) item.get("gameName")).setFeeLimit((Integer) item.get("feeLimit")).setStatus((Integer) item.get("status")).setOffValue((Integer) item.get("offValue")).setCouponType((Integer) item.get("couponType"))
                    );
                }
            } else {
                return null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return ret;
    }

    /**
     * Same rules as getData, but reads data → coupons and also fills id, isCouponActived and
     * couponFee.
     */
    public List<Message> getCouponData() {
        List<Message> ret = new ArrayList<Message>();
        try {
            List<Map> data = get(new ArrayList<Map>(), "data", "coupons");
            if (data.size() > 0) {
                for (Map item : data) {
                    // Here id, isCouponActived and couponFee are unboxed too, so missing any of
                    // them also voids the whole result.
                    ret.add(new Message().setCouponName((String) item.get("couponName")).setDiscountValue((Integer) item.get("discountValue")).setFeeLimit((Integer) item.get("feeLimit")).setIsCouponActived((Integer) item.get("isCouponActived"))
                                    .setId((Integer) item.get("id")).setEndTime((String) item.get("endTime")).setGameName((String) item.get("gameName")).setFeeLimit((Integer) item.get("feeLimit")).setStatus((Integer) item.get("status")).setCouponFee((Integer) item.get("couponFee"))
                                    .setCouponType((Integer) item.get("couponType")).setOffValue((Integer) item.get("offValue"))
                    );
                }
            } else {
                return null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return ret;
    }

    /**
     * Value holder shared by both parse methods; every setter returns this so an item is built in
     * one chain.
     */
    public static class Message {
        /**
         * Together with id and isCouponActived, filled only by getCouponData and left at 0 by
         * getData.
         */
        private int couponFee;

        private String couponName;

        private int isCouponActived;

        private int discountValue;

        private int feeLimit;

        private int id;

        private String endTime;

        private String gameName;

        private int status;

        private int offValue;

        private int couponType;
        /**
         * Has a getter and setter, but neither parse method reads a start time, so it stays null
         * unless a caller sets it.
         */
        private String startTime;


        public int getId() {
            return id;
        }

        public Message setId(int id) {
            this.id = id;
            return this;
        }

        public String getCouponName() {
            return couponName;
        }

        public Message setCouponName(String couponName) {
            this.couponName = couponName;
            return this;
        }

        public int getCouponType() {
            return couponType;
        }

        public Message setCouponType(int couponType) {
            this.couponType = couponType;
            return this;
        }

        public int getFeeLimit() {
            return feeLimit;
        }

        public Message setFeeLimit(int feeLimit) {
            this.feeLimit = feeLimit;
            return this;
        }

        public int getDiscountValue() {
            return discountValue;
        }

        public Message setDiscountValue(int discountValue) {
            this.discountValue = discountValue;
            return this;
        }

        public int getOffValue() {
            return offValue;
        }

        public Message setOffValue(int offValue) {
            this.offValue = offValue;
            return this;
        }

        public String getStartTime() {
            return startTime;
        }

        public Message setStartTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public String getEndTime() {
            return endTime;
        }

        public Message setEndTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public String getGameName() {
            return gameName;
        }

        public Message setGameName(String gameName) {
            this.gameName = gameName;
            return this;
        }

        public int getStatus() {
            return status;
        }

        public Message setStatus(int status) {
            this.status = status;
            return this;
        }

        public int getCouponFee() {
            return couponFee;
        }

        public Message setCouponFee(int couponFee) {
            this.couponFee = couponFee;
            return this;
        }

        public int getIsCouponActived() {
            return isCouponActived;
        }

        public Message setIsCouponActived(int isCouponActived) {
            this.isCouponActived = isCouponActived;
            return this;
        }

    }


}

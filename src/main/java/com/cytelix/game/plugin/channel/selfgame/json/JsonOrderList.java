/*
 * Parses a paged order-list response. getOrderInfos walks the entries under data.data and builds
 * one OrderInfo per entry through chained setters, keeping the raw entry map as well. The page
 * accessors read data.currentPage, data.lastPage and data.nextPageUrl from the same parsed
 * document. OrderInfo turns its numeric status into a display label and an ARGB color for showing
 * orders in a list.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonOrderList extends JsonCode {
	public List<OrderInfo> getOrderInfos(){
		List<OrderInfo> infos = new ArrayList<OrderInfo>();
		try {
			// The empty ArrayList is passed as the first argument with the key path data, data.
			// The result is null-checked before the loop, so a missing list gives an empty result
			// rather than null.
			List<Map<String,Object>> list = get(new ArrayList<Map<String,Object>>(),new String[]{"data","data"});
			if(list!=null){
				for(Map<String,Object> map :list){
					// The casts are unchecked: status must be exactly an Integer, while fee and
					// feePaied may be any Number, such as 12 or 12.5. A missing status, fee or
					// feePaied unboxes null and throws, and the catch below then returns null for
					// the whole call, so one bad entry drops every order.
					infos.add(
							new OrderInfo().setOid((String) map.get("oid"))
							.setStatus(((Integer) map.get("status")).intValue())
							.setFee(((Number) map.get("fee")).floatValue())
							.setFeePaied(((Number) map.get("feePaied")).floatValue())
							.setCreatedAt((String) map.get("createdAt"))
							.setGameName((String) map.get("gameName"))
							.setProduct((String) map.get("product"))
							.setMap(map)
					);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
		return infos;
	}
	
	public int getCurrentPage(){
		return get(1,"data","currentPage");
	}
	public int getLastPage(){
		return get(1,"data","lastPage");
	}
	public String getNextPageUrl(){
		return get("","data","nextPageUrl");
	}
	public static class OrderInfo{
		private String oid;//订单ID
		private int status;//订单状态
		private float fee;
		private float feePaied;
		private String createdAt;//创建时间
		private String gameName;//游戏名称
		private String paiedAt;//完成订单的时间
		private String product;//商品说明
		private Map<String, Object> map;
		
		public OrderInfo setOid(String oid) {
			this.oid = oid;
			return this;
		}
		public OrderInfo setStatus(int status) {
			this.status = status;
			return this;
		}
		public OrderInfo setFee(float fee) {
			this.fee = fee;
			return this;
		}
		public OrderInfo setFeePaied(float feePaied) {
			this.feePaied = feePaied;
			return this;
		}
		public OrderInfo setCreatedAt(String createdAt) {
			this.createdAt = createdAt;
			return this;
		}
		public OrderInfo setGameName(String gameName) {
			this.gameName = gameName;
			return this;
		}
		public OrderInfo setPaiedAt(String paiedAt) {
			this.paiedAt = paiedAt;
			return this;
		}
		public OrderInfo setProduct(String product) {
			this.product = product;
			return this;
		}
		public String getOid() {
			return oid;
		}
		public int getStatus() {
			return status;
		}
		/**
		 * Statuses 2, 5 and 6 share the payment-succeeded label, 3 is payment failed and 4 is
		 * transaction succeeded. Status 1 and any unknown code, including the unset field value 0,
		 * fall back to unpaid.
		 */
		public String getStatusText(){
			switch (status) {
			case 2:
			case 5:
			case 6:
				return "付款成功";
			case 3:
				return "付款失败";
			case 4:
				return "交易成功";
			case 1:
			default:
				return "未支付";
			}
		}
		/**
		 * The colors are ARGB ints with full alpha and follow the same grouping as getStatusText:
		 * 2, 5 and 6 are orange, 4 is green, and 3, 1 and anything else are opaque red, so failed
		 * and unpaid orders look the same.
		 */
		public int getStatusColor(){
			switch (status) {
			case 2:
			case 5:
			case 6:
				return 0xffdf760e;
			case 4:
				return 0xff11b420;
			case 3:
			case 1:
			default:
				return 0xffff0000;
			}
		}
		public float getFee() {
			return fee;
		}
		public float getFeePaied() {
			return feePaied;
		}
		public String getCreatedAt() {
			return createdAt;
		}
		public String getGameName() {
			return gameName;
		}
		public String getPaiedAt() {
			return paiedAt;
		}
		public String getProduct() {
			return product;
		}
		/**
		 * Keeps the raw response entry so callers can read fields that were not copied into typed
		 * members.
		 */
		public OrderInfo setMap(Map<String, Object> map) {
			this.map = map;
			return this;
		}
		public Map<String, Object> getMap() {
			return map;
		}
	}
}

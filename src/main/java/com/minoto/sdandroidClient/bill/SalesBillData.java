/*
 * Holds one sales bill in memory as a header map plus goods rows, each row a map keyed by field
 * name and tagged with a random UUID, and tracks which rows were added, changed or removed since
 * loading. updateData rebuilds the full row list from a server response that setResponseData
 * stored earlier. updateGoods and removeGoods then keep the full list and the added, changed and
 * deleted lists in step by UUID, using ItemNo "0" to tell new rows from existing ones.
 * getGoodsList and getDeleteGoodsList flatten these lists into string maps for a save request.
 * Only the four goods lists travel through a Parcel.
 */
package com.minoto.sdandroidClient.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.minoto.sdandroidClient.domain.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存储单据数据，包括单据头与单据体数据
 * 
 */
class SalesBillData implements Parcelable {
	// HashMap中作为单据体每一项记录的关键字
	public final static String GOODS_UUID = "GOODS_UUID";
	/**
	 * ItemNo value that marks a row as newly added; any other value, including a missing one, is
	 * treated as an existing row.
	 */
	private final static String NEW_ITEMNO = "0";
	// 单据数据在插入时作为Key(关键字)使用
	public final static String DATA_KEY = "SalesBillData";

	/**
	 * Reads the four lists back in the same order writeToParcel writes them; changing either order
	 * would put rows into the wrong list. The header map and response object are not restored and
	 * start at their defaults.
	 */
	public static final Parcelable.Creator<SalesBillData> CREATOR = new Parcelable.Creator<SalesBillData>() {

		@Override
		public SalesBillData[] newArray(int size) {
			return new SalesBillData[size];
		}

		@SuppressWarnings("unchecked")
		@Override
		public SalesBillData createFromParcel(Parcel source) {
			SalesBillData data = new SalesBillData();
			data.goodsListCache = new ArrayList<HashMap<String, Object>>();
			source.readList(data.goodsListCache, getClass().getClassLoader());
			data.add_GoodsListCache = new ArrayList<HashMap<String, Object>>();
			source.readList(data.add_GoodsListCache, this.getClass()
					.getClassLoader());
			data.modify_GoodsListCache = new ArrayList<HashMap<String, Object>>();
			source.readList(data.modify_GoodsListCache, this.getClass()
					.getClassLoader());
			data.delete_GoodsListCache = new ArrayList<HashMap<String, Object>>();
			source.readList(data.delete_GoodsListCache, this.getClass()
					.getClassLoader());
			return data;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these four writes must match the reads in CREATOR.
		dest.writeList(goodsListCache);
		dest.writeList(add_GoodsListCache);
		dest.writeList(modify_GoodsListCache);
		dest.writeList(delete_GoodsListCache);
	}

	/**
	 * 用于存储当前单据所有的商品
	 */
	private List<HashMap<String, Object>> goodsListCache = new ArrayList<HashMap<String, Object>>();

	/**
	 * 用于存储当前单据新添加的商品
	 */
	private List<HashMap<String, Object>> add_GoodsListCache = new ArrayList<HashMap<String, Object>>();

	/**
	 * 用于存储当前单据修改过的商品
	 */
	private List<HashMap<String, Object>> modify_GoodsListCache = new ArrayList<HashMap<String, Object>>();

	/**
	 * 用于存储当前单据删除的商品
	 */
	private List<HashMap<String, Object>> delete_GoodsListCache = new ArrayList<HashMap<String, Object>>();

	/**
	 * 单据头的数据
	 */
	private Map<String, String> salesBillData = new HashMap<String, String>();

	/**
	 * 存储解析单据数据后返回的数据对象
	 */
	private ResponseData responseData = null;

	/**
	 * 复制另一单据的所有商品缓存
	 */
	protected void copyData(final SalesBillData postOrderData) {
		// Each list is emptied and refilled with the source's map objects themselves, so later
		// edits to a row map show in both bills.
		goodsListCache.clear();
		goodsListCache.addAll(postOrderData.getGoodsListCache());
		add_GoodsListCache.clear();
		add_GoodsListCache.addAll(postOrderData.getAdd_GoodsListCache());
		modify_GoodsListCache.clear();
		modify_GoodsListCache.addAll(postOrderData.getModify_GoodsListCache());
		delete_GoodsListCache.clear();
		delete_GoodsListCache.addAll(postOrderData.delete_GoodsListCache);
	}

	/**
	 * 检查商品缓存是否有商品件
	 * 
	 * @return 布尔值：true=有商品，false=无商品
	 */
	protected boolean CheckIsHasGoodsList() {
		return goodsListCache != null && goodsListCache.size() > 0;
	}

	/**
	 * 根据服务器返回的数据对象更新商品缓存
	 */
	protected void updateData() {
		// 首先清除所有的商品缓存
		clear();
		// With no response set, every list stays empty after the clear above.
		if (responseData != null) {
			// 服务器返回的商品信息列表
			List<HashMap<String, String>> goodsLists = responseData
					.getDetialData();
			// 服务器返回的商品列表不为空时遍历并保存所有的商品数据
			if (goodsLists != null) {
				// Loaded rows go only into the full list, so until they are edited or removed none
				// of them is sent back as added, changed or deleted.
				for (HashMap<String, String> goods : goodsLists) {
					// 新定义商品信息HashMap
					HashMap<String, Object> goodsMap = new HashMap<String, Object>();
					// Keys are copied unchanged except GoodsID (compared after trimming), which is
					// stored under "id" with a blank value turned into "0"; getGoodsList maps "id"
					// back to GoodsID when saving.
					for (String key : goods.keySet()) {
						if (key.trim().equals("GoodsID")) {//商品的内码ID在客户端替换字段为id
							goodsMap.put("id",
									goods.get(key).trim().equals("") ? "0"
											: goods.get(key));
						} else {
							goodsMap.put(key, goods.get(key));
						}
					}
					//为每件商品添加一个唯一标志符
					goodsMap.put(GOODS_UUID, SalesBillUtils.getUUID());
					//保存到缓存集合
					goodsListCache.add(goodsMap);
				}
			}
		}
	}

	/**
	 * 获取所有商品的金额合计
	 * 
	 * @return 字符串类型的商品金额合计
	 */
	protected String getGoodsTotalAmt() {
		// Rounds to two places half-up after each addition, not once at the end: for Amt "1.005"
		// then "2" the sum is 1.01 after the first row and 3.01 after the second. A missing or
		// empty Amt counts as zero; text that BigDecimal cannot parse raises
		// NumberFormatException.
		BigDecimal totalAmt = new BigDecimal(0);
		// 每件商品的金额汇总 至totalAmt
		for (HashMap<String, Object> map : goodsListCache) {
			String amtStr = getStr(map.get("Amt"));
			totalAmt = totalAmt.add(
					amtStr.equals("") ? new BigDecimal(0)
							: new BigDecimal(amtStr)).setScale(2,
					BigDecimal.ROUND_HALF_UP);
		}
		return totalAmt.toString();
	}

	/**
	 * 清除所有的数据缓存
	 * 
	 */
	private void clear() {
		if (goodsListCache != null) {
			goodsListCache.clear();
		}
		if (add_GoodsListCache != null) {
			add_GoodsListCache.clear();
		}
		if (modify_GoodsListCache != null) {
			modify_GoodsListCache.clear();
		}
		if (delete_GoodsListCache != null) {
			delete_GoodsListCache.clear();
		}
	}

	/**
	 * 在新添商品缓存集合中根据商品的唯一标志符更新相应的商品数据，不存在时添加
	 * 
	 * @param goods
	 *            存储商品信息的HashMap
	 */
	private void updateAddGoodsListCache(HashMap<String, Object> goods) {
		// Replaces the row in place when its UUID is already in the added list, so repeated edits
		// of a new row leave one entry. The row must carry GOODS_UUID.
		String goodsUUID = goods.get(GOODS_UUID).toString();
		int position = getListPosition(add_GoodsListCache, goodsUUID);
		if (position != -1) {
			add_GoodsListCache.set(position, goods);
		} else {
			add_GoodsListCache.add(goods);
		}
	}

	/**
	 * 获取商品唯一标志符在集合中的位置索引
	 * 
	 * @param GoodsList 商品集合
	 * @param goodsUUID 商品唯一标志符
	 * @return 不小于0的数值表示商品在集合的索引，-1则表示集合中不存在该商品
	 */
	private int getListPosition(List<HashMap<String, Object>> GoodsList, String goodsUUID) {
		// Linear scan returning the first row whose UUID matches; a row without a UUID compares as
		// "".
		int index = -1;
		for (int i = 0; i < GoodsList.size(); i++)
			if (getStr(GoodsList.get(i).get(GOODS_UUID)).equals(goodsUUID)) {
				index = i;
				break;
			}
		return index;
	}

	private String getStr(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * 在修改商品缓存集合中根据商品的唯一标志符更新相应的商品数据，不存在时添加
	 * 
	 * @param goodsMapEdit
	 *            存储商品信息的HashMap
	 */
	private void updateModifyGoodsListCache(HashMap<String, Object> goodsMapEdit) {
		// Same replace-or-append rule as for the added list; the row must carry GOODS_UUID.
		String goodsUUID = goodsMapEdit.get(GOODS_UUID).toString();
		int position = getListPosition(modify_GoodsListCache, goodsUUID);
		// 如果商品在缓存集合中已存在，则替换该记录，否则添加
		if (position != -1) {
			modify_GoodsListCache.set(position, goodsMapEdit);
		} else {
			modify_GoodsListCache.add(goodsMapEdit);
		}
	}

	/**
	 * 在总的商品缓存集合中根据商品的唯一标志符更新相应的商品数据，不存在时添加
	 * 
	 * @param goods
	 *            存储商品信息的HashMap
	 */
	private void updateGoodsListCache(HashMap<String, Object> goods) {
		String goodsUUID = goods.get(GOODS_UUID).toString();
		// The full list keeps row order, so an edited row stays at its position and a new one goes
		// to the end.
		int position = getListPosition(goodsListCache, goodsUUID);
		if (position != -1) {
			goodsListCache.set(position, goods);
		} else {
			goodsListCache.add(goods);
		}
	}

	/**
	 * 更新商品信息，其更新动作包括更新总的商品缓存集合；若ItemNo等于0，
	 * 则更新新添商品缓存集合中的商品数据，否则更新修改商品缓存集合中的商品数据。
	 * 
	 * @param goods
	 *            存储商品数据的映射表
	 */
	protected void updateGoods(HashMap<String, Object> goods) {
		// The full list is updated first in every case. Example: ItemNo " 0 " matches after
		// trimming and goes to the added list, while ItemNo "15" or no ItemNo goes to the changed
		// list.
		updateGoodsListCache(goods);
		String itemNO = goods.get("ItemNo") == null ? "" : goods.get("ItemNo").toString();
		if (itemNO.trim().equals(NEW_ITEMNO)) {
			updateAddGoodsListCache(goods);
		} else {
			updateModifyGoodsListCache(goods);
		}
	}

	/**
	 * 删除指定索引的商品数据，其删除动作包括删除总的商品集合、新添集合与修改集合中的该商品记录；若商品ItemNo不等于0，则将其商品数据添加至待删除的商品集合中
	 * 
	 * @param position
	 *            商品在列表中的索引
	 */
	protected void removeGoods(int position) {
		// position indexes the full list. The row is queued for deletion first, then dropped from
		// the full list by index and from the added and changed lists by UUID, so a removed new
		// row leaves no trace in the save request.
		HashMap<String, Object> goods = goodsListCache.get(position);
		if (goods != null) {
			String goodsUUID = goods.get(GOODS_UUID).toString();
			Add4DeleteGoodsListCache(goods);
			removeGoodsListCache(position);
			removeAddGoodsListCache(goodsUUID);
			removeModifyGoodsListCache(goodsUUID);
		}
	}

	/**
	 * 如果商品ItemNo不等于0，则将其商品数据添加至待删除的商品集合中
	 * 
	 * @param goods
	 *            待删除商品数据
	 */
	private void Add4DeleteGoodsListCache(HashMap<String, Object> goods) {
		// Rows with ItemNo "0" are new and are only dropped; any other ItemNo, including a missing
		// one, is queued for the delete list.
		if (!getStr(goods.get("ItemNo")).equals(NEW_ITEMNO))
			delete_GoodsListCache.add(goods);
	}

	/**
	 * 在修改的商品缓存集合中删除指定唯一标志符的商品记录
	 * 
	 * @param goodsUUID
	 *            商品唯一标志符
	 */
	private void removeModifyGoodsListCache(String goodsUUID) {
		int position = getListPosition(modify_GoodsListCache, goodsUUID);
		if (position >= 0)
			modify_GoodsListCache.remove(position);
	}

	/**
	 * 在新添加的商品缓存集合中删除指定唯一标志符的商品记录
	 * 
	 * @param goodsUUID
	 *            商品唯一标志符
	 */
	private void removeAddGoodsListCache(String goodsUUID) {
		int position = getListPosition(add_GoodsListCache, goodsUUID);
		if (position >= 0)
			add_GoodsListCache.remove(position);
	}

	/**
	 * 在所有的商品缓存集合中删除指定唯一标志符的商品记录
	 * 
	 * @param goodsUUID
	 *            商品唯一标志符
	 */
	private void removeGoodsListCache(String goodsUUID) {
		int position = getListPosition(goodsListCache, goodsUUID);
		if (position >= 0)
			goodsListCache.remove(position);
	}
	
	/**
	 * 在所有的商品缓存集合中删除指定索引的商品记录
	 * 
	 * @param position
	 *            商品的索引位置
	 */
	private void removeGoodsListCache(int position) {
		// Removes by index, for callers that already know the row's position in the full list.
		goodsListCache.remove(position);
	}

	/**
	 * 获取待删除的商品数据
	 * 
	 * @return 待删除的单据的商品数据
	 */
	protected List<HashMap<String, String>> getDeleteGoodsList() {
		// Each queued row contributes only its ItemNo to the request.
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (HashMap<String, Object> m : delete_GoodsListCache) {
			HashMap<String, String> goods4DeleteMap = new HashMap<String, String>();
			goods4DeleteMap.put("ItemNo", m.get("ItemNo").toString());
			list.add(goods4DeleteMap);
		}
		return list;
	}

	/**
	 * 获取单据新添与修改的商品数据
	 * 
	 * @return 新添与修改的商品数据集合
	 */
	protected List<HashMap<String, String>> getGoodsList() {
		// Added rows come first, then changed rows, and each must hold a non-null value for every
		// key read below. The client-side "id" becomes GoodsID again, and any other row keys,
		// GOODS_UUID included, are left out.
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// 新添加的商品集合
		for (HashMap<String, Object> m : add_GoodsListCache) {
			HashMap<String, String> goodsMap = new HashMap<String, String>();
			goodsMap.put("ItemNo", m.get("ItemNo").toString());
			goodsMap.put("StoreID", m.get("StoreID").toString());
			goodsMap.put("GoodsID", m.get("id").toString());
			goodsMap.put("UnitID", m.get("UnitID").toString());
			goodsMap.put("Qty", m.get("Qty").toString());
			goodsMap.put("Price", m.get("Price").toString());
			goodsMap.put("TaxRate", m.get("TaxRate").toString());
			goodsMap.put("TaxPrice", m.get("TaxPrice").toString());
			goodsMap.put("GoodsAmt", m.get("GoodsAmt").toString());
			goodsMap.put("TaxAmt", m.get("TaxAmt").toString());
			goodsMap.put("Amt", m.get("Amt").toString());
			goodsMap.put("BatchNo", m.get("BatchNo").toString());
			goodsMap.put("ProduceDate", m.get("ProduceDate").toString());
			goodsMap.put("ValidityDate", m.get("ValidityDate").toString());
			goodsMap.put("GiftYes", m.get("GiftYes").toString());
			list.add(goodsMap);
		}

		// 修改的商品集合
		for (HashMap<String, Object> m : modify_GoodsListCache) {
			HashMap<String, String> goodsMap = new HashMap<String, String>();
			goodsMap.put("ItemNo", m.get("ItemNo").toString());
			goodsMap.put("StoreID", m.get("StoreID").toString());
			goodsMap.put("GoodsID", m.get("id").toString());
			goodsMap.put("UnitID", m.get("UnitID").toString());
			goodsMap.put("Qty", m.get("Qty").toString());
			goodsMap.put("Price", m.get("Price").toString());
			goodsMap.put("TaxRate", m.get("TaxRate").toString());
			goodsMap.put("TaxPrice", m.get("TaxPrice").toString());
			goodsMap.put("GoodsAmt", m.get("GoodsAmt").toString());
			goodsMap.put("TaxAmt", m.get("TaxAmt").toString());
			goodsMap.put("Amt", m.get("Amt").toString());
			goodsMap.put("BatchNo", m.get("BatchNo").toString());
			goodsMap.put("ProduceDate", m.get("ProduceDate").toString());
			goodsMap.put("ValidityDate", m.get("ValidityDate").toString());
			goodsMap.put("GiftYes", m.get("GiftYes").toString());
			list.add(goodsMap);
		}
		return list;
	}

	/**
	 * 更新指定索引位置的商品记录数据
	 * 
	 * @param position
	 *            商品的索引位置
	 * @param goods
	 *            商品的数据
	 */
	public void setGoosListCache(int position, HashMap<String, Object> goods) {
		// Changes only the full list and leaves the added and changed lists as they are, so the
		// edit reaches getGoodsList only through updateGoods.
		goodsListCache.set(position, goods);
	}

	/**
	 * 获取商品缓存集合
	 * 
	 * @return 所有的商品记录
	 */
	public List<HashMap<String, Object>> getGoodsListCache() {
		// Returns the live list, so changes made by callers alter this bill directly.
		return goodsListCache;
	}

	/**
	 * 获取添加记录的商品缓存集合
	 * 
	 * @return 所有新添的商品记录
	 */
	public List<HashMap<String, Object>> getAdd_GoodsListCache() {
		return add_GoodsListCache;
	}

	/**
	 * 获取修改记录的商品缓存集合
	 * 
	 * @return 所有修改的商品记录
	 */
	public List<HashMap<String, Object>> getModify_GoodsListCache() {
		return modify_GoodsListCache;
	}

	/**
	 * 获取删除记录的商品缓存集合
	 * 
	 * @return 所有删除的商品记录
	 */
	public List<HashMap<String, Object>> getDelete_GoodsListCache() {
		return delete_GoodsListCache;
	}

	/**
	 * 获取单据表头结构数据
	 * 
	 * @return 单据表头数据
	 */
	public Map<String, String> getOrderBillData() {
		return salesBillData;
	}

	/**
	 * 获取缓存的单据数据对象
	 * 
	 * @return 单据数据对象
	 */
	public ResponseData getResponseData() {
		return responseData;
	}

	/**
	 * 缓存解析单据数据需要返回的单据数据对象
	 * 
	 * @param responseData
	 *            单据数据对象
	 */
	public void setResponseData(ResponseData responseData) {
		this.responseData = responseData;
	}

	/**
	 * 缓存平台解析后返回的单据头数据
	 * 
	 * @param orderBillData
	 *            存储单据头数据的映射表
	 */
	public void setOrderBillData(Map<String, String> orderBillData) {
		// Keeps the caller's map itself; getSaveParams sends it as the master data.
		this.salesBillData = orderBillData;
	}

	/**
	 * Scans the whole list without stopping, so with duplicate UUIDs the last match wins; returns
	 * null when none matches.
	 */
	protected HashMap<String, Object> getGoodsByGoodsUUID(String goodsUUID) {
		HashMap<String, Object> goods = null;
		for (HashMap<String, Object> m : goodsListCache) {
			if (checkHasGoodsUUID(goodsUUID, m)) {
				goods = m;
			}
		}
		return goods;
	}

	private boolean checkHasGoodsUUID(String goodsUUID,
			HashMap<String, Object> m) {
		// A row with no UUID never matches.
		return m.get(GOODS_UUID) == null ? false : m.get(GOODS_UUID).toString()
				.equals(goodsUUID);
	}

	/**
	 * Same deletion steps as removeGoods(int), but the row is found by UUID and is also removed
	 * from the full list by UUID.
	 */
	public void removeGoods(String goodsUUID) {
		HashMap<String, Object> goods = getGoodsByGoodsUUID(goodsUUID);
		if (goods != null) {
			Add4DeleteGoodsListCache(goods);
			removeGoodsListCache(goodsUUID);
			removeAddGoodsListCache(goodsUUID);
			removeModifyGoodsListCache(goodsUUID);
		}

	}

	/**
	 * Returns "" when the UUID is absent, belongs to the final row, or the following row has no
	 * UUID.
	 */
	public String getNextGoodsUUID(String goodsUUID) {
		int position = getListPosition(goodsListCache, goodsUUID);
		if (position >= 0) {// 如果存在
			position += 1;
			if (position >= 0 && position < goodsListCache.size()) {
				HashMap<String, Object> goods = goodsListCache.get(position);
				return goods.get(GOODS_UUID) == null ? "" : goods.get(
						GOODS_UUID).toString();
			}
		}
		return "";
	}

	/**
	 * Mirror of getNextGoodsUUID toward the start; the first row yields "".
	 */
	public String getPriorGoodsUUID(String goodsUUID) {
		int position = getListPosition(goodsListCache, goodsUUID);
		if (position >= 0) {// 如果存在
			position -= 1;
			if (position >= 0 && position < goodsListCache.size()) {
				HashMap<String, Object> goods = goodsListCache.get(position);
				return goods.get(GOODS_UUID) == null ? "" : goods
						.get(GOODS_UUID).toString();
			}
		}
		return "";
	}

	/**
	 * Picks the row to show after a deletion: the next row, or else the previous one. Example:
	 * with rows A, B, C, deleting C gives B; with only A, it gives "".
	 */
	protected String getGoodsUUID4Delete(String goodsUUID) {
		String id = getNextGoodsUUID(goodsUUID);
		if (id.equals("")) {
			id = getPriorGoodsUUID(goodsUUID);
			if (id.equals("")) {
				id = "";
			}
		}
		return id;
	}

	/**
	 * Returns the UUID of the final row, or "" for an empty list.
	 */
	protected String getLastGoodsUUID(String goodsUUID) {
		if (goodsListCache == null || goodsListCache.size() == 0) {
			return "";
		} else {
			HashMap<String, Object> goods = goodsListCache
					.get(goodsListCache.size() - 1);
			return goods.get(GOODS_UUID) == null ? "" : goods.get(GOODS_UUID)
					.toString();
		}
	}
}

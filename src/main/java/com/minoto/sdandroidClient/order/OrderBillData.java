/*
 * Keeps the goods rows of one purchase or sales order as editable maps and records which rows the
 * user added, changed or removed, so a save can send only those changes. updateData rebuilds the
 * main list from the server response and tags each row with a random UUID. After that, updateGoods
 * and the two removeGoods overloads keep the main list and the add, modify and delete lists in
 * step, matching rows by that UUID. ItemNo "0" marks a row as new: such a row goes to the add
 * list, and removing it queues no delete entry. getGoodsList and getDeleteGoodsList turn the lists
 * into string maps for OrderBillRequestParams, and the four lists are written to and read back
 * from a Parcel.
 */
package com.minoto.sdandroidClient.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.minoto.sdandroidClient.domain.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直接关联到UI界面的接口
 * 为采购订单和销售订单提供根据一套UI数据
 * 1. 根据已有的单据信息，产生商品详细信息
 * 2. 在UI中添加商品的时候操作商品
 * 3. 删除商品
 * 4. 得到要新增的商品列表
 * 5. 得到要修改的商品列表
 * 6. 得到要删除的商品列表
 * 7. 得到修改后的商品总金额
 *
 */
class OrderBillData implements Parcelable {

    private static final long serialVersionUID = 1L;

    public static final String DATA_KEY = "OrderBillData";
    /**
     * Key in each row map that holds its client-side UUID; every lookup, update and removal
     * matches rows by this value rather than by ItemNo or by position.
     */
    public static final String GOODS_UUID = "GOODS_UUID";

    /**
     * Every row currently shown, in display order; updateGoods puts the same map object into this
     * list and into the add or modify list.
     */
    private List<HashMap<String, Object>> goodsListCache = new ArrayList<HashMap<String, Object>>();

    /**
     * Rows with ItemNo "0" created since the last load, with at most one entry per UUID.
     */
    private List<HashMap<String, Object>> add_GoodsListCache = new ArrayList<HashMap<String, Object>>();
    /**
     * Existing rows edited since the last load, with at most one entry per UUID, holding the
     * latest edit.
     */
    private List<HashMap<String, Object>> modify_GoodsListCache = new ArrayList<HashMap<String, Object>>();
    /**
     * Existing rows removed since the last load; getDeleteGoodsList sends only their ItemNo.
     */
    private List<HashMap<String, Object>> delete_GoodsListCache = new ArrayList<HashMap<String, Object>>();


    /**
     * Header fields of the order, sent as master data by OrderBillRequestParams.getSaveParams.
     */
    private Map<String, String> orderBillData = new HashMap<String, String>();

    /**
     * Source read by updateData; setting it changes no rows until updateData is called.
     */
    private ResponseData responseData = null;


    /**
     * Replaces the contents of all four lists with those of the other object but keeps this
     * object's list instances. The row maps are shared, not copied, so editing a row map in one
     * object changes it in both. The header map and response data are left untouched.
     */
    protected void copyData(OrderBillData postOrderData) {
        //新增
        goodsListCache.clear();
        this.goodsListCache.addAll(postOrderData.getGoodsListCache());
        add_GoodsListCache.clear();
        this.add_GoodsListCache.addAll(postOrderData.getAdd_GoodsListCache());
        //修改
        modify_GoodsListCache.clear();
        this.modify_GoodsListCache.addAll(postOrderData.getModify_GoodsListCache());
        //删除
        delete_GoodsListCache.clear();
        this.delete_GoodsListCache.addAll(postOrderData.delete_GoodsListCache);

    }


    /**
     * True only when the main list has at least one row.
     */
    protected boolean CheckIsHasGoodsList() {
        return goodsListCache != null && goodsListCache.size() > 0;
    }

    /**
     * Rebuilds the rows from the response's detail data and discards all pending add, modify and
     * delete entries, so calling it after edits loses them; a null response or null detail list
     * leaves every list empty.
     */
    protected void updateData() {
        this.clear();
        if (responseData != null) {
            List<HashMap<String, String>> goodsLists = responseData.getDetialData();
            if (goodsLists != null) {

                for (HashMap<String, String> goods : goodsLists) {
                    HashMap<String, Object> goodsMap = new HashMap<String, Object>();

                    for (String key : goods.keySet()) {
                        // The GoodsID column is stored under "id", and getGoodsList maps it back
                        // to GoodsID. A blank value becomes "0", while a non-blank value is kept
                        // untrimmed. Each value must be non-null because it is trimmed here.
                        if (key.trim().equals("GoodsID")) {
                            goodsMap.put("id", goods.get(key).trim().equals("") ? "0" : goods.get(key));
                        } else {
                            goodsMap.put(key, goods.get(key));
                        }
                    }

                    // A fresh random UUID is given on every load, so a row's UUID changes each
                    // time updateData runs and can't be held across reloads.
                    goodsMap.put(GOODS_UUID, OrderBillUtils.getUUID());

                    goodsListCache.add(goodsMap);
                }
            }

        }
    }

    /**
     * Sums the Amt of every row, treating a missing or blank Amt as zero and rounding to two
     * decimals HALF_UP after each addition. Example: Amt values "1.005" and "2" give 1.005 rounded
     * to 1.01, then 3.01, returned as "3.01". An empty list returns "0", and a non-numeric Amt
     * throws NumberFormatException.
     */
    protected String getGoodsTotalAmt() {

        BigDecimal totalAmt = new BigDecimal(0);

        for (HashMap<String, Object> map : goodsListCache) {
            String amtStr = getStr(map.get("Amt"));
            totalAmt = totalAmt.add(amtStr.equals("") ? new BigDecimal(0) : new BigDecimal(amtStr)).setScale(2, BigDecimal.ROUND_HALF_UP);
        }

        return totalAmt.toString();
    }

    /**
     * Empties all four lists but keeps the same list instances, so lists obtained from the getters
     * stay connected.
     */
    private void clear() {
        if (goodsListCache != null)
            goodsListCache.clear();

        if (add_GoodsListCache != null)
            add_GoodsListCache.clear();
        if (modify_GoodsListCache != null)
            modify_GoodsListCache.clear();
        if (delete_GoodsListCache != null)
            delete_GoodsListCache.clear();

    }

	/*
     * 思路说明
	 * 
	 * 修改的时候 ===> 判断是不是新增 如果是 新商品 请在新增队列中修改 			是： 覆盖
	 * 								        否： 添加到新增列表
	 * 
	 * 		 	 ===> 判断是不是修改 如果曾经修改谷 请在修改列表中修改   是： 覆盖（旧数据）
	 * 									             否： 添加到修改列表
	 * 									
	 *	删除的时候 ===>
	 *    如果是在新增列表中 ===> 直接删除（不与服务器交互）
	 *    如果不在新增列表中 ===> 加入到删除列表
	 */

    private void updateAddGoodsListCache(HashMap<String, Object> goods) {
        // The row must already carry a GOODS_UUID. Replacing in place keeps one entry per UUID, so
        // a new row edited several times still appears once in getGoodsList.
        String goodsUUID = goods.get(GOODS_UUID).toString();
        int position = getListPosition(add_GoodsListCache, goodsUUID);
        if (position != -1) {
            add_GoodsListCache.set(position, goods);
        } else {
            add_GoodsListCache.add(goods);
        }
    }

    /**
     * Linear search that returns the index of the first row whose GOODS_UUID string equals
     * goodsUUID, or -1. A row without a UUID compares as "". Example: for rows with UUIDs A, B, C,
     * "B" gives 1, while "D" runs i up to 3, which equals the size, so the result is -1.
     */
    private int getListPosition(List<HashMap<String, Object>> GoodsList, String goodsUUID) {
        int i;
        for (i = 0; i < GoodsList.size(); i++) {
            if (getStr(GoodsList.get(i).get(GOODS_UUID)).equals(goodsUUID)) {
                break;
            }
        }
        if (i >= GoodsList.size()) {
            i = -1;//没有找到
        }

        return i;
    }

    /**
     * Null-tolerant toString: null becomes "", so the comparisons that use it never throw.
     */
    private String getStr(Object value) {
        return value == null ? "" : value.toString();
    }


    /**
     * Keeps only the latest edit per UUID, so an existing row edited twice is sent once.
     */
    private void updateModifyGoodsListCache(HashMap<String, Object> goodsMapEdit) {
        String goodsUUID = goodsMapEdit.get(GOODS_UUID).toString();
        int position = getListPosition(modify_GoodsListCache, goodsUUID);
        if (position != -1) {
            modify_GoodsListCache.set(position, goodsMapEdit);
        } else {
            modify_GoodsListCache.add(goodsMapEdit);
        }
    }

    //在GoodsListCache中更新商品（不区分仓库单据）
    private void updateGoodsListCache(HashMap<String, Object> goods) {
        // Replaces the row with the same UUID in place and keeps its display position; an unknown
        // UUID appends the row at the end.
        String goodsUUID = goods.get(GOODS_UUID).toString();
        int position = getListPosition(goodsListCache, goodsUUID);
        if (position != -1) {//存在的情况
            goodsListCache.set(position, goods);
        } else {
            goodsListCache.add(goods);
        }
    }

    /*
     * 添加或者编辑商品
     */
    protected void updateGoods(HashMap<String, Object> goods) {

        //添加到商品列表
        updateGoodsListCache(goods);
        //添加到新增或者修改商品列表
        String itemNO = goods.get("ItemNo") == null ? "" : goods.get("ItemNo").toString();

        // ItemNo is trimmed and compared with NEW_ITEMNO. "0" routes the row to the add list; any
        // other value, including a missing ItemNo read as "", routes it to the modify list.
        if (itemNO.trim().equals(NEW_ITEMNO)) {
            updateAddGoodsListCache(goods);
        } else {
            updateModifyGoodsListCache(goods);
        }
    }


    /*
     * 删除商品
     */
    protected void removeGoods(int position) {

        // Throws IndexOutOfBoundsException when position is outside the main list. The row is read
        // before any removal so that its UUID and ItemNo stay available for the other lists.
        HashMap<String, Object> goods = goodsListCache.get(position);

        if (goods != null) {
            String goodsUUID = goods.get(GOODS_UUID).toString();

            // Queues the row for server deletion unless it is new. A new row is only dropped from
            // the add list, so nothing is sent for it.
            Add4DeleteGoodsListCache(goods);

            removeGoodsListCache(position);

            removeAddGoodsListCache(goodsUUID);

            // Dropping any pending edit stops getGoodsList from sending an update for a row that
            // is also in the delete list.
            removeModifyGoodsListCache(goodsUUID);

        }
    }

    private void Add4DeleteGoodsListCache(HashMap<String, Object> goods) {

        // A missing ItemNo reads as "" and so is queued for deletion.
        if (!getStr(goods.get("ItemNo")).equals(NEW_ITEMNO)) {
            delete_GoodsListCache.add(goods);
        }
    }

    private void removeModifyGoodsListCache(String goodsUUID) {
        int position = getListPosition(modify_GoodsListCache, goodsUUID);
        if (position >= 0) {
            modify_GoodsListCache.remove(position);
        }
    }

    private void removeAddGoodsListCache(String goodsUUID) {
        int position = getListPosition(add_GoodsListCache, goodsUUID);
        if (position >= 0) {
            add_GoodsListCache.remove(position);
        }
    }

    /**
     * UUID-based removal used by removeGoods(String); an unknown UUID leaves the list unchanged.
     */
    private void removeGoodsListCache(String goodsUUID) {
        int position = getListPosition(goodsListCache, goodsUUID);
        if (position >= 0) {
            goodsListCache.remove(position);
        }
    }

    private void removeGoodsListCache(int position) {
        goodsListCache.remove(position);
    }


    /*
     * 得到要删除的商品列表
     */
    protected List<HashMap<String, String>> getDeleteGoodsList() {
        // Builds one map per deleted row, holding only ItemNo, in deletion order; an empty delete
        // list gives an empty list. Each queued row must have a non-null ItemNo.
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        for (HashMap<String, Object> m : delete_GoodsListCache) {
            HashMap<String, String> goods4DeleteMap = new HashMap<String, String>();
            goods4DeleteMap.put("ItemNo", m.get("ItemNo").toString());
            list.add(goods4DeleteMap);
        }

        return list;
    }


    /**
     * ItemNo value that marks a row as new; it decides between the add and modify lists and
     * whether a removal is queued.
     */
    private static final String NEW_ITEMNO = "0";

    /*
     * 得到 新增或者修改的 商品列表
     */
    protected List<HashMap<String, String>> getGoodsList() {

        // Returns the added rows first, then the modified rows, each as ten string fields, with
        // the row key "id" sent back as "GoodsID". Each of these ten keys must be present and
        // non-null in every row, or toString throws.
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        for (HashMap<String, Object> m : add_GoodsListCache) {
            HashMap<String, String> goodsMap = new HashMap<String, String>();
            goodsMap.put("ItemNo", m.get("ItemNo").toString());
            goodsMap.put("GoodsID", m.get("id").toString());
            goodsMap.put("UnitID", m.get("UnitID").toString());
            goodsMap.put("Qty", m.get("Qty").toString());
            goodsMap.put("Price", m.get("Price").toString());
            goodsMap.put("TaxRate", m.get("TaxRate").toString());
            goodsMap.put("TaxPrice", m.get("TaxPrice").toString());
            goodsMap.put("GoodsAmt", m.get("GoodsAmt").toString());
            goodsMap.put("TaxAmt", m.get("TaxAmt").toString());
            goodsMap.put("Amt", m.get("Amt").toString());

            list.add(goodsMap);
        }

        // Both groups share one list and the same fields, so only ItemNo ("0" for added rows)
        // separates them.
        for (HashMap<String, Object> m : modify_GoodsListCache) {
            HashMap<String, String> goodsMap = new HashMap<String, String>();
            goodsMap.put("ItemNo", m.get("ItemNo").toString());
            goodsMap.put("GoodsID", m.get("id").toString());
            goodsMap.put("UnitID", m.get("UnitID").toString());
            goodsMap.put("Qty", m.get("Qty").toString());
            goodsMap.put("Price", m.get("Price").toString());
            goodsMap.put("TaxRate", m.get("TaxRate").toString());
            goodsMap.put("TaxPrice", m.get("TaxPrice").toString());
            goodsMap.put("GoodsAmt", m.get("GoodsAmt").toString());
            goodsMap.put("TaxAmt", m.get("TaxAmt").toString());
            goodsMap.put("Amt", m.get("Amt").toString());

            list.add(goodsMap);
        }

        return list;

    }

    /**
     * Replaces a row in the main list only; unlike updateGoods, it records nothing in the add or
     * modify lists.
     */
    public void setGoosListCache(int position, HashMap<String, Object> goods) {
        goodsListCache.set(position, goods);
    }


    /**
     * Returns the live list, so changes made through it bypass the add, modify and delete
     * tracking.
     */
    public List<HashMap<String, Object>> getGoodsListCache() {
        return goodsListCache;
    }

    public List<HashMap<String, Object>> getAdd_GoodsListCache() {
        return add_GoodsListCache;
    }

    public List<HashMap<String, Object>> getModify_GoodsListCache() {
        return modify_GoodsListCache;
    }

    public List<HashMap<String, Object>> getDelete_GoodsListCache() {
        return delete_GoodsListCache;
    }

    public Map<String, String> getOrderBillData() {
        return orderBillData;
    }


    public ResponseData getResponseData() {
        return responseData;
    }

    public void setResponseData(ResponseData responseData) {
        this.responseData = responseData;
    }

    public void setOrderBillData(Map<String, String> orderBillData) {
        this.orderBillData = orderBillData;
    }

    /**
     * Scans the whole list and returns the last row with a matching UUID, or null when none
     * matches.
     */
    protected HashMap<String, Object> getGoodsByGoodsUUID(String goodsUUID) {
        HashMap<String, Object> goods = null;
        for (HashMap<String, Object> m : goodsListCache) {
            if (checkHasGoodsUUID(goodsUUID, m))
                goods = m;
        }
        return goods;
    }

    private boolean checkHasGoodsUUID(String goodsUUID, HashMap<String, Object> goods) {
        return goods.get(GOODS_UUID) != null && goods.get(GOODS_UUID).toString().equals(goodsUUID);
    }

    /**
     * Same steps as removeGoods(int), but the row is found by UUID; an unknown UUID does nothing.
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
     * Returns the UUID of the row after the given one, or "" when the given UUID is unknown or
     * names the last row. Example: for rows A, B, C, the next of B is C, while the next of C moves
     * to index 3, which equals the size, so the result is "".
     */
    public String getNextGoodsUUID(String goodsUUID) {

        int position = getListPosition(goodsListCache, goodsUUID);

        if (position >= 0) {

            position++;

            if (position >= 0 && position < goodsListCache.size()) {
                HashMap<String, Object> goods = goodsListCache.get(position);
                return goods.get(GOODS_UUID) == null ? "" : goods.get(GOODS_UUID).toString();
            }
        }
        return "";
    }

    /**
     * Mirror of getNextGoodsUUID: for rows A, B, C, the prior of A moves to index -1 and gives "".
     */
    public String getPriorGoodsUUID(String goodsUUID) {
        int position = getListPosition(goodsListCache, goodsUUID);
        if (position >= 0) {

            position--;

            if (position >= 0 && position < goodsListCache.size()) {
                HashMap<String, Object> goods = goodsListCache.get(position);
                return goods.get(GOODS_UUID) == null ? "" : goods.get(GOODS_UUID).toString();
            }
        }
        return "";
    }

    /**
     * Picks the row to show after a deletion: the next row if there is one, otherwise the previous
     * row, otherwise "" when the row was the only one or is unknown.
     */
    protected String getGoodsUUID4Delete(String goodsUUID) {
        String id = getNextGoodsUUID(goodsUUID);
        if (id.equals("")) {
            id = getPriorGoodsUUID(goodsUUID);
            id = !id.equals("") ? id : "";
        }
        return id;
    }

    /**
     * Returns the UUID of the last row, or "" for an empty list.
     */
    protected String getLastGoodsUUID(String goodsUUID) {

        String result = "";

        if (goodsListCache != null && goodsListCache.size() != 0) {
            HashMap<String, Object> goods = goodsListCache.get(goodsListCache.size() - 1);
            result = goods.get(GOODS_UUID) == null ? "" : goods.get(GOODS_UUID).toString();
        }
        return result;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four goods lists in a fixed order that createFromParcel reads back in the same
     * order. The header map and response data are not written, so after a round trip the header
     * map is empty and the response is null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(goodsListCache);
        dest.writeList(add_GoodsListCache);
        dest.writeList(modify_GoodsListCache);
        dest.writeList(delete_GoodsListCache);
    }

    /**
     * 实现Parcelable机制
     */
    public static final Parcelable.Creator<OrderBillData> CREATOR = new Parcelable.Creator<OrderBillData>() {

        @Override
        public OrderBillData[] newArray(int size) {
            return new OrderBillData[size];
        }

        @Override
        public OrderBillData createFromParcel(Parcel source) {
            OrderBillData data = new OrderBillData();

            data.goodsListCache = new ArrayList<HashMap<String, Object>>();
            // The reads must follow the write order exactly; the class loader is passed to
            // readList for restoring the row maps.
            source.readList(data.goodsListCache, getClass().getClassLoader());
            data.add_GoodsListCache = new ArrayList<HashMap<String, Object>>();
            source.readList(data.add_GoodsListCache, getClass().getClassLoader());
            data.modify_GoodsListCache = new ArrayList<HashMap<String, Object>>();
            source.readList(data.modify_GoodsListCache, getClass().getClassLoader());
            data.delete_GoodsListCache = new ArrayList<HashMap<String, Object>>();
            source.readList(data.delete_GoodsListCache, getClass().getClassLoader());
            return data;
        }

    };
}

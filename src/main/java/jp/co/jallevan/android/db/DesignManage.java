/*
 * Keeps an in-memory copy of DESIGN rows read through a DesignTable and answers lookups from it.
 * readDesigns or prepareDesignManage fills designList and three maps: design ID to bean, design ID
 * to list position, and type to position. The position getters and the ID or type lookups then
 * work against that snapshot. Several methods query DesignTable directly and replace designList
 * with their filtered result without rebuilding the maps, so the list and the maps can then
 * describe different rows. Calls that read designList need one of these loads to have run first,
 * because it starts null.
 */
package jp.co.jallevan.android.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.jallevan.android.bean.DesignBean;

/**
 * デザインテーブル
 *
 */
public class DesignManage {

	Context context;
	private DesignTable designTable;
	private ArrayList<DesignBean> designList;
	/**
	 * Maps a design ID to its bean and is the only source used by getDesignName.
	 */
	private HashMap<Integer, DesignBean> designIdMap = new HashMap<Integer, DesignBean>();
	/**
	 * Maps a design ID to its position in the list built by the last readDesigns call;
	 * getDesignIndex reads it.
	 */
	private HashMap<Integer, Integer> designIndexMap = new HashMap<Integer, Integer>();
	/**
	 * Maps a design type to a list position. Because put overwrites, each type ends at the last
	 * position holding that type, e.g. types [0, 0, 1] give {0=1, 1=2}.
	 */
	private HashMap<Integer, Integer> designTypeMap = new HashMap<Integer, Integer>();
	private int DESIGN_DEF = 0;
	
	public DesignManage(Context con){
		context = con;
		designTable = new DesignTable(context);
	}
	
	public ArrayList<DesignBean> getDesignbeanList(){
		return designList;
	}
	
	public DesignTable getDesignTable(){
		return designTable;
	}
	
	/**
	 * デザインテーブルの値をメモリ上に展開
	 */
	public void readDesigns(){
		// The maps are cleared first so that IDs or types absent from the new read do not keep
		// positions from an earlier list.
		designIdMap.clear();
		designIndexMap.clear();
		designTypeMap.clear();
		designList = designTable.getDesign();
		for (int i = 0 ; i < designList.size() ; i++) {
			DesignBean bean = designList.get(i);
			designIdMap.put(bean.getDesignId(), bean);
			designIndexMap.put(bean.getDesignId(), i);
			designTypeMap.put(bean.getType(), i);
		}
	}
	
	/**
	 * デザインテーブルから全読み込み
	 */
	public void prepareDesignManage() {
		// A new DesignTable is created from the same context, and then the full reload runs.
		designTable = new DesignTable(context);
		readDesigns();
	}
	
	/**
	 * デザインIDのリスト作成
	 * @return
	 */
	public Integer[] getDesignIdArray() {
		// The array follows designList order, so index i here matches getDesignIndex for the same
		// ID only while designList is still the list that readDesigns built.
		Integer dataList[] = new Integer[designList.size()];
		for (int i = 0; i < designList.size(); i++) {
			DesignBean bean = designList.get(i);
			dataList[i] = bean.getDesignId();
		}
		return dataList;
	}

	/**
	 * 背景名称のリスト作成
	 * @return
	 */
	public String[] getDesignNameArray() {
		String dataList[] = new String[designList.size()];
		for (int i = 0; i < designList.size(); i++) {
			DesignBean bean = designList.get(i);
			dataList[i] = bean.getBackgroundName();
		}
		return dataList;
	}
	
	/**
	 * DEFAULT_FLAGで背景名称のリスト作成
	 * @param flag
	 * @return
	 */
	public String[] getDesignFromFlagArray(int flag) {
		// This replaces designList with the designs whose DEFAULT_FLAG equals flag and leaves the
		// maps unchanged, so later position-based getters read this filtered list.
		designList = designTable.getDesignFromFlag(flag);
		String dataList[] = new String[designList.size()];
		for (int i = 0; i < designList.size(); i++) {
			DesignBean bean = designList.get(i);
			dataList[i] = bean.getBackgroundName();
		}
		return dataList;
	}
	
	
	/**
	 * アプリ内課金IDでの課金ステータス作成
	 * @param itemid
	 * @return
	 */
	public int[] getDesignFromItemid(String itemid) {
		// Returns each matching design's purchase value in query order, and an item ID with no
		// designs gives an empty array. designList is also replaced by the filtered rows.
		designList = designTable.getDesignFromItemId(itemid);
		int dataList[] = new int[designList.size()];
		for (int i = 0; i < designList.size(); i++) {
			DesignBean bean = designList.get(i);
			dataList[i] = bean.getPurchase();
		}
		return dataList;
	}
	
	
	
	/**
	 * デザインTypeのリスト作成
	 * @return
	 */
	public Integer[] getDesignTypeArray() {
		// Reads designList as it currently stands, which may be the result of the last filtering
		// call rather than of readDesigns.
		Integer dataList[] = new Integer[designList.size()];
		for (int i = 0; i < designList.size(); i++) {
			DesignBean bean = designList.get(i);
			dataList[i] = bean.getType();
		}
		return dataList;
	}

	/**
	 * タイプ毎に背景名称のリスト作成
	 * @param type
	 * @return
	 */
	public String[] getDesignNameFromTypeArray(DesignTable.DesignType type) {
		// Filters by TYPE and leaves the result in designList without rebuilding the maps, in the
		// same way as the flag variant.
		designList = designTable.getDesign(type);
		String dataList[] = new String[designList.size()];
		for (int i = 0; i < designList.size(); i++) {
			DesignBean bean = designList.get(i);
			dataList[i] = bean.getBackgroundName();
		}
		return dataList;
	}


	/**
	 * タイプ毎にIDのリスト作成
	 * @param type
	 * @return
	 */
	public Integer[] getDesignIdFromTypeArray(DesignTable.DesignType type) {
		designList = designTable.getDesign(type);
		Integer dataList[] = new Integer[designList.size()];
		for (int i = 0; i < designList.size(); i++) {
			DesignBean bean = designList.get(i);
			dataList[i] = bean.getDesignId();
		}
		return dataList;
	}
	
	/**
	 * アイテムIDから背景名をリストで取得
	 * @param itemid
	 * @return
	 */
	public String[] getBackgroundNameFromItemIdArray(String itemid) {
		// This also overwrites designList, here with the rows for the given purchase item ID.
		designList = designTable.getDesignFromItemId(itemid);
		String dataList[] = new String[designList.size()];
		for (int i = 0; i < designList.size(); i++) {
			DesignBean bean = designList.get(i);
			dataList[i] = bean.getBackgroundName();
		}
		return dataList;
	}
	
	/**
	 * デザインIDから配列のインデックスを求める
	 * @param id
	 * @return
	 */
	public int getDesignIndex(Integer id){
		Integer index = designIndexMap.get(id);
		// Returns -1 for an ID absent from the last loaded list, e.g. one excluded by
		// readDesigns(type).
		return index != null ? index : -1;
	}

	/**
	 * アイテムIDからDesignBeanのリスト取得
	 * @param itemid
	 * @return
	 */
	public ArrayList<DesignBean> getDesignbeanFromItemId(String itemid){
		ArrayList<DesignBean> bean = designTable.getDesignFromItemId(itemid);
		return bean;
	}
	
	/**
	 * DesignBeanから抜き出した名前
	 * @param position
	 * @return
	 */
	public String getBackgroundName(Integer position){
		// position indexes the current designList, and a value outside 0..size-1 makes
		// ArrayList.get throw IndexOutOfBoundsException.
		DesignBean bean = designList.get(position);
		return bean.getBackgroundName();
	}
	
	public int getDesignId(int position){
		DesignBean bean = designList.get(position);
		return bean.getDesignId();
	}

	/**
	 * デザインIDから背景名を抽出
	 * @param designId
	 * @return
	 */
	public String getDesignName(Integer designId) {
		// The ID must be one loaded by the last readDesigns call. For an unknown ID the map
		// returns null, and calling getBackgroundName on it throws NullPointerException.
		DesignBean bean = designIdMap.get(designId);
		return bean.getBackgroundName();
	}

	
	/**
	 * デザインテーブルから読み込み
	 * @param type
	 */
	public void prepareDesignManage(DesignTable.DesignType type) {
		designTable = new DesignTable(context);
		readDesigns(type);
	}
	
	/**
	 * デザインテーブルの値をメモリに展開
	 * (背景画像または背景画像＋本日のカード画像）
	 * @param type
	 */
	public void readDesigns(DesignTable.DesignType type) {
		// Performs the same rebuild as readDesigns(), but only over rows whose TYPE equals the
		// enum's number, so IDs of other types get -1 from getDesignIndex.
		designIdMap.clear();
		designIndexMap.clear();
		designTypeMap.clear();
		designList = designTable.getDesign(type);
		for (int i = 0 ; i < designList.size() ; i++) {
			DesignBean bean = designList.get(i);
			designIdMap.put(bean.getDesignId(), bean);
			designIndexMap.put(bean.getDesignId(), i);
			designTypeMap.put(bean.getType(), i);
		}
	}

	/**
	 * デザインTypeからデザイン配列のインデックスを求める
	 * @param type
	 * @return
	 */
	public int getDesignIndexFromType(Integer type){
		Integer index = designTypeMap.get(type);
		return index != null ? index : -1;
	}

	/**
	 * 背景名からタイプを求める
	 * @param designname
	 * @return
	 */
	public DesignBean getBeanFromType(String designname){
		// Looks up by background name, not by type, and runs the same query as getBeanFromName. It
		// returns null when no design of a type other than ANOTHER_CARD_IMAGE has that name.
		DesignBean bean = designTable.getType(designname);
		return bean;
	}
	
	/**
	 * 背景名からbeanを求める
	 * @param designname
	 * @return
	 */
	public DesignBean getBeanFromName(String designname){
		DesignBean bean = designTable.getType(designname);
		return bean;
	}
	
	/**
	 * DEFAULT_FLAGからデザイン情報を取得
	 * @param flag
	 * @return
	 */
	public ArrayList<DesignBean> getBeanFromFlag(int flag){
		ArrayList<DesignBean> bean = designTable.getDesignFromFlag(flag);
		return bean;
	}


	/**
	 * 購入フラグとデザインIDからデザイン情報を取得
	 * @param purchaseflag
	 * @param designid
	 * @return
	 */
	public ArrayList<DesignBean> getBeanFromPurFlag(int purchaseflag,int designid){
		ArrayList<DesignBean> bean = designTable.getDesignFromPurFlag(purchaseflag,designid);
		return bean;
	}


	/**
	 * アイテムIDでのデザイン情報を取得
	 * @param itemid
	 * @return
	 */
	public ArrayList<DesignBean> getBeanFromItemId(String itemid){
		ArrayList<DesignBean> bean = designTable.getDesignFromItemId(itemid);
		return bean;
	}

	/**
	 * 購入フラグとデザインタイプからデザイン情報を取得
	 * @param flag
	 * @param type
	 * @return
	 */
	public ArrayList<DesignBean> getDesignBean(int flag,DesignTable.DesignType type){
		// Goes straight to the table and does not touch designList or the maps.
		ArrayList<DesignBean> bean = designTable.getFixPayDesignBean(flag, type);
		return bean;
	}

	/**
	 * デザイン情報をレコードにセットする
	 * @param bean
	 */
	public void writeDesign(DesignBean bean){
		// Writes through to the table only, so the in-memory list and maps stay unchanged until
		// readDesigns runs again.
		designTable.writeDesign(bean);
	}
	

}

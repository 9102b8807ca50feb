/*
 * Keeps an in-memory copy of the SETTING rows, loaded through SettingTable, with a map from
 * setting id to bean. readSetting replaces the list and rebuilds the map. getData reloads before
 * every lookup, while getDesignId reads the map as it was last loaded. Writes and deletes pass
 * straight to the table without reloading.
 */
package jp.co.jallevan.android.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.jallevan.android.bean.SettingBean;

/**
 * 設定取得
 * 
 */
public class SettingManage {
	Context context;

	private SettingTable settingTable;
	private ArrayList<SettingBean> settingList;
	private HashMap<Integer, SettingBean> settingIdMap = new HashMap<Integer, SettingBean>();

	public SettingManage(Context con) {
		context = con;
		settingTable = new SettingTable(context);
	}

	public ArrayList<SettingBean> getSettingbeanList() {
		return settingList;
	}

	public SettingTable getSettingTable() {
		return settingTable;
	}

	private void setSettingMap(ArrayList<SettingBean> list) {
		settingIdMap.clear();
		for (SettingBean bean : list) {
			settingIdMap.put(bean.getDesignId(), bean);
		}
	}

	/**
	 * 設定の準備
	 */
	public void prepareSettingManage() {
		settingTable = new SettingTable(context);
		readSetting();

	}
	
	/**
	 * デザイン設定の取得
	 * @param position
	 * @return 設定Bean
	 */
	public SettingBean getData(Integer position) {
		// Reloads on each call, so the result reflects the database at this moment; position must
		// be below the list size when the list is not empty.
		readSetting();
		SettingBean bean; 
		if (settingList.size() != 0) {
			bean = settingList.get(position);
		} else {
			bean = null;
		}		
		return bean;
	}

	/**
	 * テーブルの取得
	 */
	public void readSetting() {
		settingIdMap.clear();
		settingList = settingTable.getSetting();
		for (int i = 0; i < settingList.size(); i++) {
			SettingBean bean = settingList.get(i);
			settingIdMap.put(bean.getSettingId(), bean);
		}
	}
	
	/**
	 * デザインIDを取得
	 * @param settingId 設定ID
	 * @return デザインID（存在しない場合は-1）
	 */
	public int getDesignId(int settingId){
		SettingBean bean = settingIdMap.get(settingId);
		// -1 signals a setting id that was not present in the last load.
		return (bean == null) ? -1:bean.getDesignId();
	}

	/**
	 * 設定状態の設定
	 * @param bean
	 */
	public void writeSetting(SettingBean bean) {
			settingTable.writeSetting(bean);
	}
	
	
	/**
	 * 設定状態の消去
	 * @param bean
	 */
	public void deleteSetting(SettingBean bean) {
			settingTable.deleteSetting(bean);
	}
	
}

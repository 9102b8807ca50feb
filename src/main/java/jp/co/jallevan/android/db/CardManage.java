/*
 * Caches the cards stored in CardTable and answers lookups by card id, list position and design
 * id, and reports which cards have a purchased design. readcards reloads the list and rebuilds
 * three maps from it. getPurCardBean and getCardIdArray replace the cached list without rebuilding
 * the maps, so map lookups reflect the last readcards call. Purchase checks use the card-image
 * DesignManage obtained through MainTabActivity.
 */
package jp.co.jallevan.android.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.jallevan.android.activity.MainTabActivity;
import jp.co.jallevan.android.activity.SettingActivity;
import jp.co.jallevan.android.bean.CardBean;
import jp.co.jallevan.android.bean.DesignBean;

/**
 * カード系のマネージャークラス
 * カードのIDとポジションとかを登録してくれ・・・・・・・・
 */
public class CardManage {
	private CardTable cardTable;
	private ArrayList<CardBean> cardList;
	private ArrayList<CardBean> cardAllList;
	private HashMap<Integer, CardBean> cardIdMap = new HashMap<Integer, CardBean>();
	/**
	 * Maps each card id to its position in the list loaded by readcards, not its position in the
	 * purchased list.
	 */
	private HashMap<Integer, Integer> cardIndexMap = new HashMap<Integer, Integer>();
	/**
	 * Keyed by design id; if two cards share a design, the later card in the list wins.
	 */
	private HashMap<Integer, CardBean> designIdMap = new HashMap<Integer, CardBean>();
	private SettingActivity.SETTING_SCREEN screen;
	Context context;
	public CardManage(Context con){
		context = con;
		prepareCardManage();
	}
	public ArrayList<CardBean> getCardbeanList(){
		return cardList;
	}
	public CardTable getCardTable(){
		return cardTable;
	}
	
	public void prepareCardManage(){
		cardTable = new CardTable(context);
		//すべてのカードIDを読み込んだデータベースにアクセスして読み込む
		readcards();
	}
	public void readcards(){
		cardIdMap.clear();
		cardIndexMap.clear();
		designIdMap.clear();
		//カードデータベースからすべてを読み込む
		cardList = cardTable.getCard();
		for(int i=0; i<cardList.size(); i++){
			CardBean bean = cardList.get(i);
			cardIdMap.put(bean.getCardId(), bean);
			cardIndexMap.put(bean.getCardId(), i);
			designIdMap.put(bean.getDesignId(), bean);
		}
	}
	public Integer[] getCardIdArray(){
		//カードデータベースからすべてを読み込む
		cardList = cardTable.getCard();
		Integer[] dataList = new Integer[cardList.size()];
		for(int i=0; i<cardList.size(); i++){
			CardBean bean = cardList.get(i);
			dataList[i] = bean.getCardId();
		}
		return dataList;
	}
	/**
	 * Reads the cached design map, so the design id must be present: a missing key gives a null
	 * bean, and the call throws NullPointerException.
	 */
	public int getCardIdFromDesign(int designid){
		CardBean bean = designIdMap.get(designid);
		return bean.getCardId();
	}
	public CardBean getBeanIdFromDesign(int designid){
		CardBean bean = cardTable.getCardIdFromDesignId(designid);
		return bean;
	}
	public int getCardIndex(Integer id){
		Integer index = cardIndexMap.get(id);
		// Returns -1 when the id was not present at the last readcards.
		return (index != null)? index.intValue() : -1;
	}
	/**
	 * The position indexes the purchased-card list that getPurCardBean rebuilds on every call, so
	 * it must be below that list's size; it is not an index into the full card list.
	 */
	public int getCardId(Integer position){
		ArrayList<CardBean> list = getPurCardBean();
		int[] num = new int[list.size()];
		CardBean bean = list.get(position);
		return bean.getCardId();
	}
	public int getDesignId(int cardid){
		// Reloads the maps first, so a card written after construction can be found.
		readcards();
		CardBean bean = cardIdMap.get(cardid);
		return bean.getDesignId();
	}
	public CardBean getDate(int cardid){
		CardBean bean = cardIdMap.get(cardid);
		return bean;
	}
	public void writeCard(CardBean bean){
		cardTable.writeCard(bean);
	}
	public void deleteCard(CardBean cardData) {
		cardTable.deleteCard(cardData);
	}
	/**
	 * For each stored card, asks DesignManage for the designs with purchase flag 1 that match the
	 * card's design id, and adds the card CardTable returns for each such design. The result also
	 * replaces the cardList field, so getCardbeanList then returns only these cards.
	 */
	public ArrayList<CardBean> getPurCardBean(){
		DesignManage designManage = MainTabActivity.getSukeyaTabInfo().getDesignManage(DesignTable.DesignType.CARD_IMAGE);
		ArrayList<CardBean> cardAllList = cardTable.getCard();
		cardList = new ArrayList<CardBean>();
		for(int i=0;i<cardAllList.size();i++){
			CardBean bean = cardAllList.get(i);
			int designid = bean.getDesignId();
			//1のデータベースをすべて取ってきたリストを持ってくる
			int purchasestate = 1;
			ArrayList<DesignBean> designList = designManage.getBeanFromPurFlag(purchasestate, designid);
			if(designList.size()!=0){
				for(int x =0 ; x<designList.size();x++){
					DesignBean desBean = designList.get(x);
					designid = desBean.getDesignId();
					//購入したカードのデザインのみを集めたリストを作る
					CardBean newBean = getBeanIdFromDesign(designid);
					cardList.add(newBean);
				}
			}
		}
		return cardList;
	}
	/**
	 * Returns true when DesignManage returns at least one design with purchase flag 1 for the
	 * bean's design id.
	 */
	public boolean isPurchaseCard(CardBean bean){
		DesignManage designManage = MainTabActivity.getSukeyaTabInfo().getDesignManage(DesignTable.DesignType.CARD_IMAGE);
		int designid = bean.getDesignId();
		//1のデータベースをすべて取ってきたリストを持ってくる
		int purchasestate = 1;
		ArrayList<DesignBean> designList = designManage.getBeanFromPurFlag(purchasestate, designid);
		if(designList.size()!=0){
			return true;
		}else{
			return false;
		}

	}
}

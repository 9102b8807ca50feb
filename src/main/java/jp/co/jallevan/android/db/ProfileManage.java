/*
 * Serves profile data from ProfileTable as cached maps and as arrays built from fresh queries.
 * prepareProfileManage creates the table object and calls readprofiles, which loads every profile
 * into profileList and builds three maps keyed by profile ID and card ID; getData reads only those
 * maps. Most array methods run a fresh query, filtered by FLAG and ordered by name except in
 * getProfileFlagArray, and replace profileList with the result. getProfileID and getCardID then
 * index that latest list, while the maps still reflect the last readprofiles. Writes and deletes
 * go straight to the table and reach the maps and lists only when these are reloaded.
 */
package jp.co.jallevan.android.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import jp.co.jallevan.android.bean.ProfileBean;

/**
 * ユーザを管理するクラス.<br>
 * 
 */
public class ProfileManage {

    /** プロフィールマップ. */
    private HashMap<Integer, ProfileBean> profileIdMap = new HashMap<Integer, ProfileBean>();

    /** プロフィールインデックスマップ. */
    private HashMap<Integer, Integer> profileIndexMap = new HashMap<Integer, Integer>();

    /** カードIDをキーにプロフィールを取得できるようにしたマップ. */
    private HashMap<Integer, ProfileBean> cardIdMap = new HashMap<Integer, ProfileBean>();

    /** プロフィールリスト. */
    private ArrayList<ProfileBean> profileList;

    /** プロフィールテーブルクラス. */
    private ProfileTable profileTable;

    /**
     * コンテキスト.
     */
    Context context;

    /**
     * コンストラクタ<br>
     * コンテキストをメンバ変数に設定<br>
     * 
     * @param con コンテキスト
     */
    public ProfileManage(Context con) {
        // コンテキスト設定
        context = con;
    }


    /**
     * プロフィールデータのリスト<br>
     * 
     * @return プロフィールデータのリスト
     */
    public ArrayList<ProfileBean> getProfilebeanList() {
        // Returns either the full list from readprofiles or the list from the last array query
        // that replaced it, whichever ran last.
        return profileList;
    }

    /**
     * プロフィールテーブルを返す.<br>
     * 
     * @return プロフィールテーブル
     */
    public ProfileTable getProfileTable() {
        // Null until prepareProfileManage has run.
        return profileTable;
    }

    /**
     * プロフィール管理処理用準備処理.<br>
     * プロフィール情報の取得・各種マップ作成.<br>
     */
    public void prepareProfileManage() {

        // プロフィールテーブルクラスインスタンス化
        profileTable = new ProfileTable(context);

        //プロフィール再読込
        readprofiles();

    }

    /**
     * プロフィールデータ読み込み.<br>
     */
    public void readprofiles() {
        //各種マップクリア
        profileIdMap.clear();
        // All three maps are cleared first, so profiles deleted since the last read do not remain.
        profileIndexMap.clear();
        cardIdMap.clear();
        //プロフィールリスト取得
        profileList = profileTable.getProfile();
        //各種マップ設定
        for (int i = 0; i < profileList.size(); i++) {
            ProfileBean bean = profileList.get(i);
            profileIdMap.put(bean.getProId(), bean);
            // The index is the position in the full list from ProfileTable.getProfile(), which has
            // no ORDER BY; it does not match positions in the flag lists.
            profileIndexMap.put(bean.getProId(), i);
            // When two profiles share a card ID, the later one in the list replaces the earlier
            // one in this map.
            cardIdMap.put(bean.getCardId(), bean);
        }
    }

    /**
     * プロフィールIDの配列を取得.<br>
     * @param flag プロフィールフラグ
     * @return プロフィールIDの一覧
     */
    public Integer[] getProfileIdFromFlagArray(int flag) {

        // Replaces profileList, so from now on getProfileID(i) returns dataList[i] until
        // profileList is replaced again.
        profileList = profileTable.getProfile(flag);
        Integer[] dataList = new Integer[profileList.size()];
        for (int i = 0; i < profileList.size(); i++) {
            ProfileBean bean = profileList.get(i);
            dataList[i] = bean.getProId();

        }
        return dataList;

    }

    /**
     * カードIDの配列を取得.<br>
     * @param flag プロフィールフラグ
     * @return カードIDの配列
     */
    public Integer[] getCardIdFromFlagArray(int flag) {

        // Card IDs come in the same name order as getProfileNameFromFlagArray(flag) returns for
        // the same data.
        profileList = profileTable.getProfile(flag);
        Integer[] dataList = new Integer[profileList.size()];
        for (int i = 0; i < profileList.size(); i++) {
            ProfileBean bean = profileList.get(i);
            dataList[i] = bean.getCardId();

        }
        return dataList;
    }

    /**
     * インデックスからプロフィールIDを取得.<br>
     * 
     * @param index インデックス
     * @return プロフィールID
     */
    public int getProfileID(Integer index) {
        // index refers to whichever list profileList holds now; for example, after
        // getProfileNameFromFlagArray(2), index 0 is the first profile with FLAG 2 by name.
        ProfileBean bean = profileList.get(index);
        return bean.getProId();
    }

    /**
     * インデックスからカードＩＤを取得.<br>
     * 
     * @param index インデックス
     * @return カードＩＤ
     */
    public int getCardID(Integer index) {
        ProfileBean bean = profileList.get(index);
        return bean.getCardId();
    }


    /**
     * カードIDからprofileIdを取得.<br>
     * @param cardid カードID
     * @return ProfileID
     */
    public int getProfileIdFromCardId(int cardid) {
        // getProfileFromCardId returns null when no profile has this card, which gives -1. When
        // several profiles match, the one last in name order is used.
        ProfileBean bean = profileTable.getProfileFromCardId(cardid);
        int proid = bean != null ? bean.getProId() : -1;
        return proid;
    }

    /**
     * プロフィール名の配列を取得.<br>
     *@param flag プロフィールフラグ
     * 
     * @return プロフィール名の一覧
     */
    public String[] getProfileNameFromFlagArray(int flag) {

        profileList = profileTable.getProfile(flag);
        String[] dataList = new String[profileList.size()];
        for (int i = 0; i < profileList.size(); i++) {
            ProfileBean bean = profileList.get(i);
            dataList[i] = bean.getProName();

        }

        return dataList;
    }

    /**
     * プロフィールの性別の配列を取得<br>
     *@param flag プロフィールフラグ
     * @return プロフィールの性別の配列
     */
    public int[] getProfileSexFromFlagArray(int flag) {

        profileList = profileTable.getProfile(flag);
        int[] dataList = new int[profileList.size()];
        for (int i = 0; i < profileList.size(); i++) {
            ProfileBean bean = profileList.get(i);
            dataList[i] = bean.getProSex();

        }

        return dataList;
    }

    /**
     * カードIDの配列を取得<br>
     *@param flag プロフィールフラグ
     * @return カードIDの配列
     */

    public int[] getCardIdFromFlagArrayAtType(int flag) {

        profileList = profileTable.getProfile(flag);
        int[] dataList = new int[profileList.size()];
        for (int i = 0; i < profileList.size(); i++) {
            ProfileBean bean = profileList.get(i);
            dataList[i] = bean.getCardId();

        }

        return dataList;

    }

    /**
     * プロフィールフラグの配列を取得.<br>
     * @return プロフィールフラグの配列
     */
    public int[] getProfileFlagArray() {

        // Unlike the flag methods, this loads all profiles in the table's default order and
        // replaces profileList with them.
        profileList = profileTable.getProfile();
        int[] dataList = new int[profileList.size()];
        for (int i = 0; i < profileList.size(); i++) {
            ProfileBean bean = profileList.get(i);
            dataList[i] = bean.getProFlag();

        }

        return dataList;

    }

    /**
     * プロフィールIDからプロフィールデータを返す.<br>
     * 
     * @param profileId プロフィールID
     * @return ユーザデータ
     */
    public ProfileBean getData(int profileId) {
        // Reads the map built by readprofiles, so a profile written after that call is not found
        // and gives null until readprofiles runs again.
        ProfileBean bean = profileIdMap.get(profileId);

        // マップから取得したプロフィール情報を返す
        return bean;

    }

    /**
     * ユーザの性別を♂♀記号で返す<br>
     * 
     * @param sex ユーザの性別
     * @return プロフィールの性別
     */
    public String changeIntToString(Integer sex) {
        String strSex;
        // Only 1 gives ♂; every other value, such as 0 or 2, gives ♀.
        if (1 == sex) {
            strSex = "♂";
        } else {
            strSex = "♀";
        }
        return strSex;
    }



    /**
     * プロフィールの書き込み<br>
     * 
     * @param bean ユーザ
     */
    public void writeProfile(ProfileBean bean) {
       // The cached maps and profileList are not refreshed here; call readprofiles afterwards to
       // see the change.
       profileTable.writeProfile(bean);
    }


    /**
     * プロフィールの削除<br>
     * @param profileDate 
     *             プロフィール
     */
    public void deleteProfile(ProfileBean profileDate) {
        profileTable.deleteProfile(profileDate);
    }

    /**
     * プロフィールの日付のリスト取得.<br>
     * プロフィールの日付のリストを取得する<br>
     * 
     *@param flag プロフィールフラグ
     * @return プロフィールの配列.<br>
     */
    public String[] getProfileDateArray(int flag) {
        // Each row's BIRTH text is parsed and shown as a two-digit hour and minute followed by the
        // name; for example, 9:05 for a profile named Name gives "09:05 Name". profileList is not
        // changed.
        String[] dataList = new String[profileTable.getProfile(flag).size()];
        for (int i = 0; i < profileTable.getProfile(flag).size(); i++) {
            ProfileBean bean = profileTable.getProfile(flag).get(i);
            Date date = SQLiteHelper.stringToDatetime(bean.getProBirth());
            String value = String.format("%02d:%02d %s", date.getHours(), date.getMinutes(), bean
                    .getProName(), bean.getProSex(), bean.getProMail(), bean.getProItem1(), bean
                    .getProItem2(), bean.getProItem3(), bean.getCardId());
            dataList[i] = value;
        }
        return dataList;
    }

    /**
     * DBのプロフィール用データの存在チェックの処理<br>
     * プロフィールの名前とメールをチェックする
     * @param bean 比較プロフィール情報
     * @return 既に登録されている場合：true 未登録の場合：false
     */
    public boolean isExistProfile(ProfileBean bean) {
        boolean isPermitDate = false;

        // 同名のプロフィール情報取得
        ProfileBean existBean = profileTable.getProfile(bean.getProName());
                // Only the first profile with this name by PRO_ID is checked, and it counts as
                // existing only if its mail also equals the bean's; a later profile with the same
                // name and a matching mail is not seen.
                if (existBean != null&& existBean.getProName().equals(bean.getProName())
                        && existBean.getProMail().equals(bean.getProMail())) {
                    isPermitDate = true;
                }
        return isPermitDate;

    }


    /**
     * プロフィルフラグがマッチするプロフィルのうち、指定位置のものを返す.<br>
     * 
     *@param  flag プロフィルフラグ
     * @param position 受け取ったポジジョン
     * @return プロフィルフラグが一致したデータ
     */

    public ProfileBean getDateFromFlag(int flag, int position) {

        // position indexes the name-ordered flag list, so it matches index i of
        // getProfileNameFromFlagArray(flag) when the data has not changed between the calls;
        // profileList is left as it is.
        ArrayList<ProfileBean> bean = profileTable.getProfile(flag);

        // リストからプロフィール情報を取得
        ProfileBean flagBean = bean.get(position);
        return flagBean;

    }
}

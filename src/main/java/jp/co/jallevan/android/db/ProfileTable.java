/*
 * Runs the SQL for the PROFILE table through SQLiteHelper and maps each row to a ProfileBean. The
 * read methods select the same ten columns, fill beans column by column in a fixed order, and
 * close the cursor and the helper before returning. They differ in the WHERE filter and the
 * ordering, and in whether they return a list, the first row or the last row. writeProfile and
 * deleteProfile build ContentValues or a PRO_ID condition and pass them to the helper. No state is
 * kept besides the context, and each call opens its own helper.
 */
package jp.co.jallevan.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.jallevan.android.bean.ProfileBean;

/**
 * ユーザテーブルを管理するクラス.<br>
 * 
 */
public class ProfileTable {
    /**
     * コンテキスト.<br>
     */
    Context context;

    /**
     * コンストラクタ<br>
     * コンテキストをメンバ変数に設定<br>
     * 
     * @param con コンテキスト
     */
    public ProfileTable(Context con) {
        context = con;
    }
    
    /**
     * すべてのプロフィール情報を取得<br>
     *  
     *
     * @return プロフィールデータリスト
     */
    public ArrayList<ProfileBean> getProfile() {
        SQLiteHelper dbHelper = new SQLiteHelper(context);

        // There is no ORDER BY, so rows come in SQLite's default order; ProfileManage stores
        // positions in this list as profile indexes.
        String sql = "SELECT PRO_ID, NAME, SEX, BIRTH, MAIL, ITEM1, ITEM2, ITEM3, FLAG, CARD_ID FROM PROFILE";
        
        Cursor cur = dbHelper.select(sql); 

        ArrayList<ProfileBean> list = new ArrayList<ProfileBean>();
        //カーソル取得
        boolean isNext = cur.moveToFirst();

        // 次の行があるか?
        if (isNext) {
            while (isNext) {
                //　取得情報をデータリストに設定
                ProfileBean bean = new ProfileBean();
                // Column indexes follow the SELECT list: 0 PRO_ID, 1 NAME, 2 SEX, 3 BIRTH, 4 MAIL,
                // 5 to 7 ITEM1 to ITEM3, 8 FLAG, 9 CARD_ID.
                bean.setProId(cur.getInt(0));
                bean.setProName(cur.getString(1));
                bean.setProSex(cur.getInt(2));
                bean.setProBirth(cur.getString(3));
                bean.setProMail(cur.getString(4));
                bean.setProItem1(cur.getString(5));
                bean.setProItem2(cur.getString(6));
                bean.setProItem3(cur.getString(7)); 
                bean.setProFlag(cur.getInt(8));
                bean.setCardId(cur.getInt(9));
                  
                //　リストに追加
                list.add(bean);
                //　次の行に移動
                isNext = cur.moveToNext();
            }
        }

        //カーソルを閉じる
        cur.close();
        //ヘルパー消去
        dbHelper.close();

        // Returns an empty list, not null, when the table has no rows.
        return list;
    }


    /**
     * プロフィール情報を取得する.<br>
     *  
     * @param name プロフィール名
     * @return プロフィール情報
     */
    public ProfileBean getProfile(String name) {
        ProfileBean bean = null;  
        SQLiteHelper dbHelper = new SQLiteHelper(context);

        // SQL文字列リテラル用に単一引用符をエスケープ
        String escapedName = (name == null) ? null : name.replace("'", "''");
        String sql = "SELECT PRO_ID, NAME, SEX, BIRTH, MAIL, ITEM1, ITEM2, ITEM3, FLAG, CARD_ID FROM PROFILE WHERE NAME = '" + escapedName + "' ";
        // Ordering by PRO_ID makes the profile with the lowest ID the one returned when names
        // repeat.
        sql += " " + "ORDER BY PRO_ID ASC";

        Cursor cur = dbHelper.select(sql); 
        
        //カーソル取得
        boolean isNext = cur.moveToFirst();

        // 次の行があるか?
        if (isNext) {
            // Only the first row is read; no moveToNext follows, so later rows with the same name
            // are ignored.
            if (isNext) {
                //　取得情報をデータリストに設定
                bean = new ProfileBean();
                bean.setProId(cur.getInt(0));
                bean.setProName(cur.getString(1));
                bean.setProSex(cur.getInt(2));
                bean.setProBirth(cur.getString(3));
                bean.setProMail(cur.getString(4));
                bean.setProItem1(cur.getString(5));
                bean.setProItem2(cur.getString(6));
                bean.setProItem3(cur.getString(7));
                bean.setProFlag(cur.getInt(8));
                bean.setCardId(cur.getInt(9));
            }
        }

        //カーソルを閉じる
        cur.close();
        //ヘルパー消去
        dbHelper.close();

        // Returns null when no profile has this name.
        return bean;
    }

    /**
     * プロフィールフラグからプロフィール情報を取得する.<br>
     *  
     * @param flag　プロフィールフラグ
     * @return プロフィールデータリスト
     */
    public ArrayList<ProfileBean> getProfile(int flag) {
        SQLiteHelper dbHelper = new SQLiteHelper(context);

        // flag is an int, so it is written straight into the SQL; the NAME ordering sets the index
        // order that the flag arrays and getDateFromFlag in ProfileManage rely on.
        String sql = "SELECT PRO_ID, NAME, SEX, BIRTH, MAIL, ITEM1, ITEM2, ITEM3, FLAG, CARD_ID FROM PROFILE WHERE FLAG = " + flag;
        sql += " " + "ORDER BY NAME ASC";
        Cursor cur = dbHelper.select(sql); 

        ArrayList<ProfileBean> list = new ArrayList<ProfileBean>();
        // カーソル取得
        boolean isNext = cur.moveToFirst();

        // 次の行があるか?
        if (isNext) {
            while (isNext) {
                // 取得情報をデータリストに設定
                ProfileBean bean = new ProfileBean();
                bean.setProId(cur.getInt(0));
                bean.setProName(cur.getString(1));
                bean.setProSex(cur.getInt(2));
                bean.setProBirth(cur.getString(3));
                bean.setProMail(cur.getString(4));
                bean.setProItem1(cur.getString(5));
                bean.setProItem2(cur.getString(6));
                bean.setProItem3(cur.getString(7));
                bean.setProFlag(cur.getInt(8));
                bean.setCardId(cur.getInt(9));

                  
                //　リストに追加
                list.add(bean);
                //　次の行に移動
                isNext = cur.moveToNext();
            }
        }

        //カーソルを閉じる
        cur.close();
        //ヘルパー消去
        dbHelper.close();

        return list;
    }

    /**
     * カードIDからプロフィール情報を取得する.<br>
     * @param cardid カードID
     * @return プロフィール情報
     */
    public ProfileBean getProfileFromCardId(int cardid) {
        ProfileBean bean = null;
        SQLiteHelper dbHelper = new SQLiteHelper(context);

        String sql = "SELECT PRO_ID, NAME, SEX, BIRTH, MAIL, ITEM1, ITEM2, ITEM3, FLAG, CARD_ID FROM PROFILE WHERE CARD_ID = " + cardid;
        sql += " " + "ORDER BY NAME ASC";
        Cursor cur = dbHelper.select(sql); 
        
        ArrayList<ProfileBean> list = new ArrayList<ProfileBean>();
        // カーソル取得
        boolean isNext = cur.moveToFirst();

        // 次の行があるか?
        if (isNext) {
            // Each pass overwrites bean, so when several rows share one card the row last in NAME
            // order is returned; for example, names A and B give B.
            while (isNext) {
                // 取得情報をデータリストに設定
                bean = new ProfileBean();
                bean.setProId(cur.getInt(0));
                bean.setProName(cur.getString(1));
                bean.setProSex(cur.getInt(2));
                bean.setProBirth(cur.getString(3));
                bean.setProMail(cur.getString(4));
                bean.setProItem1(cur.getString(5));
                bean.setProItem2(cur.getString(6));
                bean.setProItem3(cur.getString(7));
                bean.setProFlag(cur.getInt(8));
                bean.setCardId(cur.getInt(9));
                  
                //　次の行に移動
                isNext = cur.moveToNext();
            }
        }

        //カーソルを閉じる
        cur.close();
        //ヘルパー消去
        dbHelper.close();

        // Returns null when no row has this card ID.
        return bean;
    }


    /**
     * プロフィール情報を書き込む.<br>
     * @param data プロフィール情報
     */
    public void writeProfile(ProfileBean data) {

        // Writes build the helper from the application context, while reads use the context given
        // to the constructor.
        SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());

        ContentValues cv = new ContentValues();

        cv.put("NAME", data.getProName());
        cv.put("SEX", data.getProSex());
        cv.put("BIRTH", data.getProBirth());
        cv.put("MAIL", data.getProMail());
        cv.put("ITEM1", data.getProItem1());
        cv.put("ITEM2", data.getProItem2());
        cv.put("ITEM3", data.getProItem3());
        cv.put("FLAG", data.getProFlag());
        cv.put("CARD_ID", data.getCardId());

        // ID -1 means insert with all nine columns and no PRO_ID from the bean; any other ID
        // updates the row with that PRO_ID.
        if (data.getProId() == -1) {
            // 新規登録
            dbHelper.insert("PROFILE", cv);
        } else {
            //更新
            String condition = "PRO_ID" + " = " + data.getProId();
            dbHelper.update("PROFILE", cv, condition);
        }

    }

    /**
     * データの削除<br>
     * @param date データ
     */
    public void deleteProfile(ProfileBean date) {
        // ヘルパークラスインスタンス化
        SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());
        // Only the bean's PRO_ID is used; its other fields are ignored.
        String condition = "PRO_ID" + " = " +  date.getProId();
        dbHelper.delete("PROFILE", condition);
    }

}

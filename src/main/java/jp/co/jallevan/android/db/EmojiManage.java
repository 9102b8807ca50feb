/*
 * Holds the purchased emoji and the category list in memory and answers lookups on them.
 * prepareEmojiManage creates the EmojiTable, loads through reloadEmojiManage every emoji whose
 * purchase flag is 1, ordered by category, and then reads the categories. reloadEmojiManage
 * rebuilds the list and its maps by emoji id, list position, item id and category together, so the
 * positions a lookup returns match emojiList. The item-id queries and writeEmoji go to the
 * database directly and do not refresh the cache.
 */
package jp.co.jallevan.android.db;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.jallevan.android.bean.CategoryBean;
import jp.co.jallevan.android.bean.EmojiBean;
import jp.co.jallevan.android.utility.ResourceUtility;

/**
 * 絵文字のデータの管理用クラス
 */
public class EmojiManage {

    /**
     * Null until prepareEmojiManage; every method that reads the table, emojiList or the maps
     * needs that call first.
     */
    private EmojiTable emojiTable;

    private CategoryTable categoryTable;

    // 全件用
    private ArrayList<EmojiBean> emojiList;
    private HashMap<Integer, EmojiBean> emojiIdMap = new HashMap<Integer, EmojiBean>();
    private HashMap<Integer, Bitmap> emojiBitmapMap = new HashMap<Integer, Bitmap>();
    /**
     * Maps each emoji id to its position in emojiList, the inverse of getEmojiId.
     */
    private HashMap<Integer, Integer> emojiIndexMap = new HashMap<Integer, Integer>();
    // カテゴリー別
    private HashMap<Integer, List<EmojiBean>> cateEmojipMap = new HashMap<Integer, List<EmojiBean>>();

    // 絵文字のitemIdにより判別
    private HashMap<String, EmojiBean> itemIdpMap = new HashMap<String, EmojiBean>();

    /**
     * Filled once in prepareEmojiManage; reloadEmojiManage does not refresh it.
     */
    private ArrayList<CategoryBean> categoryList;

    Context context;     // アクティビティからのcontext保持用
    public EmojiManage(Context con) {
        context = con;
    }


    public ArrayList<EmojiBean> getEmojiList() {
        return emojiList;
    }


    public ArrayList<CategoryBean> getCategoryList(){
        return categoryList;
    }

    public EmojiTable getEmojiTable() {
        return emojiTable;
    }

    /**
     * 絵文字マネージャの準備をする。
     */
    public void prepareEmojiManage() {
        // emojiTable must exist before reloadEmojiManage, which queries through it.
        emojiTable = new EmojiTable(context);
        reloadEmojiManage();
        categoryTable = new CategoryTable(context);
        categoryList = categoryTable.getCategory();
    }

    /**
     * 絵文字マネージャを再取得する。
     */
    public void reloadEmojiManage() {
        // The maps are cleared first so emoji no longer returned by the query drop out of every
        // lookup.
        emojiIdMap.clear();
        emojiIndexMap.clear();
        cateEmojipMap.clear();
        itemIdpMap.clear();

        // 絵文字リスト取得(全カテゴリ、購入フラグ1)
        emojiList = emojiTable.getEmoji(-1, 1);
        // Position i is stored as the index for its id, so getEmojiIndex and getEmojiId agree
        // until the next reload.
        for (int i = 0; i < emojiList.size(); i++) {

            EmojiBean bean = emojiList.get(i);
            // emoId別
            emojiIdMap.put(bean.getEmoId(), bean);
            emojiIndexMap.put(bean.getEmoId(), i);
            // Several emoji can share an item id; the last one in the list keeps the entry.
            itemIdpMap.put(bean.getItemId(), bean);
            // catId別
            List<EmojiBean> list = cateEmojipMap.get(bean.getCatId());
            // A category's list is created with its first emoji. Because rows arrive ordered by
            // CAT_ID, each list keeps the query's order.
            if(list == null){
                list = new ArrayList<EmojiBean>();
                cateEmojipMap.put(bean.getCatId(), list);
            }
            list.add(bean);

        }

    }

    /**
     * 絵文字のファイル名の一覧を文字列の配列として返す。
     * @return ファイル名の配列
     */
    public String[] getFileNameArray()
    {
        // The array follows emojiList, in the category order of the query.
        String[] fileList = new String[emojiList.size()];
        for (int i = 0; i < emojiList.size(); i++) {
            EmojiBean bean = emojiList.get(i);
            fileList[i] = bean.getEmoName();
        }
        return fileList;
    }

    /**
     * 絵文字のIdの一覧をIDの配列として返す。
     * @return IDの配列
     */
    public Integer[] getEmojiIds()
    {
        Integer[] idList = new Integer[emojiList.size()];
        for (int i = 0; i < emojiList.size(); i++) {
            EmojiBean bean = emojiList.get(i);
            idList[i] = bean.getEmoId();
        }
        return idList;
    }

    /**
     * 指定されたカテゴリIDに属する絵文字のファイル名の配列を返す。
     * @param categoryId カテゴリID
     * @return 絵文字ファイル名の配列
     */
    public String[] getFileNameArray(int categoryId)
    {
        List<EmojiBean> list = cateEmojipMap.get(categoryId);
        // A category with no purchased emoji has no map entry, so it gives a zero-length array
        // rather than null.
        String[] fileList = new String[(list == null ? 0 : list.size())];
        if(list != null){
            for (int i = 0; i < list.size(); i++) {
                EmojiBean bean = list.get(i);
                fileList[i] = bean.getEmoName();
            }
            return fileList;
        }else{
            return fileList;
        }
    }

    /**
     * 指定されたカテゴリIDに属する絵文字のIDの配列を返す。
     * @param categoryId カテゴリID
     * @return 絵文字IDの配列
     */
    public Integer[] getEmojiIds(int categoryId)
    {
        List<EmojiBean> list = cateEmojipMap.get(categoryId);
        // The same rule holds here: an unknown category gives an empty array.
        Integer[] idList = new Integer[(list == null ? 0 : list.size())];
        if(list != null){
            for (int i = 0; i < list.size(); i++) {
                EmojiBean bean = list.get(i);
                idList[i] = bean.getEmoId();
            }
            return idList;
        }else{
            return idList;
        }
    }

    /**
     * 指定されたitemIdから絵文字リストを取得し、絵文字名を文字列の配列として<br>
     * 返す。
     * @return 絵文字ファイル名の配列
     */
    public String[] getEmojiNameFromItemIdArray(String itemid) {

        // Reads the database rather than the cache, so the names include every emoji of that item
        // whatever its purchase flag.
        ArrayList<EmojiBean> list = emojiTable.getEmoji(itemid);

        String[] dataList = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            EmojiBean bean = list.get(i);
            dataList[i] = bean.getEmoName();
        }
        return dataList;
    }

    /**
     * 絵文字のIDから、対象の絵文字の画像のファイルを取得し、 <br>
     * 文字列の画像名で返す。
     * @param emojiId 絵文字のID
     * @return 該当するファイル名、なければ"no_emoji.gif"
     */
    public String getEmojiFileName(Integer emojiId) {
        EmojiBean bean = emojiIdMap.get(emojiId);
        // Falls back to no_emoji.gif when the id was not loaded by the last reload.
        return bean == null ? "no_emoji.gif" : bean.getEmoName();
    }

    /**
     * 絵文字のIDから、対象の絵文字を取得し、画像化して返す。
     * @param emojiId 絵文字のID
     * @return 該当する絵文字の画像、なければnull
     */
    public Bitmap getEmojiBitmap(Integer emojiId) {

        EmojiBean bean = emojiIdMap.get(emojiId);
        Bitmap bitmap = null;

        // Only a cached emoji is rendered; ResourceUtility builds the bitmap from its file name on
        // every call, and emojiBitmapMap plays no part.
        if (bean != null) {
            bitmap = ResourceUtility.getEmojiBitmap(context, bean.getEmoName());
        }
        return bitmap;
    }

    /**
     * 取得したリストの指定の絵文字リストのインデックスから、 <br>
     * その対象の絵文字IDを取得する。
     * @param index 対象のインデックス
     * @return 対象の絵文字ID
     */
    public int getEmojiId(Integer index) {
        // index must lie within emojiList; otherwise ArrayList.get throws
        // IndexOutOfBoundsException.
        EmojiBean bean = emojiList.get(index);
        return bean.getEmoId();
    }

    /**
     * EMOJIIDから、一覧中のインデックスを取得する。
     * @param  id EMOJIID
     * @return 一覧中のインデックス、なければ-1
     */
    public int getEmojiIndex(Integer id) {
        Integer index = emojiIndexMap.get(id);
        // -1 marks an id absent from the last reload.
        return index != null ?  index: -1;
    }

    /**
     * 指定されたitemIdから絵文字リストを取得し、購入フラグを配列として返す。
     * @return 購入フラグの配列
     */
    public int[] getEmojiListFromItemId(String itemid) {

        // Each entry is the PURCHASE_FLAG of one emoji with this item id, in query order; no match
        // gives an empty array.
        ArrayList<EmojiBean> list = emojiTable.getEmoji(itemid);

        int[] dataList = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            EmojiBean bean = list.get(i);
            dataList[i] = bean.getPurchase();

        }
        return dataList;
    }

    /**
     * 指定されたitemIdの絵文字のリストをDBから取得する。
     */
    public ArrayList<EmojiBean> getEmojiBeanFromItemId(String itemid) {
        ArrayList<EmojiBean> bean = null;
        bean = emojiTable.getEmoji(itemid);
        return bean;
    }

    /**
     * DBに変更した内容を書き込む。
     * @param bean EmojiBeanのインスタンス
     */
    public void writeEmoji(EmojiBean bean) {
        // Writes straight to the database; lists and lookups keep their old state until
        // reloadEmojiManage runs.
        emojiTable.writeEmoji(bean);
    }

}

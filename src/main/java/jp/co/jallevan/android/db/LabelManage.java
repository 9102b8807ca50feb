/*
 * Keeps every label in memory after reading it through LabelTable, with maps from label id to bean
 * and to list position. prepareLabelManage creates the table and must precede the other methods.
 * readLabels rebuilds the list and both maps together, so positions match between them. Writes and
 * deletes go only to the database, and the cache shows them after the next readLabels.
 */
package jp.co.jallevan.android.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.jallevan.android.bean.LabelBean;

/**
 * ラベルのデータの管理用クラス
 */
public class LabelManage {
    private LabelTable labelTable;

    private ArrayList<LabelBean> labelList;
    private HashMap<Integer, LabelBean> labelIdMap = new HashMap<Integer, LabelBean>();
    private HashMap<Integer, Integer> labelIndexMap = new HashMap<Integer, Integer>();

    Context context;     // アクティビティからのcontext保持用

    /**
     * コンストラクタ
     * @param con Contextインスタンス
     */
    public LabelManage(Context con) {
        context = con;
    }

    /**
     * labelListを取得する。
     * @return labelList
     */
    public ArrayList<LabelBean> getLabelList() {
        return labelList;
    }

    /**
     * labelTableを取得する。
     * @return labelTable
     */
    public LabelTable getLabelTable() {
        return labelTable;
    }

    /**
     * ラベルマネージャの準備をする。
     */
    public void prepareLabelManage() {
        labelTable = new LabelTable(context);
        readLabels();
    }

    /**
     * ラベルを読み込む。
     */
    public void readLabels() {
        // The maps are cleared before the reload so that deleted labels disappear from the
        // lookups.
        labelIdMap.clear();
        labelIndexMap.clear();
        // labelList取得
        labelList = labelTable.getLabel();
        for (int i = 0; i < labelList.size(); i++) {
            LabelBean bean = labelList.get(i);
            // id別
            labelIdMap.put(bean.getLabId(), bean);
            // Storing position i lets getLabelIndex and getLabelId invert each other.
            labelIndexMap.put(bean.getLabId(), i);
        }

    }

    /**
     * ラベル名の一覧を文字列の配列として返す。
     * @return ラベル名の配列
     */
    public String[] getLabelNameArray() {
        String[] nameList = new String[labelList.size()];
        for (int i = 0; i < labelList.size(); i++) {
            LabelBean bean = labelList.get(i);
            nameList[i] = bean.getLabelName();
        }
        return nameList;
    }

    /**
     * IDからラベル名を配列として取得する。
     * @param labelIds ID
     * @return ラベルの配列
     */
    public String[] getLabelNamesArray(Integer[] labelIds) {
        // The output order follows labelIds, and an empty array gives an empty result.
        String[] labalNames = new String[labelIds.length];
        for(int i=0;i<labelIds.length;i++) {
            LabelBean bean = labelIdMap.get(labelIds[i]);
            // Every id must have been loaded; a missing one leaves bean null and throws
            // NullPointerException.
            labalNames[i] = bean.getLabelName();
        }
        return labalNames;
    }

    /**
     * IDからラベル名(文字列)を取得する。
     * @param labelId ラベルID
     * @return ラベル名(文字列)
     */
    public String getLabelName(Integer labelId) {
        LabelBean bean = labelIdMap.get(labelId);
        // The same precondition applies: labelId must be among the labels loaded by readLabels.
        return bean.getLabelName();
    }

    /**
     * 取得したリストの指定のラベルのインデックスからラベルIDを取得する。
     * @param index 対象のインデックス
     * @return 対象のラベルID
     */
    public int getLabelId(Integer index) {
        // index must lie within labelList; otherwise ArrayList.get throws
        // IndexOutOfBoundsException.
        LabelBean bean = labelList.get(index);
        return bean.getLabId();
    }

    /**
     * ラベルIDから、ラベル一覧中のインデックスを取得する。
     * @param id ラベルID
     * @return ラベル一覧中のインデックス、なければ-1
     */
    public int getLabelIndex(Integer id) {
        Integer index = labelIndexMap.get(id);
        // -1 when the id was not loaded by readLabels.
        return index != null ?  index: -1;
    }

    /**
     * DBに変更した内容を書き込む。
     * @param bean LabelBeanのインスタンス
     */
    public void writeLabel(LabelBean bean) {
        // The cache stays unchanged until readLabels runs again.
        labelTable.writeLabel(bean);
    }

    /**
     * DBに変更した内容を削除する。
     * @param bean LabelBeanのインスタンス
     */
    public void deleteLabel(LabelBean bean) {
        labelTable.deleteLabel(bean);
    }


}

/*
 * Loads schedule rows from ScheduleTable into a list, an id-keyed map and, for month views, a
 * day-of-month map. prepareScheduleManage must run before the read, write and delete methods,
 * which use the scheduleTable field. The CSV read and the two existence checks create their own
 * ScheduleTable and replace that field. The date-range reads filter by the label condition taken
 * from PreferencesLabel, and each call rebuilds scheduleMap from the new list. Later queries such
 * as getScheduleArray, getDateSchdule and getScheduleId work only on whatever list the last read
 * produced.
 */
package jp.co.jallevan.android.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.co.jallevan.android.bean.ScheduleBean;
import jp.co.jallevan.android.utility.PreferencesLabel;

/**
 *
 * スケジュールデータを管理するデータ管理クラス
 */
public class ScheduleManage {

    /**
     * スケジュールリスト
     */
    private ArrayList<ScheduleBean> scheduleList;
    /**
     * スケジュールマップ
     */
    private  HashMap<Integer,ScheduleBean> scheduleMap=new HashMap<Integer,ScheduleBean>();
    /**
     * 日付ごとのスケ情報が集まったマップ(1-31）
     */
    private  HashMap<Integer,ArrayList<ScheduleBean>> scheduleDayMap=new HashMap<Integer, ArrayList<ScheduleBean>>();

    /**
     * スケジュールテーブル
     */
    private ScheduleTable scheduleTable;

    /**
     * コンテキスト
     */
    Context context;
    /**
     * コンストラクタ
     */
    public ScheduleManage(Context con){

        context= con;

    }

    /**
     * スケジュール（日付ごと）マップを返す
     * @return スケジュールマップ
     */

    public HashMap<Integer,ArrayList<ScheduleBean>> getScheduleDayMap(){
        return scheduleDayMap;
    }

    /**
     * スケジュールリストを返す
     * @return スケジュールリスト
     */
    public ArrayList<ScheduleBean> getScheduleList() {

        return scheduleList;
    }

    /**
     *　スケジュールテーブルを準備する。
     */
    public void prepareScheduleManage() {
        // Only creates the table accessor and loads nothing. A readSchedule variant must follow
        // before the list or map getters return data.
        scheduleTable = new ScheduleTable(context);

    }

    public ScheduleTable getScheduleTable() {
        return scheduleTable;
    }


    /**
     * 日付からの一日スケジュールを読み取りする
     * @param date 日付
     */
    public void readSchedule(Date date){

        //        スケジュール
        PreferencesLabel preLabel = new PreferencesLabel(context);
        // The label filter from preferences is passed to the table as a condition string, so the
        // result depends on the current label selection.
        String condition = preLabel.getLabelCondition();

        scheduleList = scheduleTable.getSchedule(date,condition);
        setScheduleMap();

    }
    /**
     * 全スケジュールをCSV形式で読み取りする
     * @return CSV文字列
     */
    public StringBuilder readSchedule(){
            // Replaces the scheduleTable field with a new instance, so this works even without
            // prepareScheduleManage.
            scheduleTable = new ScheduleTable(context);
            StringBuilder scheData=scheduleTable.getScheduleCsv();
        return scheData;

    }
    /**
     * 期間内のスケジュールを読み取りする
     * @param startDate 開始時間
     * @param endDate 終了時間
     */
    public void readSchedule(Date startDate, Date endDate) {

        PreferencesLabel preLabel = new PreferencesLabel(context);
        String condition =preLabel.getLabelCondition();
        scheduleList = scheduleTable.getSchedule(startDate, endDate,condition );
        setScheduleMap();
    }

    /**
     * 日付からの月スケジュールを読み取りする
     * @param date 日付
     */
    public void readScheduleMonth(Date date) {

        PreferencesLabel preLabel = new PreferencesLabel(context);
        String condition = preLabel.getLabelCondition();

        // Computes the first and last day of date's month. For a date of 14 February: set to the
        // 1st, giving 1 February; add one month, giving 1 March; subtract one day, giving 28
        // February (29 in a leap year).
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Date startTime = cal.getTime();

        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        Date endTime = cal.getTime();

        scheduleList = scheduleTable.getSchedule(startTime,endTime,condition);
        setScheduleMap();
        // Every day from 1 to the month's last day gets an empty list first. Days without
        // schedules still map to an empty list rather than null. For February that is keys 1 to
        // 28.
        scheduleDayMap.clear();
        int endDay = cal.get(Calendar.DAY_OF_MONTH);
        for(int day = 1; day<=endDay; day++){
            ArrayList<ScheduleBean> dayList = new ArrayList<ScheduleBean>();
            scheduleDayMap.put(day,dayList);
        }
        if(scheduleList!= null && scheduleList.size()>0){
            Calendar calendar=Calendar.getInstance();

            for(ScheduleBean bean:scheduleList){
                Date scheduleDate = SQLiteHelper.stringToDatetime(bean.getDate());
                calendar.setTime(scheduleDate);

                // The bean goes into the list for its own day of the month, which depends on the
                // query range staying inside the month.
                List<ScheduleBean> dayList = scheduleDayMap.get(calendar.get(Calendar.DAY_OF_MONTH));
                dayList.add(bean);
            }
        }
    }

    /**
     * スケジュールマップ(スケジュールID毎)をscheduleListからセットする
     */
    private void setScheduleMap() {
        // Rebuilt from scratch after every read. A duplicate id keeps the bean that appears later
        // in scheduleList.
        scheduleMap.clear();
        for (ScheduleBean bean : scheduleList) {
            scheduleMap.put(bean.getId(), bean);
        }
    }

    /**
     * 該当時間に同じ内容のスケジュールが存在するか調査する。
     * @param scheduleBean スケジュールBean
     */
    public boolean isExistSchedule(ScheduleBean scheduleBean){

        boolean flag = false;
        // Replaces the shared scheduleTable with a new instance before querying.
        scheduleTable = new ScheduleTable(context);
        // Looks up the single schedule stored at the bean's exact date-time.
        ScheduleBean bean = scheduleTable.getSchedule(SQLiteHelper.stringToDatetime(scheduleBean.getDate()));

        // True only if date string, contents, emoji id and label id all match. A missing row gives
        // false.
        if (bean != null && bean.getDate().equals(scheduleBean.getDate())
                && bean.getContents().equals(scheduleBean.getContents())
                && bean.getEmojiId() == scheduleBean.getEmojiId() && bean.getLabelId() == scheduleBean.getLabelId()) {

            flag = true;
        }
        return flag;
    }
    /**
     * 該当日に同じ内容のスケジュールが存在するか調査する。
     * @param scheduleBean スケジュールBean
     */
    public boolean isExistDiary(ScheduleBean scheduleBean){

        boolean flag = false;
        scheduleTable = new ScheduleTable(context);

        // Passes a null condition, so no label filter is applied, unlike the readSchedule
        // variants.
        ArrayList<ScheduleBean> beanList = scheduleTable.getSchedule(SQLiteHelper.stringToDatetime(scheduleBean.getDate()),null);

        // Stops at the first bean matching on date, contents, emoji and label. An empty list gives
        // false.
        for(int i = 0;i<beanList.size();i++){
            ScheduleBean bean = beanList.get(i);
            if (bean != null && bean.getDate().equals(scheduleBean.getDate())
                    && bean.getContents().equals(scheduleBean.getContents())
                    && bean.getEmojiId() == scheduleBean.getEmojiId() && bean.getLabelId() == scheduleBean.getLabelId()) {

                flag = true;
                break;
            }
        }


        return flag;
    }

    /**
     * スケジュールリストからスケジュール文字列を返す
     * @return スケジュール文字列
     */
    public String[] getScheduleArray() {

        String[] dataList= new String[scheduleList.size()];

        for(int i = 0; i<scheduleList.size(); i++) {
            ScheduleBean bean=scheduleList.get(i);

            Date date = SQLiteHelper.stringToDatetime(bean.getDate());

            // Formats each entry as zero-padded hour and minute plus the contents. A 9:05 entry
            // "Meeting" becomes "09:05 Meeting".
            String value = String.format("%02d:%02d %s", date.getHours(), date.getMinutes(), bean.getContents());

            dataList[i]=value;
        }

        return dataList;

    }
    /**
     * 当該日付のscheduleListを切り出す
     * @param targetDate 日付
     * @return スケジュールBeanリスト
     */
    public ArrayList<ScheduleBean> getDateSchdule(Date targetDate){

        Calendar targetCal = Calendar.getInstance();
        targetCal.setTime(targetDate);
        Calendar cal = Calendar.getInstance();

        ArrayList<ScheduleBean> list = new ArrayList<ScheduleBean>();

        for(int i = 0; i < scheduleList.size(); i++) {
            ScheduleBean bean=scheduleList.get(i);

            Date date = SQLiteHelper.stringToDatetime(bean.getDate());

            cal.setTime(date);

            // Only month and day of month are compared, so the year is ignored. The scan covers
            // only the last loaded scheduleList.
            if(targetCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && targetCal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)){
                list.add(bean);

            }
        }
        return list;
    }

    /**
     * スケジュール文字列を返す
     * @param scheduleId スケジュールID
     * @return スケジュール文字列から、ID指定
     */

    public String getScheduleContents(Integer scheduleId) {

        // The id must be present in the last loaded list, otherwise bean is null when getContents
        // is called.
        ScheduleBean bean = scheduleMap.get(scheduleId);

        return  bean.getContents();
    }

    /**
     * スケジュールIDを返す
     * @param i インデックス
     * @return スケジュールIDから、インデックス指定
     */
    public int getScheduleId(Integer i) {

        // i indexes the last loaded scheduleList, the same order getScheduleArray uses. So an
        // index from that array gives the matching id.
        ScheduleBean bean = scheduleList.get(i);

        return bean.getId();

    }

    /**
     * スケジュール書き込みのためテーブルへ読み渡し処理
     * @param scheduleBean スケジュールBean
     */
    public void writeSchedule(ScheduleBean scheduleBean) {

        // Writes through to the table only. scheduleList and the maps change after the next
        // readSchedule.
        scheduleTable.writeSchedule(scheduleBean);
    }

    /**
     * スケジュール削除
     * @param bean スケジュールBean
     */
    public void deleteSchedule(ScheduleBean bean) {

        scheduleTable.deleteSchedule( bean);
    }


    /**
     * Passes the label id on to the table operation. The in-memory list is not touched.
     */
    public void labelMantenanceSchedule(int labelId){
       scheduleTable.labelMantenanceSchedule(labelId);
    }
}

/*
 * Feeds a ListView with one row per name, each showing the name and a sex label, from arrays
 * copied when the adapter is built. The row count comes from the name array. The sex text is
 * looked up through the setting screen's profile manager, reached via MainTabActivity, so that
 * screen must exist when rows are drawn. Recycled row views are reused, and only their text, font
 * and background are rewritten.
 */
package jp.co.jallevan.android.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.jallevan.android.activity.MainTabActivity;
import jp.co.jallevan.android.activity.SettingActivity;
import jp.co.jallevan.android.galcalFree.R;

public class CardListViewAdapter extends BaseAdapter {

	/**
	 * アクティビティ
	 */
	private SettingActivity activity;

	/**
	 * 名前リスト
	 */
	private String[] listNames;
	/**
	 * フリー項目1リスト
	 */
	private String[] listFree1;
	/**
	 * フリー項目2リスト
	 */
	private String[] listFree2;
	/**
	 * フリー項目3リスト
	 */
	private String[] listFree3;
	/**
	 * 誕生日リスト
	 */
	private String[] listBirths;
	/**
	 * 性別リスト
	 */
	private int[] listSexs;
	/**
	 * カードリスト
	 */
	private int[] listCards;
	/**
	 * デザインリスト
	 */
	private int[] dlistDesigns;

	/**
	 * フラグリスト
	 */
	private int[] listFlags;
	/**
	 * リソース
	 */
	private int resource;

	/**
	 * メールアドレスリスト
	 */
	private String[] listMails;

	private Context context;
	private ListView listView;


	/**
	 * The arrays are cloned, so later changes by the caller do not alter the rows; a null names,
	 * sexs or designlist throws NullPointerException here.
	 */
	public CardListViewAdapter(Context parent, String[] names,int[] sexs, int[] designlist, int rc, ListView view ) {
		context = parent;
		listView = view;

		// 配列をコピーする
		listNames = names.clone();
		listSexs = sexs.clone();
		dlistDesigns = designlist.clone();
		resource = rc;

	}

	@Override
	                 public Object getItem(int position) {
	                     // An empty array yields null; otherwise position must lie within the
	                     // names.
	                     return listNames != null && listNames.length > 0 ? listNames[position] : null;
	                 }

	                 @Override
	                 public long getItemId(int position) {
	                     return position;
	                 }

	                 @Override
	                 public int getCount() {
	                     // Rows follow the names. The sex array may be shorter, in which case the
	                     // extra rows keep whatever sex text the recycled or freshly inflated view
	                     // had.
	                     return listNames.length;
	                 }

	                 public int getSexCount() {
	                     // Length of the copied sex array, which can differ from getCount.
	                     return listSexs.length;
	                 }

	                 public int getFlagCount() {
	                     // No flags are given to this adapter: none are held.
	                     return listFlags != null ? listFlags.length : 0;
	                 }

	                 @Override
	                 public View getView(int position, View convertView, ViewGroup parent) {
	                     View v = convertView;
	                     TextView textView ;
	                     // Recycled rows are reused; a row whose name is null has its name cleared.
	                     if (v == null) {
	                         LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                         // Inflated without a parent, so the row layout's root parameters are
	                         // not resolved against the list.
	                         v = inflater.inflate(R.layout.card_list_row, null);
	                     }

	                     // 名前
	                     if(listNames != null && listNames.length > position)
	                     {
	                    	 String name = listNames[position];
	                    	 // A null name still clears the text, so a recycled row does not show
	                    	 // the previous row's name.
	                    	 if( name != null )
	                    	 {
	                        	 textView = (TextView)v.findViewById(R.id.name_text);
	                        	 textView.setText(listNames[position]);
	                        	 CommonUtility.changeFont(context, textView, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
	                    	 }
	                    	 else
	                    	 {
	                    		 ((TextView)v.findViewById(R.id.name_text)).setText("");
	                    	 }
	                     }

	                     //性別
	                     if(listSexs != null && listSexs.length > position) {
	                        int sex =  listSexs[position];
	                        textView = (TextView)v.findViewById(R.id.sex_text);

	                        // Converts the stored int code to display text through the setting
	                        // screen's profile manager.
	                        String sexStr = MainTabActivity.getSukeyaTabInfo().getSettingActivity().getProfileManage().changeIntToString(sex);
	                        textView.setText(sexStr);
                            CommonUtility.changeFont(context, textView, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
	                     }

	                     //背景
	                     textView = (TextView)v.findViewById(R.id.sex_text);
	                     // Every row gets the same read-state background; the name check here only
	                     // repeats the font change on the sex text.
	                     int background = R.drawable.status_item_background_read;
	                     if(listNames != null && listNames.length > position)
	                     {
	                    	 background = R.drawable.status_item_background_read;
	                    	 CommonUtility.changeFont(context, textView, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
	                     }
	                     v.setBackgroundDrawable(context.getResources().getDrawable(background));

	                     return v;
	                 }

}

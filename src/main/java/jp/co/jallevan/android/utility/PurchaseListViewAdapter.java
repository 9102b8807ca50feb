/*
 * Lists purchasable items from three parallel arrays (SKU, title, explanation). The arrays are
 * cloned and read at the same position, so the title and explanation arrays must be at least as
 * long as the SKU array that getCount uses. Each row's buy button stores its SKU in selectedItemId
 * and then calls onPurchase on the context, which must be a SettingActivity; the SKU can then be
 * read back through the no-argument getItemId.
 */
package jp.co.jallevan.android.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.jallevan.android.activity.SettingActivity;
import jp.co.jallevan.android.galcalFree.R;

/**
 * 権利購入リストビューアダプター
 * (購入ボタンで SettingActivity.onPurchase() を呼ぶ)
 */
public class PurchaseListViewAdapter extends BaseAdapter
{
	public PurchaseListViewAdapter(Context parent, String[] aItemIds, String[] aTitles, int[] aItemTypes, String[] aExplains, int rc, ListView view)
	{
		/** 親クラス(SettingActivity) */
		context = parent;
		
		/** アイテムID(SKU) */
		listItemIds = aItemIds.clone();
		
		/** タイトル */
		listTitles = aTitles.clone();
		
		/** 説明 */
		listExplains = aExplains.clone();
		
		/** Viewのリソース */
		resource = rc;
	}
	
	@Override
	public int getCount()
	{
		return listItemIds.length;
	}
	
	@Override
	public Object getItem(int position)
	{
		// getItem returns the SKU string, not the title.
		return listItemIds[position];
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * 購入ボタンが押された行のアイテムID(SKU)を取得します
	 */
	public String getItemId()
	{
		// The SKU of the last button pressed, or null before any press.
		return selectedItemId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		
		if (v == null)
		{
			LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflator.inflate(resource, null);
		}
		
		// タイトル
		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		titleText.setText(listTitles[position]);
		
		// 説明
		TextView explainText = (TextView) v.findViewById(R.id.explain_text);
		explainText.setText(listExplains[position]);
		
		// 購入ボタン
		final String itemId = listItemIds[position];
		Button buyBtn = (Button) v.findViewById(R.id.purchase_btn);
		// A new listener is set on every getView call, so a recycled row's button carries the SKU
		// of the position it now shows, not the one it showed before.
		buyBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The SKU is stored before onPurchase runs, so it is already in place while that
				// call runs; a context that is not a SettingActivity fails here with a
				// ClassCastException.
				selectedItemId = itemId;
				((SettingActivity) context).onPurchase();
			}
		});
		
		// フォント変更
		CommonUtility.changeFont(context, titleText, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
		CommonUtility.changeFont(context, explainText, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
		CommonUtility.changeFont(context, buyBtn, CommonUtility.FONT_TARGET.TARGET_BUTTON);
		
		return v;
	}
	
	/** 親クラス */
	private Context context;
	
	/** アイテムID(SKU) */
	private String[] listItemIds;
	
	/** タイトル */
	private String[] listTitles;
	
	/** 説明 */
	private String[] listExplains;
	
	/** 購入ボタンが押された行のアイテムID */
	private String selectedItemId;
	
	/** Viewのリソース */
	private int resource;
}
// end of class

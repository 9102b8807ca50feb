/*
 * Shows a single-choice list of strings in a title-less dialog and reports the picked row to a
 * caller. A parent must be registered with setParent before showDialog, because showDialog only
 * logs and returns while none is set. showDialog resets the selection, builds one of two adapters
 * depending on the list type flag, and shows the dialog. A tap or a key selection stores the
 * string and its position, dismisses the dialog and calls the parent's onSelectedListViewItem; the
 * parent can then read getSelectedItem and getSelectedItemPosition. reDraw swaps new strings into
 * the list that showDialog already built.
 */
package jp.co.jallevan.android.utility;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ListView;

import jp.co.jallevan.android.galcalFree.R;

public class ListViewDialog extends Dialog
{
	/** コールバック用Dialogアクティビティ */
	private Object callbackParent;
	
	// IDを持たせる
	public int getCallOfId()
	{
		return callOfId;
	}
	
	/**
	 * Stores a caller-chosen number that getCallOfId hands back unchanged; nothing else in the
	 * dialog reads it.
	 */
	public void setCallOfId(int id)
	{
		callOfId = id;
	}
	
	/**
	 * The object must implement ListViewDialogInterface, because the selection callback casts it
	 * to that type and throws ClassCastException at selection time otherwise.
	 */
	public void setParent(Object obj)
	{
		this.callbackParent = obj;
	}
	
	private int callOfId;
	
	public ListViewDialog(Context con)
	{
		super(con);
		context = con;
		callbackParent = null;
	}
	
	/** 通常のリストビューか否か(falseならスケジュールのリストビュー) */
	private boolean isListviewTypeNormal = true;
	
	/**
	 * Read by showDialog and reDraw: true builds a ListViewAdapter on the platform's one-line row,
	 * false a ScheduleListViewAdapter on listview_row.
	 */
	public void setListviewTypeNormal(boolean isType)
	{
		isListviewTypeNormal = isType;
	}
	
	/** ListViewItem */
	private String[] items;
	
	/**
	 * Both keep their defaults, null and 0, until showDialog runs; after that "" and -1 mean
	 * nothing has been picked yet.
	 */
	private String selectedItem;
	private int selectedItemPosition;
	
	/**
	 * 選択されたアイテムを取得します
	 * 
	 * @return 選択された値
	 */
	public String getSelectedItem()
	{
		return selectedItem;
	}
	
	/**
	 * 選択された位置を取得します
	 */
	public int getSelectedItemPosition()
	{
		return selectedItemPosition;
	}
	
	/**
	 * val must be non-null, since its length is read right after the parent check.
	 */
	public void showDialog(String[] val)
	{
		if (callbackParent == null)
		{
			// コールバック設定されていない場合
			Log.e(getClass().getName(), "No set callback method.");
		}
		else if (val.length < 1)
		{
			// リスト項目なし(いらない気がするが一応)
			Log.d(getClass().getName(), "No list data.");
		}
		else
		{
			final ListViewDialog dialog = this;
			
			// タイトル非表示
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			
			// 選択アイテム番号
			this.selectedItemPosition = -1;
			
			// 選択アイテム
			this.selectedItem = "";
			
			// リストビューのアイテム設定
			this.items = val;
			
			// リストビュー設定
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.listview_layout, null);
			// Window features must be requested before the content view is set, which is why
			// requestWindowFeature runs first.
			setContentView(view);
			
			ListView listView = (ListView)findViewById(R.id.ListView);
			
			if (isListviewTypeNormal)
			{
				// normal listview
				ListViewAdapter adapter = new ListViewAdapter(context, 
															items, 
															android.R.layout.simple_list_item_1);
				listView.setAdapter(adapter);
			}
			else
			{
				// schedule listview
				ScheduleListViewAdapter adapter = new ScheduleListViewAdapter(context,
																			  items,
																			  R.layout.listview_row);
				listView.setAdapter(adapter);
			}
			
			listView.setOnItemClickListener(new OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					ListView listView = (ListView)parent;
					// The chosen row is written into the fields before dismissing, so the parent
					// callback sees the new values; the cast relies on the adapter returning
					// String items.
					dialog.selectedItem = (String)listView.getItemAtPosition(position);
					dialog.selectedItemPosition = position;
					dialog.dismiss();
					onSelectedListViewItem();
				}
			});
			
			listView.setOnItemSelectedListener(new OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent,
										   View view,
										   int position,
										   long id)
				{
					// Key or trackball selection takes the same path as a tap, but reads the row
					// through getSelectedItem rather than by position.
					ListView listView = (ListView)parent;
					dialog.selectedItem = (String)listView.getSelectedItem();
					dialog.selectedItemPosition = position;
					dialog.dismiss();
					onSelectedListViewItem();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
				}
			});
			
			show();
		}
	}
	
	private void onSelectedListViewItem()
	{
		((ListViewDialogInterface) this.callbackParent).onSelectedListViewItem();
	}
	
	/**
	 * 再表示します
	 */
	public void reDraw(String[] val)
	{
		/** 選択アイテム番号 */
		selectedItemPosition = -1;
		
		/** 選択アイテム */
		selectedItem = "";
		
		/** リストビューのアイテム設定 */
		items = val;
		
		// Finds the list in the content set by showDialog, so showDialog must have run first; the
		// listeners attached there stay on the list and keep working with the new adapter.
		ListView listView = (ListView)findViewById(R.id.ListView);
		
		// リストをすべてクリア
		listView.clearChoices();
		
		if (isListviewTypeNormal)
		{
			ListViewAdapter adapter = new ListViewAdapter(context,
										                items,
										                android.R.layout.simple_list_item_1);
			listView.setAdapter(adapter);
		}
		else
		{
			// schedule listview
			ScheduleListViewAdapter adapter = new ScheduleListViewAdapter(context, 
																		  items, 
																		  R.layout.listview_row);
			listView.setAdapter(adapter);
		}
		
		// Forces the visible rows to be rebuilt from the new adapter after clearChoices has
		// dropped any checked state.
		listView.invalidateViews();
	}
	
	private Context context;
}
// end of class

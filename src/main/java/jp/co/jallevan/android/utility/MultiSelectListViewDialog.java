/*
 * Shows a list of strings with a check box per row and hands the checked rows back to a caller
 * through MultiSelectListViewDialogInterface. showDialog needs a parent set with setParent and a
 * non-empty array; it pre-checks rows from label states saved in preferences, then waits for OK or
 * Cancel. OK dismisses the dialog, collects the checked positions and their strings into
 * selectedItemPositions and selectedItems, and calls the parent. Cancel only closes the dialog, so
 * selectedItems stays null.
 */
package jp.co.jallevan.android.utility;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.jallevan.android.activity.MainTabActivity;
import jp.co.jallevan.android.galcalFree.R;

public class MultiSelectListViewDialog extends Dialog
{
	/** 選択アイテムのラベルリスト */
	public ArrayList<SelectLabel> labelList = null;
	
	/** コールバック用Dialogアクティビティ */
	private Object callbackParent;
	
	public void setParent(Object obj)
	{
		callbackParent = obj;
	}
	
	/** 選択されたアイテム */
	private String[] selectedItems;

	/**
	 * 選択されたアイテムを取得します
	 * 
	 * @return 選択された値
	 */
	public String[] getSelectedItems()
	{
		return selectedItems;
	}

	/** 選択されたアイテムポジション */
	private int[] selectedItemPositions;

	/**
	 * 選択された位置を配列で取得します
	 */
	public int[] getSelectedItemPositions()
	{
		return selectedItemPositions;
	}

	/**
	 * 選択された位置を配列で設定します
	 */
	public void setSelectedItemPositions(int[] selected)
	{
		// Copies the array; the next OK press replaces it with the positions actually checked.
		this.selectedItemPositions = selected.clone();
	}

	public MultiSelectListViewDialog(Context con)
	{
		super(con);
		context = con;
		callbackParent = null;
	}

	/** ListViewItem */
	private String[] items;

	/**
	 * val must be non-null; a missing parent or an empty array only logs and shows nothing.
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
			// タイトル非表示
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// 選択アイテム
			selectedItems = null;

			// リストビューのアイテム設定
			this.items = val;

			// リストビュー設定
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(
					R.layout.listview_multiselect_layout, null);
			setContentView(view);

			ListViewAdapter adapter = new ListViewAdapter(context, items,
					android.R.layout.simple_list_item_multiple_choice);

			ListView listView = (ListView) findViewById(R.id.MultiSelectListView);

			// 項目内のビューにはフォーカスさせない
			listView.setItemsCanFocus(false);
			listView.setAdapter(adapter);

			// 前回選択したラベルがあったらチェックを付ける
			PreferencesLabel preference = new PreferencesLabel(context);
			// Label i is matched to list row i, so the saved label list must be in the same order
			// as val.
			labelList = preference
					.getStatusXmlLabel(MainTabActivity.getSukeyaTabInfo().getLabelManage().getLabelList());

			if (labelList != null)
			{
				for ( int i = 0 ; i < labelList.size() ; i++ )
				{
					SelectLabel selected = labelList.get(i);
					if ( selected.isSelected() )
					{
						listView.setItemChecked(i, true);
					}
				}
			}
			
			// okボタンタップ
			final MultiSelectListViewDialog dialog = this;
			Button okBtn = (Button) findViewById(R.id.select_ok);
			okBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();

					onSelectedListViewItem();
				}
			});
			
			// キャンセルボタンタップ
			Button cancelBtn = (Button) findViewById(R.id.select_cancel);
			cancelBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// No callback is sent, and selectedItems keeps the null set by showDialog.
					dialog.cancel();
				}
			});

			show();
		}
	}

	private void onSelectedListViewItem()
	{
		ListView listView = (ListView) findViewById(R.id.MultiSelectListView);

		int selectedCount = 0;
		// The array can hold false entries for rows that were checked and then unchecked, so only
		// true entries are counted.
		SparseBooleanArray checked = listView.getCheckedItemPositions();

		ArrayList<Integer> ary = new ArrayList<Integer>();

		for (int i = 0; i < checked.size(); i++)
		{
			if (checked.valueAt(i) == true)
			{
				selectedCount++;
				ary.add(checked.keyAt(i));
			}
		}

		// Both arrays are sized to exactly the checked count, so OK with nothing checked gives two
		// empty arrays rather than null.
		this.selectedItems = new String[selectedCount];
		this.selectedItemPositions = new int[selectedCount];

		// Example: entries {0: true, 2: false, 3: true} give positions [0, 3] and the strings
		// items[0] and items[3], in ascending row order.
		for (int i = 0; i < selectedCount; i++)
		{
			this.selectedItemPositions[i] = ary.get(i);
			this.selectedItems[i] = items[this.selectedItemPositions[i]];
		}

		((MultiSelectListViewDialogInterface) this.callbackParent)
				.onSelectedMultiSelectListViewItem();
	}

	private Context context;
}
// end of class

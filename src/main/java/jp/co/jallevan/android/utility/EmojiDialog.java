/*
 * Dialog for picking one emoji. showDialog fetches the category list from EmojiManage, fills a
 * spinner with the category names, wires the previous and next buttons to step through categories
 * with wrap-around, and fills a grid with animated GifView cells. showCategory swaps fileNames and
 * emojiIds together, so their indexes stay aligned. A tap stores the chosen name and id, dismisses
 * the dialog, and calls onSelectedEmojiItem on the parent, which reads the stored choice through
 * the getters. setParent must be given an EmojiDialogInterface before the user taps an emoji.
 */
package jp.co.jallevan.android.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Spinner;

import java.util.ArrayList;

import jp.co.jallevan.android.activity.MainTabActivity;
import jp.co.jallevan.android.bean.CategoryBean;
import jp.co.jallevan.android.db.EmojiManage;
import jp.co.jallevan.android.galcalFree.R;

/**
 * 絵文字選択ダイアログ(カテゴリ選択、前後のカテゴリ、絵文字の一覧)
 */
public class EmojiDialog extends Dialog
{
	/** 絵文字一覧の1マスの大きさ(dp) */
	private static final int CELL_SIZE_DP = 48;

	/** コールバック用Dialogアクティビティ */
	private Object callbackParent;

	/** 呼び出し元のボタンID */
	private int callOfId;

	/**
	 * These four fields are filled in showDialog; selectCategory, showCategory and the listeners
	 * rely on it having run.
	 */
	private EmojiManage emojiManage;
	private ArrayList<CategoryBean> categoryList;
	private Spinner spinner;
	private BaseAdapter emojiAdapter;

	/** 表示中のカテゴリの絵文字ファイル名 */
	private String[] fileNames = new String[0];
	/** 表示中のカテゴリの絵文字ID(fileNamesと同じ並び) */
	private Integer[] emojiIds = new Integer[0];

	/** 選択された絵文字のファイル名 */
	private String selectedFileName;
	/** 選択された絵文字のID */
	private int selectedEmojiId;

	public EmojiDialog(Context con)
	{
		super(con);
		context = con;
		callbackParent = null;
	}

	// IDを持たせる
	public int getCallOfId()
	{
		return callOfId;
	}

	public void setCallOfId(int id)
	{
		callOfId = id;
	}

	/**
	 * Must be an EmojiDialogInterface, because an item tap casts it to that type.
	 */
	public void setParent(Object obj)
	{
		this.callbackParent = obj;
	}

	/**
	 * 選択された絵文字のファイル名を取得します
	 */
	public String getSelectedFileName()
	{
		return selectedFileName;
	}

	/**
	 * 選択された絵文字のIDを取得します
	 */
	public int getSelectedEmojiId()
	{
		return selectedEmojiId;
	}

	/**
	 * ダイアログを表示します
	 */
	public void showDialog()
	{
		final EmojiDialog dialog = this;
		emojiManage = MainTabActivity.getSukeyaTabInfo().getEmojiManage();
		categoryList = emojiManage.getCategoryList();

		// タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set after the no-title request, which Android requires to come before setContentView.
		setContentView(R.layout.emojidialog);

		// カテゴリ選択
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item);
		// Names are added in list order, so a spinner position is also the categoryList index that
		// showCategory uses.
		for (int i = 0; i < categoryList.size(); i++)
		{
			adapter.add(categoryList.get(i).getCatName());
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner = (Spinner) findViewById(R.id.category_sspinner);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Also fires when selectCategory moves the spinner; showCategory may then run
				// twice for one press, with the same result.
				showCategory(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// 前後のカテゴリ(端では反対の端へ)
		findViewById(R.id.prev_emoji).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int count = categoryList.size();
				// Adding count first keeps the index non-negative: with 5 categories, stepping
				// back from 0 gives (0+5-1)%5 = 4, the last one.
				selectCategory((spinner.getSelectedItemPosition() + count - 1) % count);
			}
		});
		findViewById(R.id.next_emoji).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// From the last of 5 categories, (4+1)%5 = 0 wraps to the first.
				selectCategory((spinner.getSelectedItemPosition() + 1) % categoryList.size());
			}
		});

		// 絵文字の一覧
		final int cellSize = (int) (CELL_SIZE_DP * context.getResources().getDisplayMetrics().density);
		emojiAdapter = new BaseAdapter()
		{
			public int getCount()
			{
				// Reads the current field, so after showCategory swaps the arrays,
				// notifyDataSetChanged makes the grid reread them.
				return fileNames.length;
			}

			public Object getItem(int position)
			{
				return fileNames[position];
			}

			public long getItemId(int position)
			{
				// The item id is the emoji ID at the same index as the file name.
				return emojiIds[position];
			}

			public View getView(int position, View convertView, ViewGroup parent)
			{
				GifView view = (GifView) convertView;
				if (view == null)
				{
					view = new GifView(context, null);
					// Cells fill the column width and are cellSize tall: 48 dp truncated to
					// pixels, for example 72 px at density 1.5.
					view.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
				}
				// Sets a new animated drawable each time a cell is bound, recycled cells included.
				view.setGif(fileNames[position]);
				return view;
			}
		};
		GridView grid = (GridView) findViewById(R.id.emojiGridView);
		grid.setAdapter(emojiAdapter);
		grid.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Stored before dismissing and calling back, so the parent can read the selection
				// inside onSelectedEmojiItem.
				dialog.selectedFileName = fileNames[position];
				dialog.selectedEmojiId = emojiIds[position];
				dialog.dismiss();
				((EmojiDialogInterface) dialog.callbackParent).onSelectedEmojiItem();
			}
		});

		// Fills the grid before showing; needs at least one category, since position 0 is read.
		showCategory(0);
		show();
	}

	/**
	 * カテゴリ選択を指定位置に移し、その絵文字を一覧に表示します
	 */
	private void selectCategory(int position)
	{
		spinner.setSelection(position);
		showCategory(position);
	}

	/**
	 * 指定位置のカテゴリの絵文字を一覧に表示します
	 */
	private void showCategory(int position)
	{
		// Both arrays are fetched for the same catId so their indexes line up, which item taps
		// depend on.
		int catId = categoryList.get(position).getCatId();
		fileNames = emojiManage.getFileNameArray(catId);
		emojiIds = emojiManage.getEmojiIds(catId);
		emojiAdapter.notifyDataSetChanged();
	}

	private Context context;
}
// end of class

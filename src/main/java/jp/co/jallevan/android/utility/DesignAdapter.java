/*
 * Grid adapter that shows one thumbnail per file name. Each cell is an ImageView as wide as the
 * grid column and a fixed 100 dp tall. Its image comes from ResourceUtility.getBackgroundImage,
 * using the adapter's design type. Positions double as item ids.
 */
package jp.co.jallevan.android.utility;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * デザイン(背景、カード)選択グリッドのアダプター
 */
public class DesignAdapter extends BaseAdapter
{
	/** 画像の種別 */
	public enum DESIGN_TYPE
	{
		/** 背景デザイン */
		TYPE_DESIGN,
		/** 自分のカード */
		TYPE_CARD,
		/** 交換したカード */
		TYPE_EXCHENGE_CARD
	}
	
	/** サムネイルの高さ(dp、幅はグリッドの列幅) */
	private static final int THUMBNAIL_HEIGHT = 100;
	
	/**
	 * aFileNames is cloned, so later edits to the caller's array don't change the grid; the count
	 * is its length.
	 */
	public DesignAdapter(Context parent, String[] aFileNames, Integer[] aDesignIds, DESIGN_TYPE aType)
	{
		/** 親クラス */
		context = parent;
		
		/** ファイル名 */
		listFileNames = aFileNames.clone();
		
		/** 画像の種別 */
		type = aType;
	}
	
	@Override
	public int getCount()
	{
		return listFileNames.length;
	}
	
	@Override
	public Object getItem(int position)
	{
		return listFileNames[position];
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView = (ImageView) convertView;
		
		// Recycled views already carry layout params and a scale type, so only new views are set
		// up here.
		if (imageView == null)
		{
			imageView = new ImageView(context);
			imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
					CommonUtility.convertDPtoPX(context, THUMBNAIL_HEIGHT)));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		
		// サムネイル
		imageView.setImageDrawable(ResourceUtility.getBackgroundImage(context, listFileNames[position], type, false));
		
		return imageView;
	}
	
	/** 親クラス */
	private Context context;
	
	/** ファイル名 */
	private String[] listFileNames;
	
	/** 画像の種別 */
	private DESIGN_TYPE type;
}
// end of class

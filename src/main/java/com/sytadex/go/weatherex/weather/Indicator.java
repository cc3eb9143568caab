/*
 * Row of page-indicator dots built from ImageViews. init grows or shrinks the row to a given
 * count, and setCurSel gives one index the selected image and the rest the default. setSpace
 * splits a gap between neighbours. Images passed to setSelUnselImg apply only to dots added or
 * refreshed afterwards.
 */
package com.sytadex.go.weatherex.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytadex.go.weatherex.common.ResIdUtil;

public class Indicator extends LinearLayout {

	private int mImgSelID;
	private int mImgUnSelID;

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImgSelID = ResIdUtil.getDrawableId(context,
				"z_recommend_go_weatherex_page_current");
		mImgUnSelID = ResIdUtil.getDrawableId(context,
				"z_recommend_go_weatherex_page_default");
	}

	public void setSelUnselImg(int id_sel, int id_unsel) {
		this.mImgSelID = id_sel;
		this.mImgUnSelID = id_unsel;
	}

	public void init(int count) {
		int childCount = getChildCount();
		int dif = count - childCount;
		// 增加
		if (dif > 0) {
			for (int i = 0; i < dif; i++) {
				ImageView imageView = new ImageView(getContext());
				imageView.setImageResource(mImgUnSelID);
				addView(imageView);
			}
			// 删除
		} else {
			// Children are removed from the end: count 2 with 5 children removes indices 4, 3 and
			// 2, and a negative count empties the row.
			for (; count < childCount && childCount > 0; childCount--) {
				removeViewAt(childCount - 1);
			}
		}
	}

	public void setCurSel(int curSel) {
		if (curSel >= 0 || curSel < getChildCount()) {
			for (int i = 0; i < getChildCount(); i++) {
				if (i == curSel) {
					((ImageView) getChildAt(i)).setImageResource(mImgSelID);
				} else {
					((ImageView) getChildAt(i)).setImageResource(mImgUnSelID);
				}
			}
		}
	}

	public void setSpace(int space) {
		// Half the space goes on each inner side. A space of 10 puts 5 px after the first dot, 5
		// before the last and 5 on both sides of the rest, which leaves 10 between neighbours.
		space = space / 2;

		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			if (i == 0) {
				((ImageView) getChildAt(i)).setPadding(0, 0, space, 0);
			} else if (i == childCount - 1) {
				((ImageView) getChildAt(i)).setPadding(space, 0, 0, 0);
			} else {
				((ImageView) getChildAt(i))
						.setPadding(space, 0, space, 0);
			}
		}

	}

}

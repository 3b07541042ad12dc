/*
 * A LinearLayout that stands in for a list of photo items: it inflates one row per entry, with an
 * image loaded from a server path and its description. Its measuring always reports the full
 * content height, so every row is laid out even inside a scrolling parent.
 */
package com.obbelix.p2pyichang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.bean.LJTZDetailB;
import com.obbelix.p2pyichang.utils.CommonRequest;

import java.util.List;

public class LinearLayoutReplaceListview extends LinearLayout {

	public LinearLayoutReplaceListview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public LinearLayoutReplaceListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutReplaceListview(Context context) {
		super(context);
	}

	/**
	 * Each call removes all rows and builds them again, with no recycling; an empty list leaves
	 * the layout empty.
	 */
	public void setVerAdapter(List<LJTZDetailB.PictureInfo> photos) {
		// 移除所有子view
		this.removeAllViews();

		// 用linearLayout模拟Listview
		for (int i = 0; i < photos.size(); i++) {
			View view = View.inflate(getContext(), R.layout.item_lv_jinfo, null);
			TextView tvDes = (TextView) view.findViewById(R.id.tvJPhotoDes);
			ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivJPhoto);

			// The file name from the bean is added to a fixed host; Universal Image Loader fetches
			// the image asynchronously with the app's default options.
			ImageLoader.getInstance().displayImage(
					"http://www.lending.example" + photos.get(i).getImage_filename(),
					ivPhoto, CommonRequest.getOptionDefault());
			tvDes.setText(photos.get(i).getImage_mark());
			// 把view添加到linearlayout
			addView(view);
		}
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 size bits of a
		// MeasureSpec. With AT_MOST the layout takes its whole content height, so a parent
		// ScrollView scrolls through all rows instead of clipping them.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}

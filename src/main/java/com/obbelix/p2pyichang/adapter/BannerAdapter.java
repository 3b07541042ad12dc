/*
 * Feeds a ViewPager with full-size image pages, one per banner path. Each image loads through the
 * shared ImageLoader from a fixed host prefix plus the path. The page count is inflated so that
 * swiping seems to loop, and each position is folded back onto the list with a modulo.
 */
package com.obbelix.p2pyichang.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbelix.p2pyichang.utils.CommonRequest;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
	private List<String> banners;
	private Context mContext;

	public BannerAdapter(List<String> banners, Context mContext) {
		this.banners = banners;
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		// Reports 1000 pages per banner so the pager can scroll far in either direction. An empty
		// list gives 0, so instantiateItem never runs its modulo by zero.
		return banners.size() * 1000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(mContext);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(params);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Example: with 3 banners, position 1004 gives 1004 % 3 = 2, which is the third banner.
		ImageLoader.getInstance().displayImage("http://www.lending.example"+banners.get(position % banners.size()), iv, CommonRequest.getOptionDefault());
		container.addView(iv);
		return iv;
	}
}

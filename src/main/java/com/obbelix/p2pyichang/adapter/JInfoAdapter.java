/*
 * Lists project pictures with a description under each, with rows recycled through a ViewHolder on
 * the tag. Images load through ImageLoader from a fixed host prefix plus each file name. The type
 * passed in picks which placeholder background sits behind the image.
 */
package com.obbelix.p2pyichang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.bean.LJTZDetailB;
import com.obbelix.p2pyichang.utils.CommonRequest;

import java.util.List;

public class JInfoAdapter extends BaseAdapter {

	private List<LJTZDetailB.PictureInfo> photos;
	private Context mContext;
	private int type;
	private ListView listView;

	public JInfoAdapter(List<LJTZDetailB.PictureInfo> photos, Context mContext, int type) {
		this.photos = photos;
		this.mContext = mContext;
		this.type = type;
	}
	public JInfoAdapter(List<LJTZDetailB.PictureInfo> photos, Context mContext, int type,ListView listView) {
		this.photos = photos;
		this.mContext = mContext;
		this.type = type;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_lv_jinfo, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tvJPhotoDes);
			holder.iv = (ImageView) convertView.findViewById(R.id.ivJPhoto);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Type 1 uses image_default3 and any other value uses image_default. This is set on every
		// bind because rows are reused.
		if (type == 1) {
			holder.iv.setBackgroundResource(R.mipmap.image_default3);
		} else {
			holder.iv.setBackgroundResource(R.mipmap.image_default);
		}
		holder.tv.setText(photos.get(position).getImage_mark());
		// The image is loaded into the view's content, over the placeholder background, using the
		// shared default display options.
		ImageLoader.getInstance().displayImage(
				"http://www.lending.example"
						+ photos.get(position).getImage_filename(), holder.iv,CommonRequest.getOptionDefault());
		return convertView;
	}

	class ViewHolder {
		TextView tv;
		ImageView iv;
	}
}

/*
 * Lists news titles and show times from a NewsBean, inflating a new row on every getView call.
 * Paging works by appending further results to the bean's list and redrawing.
 */
package com.obbelix.p2pyichang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.bean.NewsBean;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private Activity activity;
    private NewsBean newsBean;

    public NewsAdapter(Activity activity, NewsBean newsBean) {
        this.activity = activity;
        this.newsBean = newsBean;
    }

    @Override
    public int getCount() {
        // A null bean or null result list counts as empty.
        if (newsBean != null && newsBean.getResult() != null) {
            return newsBean.getResult().size();
        }
        return 0;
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
        View view = View.inflate(activity, R.layout.item_lv_news, null);
        TextView title = (TextView) view.findViewById(R.id.new_title);
        TextView time = (TextView) view.findViewById(R.id.new_time);

        title.setText(newsBean.getResult().get(position).getTitle());
        time.setText(newsBean.getResult().get(position).getShow_time());
        return view;
    }

    /**
     * Appends to the bean's own result list, so it needs a non-null bean with a non-null list. It
     * then notifies the view to redraw with the longer list.
     */
    public void addList(List<NewsBean.Result> list) {
        newsBean.getResult().addAll(list);
        notifyDataSetChanged();
    }

    public NewsBean getNewsBean() {
        return newsBean;
    }
}

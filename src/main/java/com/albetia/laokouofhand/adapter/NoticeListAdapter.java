/*
 * Binds notices to rows showing a title, a body given as HTML and rendered as styled text, and the
 * time the notice was added, reusing row views through a holder kept in the tag.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.laokouofhand.model.NoticeListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

public class NoticeListAdapter extends SimpleBaseAdapter<NoticeListModel> {


	public NoticeListAdapter(Context context, List<NoticeListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its three text views found once; a recycled row reuses the
		// holder saved in its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_notice_list, null);
			viewHolder = new ViewHolder();
			viewHolder.titleTextView = getViewByID(convertView, R.id.tv_notice_title);
			viewHolder.contentTextView = getViewByID(convertView, R.id.tv_notice_content);
			viewHolder.timeTextView = getViewByID(convertView, R.id.tv_notice_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every text view is set on each bind, so a recycled row shows none of its previous
		// notice.
		NoticeListModel model = list.get(position);
		viewHolder.titleTextView.setText(model.getTitle());
		// Html.fromHtml turns the markup into a Spanned, so tags appear as formatting rather than
		// as raw text.
		Spanned spanned = Html.fromHtml(model.getContent());		
		viewHolder.contentTextView.setText(spanned);
		viewHolder.timeTextView.setText(model.getAdd_time());
		return convertView;
	}

	private class ViewHolder {
		TextView titleTextView;
		TextView contentTextView;
		TextView timeTextView;
	}
	
}

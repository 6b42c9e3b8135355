/*
 * Adapts a list of LessonModel rows to one-line list items that show each book_name. Moni passes
 * its list in through setData, which keeps the reference, so clean() and getCount() act on that
 * same list.
 */
package cindy.android.test.synclistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import belbelor.android.wanguo.R;

public class MoniAdapter extends BaseAdapter {
	private Context mContent;
	private LayoutInflater mInflater;
	private List<LessonModel> mModels = new ArrayList<LessonModel>();
	public MoniAdapter(Context context, ListView lv) {
		this.mInflater = LayoutInflater.from(context);
        this.mContent  = context;
	}
	public void setData(List<LessonModel> models)
	{
		mModels = models;
	}
	public void clean() {
		mModels.clear();
	}
	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null instead of throwing.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterView av;
		// A new row is inflated only when no recycled view is offered; its holder is stored as the
		// tag, so a reused row skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.moni_adapter, null);
			av = new AdapterView();
			av.title = (TextView) convertView.findViewById(R.id.sItemTitle);
			convertView.setTag(av);
		} else {
			av = (AdapterView) convertView.getTag();
		}
		LessonModel lessonModel = mModels.get(position);
		av.title.setText(lessonModel.book_name);
		return convertView;
	}

	class AdapterView {
		TextView title;
		Button add;
	}
}

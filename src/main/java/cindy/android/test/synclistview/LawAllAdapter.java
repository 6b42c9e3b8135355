/*
 * Binds law tree entries to single-title rows, stripping a leading number and highlighting each
 * occurrence of the public keyword in the title. Rows whose state is "node" appear as plain items,
 * and all other rows as headers with an icon. The caller sets the data and keyword, then asks the
 * list to redraw. Each row's views are looked up once and kept in a ViewHolder stored as the row's
 * tag.
 */
package cindy.android.test.synclistview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.wanguo.R;

public class LawAllAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private JSONArray lawList = null;
	/**
	 * Set by the caller. An empty keyword turns highlighting off.
	 */
	public String keyword = "";
	
	FrameLayout show;

	public LawAllAdapter(Context context, ListView listView) {
		mInflater = LayoutInflater.from(context);

	}

	public void setData(JSONArray lawList) {
		this.lawList = lawList;
	}

	public void clean() {
		lawList = null;
	}

	@Override
	public int getCount() {
		return (lawList == null) ? 0 : lawList.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a newly inflated row looks up its views. A recycled row reuses the holder kept in
		// its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.law_adapter, null);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) convertView.findViewById(R.id.sItemTitle);
			holder.btnState = (ImageView) convertView.findViewById(R.id.sItemIcon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {
			JSONObject lawItem = lawList.getJSONObject(position);
			// Only the first bind copies "title" into "fullTitle". Later binds strip from that
			// saved copy, not from the title already rewritten.
			if (!lawItem.has("fullTitle"))
				lawItem.put("fullTitle", lawItem.getString("title"));
			String titleStr = lawItem.getString("fullTitle");
			// Strips a leading "digits." such as "12.Contract" into "Contract". The stripped title
			// is written back into "title" for the screens that pass it on; each bind strips from
			// the server's title kept in "fullTitle", so "3.4.x" always shows as "4.x".
			Pattern pat = Pattern.compile("^\\d+\\.");
			Matcher mat = pat.matcher(titleStr);
			if(mat.find()) {
				String prefix = mat.group(0);
				if(titleStr.startsWith(prefix)) {
					titleStr = titleStr.substring(prefix.length());
				}
			}
			lawItem.put("title", titleStr);
			
			SpannableString titleSp = new SpannableString(titleStr);

			if(keyword.length() > 0) {
				int index = titleStr.indexOf(keyword);
				// Each search resumes after the previous match, so overlapping matches are not
				// highlighted. For example, keyword "aa" in "aaa" marks only index 0.
				while (index >= 0) {
					titleSp.setSpan(new ForegroundColorSpan(Color.RED), index, 
					        index + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					// The second argument true makes 20 a size in density-independent pixels.
					titleSp.setSpan(new AbsoluteSizeSpan(20, true), index, 
					        index + keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					index = titleStr.indexOf(keyword, index + keyword.length());
				}
			}
			
			holder.txtTitle.setText(titleSp);
			// A state of "node" hides the icon and clears the background. Any other state shows it
			// and sets the header background.
			if(lawItem.getString("state").equals("node")) {
				holder.btnState.setVisibility(View.GONE);
				convertView.setBackgroundResource(0);
			} else {
				holder.btnState.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.drawable.header_bg);
			}
		} catch (JSONException e) {
		}

		return convertView;
	}
	
	public void show() {
		show.setVisibility(View.GONE);
	}

	class ViewHolder {
		TextView txtTitle;
		ImageView btnState;
	}

}

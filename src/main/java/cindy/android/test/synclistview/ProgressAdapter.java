/*
 * Serves a two-level expandable list from a JSONArray of groups. Each group is a JSON object with
 * a title, a ratio field and an "epsList" array of child objects. Groups are capped at five unless
 * Home.showAllLaw is set. Children are capped at five unless the group's own "showAllEps" field is
 * true; getChildrenCount writes that field as false into the shared group object when it is
 * absent. In a capped group, getChildView turns the fifth row into a show-all entry instead of a
 * progress row. Both row kinds inflate one layout and cache its title and bar in an AdapterView
 * holder kept as the view tag.
 */
package cindy.android.test.synclistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.wanguo.Home;
import belbelor.android.wanguo.R;

public class ProgressAdapter extends BaseExpandableListAdapter{
	
	/**
	 * Each element is read as a group object; the adapter reads these objects and, through
	 * getChildrenCount, also writes to them.
	 */
	JSONArray lawList = null;
	private Context context;
	private LayoutInflater mInflater;
    
    public ProgressAdapter(Context ctx, JSONArray data) {
    	 this.context = ctx;
    	 this.lawList = data;
         this.mInflater = LayoutInflater.from(this.context);
    }
	/**
	 * Any failure gives null instead of an exception, for example a group index past the end or a
	 * group without "epsList"; getChildView checks for that null.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		JSONObject object = null;
		try {
			
			JSONObject law = this.lawList.getJSONObject(groupPosition);
			JSONArray eps = law.getJSONArray("epsList");
			
			object = eps.getJSONObject(childPosition);
		} catch (Exception e) {
		}
		return object;
	}

	/**
	 * The ID is only the position inside the group, so it is unique only when paired with the
	 * group position.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		AdapterView view;
		
        if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.progress_group_adapter, null);
    		
            view = new AdapterView();
            view.txtTitle = (TextView) convertView.findViewById(R.id.title);
            view.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            
            convertView.setTag(view);
        } else {
            view = (AdapterView) convertView.getTag();
        }
        
        // Both lookups return null rather than throw, so the check below covers them; a missing
        // title or ratio field throws and leaves the row's earlier text and bar unchanged.
        try {
        	JSONObject law = (JSONObject) this.getGroup(groupPosition);
        	JSONObject item = (JSONObject) this.getChild(groupPosition, childPosition);
        	
        	if (law != null && item != null) {
        		view.txtTitle.setWidth(200);
        		
        		// A group without "showAllEps" counts as collapsed, which matches the default that
        		// getChildrenCount stores.
        		Boolean showAll = false;
        		if (law.has("showAllEps")) {
        			showAll = law.getBoolean("showAllEps");
        		}
        		
        		JSONArray eps = law.getJSONArray("epsList");
        		
        		// in a collapsed group the fifth row becomes the "show all" entry
        		if (showAll == false && childPosition == 4 && eps != null && eps.length() > 5) {
        			view.txtTitle.setText("显示所有知识点");
        			// the VISIBLE below restores the bar on a recycled row.
        			view.progress.setVisibility(View.GONE);
        		} else {
        			
            		view.txtTitle.setText(item.getString("title"));
            		view.progress.setVisibility(View.VISIBLE);
            		// The fraction is scaled to a whole number and truncated by the cast: 0.37
            		// gives 37 and 0.999 gives 99.
            		view.progress.setProgress((int)(item.getDouble("radio") * 100));
        		}
        	}
		} catch (JSONException e) {
		}
        
        return convertView;
		
	}

	/**
	 * All children are counted when "showAllEps" is true or there are at most five, and five
	 * otherwise. For example, eight collapsed children give 5, and the fifth visible row is the
	 * show-all entry. A missing or empty list gives 0.
	 */
	public int getChildrenCount(int groupPosition) {
		try {
			JSONObject law = this.lawList.getJSONObject(groupPosition);
			JSONArray eps = law.getJSONArray("epsList");
			
			if (eps != null && eps.length() > 0) {
				if (!law.has("showAllEps")) {
					// The default is stored in the group object itself, so getChildView and any
					// other holder of lawList then see the key.
					law.put("showAllEps", false);
				}
				
				if (law.getBoolean("showAllEps") || eps.length() <=5 ) {
					return eps.length();
				}
				
				return 5;
			}
		} catch (Exception e) {
		}
		
		return 0;
	}

	public Object getGroup(int groupPosition) {
		JSONObject obj = null;
		try {
			obj = this.lawList.getJSONObject(groupPosition);
		} catch (JSONException e) {
		}
		return obj;
	}

	/**
	 * Groups have the same cap: 12 groups give 5 unless Home.showAllLaw is set, and a null array
	 * gives 0. No show-all row is added for groups.
	 */
	public int getGroupCount() {
		if (this.lawList != null) {
			int n = 5;
			if (Home.showAllLaw || this.lawList.length() <= 5) {
				n = this.lawList.length();
			}
			return n;
		}
		return 0;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		AdapterView view;
		
        if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.progress_group_adapter, null);
    		
            view = new AdapterView();
            view.txtTitle = (TextView) convertView.findViewById(R.id.title);
            view.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            
            convertView.setTag(view);
        } else {
            view = (AdapterView) convertView.getTag();
        }
        
        try {
        	JSONObject law = this.lawList.getJSONObject(groupPosition);
			if (law != null) {
				view.txtTitle.setWidth(200);
				view.txtTitle.setText(law.getString("title"));
				// The group bar uses the group's ratio field, scaled to a whole number the same
				// way as the child bars.
				view.progress.setProgress((int)(law.getDouble("ratio") * 100));
			}
		} catch (JSONException e) {
		}
        
        
        return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Holds the row's title and bar so that recycled rows skip findViewById.
	 */
	class AdapterView { 
        TextView txtTitle; 
        ProgressBar progress;
	}
}

/*
 * Lists the notifications held in MyPushMessageReceiver.messageList through NotifyAdapter. A tap
 * passes the item's title and description to TextPageView through its static fields, reports the
 * tapped position to MyPushMessageReceiver.SetMessage with true, and then opens the page.
 */
package belbelor.android.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.wanguo.MyPushMessageReceiver;
import belbelor.android.wanguo.R;

public class NotifyList extends Activity implements AdapterView.OnItemClickListener{
	private TextView titleView;
	private ListView listview;
	private NotifyAdapter adapter;
	public JSONArray notifyList=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_list);
		init();
	}
    @Override  
    protected void onDestroy() {  
        super.onDestroy();
    } 
    private void init(){
    	titleView = (TextView) findViewById(R.id.title); 
		titleView.setText("通知中心");  
    	
		listview = (ListView) findViewById(R.id.listview);
		adapter = new NotifyAdapter(this, listview);
		// The data is set on the adapter before it is attached, so the first layout pass already
		// has the rows.
		loadDate();
    	listview.setAdapter(adapter);
    	listview.setOnItemClickListener(this);
    }
    @Override  
    protected void onResume() {  
        super.onResume();  
        MobclickAgent.onResume(this);  
    }  
    @Override  
    protected void onPause() {  
        super.onPause();  
        MobclickAgent.onPause(this);  
    }  
    /**
     * Takes the receiver's current array reference once, during init. If messageList is later
     * reassigned, this screen does not see the new array until it is created again.
     */
    public void loadDate() {
    	notifyList = MyPushMessageReceiver.messageList;
		adapter.setData(notifyList);

    }
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The position maps straight to the array index because the adapter uses plain
			// positions. An item that lacks title or description throws here, and the tap then
			// does nothing.
			JSONObject obj=notifyList.getJSONObject(position);
			
			String title,description;
			
			title = obj.getString("title");
			description = obj.getString("description");
			
			Intent it = new Intent(getApplicationContext(),TextPageView.class);
			// The static fields are set before startActivity so the page can read them when it is
			// created.
			TextPageView.title = title;
			TextPageView.description = description;
			MyPushMessageReceiver.SetMessage(title, description, true, position);
			startActivity(it);
			
		} catch (JSONException e) {
             
        }
	}
	public void back(View view)
	{
		finish();
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Back closes the screen, and the key event is still passed on to the default handler.
       if (keyCode == KeyEvent.KEYCODE_BACK) {
    	   back(null);
      }
       return super.onKeyDown(keyCode, event);
    }
}

package belbelor.android.wanguo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.widget.BaseActivity;

/**
 * Shows a law article with blanks cut out, read from the static fields TITLE, BLANK and POINT,
 * which must be set before launch.
 */
public class Fill extends BaseActivity {
	private LinearLayout konw, blank;
	private TextView title, tag, tag1, tag2,fill_title;
	public static String TITLE;	//测试知识点标题
	public static JSONArray BLANK = null;//填空
	public static JSONArray POINT = null;//田测试知识点
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill);
		init();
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

	private void init() {
		title = (TextView) this.findViewById(R.id.title);
		title.setText("法条填空");
		fill_title=(TextView)this.findViewById(R.id.fill_title);
		tag = (TextView) this.findViewById(R.id.tag);
		tag1 = (TextView) this.findViewById(R.id.tag1);
		tag2 = (TextView) this.findViewById(R.id.tag2);
		blank = (LinearLayout) this.findViewById(R.id.fill_blank);
		konw = (LinearLayout) this.findViewById(R.id.exam_konw);
	
		
		if (BLANK!=null) {
			int length = BLANK.length();
			String str = null;
			String text = TITLE;
			for (int j = 0; j < length; j++) {
				TextView textView = new TextView(Fill.this);
				textView.setTextColor(Color.BLACK);
				textView.setTextSize(18);
				try {
					// Each entry is the answer text, optionally followed by "(n)" to blank the
					// n-th occurrence; for example "合同(2)" blanks the second "合同" in TITLE.
					str = BLANK.getString(j);
					int findLastIndex = 0;
					if(str.equals("null")){
						continue;
					}else{
					// Full-width brackets are converted first, so both bracket styles mark the
					// occurrence number.
					str = str.replaceAll("（", "(");
					str = str.replaceAll("）", ")");
							// 找出最后一个左括号
							int firstSelect = str.lastIndexOf("(");
							// 找出最后一个有括号
							int nextSelect = str.lastIndexOf(")");
							// 该知识点存在
							int index = 1;
							if (firstSelect > -1 && nextSelect > -1
									&& nextSelect > firstSelect) {
								// 获得需要去掉的知识 点第几个字符
								String needClearStr = str.substring(
										firstSelect + 1, nextSelect);
								// 需要去掉的字符
								str = str.substring(0, firstSelect);
								// A non-numeric number in brackets keeps index 1, the first
								// occurrence.
								try {
									index = Integer.parseInt(needClearStr);
								} catch (Exception e) {
								}
							}
							// 查找该字符串开始位置
							int tmpIndex = 0;

							// After each match but the last, the search moves past it, so
							// overlapping occurrences are not counted; a miss ends the search.
							while (tmpIndex < index && findLastIndex > -1) {

								findLastIndex = text.indexOf(str,
										findLastIndex);
								tmpIndex++;
								if (tmpIndex < index && findLastIndex > -1) {
									findLastIndex += str.length();
								}
							}

							// A copy of TITLE is changed, so later blanks are searched in text that
							// already has earlier blanks removed, and reopening the screen starts
							// again from TITLE.
							if (findLastIndex > -1) {
								// 去掉填空
								text = text.substring(0, findLastIndex)
										+ " ______ "
										+ text.substring(findLastIndex
												+ str.length());
							}
						
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The number and text are joined with no separator, for example "1合同".
				textView.setText(j + 1 + str);
				blank.addView(textView);
			}
			fill_title.setText(text);
		}
		
	if(POINT!=null){
		String point = null;
		int total = POINT.length();
		
		for (int x = 0; x < total; x++) {
			TextView tv = new TextView(Fill.this);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(18);
			try {
				JSONObject jobj = POINT.getJSONObject(x);
				point = jobj.getString("title");
				// A JSON null read through getString arrives as the text "null" and is skipped,
				// but its number is still used up.
				if(point.equals("null")){
					continue;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// An entry that is no object or has no title is skipped like a null one.
				continue;
			}
			tv.setText(x + 1 + point);
			konw.addView(tv);
		}}
	}
	/**
	 * StringTokenizer splits on each character of oldStr on its own, so only a one-character
	 * oldStr is replaced reliably.
	 */
	public String str_replace(String oldStr, String newStr, String replace) {

		StringBuffer bf = new StringBuffer("");
		// 分割字符串
		StringTokenizer st = new StringTokenizer(replace, oldStr, true);
		String tmp;
		// 循环分割字符串
		while (st.hasMoreTokens()) {
			tmp = st.nextToken();
			// 根据分割字符串替换后填进新的buffer里面去
			if (tmp.equals(oldStr)) {
				bf.append(newStr);
			} else {
				bf.append(tmp);
			}
		}

		return bf.toString();
	}

	public void back(View view) {
		this.finish();
	}

	/**
	 * Reveals the answers and knowledge points that the layout hides at first.
	 */
	public void look(View view) {
		tag.setVisibility(View.GONE);
		tag1.setVisibility(View.VISIBLE);
		tag2.setVisibility(View.VISIBLE);
		blank.setVisibility(View.VISIBLE);
		konw.setVisibility(View.VISIBLE);

	}
	
	/**
	 * On KEYCODE_BACK the super call also handles the key after finish().
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			
			Fill.this.finish();

		}
		return super.onKeyDown(keyCode, event);
	}
}

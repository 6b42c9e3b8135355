/*
 * Fills a list with one row per LessonModel, each showing a year title and three paper buttons,
 * and disables a button when its count string is "0". Tapping an enabled button sets static
 * ExamModel options and turns on ZhenTiList's loading indicator. It then runs a background task
 * that fetches that year and paper through API, hands the array to Exam and resets Exam.examIndex.
 * When the task ends, loading is turned off and either the Exam activity starts or a toast reports
 * an empty paper.
 */
package belbelor.android.wanguo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cindy.android.test.synclistview.LessonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import belbelor.android.exam.Exam;
import belbelor.android.exam.ExamModel;
import belbelor.android.jsondata.API;
import belbelor.android.util.Function;

/**
 * 历年真题列表的Adapter
 */
public class ZhenTiListAdapter extends BaseAdapter
{
	/**
	 * Static, so one panel is shared by every adapter instance through getShow and show.
	 */
	private static LinearLayout show = null;

	/**
	 * LayoutInflater 对象
	 */
	private LayoutInflater mInflater;

	/**
	 * Context 对象
	 */
	private Context context;

	/**
	 * 真题数据集合
	 */
	private List<LessonModel> mModels = new ArrayList<LessonModel>();

	/**
	 * AdapterView 列表每一行的View,含有标题和三个试卷按钮
	 * 
	 */
	class AdapterView
	{
		/**
		 * Views looked up once when a row is inflated and kept in its tag, so recycled rows skip
		 * findViewById.
		 */
		TextView title;
		LinearLayout show;
		TextView juan1;
		TextView juan2;
		TextView juan3;
	}

	/**
	 * 默认构造方法
	 * 
	 * @param context
	 *            环境
	 * @param listView
	 *            父视图
	 */
	public ZhenTiListAdapter(Context context, ListView listView)
	{
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * 设置Adapter数据集合
	 * 
	 * @param models
	 *            数据集合
	 */
	public void setData(List<LessonModel> models)
	{
		// Keeps the caller's list itself, not a copy, so clean() empties the caller's list too;
		// nothing here calls notifyDataSetChanged.
		this.mModels = models;
	}

	/**
	 * 清空数据
	 */
	public void clean()
	{
		mModels.clear();
	}

	@Override
	public int getCount()
	{
		return mModels.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Positions at or past the end give null instead of an exception.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AdapterView view = null;

		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.zhenti_adapter, null);

			view = new AdapterView();
			view.title = (TextView) convertView.findViewById(R.id.title);

			view.show = (LinearLayout) convertView.findViewById(R.id.show);
			
			view.juan1 = (TextView)convertView.findViewById(R.id.juan1);
			view.juan2 = (TextView)convertView.findViewById(R.id.juan2);
			view.juan3 = (TextView)convertView.findViewById(R.id.juan3);
			
			// 在convertView里面绑定一个内部类对象AdapterView
			convertView.setTag(view);
		}
		else
		{
			// 直接取出AdapterView
			view = (AdapterView) convertView.getTag();
		}
		
		LessonModel model = mModels.get(position);
		view.title.setText(model.year + "年司法考试真题");
		// Collapsed on every bind, so a recycled row does not carry an open panel over to another
		// year.
		view.show.setVisibility(View.GONE);

		// The model goes in each button's tag so the shared listener can read its year; exactly
		// "0" disables a button and any other count enables it, which also undoes the state a
		// recycled row had.
		view.juan1.setOnClickListener(clickListener);
		view.juan1.setTag(model);
		if (model.count1.equals("0")) {
			view.juan1.setEnabled(false);
		} else {
			view.juan1.setEnabled(true);
		}
		view.juan2.setOnClickListener(clickListener);
		view.juan2.setTag(model);
		if (model.count2.equals("0")) {
			view.juan2.setEnabled(false);
		} else {
			view.juan2.setEnabled(true);
		}
		view.juan3.setOnClickListener(clickListener);
		view.juan3.setTag(model);
		if (model.count3.equals("0")) {
			view.juan3.setEnabled(false);
		} else {
			view.juan3.setEnabled(true);
		}
		return convertView;
	}

	/**
	 * Blocking fetch meant for the background thread; returns "1" when the array has at least one
	 * entry and "0" otherwise, e.g. length 0 gives "0".
	 */
	private String getExamNew(String year, String volumn)
	{
		String urladdress = "http://app.lawexam.example/api/zhenti/";
		String result = "0";
		String jsonArrayStr = API.zhenti(urladdress, year, volumn);//要使用的API
		JSONArray examsArray = API.stringToJSONArray(jsonArrayStr);
		Exam.setExamArray(examsArray,true);
		Exam.examIndex = 0;
		int num = examsArray.length();
		if (num > 0)
			result = "1";
		return result;
	}

	class getExamContentTask extends AsyncTask<String, Integer, String>
	{
		// 后台执行，比较耗时的操作都可以放在这里
		@Override
		protected String doInBackground(String... params)
		{
			// Stays "0" if getExamNew throws, so a failed fetch ends in the same toast as an empty
			// paper.
			String result = "0";

			String year = params[0];
			String volumn = params[1];

			try
			{
				result = getExamNew(year, volumn);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			ZhenTiList.showLoading(false);
			if (result.equals("1"))
			{
				Intent intent = new Intent();
				intent.setClass(context, Exam.class);
				context.startActivity(intent);
			}
			else
			{
				Function.ShowToast(context, "此试卷没有试题");
			}
		}
	}

	public static int getShow()
	{
		return show.getVisibility();
	}
	public static void show(boolean flag)
	{
		if(flag)
		{
			show.setVisibility(View.VISIBLE);
		}
		else
		{
			show.setVisibility(View.GONE);
		}
	}
	
	//选择卷子
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String year = "";
			String volumn = "";
			// The year comes from the model tagged in getView; the button id picks the paper,
			// juan1 to juan3 giving "01" to "03".
			LessonModel model = (LessonModel) v.getTag();
			year = model.year;
			
			int id = v.getId();
			
			switch (id) {
			case R.id.juan1:
				volumn = "01";
				break;
			case R.id.juan2:
				volumn = "02";
				break;
			case R.id.juan3:
				volumn = "03";
				break;
			default:
				break;
			}
			// Static exam settings are set before the task starts, so they are in place by the
			// time Exam is launched.
			ExamModel.curExamMode = "test";
			ExamModel.isCheck = false;
			ExamModel.isLook = false;
			ExamModel.curExamId = "11";
			ZhenTiList.showLoading(true);
			// A new task per click, because an AsyncTask instance can execute only once.
			getExamContentTask task = new getExamContentTask();
			task.execute(year, volumn);
			
		}
	};
}

/*
 * Runs the main screen: a three-page ViewPager under five tab buttons, a sliding side menu,
 * screenshot sharing and a server heartbeat. Pages fill lazily: page changes and onResume call the
 * init*View methods, which work only while their static update flag is set, clear it, and start
 * AsyncTasks. Each task fetches JSON into a field off the UI thread, returns "1" or "0", and on
 * "1" binds that field to an adapter in onPostExecute. The shared loading overlay is shown before
 * a fetch and hidden when its task ends. A start call's interval, in seconds, schedules a
 * repeating beat on the static handler.
 */
package belbelor.android.wanguo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cindy.android.test.synclistview.BooksRecommendAdapter;
import cindy.android.test.synclistview.ClassRecommendAdapter;
import cindy.android.test.synclistview.CollectAdapter;
import cindy.android.test.synclistview.FreeLawClass;
import cindy.android.test.synclistview.LawClass;
import cindy.android.test.synclistview.LessonModel;
import cindy.android.test.synclistview.Moni;
import cindy.android.test.synclistview.ProgressAdapter;
import cindy.android.test.synclistview.Special;
import cindy.android.test.synclistview.WrongAdapter;
import cindy.android.test.synclistview.WrongItem;

import cn.limc.androidcharts.entity.TitleValueColorEntity;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.example.circleprogressbar.Category;
import com.example.circleprogressbar.CircleProgressAdapter;
import com.example.circleprogressbar.CircleProgressView;
import com.tordevia.oplayer.ui.Splash;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.exam.Exam;
import belbelor.android.exam.ExamModel;
import belbelor.android.jsondata.API;
import belbelor.android.user.Login;
import belbelor.android.user.NotifyList;
import belbelor.android.user.Oath;
import belbelor.android.user.Setting;
import belbelor.android.user.TextPageView;
import belbelor.android.util.AppManager;
import belbelor.android.util.Function;
import belbelor.android.widget.MyExpandableListView;
import belbelor.android.widget.PieChart;
import belbelor.android.widget.UnScrollableListView;

/**
 * 主页
 * 
 */
public class Home extends SlidingActivity implements
		ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate; it holds the most recently created Home.
	 */
	public static Home instance = null;
	private FeedbackAgent agent;
	/**
	 * Shared expand/collapse flags for the law, book and class lists; onCreate resets all three to
	 * true, and the showAll* click handlers flip one and redraw its adapter.
	 */
	public static boolean showAllLaw = true;
	public static boolean showAllBooks = true;
	public static boolean showAllClass = true;

	public static MyExpandableListView elv;
	private ProgressAdapter lawProgressAdapter;
	private UnScrollableListView bookListView;
	private BooksRecommendAdapter bookAdapter;
	private UnScrollableListView classListView;
	private ClassRecommendAdapter classAdapter;
	private Button book, school;
	
	//new tabs
	private ImageView mTabImg;// 动画图片
	private ImageView mTab1, mTab2, mTab3, mTab4, mTab5;
	/**
	 * The icon and the surrounding layout of each tab both get a MyOnClickListener with the same
	 * page index, so a tap on either selects that page.
	 */
	private LinearLayout mLtab1, mLtab2, mLtab3, mLtab4, mLtab5;
	private ViewPager mTabPager;// 页卡内容
	/**
	 * Horizontal pixel offsets of the tab indicator for pages 0 to 4; one is a third of the
	 * display width and the others are its multiples, set in onCreate.
	 */
	private int zero = 0;// 动画图片偏移量
	/**
	 * Page shown before the current change; onPageSelected reads it to pick the animation's start
	 * offset and the tab image to reset, then overwrites it.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int one;// 单个水平动画位移
	private int two;
	private int three;
	private int four;
	/**
	 * Progress, category and the hosted free-law window are the pager's pages; wrong and collect
	 * are inflated apart and searched by initWrongView and initCollectView; view holds the popup
	 * content.
	 */
	private View view_progress, view_category, view_wrong, view_collect, view_freelaw, view;
	
	/**
	 * Overlay built by Function.getLoadingLayout; each fetch shows it and the matching task's
	 * onPostExecute hides it.
	 */
	public static RelativeLayout loading;
	private SlidingMenu menu = null;
	/**
	 * Hosts FreeLawClass inside this activity so its window can be a pager page; onCreate,
	 * onResume, onPause and onDestroy forward the lifecycle to it.
	 */
	public LocalActivityManager manager = null;
	
	//错题本控件
	private ListView wrong_listview;
	private WrongAdapter wrong_adapter;
	private List<LessonModel> wrong_mModels = new ArrayList<LessonModel>();
	/**
	 * Mistake menu array, filled by getWroDate or loadWrongDate and handed to wrong_adapter.
	 */
	private JSONArray wrong_menu = null;
	
	//已掌握、未掌握、未完成
	private PieChart piechart;
	private Button hideMenuButton;
	/**
	 * Unfinished share of the pie in percent, computed in initPieChart and read by share().
	 */
	private float pieValue;
	private Button guideButton;		
	private CircleProgressView circleBar;

	//mixinfo 综合信息数据
	private JSONObject proObj;
	
	//关于学习计划的表格
	public static TextView progress_tag;//学习宣言
	private TextView progress_rank, progress_xueba, progress_nickname;//综合实力,学霸指数,昵称
	/**
	 * Overall progress kept as received; initCategoryView parses it with Float.valueOf, so it
	 * starts at "0".
	 */
	public static String TOTAL = "0";//总的学习进度
	public static int TIME = 0;//当前总的学习时间
	public static int DAY = 0;//当前总的学习天数
	public static String SCORE = "";//所获得的分数
	/**
	 * Mastered count from mastered_status, shown on the category page as the number of questions
	 * answered right.
	 */
	public static int RIGTH = 0;
	/**
	 * Epmenus array from the mix response; loadMixDate gives each item an empty epsList before
	 * storing it here.
	 */
	public static JSONArray lawList = null;
	
	/**
	 * Each init*View method does its work only while its flag is true and then clears it, so a
	 * page loads once per Home until the public flag is set to true again.
	 */
	public static boolean updateMixInfo = true;
	public static boolean updateWrongData = true;
	public static boolean updateCollectData = true;
	
	//获取服务器端的心跳时间
	private static long delay = 0;

	//sync listview
	private JSONArray bookArray = null;
	/**
	 * Book and school arrays; each list's click listener reads the row at the clicked position to
	 * find the link to open.
	 */
	private JSONArray classArray = null;
	
	//收藏本
	private Button law, exam;
	private ListView collect_listview;
	/**
	 * One adapter serves both collection lists; collectStatus tells whether it holds exams or
	 * laws, so clicks index the matching array.
	 */
	private CollectAdapter examAdapter;
	
	//判断显示哪一种类型的收藏
	private int collectStatus = 0;	//显示收藏的类型（0：试题，1法条）
	/**
	 * These model lists are only cleared by the collect load methods; the adapter is fed from the
	 * JSON arrays instead.
	 */
	private List<LessonModel> collectExam_mModels = new ArrayList<LessonModel>();
	private JSONArray collectExam_menu = null;
	
	private List<LessonModel> collectLaw_mModels = new ArrayList<LessonModel>();
	private JSONArray collectLaw_menu = null;

	// 为友盟分享所设置的设置内容
	final public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	public static int shareID;
	/**
	 * The quick-practice popup is built once in showWindow and reused on later taps.
	 */
	public static UMWXHandler wxHandler = null;	/** 微信分享所用到的变量*/	private PopupWindow popupWindow;
	
	public static String shareTag = "";
	
	//触发心跳时间的控件
	public static Handler handler = new Handler();
	/**
	 * Repeating beat: each run starts a beatTask and reposts itself after delay ms, which Task
	 * sets to 1000 times the server's interval and stopHeartBeat sets to 0; handler and runnable
	 * are static so static code can stop and restart them.
	 */
	public static Runnable runnable = new Runnable(){
		public void run() {
			beatTask task = new beatTask();
			task.execute();
           	// Reposts with delay as it is now, so a new delay takes effect from the next run.
           	handler.postDelayed(this, delay);
		}
    };
    
	//综合实力
	private String istudy_rank;
	private String istudy_xueba;
	/**
	 * Percentage of ranked students behind this user, formatted in loadMixDate and put into the
	 * dialogs and share texts.
	 */
	private String strBeat;//判断该同学打败了全国多少同学
	
	/**
	 * Counts for the pie (mastered, mistaken, not done); the 0.1 start values give three equal
	 * slices and a non-zero total before data arrives, so pieValue starts near 33.3.
	 */
	float pmastered = 0.1f;
	float punmastered = 0.1f;
	float pundo = 0.1f;
	
	/**
	 * Text for the next share; the pie click and share() set it, and showDialog's share button
	 * reads it when pressed.
	 */
	String shareContent = "";
	
	private View.OnClickListener clickListener = new View.OnClickListener(){
	    public void onClick(View v) {
	        int id = v.getId();
			// Percent not yet done, truncated by the int cast: 30 mastered, 20 mistaken and 50
			// undone give 50 * 100 / 100 = 50. If all three are 0 the division gives NaN, the cast
			// gives 0, and the <=10 branch runs.
			int tempValue = (int) ( ((pundo)*100)/(pundo+pmastered+punmastered) );
	    	
	        // Branches are tried in order, so 100 and 99 get their own texts before the range
	        // tests; 100 - tempValue is the done percentage in the share text, e.g. tempValue 15
	        // gives 85%.
	        switch (id) {
	        case R.id.piechart:
	        	// 100 means nothing done yet, so this share text carries the rank string instead
	        	// of a percentage.
	        	if (tempValue == 100) {
	        		showDialog("万事开头难，学习进度不会变化那么快的，可能您的努力还不够哦，也许我会在您做对100道题时变成99%呢，一起努力吧！");
	        		shareContent = String.format("我用明德司考(%s%s)进行司法考试学习，目前已经排名第%s，一起加油，争做学霸！(分享自明德司考APP：http://app.examprep.example/entrance/download/）", "http://app.examprep.example/", "entrance/download/", istudy_rank);
	        	}else if(tempValue == 99){
	        		showDialog("恭喜您已经在今年的司法考试中迈出了最坚实的一步！完成了最难的1%的学习进度，快分享你的喜悦吧！");
	        		shareContent = String.format("我用明德司考(%s%s)进行司法考试学习，目前已经排名第%s，一起加油，争做学霸！(分享自明德司考APP：http://app.examprep.example/entrance/download/）", "http://app.examprep.example/", "entrance/download/", istudy_rank);
	        	}else if(tempValue == 50){
	        		showDialog("您的学习进度已经击败了全国" + strBeat + "%的考生，继续加油吧！");
	        		shareContent = "我在明德司考安卓客户端中完成了50%的学习进度，击败了全国" + strBeat + "%的考生，我似乎已经看到了司考过关成绩单在向我招手！(分享自明德司考APP：http://app.examprep.example/entrance/download/）";
	        	}else if(tempValue <= 20 && tempValue > 10){
	        		showDialog("您的学习进度已经击败了全国" + strBeat + "%的考生，继续加油吧！");
	        		shareContent = "我在明德司考安卓客户端中完成了" + (100 - tempValue) + "%的学习进度，击败了全国" + strBeat + "%的考生，高处不胜寒的感觉也不好嘛！(分享自明德司考APP：http://app.examprep.example/entrance/download/）";
	        	}else if(tempValue <= 10){
	        		showDialog("您的学习进度已经击败了全国" + strBeat + "%的考生，继续加油吧！");
	        		shareContent = "我在明德司考安卓客户端中完成了" + (100 - tempValue) + "%的学习进度，击败了全国" + strBeat + "%的考生，不要找我了，我去拿证了！(分享自明德司考APP：http://app.examprep.example/entrance/download/）";
	        	}else{
	        		showDialog("您的学习进度已经击败了全国" + strBeat + "%的考生，继续加油吧！");
	        		shareContent = "我在明德司考安卓客户端中完成了" + (100 - tempValue) + "%的学习进度，击败了全国" + strBeat + "%的考生，落后的童鞋来追我吧！(分享自明德司考APP：http://app.examprep.example/entrance/download/）";
	        	}
	        	break;
	        default:
	            break;
	        }
	        
	        // 给要分享的内容赋值
	       	mController.setShareContent(shareContent);
	       	// 给要分享到朋友圈的content赋值.
	       	wxHandler.setCircleTitle(shareContent);
	    }
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		
		setContentView(R.layout.home_txt);
		// Keeps the soft keyboard hidden when this screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		instance = this;
		
		agent = new FeedbackAgent(this);
		
		// Resets the shared flags on each creation, so a new Home shows expanded lists and reloads
		// every page even if an earlier instance cleared them.
		showAllLaw = true;
		showAllBooks = true;
		showAllClass = true;
		updateMixInfo = true;
		updateWrongData = true;
		updateCollectData = true;

		// init the loading layout
		loading = Function.getLoadingLayout(this); /** 开启加载条 */
		
		// true is the single-mode flag, so only one hosted activity is resumed at a time;
		// dispatchCreate hands any saved state to hosted activities before FreeLawClass starts
		// below.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		// ViewPager 绑定
		mTabPager = (ViewPager) findViewById(R.id.tabpager);
		// Page changes drive tab images, the indicator slide, lazy loading and the guides.
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mTab1 = (ImageView) findViewById(R.id.tab_progress);
		mTab2 = (ImageView) findViewById(R.id.tab_category);
		mTab3 = (ImageView) findViewById(R.id.tab_recommend);
		mTab4 = (ImageView) findViewById(R.id.tab_wrong);
		mTab5 = (ImageView) findViewById(R.id.tab_collect);
		mLtab1 = (LinearLayout) findViewById(R.id.line_progress);
		mLtab2 = (LinearLayout) findViewById(R.id.line_category);
		mLtab3 = (LinearLayout) findViewById(R.id.line_recommend);
		mLtab4 = (LinearLayout) findViewById(R.id.line_wrong);
		mLtab5 = (LinearLayout) findViewById(R.id.line_collect);

		mLtab1.setOnClickListener(new MyOnClickListener(0));
		mLtab2.setOnClickListener(new MyOnClickListener(1));
		mLtab3.setOnClickListener(new MyOnClickListener(2));
		mLtab4.setOnClickListener(new MyOnClickListener(3));
		mLtab5.setOnClickListener(new MyOnClickListener(4));

		mTabImg = (ImageView) findViewById(R.id.img_tab_now);
		mTab1.setOnClickListener(new MyOnClickListener(0));
		mTab2.setOnClickListener(new MyOnClickListener(1));
		mTab3.setOnClickListener(new MyOnClickListener(2));
		mTab4.setOnClickListener(new MyOnClickListener(3));
		mTab5.setOnClickListener(new MyOnClickListener(4));

		// A 720 px wide display gives one = 240, two = 480, three = 720 and four = 960.
		one = getWindowManager().getDefaultDisplay().getWidth() / 3; // 获取分辨率
		two = one * 2;
		three = one * 3;
		four = one * 4;

		guideButton = (Button) findViewById(R.id.guideButton);
		// Hidden at first; showGuide makes it visible when the current page's guide number is not
		// marked as seen.
		guideButton.setVisibility(View.GONE);
		
		hideMenuButton = (Button) findViewById(R.id.hideMenuButton);
		// Half-transparent button shown over the content while the side menu is open; tapping it
		// closes the menu.
		Function.setAlphaForView(hideMenuButton, 0.5f);
		hideMenuButton.setVisibility(View.GONE);

		LayoutInflater mLi = LayoutInflater.from(this);

		view_progress = mLi.inflate(R.layout.home_tab_progress, null);
		view_category = mLi.inflate(R.layout.home_tab_category, null);
		// Looked up here as well as in initCategoryView because showGuide, called before any data
		// arrives, may turn its flag off.
		circleBar = (CircleProgressView) view_category.findViewById(R.id.circleBar);
		
		Intent freeLawIntent = new Intent(getApplicationContext(), FreeLawClass.class);
		// Clears FreeLawClass's static search state before it starts, so the hosted page opens
		// fresh for every new Home.
		FreeLawClass.activityList.clear();
		FreeLawClass.keyword = "";
		FreeLawClass.needReload = true;
		FreeLawClass.inSearch = false;
		// The hosted activity's decor view becomes the third page.
		view_freelaw = manager.startActivity("FreeLawClass", freeLawIntent).getDecorView();
		view_wrong = mLi.inflate(R.layout.home_tab_wrong, null);
		
		view_collect = mLi.inflate(R.layout.home_tab_collect, null);

		// Only three pages go into the pager: progress, category and free law.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view_progress);
		views.add(view_category);
		views.add(view_freelaw);

		PagerAdapter mPagerAdapter = new PagerAdapter() {

			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself, so key and view are the same
				// object.
				return arg0 == arg1;
			}

			public int getCount() {
				return views.size();
			}

			// The views list holds every page for the activity's lifetime, so a removed page keeps
			// its state when added back.
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};

		mTabPager.setAdapter(mPagerAdapter);
		mTabPager.setCurrentItem(0);
		/* 结束，页卡设置 */
		
		
		//heart beat
		Task task = new Task();
		// Asks the server to start the heartbeat; Task's onPostExecute turns the returned interval
		// into delay and schedules runnable.
		task.execute();
        
		try {
			// Reads manifest meta-data: the push API key and the app key for the circle platform.
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

			//百度推送的参数
			String apiKey = appInfo.metaData.getString("PUSH_APIKEY");
			// Starts the push service with the API key from meta-data.
			PushManager.startWork(getBaseContext(), PushConstants.LOGIN_TYPE_API_KEY, apiKey);
			
			/* 设置分享图标 */
			mController.setShareMedia(new UMImage(getApplicationContext(), R.drawable.icon));
			// 微信分享
			String wxAppID = appInfo.metaData.getString("WX_APPKEY");
			// Enables the circle platform and keeps its handler so share code can set the circle
			// title.
			wxHandler = mController.getConfig().supportWXCirclePlatform(this,
					wxAppID, "http://app.examprep.example/entrance/download/"); // 获取在开放平台申请的Appkey
			// Platforms offered for sharing; SMS and email are then removed.
			mController.getConfig().setPlatforms(SHARE_MEDIA.QZONE,
					SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN_CIRCLE);
			
			mController.getConfig().removePlatform(SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, push and share stay unconfigured and wxHandler stays
			// null.
			e.printStackTrace();
		}

		// 显示使用指南
		showGuide();
		
		try {
			// The side menu comes from SlidingActivity; its listeners show the overlay button
			// while it is open and hide it once closed.
			menu = getSlidingMenu();
			View menuView = LayoutInflater.from(this).inflate(R.layout.slide_menu, null);
			
			menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			    @Override
			    public void onClose() {
			    	hideMenuButton.setVisibility(View.GONE);
			    }
			});
			
			menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			    @Override
			    public void onOpen() {
			    	hideMenuButton.setVisibility(View.VISIBLE);
			    }
			});
			
			/** 错题本*/
			LinearLayout ll_yixin = (LinearLayout) menuView.findViewById(R.id.yixin);
			// Each menu item first closes the menu with animation, then opens its own screen or
			// the feedback page.
			ll_yixin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menu.toggle(true); 
					Intent intent = new Intent(Home.this, WrongExam.class);
					Home.this.startActivity(intent);
				}
			});
			
			/** 收藏本 */
			LinearLayout ll_pengyou = (LinearLayout) menuView.findViewById(R.id.pengyou);
			ll_pengyou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menu.toggle(true); 
					Intent intent = new Intent(Home.this, CollectExam.class);
					Home.this.startActivity(intent);
				}
			});
			
			/** 要求反馈*/
			LinearLayout ll_shezhi = (LinearLayout) menuView.findViewById(R.id.shezhi);
			ll_shezhi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menu.toggle(true); 
					feedback();
				}
			});
			
			/** 通知查看*/
			LinearLayout ll_notify = (LinearLayout) menuView.findViewById(R.id.notify);
			ll_notify.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menu.toggle(true); 
					Intent intent = new Intent(getApplicationContext(), NotifyList.class);
					Home.this.startActivity(intent);
				}
			});

			/** 常见问题*/
			LinearLayout ll_problem = (LinearLayout) menuView.findViewById(R.id.problem);
			ll_problem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menu.toggle(true); 
					Intent intent = new Intent(getApplicationContext(), TextPageView.class);
					// TextPageView reads its title and body from static fields, so both are set
					// before the activity starts.
					TextPageView.title = "常见问题";
					TextPageView.description = "1·软件升级后或者重新安装软件后，我的学习记录会消失吗？\n答：不会，使用已注册使用的用户名重新登录，软件会显示最后一次使用的学习记录。\n\n2·为什么法条不能收藏？\n答：法条需要在法条班中进行学习收藏。\n\n3·为什么做对了我的错题中的真题，这道题还是会显示在我的错题中呢？\n答：在我的错题中，只有答对3次，错题才会被彻底消灭。\n\n4·为什么我做了很多题，学习进度还是没有变化？\n答：本软件中对学习进度的算法是按照真实的司法考试设计的，真题并不是做一次就能掌握其关联的所有知识点，需要反复练习才会使学习进度有所增长。不过，万事开头难，练习的越多，您的学习进度会增长的越快。\n\n5·这个软件会使用手机流量吗？\n答：是的。软件中的真题和法条都是需要在有网络的地方进行加载。\n\n6·你们的答案和解析都是按照最新的法律法规修改的吗？\n答：是的。软件中包含了2013年真题及解析，真题中的答案和解析也根据最新的法律法规进行了修改。\n\n7·软件中的法条是最新的吗？\n答：是的，软件中的《公司法》、《商标法》等法律法规都是最新修改后的内容，并且本软件包含了新颁布的《旅游法》，可以说司考复习中需要学习的法条都可以在本软件中查找到。";
					Home.this.startActivity(intent);
				}
			});
			
			setBehindContentView(menuView);
            menu.setMode(SlidingMenu.LEFT);
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            // Swiping is off, so the menu opens only through showMenu and closes through back, the
            // overlay button or an item.
            menu.setSlidingEnabled(false);
            menu.setFadeDegree(0.7f);
            
            // Width follows a 250-of-540 ratio: a 1080 px display gives a 500 px menu.
            menu.setBehindWidth(getWindowManager().getDefaultDisplay().getWidth()*250/540);
		} catch (Exception e1) {
			// Setup failures are only logged; if getSlidingMenu itself throws, menu stays null,
			// which showMenu and hideMenuButtonClicked check.
			e1.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/* 获取相应的微博客户端SSO Handler，调用其authorizeCallBack回调函数 */
		UMSsoHandler ssoHandler = Home.mController.getConfig()
				.getSsoHandler(requestCode);
		// Only a request code that maps to a share-service SSO handler is passed on, so a login
		// started from sharing can finish.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Forwards resume to the hosted FreeLawClass, then refreshes the visible page; each init
		// call does nothing once its update flag is cleared.
		manager.dispatchResume();

		// Pages 0 and 1 both use initProgressView because its MixTask also fills the category
		// page.
		if (mTabPager.getCurrentItem() == 0 || mTabPager.getCurrentItem() == 1) {
			initProgressView();
		} else if (mTabPager.getCurrentItem() == 3) {
			initWrongView();
		} else if (mTabPager.getCurrentItem() == 4) {
			initCollectView();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// isFinishing tells the manager whether hosted activities finish along with this one.
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}
	
	/**
	 * 显示新手指南
	 */
	public void showGuide(){
		// Guide numbers per page: 1 (then 2 through the button) on progress, 3 on category, 4 on
		// free law; a number Function.getShowGuide reports as seen is skipped, and the button's
		// tag carries the number to guideButtonClicked.
		if (mTabPager.getCurrentItem() == 0) {
			if (!Function.getShowGuide(getApplicationContext(), 1)) {
				guideButton.setTag(1);
				guideButton.setBackgroundResource(R.drawable.guide1);
				
				guideButton.setVisibility(View.VISIBLE);
			}
		} else if (mTabPager.getCurrentItem() == 1) {
			if (!Function.getShowGuide(getApplicationContext(), 3)) {
				// The circle bar's flag stays off while guide 3 is up; guideButtonClicked turns it
				// back on.
				circleBar.setFlag(false);
				
				guideButton.setTag(3);
				guideButton.setBackgroundResource(R.drawable.guide3);
				
				guideButton.setVisibility(View.VISIBLE);
			}
		} else if (mTabPager.getCurrentItem() == 2) {
			if (!Function.getShowGuide(getApplicationContext(), 4)) {
				guideButton.setTag(4);
				guideButton.setBackgroundResource(R.drawable.guide4);
				
				guideButton.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initProgressView() {
		// Sets the oath text and nickname, then starts MixTask and BookTask; each hides the
		// overlay in its own onPostExecute.
		if (updateMixInfo) {
			progress_tag = (TextView) view_progress.findViewById(R.id.progress_tag);
			String str = Function.getOath(getApplicationContext());
			// An empty saved oath shows the prompt text in its place.
			if (!str.equals("")) {
				progress_tag.setText(str);
			} else {
				progress_tag.setText("请点此设置您的学习宣言");
			}
			progress_rank = (TextView) view_progress.findViewById(R.id.progress_rank);
			progress_xueba = (TextView) view_progress.findViewById(R.id.progress_xueba);
			progress_nickname = (TextView) view_progress.findViewById(R.id.progress_nickname);
			progress_nickname.setText("---" + Login.nickname);
			loading.setVisibility(View.VISIBLE);
			MixTask task = new MixTask();
			task.execute();
			new BookTask().execute();
			// Cleared once the tasks are started, so later resumes and page changes skip this
			// reload.
			updateMixInfo = false;
		}
	}

	public void showMenu(View v) {
		if (menu != null) {
			menu.toggle(true);
		}
	}

	public void showAllLaw(View v) {
		// Flips the shared flag, redraws the adapter and relabels the tapped TextView: the
		// collapse text while expanded, the show-all text otherwise; showAllBooks and showAllClass
		// work the same way.
		showAllLaw = !showAllLaw;
		lawProgressAdapter.notifyDataSetChanged();
		TextView text = (TextView) v;
		if (showAllLaw) {
			text.setText("收起");
		} else {
			text.setText("显示全部学科");
		}
	}

	public void showAllBooks(View v) {
		showAllBooks = !showAllBooks;
		bookAdapter.notifyDataSetChanged();
		TextView text = (TextView) v;
		if (showAllBooks) {
			text.setText("收起");
		} else {
			text.setText("显示全部书籍");
		}
	}

	public void showAllClass(View v) {
		showAllClass = !showAllClass;
		classAdapter.notifyDataSetChanged();
		TextView text = (TextView) v;
		if (showAllClass) {
			text.setText("收起");
		} else {
			text.setText("显示全部课程");
		}
	}

	/**
	 * Reads summary, rank, index, time, day count and mastery from proObj in that order; a
	 * JSONException stops at the failing key, but the finally block still writes both labels and
	 * the pie from whatever the fields hold by then.
	 */
	private void loadMixDate() {
		try {
			
			JSONObject check = proObj.getJSONObject("istudy_epmenus_summaries");
			TOTAL = check.getString("total");

			//总综合实力
			JSONObject tcheck = proObj.getJSONObject("istudy_complex_rank");
			istudy_rank = tcheck.getString("rank") + "/" + tcheck.getString("total");
			//包含（打败了全国xx%的考生）
			float intTotal = Float.valueOf(tcheck.getString("total"));
			float intRank = Float.valueOf(tcheck.getString("rank"));
			float beatValue = (intTotal - intRank)/intTotal*100; 
			DecimalFormat df = new DecimalFormat( "##0" );     
			strBeat = df.format(beatValue);
			
			//总学霸指数
			istudy_xueba = proObj.getString("istudy_xueba");
			// Reformatted to one decimal place, e.g. "87.46" becomes "87.5".
			if(istudy_xueba != null){
				float xueba = Float.valueOf(istudy_xueba);
				DecimalFormat fnum = new DecimalFormat("##0.0");
				istudy_xueba = fnum.format(xueba);
			}

			//总的学习时间（秒）
			TIME = proObj.getInt("istudy_time");
			
			//总的学习时间(天)
			if (proObj.has("istudy_day")) {
				// The day count is optional; without it DAY keeps its earlier value and
				// initCategoryView may fall back to TIME / 86400.
				DAY = proObj.getInt("istudy_day");
			}

			JSONObject istudy_epmenus_summaries = proObj.getJSONObject("istudy_epmenus_summaries");
			JSONArray epmenus = istudy_epmenus_summaries.getJSONArray("epmenus");
			
			int size = epmenus.length();

			// Gives every epmenu an empty epsList array before the array is published as lawList.
			for (int i = 0; i < size; i++) {
				JSONObject epmenuitem = epmenus.getJSONObject(i);
				epmenuitem.put("epsList", new JSONArray());
			}
			
			// 已掌握、未掌握、未完成
			JSONObject obj = proObj.getJSONObject("mastered_status");

			float total = obj.getInt("total");
			RIGTH = obj.getInt("mastered");
			
			pmastered = obj.getInt("mastered");
			punmastered = obj.getInt("unmastered");
			// Not done is the remainder: total 100 with 30 mastered and 20 unmastered gives 50.
			pundo = total - pmastered - punmastered;

			lawList = epmenus;

		} catch (JSONException e) {
			e.printStackTrace();
		} finally{
			progress_rank.setText("综合实力：" + istudy_rank);
			progress_xueba.setText("学霸指数：" + istudy_xueba + "分");
			
			initPieChart(pmastered, punmastered, pundo);
		}
	}

	/**
	 * Runs on WroTask's worker thread; "1" means the response parsed into an array, which
	 * onPostExecute checks before loadWroDate binds it.
	 */
	private String getWroDate() {
		String str = "";
		String url = "http://app.examprep.example/api/mistake_epmenus/";
		str = API.sendPost(url);
		wrong_menu = API.stringToJSONArray(str);

		return (wrong_menu != null) ? "1" : "0";
	}
	
	private String getBookDate() {
		String str = "";
		String url = "http://app.examprep.example/api/books/";
		str = API.sendPost(url);
		bookArray = API.stringToJSONArray(str);

		return (bookArray != null) ? "1" : "0";
	}
	
	/**
	 * This endpoint is posted through API.sendSchoolPost instead of sendPost.
	 */
	private String getSchoolDate() {
		String str = "";
		String url = "http://app.examprep.example/api/schools/";
		
		str = API.sendSchoolPost(url);
		classArray = API.stringToJSONArray(str);

		return (classArray != null) ? "1" : "0";
	}

	/**
	 * Fills collectExam_menu for CollectExamTask; collectExam later reuses this array without a
	 * new request.
	 */
	private String getCollectExamDate() {
		String str = "";
		String url = "http://app.examprep.example/api/collected_epmenus/";
		str = API.sendPost(url);
		collectExam_menu = API.stringToJSONArray(str);

		return (collectExam_menu != null) ? "1" : "0";
	}

	/**
	 * Fills collectLaw_menu for CollectLawTask; collectLaw calls it on every tap of the law
	 * toggle.
	 */
	private String getCollectLawDate() {
		String str = "";
		String url = "http://app.examprep.example/api/collected_laws/";
		str = API.sendPost(url);
		collectLaw_menu = API.stringToJSONArray(str);

		return (collectLaw_menu != null) ? "1" : "0";
	}

	private void loadWroDate() {
		wrong_adapter.setData(wrong_menu);
		wrong_adapter.notifyDataSetChanged();
	}

	/**
	 * Runs after every MixTask, success or not, so it shows whatever TOTAL, DAY, TIME and RIGTH
	 * hold.
	 */
	private void initCategoryView() {
		circleBar = (CircleProgressView) view_category.findViewById(R.id.circleBar);
		circleBar.setHighLightEnbled(false);
		// Parsed once before the adapter is built; the label shows it times 100, so "0.5" displays
		// "50.0".
		final float pro = Float.valueOf(TOTAL);
		
		circleBar.setAdapter(new CircleProgressAdapter() {
			@Override
			public View getView() {
				View convertView = getLayoutInflater().inflate(R.layout.circle_text, null);
				return convertView;
			}

			@Override
			public void updateView(View view, float progress) {
				TextView tv = (TextView) view.findViewById(R.id.tv);
				float total = 0;
				if (!TOTAL.equals("")) {
					total = pro * 100;
				}
				String value = String.valueOf(total);
				tv.setText(value);
			}
		});
		circleBar.setProgress(pro);
		TextView other_title = (TextView) view_category.findViewById(R.id.other_title);
		other_title.setText("学习导航");

		TextView time = (TextView) view_category.findViewById(R.id.time);
		// A server day count wins; otherwise whole days from seconds, e.g. 200000 s gives 2.
		if (DAY > 0) {
			time.setText("学习时间：" + DAY + "天");
		} else {
			time.setText("学习时间：" + (TIME / 86400) + "天");
		}
		TextView score = (TextView) view_category.findViewById(R.id.score);
		score.setText("答对题数：" + RIGTH + "道");
	}

	private void openBrowser(String url) {
		// An empty link shows a toast instead of starting a view intent.
		if (!url.equals("")) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else {
			Function.ShowToast(getApplicationContext(), "暂无链接");
		}
	}

	/**
	 * Built once per update flag: a list click copies the picked model's id and name into
	 * WrongItem and the Exam title, which getWrongExamTask reads, then fetches that menu's
	 * questions.
	 */
	private void initWrongView() {
		if (updateWrongData) {
			wrong_listview = (ListView) view_wrong.findViewById(R.id.listview);
			wrong_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					LessonModel model = wrong_mModels.get(position);
					WrongItem.ID = model.book_id;
					WrongItem.TITLE = model.book_name;
					Exam.TITLE = model.book_name;
					loading.setVisibility(View.VISIBLE);
					getWrongExamTask task = new getWrongExamTask();
					task.execute();
				}
			});
			wrong_adapter = new WrongAdapter(this, wrong_listview);
			wrong_listview.setAdapter(wrong_adapter);
			loading.setVisibility(View.VISIBLE);
			WroTask task = new WroTask();
			task.execute();
			updateWrongData = false;
		}
	}

	private void initCollectView() {
		// Styles the exam toggle as selected and loads collected exams through CollectExamTask.
		if (updateCollectData) {
			exam = (Button) view_collect.findViewById(R.id.exam);
			law = (Button) view_collect.findViewById(R.id.law);
			exam.setBackgroundResource(R.drawable.collect_category_button_selected_style);
			exam.setTextColor(Color.parseColor("#ffffff"));
			law.setBackgroundResource(R.drawable.collect_category_button_style);
			law.setTextColor(Color.parseColor("#8c8c8c"));
			collect_listview = (ListView) view_collect.findViewById(R.id.listview);
			collect_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// collectStatus picks which array the position indexes: 1 for laws, anything
					// else for exams.
					if (collectStatus == 1) {
						// 收藏的法条
						try {
							JSONObject lawItem = collectLaw_menu.getJSONObject(position);
							// Sets the Splash flags to the collected-law case before opening
							// LawClass with the law's id and title.
							Splash.freelaw = false;
							Splash.collectedlaw = true;
							Intent intent = new Intent(getApplicationContext(), LawClass.class);
							intent.putExtra("needCheckTrial", true);
							intent.putExtra("lawId", lawItem.getString("id"));
							intent.putExtra("title", lawItem.getString("title"));
							startActivity(intent);
						} catch (JSONException e) {
						}
					} else {
						// 收藏的试题
						try {
							JSONObject lawItem = collectExam_menu.getJSONObject(position);
							// Resets the static ExamModel state; the task carries the picked
							// menu's id and loads its questions.
							ExamModel.isCheck = false;
							ExamModel.isLook = false;
							ExamModel.curExamId = "11";
							Exam.TITLE = lawItem.getString("title");
							loading.setVisibility(View.VISIBLE);
							getCollectExamTask task = new getCollectExamTask();
							task.lawId = lawItem.getString("id");
							task.execute();
						} catch (JSONException e) {
						}
					}
				}
			});
			examAdapter = new CollectAdapter(this, collect_listview);
			collect_listview.setAdapter(examAdapter);
			loading.setVisibility(View.VISIBLE);
			CollectExamTask task = new CollectExamTask();
			task.execute();
			updateCollectData = false;
		}
	}

	public void loadWrongDate() {
		// Fetches synchronously on the calling thread only while wrong_mModels is empty, then
		// feeds the adapter when an array is at hand, without notifyDataSetChanged.
		int msize = wrong_mModels.size();
		if (msize == 0) {
			String url = "http://app.examprep.example/api/mistake_epmenus/";
			String str = API.sendPost(url);
			wrong_menu = API.stringToJSONArray(str);
		}
		if (wrong_menu != null) {
			wrong_adapter.setData(wrong_menu);
		}
	}

	public void loadCollectLawDate() {
		// Called by CollectLawTask after it has hidden the overlay, so it leaves loading alone.
		collectLaw_mModels.clear();
		if (collectLaw_menu != null) {
			examAdapter.setData(collectLaw_menu);
			examAdapter.notifyDataSetChanged();
		}
	}

	public void loadCollectExamDate() {
		collectExam_mModels.clear();
		// Hides the overlay itself because collectExam calls it directly, without a task, reusing
		// the array already fetched.
		loading.setVisibility(View.GONE);
		if (collectExam_menu != null) {
			examAdapter.setData(collectExam_menu);
			examAdapter.notifyDataSetChanged();
		}
	}
	
	/* 以下为书籍与学校的同步显示 */
    
	public void loadBookDate() {
		// Each call rebinds the listener and builds a new adapter; data is set only when the array
		// has at least one item.
		bookListView = (UnScrollableListView) view_progress.findViewById(R.id.bookListView);
        bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					// The clicked row's link field; a missing key throws JSONException, which is
					// caught and logged below.
					String url = bookArray.getJSONObject(position).getString("taobao");
					
					if (!url.equals("") && !url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
					
					openBrowser(url);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
        	
        });
        
        bookAdapter = new BooksRecommendAdapter(this, bookListView);
        bookListView.setAdapter(bookAdapter);
        
        if (bookArray != null) {
        	int size = bookArray.length();

        	if (size > 0) {
	        	bookAdapter.setData(bookArray);
	        	bookAdapter.notifyDataSetChanged();
        	}
		}
	}

    public void loadSchoolDate() {
    	classListView = (UnScrollableListView) view_progress.findViewById(R.id.classListView);
    	classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					// Same link handling as the book list, using the row's url field.
					String url = classArray.getJSONObject(position).getString("url");
					
					if (!url.equals("") && !url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
					
					openBrowser(url);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
        	
        });
    	classAdapter = new ClassRecommendAdapter(this, classListView);
    	classListView.setAdapter(classAdapter);
        
    	if (classArray != null) {
        	int size = classArray.length();

        	if (size > 0) {
	        	classAdapter.setData(classArray);
	        	classAdapter.notifyDataSetChanged();
        	}
		}
	}
    
    public void getWrongData() {
    	// Synchronous fetch on the calling thread that replaces the adapter's data with the parse
    	// result, whatever it is.
    	String url = "http://app.examprep.example/api/mistake_epmenus/";
		String str = API.sendPost(url);
		JSONArray menu = API.stringToJSONArray(str);
		wrong_adapter.setData(menu);
    }

	private void showWindow(View parent) {

		// Built once and reused, sized on a 540 x 960 reference: a 1080 x 1920 display gives a 300
		// x 420 px popup.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.group_list, null);

			Display mDisplay = getWindowManager().getDefaultDisplay();

			int W = mDisplay.getWidth();
			int H = mDisplay.getHeight();

			// 创建一个PopuWidow对象
			popupWindow = new PopupWindow(view, W * 150 / 540, H * 210 / 960);
		}

		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		
		// 获得中间的位置
		int xPos = parent.getLeft() + (parent.getWidth() / 2) - popupWindow.getWidth() / 2;

		Log.i("coder", "xPos:" + xPos);

		// xPos centres the popup on the anchor: left 100, width 200 and popup width 300 give 100 +
		// 100 - 150 = 50, passed to showAsDropDown as its x offset.
		popupWindow.showAsDropDown(parent, xPos, 0);
	}
    
	public void quickStudyGetQuestions(View v) {
		loading.setVisibility(View.VISIBLE);
		// The clicked view's tag is the paper type; it becomes the exam id and the request path
		// suffix, and tags 1 to 3 get their own titles.
		String eType = v.getTag().toString();
		ExamModel.curExamMode = "test";
		ExamModel.isCheck = false;
		ExamModel.isLook = false;
		ExamModel.curExamId = eType;
		if (eType.equals("1")) {
			Exam.TITLE = "卷一 快速练习";
		} else if(eType.equals("2")) {
			Exam.TITLE = "卷二 快速练习";
		} else if(eType.equals("3")) {
			Exam.TITLE = "卷三 快速练习";
		} else {
			Exam.TITLE = "快速练习";
		}
		getExamContentTask task = new getExamContentTask();
		task.eType = eType;
		task.execute();
		
		// The popup closes right after the task starts, not when it ends.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		
	}
	
	/**
	 * Loads the questions into Exam's static array and rewinds examIndex before counting; any
	 * exception here reaches the task's catch, which keeps "0".
	 */
	private String getExamNew(String eType) {
		String str = "";
		String url = "http://app.examprep.example/api/rapid_questions/" + eType;
		str = API.sendPost(url);
		JSONArray menu = API.stringToJSONArray(str);
		
		Exam.setExamArray(menu, true);
		Exam.examIndex = 0;
		
		int size = menu.length();
		return (size > 0) ? "1" : "0";
	}
	
	/**
	 * btnmainright, startchat and study all open the same Category screen.
	 */
	public void btnmainright(View v) {
		Intent intent = new Intent(this, Category.class);
		startActivity(intent);
	}
	
	public void startchat(View v) {
		Intent intent = new Intent(this, Category.class);
		startActivity(intent);
	}
	
	public void studyLaw(View v) {
		// Clears both Splash flags before opening LawClass, unlike studyFreeLaw and the
		// collected-law click, which each set one.
		Splash.freelaw = false;
		Splash.collectedlaw = false;
		Intent intent = new Intent(this, LawClass.class);
		intent.putExtra("needCheckTrial", true);
		startActivity(intent);
	}
	
	public void study(View v) {
		Intent intent = new Intent(this, Category.class);
		startActivity(intent);
	}
	
	/**
	 * Restyles the toggles and shows the collected exams already held, with no new request;
	 * loadCollectExamDate hides the overlay again.
	 */
	public void collectExam(View v){
		exam.setBackgroundResource(R.drawable.collect_category_button_selected_style);
		exam.setTextColor(Color.parseColor("#ffffff"));
		
		law.setBackgroundResource(R.drawable.collect_category_button_style);
		law.setTextColor(Color.parseColor("#8c8c8c"));
		
		collectStatus = 0;
		
		loading.setVisibility(View.VISIBLE);
		
		loadCollectExamDate();
	}

	/**
	 * Unlike the exam toggle, this fetches laws again on every tap through CollectLawTask.
	 */
	public void collectLaw(View v){
		law.setBackgroundResource(R.drawable.collect_category_button_selected_style);
		law.setTextColor(Color.parseColor("#ffffff"));
		
		exam.setBackgroundResource(R.drawable.collect_category_button_style);
		exam.setTextColor(Color.parseColor("#8c8c8c"));
		
		loading.setVisibility(View.VISIBLE);
		
		collectStatus = 1;
		
		CollectLawTask task = new CollectLawTask();
		task.execute();
	}
	
	public void book(View v) {
		book.setBackgroundResource(R.drawable.btn_bg_selected);
		school.setBackgroundResource(R.drawable.btn_bg);
		loading.setVisibility(View.VISIBLE);
	}
	
	public void school(View v) {
		school.setBackgroundResource(R.drawable.btn_bg_selected);
		book.setBackgroundResource(R.drawable.btn_bg);
		loading.setVisibility(View.VISIBLE);
	}
	
	public void setting(View v) {
		Intent intent = new Intent(this, Setting.class);
		startActivity(intent);
	}
	
	public void oath(View v) {
		Intent intent = new Intent(this, Oath.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Returns true, marking every child click as handled with no action.
		return true;
	}

	/* 以下为收藏本 */
	class CollectExamTask extends AsyncTask<String, Integer, String> {
        /**
         * The tasks below share one shape: doInBackground calls a fetch method on a worker thread
         * and keeps "0" if it throws; onPostExecute, on the UI thread, hides the overlay and uses
         * the data only on "1".
         */
        @Override
        protected String doInBackground(String... params) {
        	String result = "0";
            try {
                result = getCollectExamDate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        	loading.setVisibility(View.GONE);
			if (result.equals("1")) {
				loadCollectExamDate();
			}
        }
	}

	class CollectLawTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
        	String result = "0";
            try {
                result = getCollectLawDate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        	loading.setVisibility(View.GONE);
			if (result.equals("1")) {
				loadCollectLawDate();
			}
        }
	}
	
	class getCollectExamTask extends AsyncTask<String, Integer, String> {
		/**
		 * Set by the list click before execute: the id of the collected menu whose questions are
		 * loaded.
		 */
		String lawId = "";
		
        @Override
        protected String doInBackground(String... params) {
        	String result = "0";
            try {
                result = getCollectExam(lawId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        	loading.setVisibility(View.GONE);
			// Opens Exam only when questions were found; otherwise a toast says the paper has
			// none.
			if (result.equals("1")) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), Exam.class);
				startActivity(intent);
			}else{
				Function.ShowToast(getApplicationContext(), "此试卷没有试题");
			}
        }
	}
	
	/**
	 * Unlike the other fetches, posts an empty JSON object with a true flag and swallows any
	 * exception itself, returning "0".
	 */
	private String getCollectExam(String id) {
		String s = "0";
		try {
			JSONObject params = new JSONObject();
			String str = API.sendPost("http://app.examprep.example/api/collected_questions_by_epmenu/" + id, params, true);
			JSONArray menu = API.stringToJSONArray(str);
	
			Exam.setExamArray(menu, true);
			Exam.examIndex = 0;
	
			int size = menu.length();
			s = (size > 0) ? "1" : "0";
		} 
		catch (Exception e) {

		}
		return s;
	}

	
	/* 以下为错题本 */
	class WroTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
        	String result = "0";
            try {
                result = getWroDate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        	loading.setVisibility(View.GONE);
			if (result.equals("1")) {
				loadWroDate();
			}
        }
	}
	class getWrongExamTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
        	String result = "0";
            try {
                // Reads the menu id from the static WrongItem.ID set by the wrong list's click.
                result = getWrongExam(WrongItem.ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        	loading.setVisibility(View.GONE);
        	if (result.equals("1")) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), Exam.class);
				startActivity(intent);
			}else{
				Function.ShowToast(getApplicationContext(), "此试卷没有试题");
			}
        }
	}

	private String getWrongExam(String id) {
		String str = "";
		String url = "http://app.examprep.example/api/mistake_questions_by_epmenu/" + id;
		str = API.sendPost(url);
		JSONArray menu = API.stringToJSONArray(str);
		
		Exam.setExamArray(menu, true);
		Exam.examIndex = 0;
		
		int size = menu.length();
		return (size > 0) ? "1" : "0";
	}


	class BookTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
        	String result = "0";
            try {
                result = getBookDate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        	loading.setVisibility(View.GONE);
			if (result.equals("1")) {
				loadBookDate();
			}
			
			// Schools are fetched after books, one after the other, and only while no school data
			// is held; the overlay just hidden is shown again for SchoolTask.
			if (classArray == null || classArray.length() == 0) {
				loading.setVisibility(View.VISIBLE);
				
				SchoolTask task = new SchoolTask();
				task.execute();
			}
        }
	}

	class SchoolTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
        	String result = "0";
            try {
                result = getSchoolDate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        	loading.setVisibility(View.GONE);
			if (result.equals("1")) {
				loadSchoolDate();
			}
        }
	}

	class MixTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
        	String result = "0";
            try {
                result = getMixDate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        	loading.setVisibility(View.GONE);
			if (result.equals("1")) {
				loadMixDate();
			}
			// Runs even on failure, so the category page shows the last known figures.
			initCategoryView();
        }
	}
	
	/**
	 * Same book fetch as BookTask, but it leaves the overlay alone and always follows with
	 * SchoolTask.
	 */
	class FreeLawTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
        	String result = "0";
            try {
                result = getBookDate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
			if (result.equals("1")) {
				loadBookDate();
			}
			
			SchoolTask task = new SchoolTask();
			task.execute();
        }
	}

	/**
	 * Stores the parse result in proObj for loadMixDate; a null result gives "0".
	 */
	private String getMixDate() {
		String str = "";
		String url = "http://app.examprep.example/api/mix/";
		str = API.sendPost(url);
		proObj = API.stringToJSONObject(str);
		return (proObj != null) ? "1" : "0";
	}

	class getExamContentTask extends AsyncTask<String, Integer, String> {
		/**
		 * Paper type, set before execute and appended to the request path.
		 */
		public String eType = "";
        @Override
        protected String doInBackground(String... params) {
        	String result = "0";
            try {
                result = getExamNew(eType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        	loading.setVisibility(View.GONE);
			if (result.equals("1")) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), Exam.class);
				startActivity(intent);
			} else {
				Function.ShowToast(getApplicationContext(), "此试卷没有试题");
			}
        }
	}

    /* 以下为做题 end */
    
    public static class beatTask extends AsyncTask<String, Integer, String> {
        /**
         * Static so the static runnable can create it without a Home; the interval the beat
         * returns is fetched, but onPostExecute does nothing with it.
         */
        @Override
        protected String doInBackground(String... params) {
        	String result = "";
            try {
                result = beatApi();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        	if (!result.equals("")) {
        		
        	}
        }
	}
    
    public static void stopHeartBeat() {
    	// Zeroing delay also makes resumeHeartBeat do nothing until Task sets a new delay.
    	delay = 0;
    	 handler.removeCallbacks(runnable); 
    }

    /** Posts the heartbeat again after a back press that did not exit; nothing before the first delay is known. */
    public static void resumeHeartBeat() {
    	if (delay > 0) {
    		// Removing first keeps a second pending copy of runnable from being queued.
    		handler.removeCallbacks(runnable);
    		handler.postDelayed(runnable, delay);
    	}
    }
    
    class Task extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
        	String result = "";
            try {
                result = api();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        	if (!result.equals("")) {
        		// The interval is in seconds: "30" gives a delay of 30000 ms; an empty result
        		// skips scheduling.
        		long value = Long.valueOf(result);
        		delay = 1000 * value;
        		
        		// Drops any pending run before posting, so one beat chain is queued.
        		handler.removeCallbacks(runnable);
        		handler.postDelayed(runnable, delay); 
        	}
        }
	}
    
    // 发送心跳
    public static String beatApi() {
    	// Returns the interval field, or an empty string when the response did not parse or lacks
    	// that field.
    	String str = "";
		String url = "http://app.examprep.example/api/heartbeat_beat/";
		str = API.sendPost(url);
		JSONObject obj = API.stringToJSONObject(str);
		String interval = "";
		
		if (obj != null) {
			try {
				interval = obj.getString("interval");
			} catch (JSONException e) {
				e.printStackTrace(); 
			}
		}
		
		return interval;
	}

    
    // 开始心跳
    public String api() {
    	// Same parsing as beatApi, but for the start request; Task turns its result into delay.
    	String str = "";
		String url = "http://app.examprep.example/api/heartbeat_start/";
		str = API.sendPost(url);
		JSONObject obj = API.stringToJSONObject(str);
		String interval = "";
		
		if (obj != null) {
			try {
				interval = obj.getString("interval");
			} catch (JSONException e) {
				e.printStackTrace(); 
			}
		}
		
		return interval;
	}

	public void showProgress(View v) {
		Intent intent = new Intent(getApplicationContext(), ShowProgress.class);
		startActivity(intent);
	}
	
	public void showSchool(View v) {
		Intent intent = new Intent(getApplicationContext(), ShowSchool.class);
		startActivity(intent);
	}
	
	public void showBook(View v) {
		Intent intent = new Intent(getApplicationContext(), ShowBook.class);
		startActivity(intent);
	}

	public void share(View v) {
		// pieValue is truncated: 37.8 gives 100 - 37 = 63% in the text, then the screen is
		// captured and shared.
		shareContent = "我在明德司考安卓客户端中完成了" + (100 - (int) pieValue) + "%的学习进度，击败了全国" + strBeat + "%的考生，我似乎已经看到了司考过关成绩单在向我招手！(分享自明德司考APP：http://app.examprep.example/entrance/download/）";
		screenShotAndShare(this, shareContent);
	}
	
	private static Bitmap takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		// The drawing cache of the whole window decor gives the current screen as a bitmap.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top is the status bar height, the rows above the visible window.
		int statusBarHeight = frame.top;
		
		// 得到当前手机的宽度
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		
		// 去掉status bar高度的截屏
		Bitmap b = Bitmap.createBitmap(b1,0, statusBarHeight, width, activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight);

		// The crop starts below the status bar and spans the display height minus it: 1920 high
		// with a 50 px bar keeps rows 50 to 1919; the cache is released once the crop is made.
		view.destroyDrawingCache();
		return b;
	}

	/**
	 * 实现截屏并且分享到微信,空间和微博.
	 * 
	 * @param activity
	 * @param shareMsg
	 *            分享的内容
	 */
	public static void screenShotAndShare(Activity activity, String shareMsg) {
		// Static so showDialog and share can both use it; sets text, circle title and the
		// screenshot image on the shared service, then opens sharing with false as the second
		// argument.
		Bitmap screenShot = takeScreenShot(activity);
		// 设置分享内容
		mController.setShareContent(shareMsg);
		// 给要分享到微信朋友圈的文字信息赋值
		wxHandler.setCircleTitle(shareMsg);
		
		// 设置分享图片
		mController.setShareImage(new UMImage(activity, screenShot));
		boolean mIsShowBoard = false;
		// 开启分享面板
		mController.openShare(activity, mIsShowBoard);
	}

	public void studyQuick(View v) {
		showWindow(v);
	}

	public void moniStudy(View v) {
		Intent intent = new Intent(getApplicationContext(), Moni.class);
		startActivity(intent);
	}
	
	public void studySpecial(View v) {
		Intent intent = new Intent(getApplicationContext(), Special.class);
		startActivity(intent);
	}
	
	public void studyZhenTi(View v) {
		Intent intent = new Intent(getApplicationContext(), ZhenTiList.class);
		startActivity(intent);
	}
	
	public void studyFreeLaw(View v) {
		// Sets the free-law Splash flag, then opens FreeLawClass as its own screen, apart from the
		// copy hosted in the pager.
		Splash.freelaw = true;
		Splash.collectedlaw = false;
		Intent intent = new Intent(getApplicationContext(), FreeLawClass.class);
		startActivity(intent);
	}

	// 动画效果1
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Marks the new tab current, resets the old tab's image, slides the indicator from the old
		 * offset to the new one and loads the new page's data; currIndex changes only after the
		 * switch, so the branches still see the previous page.
		 */
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {// arg0为当前页卡编号
			case 0:
				mTab1.setImageDrawable(getResources().getDrawable(R.drawable.tab_cur));

				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
					mTab2.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
					mTab3.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
					mTab4.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(four, 0, 0, 0);
					mTab5.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} 
				// Pages 0 and 1 share initProgressView, whose MixTask also fills the category
				// page.
				initProgressView();
				break;
			case 1:
				mTab2.setImageDrawable(getResources().getDrawable(R.drawable.tab_cur));

				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, one, 0, 0);
					mTab1.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
					mTab3.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
					mTab4.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(four, 0, 0, 0);
					mTab5.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} 

				initProgressView();
				break;
			case 2:
				mTab3.setImageDrawable(getResources().getDrawable(R.drawable.tab_cur));

				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, two, 0, 0);
					mTab1.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
					mTab2.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
					mTab4.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(four, 0, 0, 0);
					mTab5.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} 
				// The free-law page is a hosted activity that loads itself, so no init call is
				// made here.
				break;
			case 3:
				mTab4.setImageDrawable(getResources().getDrawable(R.drawable.tab_cur));

				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, three, 0, 0);
					mTab1.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
					mTab2.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
					mTab3.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(four, 0, 0, 0);
					mTab5.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} 

				initWrongView();
				break;
			case 4:
				mTab5.setImageDrawable(getResources().getDrawable(R.drawable.tab_cur));

				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, three, 0, 0);
					mTab1.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
					mTab2.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
					mTab3.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(four, 0, 0, 0);
					mTab4.setImageDrawable(getResources().getDrawable(R.drawable.tab_weixin_normal));
				} 
				initCollectView();
				break; 
			}
			currIndex = arg0;
			// setFillAfter keeps the indicator where the 150 ms slide ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(150);
			mTabImg.startAnimation(animation);
			
			// Guides are checked again after every page change.
			showGuide();
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}

	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// onPageSelected fires when the page really changes and does the tab and data work.
			mTabPager.setCurrentItem(index);
		}
	}
	
	public void hideMenuButtonClicked(View vlick){
		// Closes the menu only when it is showing, so a stray tap does not open it.
		if (menu != null && menu.isMenuShowing())
			menu.toggle(true); 
	}
	
	public void guideButtonClicked(View vlick) {
	    String buttonTag = vlick.getTag().toString();
		// Marks the tag's guide number as seen before the tag changes.
		Function.setShowGuide(getApplicationContext(), Integer.parseInt(buttonTag));
	    
	    // Guide 1 chains to guide 2 on the same button; any other number hides it, and guide 3
	    // also restores the circle bar flag showGuide turned off.
	    if (Integer.parseInt(buttonTag) == 1) {
	    	vlick.setTag(2);
	    	vlick.setBackgroundResource(R.drawable.guide2);
	    } else {
	    	vlick.setVisibility(View.GONE);
	    	if (Integer.parseInt(buttonTag) == 3) {
	    		circleBar.setFlag(true);
	    	}
	    }
	}
	
	// 监听back键
	public void onBackPressed() {
		// Back closes an open side menu instead of leaving the screen.
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			super.onBackPressed();
		}
	}
	
	// 显示用户反馈界面
	private void feedback() {
		try {
			agent.startFeedbackActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * True for two seconds after a first back press; a second press in that window ends the
	 * process.
	 */
	private boolean isExit = false;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
			// Home stays open: the heartbeat the first back press stopped goes on.
			resumeHeartBeat();
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow!=null) {
				popupWindow.dismiss();
			}
			if(!isExit) {
				isExit = true;
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// mHandler clears isExit after 2000 ms; until then the beat runnable stays
				// removed.
				mHandler.sendEmptyMessageDelayed(0, 2000);
				handler.removeCallbacks(runnable);
			} else {
				finish();
				// finish then System.exit ends the whole process, not only this screen.
				System.exit(0);
			}
		}
		// Returns false for every key, without calling super.
		return false;
	}
	
	private void initPieChart(float mastered, float unmastered, float pundo){
    	// Rebinds the pie on every call; the pundo parameter shadows the field of the same name.
    	piechart = (PieChart) view_progress.findViewById(R.id.piechart);
		piechart.setOnClickListener(clickListener);
		
		List<TitleValueColorEntity> data3 = new ArrayList<TitleValueColorEntity>();
        data3.add(new TitleValueColorEntity("掌握", mastered,Color.parseColor("#586674")));
        data3.add(new TitleValueColorEntity("错题", unmastered,Color.parseColor("#7a9970")));
        data3.add(new TitleValueColorEntity("未完成", pundo,Color.parseColor("#44B5DF")));
        
        piechart.setData(data3);
        
        // Undone share in percent: 30, 20 and 50 give 50.
        pieValue = 100 * pundo/(mastered+unmastered+pundo);
    }

	private void showDialog(String tag) {
		// The message is used as the dialog title; Share reads shareContent when pressed, so the
		// text the pie click sets just after this call is the one shared.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(tag);
		builder.setPositiveButton("分享", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	screenShotAndShare(Home.this, shareContent);
            	dialog.dismiss();
            }
        });

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}

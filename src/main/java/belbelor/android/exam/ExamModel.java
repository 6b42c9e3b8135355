/*
 * Holds shared constants for the exam modes and results, plus static fields that carry the current
 * exam, category, mode and flags across the whole process. Instances are plain string beans for
 * one question's title, number, answer, choice, flag, index and mode.
 */
package belbelor.android.exam;

public final class ExamModel {
	public static final String WRONG_MODE = "wrong";	
	public static final String RESULT_RIHGT = "right";
	public static final String RESULT_WORNG = "worng";

	public static final String COLLECT_MODE = "collect";
	public static final String HISTORY_MODE = "history";

	public static final String PRACTICE_MODE = "practice";
	public static final String TEST_MODE = "test";

	/**
	 * Static and shared by every caller. Nothing in this class sets them apart from the initial
	 * null.
	 */
	public static String curExamId = null;
	public static String curExamName = null;
	public static String curCatagoryId = null;
	public static String curCatagoryName = null;
	
	public static String curExamMode = null;

	/**
	 * Starts true. Other code can read or change it through the class.
	 */
	public static boolean isCheck = true;
	
	public static boolean isDownload = false;
	public static boolean isOk = false;
	public static boolean isLook = false;
	/**
	 * Starts at -1 until another part of the program sets it.
	 */
	public static int firstExamIndex = -1;	//指定的默认题号
	
	/**
	 * Cleared only by clearData. Nothing in this class writes any other value.
	 */
	public static String overAnswer = "";
	public static String answerA = "";
	public static String answerB = "";
	public static String answerC = "";
	public static String answerD = "";

	/**
	 * 初始化变量
	 */
	private String title = null;
	private String num = null;
	private String answer = null;
	private String chioce = null;
	private String flag = null;
	private String index = null;
	private String mode = null;

	public ExamModel() {
		super();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getNum() {
		return this.num;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswer() {
		return this.answer;
	}

	public void setChioce(String chioce) {
		this.chioce = chioce;
	}

	public String getChioce() {
		return this.chioce;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFlag() {
		return this.flag;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getIndex() {
		return this.index;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
	
	public String getMode(){
		return mode;
	}
	
	/**
	 * An instance method that resets only the five static answer strings, so calling it on any
	 * instance clears them for every user and leaves that instance's own fields unchanged.
	 */
	public void clearData(){
		overAnswer = "";
		answerA = "";
		answerB = "";
		answerC = "";
		answerD = "";
	}
}

/*
 * Plain mutable holder for one history record, with seven String fields, each set and read through
 * its own setter and getter without validation.
 */
package belbelor.android.util;

public final class HistoryData {

	/**
	 * Every field starts null, and its getter returns null until the matching setter runs.
	 */
	private String title = null;
	private String num = null;
	private String answer = null;
	private String chioce = null;
	private String flag = null;
	private String index = null;
	private String mode = null;
	
	public void setTitle(String str) {
		this.title = str;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setNum(String str) {
		this.num = str;
	}
	
	public String getNum() {
		return num;
	}
	
	public void setAnswer(String str) {
		this.answer = str;
	}
	
	public String getAnswer() {
		return answer;
	}
	
	public void setChioce(String str) {
		this.chioce = str;
	}
	
	public String getChioce() {
		return chioce;
	}
	
	public void setFlag(String str) {
		this.flag = str;
	}
	
	public String getFlag() {
		return flag;
	}
	
	public void setIndex(String str) {
		this.index = str;
	}
	
	public String getIndex() {
		return index;
	}
	
	public void setMode(String str) {
		this.mode = str;
	}
	
	public String getMode() {
		return mode;
	}
}

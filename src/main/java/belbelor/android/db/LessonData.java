package belbelor.android.db;

//表章节类
public final class LessonData {
	// 章节ID
	private String sectionId = null;	
	// 供学习首页专用图片ID
	private int resourceId;	
	
	// 章节名
	private String sectionName = null;
	// 视频名称
	private String lessonName = null;
	// 视频url
	private String lessonUrl = null;
	// 视频时长
	private String lessonTime = null;
	// 视频缩略
	private String lessonImg = null;	
	// 栏目名称
	private String mode = null;
	// 收藏标识（0或1）
	private String flag = null;

	// 设置获取章节id
	public void setsectionId(String sectionId) {
		// sectionId is the value DBHome.isInHasAdd uses to find a stored lesson.
		this.sectionId = sectionId;
	}public String getsectionId() {
		return this.sectionId;
	}
	
	//设置获取供学习首页专用图片ID
	public void setResourceId(int resourceId) {
		// resourceId is not written by DBHome.insertHasAdd, so it is never stored in the table.
		this.resourceId = resourceId;
	}public int getResourceId() {
		return this.resourceId;
	}
	// 设置获取章节名
	public void setsectionName(String sectionName) {
		this.sectionName = sectionName;
	}public String getsectionName() {
		return this.sectionName;
	}
	// 设置获取视频名称
	public void setlessonName(String lessonName) {
		this.lessonName = lessonName;
	}public String getlessonName() {
		return this.lessonName;
	}
    // 设置获取视频url
	public void setlessonUrl(String lessonUrl) {
		this.lessonUrl = lessonUrl;
	}public String getlessonUrl() {
		return this.lessonUrl;
	}
    // 设置获取视频缩略
	public void setlessonImg(String lessonImg) {
		this.lessonImg = lessonImg;
	}public String getlessonImg() {
		return this.lessonImg;
	}
	// 设置获取视频时长
	public void setlessonTime(String lessonTime) {
		this.lessonTime = lessonTime;
	}public String getlessonTime() {
		return this.lessonTime;
	}	
	// 设置获取视频所属的栏目名称
	public void setMode(String mode) {
		this.mode = mode;
	}public String getMode() {
		return this.mode;
	}
	// 设置获取收藏标识
	public void setFlag(String flag) {
		// Stored as text; the field comment gives "0" or "1" as its values.
		this.flag = flag;
	}public String getFlag() {
		return this.flag;
	}	
}

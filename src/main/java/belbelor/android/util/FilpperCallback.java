/*
 * Callback interface with one method, called with an int when the selected subject changes.
 */
package belbelor.android.util;

/**
 * 科目选择回调接口
 */
public interface FilpperCallback {
    public void subjectChange(int which);

}

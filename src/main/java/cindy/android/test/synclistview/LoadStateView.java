package cindy.android.test.synclistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import belbelor.android.wanguo.R;

/**
 * Loading state of a list: a spinner between startLoad and stopLoad, and after showEmpty a note
 * with a button that runs the reload listener. The parts come from common_loading.
 */
public class LoadStateView extends LinearLayout {

	private View progBar;
	private View downLoadErrMsgBox;
	private Button btnListLoadErr;

	public LoadStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// With attachToRoot true, the layout's children are added to this view, so the lookups
		// below find them.
		LayoutInflater.from(context).inflate(R.layout.common_loading, this, true);
		progBar = findViewById(R.id.progBar);
		downLoadErrMsgBox = findViewById(R.id.downLoadErrMsgBox);
		btnListLoadErr = (Button) findViewById(R.id.btnListLoadErr);
	}

	public void setOnReloadClickListener(View.OnClickListener listener) {
		btnListLoadErr.setOnClickListener(listener);
	}

	public void startLoad() {
		setVisibility(View.VISIBLE);
		progBar.setVisibility(View.VISIBLE);
		// Hides a note left by an earlier showEmpty, so a reload shows only the spinner.
		downLoadErrMsgBox.setVisibility(View.GONE);
	}

	public void stopLoad() {
		// Hides the whole view. The children keep their visibility, and startLoad or showEmpty
		// reset it.
		setVisibility(View.GONE);
	}

	public void showEmpty() {
		setVisibility(View.VISIBLE);
		progBar.setVisibility(View.GONE);
		downLoadErrMsgBox.setVisibility(View.VISIBLE);
	}
}

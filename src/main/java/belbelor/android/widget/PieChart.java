/*
 * Sums the entry values, then draws each entry as a slice whose angle is its share of 360 degrees,
 * inside the largest square centred in the view; setData stores the list and triggers a redraw.
 */
package belbelor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import cn.limc.androidcharts.entity.TitleValueColorEntity;

/**
 * Pie chart: each entry's share of the sum of values is drawn as a slice in the entry's colour,
 * clockwise from the top.
 */
public class PieChart extends View {

	private List<TitleValueColorEntity> data;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<TitleValueColorEntity> data) {
		this.data = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null) {
			return;
		}
		float total = 0;
		for (TitleValueColorEntity entity : data) {
			total += entity.getValue();
		}
		// An empty list or a zero sum draws nothing, which also avoids dividing by zero below.
		if (total <= 0) {
			return;
		}
		// The smaller side sets the square, so the pie stays round; in a 300 by 200 view it is 200
		// wide, starting 50 from the left.
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		oval.set(left, top, left + size, top + size);

		// Angle -90 points up, and positive sweeps run clockwise.
		float start = -90;
		for (TitleValueColorEntity entity : data) {
			// With values 1 and 3 the total is 4, so the slices sweep 90 and 270 degrees.
			float sweep = 360 * entity.getValue() / total;
			paint.setColor(entity.getColor());
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
	}
}

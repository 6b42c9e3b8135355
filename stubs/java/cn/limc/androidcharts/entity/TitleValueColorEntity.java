/*
 * Stand-in for the charts library's TitleValueColorEntity (an outside library that is not
 * bundled): one share of a pie chart, its value and colour; nothing reads its title.
 */
package cn.limc.androidcharts.entity;

public class TitleValueColorEntity {

	private float value;
	private int color;

	public TitleValueColorEntity(String title, float value, int color) {
		this.value = value;
		this.color = color;
	}

	public float getValue() {
		return value;
	}

	public int getColor() {
		return color;
	}
}

/*
 * Stand-in for the charts library's TitleValueColorEntity (an outside library that is not
 * bundled): one share of a pie chart, its title, value and colour.
 */
package cn.limc.androidcharts.entity;

public class TitleValueColorEntity {

	private String title;
	private float value;
	private int color;

	public TitleValueColorEntity(String title, float value, int color) {
		this.title = title;
		this.value = value;
		this.color = color;
	}

	public String getTitle() {
		return title;
	}

	public float getValue() {
		return value;
	}

	public int getColor() {
		return color;
	}
}

/*
 * Immutable pair set in the constructor; PieChart draws a negative value as zero and shows only
 * the percentage for a null name.
 */
package cn.lantaria.tool;

/**
 * One slice of the PieChart: a label and a value; the slice's share is value / sum of all values.
 */
public class PieData {

	private String name;
	private float value;

	public PieData(String name, float value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public float getValue() {
		return value;
	}
}

/*
 * Axis using the shared layout and drawing, with tick type 1.
 */
package com.fr.chart.axis;

public class	CategoryAxis extends AbstractAxis{

	public CategoryAxis(){
		this.setTickMarkType(1);
	}

}

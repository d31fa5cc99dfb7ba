/*
 * Axis using the shared layout and drawing, with tick type 1.
 */
package com.fr.chart.axis;

public class	ValueAxis extends AbstractAxis{

	public ValueAxis(){
		this.setTickMarkType(1);
	}

}

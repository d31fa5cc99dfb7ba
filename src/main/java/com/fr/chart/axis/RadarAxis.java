/*
 * Radar axis that never reports a title, so no title space is measured or drawn, and that ignores
 * external label visibility changes. Tick type 0 means paint draws no ticks. Before measuring, or
 * before painting through the five-argument paint, it turns labels on for position 2 and off
 * elsewhere, and that setting stays in the inherited state.
 */
package com.fr.chart.axis;

import com.fr.chart.Title;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class	RadarAxis extends ValueAxis{

	public RadarAxis(){
		this.setTickMarkType(0);
	}

	public Title getTitle(){
		return null;
	}

	public void setTitle(Title title){
	}
    public void setLabelVisible(boolean visible) {
    }
    
    public double getMaxSpace(int layoutPosition,List labelList,boolean hiddenTitleSpace){
        if(layoutPosition == 2){
            super.setLabelVisible(true);
        }else{
            super.setLabelVisible(false);
        }
        return super.getMaxSpace(layoutPosition,labelList,hiddenTitleSpace);
    }
    
	public void paint(Graphics2D g, Rectangle2D plotBounds,int layoutPosition,List labellist,boolean tickMarkBetweenLabels){        
		if(layoutPosition == 2){
            super.setLabelVisible(true);
        }else{
            super.setLabelVisible(false);
        }
        super.paint(g,plotBounds,layoutPosition,labellist,tickMarkBetweenLabels);
	}

}

/*
 * Measures and draws one chart axis inside a given rectangle: its line, its tick marks, its text
 * labels and an optional title, for layout positions 1 to 4. The style state lives in fields that
 * the getters and setters expose: title, line colour, label font, rotation, format and tick mark
 * type. getMaxSpace and getTitleSpace measure the room the axis needs from that state and a label
 * list, and paint reads the same state to draw. The short paint overloads supply default arguments
 * and pass down to the nine-argument version, which draws on a translated copy of the Graphics2D.
 * Positions 1 and 3 spread labels across the width and size by text height; positions 2 and 4
 * spread them down the height and size by text width.
 */
package com.fr.chart.axis;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.core.GraphHelper;
import com.fr.chart.Title;
import com.fr.chart.core.ChartUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.text.Format;
import java.util.List;

public abstract class AbstractAxis implements Axis{
	private Title	title = new Title();
	private java.awt.Color	axisLineColor = java.awt.Color.black;
	private boolean	labelVisible = true;
	/**
	 * The label font is read from the shared FRContext defaults each time an axis is constructed.
	 */
	private FRFont	labelFont = FRContext.getFRContext().getDefaultValues().getFRFont();
	private int	labelRotation = 0;
	/**
	 * Held only for getLabelFormat and clone; labels reach paint and getMaxSpace as ready strings
	 * and are drawn as given.
	 */
	private Format	lableFormat = null;
	/**
	 * paint draws ticks on one side of the line for 1, on the other side for 2, on both for 3, and
	 * none for any other value.
	 */
	private int tickMarkType = 1;

	/**
	 * Unqualified uses of these four names inside this class resolve to these constants, which
	 * hide those of Axis. LINE_LABEL_GAP is 4 here but 6 in Axis, and the position-3 tick code
	 * names Axis.TICKMARK_LENGTH explicitly.
	 */
	public static final int LINE_SIZE = 1;
	public static final int LINE_LABEL_GAP = 4;
	public static final int LABEL_TITLE_GAP = 1;
	public static final int TICKMARK_LENGTH = 4;

	/**
	 * Stored and returned as is; nothing in this class parses or reads them.
	 */
	public String minValue = null;
	public String maxValue = null;

	protected AbstractAxis(){
	}

	public Title getTitle(){
		return this.title;
	}

	public void setTitle(Title title){
		this.title =title;
	}

	public void setMinValue(String minValue){
		this.minValue = minValue;
	}

	public String getMinValue(){
		return this.minValue;
	}

	public void setMaxValue(String maxValue){
		this.maxValue = maxValue;
	}

	public String getMaxValue(){
		return this.maxValue;
	}

    /**
     * 获得轴的直线颜色。
     * @return  轴的直线颜色。
     */
    public Color getAxisLineColor() {
        return axisLineColor;
    }

    /**
     * 设置轴的直线颜色。
     * @param _color  轴的直线颜色。
     */
    public void setAxisLineColor(Color _color) {
        this.axisLineColor = _color;
    }

    /**
     * 判定轴标签是否可见。
     *@return  轴标签是否可见。
     */
    public boolean isLabelVisible() {
        return this.labelVisible;
    }

    /**
     * 设置轴标签可见。
     *@param _visible  轴标签是否可见。
     */
    public void setLabelVisible(boolean _visible) {
        this.labelVisible = _visible;
    }

    /**
     * 获得轴标签字体属性。
     *@return  轴标签字体属性。
     */
    public FRFont getLabelFont() {
        return this.labelFont;
    }

    /**
     * 设置轴标签字体属性。
     *@param _font  轴标签字体属性。
     */
    public void setLabelFont(FRFont _font) {
        this.labelFont = _font;
    }

    /**
     * 获得轴标签角度。
     *@return  轴标签角度。
     */
    public int getLabelRotation() {
        return this.labelRotation;
    }

    /**
     * 设置轴标签角度。
     *@param rotation  轴标签角度。
     */
    public void setLabelRotation(int rotation) {
        this.labelRotation = rotation;
    }
    
    /**
     * 获得轴标签格式化。
     *@return  轴标签格式化。
     */
    public Format getLabelFormat(){
        return lableFormat;
    }
    
    /**
     * 设置轴标签格式化。
     *@param lableFormat 
     * 			轴标签格式化。
     */
    public void setLabelFormat(Format lableFormat){
        this.lableFormat = lableFormat;
    }


	/**
	 * 返回刻度线类型。
	 *@return  返回刻度线类型。
	 */
	public int getTickMarkType(){
		return this.tickMarkType;
	}

	/**
	 * 设置刻度线类型。
     *@param tickMarkType 刻度类型。
	 */
	public void setTickMarkType(int tickMarkType){
		this.tickMarkType = tickMarkType;
	}

    /**
     *  得到axis title的间距.
     *@param layoutPosition
     *         轴位置
     *@return 得到axis title的间距.
     */
    public double getTitleSpace(int layoutPosition){
        // A missing title, or a title with null or empty text, reserves no space. Otherwise the
        // measured size gains LABEL_TITLE_GAP, e.g. a title 18 high at position 1 gives 19.
        if(this.getTitle() == null || this.getTitle().getText() == null || this.getTitle().getText().length() <= 0){
            return 0;
        }
        // 1、3 为水平轴, 取标题高度; 2、4 为垂直轴, 取标题宽度
        switch(layoutPosition){
            case 1 :
            case 3 :
                return ChartUtil.getTextDimension(this.title.getText(), this.title.getFRFont(), this.title.getRotation(), this.title.getBorderStyle() ).getHeight() + AbstractAxis.LABEL_TITLE_GAP;
            case 2 :
            case 4 :
                return ChartUtil.getTextDimension(this.title.getText(), this.title.getFRFont(), this.title.getRotation(), this.title.getBorderStyle() ).getWidth() + AbstractAxis.LABEL_TITLE_GAP;
            // Position codes outside 1 to 4 reserve no title space.
            default:
                return 0;
        }
    }

    /**
	 *  得到轴所占的最大空间.
	 *@param layoutPosition
	 *         轴位置
	 *@return  得到轴所占的最大空间
	 */
	public double getMaxSpace(int layoutPosition, List labelList,boolean hiddenTitleSpace){
		// Sums, across the axis, the tallest (or widest) label, the label gap, the title (only
		// when hiddenTitleSpace is true) and the line. E.g. at position 1, labels 12 and 14 high
		// and a title 20 high give 14 + 4 + 20 + 1 + 1 = 40. Any other position code gets only
		// LINE_SIZE, 1.
		double maxLabelWidth = 0;
		if(layoutPosition == 1 || layoutPosition == 3){
			if(isLabelVisible()){
				// Each element is cast to String, and the measured box includes the label
				// rotation. An empty list with labels visible still adds the gap, giving 0 + 4.
				for(int i = 0; i < labelList.size(); i++){
					maxLabelWidth = Math.max(GraphHelper.stringDimension((String)labelList.get(i),this.getLabelFont(),getLabelRotation()).getHeight(), maxLabelWidth);
				}
				maxLabelWidth += LINE_LABEL_GAP;
			}
			if (this.getTitle() != null && this.getTitle().getText() != null && this.getTitle().getText().length() > 0 && hiddenTitleSpace) {
			    maxLabelWidth += ChartUtil.getTextDimension(this.title.getText(), this.title.getFRFont(), this.title.getRotation(), this.title.getBorderStyle() ).getHeight() + LABEL_TITLE_GAP;
			}
		}
		else if(layoutPosition == 2 || layoutPosition == 4){
			// Vertical positions measure label width instead of height, so long labels widen a
			// side axis.
			if(isLabelVisible()){
				for(int i = 0; i < labelList.size(); i++){
					maxLabelWidth = Math.max(GraphHelper.stringDimension((String)labelList.get(i),this.getLabelFont(),getLabelRotation()).getWidth(), maxLabelWidth);
				}
				maxLabelWidth += LINE_LABEL_GAP;
			}
			if(this.getTitle() != null && this.getTitle().getText() != null && this.getTitle().getText().length() > 0 && hiddenTitleSpace){
				maxLabelWidth += ChartUtil.getTextDimension(this.title.getText(), this.title.getFRFont(), this.title.getRotation(),this.title.getBorderStyle() ).getWidth() + LABEL_TITLE_GAP;
			}
		}
		// LINE_SIZE is added on every path, even when labels and title add nothing.
		return maxLabelWidth + LINE_SIZE;
	}
	
    /**
     *  绘制图层.
     *@param g
     *         图形对象
     *@param plotBounds
     *         轴位置
     */
	public void paint(Graphics2D g, Rectangle2D plotBounds,int layoutPosition,List labelList,boolean tickMarkBetweenLabels){
	    // margin false and gap 0 make fix 0, so nothing is offset.
	    this.paint(g, plotBounds, layoutPosition, labelList,tickMarkBetweenLabels,false,0);
	}

    /**
     *  绘制图层.
     *@param g
     *         图形对象
     *@param plotBounds
     *         轴位置
     *@param margin
     *         是否偏移
     *@param gap
     *         与轴的间隔
     */
	public void paint(Graphics2D g, Rectangle2D plotBounds, int layoutPosition, List labelList, boolean tickMarkBetweenLabels,boolean margin,double gap){
	    // reverseTick false means no second line and no reverse ticks are drawn.
	    this.paint(g, plotBounds, layoutPosition, labelList, tickMarkBetweenLabels, margin, gap, false, 0);
	}
	
    /**
     *  绘制图层.
     *@param g
     *         图形对象
     *@param plotBounds
     *         轴位置
     *@param margin
     *         是否偏移
     *@param gap
     *         与轴的间隔
     */
    public void paint(Graphics2D g, Rectangle2D plotBounds, int layoutPosition, List labelList, boolean tickMarkBetweenLabels,boolean margin,double gap, boolean reverseTick, double reversegap) {
        // A rectangle with zero or negative width or height returns before anything is drawn.
        if(plotBounds.getWidth() <= 0 || plotBounds.getHeight() <= 0){
            //没有空间画了不画
            return;
        }
        
        // Text at positions 2 and 3 is scaled by min(sqrt(extent / 120), 1): width 30 gives
        // sqrt(0.25) = 0.5, and 120 or more gives 1, so text on short axes shrinks.
        int div = 120;
        // The translate, colour and font changes below go to this copy, so the caller's Graphics2D
        // keeps its own state.
        Graphics2D g2d = (Graphics2D)g.create();
        // fix is the gap truncated to int and applies only when margin is set; e.g. gap 2.7 gives
        // 2. Only positions 2 and 3 use it; positions 1 and 4 ignore margin and gap.
        int fix = 0;
        if(margin){
            fix = (int)gap;
        }else{
            fix = 0;
        }
        // From here on (0,0) is the top-left of plotBounds, and every coordinate is relative to
        // it.
        g2d.translate(plotBounds.getX(), plotBounds.getY());

        // Position 3 puts the line along the top at y = fix, with labels below it and the title at
        // the bottom. Any position outside 1 to 4 matches no branch and draws nothing.
        if (layoutPosition == 3) {
            int adj = 0;
            if(margin){
                adj = 1;
            }
            g2d.setColor(this.getAxisLineColor());
            //绘制轴
            GraphHelper.drawLine(g2d, 0 - fix, fix, plotBounds.getWidth() - fix + 1, fix);
            if (reverseTick) {
                // With reverseTick, a second parallel line is drawn reversegap lower.
                GraphHelper.drawLine(g2d, 0 - fix, fix + reversegap, plotBounds.getWidth() - fix, fix + reversegap);
            }
            //分类的lable位置
            double[] labelPositionList = new double[labelList.size()];
            // An empty label list skips ticks and labels, but the line and title are still drawn.
            if(labelPositionList.length > 0){
                //得到刻度线位置
                double[] tickPositionList;
                // Labels sit on ticks: n ticks span 0 to width, e.g. width 300 and 4 labels give
                // 0, 100, 200, 300. With a single label the first and last index coincide, the
                // later write wins, and the label lands at width. splitUnit is then width / 0,
                // which is infinite in double arithmetic, but the loop does not run.
                if(tickMarkBetweenLabels){
                    tickPositionList = new double[labelList.size()];
                    double splitUnit = plotBounds.getWidth() / (tickPositionList.length - 1);
                    tickPositionList[0] = 0;
                    labelPositionList[0] = tickPositionList[0];
                    tickPositionList[tickPositionList.length - 1] = plotBounds.getWidth();
                    labelPositionList[labelPositionList.length - 1] = tickPositionList[tickPositionList.length - 1];
                    int i = 1;
                    while(i < (tickPositionList.length - 1)){
                        tickPositionList[i] =  splitUnit * i;
                        labelPositionList[i] = tickPositionList[i];
                        i++;
                    }
                }else{
                    // Labels are centred in slots: n labels need n + 1 ticks. E.g. width 300 and 3
                    // labels give ticks 0, 100, 200, 300 and labels at 50, 150, 250.
                    tickPositionList = new double[labelList.size() + 1];
                    double splitUnit = plotBounds.getWidth() / (tickPositionList.length - 1);
                    double labelshift = splitUnit / 2;
                    tickPositionList[0] = 0;
                    labelPositionList[0] = tickPositionList[0] + labelshift;
                    tickPositionList[tickPositionList.length - 1] = plotBounds.getWidth();
                    labelPositionList[labelPositionList.length - 1] = plotBounds.getWidth() - labelshift;
                    int i = 1;
                    while(i < (tickPositionList.length - 1)){
                        tickPositionList[i] = splitUnit * i;
                        labelPositionList[i] = tickPositionList[i] + labelshift;
                        i++;
                    }
                }
                //画刻度线
                int minOffset = 0;
                if(margin) minOffset = 1;
                // Type 1 or 3 draws ticks upward from y = fix - 4 to fix, away from the labels.
                // The loop starts at 1, so the tick at x = 0 is skipped; i is never 0, so ox is
                // always 0.2 and each tick lands at tick - fix + 0.8.
                if(this.getTickMarkType() == 1 || this.getTickMarkType() == 3){
                    int i = 1;
                    while(i < tickPositionList.length){
                        float ox = 1;
                        if(i != 0){
                            ox = (float)0.2;
                        }
                        GraphHelper.drawLine(g2d, tickPositionList[i] - fix - ox + 1, -Axis.TICKMARK_LENGTH + fix, tickPositionList[i] - fix - ox + 1, fix);
                        if(reverseTick){
                            // Reverse ticks also point upward and end on the second line.
                            GraphHelper.drawLine(g2d, tickPositionList[i] - fix - minOffset, -Axis.TICKMARK_LENGTH + fix + reversegap, tickPositionList[i] - fix - minOffset, fix+reversegap);    
                        }
                        i++;
                    }
                }
                // Type 2 or 3 draws ticks downward from the line, on the label side, starting at
                // tick 0. The first tick shifts left by the whole fix and the rest by a fifth of
                // it. E.g. margin with gap 5 (fix 5, minOffset 1) puts tick 0 at -6 and tick 100
                // at 98.
                if(this.getTickMarkType() == 2 || this.getTickMarkType() == 3){
                    int i = 0;
                    while(i < tickPositionList.length){
                        float ox = 1;
                        if(i != 0){
                            ox = (float)0.2;
                        }
                        GraphHelper.drawLine(g2d, tickPositionList[i] - ox*fix - minOffset, fix, tickPositionList[i] - ox*fix - minOffset, Axis.TICKMARK_LENGTH + fix);
                        if(reverseTick){
                            GraphHelper.drawLine(g2d, tickPositionList[i] - ox*fix - minOffset, -Axis.TICKMARK_LENGTH + fix + reversegap, tickPositionList[i] - ox*fix - minOffset, fix +reversegap);
                        }
                        i++;
                    }
                }
                //画刻度线的标签
                if(isLabelVisible()){
                    // Labels are drawn in the label font's foreground colour.
                    g2d.setFont(this.getLabelFont());
                    g2d.setColor(this.getLabelFont().getForeground());
                    // With reverseTick the labels drop by reversegap as well, so they sit below
                    // the second line.
                    if(reverseTick){
                        int i = 0;
                        while(i < labelPositionList.length){
                            String label = (String)labelList.get(i);
                            Dimension2D labelDim = GraphHelper.stringDimension(label, this.getLabelFont(), this.getLabelRotation());
                            double sz = Math.min(Math.sqrt(plotBounds.getWidth() / div), 1.0d);
                            // x is truncated to int before fix is subtracted (150.6 becomes 150).
                            // The label is centred LINE_LABEL_GAP plus half its height below the
                            // line, and the rotation is negated for drawing.
                            GraphHelper.drawRotatedString(g2d,label,(int)labelPositionList[i]- fix,LINE_LABEL_GAP + (labelDim.getHeight() / 2) + fix+reversegap,-this.getLabelRotation(), sz);
                            i++;
                        }
                    }else{
                        int i = 0;
                        while(i < labelPositionList.length){
                            String label = (String)labelList.get(i);
                            Dimension2D labelDim = GraphHelper.stringDimension(label, this.getLabelFont(), this.getLabelRotation());
                            double sz = Math.min(Math.sqrt(plotBounds.getWidth() / div), 1.0d);
                            GraphHelper.drawRotatedString(g2d,label,(int)labelPositionList[i]-fix,LINE_LABEL_GAP + (labelDim.getHeight() / 2) + fix,-this.getLabelRotation(), sz);
                            i++;
                        }
                    }
                }
            }
            // The title is centred horizontally, with its bottom at height + fix.
            if (this.getTitle() != null && this.getTitle().getText() != null && this.getTitle().getText().length() > 0) {
                Dimension2D titleDims = ChartUtil.getTextDimension(this.title.getText(), this.title.getFRFont(), this.title.getRotation(),this.title.getBorderStyle() );
                double sz = Math.min(1d, Math.sqrt(plotBounds.getWidth() / div));
                ChartUtil.paintText(g2d,new Rectangle2D.Double( (plotBounds.getWidth() - titleDims.getWidth()) / 2, plotBounds.getHeight() - titleDims.getHeight() + fix, titleDims.getWidth(), titleDims.getHeight()),this.title.getText(),this.title.getBackground(),this.title.getFRFont(), this.title.getRotation(),this.title.getBorderStyle(),this.title.getBorderColor(),sz );
            }

        }else if(layoutPosition == 2){
            g2d.setColor(this.getAxisLineColor());
            //绘制轴
            if(margin){
                // Both branches draw a line height - 1 long; margin moves it up one pixel.
                GraphHelper.drawLine(g2d, plotBounds.getWidth() - fix, fix, plotBounds.getWidth() - fix, plotBounds.getHeight()+fix-1);
            }else{
                GraphHelper.drawLine(g2d, plotBounds.getWidth() - fix, fix + 1, plotBounds.getWidth() - fix, plotBounds.getHeight()+fix);
            }
            // At least one label is needed, because index 0 is written unconditionally. Positions
            // run from 0 at the top to height at the bottom, with labels on the ticks; e.g. height
            // 200 and 3 labels give 0, 100, 200.
            double[] tickPositionList = new double[labelList.size()];
            double[] labelPositionList = new double[labelList.size()];
            double splitUnit = plotBounds.getHeight() / (tickPositionList.length - 1);
            labelPositionList[0] = 0;
            tickPositionList[0] = labelPositionList[0];
            labelPositionList[labelPositionList.length - 1] = plotBounds.getHeight();
            tickPositionList[tickPositionList.length - 1] = labelPositionList[labelPositionList.length - 1];
            int i = 1;
            while(i < (tickPositionList.length - 1)){
                labelPositionList[i] =  splitUnit * i;
                tickPositionList[i] = labelPositionList[i];
                i++;
            }
            //画刻度线
            int minOffset = 0;
            // The one-pixel shift applies only when margin and reverseTick are both set.
            if(margin && reverseTick) {
                minOffset = 1;
            }
            // Outward ticks stop before the last position, so the bottom tick is omitted.
            if(this.getTickMarkType() == 1 || this.getTickMarkType() == 3){
                i = 0;
                while(i < (tickPositionList.length-1)){
                    GraphHelper.drawLine(g2d, plotBounds.getWidth() - fix, tickPositionList[i] + fix - minOffset, plotBounds.getWidth() + TICKMARK_LENGTH - fix, tickPositionList[i] + fix - minOffset);
                    i++;
                }
            }
            // Inward ticks cover every position, the bottom one included.
            if(this.getTickMarkType() == 2 || this.getTickMarkType() == 3){
                i = 0;
                while(i < tickPositionList.length){
                    GraphHelper.drawLine(g2d, plotBounds.getWidth() - fix, tickPositionList[i] + fix - minOffset, plotBounds.getWidth() - TICKMARK_LENGTH - fix, tickPositionList[i] + fix - minOffset);
                    i++;
                }
            }

            if(this.getTitle() != null && this.getTitle().getText() != null && this.getTitle().getText().length() > 0){
                Dimension2D titleDims = ChartUtil.getTextDimension(this.title.getText(), this.title.getFRFont(), this.title.getRotation(),this.title.getBorderStyle() );
                double sz = Math.min(1d, Math.sqrt(plotBounds.getHeight() / div));
                // The title's left edge is at -fix, and it is centred vertically and scaled by the
                // height.
                ChartUtil.paintText(g2d,new Rectangle2D.Double(0 - fix,(plotBounds.getHeight() - titleDims.getHeight()) / 2, titleDims.getWidth(), titleDims.getHeight()),this.title.getText(),this.title.getBackground(),this.title.getFRFont(), this.title.getRotation(),this.title.getBorderStyle(),this.title.getBorderColor(),sz );
            }
            if(isLabelVisible()){
                g2d.setFont(this.getLabelFont());
                g2d.setColor(this.getLabelFont().getForeground());
                i = 0;
                while(i < labelPositionList.length){
                    String label = (String)labelList.get(i);
                    Dimension2D labelDim = GraphHelper.stringDimension(label, this.getLabelFont(), this.getLabelRotation());
                    double sz = Math.min(Math.sqrt(plotBounds.getHeight() / div), 1.0d);
                    // The label is centred LINE_LABEL_GAP plus half its width left of the line, at
                    // y = tick + fix; unlike the horizontal case, x is not truncated.
                    GraphHelper.drawRotatedString(g2d,label,plotBounds.getWidth() - LINE_LABEL_GAP - (labelDim.getWidth() / 2) - fix,labelPositionList[i] + fix,-this.getLabelRotation(), sz);
                    i++;
                }
            }

        }else if(layoutPosition == 1){
            g2d.setColor(this.getAxisLineColor());
            //绘制轴
            GraphHelper.drawLine(g2d, 0, plotBounds.getHeight(), plotBounds.getWidth(), plotBounds.getHeight());
            //分类的lable位置
            double[] labelPositionList = new double[labelList.size()];
            //得到刻度线位置
            double[] tickPositionList;
            // This position guards the empty list: no ticks are drawn, and the label loop has
            // nothing to draw.
            if(labelPositionList.length == 0){
                tickPositionList = new double[0];
            }else if(tickMarkBetweenLabels){
                tickPositionList = new double[labelList.size()];
                double splitUnit = plotBounds.getWidth() / (tickPositionList.length - 1);
                tickPositionList[0] = 0;
                labelPositionList[0] = tickPositionList[0];
                tickPositionList[tickPositionList.length - 1] = plotBounds.getWidth();
                labelPositionList[labelPositionList.length - 1] = tickPositionList[tickPositionList.length - 1];
                int i = 1;
                while(i < (tickPositionList.length - 1)){
                    tickPositionList[i] =  splitUnit * i;
                    labelPositionList[i] = tickPositionList[i];
                    i++;
                }
            }else{
                tickPositionList = new double[labelList.size() + 1];
                double splitUnit = plotBounds.getWidth() / (tickPositionList.length - 1);
                double labelshift = splitUnit / 2;
                tickPositionList[0] = 0;
                labelPositionList[0] = tickPositionList[0] + labelshift;
                tickPositionList[tickPositionList.length - 1] = plotBounds.getWidth();
                labelPositionList[labelPositionList.length - 1] = plotBounds.getWidth() - labelshift;
                int i = 1;
                while(i < (tickPositionList.length - 1)){
                    tickPositionList[i] = splitUnit * i;
                    labelPositionList[i] = tickPositionList[i] + labelshift;
                    i++;
                }
            }
            //画刻度线
            if(this.getTickMarkType() == 1 || this.getTickMarkType() == 3){
                int i = 0;
                while(i < tickPositionList.length){
                    GraphHelper.drawLine(g2d, tickPositionList[i], plotBounds.getHeight(), tickPositionList[i], plotBounds.getHeight() + TICKMARK_LENGTH);
                    i++;
                }
            }
            if(this.getTickMarkType() == 2 || this.getTickMarkType() == 3){
                int i = 0;
                while(i < tickPositionList.length){
                    GraphHelper.drawLine(g2d, tickPositionList[i], plotBounds.getHeight(), tickPositionList[i], plotBounds.getHeight() - TICKMARK_LENGTH);
                    i++;
                }
            }
            // 标签画在标题之下
            double titleSpace = 0;
            if(this.getTitle() != null && this.getTitle().getText() != null && this.getTitle().getText().length() > 0){
                Dimension2D titleDims = ChartUtil.getTextDimension(this.title.getText(), this.title.getFRFont(), this.title.getRotation(),this.title.getBorderStyle() );
                // titleSpace pushes the labels down by the title height plus 1; without a title
                // the labels start at the top.
                titleSpace = titleDims.getHeight() + LABEL_TITLE_GAP;
                // This paintText call passes no scale, so the title is not shrunk on short axes.
                ChartUtil.paintText(g2d,new Rectangle2D.Double((plotBounds.getWidth() - titleDims.getWidth()) / 2, 0, titleDims.getWidth(), titleDims.getHeight()),this.title.getText(),this.title.getBackground(),this.title.getFRFont(), this.title.getRotation(),this.title.getBorderStyle(),this.title.getBorderColor());
            }
            //画刻度线的标签
            if(isLabelVisible()){
                g2d.setFont(this.getLabelFont());
                g2d.setColor(this.getLabelFont().getForeground());
                int i = 0;
                while(i < labelPositionList.length){
                    String label = (String)labelList.get(i);
                    Dimension2D labelDim = GraphHelper.stringDimension(label, this.getLabelFont(), this.getLabelRotation());
                    // x is truncated to int, and each label is centred half its height below the
                    // title space.
                    GraphHelper.drawRotatedString(g2d,label,(int)labelPositionList[i],titleSpace + (labelDim.getHeight() / 2),-this.getLabelRotation());
                    i++;
                }
            }

        }else if(layoutPosition == 4){
            g2d.setColor(this.getAxisLineColor());
            GraphHelper.drawLine(g2d, 0, 0, 0, plotBounds.getHeight());
            //分类的lable位置
            double[] labelPositionList = new double[labelList.size()];
            double[] tickPositionList;
            // As at position 2, at least one label is needed, and the labels sit on evenly spaced
            // ticks from 0 to height.
            tickPositionList = new double[labelList.size()];

            double splitUnit = plotBounds.getHeight() / (tickPositionList.length - 1);
            {
                labelPositionList[0] = 0;
                tickPositionList[0] = labelPositionList[0];
                labelPositionList[labelPositionList.length - 1] = plotBounds.getHeight();
                tickPositionList[tickPositionList.length - 1] = labelPositionList[labelPositionList.length - 1];
                int i = 1;
                while(i < (labelPositionList.length - 1)){
                    labelPositionList[i] =  splitUnit * i;
                    tickPositionList[i] = labelPositionList[i];
                    i++;
                }    
            }

            //画刻度线
            if(this.getTickMarkType() == 1 || this.getTickMarkType() == 3){
                int i = 0;
                // Both tick types cover every position here: type 1 or 3 points left, type 2 or 3
                // points right.
                while(i < labelPositionList.length){
                    GraphHelper.drawLine(g2d, 0, labelPositionList[i], -TICKMARK_LENGTH, labelPositionList[i]);
                    i++;
                }
            }
            if(this.getTickMarkType() == 2 || this.getTickMarkType() == 3){
                int i = 0;
                while(i < labelPositionList.length){
                    GraphHelper.drawLine(g2d, 0, labelPositionList[i], TICKMARK_LENGTH, labelPositionList[i]);
                    i++;
                }
            }
            if(isLabelVisible()){
                g2d.setFont(this.getLabelFont());
                g2d.setColor(this.getLabelFont().getForeground());
                int i = 0;
                while(i < tickPositionList.length){
                    String label = (String)labelList.get(i);
                    Dimension2D labelDim = GraphHelper.stringDimension(label, this.getLabelFont(), this.getLabelRotation());

                    // The label is centred LINE_LABEL_GAP plus half its width right of the line,
                    // at the truncated tick y.
                    GraphHelper.drawRotatedString(g2d,label,LINE_LABEL_GAP + (labelDim.getWidth() / 2), (int)tickPositionList[i],-this.getLabelRotation());

                    i++;
                }
            }
            if(this.getTitle() != null && this.getTitle().getText() != null && this.getTitle().getText().length() > 0){
                Dimension2D titleDims = ChartUtil.getTextDimension(this.title.getText(), this.title.getFRFont(), this.title.getRotation(),this.title.getBorderStyle() );
                // The title is flush with the right edge, centred vertically and drawn without
                // scaling.
                ChartUtil.paintText(g2d,new Rectangle2D.Double(plotBounds.getWidth() - titleDims.getWidth(),(plotBounds.getHeight() - titleDims.getHeight()) / 2,titleDims.getWidth(),titleDims.getHeight()),this.title.getText(),this.title.getBackground(),this.title.getFRFont(), this.title.getRotation(),this.title.getBorderStyle(),this.title.getBorderColor());
            }
        }
    }

    /**
	 * 克隆
	 * @return 相同属性值对象
	 */
    public Object clone() throws CloneNotSupportedException {
        // The shallow clone shares every field. The label font and format are replaced with
        // copies, and the title is replaced with a copy as well.
        AbstractAxis axis = (AbstractAxis)super.clone();
        // A null title, font or format is skipped, so the copy keeps the same null.
        if(this.getTitle() != null){
            axis.setTitle((Title)this.getTitle().clone());
        }
        if(this.getLabelFont() != null){
            axis.setLabelFont((FRFont)this.getLabelFont().clone());
        }
        if(this.getLabelFormat() != null){
            axis.setLabelFormat((Format)this.getLabelFormat().clone());
        }
        return axis;
    }

}

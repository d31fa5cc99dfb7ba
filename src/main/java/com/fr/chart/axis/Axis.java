package com.fr.chart.axis;

import com.fr.base.FRFont;
import com.fr.chart.Title;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.text.Format;
import java.util.List;

/**
 * 坐标轴
 */
public interface Axis extends Cloneable,Serializable {

    /**直线大小*/
	public static final int LINE_SIZE = 1;
    /**标签与轴间距*/    
	public static final int LINE_LABEL_GAP = 6;
    /**标签与标题间距*/    
	public static final int LABEL_TITLE_GAP = 1;
    /**刻度线大小*/    
	public static final int TICKMARK_LENGTH = 4;

	/**
	 * 返回Axis标题。
	 *@return  返回Axis标题。
	 */
	public Title getTitle();

	/**
	 * 设置Axis标题属性。
     *@param _title Axis标题
	 */
	public void setTitle(Title _title);

    /**
     * 获得轴的直线颜色。
     * @return  轴的直线颜色。
     */
    public Color getAxisLineColor();

    /**
     * 设置轴的直线颜色。
     * @param _color  轴的直线颜色。
     */
    public void setAxisLineColor(Color _color);

    /**
     * 判定轴标签是否可见。
     *@return  轴标签是否可见。
     */
    public boolean isLabelVisible();

    /**
     * 设置轴标签可见。
     *@param _visible  轴标签是否可见。
     */
    public void setLabelVisible(boolean _visible);

    /**
     * 获得轴标签字体属性。
     *@return  轴标签字体属性。
     */
    public FRFont getLabelFont();

    /**
     * 设置轴标签字体属性。
     *@param _font  轴标签字体属性。
     */
    public void setLabelFont(FRFont _font);

    /**
     * 获得轴标签角度。
     *@return  轴标签角度。
     */
    public int getLabelRotation();

    /**
     * 设置轴标签角度。
     *@param _rotation  轴标签角度。
     */
    public void setLabelRotation(int _rotation);
    
    /**
     * 获得轴标签格式化。
     *@return  轴标签格式化。
     */
    public Format getLabelFormat();
    
    /**
     * 设置轴标签格式化。
     *@param lableFormat 
     * 			轴标签格式化。
     */
    public void setLabelFormat(Format lableFormat);

	/**
	 * 返回刻度线类型。
	 *@return  返回刻度线类型。
	 */
	public int getTickMarkType();

	/**
	 * 设置刻度线类型。
     *@param _tickMark 刻度类型。
	 */
	public void setTickMarkType(int _tickMark);

    /**
     *  得到axis title的间距.
     *@param layoutPosition
     *         轴位置
     *@return 得到axis title的间距.
     */
    public double getTitleSpace(int layoutPosition);
    
	/**
	 *  得到轴所占的最大空间.
	 *@param layoutPosition
	 *         轴位置
	 *@return  得到轴所占的最大空间
	 */
    public double getMaxSpace(int layoutPosition,List labelList,boolean hiddenTitleSpace);

    /**
     *  绘制图层.
     *@param g
     *         图形对象
     *@param plotBounds
     *         轴位置
     */
	public void paint(Graphics2D g, Rectangle2D plotBounds,int layoutPosition,List labellist,boolean tickMarkBetweenLabels,boolean nearGap,double gap,boolean revert,double revertgap);
        
    /**
     * 克隆
     * @return 相同属性值对象
     * @throws CloneNotSupportedException 克隆不支持异常
     */
    public Object clone() throws CloneNotSupportedException ;

}

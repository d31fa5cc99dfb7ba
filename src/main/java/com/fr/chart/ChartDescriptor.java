/*
 * Holds per-series chart appearance as maps keyed by index: chart styles, fill colors and line
 * markers, plus a transient map from shape keys to lists of AWT shapes. When an index has no
 * entry, lookups fall back to defaults: styles fall back to index 0 and then to a constant
 * default, while colors and markers fall back to the arrays in ChartCoreConstants. Custom
 * writeObject and readObject wrap each Shape in ShapeSerializable on the way out and unwrap it on
 * the way in. clone rebuilds all four maps, so the copy can be edited without changing the
 * original's maps.
 */
package com.fr.chart;

import com.fr.base.core.serializable.ShapeSerializable;
import com.fr.chart.core.ChartCoreConstants;
import com.fr.chart.core.ChartUtil;
import com.fr.chart.core.ShapeKey;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.marker.Marker;

import java.awt.Color;
import java.awt.Shape;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 图表的风格、填充颜色、Marker与图形映射的描述类.
 */
public class ChartDescriptor implements Cloneable, Serializable {
    /**
     * Index 0 holds the global style; setChartStyle removes the key instead of storing null, so
     * this map never holds null values.
     */
    private Map chartStyleMap_DEC=new HashMap();//FRChart的风格映射
    private Map chartFillMap_DEC;//FRChart的填充颜色映射
    private Map lineMarkerMap_DEC;//Line图中Marker映射
    
	/**
	 * Transient, so default serialization skips it; writeObject and readObject carry it instead.
	 */
	private transient Map shapeMap_DEC= new HashMap();//AWT图形映射
    
    /**
     * Seeds fills and markers from the default arrays, one entry per array position starting at 0,
     * while styles start empty so that lookups use the defaults.
     */
    public ChartDescriptor(){
        chartFillMap_DEC = new HashMap();
        for(int i = 0; i < ChartCoreConstants.CHART_COLOR_ARRAY.length; i++){
        	chartFillMap_DEC.put(new Integer(i), 
        		 ChartCoreConstants.CHART_COLOR_ARRAY[i]);
        }
        lineMarkerMap_DEC = new HashMap();
        for(int i = 0; i < ChartCoreConstants.LINE_MARKER_ARRAY.length; i++){
        	lineMarkerMap_DEC.put(new Integer(i), 
        		ChartCoreConstants.LINE_MARKER_ARRAY[i]);
        }
    }
    
    /**
     * 默认的是"全局"的chartStyle
     */
    public ChartStyle getChartStyle(){
        return getChartStyle(0);
    }
    
    public ChartStyle getChartStyle(int index){
        ChartStyle style=(ChartStyle)chartStyleMap_DEC.get(new Integer(index));
        if (style==null){         	  
        	// A missing index of 0 or below yields the constant default, and any higher missing
        	// index asks index 0; e.g. getChartStyle(3) with only index 0 set returns the style
        	// stored at 0.
        	if(index <= 0) {
        		return ChartCoreConstants.DEFAULT_CHART_CHART_STYLE;
        	}else {
        	    return getChartStyle(0);
        	}
        }else {
        	return style;
        }
    }
    
    public void setChartStyle(ChartStyle style){
        setChartStyle(0, style);
    }
    
    public void setChartStyle(int index, ChartStyle style){
    	if(style == null) {
    	    chartStyleMap_DEC.remove(new Integer(index));
    	}else {
    	    chartStyleMap_DEC.put(new Integer(index), style);
    	}
    }
    
    public Color getChartFill(int index){
    	Color color = (Color)chartFillMap_DEC.get(new Integer(index));
    	//找不到color的话，查默认的颜色数组
    	if(color == null){
    		// Both a missing index and a stored null defer to ChartUtil.getObject over the default
    		// color array.
    		color = (Color)ChartUtil.getObject(index, ChartCoreConstants.CHART_COLOR_ARRAY);
    	}
        return color;
    }
        
    public void setChartFill(int index, Color color){
        // Unlike the style and marker setters, a null color is stored rather than removing the
        // key; clone handles such nulls.
        chartFillMap_DEC.put(new Integer(index), color);
    }
    
    public Marker getLineMarker(int index){
    	Marker lineMarker = (Marker)lineMarkerMap_DEC.get(new Integer(index));
    	//找不到Marker的话，查默认的Marker数组
    	if(lineMarker == null){
    		lineMarker = (Marker)ChartUtil.getObject(index, ChartCoreConstants.LINE_MARKER_ARRAY);
    	}
        return lineMarker;
    }
    
    public void setLineMarker(int index, Marker marker){
    	if(marker == null) {
    	    // Removing the key makes getLineMarker fall back to the default marker array for this
    	    // index.
    	    lineMarkerMap_DEC.remove(new Integer(index));
    	}else {
    	    lineMarkerMap_DEC.put(new Integer(index), marker);
    	}
    }
   
	 /**
	  * 图形的映射,AWT线段形成的图形都在此
	  * @param key 映射关键字
	  * @param shapeList 线段列表
	  */
	public void setShapeMap(ShapeKey key, List shapeList){
		// The list is stored as given, not copied.
		shapeMap_DEC.put(key, shapeList);
	}
    
    
	 /**
	  * 得到图形的映射
	  * @return 映射Map，Key是映射关键字，Value是线段
	  */
    public Map getShapeMap() {
		return shapeMap_DEC;
	}
    
    
     /**
     * 读入对象，并还原图形映射
     *
     * @param stream java读入对象流
     * @exception ClassNotFoundException 异常
     * @exception IOException            IO异常
     */
    private void readObject(java.io.ObjectInputStream stream)
                 throws java.lang.ClassNotFoundException, java.io.IOException {
        stream.defaultReadObject();

        // Reads in the same order writeObject writes: the map size, then for each entry the key,
        // the list length and each element.
        int shapeSize = stream.readInt();

        // Always rebuilt, because a transient field is not restored by defaultReadObject and its
        // initializer does not run on deserialization.
        shapeMap_DEC = new HashMap();
        if (shapeSize>0) {
            for (int i = 0; i < shapeSize; i++) {
                Object key = stream.readObject();
                List result = new ArrayList();
                int listSize = stream.readInt();

                for (int j = 0; j < listSize; j++) {
                    Object shape = stream.readObject();

                    // Wrapped shapes are turned back into AWT Shapes, and other elements are added
                    // as read.
                    if (shape instanceof ShapeSerializable) {
                        result.add(((ShapeSerializable) shape).getShape());
                    } else {
                        result.add(shape);
                    }
                }

                shapeMap_DEC.put(key, result);
            }
        }
    }

    /**
     * 写出对象，图形以ShapeSerializable写出
     *
     * @param stream java输出对象流
     * @exception IOException IO异常
     */
    private void writeObject(java.io.ObjectOutputStream stream)
                 throws java.io.IOException {
        stream.defaultWriteObject();
        // Writes the map size, then for each entry the key, the list size and the elements.
        if(shapeMap_DEC != null) {
	        stream.writeInt(shapeMap_DEC.size());
	
	        for (Iterator it = shapeMap_DEC.keySet().iterator(); it.hasNext();) {
	            Object key = it.next();
	            Object shape = shapeMap_DEC.get(key);
	            stream.writeObject(key);
	
	            if (shape instanceof List) {
	                List result = (List) shape;
	                stream.writeInt(result.size());
	
	                for (int i = 0; i < result.size(); i++) {
	                    Object shape1 = result.get(i);
	
	                    // Shapes go out wrapped in ShapeSerializable, which readObject unwraps
	                    // with getShape.
	                    if (shape1 instanceof Shape) {
	                        stream.writeObject(new ShapeSerializable((Shape) shape1));
	                    } else {
	                        stream.writeObject(shape1);
	                    }
	                }
	            }
	        }
        }
    }
    
    
    public Object clone() throws CloneNotSupportedException  {    
    	ChartDescriptor des = (ChartDescriptor)super.clone();
    	Map clonedChartStyleMap = new HashMap();;
    	for(Iterator it = chartStyleMap_DEC.keySet().iterator(); it.hasNext();){
    		Object key = it.next();
    		ChartStyle style = (ChartStyle)chartStyleMap_DEC.get(key);
    		// Styles are deep-copied through their own clone; this relies on the map holding no
    		// null values.
    		clonedChartStyleMap.put(key, style.clone());
    	}
    	des.chartStyleMap_DEC = clonedChartStyleMap;
    	
		
    	Map clonedShapeMap = new HashMap();
    	for(Iterator it = shapeMap_DEC.keySet().iterator(); it.hasNext();){
    		Object key = it.next();
    		ArrayList shapeList = (ArrayList)shapeMap_DEC.get(key);
    		// ArrayList.clone copies the list but not its elements, so the copy shares the Shape
    		// objects.
    		clonedShapeMap.put(key, shapeList.clone());
    	}
    	des.shapeMap_DEC = clonedShapeMap;
    	
    	Map clonedChartFillMap = new HashMap();
    	for(Iterator it = chartFillMap_DEC.keySet().iterator(); it.hasNext();){
    		Object key = it.next();
    		Color color = (Color)chartFillMap_DEC.get(key);
    		// Colors are rebuilt from their ARGB value with alpha kept, and a null fill stays
    		// null.
    		clonedChartFillMap.put(key, color == null ? null : new Color(color.getRGB(), true));
    	}
    	des.chartFillMap_DEC = clonedChartFillMap;
    	
    	Map clonedLineMarkerMap = new HashMap();
    	for(Iterator it = lineMarkerMap_DEC.keySet().iterator(); it.hasNext();){
    		Object key = it.next();
    		Marker marker = (Marker)lineMarkerMap_DEC.get(key);
    		// Markers are cloned one by one, so changes to the copy's markers do not reach the
    		// original.
    		clonedLineMarkerMap.put(key, marker.clone());
    	}
    	des.lineMarkerMap_DEC = clonedLineMarkerMap;
    	
    	return des;
    }

}

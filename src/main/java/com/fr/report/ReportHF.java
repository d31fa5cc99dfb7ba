package com.fr.report;

import com.fr.base.FRFont;
import com.fr.base.background.Background;
import com.fr.report.core.ReportHFCore;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.ImageHFElement;
import com.fr.report.core.headerfooter.NewLineHFElement;
import com.fr.report.core.headerfooter.NumberOfPageHFElement;
import com.fr.report.core.headerfooter.PageNumberHFElement;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.core.headerfooter.TimeHFElement;

import java.awt.Image;
import java.text.DateFormat;

/**
 * Report页眉页脚的具体内部信息，尤其是位置信息的描述
 * 
 */
public class ReportHF extends ReportHFCore {
	/**
	 * This background belongs to this header or footer alone; clone gives the copy its own
	 * Background.
	 */
	private Background background = null;	//背景

	public Background getBackground() {
		return background;
	}
	
	public void setBackground(Background background) {
		this.background = background;
	}
	
	//public methods

	/**
	 * 在左端增加字符串
	 * @param elementText 字符串
	 * @param frFont 字体
	 */
	public void addLeftText(String elementText, FRFont frFont) {
		// -1 means append to the end of the left list. Every overload without an index passes -1
		// the same way.
		addLeftText(-1, elementText, frFont);
	}
	
	/**
	 * 在左端增加字符串
	 * @param index 左列表中的下标
	 * @param elementText 字符串
	 * @param frFont 字体
	 */
	public void addLeftText(int index, String elementText, FRFont frFont) {
		// index is a position in the left list, not a pixel or column offset. addHFElement decides
		// what happens when it is out of range.
		addHFElement(ReportConstants.LEFT, index, new TextHFElement(elementText, frFont)) ;
	}
	
	/**
	 * 在中间增加字符串
	 * @param elementText 字符串
	 * @param frFont 字体
	 */
	public void addCenterText(String elementText, FRFont frFont) {
		addCenterText(-1, elementText, frFont);
	}
	
	/**
	 * 在中间增加字符串
	 * @param index 中列表中的下标
	 * @param elementText 字符串
	 * @param frFont 字体
	 */
	public void addCenterText(int index, String elementText, FRFont frFont) {
		addHFElement(ReportConstants.CENTER, index, new TextHFElement(elementText, frFont)) ;
	}
	
	/**
	 * 在右端增加字符串
	 * @param elementText 字符串
	 * @param frFont 字体
	 */
	public void addRightText(String elementText, FRFont frFont) {
		addRightText(-1, elementText, frFont);
	}
	
	/**
	 * 在右端增加字符串
	 * @param index 右列表中的下标
	 * @param elementText 字符串
	 * @param frFont 字体
	 */
	public void addRightText(int index, String elementText, FRFont frFont) {
		addHFElement(ReportConstants.RIGHT, index, new TextHFElement(elementText, frFont)) ;
	} 
	
	/**
	 * 在左端增加页码
	 * @param frFont 字体
	 */
	public void addLeftPageNumber(FRFont frFont) {
		addLeftPageNumber(-1, frFont);
	}
	
	/**
	 * 在左端增加页码
	 * @param index 左列表中的下标
	 * @param frFont 字体
	 */
	public void addLeftPageNumber(int index, FRFont frFont) {
		// Each call adds a new element, so calling twice shows the page number twice.
		addHFElement(ReportConstants.LEFT, index, new PageNumberHFElement(frFont)) ; 
	} 
	
	/**
	 * 在中间增加页码
	 * @param frFont 字体
	 */
	public void addCenterPageNumber(FRFont frFont) {
		addCenterPageNumber(-1, frFont);
	}
	
	/**
	 * 在中间增加页码
	 * @param index 中列表中的下标
	 * @param frFont 字体
	 */
	public void addCenterPageNumber(int index, FRFont frFont) {
		addHFElement(ReportConstants.CENTER, index, new PageNumberHFElement(frFont)) ; 
	}
	
	/**
	 * 在右端增加页码
	 * @param frFont 字体
	 */
	public void addRightPageNumber(FRFont frFont) {
		addRightPageNumber(-1, frFont);
	}
	
	/**
	 * 在右端增加页码
	 * @param index 右列表中的下标
	 * @param frFont 字体
	 */
	public void addRightPageNumber(int index, FRFont frFont) {
		addHFElement(ReportConstants.RIGHT, index, new PageNumberHFElement(frFont)) ; 
	} 
	
	/**
	 * 在左端增加总页码
	 * @param frFont 字体
	 */
	public void addLeftNumberOfPage(FRFont frFont) {
		addLeftNumberOfPage(-1, frFont);
	}
	
	/**
	 * 在左端增加总页码
	 * @param index 左列表中的下标
	 * @param frFont 字体
	 */
	public void addLeftNumberOfPage(int index, FRFont frFont) {
		addHFElement(ReportConstants.LEFT, index, new NumberOfPageHFElement(frFont)) ; 
	} 
	
	/**
	 * 在中间增加总页码
	 * @param frFont 字体
	 */
	public void addCenterNumberOfPage(FRFont frFont) {
		addCenterNumberOfPage(-1, frFont);
	}
	
	/**
	 * 在中间增加总页码
	 * @param index 中列表中的下标
	 * @param frFont 字体
	 */
	public void addCenterNumberOfPage(int index, FRFont frFont) {
		addHFElement(ReportConstants.CENTER, index, new NumberOfPageHFElement(frFont)) ; 
	}
	
	/**
	 * 在右端增加总页码
	 * @param frFont 字体
	 */
	public void addRightNumberOfPage(FRFont frFont) {
		addRightNumberOfPage(-1, frFont);
	}
	
	/**
	 * 在右端增加总页码
	 * @param index 右列表中的下标
	 * @param frFont 字体
	 */
	public void addRightNumberOfPage(int index, FRFont frFont) {
		addHFElement(ReportConstants.RIGHT, index, new NumberOfPageHFElement(frFont)) ; 
	} 
	
	/**
	 * 在左端增加回车操作
	 */
	public void addLeftNewLine() {
		addLeftNewLine(-1);
	}
	
	/**
	 * 在左端增加回车操作
	 * @param index 左列表中的下标
	 */
	public void addLeftNewLine(int index) {
		addHFElement(ReportConstants.LEFT, index, new NewLineHFElement()) ;
	}
	
	/**
	 * 在中间增加回车操作
	 */
	public void addCenterNewLine() {
		addCenterNewLine(-1);
	}
	
	/**
	 * 在中间增加回车操作
	 * @param index 中列表中的下标
	 */
	public void addCenterNewLine(int index) {
		addHFElement(ReportConstants.CENTER, index, new NewLineHFElement()) ;
	}
	
	/**
	 * 在右端增加回车操作
	 */
	public void addRightNewLine() {
		addRightNewLine(-1);
	}
	
	/**
	 * 在右端增加回车操作
	 * @param index 右列表中的下标
	 */
	public void addRightNewLine(int index) {
		addHFElement(ReportConstants.RIGHT, index, new NewLineHFElement()) ;
	} 
	
	/**
	 * 在左端增加图片
	 * @param image 图片
	 */
	public void addLeftImage(Image image) {
		addLeftImage(-1, image);
	}
	
	/**
	 * 在左端增加图片
	 * @param index 左列表中的下标
	 * @param image 图片
	 */
	public void addLeftImage(int index, Image image) {
		addHFElement(ReportConstants.LEFT, index, new ImageHFElement(image)) ;
	}
	
	/**
	 * 在中间增加图片
	 * @param image 图片
	 */
	public void addCenterImage(Image image) {
		addCenterImage(-1, image);
	}
	
	/**
	 * 在中间增加图片
	 * @param index 中列表中的下标
	 * @param image 图片
	 */
	public void addCenterImage(int index, Image image) {
		addHFElement(ReportConstants.CENTER, index, new ImageHFElement(image)) ;	
	}
	
	/**
	 * 在右端增加图片
	 * @param image 图片
	 */
	public void addRightImage(Image image) {
		addRightImage(-1, image);
	}
	
	/**
	 * 在右端增加图片
	 * @param index 右列表中的下标
	 * @param image 图片
	 */
	public void addRightImage(int index, Image image) {
		addHFElement(ReportConstants.RIGHT, index, new ImageHFElement(image)) ;
	} 
	/**
	 * 在左端增加日期
	 * @param frFont 字体
	 * @param dateFormat 日期格式
	 */
	public void addLeftDate(FRFont frFont, DateFormat dateFormat) {
		addLeftDate(-1, frFont, dateFormat);
	}
	
	/**
	 * 在左端增加日期
	 * @param index 左列表中的下标
	 * @param frFont 字体
	 * @param dateFormat 日期格式
	 */
	public void addLeftDate(int index, FRFont frFont, DateFormat dateFormat) {
		addHFElement(ReportConstants.LEFT, index, new DateHFElement(frFont, dateFormat)) ;
	}
	
	/**
	 * 在中间增加日期
	 * @param frFont 字体
	 * @param dateFormat 日期格式
	 */
	public void addCenterDate(FRFont frFont, DateFormat dateFormat) {
		addCenterDate(-1, frFont, dateFormat);
	}
	
	/**
	 * 在中间增加日期
	 * @param index 中列表中的下标
	 * @param frFont 字体
	 * @param dateFormat 日期格式
	 */
	public void addCenterDate(int index, FRFont frFont, DateFormat dateFormat) {
		addHFElement(ReportConstants.CENTER, index, new DateHFElement(frFont, dateFormat)) ;
	}
	
	/**
	 * 在右端增加日期
	 * @param frFont 字体
	 * @param dateFormat 日期格式
	 */
	public void addRightDate(FRFont frFont, DateFormat dateFormat) {
		addRightDate(-1, frFont, dateFormat);
	}
	
	/**
	 * 在右端增加日期
	 * @param index 右列表中的下标
	 * @param frFont 字体
	 * @param dateFormat 日期格式
	 */
	public void addRightDate(int index, FRFont frFont, DateFormat dateFormat) {
		addHFElement(ReportConstants.RIGHT, index, new DateHFElement(frFont, dateFormat)) ;
	}
	
	/**
	 * 在左端增加时间
	 * @param frFont 字体
	 * @param dateFormat 日期格式
	 */
	public void addLeftTime(FRFont frFont, DateFormat dateFormat) {
		addLeftTime(-1, frFont, dateFormat);
	}
	
	/**
	 * 在左端增加时间
	 * @param index 左列表中的下标
	 * @param frFont 字体
	 * @param dateFormat 日期格式
	 */
	public void addLeftTime(int index, FRFont frFont, DateFormat dateFormat) {
		// Takes the same arguments as addLeftDate; only the element class differs.
		addHFElement(ReportConstants.LEFT, index, new TimeHFElement(frFont, dateFormat)) ;
	}
	
	/**
	 * 在中间增加时间
	 * @param frFont 字体
	 * @param dateFormat 日期格式
	 */
	public void addCenterTime(FRFont frFont, DateFormat dateFormat) {
		addCenterTime(-1, frFont, dateFormat);
	}
	
	/**
	 * 在中间增加时间
	 * @param index 中列表中的下标
	 * @param frFont 字体
	 * @param dateFormat 日期格式
	 */
	public void addCenterTime(int index, FRFont frFont, DateFormat dateFormat) {
		addHFElement(ReportConstants.CENTER, index, new TimeHFElement(frFont, dateFormat)) ;
	}
	
	/**
	 * 在右端增加时间
	 * @param frFont 字体
	 * @param dateFormat 日期格式
	 */
	public void addRightTime(FRFont frFont, DateFormat dateFormat) {
		addRightTime(-1, frFont, dateFormat);
	}
	
	/**
	 * 在右端增加时间
	 * @param index 右列表中的下标
	 * @param frFont 字体
	 * @param dateFormat 日期格式
	 */
	public void addRightTime(int index, FRFont frFont, DateFormat dateFormat) {
		addHFElement(ReportConstants.RIGHT, index, new TimeHFElement(frFont, dateFormat)) ;
	}
    
    /**
     * Routes the element by position. RIGHT and CENTER have their own lists; every other code,
     * LEFT included, goes to the left list. An index of -1, or any index at or past the list size,
     * appends. Otherwise the element is inserted and later ones shift right. With 3 elements,
     * index 5 appends as element 3, and index 1 goes before the old second element. A negative
     * index other than -1 is passed to add(index, ...) unchanged.
     */
    private void addHFElement(int position, int index, HFElement hfElement) {
        if (position == ReportConstants.RIGHT) {
            // An index that is too large becomes an append instead of failing.
            if (index == -1 || index >= getRightList().size()) {
                getRightList().add(hfElement);
            } else {
                getRightList().add(index, hfElement);
            }
        } else if (position == ReportConstants.CENTER) {
            if (index == -1 || index >= getCenterList().size()) {
                getCenterList().add(hfElement);
            } else {
                getCenterList().add(index, hfElement);
            }
        } else {
            // Reached for LEFT and also for TOP, BOTTOM, GENERAL or any unknown code.
            if (index == -1 || index >= getLeftList().size()) {
                getLeftList().add(hfElement);
            } else {
                getLeftList().add(index, hfElement);
            }
        }
    }
    
    /**
     * Only the background is duplicated here; a null background stays null in the copy.
     */
    public Object clone() throws CloneNotSupportedException {
    	ReportHF reportHF = (ReportHF)super.clone();
    	if (this.getBackground() != null) {
    		reportHF.setBackground((Background) this.getBackground().clone());
    	}
    	return reportHF;
    }
}

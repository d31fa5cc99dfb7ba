/*
 * Holds shared, static GUI lookup data for the cell editor: custom cursors, paper-size choices,
 * line-style and alignment code lists, the aggregate functions on offer, and a text, tooltip and
 * icon for each header/footer element type. The cursors and code arrays are set when the class is
 * first loaded. The blank icon, the function list and the header/footer class handles are created
 * on first use and then reused. The three header/footer methods share the same seven cached Class
 * fields, so whichever method runs first loads them for the others.
 */
package com.fr.cell.core;

import com.fr.data.util.function.AverageFunction;
import com.fr.data.util.function.CountFunction;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.MaxFunction;
import com.fr.data.util.function.MinFunction;
import com.fr.data.util.function.NoneFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.dialog.locale.DialogInter;
import com.fr.report.PaperSize;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.util.Utils;

import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class GUIConstants {
	/**
	 * Cached by getBlankIcon; it stays null until that method is first called.
	 */
	private static Icon blankIcon = null;
    /**
     * Built during class loading, so the first use of any member of this class reads both cursor
     * images.
     */
    public static final Cursor CellDefaultCursor = createCursor("/com/fr/cell/images/cursor/cell_default.png", "CellDefaultCursor");
    public static final Cursor DrawCursor = createCursor("/com/fr/cell/images/cursor/cursor_draw.png", "DrawCursor");

    /**
     * Without a screen (headless) no custom cursor can be made; the default cursor stands in.
     */
    private static Cursor createCursor(String path, String name) {
        try {
            // The hotspot (16,16) is the pixel within the image that marks the pointer position.
            return Toolkit.getDefaultToolkit().createCustomCursor(Utils.readImage(path), new Point(16, 16), name);
        } catch (HeadlessException e) {
            return Cursor.getDefaultCursor();
        }
    }
    /**
     * Each row pairs a display name with a PaperSize built from two dimensions. "Letter" occurs
     * twice, as 8.5 x 11.0 and as 17.0 x 11.0, so a lookup by name alone cannot tell those rows
     * apart.
     */
    public static final Object[][] PaperSizeNameSizeArray = new Object[][] {
    	{ "Letter", new PaperSize(8.5, 11.0) },
        { "Note", new PaperSize(7.5, 10.0) },
        { "Legal", new PaperSize(8.5, 14.0) },
        { "A0", new PaperSize(33.056, 46.778) },
        { "A1", new PaperSize(23.389, 33.056) },
        { "A2", new PaperSize(16.528, 23.389) },
        { "A3", new PaperSize(11.693, 16.536) },
        { "A4", new PaperSize(8.268, 11.693) },
        { "A5", new PaperSize(5.847, 8.268) },
        { "A6", new PaperSize(4.125, 5.847) },
        { "A7", new PaperSize(2.917, 4.125) },
        { "A8", new PaperSize(2.056, 2.917) },
        { "B0", new PaperSize(39.389, 55.667) },
        { "B1", new PaperSize(27.833, 39.389) },
        { "B2", new PaperSize(19.694, 27.833) },
        { "B3", new PaperSize(13.917, 19.694) },
        { "B4", new PaperSize(9.847, 13.917) },
        { "B5", new PaperSize(6.929, 9.847) },
        { "Tabloid", new PaperSize(11.0, 17.0) },
        { "Letter", new PaperSize(17.0, 11.0) },
        { "Halfletter", new PaperSize(5.5, 8.5) }
    };
    /**
     * All four style arrays are filled in the static block below. Each ...2 variant holds the same
     * codes in the same order, without the leading 0.
     */
    public static int UnderlineStyleArray[];
    public static int UnderlineStyleArray2[];
    public static int StrikeLineStyleArray[];
    public static int StrikeLineStyleArray2[];
    public static final int HorizontalAlignmentArray[] = {
        5, 2, 0, 4, 6
    };
    public static final int VerticalAlignmentArray[] = {
        1, 0, 3
    };
    /**
     * Public and non-final, so it can be replaced from outside; getFunctionArray builds it only
     * while it is still null.
     */
    public static DataFunction FunctionArray[] = null;
    /**
     * Same codes, in the same order, as UnderlineStyleArray2.
     */
    public static int BorderlineStyleArray[] = {
        1, 2, 3, 4, 14, 5, 6, 7, 8, 9, 
        10, 11, 12, 13
    };
    public final static String NULL_VALUE = "F_DFD_#$%^&*@!@@#$##";

    static {
        // Code 14 sits between 4 and 5, so a code's position is not its value: here code 14 is at
        // index 5 and code 5 at index 6.
        UnderlineStyleArray = (new int[] {
            0, 1, 2, 3, 4, 14, 5, 6, 7, 8, 
            9, 10, 11, 12, 13
        });
        UnderlineStyleArray2 = (new int[] {
            1, 2, 3, 4, 14, 5, 6, 7, 8, 9, 
            10, 11, 12, 13
        });
        // The strike-line lists leave out code 6, which both underline lists contain.
        StrikeLineStyleArray = (new int[] {
            0, 1, 2, 3, 4, 14, 5, 7, 8, 9, 
            10, 11, 12, 13
        });
        StrikeLineStyleArray2 = (new int[] {
            1, 2, 3, 4, 14, 5, 7, 8, 9, 10, 
            11, 12, 13
        });
    }

    /**
	 * 返回一个空图标
	 * @return 空图标
	 */
	public static Icon getBlankIcon() {
		// Reads blank.gif only on the first call; every later call returns the same Icon instance.
		if(blankIcon == null) {
			blankIcon = new ImageIcon(Utils.readImage("/com/fr/cell/images/blank.gif"));
		}
		
		return blankIcon;
	}
	
	/**
	 * 函数数组
	 * @return 函数数组
	 */
	public static DataFunction[] getFunctionArray() {
		// Built on the first call with one instance each of the sum, average, max, min, count and
		// none functions, in that order. Every later caller gets this same array and the same
		// function objects, so replacing an entry changes it for all callers.
		if ( FunctionArray == null ){
			FunctionArray = new DataFunction[] {
				        new SumFunction(),
				        new AverageFunction(),
				        new MaxFunction(),
				        new MinFunction(),
				        new CountFunction(),
				        new NoneFunction()
				    };
		}
		return FunctionArray;
	}

    /**
     * Class handles for the seven header/footer element types. Each is loaded by name at its first
     * comparison and then reused by all three lookup methods.
     */
    static Class textHFElementClass;
    static Class pageNumberHFElementClass;
    static Class numberOfPageHFElementClass;
    static Class dateHFElementClass;
    static Class timeHFElementClass;
    static Class imageHFElementClass;
    static Class newLineHFElementClass;
    public static String getHFELementText(HFElement element) {
        // Each test compares the exact runtime class with equals, so a subclass of a listed type
        // does not match and falls through to the undefined text. A null element throws
        // NullPointerException from getClass. The ternary loads a class into its field only while
        // that field is null.
        if(element.getClass().equals(textHFElementClass == null ? (textHFElementClass = loadClass("com.fr.report.core.headerfooter.TextHFElement")) : textHFElementClass)){
            return DialogInter.getLocText("HF-Text");
        }
        else{
            if(element.getClass().equals(pageNumberHFElementClass == null ? (pageNumberHFElementClass = loadClass("com.fr.report.core.headerfooter.PageNumberHFElement")) : pageNumberHFElementClass)){
                return DialogInter.getLocText("HF-Page_Number");
            }
            else{
                if(element.getClass().equals(numberOfPageHFElementClass == null ? (numberOfPageHFElementClass = loadClass("com.fr.report.core.headerfooter.NumberOfPageHFElement")) : numberOfPageHFElementClass)){
                    return DialogInter.getLocText("HF-Number_of_Page");
                }
                else{
                    if(element.getClass().equals(dateHFElementClass == null ? (dateHFElementClass = loadClass("com.fr.report.core.headerfooter.DateHFElement")) : dateHFElementClass)){
                        return DialogInter.getLocText("HF-Date");
                    }
                    else{
                        if(element.getClass().equals(timeHFElementClass == null ? (timeHFElementClass = loadClass("com.fr.report.core.headerfooter.TimeHFElement")) : timeHFElementClass)){
                            return DialogInter.getLocText("HF-Time");
                        }
                        else{
                            if(element.getClass().equals(imageHFElementClass == null ? (imageHFElementClass = loadClass("com.fr.report.core.headerfooter.ImageHFElement")) : imageHFElementClass)){
                                return DialogInter.getLocText("HF-Image");
                            }
                            else{
                                if(element.getClass().equals(newLineHFElementClass == null ? (newLineHFElementClass = loadClass("com.fr.report.core.headerfooter.NewLineHFElement")) : newLineHFElementClass)){
                                    return DialogInter.getLocText("HF-New_Line");
                                }
                                else{
                                    // Reached for any class other than the seven listed, including
                                    // their subclasses.
                                    return DialogInter.getLocText("HF-Undefined");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static String getHFELementInsertToolTip(HFElement element){
        // Uses the same exact-class dispatch and the same cached Class fields as getHFELementText,
        // but returns the tooltip for inserting that element.
        if (element.getClass().equals(textHFElementClass == null ? (textHFElementClass = loadClass("com.fr.report.core.headerfooter.TextHFElement")) : textHFElementClass)){
            return DialogInter.getLocText("HF-Insert_Text");
        }
        else{
            if (element.getClass().equals(pageNumberHFElementClass == null ? (pageNumberHFElementClass = loadClass("com.fr.report.core.headerfooter.PageNumberHFElement")) : pageNumberHFElementClass)){
                return DialogInter.getLocText("HF-Insert_Page_Number");
            }
            else{
                if (element.getClass().equals(numberOfPageHFElementClass == null ? (numberOfPageHFElementClass = loadClass("com.fr.report.core.headerfooter.NumberOfPageHFElement")) : numberOfPageHFElementClass)){
                    return DialogInter.getLocText("HF-Insert_Number_of_Page");
                }
                else{
                    if (element.getClass().equals(dateHFElementClass == null ? (dateHFElementClass = loadClass("com.fr.report.core.headerfooter.DateHFElement")) : dateHFElementClass)){
                        return DialogInter.getLocText("HF-Insert_Date");
                    }
                    else{
                        if (element.getClass().equals(timeHFElementClass == null ? (timeHFElementClass = loadClass("com.fr.report.core.headerfooter.TimeHFElement")) : timeHFElementClass)){
                            return DialogInter.getLocText("HF-Insert_Time");
                        }
                        else{
                            if (element.getClass().equals(imageHFElementClass == null ? (imageHFElementClass = loadClass("com.fr.report.core.headerfooter.ImageHFElement")) : imageHFElementClass)){
                                return DialogInter.getLocText("HF-Insert_Image");
                            }
                            else{
                                if (element.getClass().equals(newLineHFElementClass == null ? (newLineHFElementClass = loadClass("com.fr.report.core.headerfooter.NewLineHFElement")) : newLineHFElementClass)){
                                    return DialogInter.getLocText("HF-Insert_New_Line");
                                }
                                else{
                                    // The fallback key here is "Undefined", not the "HF-Undefined"
                                    // key that getHFELementText uses.
                                    return DialogInter.getLocText("Undefined");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static Icon getHFElementIcon(HFElement element){
        // Same dispatch again, but each call reads the matching image anew and wraps it in a new
        // ImageIcon, with nothing cached. undefined.png covers unmatched types.
        if(element.getClass().equals(textHFElementClass == null ? (textHFElementClass = loadClass("com.fr.report.core.headerfooter.TextHFElement")) : textHFElementClass)){
            return new ImageIcon(Utils.readImage("/com/fr/dialog/images/headerfooter/text.png"));
        }
        else{
            if(element.getClass().equals(pageNumberHFElementClass == null ? (pageNumberHFElementClass = loadClass("com.fr.report.core.headerfooter.PageNumberHFElement")) : pageNumberHFElementClass)){
                return new ImageIcon(Utils.readImage("/com/fr/dialog/images/headerfooter/page.png"));
            }
            else{
                if(element.getClass().equals(numberOfPageHFElementClass == null ? (numberOfPageHFElementClass = loadClass("com.fr.report.core.headerfooter.NumberOfPageHFElement")) : numberOfPageHFElementClass)){
                    return new ImageIcon(Utils.readImage("/com/fr/dialog/images/headerfooter/pages.png"));
                }
                else{
                    if(element.getClass().equals(dateHFElementClass == null ? (dateHFElementClass = loadClass("com.fr.report.core.headerfooter.DateHFElement")) : dateHFElementClass)){
                        return new ImageIcon(Utils.readImage("/com/fr/dialog/images/headerfooter/date.png"));
                    }
                    else{
                        if(element.getClass().equals(timeHFElementClass == null ? (timeHFElementClass = loadClass("com.fr.report.core.headerfooter.TimeHFElement")) : timeHFElementClass)){
                            return new ImageIcon(Utils.readImage("/com/fr/dialog/images/headerfooter/time.png"));
                        }
                        else{
                            if(element.getClass().equals(imageHFElementClass == null ? (imageHFElementClass = loadClass("com.fr.report.core.headerfooter.ImageHFElement")) : imageHFElementClass)){
                                return new ImageIcon(Utils.readImage("/com/fr/dialog/images/headerfooter/image.png"));
                            }
                            else{
                                if(element.getClass().equals(newLineHFElementClass == null ? (newLineHFElementClass = loadClass("com.fr.report.core.headerfooter.NewLineHFElement")) : newLineHFElementClass)){
                                    return new ImageIcon(Utils.readImage("/com/fr/dialog/images/headerfooter/newLine.png"));
                                }
                                else{
                                    return new ImageIcon(Utils.readImage("/com/fr/dialog/images/headerfooter/undefined.png"));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked Error, so the lookup methods
     * need no throws clause. When loading fails, the assignment in the caller's ternary never runs
     * and the field stays null, so the next call tries the load again.
     */
    static Class loadClass(String clsName) {
    	try {
			return Class.forName(clsName);
		} catch (ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());
		}
    }
}

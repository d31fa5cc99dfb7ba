/*
 * Builds an expanding number series for a report cell and renders it as integers, Chinese numerals
 * or letters. getResult calls getIntResult, which lays out the start numbers and fills the gap
 * toward the first end number using step and op. When there are no end numbers, it fills up to
 * totalNumberCount instead. It then appends the end numbers, and getResult formats each int by
 * numberType. toString gives a "&list(... to ...)" text form. readXML and writeXML keep the
 * settings as attributes of one Serial element after the superclass part; defaults are omitted on
 * write and restored on read.
 */
package com.fr.report.painter.core;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.list.IntList;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExpandSerial extends ExpandNumber {
	//增加方式
	public final static int INCREASE = 0;
	//减少方式
	public final static int DECREASE = 1;

	//数字类型
	public final static int ARABIA = 0; //阿拉伯数字
	public final static int CHINESE = 1; //中文汉字
	public final static int BIGCHINESE = 2; //中文大写
	public final static int LETTER = 3;	//小写字母
	public final static int BIGLETTER = 4; //大写字母

	//起止运算方式
	public final static int NONE = 0; //没有
	/**
	 * Codes for startOp and endOp. writeXML emits an operation and its value only when that side
	 * has a cell selector and the operation is not NONE.
	 */
	public final static int ADD = 1; //增加
	public final static int SUBTRACT = 2; //减
	public final static int MULTIPLY = 3; //乘
	public final static int DIVIDE = 4; //除

	/**
	 * getResult compares this against the literals 0 to 4, which equal ARABIA through BIGLETTER,
	 * so renumbering those constants would change which format is chosen.
	 */
	private int numberType = ARABIA;
	//开始numbers
	private IntList startNumberList = new IntList();
	//开始columnRow
	private ColumnRowIsFirst startColumnRowIsFirst;
	//开始增长运算
	private int startOp = NONE;
	private int startOpValue = 0;
	//结束numbers
	private IntList endNumberList = new IntList();
	//结束columnRow
	private ColumnRowIsFirst endColumnRowIsFirst;
	//结束增长运算
	private int endOp = NONE;
	private int endOpValue = 0;
	//步幅
	private int step = 1;
	//计算方式
	private int op = INCREASE;
	//总展开个数
	private int totalNumberCount = -1;
	//其它展序列表
	private List additionalColumnRowList = new ArrayList();

	/**
	 * Fields keep their declared defaults: Arabic numbers, INCREASE with step 1, no cap
	 * (totalNumberCount -1) and empty lists.
	 */
	public ExpandSerial() {
	}

	/**
	 * 获取起始数序列
	 * @return 起始数序列
	 */
	public IntList getStartNumberList() {
		// Returns the live list, so edits by the caller change later results and the XML output.
		return startNumberList;
	}

	/**
	 * 设置起始数序
	 * @param startNumberList 起始数序
	 */
	public void setStartNumberList(IntList startNumberList) {
		// Stores the given reference; getIntResult calls size() on it, so a null list makes that
		// call throw.
		this.startNumberList = startNumberList;
	}

	/**
	 * 获取起始单元格选择器
	 * @return 起始单元格选择器
	 */
	public ColumnRowIsFirst getStartColumnRowIsFirst() {
		return this.startColumnRowIsFirst;
	}

	/**
	 * 设置起始单元格选择器
	 * @param startColumnRowIsFirst 起始单元格选择器
	 */
	public void setStartColumnRowIsFirst(ColumnRowIsFirst startColumnRowIsFirst) {
		this.startColumnRowIsFirst = startColumnRowIsFirst;
	}

	/**
	 * 获取结束数序
	 * @return 结束数序
	 */
	public IntList getEndNumberList() {
		return endNumberList;
	}

	/**
	 * 设置结束数列
	 * @param endNumberList 结束数列
	 */
	public void setEndNumberList(IntList endNumberList) {
		this.endNumberList = endNumberList;
	}

	/**
	 * 获取终结单元格选择器
	 * @return 终结单元格选择器
	 */
	public ColumnRowIsFirst getEndColumnRowIsFirst() {
		return endColumnRowIsFirst;
	}

	/**
	 * 设置终结单元格选择器
	 * @param endColumnRowIsFirst 终结单元格选择器
	 */
	public void setEndColumnRowIsFirst(ColumnRowIsFirst endColumnRowIsFirst) {
		this.endColumnRowIsFirst = endColumnRowIsFirst;
	}

	/**
	 * 获取步幅
	 * @return 步幅
	 */
	public int getStep() {
		return step;
	}

	/**
	 * 设置步幅
	 * @param step 步幅
	 */
	public void setStep(int step) {
		// No range check; getIntResult multiplies the step by the fill index, so step 3 after a
		// last start number of 1 gives 4, 7, 10 and so on.
		this.step = step;
	}

	/**
	 * 获取计算方法
	 * @return 计算方法
	 */
	public int getOp() {
		return op;
	}

	/**
	 * 设置计算方法
	 * @param op 计算方法
	 */
	public void setOp(int op) {
		// INCREASE or DECREASE. With end numbers present, the gap is filled only when this
		// direction points from the last start number toward the first end number.
		this.op = op;
	}

	/**
	 * 获取扩展数总数
	 * @return 扩展数总数
	 */
	public int getTotalNumberCount() {
		return totalNumberCount;
	}

	/**
	 * 设置展开数总数
	 * @param totalNumberCount 展开数总数
	 */
	public void setTotalNumberCount(int totalNumberCount) {
		// -1 means no cap in getIntResult's loops. With no end numbers, it also means nothing is
		// filled beyond the start numbers.
		this.totalNumberCount = totalNumberCount;
	}

	/**
	 * 获取数字类型
	 * @return 数字类型
	 */
	public int getNumberType() {
		return numberType;
	}

	/**
	 * 设置数字类型
	 * @param numberType 数字类型
	 */
	public void setNumberType(int numberType) {
		this.numberType = numberType;
	}

	/**
	 * 获取起始运算
	 * @return 起始运算
	 */
	public int getStartOp() {
		return startOp;
	}

	/**
	 * 设置开始运算
	 * @param startOp 开始运算
	 */
	public void setStartOp(int startOp) {
		this.startOp = startOp;
	}

	/**
	 * 获取起始操作值
	 * @return 起始操作值
	 */
	public int getStartOpValue() {
		return startOpValue;
	}

	/**
	 * 设置起始操作值
	 * @param startOpValue 起始操作值
	 */
	public void setStartOpValue(int startOpValue) {
		this.startOpValue = startOpValue;
	}

	/**
	 * 获取终结运算
	 * @return 终结运算
	 */
	public int getEndOp() {
		return endOp;
	}

	/**
	 * 终结运算
	 * @param endOp 终结运算
	 */
	public void setEndOp(int endOp) {
		this.endOp = endOp;
	}

	/**
	 * 获取终结操作值
	 * @return 终结操作值
	 */
	public int getEndOpValue() {
		return endOpValue;
	}

	/**
	 * 设置终结运算
	 * @param endOpValue 终结运算值
	 */
	public void setEndOpValue(int endOpValue) {
		this.endOpValue = endOpValue;
	}

	/**
	 * 获取附加单元格序列
	 * @return 附加格子序列
	 */
	public List getAdditionalColumnRowList() {
		return this.additionalColumnRowList;
	}

	/**
	 * 设置附加格子序列
	 * @param additionalColumnRowList 附加格子序列
	 */
	public void setAdditionalColumnRowList(List additionalColumnRowList) {
		// Stores the list as given; writeXML casts each element to ColumnRow, so elements of
		// another type throw ClassCastException there.
		this.additionalColumnRowList = additionalColumnRowList;
	}

	/**
	 * Converts the ints from getIntResult by numberType. ARABIA gives Integer objects, CHINESE and
	 * BIGCHINESE give numeral text, and LETTER and BIGLETTER give letter text; any other
	 * numberType returns null.
	 */
	public Object[] getResult() {
		int[] intResult = getIntResult();
		if (numberType == 0) {
			//阿拉伯数字返回integer数组
			Integer[] result = new Integer[intResult.length];
			for (int i = 0; i < intResult.length; i++) {
				result[i] = new Integer(intResult[i]);
			}
			return result;
		} else if (numberType == 1) {
			//中文小写
			String[] result = new String[intResult.length];
			for (int i = 0; i < intResult.length; i++) {
				result[i] = convertIntToChinese(intResult[i]);
			}
			return result;
		} else if (numberType == 2) {
			//中文大写
			String[] result = new String[intResult.length];
			for (int i = 0; i < intResult.length; i++) {
				result[i] = convertIntToBigChinese(intResult[i]);
			}
			return result;
		} else if (numberType == 3) {
			//小写字母
			String[] result = new String[intResult.length];
			for (int i = 0; i < intResult.length; i++) {
				// Both letter types use the same converter; lower case is applied only here, so
				// LETTER and BIGLETTER differ only by toLowerCase.
				result[i] = convertIntToLETTER(intResult[i]).toLowerCase();
			}
			return result;
		} else if (numberType == 4) {
			//大写字母
			String[] result = new String[intResult.length];
			for (int i = 0; i < intResult.length; i++) {
				result[i] = convertIntToLETTER(intResult[i]);
			}
			return result;
		}

		return null;
	}

	/**
	 * Builds the raw series. With no end numbers, start [1,3], step 2, INCREASE and cap 5 give
	 * 1,3,5,7,9. With start [1], end [10,11], step 3 and INCREASE, the result is 1,4,7,10,11,
	 * since filling stops before the first end value.
	 */
	private int[] getIntResult() {
		IntList vector = new IntList();
		//开始起始
		if (startNumberList.size() == 0) {
			// No start numbers means an empty series, even when end numbers exist.
			return vector.toArray();
		}
		//首先可能添加多个起始serial
		for (int i = 0; i < startNumberList.size(); i++) {
			vector.add(startNumberList.get(i));
			// A cap of -1 disables this check; otherwise the start numbers alone can reach the cap
			// and be cut short.
			if (totalNumberCount != -1 && totalNumberCount <= vector.size()) {
				return vector.toArray();
			}
		}

		int lastStartNumber = startNumberList.get(startNumberList.size() - 1);
		if (endNumberList.size() == 0) {
			// The list holds at least one number here, so a cap of -1 also returns at this point;
			// without end numbers and a cap, only the start numbers are produced.
			if (totalNumberCount <= vector.size()) {
				return vector.toArray();
			}
			int totalFill = totalNumberCount - vector.size();
			for (int i = 0; i < totalFill; i++) {
				if (op == INCREASE) {
					// The i-th extra value is lastStartNumber plus or minus step*(i+1); last 3
					// with step 2 gives 5, 7 and so on.
					vector.add(lastStartNumber + step * (i + 1));
				} else {
					vector.add(lastStartNumber - step * (i + 1));
				}
			}
		} else {
			int firstEndNumber = endNumberList.get(0);
			//首元素已经比终结元素大
			if (lastStartNumber > firstEndNumber) {
				int i = 1;
				if (op == DECREASE) {
					while (true) {
						int k = lastStartNumber - step * (i++);
						// The test is strict so the first end number is not produced twice. Last
						// 10, end 1 and step 3 add 7 and 4, then stop at 1, which the end list
						// supplies.
						if (k > firstEndNumber) {
							vector.add(k);
							if (totalNumberCount != -1 && totalNumberCount <= vector.size()) {
								return vector.toArray();
							}
						} else {
							break;
						}
					}
				}
			} else if (lastStartNumber < firstEndNumber) {
				int i = 1;
				if (op == INCREASE) {
					while (true) {
						int k = lastStartNumber + step * (i++);
						// Mirrors the falling case: a value equal to the first end number is left
						// for the end list to add.
						if (k < firstEndNumber) {
							vector.add(k);
							if (totalNumberCount != -1 && totalNumberCount <= vector.size()) {
								return vector.toArray();
							}
						} else {
							break;
						}
					}
				}
			}

			//添加终结serial
			for (int i = 0; i < endNumberList.size(); i++) {
				// End numbers are appended in their given order and can also be cut off by the
				// cap.
				vector.add(endNumberList.get(i));
				if (totalNumberCount != -1 && totalNumberCount <= vector.size()) {
					return vector.toArray();
				}
			}

		}

		return vector.toArray();
	}

	/**
	 * Returns the "Out Of Bounds" text when the decimal text, sign included, is longer than eight
	 * characters. Zero yields an empty string because no digit is appended for it.
	 */
	private String convertIntToChinese(int i) {
		StringBuffer sb = new StringBuffer();
		String strInt = String.valueOf(i);

		/* 超出范围返回Out Of Bounds.*/
		if (strInt.length() > 8) {
			return "Out Of Bounds";
		}

		convert8LimitedIntToChinese(sb, i);
		return sb.toString();
	}

	/**
	 * Splits numbers of five or more digits into a ten-thousands part and a remainder joined by 万.
	 * For 10005, pre is 1 and post is 5, giving "一" + "万" + "零五" = "一万零五".
	 */
	private void convert8LimitedIntToChinese(StringBuffer sb, int i) {
		String strInt = String.valueOf(i);
		if (strInt.length() > 4) {
			/* 结果组成"a万b"型 */
			/* 处理大于零万以上的数字 */
			int preInt = i / 10000;
			int postInt = i % 10000;

			convert4LimitedIntToChinese(sb, preInt);
			sb.append('万');
			convert4LimitedIntToChinese(sb, postInt);
			return;
		} else {
			convert4LimitedIntToChinese(sb, i);
			return;
		}
	}

	/**
	 * Appends thousands, hundreds, tens and units in turn, each nonzero digit followed by its unit
	 * char. A zero digit writes 零 only when the text ends with the next higher unit and lower
	 * digits remain, so a run of zeros gives one 零. For 1005: 一千, then 零, nothing for tens (the
	 * text ends in 零), then 五.
	 */
	private void convert4LimitedIntToChinese(StringBuffer sb, int i) {
		char[] bit = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
		char[] xsw = {'十', '百', '千'};

		int qian;
		int bai;
		int shi;
		int qianyu;
		int baiyu;
		int shiyu;
		qian = i / 1000;
		qianyu = i % 1000;
		if (qian > 0) {
			sb.append(bit[qian]);
			sb.append(xsw[2]);
		} else {
			// 前面结尾是'万'或者'千', 保证后面的数字补'零'
			int len = sb.length();
			// len > 1 needs a digit before 万, which holds when this runs as the lower half of the
			// split.
			if (len > 1 && sb.substring(len - 1).equals("万") && qianyu > 0) {
				sb.append(bit[0]);
			}
		}
		bai = qianyu / 100;
		baiyu = qianyu % 100;
		if (bai > 0) {
			sb.append(bit[bai]);
			sb.append(xsw[1]);
		} else {
			int len = sb.length();
			if (len > 1 && sb.substring(len - 1).equals("千") && baiyu > 0) {
				sb.append(bit[0]);
			}
		}
		shi = baiyu / 10;
		shiyu = baiyu % 10;
		if (shi > 0) {
			// A tens digit of 1 omits 一, so 15 gives 十五 and 115 gives 一百十五.
			if (shi > 1) {
				sb.append(bit[shi]);
			}
			sb.append(xsw[0]);
		} else {
			int len = sb.length();
			if (len > 1 && sb.substring(len - 1).equals("百") && shiyu > 0) {
				sb.append(bit[0]);
			}
		}
		if (shiyu > 0) {
			sb.append(bit[shiyu]);
		}
	}

	/**
	 * Same bound and digit layout as convertIntToChinese but with the upper-case numeral set; for
	 * example, 1005 gives 壹仟零伍.
	 */
	private String convertIntToBigChinese(int i) {
		StringBuffer sb = new StringBuffer();
		String strInt = String.valueOf(i);

		if (strInt.length() > 8) {
			return "Out Of Bounds";
		}

		convert8LimitedIntToBigChinese(sb, i);
		return sb.toString();
	}

	private String convertIntToLETTER(int i) {
		return BaseCoreUtils.convertIntToABC(i);
	}

	private void convert8LimitedIntToBigChinese(StringBuffer sb, int i) {
		String strInt = String.valueOf(i);
		if (strInt.length() > 4) {
			/* 处理大于零万以上的数字 */
			int preInt = i / 10000;
			int postInt = i % 10000;

			convert4LimitedIntToBigChinese(sb, preInt);
			sb.append('万');
			convert4LimitedIntToBigChinese(sb, postInt);
			return;
		} else {
			convert4LimitedIntToBigChinese(sb, i);
			return;
		}
	}

	/**
	 * Mirrors convert4LimitedIntToChinese. The zero checks here look for 仟 and 佰, while the
	 * separator stays 万, so 10010 gives 壹万零拾.
	 */
	private void convert4LimitedIntToBigChinese(StringBuffer sb, int i) {
		char[] bit = {'零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖'};
		char[] xsw = {'拾', '佰', '仟'};

		int qian;
		int bai;
		int shi;
		int qianyu;
		int baiyu;
		int shiyu;
		qian = i / 1000;
		qianyu = i % 1000;
		if (qian > 0) {
			sb.append(bit[qian]);
			sb.append(xsw[2]);
		} else {
			// 前面结尾是'万'或者'仟', 保证后面的数字补'零'
			int len = sb.length();
			if (len > 1 && sb.substring(len - 1).equals("万") && qianyu > 0) {
				sb.append(bit[0]);
			}
		}
		bai = qianyu / 100;
		baiyu = qianyu % 100;
		if (bai > 0) {
			sb.append(bit[bai]);
			sb.append(xsw[1]);
		} else {
			int len = sb.length();
			if (len > 1 && sb.substring(len - 1).equals("仟") && baiyu > 0) {
				sb.append(bit[0]);
			}
		}
		shi = baiyu / 10;
		shiyu = baiyu % 10;
		if (shi > 0) {
			if (shi > 1) {
				sb.append(bit[shi]);
			}
			sb.append(xsw[0]);
		} else {
			int len = sb.length();
			if (len > 1 && sb.substring(len - 1).equals("佰") && shiyu > 0) {
				sb.append(bit[0]);
			}
		}
		if (shiyu > 0) {
			sb.append(bit[shiyu]);
		}
	}


	/**
	 * 字符串
	 * @return 字符串
	 */
	public String toString() {
		// Produces "&list(start to end)", where each side is either its comma-joined numbers or
		// its cell selector in brackets; a selector replaces that side's numbers. Start [1,2] with
		// end [10] gives "&list(1,2 to 10)".
		StringBuffer sb = new StringBuffer();
		sb.append("&list(");
		if (startColumnRowIsFirst == null) {
			for (int i = 0; i < startNumberList.size(); i++) {
				sb.append(startNumberList.get(i));
				if (i != startNumberList.size() - 1) {
					sb.append(',');
				} else {
					// " to " follows the last start number only when an end part, numbers or
					// selector, exists.
					if (endNumberList.size() > 0 || endColumnRowIsFirst != null) {
						sb.append(" to ");
					}
				}
			}
		} else {
			sb.append('[');
			sb.append(startColumnRowIsFirst.toString());
			sb.append(']');
			if (endNumberList.size() > 0 || endColumnRowIsFirst != null) {
				sb.append(" to ");
			}
		}

		if (endColumnRowIsFirst == null) {
			for (int i = 0; i < endNumberList.size(); i++) {
				sb.append(endNumberList.get(i));
				if (i != endNumberList.size() - 1) {
					sb.append(',');
				}
			}
		} else {
			sb.append('[');
			sb.append(endColumnRowIsFirst.toString());
			sb.append(']');
		}

		sb.append(")");
		return sb.toString();
	}


	/**
	 * Joins cells as cell strings separated by commas, the form that convertStringToColumnRowList
	 * splits again in readXML.
	 */
	private String convertColumnRowListToString(List columnRowList) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < columnRowList.size(); i++) {
			ColumnRow cr = (ColumnRow) columnRowList.get(i);
			sb.append(BaseUtils.convertColumnRowToCellString(cr));
			if (i < columnRowList.size() - 1) {
				sb.append(",");
			}
		}

		return sb.toString();
	}

	/**
	 * Clears the target list first, then keeps only parsed cells whose column and row are both
	 * non-negative.
	 */
	private void convertStringToColumnRowList(String strCrList, List newList) {
		String[] crList = strCrList.split(",");
		newList.clear();
		for (int i = 0; i < crList.length; i++) {
			ColumnRow cr = BaseUtils.convertCellStringToColumnRow(crList[i]);
			if (cr.getColumn() > -1 && cr.getRow() > -1) {
				newList.add(cr);
			}
		}
	}


	/**
	 * 读取XML
	 * @param _Tag 对应XML节点
	 */
	public void readXML(Element _Tag) {
		// The superclass reads its part first; then every Serial child element sets fields on this
		// object.
		super.readXML(_Tag);
		NodeList children = _Tag.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {

			Node ob = children.item(i);
			if (ob instanceof Element) {
				Element ele = (Element) ob;
				String nodeName = ele.getNodeName();
				if (nodeName.equals("Serial")) {
					String attr;
					// numberType, op and step fall back to their defaults when absent, matching
					// writeXML, which omits them at those values.
					if ((attr = BaseUtils.getAttrValue(ele, "numberType")) != null) {
						setNumberType(Integer.parseInt(attr));
					} else {
						setNumberType(ARABIA);
					}

					if ((attr = BaseUtils.getAttrValue(ele, "op")) != null) {
						setOp(Integer.parseInt(attr));
					} else {
						setOp(INCREASE);
					}

					if ((attr = BaseUtils.getAttrValue(ele, "step")) != null) {
						setStep(Integer.parseInt(attr));
					} else {
						setStep(1);
					}

					if ((attr = BaseUtils.getAttrValue(ele, "startColumnRowIsFirst")) != null) {
						// Expects two integers and a flag separated by commas; the flag is true
						// only for the exact text "true". Fewer parts or non-numeric text make
						// this throw.
						String[] arr = attr.split(",");
						setStartColumnRowIsFirst(new ColumnRowIsFirst(Integer.parseInt(arr[0]),
								Integer.parseInt(arr[1]), arr[2].equals("true")));
					}

					// Unlike the first three attributes, an absent attribute from here on leaves
					// the current value in place.
					if ((attr = BaseUtils.getAttrValue(ele, "startOp")) != null) {
						setStartOp(Integer.parseInt(attr));
					}

					if ((attr = BaseUtils.getAttrValue(ele, "startOpValue")) != null) {
						setStartOpValue(Integer.parseInt(attr));
					}

					if ((attr = BaseUtils.getAttrValue(ele, "startNumbers")) != null) {
						// Comma-separated integers, as writeXML joins them; a new list replaces
						// the previous one.
						String[] arr = attr.split(",");
						IntList numberList = new IntList();
						for (int j = 0; j < arr.length; j++) {
							numberList.add(Integer.parseInt(arr[j]));
						}
						setStartNumberList(numberList);
					}

					if ((attr = BaseUtils.getAttrValue(ele, "endColumnRowIsFirst")) != null) {
						String[] arr = attr.split(",");
						setEndColumnRowIsFirst(new ColumnRowIsFirst(Integer.parseInt(arr[0]),
								Integer.parseInt(arr[1]), arr[2].equals("true")));
					}

					if ((attr = BaseUtils.getAttrValue(ele, "endOp")) != null) {
						setEndOp(Integer.parseInt(attr));
					}

					if ((attr = BaseUtils.getAttrValue(ele, "endOpValue")) != null) {
						setEndOpValue(Integer.parseInt(attr));
					}

					if ((attr = BaseUtils.getAttrValue(ele, "endNumbers")) != null) {
						String[] arr = attr.split(",");
						IntList numberList = new IntList();
						for (int j = 0; j < arr.length; j++) {
							numberList.add(Integer.parseInt(arr[j]));
						}
						setEndNumberList(numberList);
					}

					if ((attr = BaseUtils.getAttrValue(ele, "additionalColumnRowList")) != null) {
						List newList = new ArrayList();
						convertStringToColumnRowList(attr, newList);
						setAdditionalColumnRowList(newList);
					}
				}
			}
		}
	}

	/**
	 *  输出XML
	 *  @param writer 输出流
	 */
	public void writeXML(PrintWriter writer) {
		// Writes the superclass part, then one self-closing Serial element whose attributes are
		// the ones readXML looks for.
		super.writeXML(writer);

		writer.print("<Serial");
		// Default values are left out; readXML restores them when the attribute is missing.
		if (getNumberType() != ARABIA) {
			writer.print(" numberType=" + "\"" + getNumberType() + "\"");
		}

		if (getOp() != INCREASE) {
			writer.print(" op=" + "\"" + getOp() + "\"");
		}
		if (getStep() != 1) {
			writer.print(" step=" + "\"" + getStep() + "\"");
		}

		if (startColumnRowIsFirst != null) {
			writer.print(" startColumnRowIsFirst=" + "\"" + startColumnRowIsFirst.toString() + "\"");
			// The operation and its value are written only together with a start cell selector,
			// and only when the operation is not NONE.
			if (startOp != NONE) {
				writer.print(" startOp=" + "\"" + startOp + "\"");
				writer.print(" startOpValue=" + "\"" + startOpValue + "\"");
			}
		}
		if (getStartNumberList().size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < startNumberList.size(); i++) {
				sb.append(startNumberList.get(i));
				if (i != startNumberList.size() - 1) {
					sb.append(',');
				}
			}

			writer.print(" startNumbers=" + "\"" + sb.toString() + "\"");
		}

		if (endColumnRowIsFirst != null) {
			writer.print(" endColumnRowIsFirst=" + "\"" + endColumnRowIsFirst.toString() + "\"");
			if (endOp != NONE) {
				writer.print(" endOp=" + "\"" + endOp + "\"");
				writer.print(" endOpValue=" + "\"" + endOpValue + "\"");
			}
		}
		if (getEndNumberList().size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < endNumberList.size(); i++) {
				sb.append(endNumberList.get(i));
				if (i != endNumberList.size() - 1) {
					sb.append(',');
				}
			}

			writer.print(" endNumbers=" + "\"" + sb.toString() + "\"");
		}

		// Cells use the comma-joined cell-string form that readXML parses back into ColumnRow
		// objects.
		if (additionalColumnRowList.size() > 0) {
			writer.print(" additionalColumnRowList=\"" + convertColumnRowListToString(additionalColumnRowList) + "\"");
		}

		writer.print(" />");
	}
}

/*
 * Stores a formula's text without a leading equals sign and hands it out with one, alongside a
 * cached result and a flag for keeping the formula on Excel export. The result is transient, so
 * custom serialization writes it after the default fields, wrapping an Image in a serializable
 * form and unwrapping it on read.
 */
package com.fr.report.cellElement;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.serializable.ImageSerializable;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 公式类
 */
public class Formula  implements Cloneable,Serializable {

	/**
	 * 公式内容
	 */
	private String content = "";
	private transient Object result = null;

    /**
     * 导出到Excel时是否保留公式, 缺省为true
     */
    private boolean reserveWhenExportToExcel= true;

    /**
     * content must not be null, because setContent calls trim on it.
     */
    public Formula(String content) {
        setContent(content);
    }

	/**
	 * 得到公式内容
	 * 
	 * @return String 公式内容
	 */
	public String getContent() {
		// Adds "=" unless the stored text already starts with one after trimming;
		// setContent("==x") stores "=x", which comes back unchanged.
		if (content.trim().startsWith("=")) {
			return content;
		}
        return "=" + content;
	}

	/**
	 * 设置公式内容
	 * 
	 * @param content 公式内容
	 */
	public void setContent(String content) {
		this.content = content;
		// The text is trimmed only when an "=" leads; for example "  =SUM(A1) " is stored as
		// "SUM(A1)", while "SUM(A1) " keeps its trailing space.
		if (this.content.trim().startsWith("=")) {
			this.content = this.content.trim().substring(1);
		}
	}

	/**
	 * 得 到结果
	 * 
	 * @return Object 结 果
	 */
	public Object getResult() {
		return result;
	}

	/**
	 * 设置结果
	 * 
	 * @param result 结 果
	 */
	public void setResult(Object result) {
		this.result = result;
	}

    public boolean isReserveWhenExportToExcel() {
        return reserveWhenExportToExcel;
    }

    public void setReserveWhenExportToExcel(boolean reserveWhenExportToExcel) {
        this.reserveWhenExportToExcel = reserveWhenExportToExcel;
    }

    /**
     * Reads in the same order writeObject writes: default fields first, then the result object.
     */
    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.defaultReadObject();
        Object obj = ois.readObject();
        if (obj != null) {
            if (obj instanceof ImageSerializable) {
                result = ((ImageSerializable) obj).getImage();
            } else {
                result = obj;
            }
        }
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        if (result != null && result instanceof Image) {
            oos.writeObject(new ImageSerializable((Image) result));
        } else {
            oos.writeObject(result);
        }
    }
    /**
     * 公式相等
     * @param obj 表达式
     * @return true 相等
     */
    public boolean equals(Object obj) {
        // Compares the export flag and the normalized content returned by getContent; the cached
        // result plays no part.
        return obj instanceof Formula
                && this.isReserveWhenExportToExcel() == ((Formula) obj).isReserveWhenExportToExcel()
                && ComparatorUtils.equals(this.getContent(), ((Formula)obj).getContent());
	}

	/**
	 * 公式以字符串表示
	 *
	 * @return 内容
	 */
	public String toString() {
		return getContent();
	}

	/**
	 * 克隆
	 * @return 克隆的新对象
	 * @exception CloneNotSupportedException 克隆不支持异常
	 */
	public Object clone() throws CloneNotSupportedException {
		Formula cl = (Formula) super.clone();
		return cl;
	}

}

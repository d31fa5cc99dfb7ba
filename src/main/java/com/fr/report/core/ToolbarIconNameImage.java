package com.fr.report.core;

import com.fr.base.core.serializable.ImageSerializable;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 报表模板工具条名字和图标的定义
 *
 */

public class ToolbarIconNameImage implements Cloneable, Serializable {
    private String iconName;
    private transient Image image;
    /**
     * construct method
     *
     * @param iconName 图标命名
     * @param image    Image
     */
    public ToolbarIconNameImage(String iconName, Image image) {
        setIconName(iconName);
        setImage(image);
    }
    /**
     * 获取图标的名字
     *
     * @return 图标命名
     */
    public String getIconName() {
        return iconName;
    }
    /**
     * 设置图标的名字
     *
     * @param iconName 图标命名
     */
    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * 获取图片
     *
     * @return 图片
     */
    public Image getImage() {
        return image;
    }

    /**
     * 设置图标
     *
     * @param image 图标
     */
    public void setImage(Image image) {
        this.image = image;
    }

    private void readObject(ObjectInputStream in)
            throws ClassNotFoundException, IOException {
        in.defaultReadObject();
        // Reads the image as one ImageSerializable object after the default fields; the order must
        // match writeObject.
        Object img = in.readObject();
        if (img != null) {
            this.image = ((ImageSerializable) img).getImage();
        }
    }

    private void writeObject(ObjectOutputStream out)
            throws IOException {
        out.defaultWriteObject();
        // Image itself is not Serializable, so it is written wrapped in ImageSerializable, or
        // as null when absent.
        if (image != null) {
            out.writeObject(new ImageSerializable(image));
        } else {
            out.writeObject(null);
        }
    }
}

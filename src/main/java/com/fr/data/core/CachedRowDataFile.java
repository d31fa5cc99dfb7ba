/*
 * Collects rows as object arrays in a serializable list, wrapping each in ObjectArraySerializable
 * on add and unwrapping it again on read, so the whole set of rows can be serialized together.
 */
package com.fr.data.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于序列化存储CachedRowData数据项数据.
 *
 */

public class CachedRowDataFile implements Serializable {
	
    
    /**
     * Holds one ObjectArraySerializable per added row, in insertion order; list positions are the
     * indexes getObjectArray takes.
     */
    private List rowObjectArrayList = new ArrayList();
    

    /**
     * 默认构造函数
     */
    public CachedRowDataFile() {
    }

    /**
     * 添加一组数据
     * @param objectArray 对象数组
     */
    public void addObjectArray(Object[] objectArray) {
    	rowObjectArrayList.add(new ObjectArraySerializable(objectArray));
    }

    /**
     * 清除存储列表中的所有对象
     */
    public void clear() {
    	rowObjectArrayList.clear();
    }

    /**
     * 返回存储的数据组数
     * @return 数据组数
     */
    public int size() {
    	return rowObjectArrayList.size();
    }
    
    /**
     * Casts the stored wrapper back and returns its array; index must be between 0 and size() - 1.
     */
    public Object[] getObjectArray(int index){
    	return ((ObjectArraySerializable)rowObjectArrayList.get(index)).getObjectArray();
    }


}

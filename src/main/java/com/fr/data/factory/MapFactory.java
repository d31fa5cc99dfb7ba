package com.fr.data.factory;

import com.fr.base.CloneableObject;
import com.fr.base.XMLObject;

import java.util.Map;

/**
 * 抽象Map工厂，用于生成Map
 * 
 */
public interface MapFactory extends XMLObject, CloneableObject{
    /**
     * 获取map工厂名
     * @return 对应名
     */
    String getName();
    
    /**
     * 生成map
     * @return map
     */
    Map createMap() throws Exception;
}

/*
 * Builds a map by looking up its name in the shared data source manager held by FRContext instead
 * of creating one, and fails with NoSuchMapException when nothing is registered under that name.
 */
package com.fr.data.factory;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;

import java.util.Map;

/**
 * 共享Map生成工厂
 * 
 */
public class SharedMapFactory extends AbstractMapFactory {
	public SharedMapFactory() {
		super();
	}
	
	public SharedMapFactory(String name) {
		this.setName(name);
	}
	
	// 从FRContext获取共享Map，如没有，抛出Exception
	public Map createMap() throws Exception{
		Map map =  FRContext.getFRContext().getPublicDatasourceManager().getMap(getName());
		
		if (map == null) {
			throw new NoSuchMapException("No such map with name \"" + this.getName() + "\".");
		}
	
		return map;
	}
	
	/**
	 * Equality rests on the name alone, since the name is all that selects the map.
	 */
	public boolean equals(Object obj) {
		if(!(obj instanceof SharedMapFactory))
			return false;
		
		return ComparatorUtils.equals(this.getName(), ((SharedMapFactory)obj).getName());
	}
}

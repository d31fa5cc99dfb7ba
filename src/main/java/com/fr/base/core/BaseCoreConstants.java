package com.fr.base.core;

import com.fr.base.BaseUtils;
import com.fr.base.DefaultValues;
import com.fr.base.Style;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the product edition and a few shared constants. The edition is read once, when the class
 * is loaded.
 */
public class BaseCoreConstants {
	
	/** Free edition. */
	public static final String EDITION_FREE = "free";   
	
	/** Professional edition. */
	public static final String EDITION_PROFESSIONAL = "professional"; 
	
	/** Server edition. */
	public static final String EDITION_SERVER = "server";    
	
	/** Edition name. */
	public static String EDITION = EDITION_FREE;
	
	static {
		//得到产品版本类型
		Properties props = new Properties();
		// This block runs after EDITION's initializer above, so EDITION_FREE stays in place if
		// reading fails with an IOException. Moving the block above the field would let the
		// initializer overwrite the loaded value.
		try {
		    InputStream is = BaseUtils.readResource("/com/fr/base/core/locale.properties");
			props.load(is);
			EDITION = props.getProperty("edition");
			// A properties file without an "edition" key also falls back to the free edition.
			if (EDITION == null) {
				EDITION = EDITION_FREE;
			}
			is.close();		    
		} catch (IOException e) {
		}
	}	
		
	/*
	 * Design Model is 0
	 */
	public static final int DESIGN_MODEL = 0;	
	
	/*
	 * Print Model is 1
	 */
	public static final int PRINT_DEMOL = 1; 	

	/** Style of cells that have none: the context's default style. */
	public static final Style defaultStyle = DefaultValues.DEFAULT_STYLE;
}

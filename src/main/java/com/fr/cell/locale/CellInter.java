/*
 * Returns the localized text for a key, loading the properties from /com/fr/cell/locale/ on the
 * first call and reusing them afterwards; a key with no entry comes back unchanged.
 */
package com.fr.cell.locale;

import com.fr.base.core.BaseCoreUtils;

	public class CellInter {

		static java.util.Properties LocaleProperties = null;
		public static String getLocText(String key) {

		    if (LocaleProperties == null) {
		        LocaleProperties = BaseCoreUtils.initLocaleProperties("/com/fr/cell/locale/");
		    }

		    String text = LocaleProperties.getProperty(key) ;
			if (text == null)
				return key;

		    return text;
		}
	}

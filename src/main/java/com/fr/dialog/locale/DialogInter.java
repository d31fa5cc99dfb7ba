/*
 * Looks up localized dialog text by key, loading the locale properties once on first use and
 * returning the key itself when no entry exists.
 */
package com.fr.dialog.locale;

import com.fr.base.core.BaseCoreUtils;

import java.util.Properties;

public class DialogInter {

	static Properties LocaleProperties = null;

    public DialogInter() {
	}

	public static String getLocText(String key) {
		if (LocaleProperties == null)
			LocaleProperties = BaseCoreUtils.initLocaleProperties("/com/fr/dialog/locale/");
	
		String cpt = LocaleProperties.getProperty(key);
		if (cpt == null) {
			return key;
		}
		return cpt;
	}
}

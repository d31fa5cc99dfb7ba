package com.fr.base.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Utilities for core.
 *
 */
public class BaseCoreUtils {
	/**
	 * Parse an InputStream into a XML Document.
	 * 
	 * @param stream input stream.
	 * @return a Document.
	 * @exception Exception if error occurs.
	 */
	public static Document parseXML(InputStream stream) throws Exception {
	    // A null encoding decodes the stream with the platform default charset.
	    return parseXML(stream, null);
	}
	
	/**
	 * Parse an InputStream into a XML Document.
	 * 
	 * @param stream input stream.
	 * @param encoding encoding.
	 * @return a Document.
	 * @exception Exception if error occurs.
	 */
	public static Document parseXML(InputStream stream, String encoding) throws Exception {
	    // The factory is created once and shared by both parseXML overloads, so whichever call
	    // comes first fixes its settings. Keep the two configuration blocks identical.
	    if (documentBuilderFactory == null) {
		    documentBuilderFactory = DocumentBuilderFactory.newInstance();
		    documentBuilderFactory.setNamespaceAware(false);
		    documentBuilderFactory.setValidating(false);
		    documentBuilderFactory.setIgnoringComments(true); 
		    // do not resolve external entities
		    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    }
		DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
		// Any system id ending in ".dtd" resolves to an empty document, so DTDs are never fetched
		// and never affect parsing. Returning null leaves every other entity to the parser's
		// default resolution.
		builder.setEntityResolver(new org.xml.sax.EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				//Resolve DTD references to an empty document
				if (systemId.toLowerCase().endsWith(".dtd")) {
					return new org.xml.sax.InputSource(new StringReader("<?xml version='1.0' encoding='UTF-8'?>"));
				} else {
					return null;
				}
			}
		});
		
		// Characters reach the parser already decoded by this reader, so an encoding named in the
		// XML declaration is not used.
		InputStreamReader reader;		
		if (encoding != null) {
			reader = new InputStreamReader(stream, encoding);
		} else {
			reader = new InputStreamReader(stream);			
		}
                    
		return builder.parse(new org.xml.sax.InputSource(reader));
    }
    
	/**
	 * Parse a Reader into a XML Document.
	 * 
	 * @param reader a Reader object.
	 * @return a Document.
	 * @exception Exception if error occurs.
	 */
	public static Document parseXML(Reader reader) throws Exception {
	    if (documentBuilderFactory == null) {
		    documentBuilderFactory = DocumentBuilderFactory.newInstance();
		    documentBuilderFactory.setNamespaceAware(false);
		    documentBuilderFactory.setValidating(false);
		    documentBuilderFactory.setIgnoringComments(true); 
		    // do not resolve external entities
		    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    }
		DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
		builder.setEntityResolver(new org.xml.sax.EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				//Resolve DTD references to an empty document
				if (systemId.toLowerCase().endsWith(".dtd")) {
					return new org.xml.sax.InputSource(new StringReader("<?xml version='1.0' encoding='UTF-8'?>"));
				} else {
					return null;
				}
			}
		});
		
		// The reader decides the decoding, and the XML declaration's encoding has no effect.
		return builder.parse(new org.xml.sax.InputSource(reader));
    }
	
	/**
	 * 获得类的类名.
	 * 
	 * @param clazz 类.
	 * @return 类名.
	 */
	public static String getClassName(Class clazz) {
		return getClassName(clazz.getName());
	}
	
	/**
	 * 获得类名.
	 * 
	 * @param className 类名.
	 * @return 类名.
	 */
	public static String getClassName(String className) {
		// Keeps only the part after the last dot: "java.lang.String" gives "String" and "a.B$C"
		// gives "B$C". A name with no dot comes back unchanged.
		int lastDotIndex = className.lastIndexOf(".");

		if (lastDotIndex != -1) {
			className = className.substring(lastDotIndex + 1);
		}

		return className;
	}

	/**
	 * 按当前语言加载资源文件.
	 * 
	 * @param keyForPrefix 资源文件路径前缀.
	 * @return 加载的属性.
	 */
	public static Properties initLocaleProperties(String keyForPrefix) {
		String localeProperties = null;
		// Only exactly Locale.CHINA (zh_CN) loads the cn file; every other locale, zh_TW included,
		// loads the en file.
		Locale locale = FRContext.getFRContext().getLocale();

		if (locale.equals(Locale.CHINA)) {
			// The prefix is joined directly to "cn.properties" or "en.properties", so it must
			// already include any separator.
			localeProperties = keyForPrefix + "cn.properties";
		} else {
			localeProperties = keyForPrefix + "en.properties";
		}

		Properties props = new Properties();

		try {
			InputStream is = BaseUtils.readResource(localeProperties);
			
			props.load(is);
			is.close();
		} catch (Exception e) {
			// Any failure is printed, and the empty or partly loaded properties are still
			// returned.
			ExpManager.printStackTrace(e);
		}

		return props;
	}
	
	/**
	 * Letters used for column names.
	 */
	static final char[]     digits = {
		'A', 'B', 'C', 'D', 'E', 'F', 'G',
		'H', 'I', 'J', 'K', 'L', 'M', 'N',
		'O', 'P', 'Q', 'R', 'S', 'T', 'U',
		'V', 'W', 'X', 'Y', 'Z'
	};
	
	/**
	 * Convert integer into <character_char>. From 1 -> A to 26 -> Z to 27 ->
	 * AA and so on.
	 *
	 * @param num the given number.
	 *
	 * @return 114 -> "DU"
	 * 		    1 -> "A"
	 */
	public static String convertIntToABC(int num) {
		// Bijective base 26 with no zero digit: 27 gives "AA" and 52 gives "AZ" (52 % 26 = 0
		// becomes Z, then (52 - 26) / 26 = 1 gives A). Zero gives "". A negative num throws
		// ArrayIndexOutOfBoundsException, because cval is then negative.
		int ival = num;
		int cval;
		StringBuffer str = new StringBuffer();

		if (ival == 0) {
			return "";
		}
		
		do {
			cval = ival % 26;
			if (cval == 0) {
				// we want A-Z not @-Z
				cval = 26;
			}
			str.insert(0, digits[cval - 1]);
			// Subtracting cval first keeps the division exact, including when cval was raised from
			// 0 to 26.
			ival = (ival - cval) / 26;
		} while (ival != 0);

		return str.toString();
	}
	
	/**
	 * Convert <character_char> into Integers. From A -> 1 to Z -> 26 to AA ->
	 * 27 and so on.
	 *
	 * @param str the given character string.
	 *
	 * @return "AA" -> 27
	 */
	public static int convertABCToInt(String str) {
		int ret = 0;
		Character a = new Character('A');
		String str1 = str.toUpperCase();
		int n_len = str1.length();

		for (int i = 0; i < n_len; i++) {
			// getNumericValue maps A–Z to 10–35 in either case, so the difference is 0 for A. "AA"
			// gives 1 after the first letter, then 1 * 26 + 1 = 27.
			ret = Character.getNumericValue(str1.charAt(i)) -
				  Character.getNumericValue(a.charValue()) + ret * 26 + 1;
		}

		return ret;
	}
	
	/**
	 * 将字符串中的指定字符替换为对应的字符串.
	 * 
	 * @param src 需要替换的字符串.
	 * @param encodeArray String[][] 字符对应数组.
	 * 
	 * @return 字符串.
	 */
	public static String encodeString(String src, String encodeArray[][]) {
		// A null src gives "", not null.
		if (src == null) {
			return "";
		}
		
		StringBuffer rs = new StringBuffer();
		int i = 0;

		while (i < src.length()) {
			char singleStr = src.charAt(i);
			boolean isCflag = false;

			// Row 1 holds the characters to replace and row 0 their replacements at the same
			// index. Only the first character of each row-1 entry is compared, the first match
			// wins, and the output is never scanned again.
			for (int j = 0; j < encodeArray[1].length; j++) {
				if (singleStr == encodeArray[1][j].charAt(0)) {
					rs.append(encodeArray[0][j]);
					isCflag = true;

					break;
				}
			}

			if (!isCflag) {
				rs.append(singleStr);
			}

			i++;
		}

		return rs.toString();
	}
	
	/**
	 * 把毫米转换为英寸.
	 * 
	 * @param n 毫米.
	 * 
	 * @return 换算成英寸之后的双精度浮点型数值.
	 */
	public static double convertMillimetersToInches(double n) {
		return n / 25.4;
	}
	
	/**
	 * 把英寸转换为毫米.
	 * 
	 * @param n 单位为英寸的双精度浮点型数值.
	 * 
	 * @return 换算成毫米之后的整型数值.
	 */
	public static int convertInchesToMillimeters(double n) {
		// Truncates toward zero: 1 inch is 25.4 mm and gives 25. A round trip through
		// convertMillimetersToInches can therefore lose up to 1 mm.
		return (int) (n * 25.4);
	}
	
	private static DocumentBuilderFactory documentBuilderFactory = null;
}

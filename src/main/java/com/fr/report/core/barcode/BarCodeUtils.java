/*
 * Builds a Barbecue library Barcode from a BarcodePainter: the painter's data, or a formula's
 * result, becomes the text to encode, and its integer type selects one of fourteen symbologies.
 * The painter's bar width, height and text flag are then applied. The other two methods use the
 * same numbering 0 to 13, one giving a name per type and the other listing all types, so all three
 * must change together.
 */
package com.fr.report.core.barcode;

import com.fr.report.cellElement.Formula;
import com.fr.report.painter.BarcodePainter;

import java.io.Serializable;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeException;
import net.sourceforge.barbecue.BarcodeFactory;
import net.sourceforge.barbecue.linear.code128.Code128Barcode;

/**
 * 与条形码相关的一些工具方法
 */
public class BarCodeUtils implements Cloneable, Serializable {
	
	/**
	 * 返回一个对应的条形码实现
	 */
	public static Barcode getBarcodeImpl(BarcodePainter painter) throws BarcodeException {
		int type = painter.getType();
		String code = "";
		Object obj = painter.getData();

		// Data that is a Formula contributes its computed result. Null data or a null result
		// leaves the code as the empty string, which is still passed to the chosen encoder.
		if (obj != null) {
			if (obj instanceof Formula) {
				Object result = ((Formula) obj).getResult();
				if (result != null) {
					code = result.toString();
				}
			} else {
				code = obj.toString();
			}
		}

		if (code == null) {
			code = "123456789";
		}

		Barcode barcode = null;
		// Types 0 to 13 each pick an encoder. Any other value leaves barcode null, so the Code39
		// fallback below is used; for example, type 20 yields a Code39 without a check digit. A
		// code the encoder rejects surfaces as the declared BarcodeException.
		switch (type) {
        case 0: // Code39 ，The valid characters are: 0-9, A-Z, -, .,$, / + %
            barcode = BarcodeFactory.createCode39(code, false);
            break;

        case 1: // Code39 Check digit.
            barcode = BarcodeFactory.createCode39(code, true);
            break;
            
        case 2: // Codabar
            barcode = BarcodeFactory.createCodabar(code);
            break;
            
        case 3: // Code 128
            barcode = new Code128Barcode(code, 3);
            break;
            
        case 4: // Code 128 A
            barcode = new Code128Barcode(code, 0);
            break;
            
        case 5: // Code 128 B
            barcode = new Code128Barcode(code, 1);
            break;
            
        case 6: // Code 128 C
            barcode = new Code128Barcode(code, 2);
            break;
            
        case 7: // EAN 128
            barcode = BarcodeFactory.createEAN128(code);
            break;

        case 8: // USPS
        	barcode = BarcodeFactory.createUSPS(code);
        	break;
        	
        case 9: // SHIPMENT_ID
        	barcode = BarcodeFactory.createShipmentIdentificationNumber(code);
        	break;

        case 10: // SSCC_18
        	barcode = BarcodeFactory.createSSCC18(code);
        	break;
        	
        case 11: // SCC_14
        	barcode = BarcodeFactory.createSCC14ShippingCode(code);
        	break;
        	
        case 12: // GTIN
        	barcode = BarcodeFactory.createGlobalTradeItemNumber(code);
        	break;
        	
        case 13: // PDF417
        	barcode = BarcodeFactory.createPDF417(code);
        	break;
		}
		
		// This matches getBarCodeTypeName, which also reports CODE39 for any unknown type.
		if (barcode == null) {
			barcode = BarcodeFactory.createCode39(code, false);
		}

		// Size and text settings are copied from the painter after construction, so they apply the
		// same way to every type.
		barcode.setBarWidth(painter.getBarWidth());
		barcode.setBarHeight(painter.getBarHeight());
		barcode.setDrawingText(painter.isDrawingText());
		return barcode;
	}
	
	
	/**
	 *据类型返回名称
	 */
	public static String getBarCodeTypeName(int type) {
		// Names follow the numbering in getBarcodeImpl; for example, 7 gives EAN128, and an
		// unlisted value such as -1 gives CODE39.
		switch (type) {
	        case 0: 
	            return "CODE39";
	
	        case 1: 
	        	 return "CODE39CHECK";
	            
	        case 2: 
	        	 return "CODABAR";
	            
	        case 3:
	        	 return "CODE128";
	            
	        case 4: 
	        	 return "CODE128A";
	            
	        case 5: 
	        	 return "CODE128B";
	            
	        case 6: 
	        	 return "CODE128C";
	            
	        case 7:
	            return "EAN128";
	
	        case 8: 
	        	return "USPS";
	        	
	        case 9: 
	        	return "SHIPMENT_ID";

	        case 10: 
	        	return "SSCC_18";
	        	
	        case 11: 
	        	return "SCC_14";
	        	
	        case 12: 
	        	return "GTIN";
	        	
	        case 13: 
	        	return "PDF417";
	        }
		return "CODE39";
	}
	
	
	/**
	 * 返回所有支持的codebar类型
	 */
	public static Integer[] getAllSupportedBarCodeTypeArray() {
		// There are fourteen entries, 0 to 13, one for each case handled in getBarcodeImpl, so the
		// length must grow if a type is added there.
		Integer[] types = new Integer[14];
		for (int i = 0; i < types.length; i++) {
			types[i] = new Integer(i);
		}
		
		return types;
	}
		

}

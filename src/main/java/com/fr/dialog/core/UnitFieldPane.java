package com.fr.dialog.core;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.cell.locale.CellInter;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 单位输入框.
 */
public class UnitFieldPane extends JPanel {

    private JSpinner valueSpinner;

    public UnitFieldPane() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 3, 0));

        // The minimum of 0 with no maximum keeps values non-negative but unbounded; the step is 1
        // in the displayed unit. Doubles throughout: the set values have fractions, and the arrows
        // compare the next value with the minimum.
        valueSpinner = new JSpinner(new SpinnerNumberModel(new Double(0), new Double(0), null, new Double(1)));
        ((JSpinner.DefaultEditor) valueSpinner.getEditor()).getTextField().setColumns(3);
        this.add(valueSpinner);

        JLabel label = new JLabel();

        // For Locale.CHINA the spinner holds millimeters, and for every other locale inches; the
        // getter and setter repeat this test so they stay consistent.
        Locale locale = FRContext.getFRContext().getLocale();
        if (ComparatorUtils.equals(Locale.CHINA, locale)) {
            label.setText(com.fr.cell.locale.CellInter.getLocText("UNIT-mm"));
        } else {
            label.setText(com.fr.cell.locale.CellInter.getLocText("UNIT-inches"));
        }

        // The label is given the spinner's height so both parts of the row line up.
        Dimension dimension = new Dimension(label.getPreferredSize().width, valueSpinner.getPreferredSize().height);

        label.setMinimumSize(dimension);
        label.setMinimumSize(dimension);
        label.setSize(dimension);
        label.setPreferredSize(dimension);

        this.add(label);
    }

    /**
     * 返回英制单位.
     *
     * @return 英寸值.
     */
    public double getInchesValue() {
        Locale locale = FRContext.getFRContext().getLocale();

        if (ComparatorUtils.equals(Locale.CHINA, locale)) {
            // Callers always receive inches, whatever unit is displayed.
            return BaseCoreUtils.convertMillimetersToInches(((Number) valueSpinner.getValue()).doubleValue());
        } else {
            return ((Number) valueSpinner.getValue()).doubleValue();
        }
    }

    /**
     * 把英制单位输入框起始为英寸值.
     *
     * @param d 英寸值.
     */
    public void setInchesValue(double d) {
        Locale locale = FRContext.getFRContext().getLocale();

        if (ComparatorUtils.equals(Locale.CHINA, locale)) {
            // Converts to the displayed unit.
            valueSpinner.setValue(new Double(BaseCoreUtils.convertInchesToMillimeters(d)));
        } else {
            valueSpinner.setValue(new Double(d));
        }
    }
}

package com.evnolix.speedtest.presentation.c;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class SpeedFormatter extends ValueFormatter {

    private String[] suffixes = {"", "K", "M", "G", "T"};
    private int maxLength = 5;
    private String unit = "";
    private DecimalFormat formatter = new DecimalFormat("###E00");

    // Writes the value in engineering notation and swaps the exponent for a magnitude suffix.
    private String formatCompact(double value) {
        String formatted = formatter.format(value);
        // A value between zero and one has a negative exponent, which no suffix stands for.
        if (formatted.contains("E-")) {
            return new DecimalFormat("0.##").format(value);
        }

        int suffix = Character.getNumericValue(formatted.charAt(formatted.length() - 1));
        int suffixLevel = Character.getNumericValue(formatted.charAt(formatted.length() - 2));


        int num = Integer.parseInt("" + suffixLevel + suffix);
        // The exponent is always a multiple of 3, so 2000000 formats as "2E06", giving index 2 and
        // "2M". Only exponents up to 12 have a suffix.
        int index = num / 3;

        formatted = formatted.replaceAll("E[0-9][0-9]", suffixes[index]);

        // Drops the character before the last one until the text fits maxLength.
        while (formatted.length() > maxLength || formatted.matches("[0-9]+\\.[a-z]")) {
            formatted = formatted.substring(0, formatted.length() - 2) + formatted.substring(formatted.length() - 1);
        }

        return formatted;
    }

    @Override
    public String getFormattedValue(float value) {
        return formatCompact(value) + unit;
    }
}

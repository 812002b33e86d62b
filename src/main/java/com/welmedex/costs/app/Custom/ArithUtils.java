/*
 * Each method turns its doubles into BigDecimal through Double.toString, so the shortest decimal
 * text of the value is used rather than its exact binary expansion, and the result is converted
 * back to double.
 */
package com.welmedex.costs.app.Custom;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on doubles through BigDecimal (0.1 + 0.2 gives 0.3).
 */
public class ArithUtils {

    public static double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * v1 / v2 rounded half-up to scale decimals; v2 must not be 0.
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Example: div(10, 3, 2) gives 3.33 and div(2, 3, 2) gives 0.67 after half-up rounding; a
        // zero v2 makes divide throw ArithmeticException.
        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Rounds half-up to scale decimals.
     */
    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        // round(2.345, 2) gives 2.35, because the text "2.345" is rounded rather than the binary
        // value just below it.
        return b.setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}

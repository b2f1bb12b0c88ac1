package com.alsarix.utilities;

import java.util.regex.Pattern;

/**
 * Format checks for identity numbers.
 */
public class ValidationUtils {

    public static final Pattern PAN_PATTERN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");

    /**
     * A PAN is five letters, four digits and a letter, upper case.
     */
    public static boolean validatePanNumber(String pan) {
        return pan != null && PAN_PATTERN.matcher(pan).matches();
    }
}

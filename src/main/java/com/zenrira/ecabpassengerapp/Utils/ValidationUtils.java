package com.zenrira.ecabpassengerapp.Utils;

import android.util.Patterns;

/**
 * Input checks for names, e-mails and Ethiopian phone numbers (09…/07…, 9 or 7 + 8 digits,
 * 251…, +251…).
 */
public class ValidationUtils {
    private static final String COUNTRY_CODE = "+251";

    /** At least 2 characters after trimming. */
    public static boolean isValidName(String name) {
        return name != null && name.trim().length() >= 2;
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** An Ethiopian mobile number; spaces, dashes and brackets are ignored. */
    public static boolean isValidPhone(String phone) {
        return phone != null && cleanPhoneNumber(phone).matches("^(?:\\+?251|0)?[79]\\d{8}$");
    }

    /**
     * Normalises to +251XXXXXXXXX after dropping non-digits: 09…/07… → +2519…/+2517…, 9 digits →
     * +251 + digits, 251 + 9 digits → +251…. Other input comes back as bare digits; null or "" → null.
     */
    public static String formatPhoneNumber(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            return null;
        }
        String cleaned = phoneNumber.replaceAll("[^0-9]", "");
        if (cleaned.startsWith("09") || cleaned.startsWith("07")) {
            cleaned = COUNTRY_CODE + cleaned.substring(1);
        } else if (!cleaned.startsWith("251") && cleaned.length() == 9) {
            cleaned = COUNTRY_CODE + cleaned;
        } else if (cleaned.startsWith("251") && cleaned.length() == 12) {
            cleaned = "+" + cleaned;
        }
        return cleaned;
    }

    /** A contact's number without spaces, dashes or brackets; null stays null. */
    public static String cleanPhoneNumber(String phoneNumber) {
        return phoneNumber == null ? null : phoneNumber.replaceAll("[\\s\\-()\\[\\]]", "");
    }
}

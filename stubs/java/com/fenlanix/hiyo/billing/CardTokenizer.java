package com.fenlanix.hiyo.billing;

import java.util.Calendar;
import java.util.UUID;

/**
 * Stand-in for the payment provider's SDK, which is not rebuilt here: it turns the entered card
 * details into a token string locally, with no network and no charge. The token ends with the
 * card's last four digits, which is all the API stand-in keeps of a card.
 */
public class CardTokenizer {

    /**
     * Returns a token for a valid card, or throws IllegalArgumentException when the number fails
     * the Luhn check, the expiry (month 1-12, year as YY or YYYY) is past or the CVC is not 3 or 4
     * digits.
     */
    public static String createToken(String number, String expMonth, String expYear, String cvc) {
        String digits = number.replaceAll("[\\s-]", "");
        if (!digits.matches("\\d{12,19}") || !luhn(digits)) {
            throw new IllegalArgumentException("Invalid card number");
        }
        if (!expMonth.matches("\\d{1,2}") || !expYear.matches("\\d{2}|\\d{4}") || !cvc.matches("\\d{3,4}")) {
            throw new IllegalArgumentException("Invalid expiry or CVC");
        }
        int month = Integer.parseInt(expMonth);
        int year = Integer.parseInt(expYear) + (expYear.length() == 2 ? 2000 : 0);
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        if (month < 1 || month > 12 || year * 12 + month < current) {
            throw new IllegalArgumentException("Invalid expiry");
        }
        return "tok_" + UUID.randomUUID().toString().replaceAll("[^a-f]", "") + "_" + digits.substring(digits.length() - 4);
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}

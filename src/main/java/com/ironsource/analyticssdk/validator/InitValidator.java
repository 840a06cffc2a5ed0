package com.ironsource.analyticssdk.validator;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * inside of this class there are methods for validating the Init values
 */
public class InitValidator {

    /**
     * @param magicNumber   the value to validate
     * @param minLength     the value lower edge
     * @param maxLength     the value upper edge
     * @param magicNumRegex the regex pattern to validate
     * @return return whether the magic number is valid or not
     */
    public boolean isValidMagicNumber(String magicNumber, int minLength, int maxLength, String magicNumRegex) {
        // Length is checked first, so a null value is rejected before the regex is compiled, and
        // the regex must match the whole string rather than a part of it.
        return validateLength(magicNumber, minLength, maxLength) && validateMagicNumber(magicNumber, magicNumRegex);
    }

    /**
     * @param appKey the value to validate
     * @return return whether the app key is valid or not
     */
    public boolean isValidAppKey(String appKey) {
        // An app key must be 5 to 10 characters long, both ends inclusive, and use only ASCII
        // letters and digits; "abc12" passes, while "abc1" and "abc-12" fail.
        return validateLength(appKey, 5, 10) && validateAlphaNumeric(appKey);
    }

    /**
     * validate the length of the value
     *
     * @param magicNumber
     * @param minLength
     * @param maxLength
     * @return return whether the magic number length is valid or not
     */
    private boolean validateLength(String magicNumber, int minLength, int maxLength) {
        // Both bounds are inclusive, and null always fails; if minLength is above maxLength, every
        // value fails.
        return (magicNumber != null && magicNumber.length() >= minLength && magicNumber.length() <= maxLength);
    }

    /**
     * @param userId
     * @return true iff value is alphanumeric, false otherwise
     */
    private boolean validateAlphaNumeric(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        // The pattern is compiled again on every call; the empty-string check above stops "*" from
        // accepting an empty value.
        Pattern p = Pattern.compile("^[a-zA-Z0-9]*$");
        Matcher m = p.matcher(userId);
        return m.matches();
    }

    /**
     * validate the magic number
     *
     * @param magicNumber the value to validate
     * @param regPattern  the regex pattern to validate
     * @return return whether the magic number is valid or not
     */
    public boolean validateMagicNumber(String magicNumber, String regPattern) {
        if (TextUtils.isEmpty(magicNumber)) {
            return false;
        }

        // A malformed regPattern throws PatternSyntaxException out to the caller, and a null
        // pattern throws as well.
        Pattern p = Pattern.compile(regPattern);
        Matcher m = p.matcher(magicNumber);
        return m.matches();
    }

    public boolean isValidContext(Context context) {
        boolean isValid = true;
        if (context == null) {
            isValid = false;
        }

        return isValid;
    }
}

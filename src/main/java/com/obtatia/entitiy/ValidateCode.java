/*
 * Holds one validation code string, with a toString that shows its value.
 */
package com.obtatia.entitiy;

public class ValidateCode {
    public String validateCode;

    @Override
    public String toString() {
        return "ValidateCode{" +
                "validateCode='" + validateCode + '\'' +
                '}';
    }
}

/*
 * An enum with one constant, CONFIRM_PAYMENT.
 */
package id.CircleIndicator;

public enum PinType {
    CONFIRM_PAYMENT
}

/*
 * Callback that receives the result of a PIN check.
 */
package co.selvolio;

public interface OnPinChecked {
    void isPinValid(boolean isValid);
}

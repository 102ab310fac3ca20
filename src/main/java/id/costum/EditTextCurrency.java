/*
 * Rewrites its own text after each edit: it strips non-digits and regroups the digits with dots.
 * It reads the amount back as digits only.
 */
package id.costum;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * An EditText for amounts: it shows thousands separators ("50.000") and hands back the digits.
 */
public class EditTextCurrency extends AppCompatEditText {

    public EditTextCurrency(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String digits = getCleanIntValueString();
                DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                symbols.setGroupingSeparator('.');
                // Typing 50000 gives the digits "50000", shown as "50.000"; an empty field stays
                // empty.
                String shown = digits.isEmpty() ? "" : new DecimalFormat("#,##0", symbols).format(Long.parseLong(digits));
                // Text is written only when it differs. The watcher is removed meanwhile, so
                // setText does not re-enter afterTextChanged, and the cursor moves to the end.
                if (!shown.equals(s.toString())) {
                    removeTextChangedListener(this);
                    setText(shown);
                    setSelection(shown.length());
                    addTextChangedListener(this);
                }
            }
        });
    }

    public String getCleanIntValueString() {
        // Strips the dots and any other non-digit, so "50.000" reads back as "50000".
        return getText() == null ? "" : getText().toString().replaceAll("[^0-9]", "");
    }

    public int getCleanIntValue() {
        String digits = getCleanIntValueString();
        // An empty field counts as 0.
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}

package com.elderia.mobility.client.ui.validation;

import android.text.Editable;
import android.widget.TextView;

import com.elderia.mobility.client.ui.TextUtil;
import com.elderia.mobility.client.util.ArrayUtil;

import java.util.Arrays;

/**
 * This class implements a validation rule that accepts the input only if it equals the current
 * text of another TextView. The compared character buffers are zeroed after use.
 */
public class TextEqualsRule implements TextValidator.Rule {

    private TextView mMatchTextView;
    private String mErrorMessage;

    public TextEqualsRule(TextView match, String errorMessage) {
        mMatchTextView = match;
        mErrorMessage = errorMessage;
    }

    @Override
    public boolean isValid(String text) {
        boolean accepted = false;
        Editable matchText = mMatchTextView.getEditableText();

        // A null input, or a match view with no editable text, is rejected.
        if (text != null && matchText != null) {
            char[] first = TextUtil.getCharArray(text, false);
            char[] second = TextUtil.getCharArray(matchText, false);

            // The result is taken before zeroing, since both buffers are cleared right after.
            accepted = Arrays.equals(first, second);

            ArrayUtil.zeroArray(first);
            ArrayUtil.zeroArray(second);
        }

        return accepted;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }
}

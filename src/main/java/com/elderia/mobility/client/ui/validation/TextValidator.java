package com.elderia.mobility.client.ui.validation;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.util.NetworkUtil;
import com.elderia.mobility.client.util.StringUtil;

import java.io.Serializable;
import java.util.regex.Pattern;

import static com.elderia.mobility.client.util.StringUtil.getResourceString;

/**
 * This class implements a validation handler that allows simple input validation and error message
 * display for a given TextView. In order to do so, it allows the programmer to specify a collection
 * of Rule objects. When the text changes, each rule is executed in order, and if any of them fails,
 * a corresponding error message will be set in the TextLayout and the ValidationButton will be
 * notified.
 * <p>
 * This class should be instantiated for each TextView that requires validation.
 */
public class TextValidator implements ValidationButton.Validator {

    /**
     * This interface is used to register a callback that runs when the user enters text into the
     * text box
     */
    public interface Rule extends Serializable {
        boolean isValid(String text);
        String getErrorMessage();
    }

    private static final Rule EMPTY_RULE = new Rule() {
        @Override
        public boolean isValid(String text) {
            // Accepts only null or "". It serves as a fallback in rules where a blank field is
            // allowed.
            return (text == null || text.isEmpty());
        }

        @Override
        public String getErrorMessage() {
            return getResourceString(R.string.ui_validation_generic);
        }
    };

    public static final Rule NOT_EMPTY_RULE = new Rule() {
        @Override
        public boolean isValid(String text) {
            return ( text != null && ( !text.isEmpty() ));
        }

        @Override
        public String getErrorMessage() {
            return getResourceString(R.string.ui_validation_not_empty_error);
        }
    };

    public static final Rule QUALIFIED_DOMAIN_RULE = new Rule() {
        @Override
        public boolean isValid(String text) {
            boolean accepted = false;

            try {
                // split drops trailing empty parts, so "a.b." gives two parts, while "example"
                // gives one and is rejected. A null text throws here and is rejected.
                String[] domainParts = text.split("\\.");

                if (domainParts.length < 2) {
                    accepted = false;
                } else {
                    accepted = true;
                }

                // Once a part fails, the remaining parts are no longer checked.
                for (String part : domainParts) {

                    if (accepted) {
                        accepted = HOSTNAME_ADDRESS_RULE.isValid(part);
                    }
                }
            } catch (Exception e) {
                // Do nothing
            }
            return accepted;
        }

        @Override
        public String getErrorMessage() {
            return getResourceString(R.string.ui_validation_qualified_domain_error);
        }
    };

    private static final Rule POSITIVE_NUMBER_RULE = new Rule() {
        @Override
        public boolean isValid(String text) {
            boolean accepted = false;

            try {
                boolean check = true;

                // Any leading zero is rejected, including "0" itself, so the accepted range is 1
                // to 65535. For example "8080" passes, while "080", "0" and "65536" fail.
                // Non-numeric text fails in parseInt.
                if (text.startsWith("0")) {
                    check = false;
                }

                int candidatePort = Integer.parseInt(text);

                if (check) {
                    if (candidatePort >= 0) {
                        check = true;
                    } else {
                        check = false;
                    }
                }

                if (check) {
                    if (candidatePort <= 65535) {
                        accepted = true;
                    } else {
                        accepted = false;
                    }
                } else {
                    accepted = check;
                }
            } catch (Exception e) {
                // Do nothing
            }

            return accepted;
        }

        @Override
        public String getErrorMessage() {
            return getResourceString(R.string.ui_validation_number_error);
        }
    };

    private static final Rule IPV4_ADDRESS_RULE = new Rule() {
        @Override
        public boolean isValid(String text) {
            boolean accepted = false;

            try {

                String[] octets = text.split("\\.");

                if (octets.length == 4) {

                    for (String octet : octets) {
                        int test = Integer.parseInt(octet);

                        if (test < 0 || test > 255) {
                            return accepted;
                        }
                    }

                    accepted = true;
                }
            } catch (Exception e) {
                // Do nothing
            }
            return accepted;
        }

        @Override
        public String getErrorMessage() {
            return getResourceString(R.string.ui_validation_address_error);
        }
    };

    /**
     * Letters, digits, whitespace and hyphens only. The * lets "" match, while a null text is
     * rejected through the caught exception.
     */
    private static Pattern ALPHANUMERIC_PATTERN = Pattern.compile("^[a-zA-Z0-9\\s\\-]*$");
    public static final Rule ALPHANUMERIC_RULE = new Rule() {
        @Override
        public boolean isValid(String text) {
            boolean accepted = false;
            try {
                accepted = ALPHANUMERIC_PATTERN.matcher(text).matches();
            } catch (Exception e) {
                // Do nothing
            }
            return accepted;
        }

        @Override
        public String getErrorMessage() {
            return getResourceString(R.string.ui_validation_generic);
        }
    };

    /* Letters, punctuation, digits and blanks */
    private static Pattern DEVICE_PATTERN = Pattern.compile("^[\\p{L}\\p{Punct}\\p{Digit}\\p{Blank}]*$");
    private static final Rule DEVICE_RULE = new Rule() {
        @Override
        public boolean isValid(String text) {
            boolean accepted = false;

            try {
                accepted = DEVICE_PATTERN.matcher(text).matches();
            } catch (Exception e) {
                // Do nothing
            }
            return accepted;
        }

        @Override
        public String getErrorMessage() {
            return getResourceString(R.string.ui_validation_generic);
        }
    };

    public static final Rule OPTIONAL_DOMAIN_RULE = new Rule() {
        @Override
        public boolean isValid(String text) {
            // Text must not be null. No exception is caught here, and the hostname rule throws on
            // null.
            return text.isEmpty() || HOSTNAME_ADDRESS_RULE.isValid(text);
        }

        @Override
        public String getErrorMessage() {
            return getResourceString(R.string.ui_validation_generic);
        }
    };

    /**
     * Each label starts and ends alphanumeric with hyphens only inside, and a single trailing dot
     * is allowed. The possessive ?+ quantifiers keep the matcher from backtracking into earlier
     * labels.
     */
    private static Pattern HOSTNAME_PATTERN = Pattern.compile("^([a-zA-Z0-9]([a-zA-Z0-9\\-]*[a-zA-Z0-9])?+\\.?+)+$");
    public static final Rule HOSTNAME_ADDRESS_RULE = new Rule() {
        @Override
        public boolean isValid(String text) {
            boolean accepted = false;
            boolean check = true;

            // The length checks run outside the try, so a null text throws to the caller. Limits
            // are 255 characters overall and 63 per dot-separated label.
            if (text.length() > 255) {
                check = false;
            }

            if (check) {
                String[] segments = text.split("\\.");

                for (String segment : segments) {
                    if (segment.length() > 63) {
                        check = false;
                    }
                }
            }

            try {
                if (check) {
                    accepted = HOSTNAME_PATTERN.matcher(text).matches();
                } else {
                    accepted = check;
                }
            } catch (Exception e) {
                // Do nothing
            }
            return accepted;
        }

        @Override
        public String getErrorMessage() {
            return getResourceString(R.string.ui_validation_address_error);
        }
    };

    public static final Rule IPV6_ADDRESS_RULE = new Rule() {
        @Override
        public boolean isValid(String text) {
            boolean accepted = false;

            try {

                // One surrounding bracket pair is removed, so "[::1]" is checked as "::1".
                if (text.startsWith("[") && text.endsWith("]")) {
                    if (text.length() > 1) {
                        text = text.substring(1, (text.length() - 1));
                    }
                }

                accepted = NetworkUtil.isIpv6Address(text);

            } catch (Exception e) {
                // Do nothing
            }

            return accepted;
        }

        @Override
        public String getErrorMessage() {
            return getResourceString(R.string.ui_validation_address_error);
        }
    };

    private static final Rule ADDRESS_RULE = new Rule() {
        @Override
        public boolean isValid(String text) {
            boolean accepted = false;

            try {

                // The forms are tried in this order (IPv4, IPv6, hostname), and the first match
                // wins. A null text throws in the hostname rule and ends up rejected.
                accepted = IPV4_ADDRESS_RULE.isValid(text);

                if (!accepted) {
                    accepted = IPV6_ADDRESS_RULE.isValid(text);
                }

                if (!accepted) {
                    accepted = HOSTNAME_ADDRESS_RULE.isValid(text);
                }

            } catch (Exception e) {
                accepted = false;
            }

            return accepted;
        }

        @Override
        public String getErrorMessage() {
            return getResourceString(R.string.ui_validation_address_error);
        }
    };

    public static final Rule ADDRESS_PLUS_PORT_RULE = new Rule() {
        @Override
        public boolean isValid(String text) {
            boolean accepted = false;
            try {
                String[] gatewayPortSplit = StringUtil.parseAddressAndPort(text);

                // With one part the whole original text is checked as an address. With two parts
                // the port must be 1 to 65535. Any other count is rejected.
                if (gatewayPortSplit.length == 1) {
                    accepted = ADDRESS_RULE.isValid(text);
                } else if (gatewayPortSplit.length == 2) {
                    if (ADDRESS_RULE.isValid(gatewayPortSplit[0])) {
                        accepted = POSITIVE_NUMBER_RULE.isValid(gatewayPortSplit[1]);
                    }
                }

            } catch (Exception e) {
                // Do nothing
            }

            return accepted;
        }

        @Override
        public String getErrorMessage() {
            return getResourceString(R.string.ui_validation_address_error);
        }
    };

    public static final Rule SERVER_CERT_SUFFIX_RULE = new Rule() {
        @Override
        public boolean isValid(String text) {
            boolean accepted = false;
            try {
                String accessServerCertSubjectText = text;

                // Only one leading "-" is dropped, so "-example.com" is checked as "example.com".
                // A lone "-" becomes "" and is rejected.
                if (accessServerCertSubjectText.startsWith("-")) {
                    accessServerCertSubjectText = accessServerCertSubjectText.substring(1,
                            accessServerCertSubjectText.length());
                }

                accepted = HOSTNAME_ADDRESS_RULE.isValid(accessServerCertSubjectText);

                if (!accepted) {
                    // The fallback tests the original text, so only a truly empty value passes
                    // here.
                    accepted = EMPTY_RULE.isValid(text);
                }
            } catch (Exception e) {
                // Nothing to do
            }

            return accepted;
        }

        @Override
        public String getErrorMessage() {
            return getResourceString(R.string.ui_validation_address_error);
        }
    };

    public static final Rule DEVICE_NAME_RULE = new Rule() {
        @Override
        public boolean isValid(String text) {
            boolean accepted = false;

            try {
                // A name must not start with a space, must be at most 63 characters, and must
                // match the device pattern, or else be empty. A null name throws before the empty
                // fallback and is rejected.
                accepted = !text.startsWith(" ");

                if (accepted) {
                    if (text.length() > 63) {
                        accepted = false;
                    }
                }

                if (accepted) {
                    accepted = DEVICE_RULE.isValid(text);
                }

                if (!accepted) {
                    accepted = EMPTY_RULE.isValid(text);
                }
            } catch (Exception e) {
                // Nothing to do.
            }

            return accepted;
        }

        @Override
        public String getErrorMessage() {
            return getResourceString(R.string.ui_validation_generic);
        }
    };

    private boolean              mIsValid;
    private boolean              mShowError;
    private TextView             mTextView;
    private TextInputLayout      mLayout;
    private ValidationButton     mSaveButton;
    private Rule[]               mRules;

    /**
     * This implements an input text validator that is notified of changes by the user. When changes
     * are made, it uses the defined rule set to check the validity of the input data. If said data
     * does not check out against any one rule, it will set the error message of the TextLayout, and
     * notify the ValidationButton.
     *
     * @param textView   The TextInputEditText to be validated
     * @param layout     The TextInputLayout to set the error message for and clear
     * @param saveButton The ValidationButton to be notified when input changes
     * @param rules      The rule set to be checked against the user's input
     */
    public TextValidator(TextInputEditText textView, TextInputLayout layout,
                         ValidationButton saveButton, Rule... rules) {
        mTextView = textView;
        mTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This skips only calls where nothing was removed or inserted. The raw text is
                // validated here untrimmed, unlike key events and validate(), which trim.
                if (count != 0 || before != count) {
                    validate(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the view still process the key.
                validate(mTextView.getEditableText());
                return false;
            }
        });

        mLayout = layout;
        // Without a button the field counts as valid until its first change.
        mIsValid = true;
        mRules = rules;
        mSaveButton = saveButton;
        if (mSaveButton != null) {
            mSaveButton.addValidator(this);
            // mShowError is still false during this first pass, so an initially invalid field
            // disables the button without showing an error. It is switched on only afterwards.
            validate();
        }
        mShowError = true;
    }

    /**
     * This function checks each rule in order against the trimmed user input. If any rule is
     * violated, it sets the error text to that rule's error message (when errors are shown).
     * Afterwards the validation button, if any, updates its state.
     *
     * @param input The user's input
     * @return Whether or not all rules were satisfied
     */
    public boolean validate(Editable input) {
        return validate(input.toString().trim());
    }

    public boolean validate(String input) {
        boolean accepted = true;
        /* If the text view is visible */
        if ((mTextView.getVisibility()) == View.VISIBLE) {
            // Only the first failing rule's message is shown and later rules are not run, so rule
            // order decides which error appears.
            for (Rule rule : mRules) {
                if (!rule.isValid(input)) {
                    if (mShowError) {
                        mLayout.setError(rule.getErrorMessage());
                    }
                    accepted = false;
                    break;
                }
            }
        }

        if (accepted) {
            // The error is cleared on success even when errors are hidden. After a failure with
            // errors hidden, any earlier message stays as it was.
            mLayout.setErrorEnabled(false);
        }
        setValid(accepted);
        if (mSaveButton != null) {
            // setValid runs first so the button reads the new state.
            mSaveButton.updateButtonState();
        }
        return accepted;
    }

    public boolean validate() {
        return validate(mTextView.getEditableText());
    }

    /**
     * This function returns the validated state of the TextValidator
     *
     * @return The validated state of the TextValidator
     */
    public boolean isValid() {
        return mIsValid;
    }

    /**
     * This function stops further error messages from being set in the TextInputLayout
     */
    public void hideError() {
        // This affects only later failures. A message already shown stays until a successful
        // validate clears it.
        mShowError = false;
    }

    /**
     * This function sets the validity of the TextValidator
     *
     * @param valid The new validity
     */
    protected void setValid(boolean valid) {
        mIsValid = valid;
    }
}

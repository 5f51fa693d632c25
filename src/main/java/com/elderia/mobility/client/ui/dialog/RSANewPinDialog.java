package com.elderia.mobility.client.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.ui.TextUtil;
import com.elderia.mobility.client.ui.validation.TextEqualsRule;
import com.elderia.mobility.client.ui.validation.TextValidator;
import com.elderia.mobility.client.ui.validation.ValidationButton;
import com.elderia.mobility.client.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lets the user either type a new PIN twice or ask for a generated one. "Selectable" decides which
 * of the two is offered, and the other radio button is disabled.
 */
public class RSANewPinDialog extends PromptDialog {

    private TextView mErrorText;

    private LinearLayout mCreatePinLayout;
    private TextInputLayout mNewPinLayout;
    private TextInputLayout mConfirmPinLayout;

    private TextInputEditText mNewPinText;
    private TextInputEditText mConfirmPinText;

    private ValidationButton mSaveButton;

    public static RSANewPinDialog newInstance(Bundle args) {
        RSANewPinDialog dialog = new RSANewPinDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inflate custom view using rsa_new_pin.xml
        View v = View.inflate(getContext(), R.layout.rsa_new_pin, null);

        // Create a strongly-typed reference to built arguments
        final Bundle dialogInputs = getArguments();

        // get error text view and hide it
        mErrorText = v.findViewById(R.id.rsa_new_pin_error_text);
        mErrorText.setVisibility(View.GONE);

        /*
         When you click on the error text, it toggles between showing 2 or 1000 lines; the boolean is used to
         track whether the TextView is currently expanded.
         */
        mErrorText.setOnClickListener(new View.OnClickListener() {
            boolean mExpanded = false;

            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                if (mExpanded) {
                    textView.setMaxLines(2);
                    mExpanded = false;
                } else {
                    textView.setMaxLines(1000);
                    mExpanded = true;
                }
            }
        });

        String error = dialogInputs.getString("AuthenticationError");
        if (!StringUtil.isEmpty(error)) {
            mErrorText.setVisibility(View.VISIBLE);
            mErrorText.setText(error);
        }

        // Minimum and maximum pin length
        int nMin = dialogInputs.getInt("Min");
        int nMax = dialogInputs.getInt("Max");

        // Message string to show what allowed
        TextView criteriaLabel = v.findViewById(R.id.rsa_new_pin_criteria_label);
        // Only the value 1 allows letters. Any other value, including a missing key, means digits
        // only, both here and in validatePin.
        int nAlphaNumeric = dialogInputs.getInt("Alphanumeric", 0);
        String strCriteria;

        if (nAlphaNumeric == 1) {
            strCriteria = StringUtil.getResourceString(R.string.ui_rsa_alphanumeric_new_pin_title, nMin, nMax);
        } else {
            strCriteria = StringUtil.getResourceString(R.string.ui_rsa_numeric_new_pin_title, nMin, nMax);
        }
        criteriaLabel.setText(strCriteria);

        mNewPinLayout = v.findViewById(R.id.rsa_new_pin_layout);
        mNewPinText = v.findViewById(R.id.rsa_new_pin);
        char[] newPin = dialogInputs.getCharArray("secret");
        if (newPin != null) {
            mNewPinText.setText(newPin, 0, newPin.length);
        }

        mConfirmPinLayout = v.findViewById(R.id.rsa_confirm_pin_layout);
        mConfirmPinText = v.findViewById(R.id.rsa_confirm_pin);

        // disable new pin edit text according to current user selection
        mCreatePinLayout = v.findViewById(R.id.rsa_new_pin_create_layout);

        // if pin is letters or mix of letters and digits
        if (nAlphaNumeric == 1) {
            mConfirmPinText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mNewPinText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // enable or disable the pin options depending on the "Selectable" value
        TextView selectionText = v.findViewById(R.id.rsa_new_pin_text);
        RadioGroup radioGroup = v.findViewById(R.id.rsa_new_pin_radio_group);
        int select = dialogInputs.getInt("Selectable");

        // only allow creating a new pin
        if (select != 0) {
            selectionText.setText(R.string.ui_rsa_create_new_pin_only_title);
            radioGroup.check(R.id.rsa_new_pin_create_radio);

            RadioButton generateNewPinRadio = v.findViewById(R.id.rsa_new_pin_generate_radio);
            generateNewPinRadio.setEnabled(false);
            generateNewPinRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked && mSaveButton != null) {
                        mSaveButton.updateButtonState();
                    }
                }
            });

            // enable the create pin fields
            setCreateLayoutEnabled(true);
        } else { // only allow generate new pin
            selectionText.setText(R.string.ui_rsa_generate_new_pin_only_title);
            radioGroup.check(R.id.rsa_new_pin_generate_radio);

            RadioButton createNewRadio = v.findViewById(R.id.rsa_new_pin_create_radio);
            createNewRadio.setEnabled(false);
            createNewRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // ensure save is now enabled
                    if (isChecked && mSaveButton != null) {
                        mSaveButton.setEnabled(true);
                    }
                }
            });

            // disable the create pin fields
            setCreateLayoutEnabled(false);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Pass in the custom view
        builder.setView(v)
                .setTitle(R.string.ui_credential_authentication)
                .setIcon(R.drawable.ic_product_logo)

                .setPositiveButton(R.string.ui_credential_save, null)
                .setNegativeButton(R.string.ui_credential_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        RSANewPinDialog.this.onDialogNegativeClick(getArguments());
                    }
                });

        final AlertDialog dialog = builder.create();

        // make a validated button - disabled until all fields are not empty
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                Button positiveButton = ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE);

                // we override the default click listener because we need to perform more logic than just comparing values
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // if generate pin selected, switch to System Generated dialog which will submit
                        RadioButton generateRadio = v.findViewById(R.id.rsa_new_pin_generate_radio);
                        if (generateRadio.isChecked()) {
                            // show the system generated pin dialog
                            Bundle bundlePasscodeDialog = PromptDialog.getDialogBundle(RSASystemGeneratedPinDialog.class, getArguments());
                            DialogManager.queuePromptDialog(DialogPriority.PROMPT, bundlePasscodeDialog, R.string.ui_notification_authentication_required, R.drawable.ic_notification_auth);
                        } else { // validate entered pin and return to service if ok
                            String errMsg = validatePin(getArguments());
                            if (!StringUtil.isEmpty(errMsg)) {
                                // Also stored in the arguments, so a dialog rebuilt from them
                                // shows the same error.
                                getArguments().putString("AuthenticationError", errMsg);
                                mErrorText.setText(errMsg);
                                mErrorText.setVisibility(View.VISIBLE);
                            } else {
                                // hide error text in case it has been exposed
                                mErrorText.setText("");
                                // INVISIBLE rather than GONE keeps the space for the text. The
                                // emptied text is what getResults then stores as
                                // "AuthenticationError".
                                mErrorText.setVisibility(View.INVISIBLE);

                                // else send it to the service
                                RSANewPinDialog.this.onDialogPositiveClick(getResults());
                            }
                        }
                    }
                });

                // Both validators feed the same button. The confirm field must be non-empty and
                // also equal the new PIN.
                mSaveButton = new ValidationButton(positiveButton);
                new TextValidator(mNewPinText, mNewPinLayout, mSaveButton, TextValidator.NOT_EMPTY_RULE);
                new TextValidator(mConfirmPinText, mConfirmPinLayout, mSaveButton, TextValidator.NOT_EMPTY_RULE,
                        new TextEqualsRule(mNewPinText, StringUtil.getResourceString(R.string.ui_validation_password_match_error)));

                // enable save if generate is selected
                RadioButton generateRadio = v.findViewById(R.id.rsa_new_pin_generate_radio);
                // In generate mode the PIN fields stay empty, so the not-empty rules would
                // otherwise leave Save disabled.
                if (generateRadio.isChecked()) { mSaveButton.setEnabled(true); }
            }
        });

        return dialog;
    }


    public Bundle getResults() {
        Bundle results = getArguments();
        results.putInt("eventId", Security.BIND_EVENT_UNKNOWN);
        // Only the new PIN is sent, since the confirm field had to match it before this point.
        results.putCharArray("secret", TextUtil.getCharArray(mNewPinText.getText(), true));
        results.putString("AuthenticationError", mErrorText.getText().toString());

        return results;
    }

    private void setCreateLayoutEnabled(boolean isEnabled) {
        // Only direct children are toggled; views nested deeper inside them keep their own state.
        for (int i = 0; i < mCreatePinLayout.getChildCount(); i++) {
            View view = mCreatePinLayout.getChildAt(i);
            view.setEnabled(isEnabled);
        }
    }

    /**
     * validate that the user entered pin meets the correct criteria
     */
    private String validatePin(Bundle args) {
        // With matches() the whole text must be digits, at least one: "1234" passes, while "12a4"
        // and "" fail.
        Pattern numeric = Pattern.compile("[0-9]+$");

        String pin1 = mNewPinText.getText().toString();
        String pin2 = mConfirmPinText.getText().toString();

        // If pins do not match, validation fails
        if (!pin1.equals(pin2)) {
            return getString(R.string.ui_rsa_new_pin_not_match);
        }

        String result = null;

        if (pin1.equals(pin2) == false) {
            result = getString(R.string.ui_rsa_new_pin_not_match);
        } else if (pin1.length() < args.getInt("Min")) {
            result = getString(R.string.ui_rsa_new_pin_too_short);
        } else if (pin1.length() > args.getInt("Max")) {
            result = getString(R.string.ui_rsa_new_pin_too_long);
        } else if (args.getInt("Alphanumeric") != 1) {
            // it is numeric, confirm fact so long as it isn't alphanumeric allowed
            Matcher matcher = numeric.matcher(mNewPinText.getText().toString());
            if (!matcher.matches()) {
                result = getString(R.string.ui_rsa_new_pin_not_numeric);
            }
        }

        return result;
    }

}

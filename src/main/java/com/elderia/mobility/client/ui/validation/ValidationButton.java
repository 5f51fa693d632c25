package com.elderia.mobility.client.ui.validation;

import android.widget.Button;

import java.util.HashSet;
import java.util.Set;

/**
 * This class implements a simple validation button that is used to display whether or not the
 * TextValidators associated with it are valid. Whenever a TextValidator notifies the
 * ValidationButton that its state has changed, the ValidationButton loops through all of its
 * validators and determines whether any of them is currently invalid. If any is, the button is
 * disabled. Otherwise, it is enabled.
 */
public class ValidationButton {

    public ValidationButton(Button saveButton) {
        mButton = saveButton;
        // Being a set, adding the same validator twice keeps one entry. TextValidator does not
        // override equals, so entries are compared by identity.
        mValidators = new HashSet<>();
    }

    /**
     * This interface is used to notify all TextInputValidators uniformly and provide them with a
     * mechanism for hiding their error message and confirming if they are currently valid.
     */
    interface Validator {
        void hideError();
        boolean isValid();
    }

    private Set<Validator> mValidators;
    private Button         mButton;

    /**
     * This function adds a TextValidator as a Validator
     *
     * @param validator The TextValidator to add
     */
    void addValidator(Validator validator) {
        mValidators.add(validator);
    }

    /**
     * This function checks whether all validators connected to this ValidationButton are valid,
     * and if they are, it enables the button. Otherwise, it disables it.
     *
     * @return This ValidationButton's validity. true if valid, false otherwise
     */
    public boolean updateButtonState() {
        // This reads each validator's cached state and does not re-run any rules.
        boolean valid = checkValidators();
        setEnabled(valid);
        return valid;
    }

    /**
     * Checks all validators to ensure that they are valid.
     *
     * @return true if all validators are valid, false otherwise
     */
    private boolean checkValidators() {
        // With no validators the loop finds no failure, so the button is enabled. Set order does
        // not change the result.
        for (Validator validator : mValidators) {
            if (!validator.isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Updates the enabled state of this button.
     *
     * @param enabled true if the button is enabled, false otherwise
     */
    public void setEnabled(boolean enabled) {
        mButton.setEnabled(enabled);
    }
}

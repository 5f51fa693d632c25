/*
 * Decodes one prompt from a JniObject: the constructor reads seven integer header fields, then
 * uses the prompt type to choose which PromptData class parses the type-specific fields from that
 * same object. asBundle flattens both parts into a single Bundle, header first. Callers can branch
 * on getPromptType before asking for the Bundle.
 */
package com.elderia.mobility.client.security;

import android.os.Bundle;

import com.elderia.mobility.client.jni.JniObject;

public class PromptBlob {

    // Keys in the prompt object
    public static final String PROMPT_TYPE = "promptType";
    private static final String AUTH_DIALOG_TYPE = "authDialogType";
    private static final String BIND_ID = "bindId";
    private static final String ENTITY_ID = "entityId";
    private static final String STATUS = "status";
    private static final String METHOD_CONTEXT = "methodContext";
    private static final String DATA_SIZE = "dataSize";

    private int mPromptType;
    private int mAuthDialogType;
    private int mBindId;
    private int mEntityId;
    private int mStatus;
    private int mMethodContext;
    private int mDataSize;
    private PromptData mPromptData;

    public PromptBlob(JniObject bundle) {
        mPromptType = bundle.getInteger(PROMPT_TYPE);
        mAuthDialogType = bundle.getInteger(AUTH_DIALOG_TYPE);
        mBindId = bundle.getInteger(BIND_ID);
        mEntityId = bundle.getInteger(ENTITY_ID);
        mStatus = bundle.getInteger(STATUS);
        mMethodContext = bundle.getInteger(METHOD_CONTEXT);
        mDataSize = bundle.getInteger(DATA_SIZE);

        // pick the prompt data matching the prompt type
        switch (mPromptType) {
            // Several types share a class: 1 and 2 both give WindowsPasswordPromptData, and 22,
            // 25, 27 and 28 all give CertCredentialPromptData; case order has no effect since each
            // case ends in break.
            case 1:
            case 2:
                mPromptData = new WindowsPasswordPromptData(bundle);
                break;

            case 3:
                mPromptData = new LogonNoticePromptData(bundle);
                break;

            case 4:
            case 5:
                mPromptData = new RSANextPasscodePromptData(bundle);
                break;

            case 6:
                mPromptData = new RSANewPinPromptData(bundle);
                break;

            case 7:
                mPromptData = new GenericTokenPromptData(bundle);
                break;

            case 22:
            case 25:
            case 27:
            case 28:
                mPromptData = new CertCredentialPromptData(bundle);
                break;

            case 12:
            case 16:
                mPromptData = new WindowsCredentialPromptData(bundle);
                break;

            case 8:
                mPromptData = new PasswordWillExpirePromptData(bundle);
                break;

            case 23:
                mPromptData = new RSACredentialPromptData(bundle);
                break;

            case 30:
                mPromptData = new UserNamePromptData(bundle);
                break;

            case 33:
                mPromptData = new SamlChallengePromptData(bundle);
                break;

            case 32:
                mPromptData = new BiometricPromptData(bundle);
                break;

            // Any other type, such as 9, leaves mPromptData null, so the blob carries only its
            // header fields.
            default:
                break;
        }
    }

    public int getPromptType() {
        return mPromptType;
    }

    public Bundle asBundle() {
        Bundle bundle = new Bundle();

        bundle.putInt(PROMPT_TYPE, mPromptType);
        bundle.putInt(AUTH_DIALOG_TYPE, mAuthDialogType);
        bundle.putInt(BIND_ID, mBindId);
        bundle.putInt(ENTITY_ID, mEntityId);
        bundle.putInt(STATUS, mStatus);
        bundle.putInt(METHOD_CONTEXT, mMethodContext);
        bundle.putInt(DATA_SIZE, mDataSize);
        // Guard for types the switch does not map; without it asBundle would fail on those types.
        if (null != mPromptData) {
            // putAll runs after the header puts, so a prompt-data key with the same name as a
            // header key would replace the header value; the data classes here use none of those
            // names.
            bundle.putAll(mPromptData.asBundle());
        }

        return bundle;
    }
}

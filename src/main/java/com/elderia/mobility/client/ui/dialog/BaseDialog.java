package com.elderia.mobility.client.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.elderia.mobility.client.util.StringUtil;

import java.lang.reflect.Method;

/**
 * Base dialog class.
 */
public abstract class BaseDialog extends AppCompatDialogFragment {
    /**
     * Tag for class info.
     */
    public static final String TAG_DIALOG = "Class";

    /**
     * Tag for arguments.
     */
    public static final String TAG_EXTRA = "Arguments";

    /**
     * Tag for whether dialog was displayed.
     */
    public static final String TAG_ISSHOWN = "IsDialogDisplayed";

    /**
     * For a dialog with two buttons, use this value to indicate user pressed
     * the positive button.
     */
    public static final int USER_CONFIRMED = 1;

    /**
     * For a dialog with two buttons, use this value to indicate user pressed
     * the negative (cancel) button.
     */
    public static final int USER_CANCELED = 2;

    /**
     * Return the stored dialog class.
     * @param bundle Dialog bundle
     * @return Dialog class name
     */
    public static String getDialogClass(Bundle bundle) {
        // This key holds the fully qualified class name written by getDialogBundle.
        return bundle.getString(TAG_DIALOG);
    }

    /**
     * Check to see if the dialog has been shown.
     * @param bundle Dialog bundle
     * @return true if displayed, false if not.
     */
    public static boolean isDialogShown(Bundle bundle) {
        // This returns false when the bundle is null or when the flag was never set.
        if (bundle != null) {
            return bundle.getBoolean(TAG_ISSHOWN, false);
        }
        return false;
    }

    /**
     * Set whether dialog was shown.
     * @param bundle Dialog bundle
     */
    public static void setDialogShown(Bundle bundle) {
        if (bundle != null) {
            bundle.putBoolean(TAG_ISSHOWN, true);
        }
    }

    /**
     * Retrieve the arguments for the bundle provided for the class
     * provided. If bundle doesn't contain the class info, then this
     * method returns null.
     * @param cls Dialog Class
     * @param bundle Bundle containing dialog info.
     * @return the arguments for the bundle or null if class not matched
     */
    public static Bundle getDialogArgsForClass(Class<?> cls, Bundle bundle) {
        // The result is null when the bundle is null, the class name differs, or no arguments were
        // stored.
        if ((bundle != null) && (cls.getName().equals(getDialogClass(bundle)))) {
            return bundle.getBundle(TAG_EXTRA);
        }
        return null;
    }

    /**
     * Check to see if the bundle provided for the Class provided
     * refers to the class. This can be used to determine which dialog
     * the bundle represents.
     * @param cls The class to check.
     * @param bundle Bundle containing name
     * @return true if class matches, else false
     */
    public static boolean isDialogForClass(Class<?> cls, Bundle bundle) {
        if (bundle != null) {
            return cls.getName().equals(getDialogClass(bundle));
        }
        return false;
    }

    /**
     * Make a dialog bundle. Used externally to create the correct
     * dialog bundle.
     * @param cls Dialog class
     * @param args Arguments (or null)
     * @return Dialog bundle
     */
    public static Bundle getDialogBundle(Class cls, Bundle args) {
        // The bundle layout is TAG_DIALOG holding the class name and TAG_EXTRA holding the args,
        // which may be null. makeDialog and getDialogArgsForClass read this layout back.
        Bundle bundle = new Bundle();
        bundle.putBundle(TAG_EXTRA, args);
        bundle.putString(TAG_DIALOG, cls.getName());
        return bundle;
    }

    /**
     * Make a dialog. This assumes (and requires) a builder method be
     * created using the newInstance(Bundle bundle) call.
     * @param context The context
     * @param bundle Bundle containing class name and args bundle.
     * @return Dialog created
     */
    public static BaseDialog makeDialog(Context context, Bundle bundle) {
        BaseDialog dialog = null;
        if ((context != null) && (bundle != null)) {
            try {
                String className = bundle.getString(TAG_DIALOG);
                if (!StringUtil.isEmpty(className)) {
                    // getMethod only finds public methods, so each dialog class needs a public
                    // static newInstance(Bundle). The class is invoked with a null receiver.
                    Class cls = context.getClassLoader().loadClass(className);
                    if (cls != null) {
                        Method methodNewInstance = cls.getMethod("newInstance", new Class[] {Bundle.class});
                        dialog = (BaseDialog) methodNewInstance.invoke(null, bundle.getBundle(TAG_EXTRA));
                        if (dialog != null) {
                            // Every dialog created through this path is made non-cancelable.
                            dialog.setCancelable(false);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                dialog = null;
            }
        }
        return dialog;
    }

    /**
     * Interface for return display result.
     */
    public interface DisplayResult {
        /**
         * Show the result.
         * @param result Result to display
         */
        void show(String result);
    }

    /**
     * Show the dialog.
     * @param activity Activity
     * @param tag Tag
     * @param requestCode Request code.
     * @return true on success or false.
     */
    public abstract boolean showDialog(AppCompatActivity activity, String tag, int requestCode);
}

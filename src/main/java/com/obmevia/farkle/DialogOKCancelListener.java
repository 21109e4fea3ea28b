package com.obmevia.farkle;

/**
 * Callback for one DialogOKCancel button. The package-private constructor limits subclasses to
 * this package.
 */
abstract public class DialogOKCancelListener {

    DialogOKCancelListener() {
    }

    /**
     * Called when the user clicks the button OK or Cancel in its corresponding dialog window
     */
    abstract public void onDismisListener();

}

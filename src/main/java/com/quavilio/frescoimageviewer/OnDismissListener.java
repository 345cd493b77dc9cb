/*
 * Package-private callback with one no-argument method, onDismiss.
 */
package com.quavilio.frescoimageviewer;

interface OnDismissListener {
    void onDismiss();
}

/*
 * Supplies one shared dialog action listener whose click closes the dialog it was attached to,
 * whichever button index is passed.
 */
package com.quabemex.picture.border.loginAndVip.ui;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

// Dialog action that only closes the dialog
final class DismissClickListener implements QMUIDialogAction.ActionListener {
    /**
     * Holds no state, so this single instance can be attached to any number of dialogs.
     */
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(QMUIDialog dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Click handler that closes the account selector and then starts the flow for its chosen platform.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class ChoiceDialogClickListener implements View.OnClickListener {
    final AccountSelectorDialog dialog;

    ChoiceDialogClickListener(AccountSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        // Codes: 1 Facebook, 0 Renren, 2 Google account; any other value only closes the dialog.
        if (this.dialog.thirdPlatform == 1) {
            AccountSelectorDialog.authorizeFacebook(this.dialog);
        } else if (this.dialog.thirdPlatform == 0) {
            AccountSelectorDialog.authorizeRenren(this.dialog);
        } else if (this.dialog.thirdPlatform == 2) {
            AccountSelectorDialog.addGoogleAccount(this.dialog);
        }
    }
}

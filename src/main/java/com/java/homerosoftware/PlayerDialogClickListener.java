/*
 * Handles the error dialog's button. Code 0 dismisses the dialog and finishes the listener's
 * PlayerActivity, which releases the player in onDestroy. Any other code does nothing.
 */
package com.java.homerosoftware;

import android.content.DialogInterface;

public final class PlayerDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final PlayerEventListener listener;

    public PlayerDialogClickListener(PlayerEventListener listener, int action) {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                // Salir: cerrar el reproductor
                dialog.dismiss();
                listener.activity.finish();
                break;
            default:
                break;
        }
    }
}

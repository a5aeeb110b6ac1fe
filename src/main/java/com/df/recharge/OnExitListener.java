/*
 * Callback that exitConfirm invokes once the user confirms leaving the game.
 */
package com.df.recharge;

public interface OnExitListener {
    void onExitGame();
}

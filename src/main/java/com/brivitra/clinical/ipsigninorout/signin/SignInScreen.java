/*
 * View-side contract for the sign-in screen; saveState requires a non-null Bundle, while
 * showScreen's state carries no such annotation.
 */
package com.brivitra.clinical.ipsigninorout.signin;

import android.os.Bundle;

import androidx.annotation.NonNull;

public interface SignInScreen {
    void clearFields();

    void navigateBack();

    void saveState(@NonNull Bundle state);

    void showScreen(Bundle state, boolean clearFields);

    void hideProgress();

    void showKeyboard();

}

/*
 * Builds this module's view models for ViewModelProvider, giving each a data source built from the
 * stored application. The requested class is compared with four known classes in turn; the first
 * match creates a fresh view model with a new repository or service, and any other class fails
 * with IllegalArgumentException.
 */
package com.brivitra.clinical.ipsigninorout;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivitra.clinical.ipsigninorout.grouper.SignInOutViewModel;
import com.brivitra.clinical.ipsigninorout.grouper.SignInService;
import com.brivitra.clinical.ipsigninorout.signin.SignInRepository;
import com.brivitra.clinical.ipsigninorout.reassign.ReassignRequestViewModel;
import com.brivitra.clinical.ipsigninorout.reassign.ReassignViewModel;
import com.brivitra.clinical.ipsigninorout.presentation.SignInViewModel;
import com.brivitra.clinical.ipsigninorout.presentation.UserProfileRepository;

import kotlin.jvm.internal.Intrinsics;

public final class SignInViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;

    public SignInViewModelFactory(Application _app) {
        this.application = _app;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Classes are matched exactly, so a subclass of a listed view model falls through to the
        // exception.
        if (Intrinsics.areEqual(modelClass, ReassignViewModel.class)) {
            return (T) new ReassignViewModel(new ReassignRequestViewModel(this.application));
        }
        if (Intrinsics.areEqual(modelClass, SignInViewModel.class)) {
            return (T) new SignInViewModel(new UserProfileRepository(this.application));
        }
        if (Intrinsics.areEqual(modelClass, SignInOutViewModel.class)) {
            return (T) new SignInOutViewModel(new SignInService(this.application));
        }
        // Two different classes are named SignInViewModel: this branch builds the one in the
        // signin package with a SignInRepository, while the earlier branch builds the presentation
        // one with a UserProfileRepository.
        if (Intrinsics.areEqual(modelClass, com.brivitra.clinical.ipsigninorout.signin.SignInViewModel.class)) {
            return (T) new com.brivitra.clinical.ipsigninorout.signin.SignInViewModel(new SignInRepository(this.application));
        }
        throw new IllegalArgumentException("Invalid ViewModel class requested");
    }
}

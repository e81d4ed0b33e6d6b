package com.brivitra.haiku.android.infrastructure.fragments;

/**
 * A fragment whose content replaces its loading and error states once loaded.
 */
public abstract class BaseContentFragment<T, Host> extends HaikuFragment<T, Host> {
}

/*
 * An empty annotation type; without @Retention it has the default class retention.
 */
package com.brivitra.haiku.android.commandprovider;

public @interface EpicCommandProviderType {
}

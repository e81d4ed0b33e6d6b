package com.brivitra.haiku.android.commandprovider;

import java.util.Map;

/**
 * Command provider that delegates to a provider instantiated reflectively
 * from its class name.
 */
public class ReflectiveCommandProvider extends CommandProvider {

	private CommandProvider provider;
	
	/**
	 * Constructs a ReflectiveCommandProvider
	 * @param providerType The type of provider to create a delegate for.
	 */
	public ReflectiveCommandProvider(CommandProviderType providerType) {
		// Any failure leaves provider null, including a missing class, no usable no-arg
		// constructor, or a throwing constructor. A class that is not a CommandProvider also does.
		Object instance;
		
		try {
			instance = Class.forName(providerType.getProviderClassName()).newInstance();
		} catch (Exception e) {
			instance = null;
		}
		
		provider = (instance instanceof CommandProvider) ? (CommandProvider)instance : null;
	}

	/** {@inheritDoc} */
	@Override
	public boolean canExecute(Map<String, String> params, CommandProviderHost providerHost) {
		// With no provider, canExecute returns false and execute does nothing.
		if (provider == null) {
			return false;
		}
		
		return provider.canExecute(params, providerHost);
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Map<String, String> params, CommandProviderHost providerHost) {
		if (provider != null) {
			provider.execute(params, providerHost);
		}
	}
}

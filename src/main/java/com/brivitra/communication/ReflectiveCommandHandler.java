/*
 * Delivers a finished command to a method on its owner chosen by reflection. The constructor calls
 * findHandler, which returns the first method annotated with CommandName whose name equals the
 * command's name, searching the owner's class and then each superclass. commandDidFinish invokes
 * that method with the command as its one argument.
 */
package com.brivitra.communication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("rawtypes")
class ReflectiveCommandHandler implements CommandListener<Object, Object> {
	private Method handlerMethod;
	
	public ReflectiveCommandHandler(CommandOwner owner, Command command) {
		super();
		handlerMethod = findHandler(owner, command);
	}
	
	@SuppressWarnings("unchecked")
	static Method findHandler(CommandOwner owner, Command command)
	{
		Class c = owner.getClass();
		while(c != null) {
			// getDeclaredMethods lists private methods but not inherited ones, hence the climb
			// through superclasses. A subclass method wins over a superclass one with the same
			// command name.
			for(Method m : c.getDeclaredMethods()) {
				if(m.isAnnotationPresent(CommandName.class)
						&& m.getAnnotation(CommandName.class)
							.name().equals(command.getName())) {
					// A matching method with the wrong signature fails here rather than at
					// invocation. It needs exactly one parameter whose type accepts the command's
					// class.
					if(m.getParameterTypes().length != 1
							|| !m.getParameterTypes()[0].isAssignableFrom(command.getClass())) {
						throw new IllegalStateException(String.format("%s must take <? super %s> as a parameter to handle command events for %s",
                                    m.getName(),
                                    command.getClass().getName(),
                                    command.getName()));
					}
					return m;
				}
			}
			c = c.getSuperclass();
		}
		throw new IllegalStateException(String.format("Cannot start a command without a handler annotated with @CommandEvent(name=%s)",
                command.getName()));
	}
	
	@Override
	public void commandDidFinish(CommandOwner owner, Command command) {
		try {
			handlerMethod.setAccessible(true);
			handlerMethod.invoke(owner, command);
		} 
		catch (IllegalAccessException ex) {
			throw new IllegalStateException(String.format(
                        "%s must take %s as a parameter to be a handle command events for %s",
                        handlerMethod.getName(),
                        command.getClass().getName(),
                        command.getName()));
		} 
		catch (InvocationTargetException ex) {
			String causeText = ex.getCause() != null ? ex.getCause().toString() : null;

            StringBuilder sb = new StringBuilder();
			sb.append(String.format(
                        "An exception was thrown in callback for command %s in %s#%s",
                        command.getName(),
                        owner.getClass().getName(),
                        handlerMethod.getName()));
			
			// The cause's text goes in front on its own line, e.g.
			// 'java.lang.NullPointerException' followed by 'An exception was thrown in callback
			// for command ...'.
			if(causeText!=null) {
				sb.insert(0, "\n");
				sb.insert(0, causeText);
			}
			
			Throwable inner = ex.getCause();
			throw new RuntimeException(sb.toString(),inner);
		}
	}
}

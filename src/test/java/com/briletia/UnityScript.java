package com.briletia;

import java.lang.reflect.Method;

/** The game's part: calls a plugin's public static method by name, as a Unity script does. */
public final class UnityScript {

	private UnityScript() {
	}

	public static Object call(String plugin, String method, Object... args) throws Exception {
		// Takes the first public method with that name, so overloads are not told apart by their
		// arguments.
		for (Method candidate : Class.forName(plugin).getMethods())
			if (candidate.getName().equals(method))
				return candidate.invoke(null, args);
		throw new NoSuchMethodException(plugin + "." + method);
	}
}

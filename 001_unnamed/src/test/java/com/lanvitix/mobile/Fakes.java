package com.lanvitix.mobile;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Fakes of interfaces (the API stand-in, hosts) for the tests: answers are given by method name;
 * a one-argument call with no answer stores its argument under its name less "set", which the
 * getter of that name ("get"/"is" less) returns; anything else returns null, 0 or false.
 */
public final class Fakes
{
	public interface Answer { Object answer(Object[] args); }

	private static final Map<Object, Map<String, Object>> STORED = new IdentityHashMap<>();

	private Fakes() { }

	@SuppressWarnings("unchecked")
	public static <T> T fake(Class<T> type, Object... answers)
	{
		Map<String, Object> values = new HashMap<>();
		for (int i = 0; i < answers.length; i += 2) values.put((String) answers[i], answers[i + 1]);
		T fake = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			String name = method.getName();
			Class<?> returns = method.getReturnType();
			if (name.equals("equals")) return proxy == args[0];
			if (name.equals("hashCode")) return System.identityHashCode(proxy);
			Object value;
			if (values.containsKey(name)) value = values.get(name);
			else if (args != null && args.length == 1)
			{
				values.put(name.replaceFirst("^set", ""), args[0]);
				return returns.isInstance(proxy) ? proxy : null;
			}
			else value = values.get(name.replaceFirst("^(get|is)", ""));
			if (value instanceof Answer) value = ((Answer) value).answer(args);
			return value == null && returns.isPrimitive() && returns != void.class ? Array.get(Array.newInstance(returns, 1), 0) : value;
		});
		STORED.put(fake, values);
		return fake;
	}

	/** What a one-argument call stored on a fake, under its name less "set". */
	public static Object stored(Object fake, String name)
	{
		return STORED.get(fake).get(name);
	}
}

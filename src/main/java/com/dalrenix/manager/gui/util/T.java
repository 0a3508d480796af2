package com.dalrenix.manager.gui.util;

import java.text.MessageFormat;

public class T
{
	/**
	 * Starts out null, so a t call made before setResolver throws a NullPointerException.
	 */
	private static Resolver resolver;

	public static void setResolver(final Resolver resolver)
	{
		T.resolver = resolver;
	}

	public static Resolver getResolver()
	{
		return resolver;
	}

	public static String t(final String key)
	{
		return resolver.getString(key);
	}

	/**
	 * The array is spread as the varargs arguments, so the pattern "{0} of {1}" with {3, 5} gives
	 * "3 of 5".
	 */
	public static String t(final String key, final Object[] args)
	{
		return MessageFormat.format(t(key), args);
	}

	public static String t(final String key, final Object arg0)
	{
		return MessageFormat.format(t(key), arg0);
	}

	public static String t(final String key, final Object arg0, final Object arg1)
	{
		return MessageFormat.format(t(key), arg0, arg1);
	}

	public static String t(final String key, final Object arg0, final Object arg1, final Object arg2)
	{
		return MessageFormat.format(t(key), arg0, arg1, arg2);
	}

	public static String t(final String key, final Object arg0, final Object arg1, final Object arg2, final Object arg3)
	{
		return MessageFormat.format(t(key), arg0, arg1, arg2, arg3);
	}

	public static String t(final String key, final Object arg0, final Object arg1, final Object arg2, final Object arg3, final Object arg4)
	{
		return MessageFormat.format(t(key), arg0, arg1, arg2, arg3, arg4);
	}

	public static String todo(final String value)
	{
		return value;
	}

	/**
	 * The value is parsed as a MessageFormat pattern, so single quotes and braces in it are
	 * pattern syntax, not literal text.
	 */
	public static String todo(final String value, final Object[] args)
	{
		return MessageFormat.format(todo(value), args);
	}

	public static String todo(final String value, final Object arg0)
	{
		return MessageFormat.format(todo(value), arg0);
	}

	public static String todo(final String value, final Object arg0, final Object arg1)
	{
		return MessageFormat.format(todo(value), arg0, arg1);
	}

	public static String todo(final String value, final Object arg0, final Object arg1, final Object arg2)
	{
		return MessageFormat.format(todo(value), arg0, arg1, arg2);
	}

	public static String todo(final String value, final Object arg0, final Object arg1, final Object arg2,
	    final Object arg3)
	{
		return MessageFormat.format(todo(value), arg0, arg1, arg2, arg3);
	}

	public static String todo(final String value, final Object arg0, final Object arg1, final Object arg2,
	    final Object arg3, final Object arg4)
	{
		return MessageFormat.format(todo(value), arg0, arg1, arg2, arg3, arg4);
	}

	/**
	 * Whatever getString returns is used directly as the MessageFormat pattern by the
	 * argument-taking t overloads.
	 */
	public interface Resolver
	{
		String getString(String key);
	}

}

/*
 * Keeps process-wide failure state in static fields. The throwing checks stop the caller at once.
 * The soft checks all end in report, which always logs under the current tag. It forwards to
 * ErrorReporting only after initialize has run and while setReportingEnabled has not been given
 * FALSE, so calling configure and initialize early decides how the first failures are handled.
 */
package app.util;

import android.util.Log;
import android.view.View;

import com.common.util.ErrorReporting;

/**
 * Checks shared by the app's libraries.
 * checkNotNull, checkArgument, checkCondition and propagate throw. assertNotNull, assertTrue,
 * assertTrueWithMessage, fail and report log the failure and return, so the caller goes on; once
 * initialized, they also hand it to ErrorReporting while reporting is on.
 */

public class Preconditions
{
	/**
	 * Only configure changes this, and a null there keeps whatever tag is current.
	 */
	private static String tag = "Preconditions";

	/**
	 * Set by initialize and never cleared again.
	 */
	private static boolean initialized;

	/**
	 * Null leaves reporting on.
	 */
	private static Boolean reportingEnabled;

	/**
	 * @param logTag tag of the failure log; null keeps the default
	 */
	public static void configure(final String logTag)
	{
		if(logTag != null)
		{
			tag = logTag;
		}
	}

	/**
	 * Called when the application starts; failures reach ErrorReporting from then on.
	 */
	public static void initialize()
	{
		initialized = true;
	}

	public static void setReportingEnabled(final Boolean enabled)
	{
		reportingEnabled = enabled;
	}

	public static <T> T checkNotNull(final T value)
	{
		if(value == null)
		{
			throw new NullPointerException();
		}
		return value;
	}

	/**
	 * Keeps the View type of a view found by id, whose generic type would otherwise be Object here.
	 */
	public static View checkNotNull(final View value)
	{
		if(value == null)
		{
			throw new NullPointerException();
		}
		return value;
	}

	public static void checkArgument(final boolean condition)
	{
		if(!condition)
		{
			throw new IllegalArgumentException();
		}
	}

	public static void checkCondition(final boolean condition, final String message)
	{
		if(!condition)
		{
			throw new IllegalStateException(message);
		}
	}

	/**
	 * Rethrows e, wrapped in a RuntimeException when it is checked.
	 */
	public static RuntimeException propagate(final Throwable e)
	{
		// Unchecked throwables are rethrown unchanged; the declared RuntimeException return lets
		// callers write throw propagate(e) to satisfy the compiler.
		if(e instanceof RuntimeException)
		{
			throw (RuntimeException) e;
		}
		if(e instanceof Error)
		{
			throw (Error) e;
		}
		throw new RuntimeException(e);
	}

	public static void assertNotNull(final Object value)
	{
		if(value == null)
		{
			report(new NullPointerException());
		}
	}

	public static void assertTrue(final boolean condition)
	{
		assertTrueWithMessage(condition, null);
	}

	public static void assertTrueWithMessage(final boolean condition, final String message)
	{
		if(!condition)
		{
			report(new AssertionError(message));
		}
	}

	public static void fail()
	{
		report(new AssertionError());
	}

	public static void fail(final Throwable e)
	{
		report(e);
	}

	public static void report(final Throwable e)
	{
		Log.e(tag, "Check failed", e);
		// Both null and TRUE count as on, so only an explicit FALSE stops forwarding; the log line
		// is written either way.
		if(initialized && !Boolean.FALSE.equals(reportingEnabled))
		{
			ErrorReporting.report(e);
		}
	}
}

/*
 * Closes streams without rethrowing and copies one stream fully into another.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.Preconditions;

public class StreamUtils
{
	public static void closeQuietly(final Closeable stream)
	{
		try
		{
			if(stream != null)
			{
				stream.close();
			}
		}
		catch(final Throwable e)
		{
			Preconditions.report(e);
		}
	}

	public static void copy(final OutputStream os, final InputStream is) throws IOException
	{
		try
		{
			final byte[] buffer = new byte[4096];
			for(;;)
			{
				final int count = is.read(buffer);
				if(count == -1)
				{
					break;
				}

				if(count > 0)
				{
					os.write(buffer, 0, count);
				}
			}
		}
		finally
		{
			// Both streams are closed even when a read or write throws, input first, so the caller
			// gives up ownership of both.
			closeQuietly(is);
			closeQuietly(os);
		}
	}
}

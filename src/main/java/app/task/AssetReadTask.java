/*
 * Reads an asset file fully into a string on a background thread. AssetStreamSource opens the
 * asset through a weakly held application context. runInBackground appends 4096-char chunks to a
 * builder and returns the text paired with a null exception, or a null text paired with the open
 * failure.
 */
package app.task;

import android.content.Context;
import android.util.Pair;

import app.util.Preconditions;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;

/**
 * Reads text from asset file.
 */

public class AssetReadTask extends ObservableTask<Void, Pair<String, Exception>>
{
	private interface ReaderSource
	{
		Reader openReader() throws IOException;
		Integer sizeHint();
	}

	private static abstract class ContextSource implements ReaderSource
	{
		private final WeakReference<Context> contextRef;

		/**
		 * @param context must not be null
		 */
		ContextSource(final Context context)
		{
			// Holding the application context only weakly lets the task run without keeping that
			// context reachable.
			this.contextRef = new WeakReference<>(context.getApplicationContext());
		}

		/**
		 * Returns a reference to the Context. May return null if the Context has been GCed.
		 * @return application context or null
		 */
		protected Context getContext()
		{
			return contextRef.get();
		}
	}

	private static class AssetStreamSource extends ContextSource
	{
		private final String assetName;

		AssetStreamSource(final Context context, final String assetName)
		{
			super(context);
			this.assetName = assetName;
		}

		@Override
		public Integer sizeHint()
		{
			// No size is known, so the builder starts at its default capacity.
			return null;
		}

		@Override
		public Reader openReader() throws IOException
		{
			final Context context = getContext();
			if(context == null)
			{
				// A collected context yields null, which runInBackground turns into a pair of two
				// nulls.
				return null;
			}
			return new InputStreamReader(context.getResources().getAssets().open(assetName));
		}
	}

	private final ReaderSource source;

	public AssetReadTask(final Context context, final String assetName)
	{
		this.source = new AssetStreamSource(context, assetName);
	}

	@Override
	protected Pair<String,Exception> runInBackground(final Void... params)
	{
		final StringBuilder sb;
		{
			Integer size = source.sizeHint();
			sb = (size != null) ? new StringBuilder(size) : new StringBuilder();
		}

		final Reader reader;
		try
		{
			reader = source.openReader();
		}
		catch(final SecurityException|IOException e)
		{
			// Open failures, such as a missing asset, are returned rather than thrown.
			return Pair.create(null, e);
		}

		if(reader == null)
		{
			return Pair.create(null, null);
		}

		try
		{
			final char[] buffer = new char[4096];
			for(;;)
			{
				final int count = reader.read(buffer, 0, buffer.length);
				if(count == -1)
				{
					break;
				}

				sb.append(buffer, 0, count);
			}
		}
		catch(final IOException e)
		{
			Preconditions.fail(e);
		}
		finally
		{
			try
			{
				// The reader, and with it the asset stream, is closed whether or not reading
				// succeeded.
				reader.close();
			}
			catch(final IOException e)
			{
				Preconditions.fail(e);
			}
		}

		return Pair.create(sb.toString(), null);
	}
}

package app.task;

import android.os.AsyncTask;

import app.util.Preconditions;

import java.util.ArrayList;

/**
 * An extension of AsyncTask, which supports observers.
 * Always call start() to run the task (do not call execute()).
 * Observers are always called on the main thread.
 * If the task is cancelled, no onResult method is called, but the onFinished method is called.
 * @param <Progress> type of progress values
 * @param <Result> type of the result
 */

public abstract class ObservableTask<Progress, Result> extends
	AsyncTask<Void, Progress, Result>
{
	public interface StartObserver
	{
		void onStart(final ObservableTask<?, ?> sender);
	}

	private ArrayList<StartObserver> startObservers;

	public interface ProgressObserver<Progress>
	{
		void onProgress(final ObservableTask<?, ?> sender, Progress progress);
	}

	private ArrayList<ProgressObserver<Progress>> progressObservers;

	public interface ResultObserver<Result>
	{
		void onResult(final ObservableTask<?, ?> sender, final Result result);
	}

	private ArrayList<ResultObserver<Result>> resultObservers;

	public interface FinishObserver
	{
		void onFinished(final ObservableTask<?, ?> sender);
	}

	private ArrayList<FinishObserver> finishObservers;

	/**
	 * Iterates a copy, so an observer can register other observers while being notified.
	 */
	private void notifyFinished()
	{
		if(finishObservers != null)
		{
			//noinspection unchecked
			final ArrayList<FinishObserver> clone = (ArrayList<FinishObserver>) finishObservers.clone();
			for(final FinishObserver observer : clone)
			{
				observer.onFinished(this);
			}
		}
	}

	/**
	 * Registers new finish observer.
	 * @param observer non-null argument
	 * @throws IllegalStateException if observer is already registered
	 */
	public void addFinishObserver(final FinishObserver observer)
	{
		if(finishObservers == null)
		{
			finishObservers = new ArrayList<>();
		} else if(finishObservers.contains(observer))
		{
			// Registering an equal observer twice is rejected, so each one is called at most once
			// per event.
			throw new IllegalStateException("Observer already registered");
		}

		finishObservers.add(observer);
	}

	/**
	 * Registers new result observer.
	 * @param observer non-null argument
	 * @throws IllegalStateException if observer is already registered
	 */
	public void addResultObserver(final ResultObserver<Result> observer)
	{
		if(resultObservers == null)
		{
			resultObservers = new ArrayList<>();
		} else if(resultObservers.contains(observer))
		{
			throw new IllegalStateException("Observer already registered");
		}

		resultObservers.add(observer);
	}

	/**
	 * Registers new start observer.
	 * @param observer non-null argument
	 * @throws IllegalStateException if observer is already registered
	 */
	public void addStartObserver(final StartObserver observer)
	{
		if(startObservers == null)
		{
			startObservers = new ArrayList<>();
		} else if(startObservers.contains(observer))
		{
			throw new IllegalStateException("Observer already registered");
		}

		startObservers.add(observer);
	}

	/**
	 * Registers new progress observer.
	 * @param observer non-null argument
	 * @throws IllegalStateException if observer is already registered
	 */
	public void addProgressObserver(final ProgressObserver<Progress> observer)
	{
		if(progressObservers == null)
		{
			progressObservers = new ArrayList<>();
		} else if(progressObservers.contains(observer))
		{
			throw new IllegalStateException("Observer already registered");
		}

		progressObservers.add(observer);
	}

	/**
	 * Code of this method runs on the background thread.
	 * This method is equivalent to doInBackground.
	 * Any thrown value is reported as a failure.
	 */
	protected abstract Result runInBackground(final Void... params);

	@Override
	protected Result doInBackground(final Void... params)
	{
		try
		{
			return runInBackground(params);
		}
		catch(final Throwable e)
		{
			// Anything thrown by runInBackground goes to Preconditions.fail; if that returns, the
			// task delivers a null result.
			Preconditions.fail(e);
		}
		return null;
	}

	public void start()
	{
		// Uses the shared thread pool, so tasks run in parallel rather than one after another on
		// the serial executor.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override @SuppressWarnings("Unused")
	protected void onCancelled()
	{
		// A cancelled task skips result observers but still notifies finish observers.
		notifyFinished();
	}

	@Override
	protected void onPostExecute(final Result result)
	{
		// Result observers run before finish observers, and not at all once the task is cancelled.
		if(!isCancelled() && (resultObservers != null))
		{
			//noinspection unchecked
			ArrayList<ResultObserver<Result>> clone = (ArrayList<ResultObserver<Result>>)
				resultObservers.clone();
			for(final ResultObserver<Result> observer : clone)
			{
				observer.onResult(this, result);
			}
		}

		notifyFinished();
	}

	@Override @SuppressWarnings("Unused")
	protected void onPreExecute()
	{
		if(startObservers != null)
		{
			//noinspection unchecked
			ArrayList<StartObserver> clone = (ArrayList<StartObserver>) startObservers.clone();
			for(final StartObserver observer : clone)
			{
				observer.onStart(this);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@SafeVarargs @Override
	protected final void onProgressUpdate(final Progress... progresses)
	{
		if(progressObservers != null)
		{
			ArrayList<ProgressObserver<Progress>> clone = (ArrayList<ProgressObserver<Progress>>)
				progressObservers.clone();
			for(final ProgressObserver<Progress> observer : clone)
			{
				// Only the first value of each progress update is delivered; a null value fails
				// checkNotNull.
				observer.onProgress(this, Preconditions.checkNotNull(progresses[0]));
			}
		}
	}
}

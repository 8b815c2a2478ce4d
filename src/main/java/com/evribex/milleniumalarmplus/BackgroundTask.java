package com.evribex.milleniumalarmplus;

import android.os.Handler;
import android.os.Looper;

/**
 * Work that runs on the shared {@link BackgroundHandler} thread and hands its result back to the
 * main thread.
 *
 * @param <P> the type of the parameters
 * @param <R> the type of the result
 */
abstract class BackgroundTask<P, R> {

	/** Runs on the background thread. */
	public abstract R doInBackground(P... params);

	/** Runs on the main thread with the result of {@link #doInBackground}. */
	public void onPostExecute(R result) {
	}

	@SafeVarargs
	public final void execute(P... params) {
		// The handler is bound to the main looper, not to the caller's thread, so execute works
		// from any thread.
		Handler main = new Handler(Looper.getMainLooper());
		BackgroundHandler.post(() -> {
			R result = doInBackground(params);
			// onPostExecute runs on the main thread even if the screen that started the task has
			// gone.
			main.post(() -> onPostExecute(result));
		});
	}
}

package cn.ralralia.cqnewsnet.qrcode;

import android.os.AsyncTask;

/**
 * Runs the task with AsyncTask's own executor.
 */
public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {

	@Override
	public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
		task.execute(args);
	}
}

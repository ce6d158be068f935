package cn.ralralia.cqnewsnet.qrcode;

import android.os.AsyncTask;

/**
 * Executes an {@link android.os.AsyncTask} with the given arguments.
 *
 */
public interface AsyncTaskExecInterface {

  /**
   * Suppressed because a generic varargs parameter makes an array of T.
   */
  @SuppressWarnings("unchecked")
  <T> void execute(AsyncTask<T,?,?> task, T... args);

}

/*
 * Supplies an AsyncTaskExecInterface by handing PlatformSupportManager the interface type and a
 * DefaultAsyncTaskExecInterface instance.
 */
package cn.ralralia.cqnewsnet.qrcode;

public final class AsyncTaskExecManager extends PlatformSupportManager<AsyncTaskExecInterface> {

  public AsyncTaskExecManager() {
    super(AsyncTaskExecInterface.class, new DefaultAsyncTaskExecInterface());
  }

}

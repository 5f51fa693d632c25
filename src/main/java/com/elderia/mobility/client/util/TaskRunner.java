package com.elderia.mobility.client.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.text.MessageFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs a Callable off the main thread, with an optional pre step on the calling thread and post or
 * cancel callbacks on the main thread. Each instance runs at most once.
 */
public class TaskRunner<R> {

	private int mBackgroundThreadPriority;
	private State mState;
	private boolean mIsSerialized;
	private Future<?> mBackgroundFuture;

	private Integer mInitialThreadPriority;
	private boolean mAdjustedPriority;

	private PreInterface mPreInterface;
	private PostInterface<R> mPostInterface;
	private CancelInterface mCancelInterface;
	private final Callable<R> mCallable;

	private static final int THREAD_KEEP_ALIVE_MS = 3000;
	private static final int CORE_POOL_SIZE = 1;
	private static final int MAXIMUM_POOL_SIZE = 20;
	private static final int UNBOUND_EXECUTOR_POOL_SIZE = 5;

	private static final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private static final ExecutorService mSingleThreadBackgroundExecutor = Executors.newSingleThreadExecutor();
	private static ThreadPoolExecutor mUnboundExecutor = null;
	/**
	 * Used when all 20 pool threads are busy. The SynchronousQueue holds nothing, so overflow goes
	 * to a lazily built 5-thread pool with an unbounded queue. The lock is this single handler
	 * object, so that pool is created once.
	 */
	private static final RejectedExecutionHandler mUnboundRejectedExecutionHandler = new RejectedExecutionHandler () {
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			synchronized(this) {
				if (mUnboundExecutor == null) {
					LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
					mUnboundExecutor = new ThreadPoolExecutor(UNBOUND_EXECUTOR_POOL_SIZE, UNBOUND_EXECUTOR_POOL_SIZE, THREAD_KEEP_ALIVE_MS, TimeUnit.MILLISECONDS, queue);	
				}
			}
			mUnboundExecutor.execute(r);
		}
	};
	private static final ThreadPoolExecutor mThreadPoolBackgroundExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
			THREAD_KEEP_ALIVE_MS, TimeUnit.MILLISECONDS,
			new SynchronousQueue<Runnable>());

	static {
		mThreadPoolBackgroundExecutor.setRejectedExecutionHandler(mUnboundRejectedExecutionHandler);
	}

	private enum State {
		INIT,
		PENDING,
		RUNNING,
		COMPLETE,
		CANCELLED
	}

	@FunctionalInterface
	public interface PreInterface {
		void execute();
	};

	@FunctionalInterface
	public interface PostInterface<R> {
		void complete(R result);
	};

	@FunctionalInterface
	public interface PostInterfaceVoid {
		void complete();
	};

	@FunctionalInterface
	public interface CancelInterface {
		void onCancel();
	};
	
	/**
	 * @param callable The method returns an object and can throw an InterruptedException breaking out of the background method prematurely.
	 */
	public TaskRunner(Callable<R> callable) {
		mCallable = callable;
		initDefaults();
	}

	/**
	 * @param runnable The background method, which returns no value.
	 */
	public TaskRunner(Runnable runnable) {
		// Runnable tasks complete with a null result.
		mCallable = () -> { runnable.run(); return null; };
		initDefaults();
	}
	
	private void initDefaults() {
		mPreInterface = null;
		mPostInterface = null;
		mCancelInterface = null;
		mBackgroundThreadPriority = Process.THREAD_PRIORITY_BACKGROUND;
		mIsSerialized = true;
		mState = State.INIT;
		mBackgroundFuture = null;
	}

	private ExecutorService getExecutor() {
		// The serialized executor is static and shared, so all serialized tasks in the process run
		// one at a time in submission order.
		return (mIsSerialized == true) ? mSingleThreadBackgroundExecutor : mThreadPoolBackgroundExecutor;
	}

	public TaskRunner<R> setPre(PreInterface preTask) {
		mPreInterface = preTask;
		return this;
	};

	public TaskRunner<R> setPost(PostInterface<R> postTask) {
		mPostInterface = postTask;
		return this;
	}

	public TaskRunner<R> setPostVoid(PostInterfaceVoid postTask) {
		mPostInterface = (input) -> postTask.complete();
		return this;
	}

	public TaskRunner<R> setOnCancel(CancelInterface onCancel) {
		mCancelInterface = onCancel;
		return this;
	}

	public TaskRunner<R> setPriority(int threadPriority) {
		mBackgroundThreadPriority = threadPriority;
		return this;
	}

	/** By default, background threads for the task will be serialized since ONLY one thread is allocated.
	 * All other background threads will be queued. If this is set to false, then available threads will be applied.
	 * @param isSerialized Determines if threads should be serialized or not.
	 * @return Returns itself.
	 */
	public TaskRunner<R> setIsSerialized(boolean isSerialized) {
		mIsSerialized = isSerialized;
		return this;
	}

	/** Commence the task execution.
	 * @return Returns itself to avoid assigning it to a local reference.
	 */
	public TaskRunner<R> executeAsync() {
		synchronized (this) {
			// Cancelling before start makes this a no-op. Any state other than INIT or CANCELLED
			// means the task was already started, so it throws.
			if (mState == State.CANCELLED) {
				// If cancelled, we have nothing to do. Exit immediately.
				return this;
			} else if (mState != State.INIT) {
				throw new RuntimeException(MessageFormat.format("Task is in {0} state", mState));
			} else {
				mState = State.PENDING;
			}
		}

		// Runs synchronously on the calling thread before submission.
		preExecute();

		mBackgroundFuture = getExecutor().submit(() -> {
			try {
				adjustPriority();

				boolean proceed = false;
				synchronized (this) {
					if (mState != State.CANCELLED) {
						mState = State.RUNNING;
						proceed = true;
					}
				}

				if (proceed == true) {
					try {
						R result = mCallable.call();
						synchronized (this) {
							// A cancel that arrives while the callable runs wins over its result.
							if (mState == State.CANCELLED) {
								callOnCancel();
							} else {
								mState = State.COMPLETE;
								if (mPostInterface != null) {
									// Runs on the main thread, where postExecute checks
									// cancellation again. A cancel after completion therefore
									// calls onCancel instead.
									mMainHandler.post(() -> postExecute(result));
								}
							}
						}
					} catch (InterruptedException e) {
						synchronized (this) {
							if (mState == State.CANCELLED) {
								// Ignore the exception.
								callOnCancel();
							} else {
								// Unexpected
								throw new RuntimeException("Error occurred while running the background task", e);
							}
						}
					}
				} else {
					callOnCancel();
				}
			} catch (Exception e) {
				Log.e(EventCategories.EV_SRC_NOMAD_UTILITIES, Messages.EV_MES_TASK_RUNNER_ERROR, e);
			} finally {
				restorePriority();
			}
		});
		return this;
	}

	public synchronized void cancel(boolean mayInterruptTask) {
		if (mState != State.CANCELLED) {
			if (mState == State.PENDING) {
				// If the task has not started running, than we can proactively 'call' cancel. The
				// queued run is cancelled too, so that it does not call it a second time.
				callOnCancel();
				if (mBackgroundFuture != null) {
					mBackgroundFuture.cancel(false);
				}
			} else {
				// Otherwise, if the task is running, then we rely on that to manage its cancellation.
				if (mBackgroundFuture != null) {
					// With mayInterruptTask true, the running callable gets an
					// InterruptedException, which is handled above as a cancellation.
					mBackgroundFuture.cancel(mayInterruptTask);
				}
			}

			mState = State.CANCELLED;
		}
	}

	private void preExecute() {
		if (mState != State.CANCELLED) {
			if (mPreInterface != null) {
				mPreInterface.execute();
			}
		}
	}

	private void postExecute(R result) {
		if (mState != State.CANCELLED) {
			if (mPostInterface != null) {
				mPostInterface.complete(result);
			}
		} else {
			if (mCancelInterface != null) {
				mCancelInterface.onCancel();
			}
		}
	}

	private void callOnCancel() {
		if (mCancelInterface != null) {
			mMainHandler.post(() -> mCancelInterface.onCancel());
		}
	}

	private void adjustPriority() {
	  mAdjustedPriority = false;
		// Pool threads are reused, so the priority read here is put back by restorePriority in the
		// finally block.
		mInitialThreadPriority = Process.getThreadPriority(0);
		mAdjustedPriority = setThreadPriority(mBackgroundThreadPriority);
	}

	private void restorePriority() {
		if (mAdjustedPriority == true) {
			mAdjustedPriority = setThreadPriority(mInitialThreadPriority) == false;
		}
	}

	private boolean setThreadPriority(int threadPriority) {
		boolean successfulSet = true;

		try {
			Process.setThreadPriority(threadPriority);
		} catch (Exception e) {
			Log.e(EventCategories.EV_SRC_NOMAD_UTILITIES, Messages.EV_TASKRUNNER_UNABLE_TO_SET_THREAD_PRIORITY, threadPriority);
			successfulSet = false;
		}

		return successfulSet;
	}
}

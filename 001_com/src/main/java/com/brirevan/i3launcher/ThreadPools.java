package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 全局线程配置
 */
public class ThreadPools {

	/**
	 * 获取在主线程执行任务的Executor
	 */
	public static Executor getMainThreadExecutor() {
		return MainExecutorHolder.MAIN_EXECUTOR;
	}

	/**
	 * 获取单线程线程池（按顺序执行，可用于保证数据的一致性）
	 */
	public static Executor getBackgroundExecutor() {
		return BigdataExecutorHolder.BIGDATA_EXECUTOR;
	}

	/**
	 * Helper class that wraps just the bigdata thread in a lazy loaded, thread safe singleton.
	 */
	static class BigdataExecutorHolder {

		/**
		 * One thread runs background tasks strictly in submission order. It is created only when
		 * getBackgroundExecutor first loads this holder class.
		 */
		private static final Executor BIGDATA_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				// Tasks run on a thread named BigdataClient.
				return new Thread(runnable, "BigdataClient");
			}
		});

		private BigdataExecutorHolder() {
		}
	}

	/**
	 * Helper class that wraps just the main thread in a lazy loaded, thread safe singleton.
	 */
	static class MainExecutorHolder {

		/**
		 * Built when getMainThreadExecutor first loads this holder, and shared after that.
		 */
		private static final Executor MAIN_EXECUTOR = new MainThreadExecutor();

		private MainExecutorHolder() {
		}
	}

	/**
	 * Executor that posts runnables to the main thread's handler.
	 */
	static class MainThreadExecutor implements Executor {

		/**
		 * The handler is bound to the main looper, so execute only enqueues. A runnable never runs
		 * inline, even when execute is called on the main thread.
		 */
		private final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

		private MainThreadExecutor() {
		}

		@Override
		public void execute(final Runnable runnable) {
			MAIN_HANDLER.post(runnable);
		}
	}

	private ThreadPools() {
	}
}

/*
 * Creates non-daemon threads in one ThreadGroup per factory, each with the factory's fixed
 * priority. Each thread is named from the factory name plus a number from a counter that all
 * factories share. A per-thread handler logs uncaught exceptions with the factory name and prints
 * the stack trace.
 */
package ch.bruker.sbsb.crco;

import ch.bruker.util.BUtil;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
	/**
	 * Static, so numbers never repeat across factories: the first thread ever made is numbered 0,
	 * and the next, from any factory, gets 1.
	 */
	private static final AtomicInteger	poolNumber	= new AtomicInteger();
	private final String				name;
	private final int priority;
	public final ThreadGroup			group;

	public NamedThreadFactory(String name, int priority) {
		this.priority = priority;
		this.name = name;
		// Checks the range that Thread.setPriority accepts, so a bad priority fails here rather
		// than later in newThread.
		if (priority < 1 || priority > 10) {
			throw new IllegalArgumentException("Thread priority needs to be within 1..10");
		}
		group = new ThreadGroup(name + " Group") {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				super.uncaughtException(t, e);
			}
		};
	}

	public NamedThreadFactory(String name) {
		this(name, Thread.NORM_PRIORITY);
	}

	@Override
	public Thread newThread(Runnable r) {
		final Thread t = new Thread(group, r);
		t.setName(name + " " + poolNumber.getAndIncrement());
		t.setDaemon(false);
		t.setPriority(priority);
		t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t1, Throwable e) {
				BUtil.println("Lost Thread '" + name + "': " + e.getMessage());
				e.printStackTrace();
			}
		});
		return t;
	}
}

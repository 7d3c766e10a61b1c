package com.selnenia.adsdk.net;

import android.os.Handler;
import android.os.Message;

import com.selnenia.adsdk.net.queue.AbstractQueueWorker;
import com.selnenia.adsdk.net.queue.QueuedTask;

public final class QueueWorker extends AbstractQueueWorker {
	/**
	 * This Handler is created without a Looper argument, so it is bound to the thread that creates
	 * the worker, and handleTask runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ((msg.obj != null) && (msg.obj instanceof QueuedTask)) {
				QueuedTask task = (QueuedTask) msg.obj;
				QueueWorker.this.handleTask(task);
			}
		}
	};

	@Override
	public void run() {
		while (true) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			try {
				if (!queue.isEmpty()) {
					QueuedTask task = (QueuedTask) queue
							.poll();

					Message msg = Message.obtain();
					msg.obj = task;
					this.handler.sendMessage(msg);
				} else {
					synchronized (this) {
						// Parks the worker until something calls notify on this object; the queue
						// is checked again under the lock so an item added just before is not missed.
						if (queue.isEmpty()) {
							wait();
						}
					}
				}
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

/*
 * Keeps a connection alive with a SessionTimer measured from the connection's last communication.
 * At the halfway point it asks the connection for a keep-alive, and on expiry it runs the given
 * action. The timer starts in the constructor and runs until stop is called.
 */
package com.brivitra.communication;

import com.brivitra.util.timing.SessionListener;
import com.brivitra.util.timing.SessionTimer;

public class KeepAliveManager {
	private SessionTimer timer;
	private Runnable keepAliveAction;
	private KeepAliveCallbacks callbacks = new KeepAliveCallbacks();
	private Connection connection;

	public KeepAliveManager(Connection connection, double duration, Runnable keepAliveAction) {
		this.connection = connection;
		this.timer = new SessionTimer();
		timer.setDuration(duration);
		timer.setListener(callbacks);
		timer.start();
		this.keepAliveAction = keepAliveAction;
	}
	
	public void stop() {
		timer.stop();
	}

	private class KeepAliveCallbacks implements SessionListener {

		@Override
		public void onHalfway(SessionTimer timer) {
			// With no connection there is nothing to keep alive, so the timer is stopped instead.
			if(connection == null) {
				KeepAliveManager.this.timer.stop();
				return;
			}
			connection.beginKeepAlive();
		}

		@Override
		public void onWarning(SessionTimer timer) {

		}

		@Override
		public double elapsedSince(SessionTimer timer) {
			// The connection's last communication is the timer's reference point.
			// With no connection the timer stops, as onHalfway does, and does not expire.
			if(connection == null) {
				KeepAliveManager.this.timer.stop();
				return System.currentTimeMillis() / 1000.0;
			}
			return connection.getLastCommunication() ;
		}

		@Override
		public void onExpired(SessionTimer timer) {
			// The action is optional; with none, expiry does nothing.
			if(keepAliveAction != null) {
				keepAliveAction.run();
			}
		}	
	}
}

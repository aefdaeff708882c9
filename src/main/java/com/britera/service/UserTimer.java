/*
 * Repeats a callback at a fixed period on its own thread, either without end (count 0) or for a
 * set number of ticks, with an optional tick at start. Each tick runs the callback on a fresh
 * thread, so a slow callback does not delay the next tick. stop clears _isStart, which ends the
 * loop after its current sleep and skips callbacks that have not run yet.
 */
package com.britera.service;

public class UserTimer {
	public interface TimerAction {
		void onCell(long cellNumber);
	}

	private boolean _isStart = false;
	
	private int _cellTimer = 1000;
	
	private TimerAction _action = null;
	
	private long _cellNumber = 0;
	private long currNumber = 0;
	
	private boolean _isStartRun = false;
	
	public UserTimer(int cellTimer, int number, TimerAction action) {
		_cellTimer = cellTimer;
		_action = action;
		_cellNumber = number;
	}
	
	public UserTimer(int cellTimer, TimerAction action) {
		_cellTimer = cellTimer;
		_action = action;
	}
	
	public void setStartRun(boolean bool) {
		this._isStartRun = bool;
	}
	
	public void setNubmer(long number) {
		this._cellNumber = number;
	}
	
	public boolean getIsStart() {
		return this._isStart;
	}
	
	public void stop() {
		_isStart = false;
	}
	
	private Thread _runThread = null;
	public void start() {
		if(_runThread != null) {
			try {
				_runThread.stop();
				_runThread = null;
			} catch(Exception e) {
			}
		}
		_isStart = true;
		_runThread = new Thread(theRun);
		_runThread.start();
	}

	private Runnable theRun = new Runnable() {
		public void run() {
			currNumber = 0;
			
			if(_isStartRun) {
				cell();
			}
			
			while (getIsRun()) {
				try {
					Thread.sleep(_cellTimer);
					cell();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	private boolean getIsRun() {
		// With _cellNumber 3 the loop ends once three ticks have fired, counting the immediate one
		// from setStartRun.
		if(_cellNumber == 0 || currNumber != _cellNumber) {
			return _isStart;
		}
		_isStart = false;
		return _isStart;
	}
	
	private void cell() {
		currNumber = currNumber + 1;
		
		new Thread(new Runnable() {
			public void run() {
				if (_isStart && _action != null) {
					_action.onCell(currNumber);
				}
			}
		}).start();
	}
}

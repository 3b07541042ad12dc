/*
 * Groups four listener interfaces; the left and right click ones share the signature Click(), so
 * one method can implement both.
 */
package com.obbelix.p2pyichang.callback;

public class MyCallbacks {

	public interface ForenoticeListener{
		void getNumsRefresh(int nums);
	}

	public interface TimeFormatTimeUpListener{
		void TimeUp();
		void TimeRun();
	}

	public interface LeftClickListener {
		void Click();
	}
	public interface RightClickListener {
		void Click();
	}
}

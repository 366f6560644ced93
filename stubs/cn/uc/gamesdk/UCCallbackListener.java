/* Stand-in for the UC game SDK (a sign-in and billing service): the callback type its calls answer through. */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
	void callback(int code, T data);
}

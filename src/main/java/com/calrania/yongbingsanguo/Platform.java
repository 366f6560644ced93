/*
 * Defines the login, logout, payment, feedback, user-center and exit operations that a game
 * platform integration must provide.
 */
package com.calrania.yongbingsanguo;

public interface Platform {
	void login();
	
	void loginSucess();

	void loginFail();

	void logout();

	void relogin();
	
	void loginCancel();
	
	void pay(String out_trade_no);
	
	void feedBack();

	boolean isLogined();
	
	void exitPlatform();
	
	void enterUserCenter();

}

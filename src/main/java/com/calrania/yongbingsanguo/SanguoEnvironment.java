/*
 * Holds a debug switch and the debug and official gateway and update endpoints as static fields.
 * Because they are not final, they can be reassigned at runtime.
 */
package com.calrania.yongbingsanguo;

public class SanguoEnvironment{
	static public boolean DEBUG = false;//渠道包请设置为false
	static public String DEBUGHTTP ="http://203.0.113.12:8889/game_gateway/http.do";
	static public String OFFICIALHTTPUCLY = "http://api.example/game_gateway/http.do";
	static public String DEBUGUPDATEHTTP = "http://203.0.113.12:8889/game_gateway/webgame_sanguo/update.jsp";
	static public String OFFICIALUPDATEHTTPUCLY = "http://update.example/game_gateway/webgame_sanguo/update_ucly.jsp";
}

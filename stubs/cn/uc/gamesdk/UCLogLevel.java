/* Stand-in for the UC game SDK: how much the SDK logs. */
package cn.uc.gamesdk;

public enum UCLogLevel {
	DEBUG
}

/*
 * Declares an empty public class that holds no fields and no behavior.
 */
package com.calrania.yongbingsanguo;

public class ChannelPayEnvironment {
}

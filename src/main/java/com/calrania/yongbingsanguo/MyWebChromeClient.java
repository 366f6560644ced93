/*
 * Declares an empty class with no superclass beyond Object and no members.
 */
package com.calrania.yongbingsanguo;

public class MyWebChromeClient {
}

/*
 * An empty class; inside this package the simple name Error means this type, not java.lang.Error.
 */
package com.mivorix.quarryapp.datas;

public class Error {
}

/*
 * Declares an empty math class with no fields or methods.
 */
package com.cymefen.app.jmgdx.math;

public class JmMath {

}

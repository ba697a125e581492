/*
 * Callback type with a single onClick, taking no arguments, for subclasses to implement.
 */
package com.tallator.barrrfull.infoscreen;

public abstract class InfoScreenOnClickListener {
	public abstract void onClick();

}

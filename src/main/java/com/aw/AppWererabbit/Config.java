package com.aw.AppWererabbit;

/**
 * This class defines general editable config variables so that they can be
 * easily changed.
 */
public abstract class Config {
	/**
	 * Hash of the package signature.
	 */
	public static final int PACKAGE_SIG_HASH = 1753216838;

}

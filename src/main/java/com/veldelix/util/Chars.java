/*
 * Holds one-character string constants for Latin letters in both cases and for decimal digits,
 * each field named after the character it holds. The class has no behaviour. A private constructor
 * keeps it from being instantiated, so the fields are only used statically.
 */
package com.veldelix.util;

public final class Chars {

	/**
	 * These fields are public static but not final, so any code can reassign them at runtime and
	 * every later reader sees the new value. Being non-final, they are also not compile-time
	 * constants and are not inlined into callers.
	 */
	public static String char_z = "z";
	public static String char_y = "y";
	public static String char_x = "x";
	public static String char_w = "w";
	public static String char_v = "v";
	public static String char_u = "u";
	public static String char_t = "t";
	public static String char_s = "s";
	public static String char_r = "r";
	public static String char_q = "q";
	public static String char_p = "p";
	public static String char_o = "o";
	public static String char_m = "m";
	public static String char_l = "l";
	public static String char_k = "k";
	public static String char_j = "j";
	public static String char_i = "i";
	public static String char_h = "h";
	public static String char_g = "g";
	public static String char_f = "f";
	public static String char_e = "e";
	public static String char_d = "d";
	public static String char_c = "c";
	public static String char_b = "b";
	public static String char_a = "a";
	public static String char_Z = "Z";
	public static String char_Y = "Y";
	public static String char_X = "X";
	public static String char_W = "W";
	public static String char_V = "V";
	public static String char_U = "U";
	public static String char_T = "T";
	public static String char_S = "S";
	public static String char_R = "R";
	public static String char_Q = "Q";
	public static String char_P = "P";
	public static String char_O = "O";
	public static String char_M = "M";
	public static String char_L = "L";
	public static String char_K = "K";
	public static String char_J = "J";
	public static String char_I = "I";
	public static String char_H = "H";
	public static String char_G = "G";
	public static String char_F = "F";
	public static String char_E = "E";
	public static String char_D = "D";
	public static String char_C = "C";
	public static String char_B = "B";
	public static String char_A = "A";
	public static String char_9 = "9";
	public static String char_8 = "8";
	public static String char_7 = "7";
	public static String char_6 = "6";
	public static String char_5 = "5";
	public static String char_4 = "4";
	public static String char_3 = "3";
	public static String char_2 = "2";
	public static String char_1 = "1";
	public static String char_0 = "0";

	/**
	 * Private so no instance is ever created.
	 */
	private Chars() {
	}

}

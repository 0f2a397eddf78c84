/*
 * Holds two package-private strings with no accessors, so only code in the same package can reach
 * them.
 */
package com.norrorio.qingup.bean;

public class Mission {
    String MID;
    String title;
}

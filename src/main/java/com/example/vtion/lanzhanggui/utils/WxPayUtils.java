/*
 * Empty class with no members or behaviour.
 */
package com.example.vtion.lanzhanggui.utils;

public class WxPayUtils {
}

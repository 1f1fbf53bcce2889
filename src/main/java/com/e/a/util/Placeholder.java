/*
 * Final class with no members; it holds no state and provides no behavior.
 */
package com.e.a.util;

public final class Placeholder {
}

/*
 * Utility helpers for byte arrays and raw Vectors: slicing, copying, concatenating and comparing
 * byte arrays, and moving elements between Vectors and Object arrays. The methods are stateless
 * static calls. The byte addAll reuses clone so that a null operand still yields a fresh copy of
 * the other one.
 */
package com.lanlenix.core.controller.dskpp.encryption.commons;

import java.util.Enumeration;
import java.util.Vector;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ArrayUtils {
	
	// Both bounds are clamped into the array, so bad indices never throw. For example, with length
	// 5, start -2 and end 9, the range becomes 0 to 5 and all 5 bytes are copied. A start past the
	// end or an inverted range gives an empty array.
	public static byte[] subarray(byte[] array, int startIndexInclusive, int endIndexExclusive) {
        if (array == null) {
            return null;
        }
        if (startIndexInclusive < 0) {
            startIndexInclusive = 0;
        }
        if (endIndexExclusive > array.length) {
            endIndexExclusive = array.length;
        }
        int newSize = endIndexExclusive - startIndexInclusive;
        if (newSize <= 0) {
            return new byte[0];
        }

        byte[] subarray = new byte[newSize];
        System.arraycopy(array, startIndexInclusive, subarray, 0, newSize);
        return subarray;
    }
	
	public static byte[] clone(final byte[] array) {
        if (array == null) {
            return null;
        }
        final byte[] ret = new byte[array.length];
        System.arraycopy(array, 0, ret, 0, ret.length);
        return ret;
    }
	
	// If both inputs are null the result is null. Otherwise the result is always a new array and
	// never one of the inputs.
	public static byte[] addAll(byte[] array1, byte[] array2) {
        if (array1 == null) {
            return clone(array2);
        } else if (array2 == null) {
            return clone(array1);
        }
        byte[] joinedArray = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, joinedArray, 0, array1.length);
        System.arraycopy(array2, 0, joinedArray, array1.length, array2.length);
        return joinedArray;
    }
	
	// Two arrays are equal when they are the same reference, or when they have the same length and
	// the same bytes in order.
	public static boolean equals(byte[] array1, byte[] array2) {
        if (array1 == array2) {
            return true;
        }
        if (array1 == null || array2 == null) {
            return false;
        }
        int length = array1.length;
        if (array2.length != length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (array1[i] != array2[i]) {
                return false;
            }
        }
        return true;
    }
	
	// The result array must hold at least vector.size() slots, or an
	// ArrayIndexOutOfBoundsException is thrown. Any slots beyond that keep their old values.
	public static Object[] toArray(Vector vector, Object[] result) {
		for (int i = 0; i < vector.size(); i++) {
			result[i] = vector.elementAt(i);
		}
		return result;
	}
	
	public static void addAll(Vector dest, Object[] src) {
		for (int i = 0; i < src.length; i++) {
			dest.addElement(src[i]);
		}
	}
	
	public static void addAll(Vector dest, Vector src) {
		for (Enumeration<?> values = src.elements(); values.hasMoreElements();) {			
			dest.addElement(values.nextElement());
		}
	}
}

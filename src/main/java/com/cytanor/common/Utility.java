/*
 * Compares two integer lists element by element for equal size and values.
 */
package com.cytanor.common;

import java.util.ArrayList;

public class Utility {
	
	public static boolean isSame(ArrayList<Integer> arr1, ArrayList<Integer> arr2) {
		int count1 = arr1.size();
		int count2 = arr2.size();
		if( count1 == count2 ) {
			for(int i = 0; i < count1; i++) {
				// Unboxed to int, so values compare numerically and a null element throws.
				int val1 = arr1.get(i);
				int val2 = arr2.get(i);
				
				if( val1 != val2 ) {
					return false;
				}
			}
		} else {
			return false;
		}
		
		return true;
	}

}

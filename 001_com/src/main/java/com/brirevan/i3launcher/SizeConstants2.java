/*
 * Two int size constants; SECOND_SIZE is 60 larger than FIRST_SIZE.
 */
package com.brirevan.i3launcher;

public interface SizeConstants2 {

    int FIRST_SIZE                  = 2648;

    int SECOND_SIZE                 = 2708;

}

/*
 * Groups plain integer codes into five nested interfaces. Each constant's value equals its numeric
 * suffix, and nothing here states what the codes mean.
 */
package com.brirevan.i3launcher;

public interface Constants {
    interface EventCodes {

        int VALUE_0 = 0;

        int VALUE_1 = 1;

        int VALUE_2 = 2;

        int VALUE_3 = 3;

        int VALUE_4 = 4;

        int VALUE_5 = 5;

    }

    interface ResultCodes {

        int VALUE_0 = 0;

        int VALUE_1 = 1;

    }

    interface KindCodes {

        int VALUE_0 = 0;

        int VALUE_1 = 1;

        int VALUE_2 = 2;

    }

    interface TypeCodes {

        int VALUE_0 = 0;

        int VALUE_1 = 1;

        int VALUE_2 = 2;

    }

    interface StatusCodes {

        int VALUE_0 = 0;

        int VALUE_1 = 1;

    }

}

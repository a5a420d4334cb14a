package com.lordedex;

/** Data-binding variable ids, as the generator would number them. */
public class BR {
    public static final int _all = 0;

    public static final int item = 1;

    public static final int topIcon = 2;
}

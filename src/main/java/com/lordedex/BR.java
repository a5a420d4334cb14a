package com.lordedex;

/** Data-binding variable ids, as the generator would number them. */
public class BR {
    public static final int _all = 0;
}

package com.common.library.param;

/**
 * Marker for the SDK's classes whose fields are kept as they are (nothing is read through it).
 */
public interface Params {
}

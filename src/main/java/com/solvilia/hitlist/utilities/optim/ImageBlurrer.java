/*
 * Takes a Context and discards it, keeping no state and offering no methods.
 */
package com.solvilia.hitlist.utilities.optim;

import android.content.Context;

/**
 * The profile and flights screens create and keep one of these but call nothing on it.
 */
public class ImageBlurrer {

    public ImageBlurrer(Context context) {
    }
}

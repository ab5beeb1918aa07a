package com.dorrezo.voldemort.view.client.ui.util;

/**
 * Color names held as plain lowercase strings matching standard CSS color keywords.
 */
public interface ColorConstants {

    String WHITE = "white";

    String RED = "red";

    String BLACK = "black";

    String GREEN = "green";

    String YELLOW = "yellow";

    String BLUE = "blue";
}

package com.renvozo.beautyplusme.common.utils.plist;

import java.util.ArrayList;

/**
 * An &lt;array&gt; of values.
 */
public class Array extends ArrayList<Object> {
}

/*
 * Empty type through which a Chain attaches itself to its nodes.
 */
package org.garnevio.android.library.chain;

interface ChainHost {

}

// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.core.symbol;

public interface Symbol {
}

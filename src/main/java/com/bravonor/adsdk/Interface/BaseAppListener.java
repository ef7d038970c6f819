/*
 * Empty interface with no methods; implementers gain only the type.
 */
package com.bravonor.adsdk.Interface;

public interface BaseAppListener {
}

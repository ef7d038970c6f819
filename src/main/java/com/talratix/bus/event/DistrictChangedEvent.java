/*
 * Holds no data; an instance is meaningful only through its class.
 */
package com.talratix.bus.event;

public class DistrictChangedEvent {
}

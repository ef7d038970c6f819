package com.talratix.bus.service;

/**
 * Posted by RefreshService when a bus reached an alert's station and the alert was removed.
 */
public class BusAlertFinishEvent {
}
